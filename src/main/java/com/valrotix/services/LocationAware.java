/*
 * Wraps the Google Play services location client for subclasses, which override the empty
 * callbacks to receive fixes. start() checks that Play services is available, throwing if it is
 * not, then builds and connects the client and creates a high-accuracy LocationRequest from the
 * interval and displacement fields. Because the request is built at that point, the setters only
 * take effect if they are called before start(). startUpdates() and stopUpdates() act only while
 * the client is connected, and the updateRequested flag lets stopUpdates remove updates at most
 * once per created request.
 */
package com.valrotix.services;

import android.Manifest;
import android.location.Location;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * This class implements all the location based interfaces and api's.<br/>
 * This also contains few default options and parameters
 */
public abstract class LocationAware implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * The fastest interval works out to 1000 * 1 = 1000 ms, so updates are never delivered faster
     * than once a second whatever interval is set.
     */
    private final int MILLISECONDS_PER_SECOND = 1000;
    private final int FAST_CEILING_IN_SECONDS = 1;
    private final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mLastLocation;
    /**
     * Stored in seconds and multiplied by 1000 when the request is built. Left at 0, the request
     * asks for a 0 ms interval and the fastest interval of 1000 ms applies.
     */
    private int updateIntervalInSeconds = 0; // Seconds
    private boolean updateRequested;
    /**
     * Passed unchanged to setSmallestDisplacement. 0 means movement does not filter updates.
     */
    private int smallestDisplacement = 0; //Min displacement criteria for getting location update (in meters)
    private AbstractActivity context;

    public LocationAware(AbstractActivity context) {
        this.context = context;
    }

    /**
     * Does nothing if start() never built a client, for example when Play services was
     * unavailable.
     */
    public void stop() {
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    /**
     * servicesConnected() either returns true or throws, so the exception reaches the caller and
     * no client is built.
     */
    public void start() throws Exception {
        // Check that Google Play services is available
        if (servicesConnected())
            buildGoogleApiClient();
    }

    /**
     * Calls connect() and then builds the request. Fields read by createLocationRequest are
     * captured now, so later setter calls do not change the active request.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        createLocationRequest();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // For example, an interval of 5 seconds becomes 5 * 1000 = 5000 ms.
        mLocationRequest.setInterval(updateIntervalInSeconds * MILLISECONDS_PER_SECOND);

        mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
        mLocationRequest.setSmallestDisplacement(smallestDisplacement);

        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set when the request is created, not when updates are requested, so stopUpdates may call
        // removeLocationUpdates even if startUpdates never registered.
        updateRequested = true;
    }

    /**
     * Compares the availability code with SUCCESS. Any other code raises an Exception whose
     * message comes from a string resource.
     */
    private boolean servicesConnected() throws Exception {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS)
            throw new Exception(context.getString(R.string.play_services_not_available));

        return true;
    }

    /**
     * With no client, this returns a Location with an empty provider and default zero coordinates.
     * Otherwise it returns the fused provider's last known fix.
     */
    public Location getLocation() throws Exception {
        Location loc = new Location("");
        if (mGoogleApiClient != null)
            loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        return loc;
    }

    /**
     * Does nothing if the client is missing, not yet connected, or lacks fine-location permission.
     * Callers must retry after connection.
     */
    public void startUpdates() {

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    public void stopUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The flag is cleared before removal, so repeated calls remove the listener only once
            // until a new request is created.
            if (updateRequested) {
                updateRequested = false;
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    /**
     * Empty hooks. Subclasses override them to react to fixes, failures and suspensions.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    /**
     * Only takes effect if called before start(), because the request copies this value when it is
     * built.
     */
    public void setUpdateIntervalInSeconds(int updateIntervalInSeconds) {
        this.updateIntervalInSeconds = updateIntervalInSeconds;
    }

    public void setSmallestDisplacement(int smallestDisplacement) {
        this.smallestDisplacement = smallestDisplacement;
    }
}
