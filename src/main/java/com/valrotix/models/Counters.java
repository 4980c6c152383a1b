/*
 * Counts and earnings totals filled from snake_case JSON keys. Most counters are boxed Long or
 * Double so that a missing key stays null rather than 0. tripsUpcoming and tripsThisMonth are ints
 * and default to 0.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Counters extends BaseModel {

    protected String print;

    @SerializedName("drive_teams")
    public Long driveTeams;

    @SerializedName("trips_this_week")
    public Long tripsThisWeek;

    @SerializedName("drive_teams_pending")
    public Long driveTeamsPending;

    @SerializedName("new_trip_requests")
    public Long newTripRequests;

    @SerializedName("payments_pending")
    public Long paymentsPending;

    @SerializedName("earnings")
    public Double earnings;

    @SerializedName("payments_incomplete")
    public Long paymentsIncomplete;

    @SerializedName("trips_upcoming")
    public int tripsUpcoming;

    @SerializedName("trips_total")
    public Long tripsTotal;

    @SerializedName("trips_this_month")
    public int tripsThisMonth;
}
