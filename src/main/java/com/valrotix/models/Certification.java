/*
 * Three Gson-mapped strings that Certification$$Parcelable copies positionally. setComputedValues
 * stays the empty BaseModel hook.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Certification extends BaseModel {

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;

    @SerializedName("value")
    public String value;

}
