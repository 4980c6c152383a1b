/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location).
 * Why: the fused location provider and the settings check of the real library run in the Google
 * Play services app, which these machines (and Robolectric) lack. These stand-ins hand on to
 * Android's own LocationManager instead, so a device, or a test through ShadowLocationManager,
 * supplies the position.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
