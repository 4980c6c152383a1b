/*
 * Location model that Gson fills and Location$$Parcelable parcels; the alternate names let Gson
 * accept label, lat and lon in place of name, latitude and longitude.
 */
package com.valrotix.models;

import com.valrotix.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Location extends BaseModel {

    @SerializedName("id")
    public String id;
    @SerializedName(alternate = {"label"}, value = "name")
    public String name;
    @SerializedName("notes")
    public String notes;
    @SerializedName("street")
    public String street;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("zipcode")
    public String zipCode;
    @SerializedName("country")
    public String country;
    @SerializedName("phone")
    public String phone;
    @SerializedName(alternate = {"lat"}, value = "latitude")
    public Double latitude;
    @SerializedName(alternate = {"lon"}, value = "longitude")
    public Double longitude;

    /**
     * Passes street, city, state, country and zip code, in that order, with a comma separator to
     * StringUtil.concatStrings and returns its result.
     */
    public String getAddress() {
        return StringUtil.concatStrings(",", street, city, state, country, zipCode);
    }
}
