/*
 * Wraps a single Certification read from the JSON key "certification", parcelable through
 * Parceler.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Badges extends BaseModel {

    @SerializedName("certification")
    public Certification certification;
}
