/*
 * Five-string model parcelled by Metadata$$Parcelable; Gson fills damageType from the JSON key
 * type and the rest by field name.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Metadata extends BaseModel {

    public String area;
    public String severity;
    public String name;
    @SerializedName("type")
    public String damageType;
    public String email;
}
