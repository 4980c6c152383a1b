/*
 * Holds a list of vehicles and a selected int, mapped to JSON by Gson and made parcelable by
 * Parceler.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Vehicles extends BaseModel{

    @SerializedName("selected")
    public int selected;

    @SerializedName("vehicles")
    public ArrayList<Vehicle> vehicles;
}
