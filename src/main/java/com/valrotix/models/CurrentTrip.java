/*
 * Plain data holder for a current trip that Gson fills from JSON and Parceler wraps in
 * CurrentTrip$$Parcelable; the fields stay public so that wrapper can read and set them directly.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CurrentTrip extends BaseModel {

    @SerializedName("summary")
    public String summary;

    @SerializedName("name")
    public String name;

    @SerializedName("trip_id")
    public String tripId;

    @SerializedName("location")
    public Location location;

    @SerializedName("todos")
    public Long todos;

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("drivers")
    public Long drivers;

    @SerializedName("vehicle")
    public Vehicle vehicle;

    @SerializedName("status")
    public String status;
}
