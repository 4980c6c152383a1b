/*
 * Gson maps each JSON key to the field of the same name, and @Parcel lets Business$$Parcelable
 * copy the public fields. earnings and trips are plain ints, so they stay 0 when their keys are
 * absent. Unlike the other @Parcel models here, it does not extend BaseModel.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Business {

    @SerializedName("city")
    public String city;

    @SerializedName("earnings")
    public int earnings;

    @SerializedName("firstContactDate")
    public String firstContactDate;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("state")
    public String state;

    @SerializedName("status")
    public String status;

    @SerializedName("street")
    public String street;

    @SerializedName("trips")
    public int trips;

    @SerializedName("zip")
    public String zip;

}
