/*
 * Holds a confidence score plus plate and region text, read from matching JSON keys through Gson.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Results extends BaseModel {
    @SerializedName("confidence")
    public double confidence;
    @SerializedName("plate")
    public String plate;
    @SerializedName("region")
    public String region;
}
