/*
 * Stand-in for com.sahana.horizontalcalendarview.model.DateModel (HorizontalCalendarView library).
 * Why: no registry reachable here serves the library. One date of the CustomHorizontalCalendar
 * stand-in: day of month as two digits ("05"), short month name ("Mar"), year ("2024") and short
 * weekday name ("Tue"), in the default locale.
 */
package com.sahana.horizontalcalendarview.model;

public class DateModel {

    public String day;
    public String month;
    public String year;
    public String dayOfWeek;
}
