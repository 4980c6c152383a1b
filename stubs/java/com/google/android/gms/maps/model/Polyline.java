/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment. The handle the
 * GoogleMap stand-in gives back for a line it draws; the app only keeps it.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    public Polyline() {
    }
}
