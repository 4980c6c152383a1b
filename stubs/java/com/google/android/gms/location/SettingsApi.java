/*
 * Stand-in for com.google.android.gms.location.SettingsApi (play-services-location).
 * Why: the real settings check runs in the Google Play services app, which is not here. This one
 * asks LocationManager: SUCCESS when location is on and the GPS or network provider is enabled;
 * RESOLUTION_REQUIRED, with the system's location settings screen as the resolution, when the
 * device has such a provider but it is off; SETTINGS_CHANGE_UNAVAILABLE when it has none. The
 * result comes on the main thread.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, LocationSettingsRequest request) {
        return new MainThreadResult<LocationSettingsResult>() {
            @Override
            LocationSettingsResult result() {
                Context context = client.getContext();
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = locationManager.getAllProviders();
                boolean hasProvider = false;
                boolean enabled = false;
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (providers.contains(provider)) {
                        hasProvider = true;
                        enabled |= locationManager.isProviderEnabled(provider);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    enabled &= locationManager.isLocationEnabled();
                }
                if (enabled) {
                    return new LocationSettingsResult(Status.RESULT_SUCCESS);
                }
                if (!hasProvider) {
                    return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE));
                }
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
                PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, flags);
                return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution));
            }
        };
    }
}
