/*
 * Stand-in for com.google.android.gms.location.LocationSettingsRequest (play-services-location).
 * Why: the real settings check needs the Google Play services app; see SettingsApi.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

    final List<LocationRequest> mLocationRequests;
    final boolean mAlwaysShow;

    private LocationSettingsRequest(Builder builder) {
        mLocationRequests = new ArrayList<>(builder.mLocationRequests);
        mAlwaysShow = builder.mAlwaysShow;
    }

    public static final class Builder {
        private final List<LocationRequest> mLocationRequests = new ArrayList<>();
        private boolean mAlwaysShow;

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            mLocationRequests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            mAlwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(this);
        }
    }
}
