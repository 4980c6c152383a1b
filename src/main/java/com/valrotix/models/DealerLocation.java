/*
 * Plain data holder for a dealer location. Without @SerializedName marks, Gson maps each field by
 * its own name, and @Parcel lets the wrapper copy every field.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class DealerLocation extends BaseModel {
    public String id;
    public String name;
    public String reference;
    public String deleted;
    public String label;
    public String phone;
    public String contactName;
    public String contactPhone;
    public String address;
    public String postalCode;
    public String place;
    public String city;
    public String state;
    public String removed;
    public String country;
    public String timezone;
    public String specialInstructions;
    public String pickupInstructions;
    public String dropoffInstructions;
    public boolean reportsExcluded;
    /**
     * Boxed so a missing coordinate can stay null; the wrapper sends a null marker in its place.
     */
    public Double latitude;
    public Double longitude;

}
