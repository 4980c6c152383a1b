/*
 * Callbacks for itinerary row actions: arrow taps, trip acceptance, an accept-button timer and
 * conflicting-trip checks.
 */
package com.valrotix.adapters.itinerary;

import android.widget.Button;

public interface OnClickListener {

    void onArrowClick(int index);

    void onAcceptCurrentTrip(String driverID, boolean isAccept);

    void onAcceptButtonTimer(Button button, int index);

    void onCheckForConflictingTrips(boolean isCheckForConflictingTrips);
}
