/*
 * Stand-in for com.firebase.geofire.GeoLocation (GeoFire for Android).
 * Why: the served geofire 2.x needs firebase-database, which no registry here serves.
 * A latitude/longitude pair in degrees.
 */
package com.firebase.geofire;

public final class GeoLocation {

    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
