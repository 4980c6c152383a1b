/*
 * Declares one callback method that hands an implementer a single int index.
 */
package com.valrotix.adapters.itinerary;

public interface ActionSheetClickListener {

    void onActionSheetClick(int index);
}
