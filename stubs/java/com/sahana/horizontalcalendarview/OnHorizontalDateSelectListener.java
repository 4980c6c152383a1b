/*
 * Stand-in for com.sahana.horizontalcalendarview.OnHorizontalDateSelectListener
 * (HorizontalCalendarView library). Why: no registry reachable here serves the library.
 */
package com.sahana.horizontalcalendarview;

import com.sahana.horizontalcalendarview.model.DateModel;

public interface OnHorizontalDateSelectListener {

    void onDateClick(DateModel dateModel);
}
