/*
 * Describes a vehicle that Gson maps from JSON and Parceler parcels. It offers two checks: whether
 * identifying details were entered, and whether the classification counts as a box truck or semi.
 */
package com.valrotix.models;

import com.valrotix.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Vehicle extends BaseModel {

    @SerializedName("vehicleId")
    public String vehicleId;

    /**
     * Gson also reads this from "source", and formattedTitle from "title".
     */
    @SerializedName(value = "sheetId", alternate = "source")
    public String sheetId;

    public boolean chase;

    @SerializedName(value = "formatted_title", alternate = "title")
    public String formattedTitle;

    @SerializedName("formatted_subtitle")
    public String formattedSubtitle;

    @SerializedName("id")
    public String id;

    @SerializedName("model")
    public String model;

    @SerializedName("make")
    public String make;

    @SerializedName("year")
    public String year;

    @SerializedName("color")
    public String color;

    @SerializedName("trim")
    public String trim;

    @SerializedName("doors")
    public String doors;

    @SerializedName("fuel")
    public String fuel;

    @SerializedName("vin")
    public String vin;

    @SerializedName("status")
    public String status;
    public String vehicleClassification;

    /**
     * Returns true when vin is "DRY RUN" in any case. Otherwise it returns true only if StringUtil
     * reports none of make, year and model as null or empty.
     */
    public boolean isValidVin() {

        boolean entered = StringUtil.isNullOrEmpty(make) ? false : true;
        entered = (StringUtil.isNullOrEmpty(year)) ? false : entered;
        entered = (StringUtil.isNullOrEmpty(model)) ? false : entered;

        return "DRY RUN".equalsIgnoreCase(vin) ? true : entered;
    }

    public boolean isBoxTruckOrSemi() {
        // A null or empty classification counts as true. Otherwise only "box truck" or "semi",
        // ignoring case, return true, so "Sedan" gives false.
        return StringUtil.isNotNullNorEmpty(vehicleClassification) ? ("box truck".equalsIgnoreCase(vehicleClassification) || "semi".equalsIgnoreCase(vehicleClassification)) : true;
    }
}
