/*
 * Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes (play-services-location).
 * Why: play-services-location is stood in for (see LocationServices); the codes are those of the
 * real basement's CommonStatusCodes plus the settings one.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = CommonStatusCodes.SUCCESS;
    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
