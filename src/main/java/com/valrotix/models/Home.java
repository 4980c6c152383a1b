/*
 * Home data model that Gson fills from JSON, with @SerializedName mapping the JSON keys onto these
 * public fields, and that Home$$Parcelable parcels.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Home extends BaseModel {

    @SerializedName("estimatedDeposit")
    public String estimatedDeposit;
    /**
     * JSON key androidMinVersion fills minVersion, and androidRecVersion fills recVersion further
     * down.
     */
    @SerializedName("androidMinVersion")
    public String minVersion;
    @SerializedName("contactId")
    public String contactId;
    @SerializedName("weekUnits")
    public String weekUnits;
    @SerializedName("weekEarnings")
    public String weekEarnings;
    @SerializedName("userId")
    public String userId;
    @SerializedName("todayUnits")
    public String todayUnits;
    public CallToAction callToAction;
    @SerializedName("notices")
    public List<String> notices;
    @SerializedName("todayEarnings")
    public String todayEarnings;
    @SerializedName("todayTrips")
    public String todayTrips;
    @SerializedName("availabilityStatus")
    public String availabilityStatus;
    @SerializedName("weekTrips")
    public String weekTrips;
    @SerializedName("errors")
    public List<String> errors;
    @SerializedName("androidRecVersion")
    public String recVersion;
    @SerializedName("payDate")
    public String payDate;

    /**
     * Home computes nothing itself; it only forwards the call to callToAction and skips it when
     * callToAction is null.
     */
    @Override
    public void setComputedValues() {
        if(callToAction != null)
            callToAction.setComputedValues();
    }
}
