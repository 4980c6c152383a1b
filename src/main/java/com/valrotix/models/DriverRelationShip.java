/*
 * Model holding a list of Business entries, filled by Gson from the "businesses" key and carried
 * across parcels by DriverRelationShip$$Parcelable.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DriverRelationShip {

    @SerializedName("businesses")
    public List<Business> businesses;
}
