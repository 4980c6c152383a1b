/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
