/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps).
 * Why: the real map draws Google's map tiles through the Google Play services app and Google's
 * servers, which are not here; see SupportMapFragment. A position in degrees: the latitude is
 * kept within [-90, 90] and the longitude brought into [-180, 180).
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        if (-180 <= longitude && longitude < 180) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
        }
        this.latitude = Math.max(-90, Math.min(90, latitude));
    }
}
