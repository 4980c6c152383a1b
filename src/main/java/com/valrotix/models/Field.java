/*
 * Model of display, count, message and type values, filled by Gson from matching JSON keys and
 * parcelled by Field$$Parcelable.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Field extends BaseModel {

    @SerializedName("display")
    public int display;

    @SerializedName("count")
    public int count;

    @SerializedName("message")
    public String message;

    @SerializedName("type")
    public String type;
}
