/*
 * Holds trip, fare, location and rider contact data as public fields with no behaviour.
 */
package com.valrotix.models;

public class RideShare extends BaseModel {
    public String tripName;
    public String hasRideshare;
    public String tripId;
    public String fareId;
    public String startName;
    public String endName;
    /**
     * The coordinates are boxed Double and can be null, unlike eta, which is an int and defaults
     * to 0.
     */
    public Double startLat;
    public Double startLon;
    public Double endLat;
    public Double endLon;
    public int eta;
    public String memo;
    public String driverNotes;
    public String fareCost;
    public String requestId;
    public String productId;
    public String message;
    public String status;
    public String startAddress;
    public String startCity;
    public String startState;
    public String endAddress;
    public String endCity;
    public String endState;
    public String firstName;
    public String lastName;
    public String phone;
    public String email;
}
