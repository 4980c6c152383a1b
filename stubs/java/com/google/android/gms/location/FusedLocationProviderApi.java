/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderApi (play-services-location).
 * Why: the real fused provider runs in the Google Play services app, which is not here. This one
 * hands on to LocationManager: the last location is the newest last-known fix of the device's
 * providers, and updates come from the GPS and network providers (minimum time = the request's
 * interval, minimum distance = its smallest displacement), on the main thread, while the client
 * stays connected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    /** The LocationManager listener standing in for each app listener. */
    private final Map<LocationListener, android.location.LocationListener> mRegistrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager locationManager = locationManager(client);
        List<String> providers = locationManager.getAllProviders();
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (providers.contains(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    /** A listener already registered is registered again with the new request. */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        checkConnected(client);
        final LocationManager locationManager = locationManager(client);
        remove(locationManager, listener);
        android.location.LocationListener providerListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // After disconnect() the LocationManager registration stays until the next fix
                // reaches this listener and removes it, whereas the real API drops a client's
                // requests when that client disconnects.
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    remove(locationManager, listener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.mInterval, request.mSmallestDisplacement, providerListener, Looper.getMainLooper());
            }
        }
        synchronized (mRegistrations) {
            mRegistrations.put(listener, providerListener);
        }
        return success();
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        remove(locationManager(client), listener);
        return success();
    }

    private void remove(LocationManager locationManager, LocationListener listener) {
        android.location.LocationListener providerListener;
        synchronized (mRegistrations) {
            providerListener = mRegistrations.remove(listener);
        }
        if (providerListener != null) {
            locationManager.removeUpdates(providerListener);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Every call reports RESULT_SUCCESS in this stub, even when the device has neither the GPS nor
     * the network provider and nothing was registered; the real API can report a failing status.
     */
    private static PendingResult<Status> success() {
        return new MainThreadResult<Status>() {
            @Override
            Status result() {
                return Status.RESULT_SUCCESS;
            }
        };
    }
}
