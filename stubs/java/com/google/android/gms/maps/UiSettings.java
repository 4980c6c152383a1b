/*
 * Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment. Switches the map
 * view's zoom buttons, my-location button and gestures (dragging the map, pinch and double-tap
 * zoom) on and off.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap mMap;
    boolean mZoomControlsEnabled;
    boolean mMyLocationButtonEnabled = true;
    boolean mScrollGesturesEnabled = true;
    boolean mZoomGesturesEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        mMap.settingsChanged();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.settingsChanged();
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }
}
