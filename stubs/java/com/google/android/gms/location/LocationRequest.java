/*
 * Stand-in for com.google.android.gms.location.LocationRequest (play-services-location).
 * Why: the real fused location provider needs the Google Play services app; see LocationServices.
 * The interval and smallest displacement become the minimum time and distance of the
 * LocationManager requests the FusedLocationApi stand-in makes; the priority and the fastest
 * interval are dropped, as that stand-in always asks both the GPS and the network provider.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long mInterval = 60 * 60 * 1000;
    float mSmallestDisplacement;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        mSmallestDisplacement = smallestDisplacementMeters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
