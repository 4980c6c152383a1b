/*
 * Plain field holder for one dealer activity, with vehicle details, start and end addresses,
 * notes, dates and people as strings. Coordinates are boxed Doubles, so a missing value stays null
 * through parceling. DealerActivity$$Parcelable reads and assigns every field directly, so each
 * one must stay public and non-final.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class DealerActivity extends BaseModel {

    public String title;
    public String reference;
    public String activityName;
    public String year;
    public String model;
    public String make;
    public String vin;
    public String vehicleId;
    public String requestor;
    public String startAddress;
    public String startCity;
    public String startState;
    public String startPostalCode;
    public Double startLatitude;
    public Double startLongitude;
    public String startLabel;
    public String startLoc;
    public String endAddress;
    public String endCity;
    public String endState;
    public String endPostalCode;
    public Double endLatitude;
    public Double endLongitude;
    public String endLabel;
    public String endLoc;
    public String activityType;
    /**
     * DealerActivities.setComputedValues sets this to Pending or Complete according to the list
     * that holds the activity.
     */
    public String status;
    public String assigned;
    public String dropNotes;
    public String pickNotes;
    public String notes;
    public String activityId;
    public String startId;
    public String endId;
    public String completedDate;
    public String activityDate;
    public String description;
    public String details;
}
