/*
 * Stand-in for com.google.android.gms.location.LocationListener (play-services-location).
 * Why: the real fused location provider needs the Google Play services app; see LocationServices.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
