/*
 * Four primitive int counters read from JSON keys of the same names. Absent keys leave 0, and
 * Counter$$Parcelable writes them as four ints.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Counter extends BaseModel {

    @SerializedName("settings")
    public int settings;

    @SerializedName("money")
    public int money;

    @SerializedName("trips")
    public int trips;

    @SerializedName("home")
    public int home;

}
