/*
 * Pairs trip details text with the requesting account; the parcel read path builds a blank
 * instance through the public no-argument constructor.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class TripTeamDetailsRequestor extends BaseModel {

    public String tripDetails;
    public AccountInfo requestor;

    public TripTeamDetailsRequestor(String details, AccountInfo info) {
        tripDetails = details;
        requestor = info;
    }

    @SuppressWarnings("unused")
    public TripTeamDetailsRequestor() {
    }
}
