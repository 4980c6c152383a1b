/*
 * Plain model carrying a status with its title, description, optional image resource id and alert
 * suffix, parceled by TripStatusReport$$Parcelable.
 */
package com.valrotix.models;

@org.parceler.Parcel
public class TripStatusReport extends BaseModel {

    public String status;
    public String title;
    public String description;
    public Integer imageResourceId;
    public String alertSuffix;

    /**
     * No-arg constructor, used when the object is rebuilt from a parcel.
     */
    public TripStatusReport(){

    }

    /**
     * Sets every field; resourceId is stored in imageResourceId and may be null.
     */
    public TripStatusReport(String status, String title, String description, Integer resourceId, String alertSuffix) {
        super();
        this.status = status;
        this.title = title;
        this.description = description;
        this.imageResourceId = resourceId;
        this.alertSuffix = alertSuffix;
    }

}
