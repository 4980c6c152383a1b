/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment. Where the camera
 * goes: a target and a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
