/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
