/*
 * Seven nullable Double totals, one per expense category, that travel through parcels via
 * ExpensesBreakdown$$Parcelable.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class ExpensesBreakdown extends BaseModel {
    public Double Flight;
    public Double Transportation;
    public Double Meal;
    public Double Fuel;
    public Double Misc;
    public Double Toll;
    public Double Promotion;
}
