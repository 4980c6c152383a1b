/*
 * Stand-in for com.google.android.gms.location.LocationSettingsRequest (play-services-location).
 * Why: the real settings check needs the Google Play services app; see SettingsApi.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
