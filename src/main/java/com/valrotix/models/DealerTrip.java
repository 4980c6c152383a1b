/*
 * Holds one dealer trip as mapped from JSON by Gson, and derives a number from the trip name.
 * Several fields accept more than one JSON key, and @Parcel lets the Parcelable wrapper copy all
 * fields.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class DealerTrip extends BaseModel {
    /**
     * Gson reads either "id" or "tripId" into this field but writes it as "id".
     */
    @SerializedName(value = "id", alternate = {"tripId"})
    public String id;
    @SerializedName("colorCode")
    public String colorCode;
    @SerializedName("numDrivers")
    public int numDrivers;
    @SerializedName("requestor")
    public String requestor;
    /**
     * Read from "request_date" or "requestDate"; written as "request_date".
     */
    @SerializedName(value = "request_date", alternate = {"requestDate"})
    public String requestDate;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName(value = "start_location", alternate = {"startLoc"})
    public String startLocation;
    @SerializedName("name")
    public String name;
    @SerializedName("modifyDate")
    public String modifiedDate;
    @SerializedName("units")
    public int units;
    @SerializedName("startState")
    public String startState;
    @SerializedName("startCity")
    public String startCity;
    @SerializedName("targetState")
    public String targetState;
    @SerializedName("targetCity")
    public String targetCity;
    @SerializedName("targetLoc")
    public String targetLocation;
    @SerializedName("displayStatus")
    public String displayStatus;
    @SerializedName("acceptedCount")
    public int acceptedCount;
    @SerializedName("tasks")
    public int tasks;

    /**
     * Strips ASCII letters from name and parses what is left, returning 0 when parsing fails or
     * name is null. For example "T123" gives 123, "12A3" gives 123, "T-12" gives -12, and "Trip 7"
     * gives 0 because the leftover " 7" contains a space.
     */
    public int getTripName() {
        int tripName = 0;
        try {
            tripName = Integer.parseInt(name.replaceAll("[a-zA-Z]", "").replace("null", ""));
        } catch (Exception e) {
            //no action needed
        }
        return tripName;
    }
}
