/*
 * Stand-in for com.google.android.gms.location.LocationSettingsResult (play-services-location).
 * Why: the real settings check needs the Google Play services app; see SettingsApi.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult implements Result {

    private final Status mStatus;

    LocationSettingsResult(Status status) {
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
