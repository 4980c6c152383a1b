/*
 * Callback carrying a picked row's full text, short form and index.
 */
package com.valrotix.widgets.custom_spinner;

public interface OnSpinnerItemSelectListener {

    void onSpinnerItemClick(String value, String Abbreviation, int position);
}
