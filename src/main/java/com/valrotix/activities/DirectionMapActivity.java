/*
 * Shows a map with a fixed start and destination pinned and joined by a straight blue line, lets
 * the user drop their own start and destination pins by long press, and keeps the camera on the
 * device location. init checks Play services and then requests the map asynchronously. onMapReady
 * stores the map, draws the fixed pins and line, and builds and connects a GoogleApiClient. Once
 * connected, onConnected asks for high-accuracy updates every second, and each onLocationChanged
 * recenters the camera. mGoogleMap is set only in onMapReady, so goToLocationZoom, both setMarker
 * overloads and drawLine rely on running after it.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.valrotix.R;
import com.valrotix.models.DealerActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.parceler.Parcels;

public class DirectionMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private OkHttpClient mClient;
    private Marker mMarker;
    /**
     * Camera centre used once in onMapReady at zoom 15; it holds the same coordinates as
     * mStartingPoint, so the camera opens on the start pin.
     */
    private double mLatitude = 45.53280;
    private double mLongitude = 122.65320;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private String mResponse;
    private DealerActivity mDealerActivity;
    /**
     * Fixed endpoints that onMapReady passes to setMarker and drawLine.
     */
    private LatLng mStartingPoint = new LatLng(45.53280, 122.65320);
    private LatLng mDestination = new LatLng(45.53444, 122.65980);
    private GoogleMap mGoogleMap;

    /**
     * Points from long clicks; the listener keeps it at one or two entries.
     */
    ArrayList<LatLng> list = new ArrayList<LatLng>();


    static final int POLYGON_POINTS = 2;
    Marker mMarker2;

    Polyline mLine;
    boolean isMarkerRotating;
    boolean flag;

    @Override
    protected void referenceViews() {
        View gradient = findViewById(R.id.viewTransBlack50);
        View btnNext = findViewById(R.id.nextButton);
        // Sets a static flag on LocationSelectionActivity before closing, so that activity can see
        // that this screen was left through Next.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationSelectionActivity.sFlagForVehicle = true;
                finish();
            }
        });
        // Fades the overlay in from transparent to opaque over 200 ms after a 150 ms delay;
        // setFillAfter keeps it opaque once the animation ends.
        final AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setStartOffset(150);
        animation.setFillAfter(true);
        gradient.startAnimation(animation);
        mDealerActivity = Parcels.unwrap(getIntent().getParcelableExtra("dealerActivities"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_pin;
    }

    @Override
    public void init() {
        // When services are unavailable the map is never requested, so onMapReady, the markers and
        // location updates never happen.
        if (googleServicesAvailable()) {
            initMap();
        }

    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }


    /**
     * Returns true only for SUCCESS. A user-resolvable error shows the Play services dialog with
     * request code 0, any other error shows a toast, and both return false.
     */
    private boolean googleServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleApiAvailability.isUserResolvableError(isAvailable)) {
            Dialog dialog = googleApiAvailability.getErrorDialog(this, isAvailable, 0);
            dialog.show();
        } else {
            Toast.makeText(this, getString(R.string.cannot_connect_to_play_services), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (googleMap != null) {
            // Long clicks place a start marker, then a destination marker; a third click starts over
            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    // Clearing the map also removes the fixed pins and line drawn in onMapReady.
                    // Example: long clicks at A and B give a car at A and a green pin at B; a
                    // click at C wipes the map, leaving list = [C] and a car at C.
                    if (list.size() == 2) {
                        list.clear();
                        mGoogleMap.clear();
                    }
                    list.add(latLng);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng);
                    if (list.size() == 1) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_7s_car));
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    }
                    mGoogleMap.addMarker(markerOptions);
                }
            });
        }
        // moveCamera jumps straight to the spot, so the fixed pins are already in view.
        goToLocationZoom(mLatitude, mLongitude, 15);
        setMarker(mStartingPoint, mDestination);
        drawLine(mStartingPoint, mDestination);

        // The null check builds and connects the client only once, even if onMapReady runs again.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }

        // If neither fine nor coarse location is granted, the method returns before the
        // my-location layer is enabled; the pins and line are already drawn. The built-in button
        // is hidden because onLocationChanged moves the camera instead.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }


    private void goToLocationZoom(double lat, double lng, float zoom) {
        LatLng latLng = new LatLng(lat, lng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mGoogleMap.moveCamera(cameraUpdate);
    }

    /**
     * Overload that adds a titled, draggable car marker with a snippet and stores it in mMarker,
     * replacing the reference without removing the marker it held before.
     */
    private void setMarker(String locality, double lat, double lng) {
        MarkerOptions options = new MarkerOptions().
                title(locality).
                draggable(true).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_7s_car)).
                position(new LatLng(lat, lng)).snippet("I am Here");
        mMarker = mGoogleMap.addMarker(options);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for high-accuracy fixes at a 1000 ms interval, delivered to onLocationChanged.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);

        // Without either location permission no updates are requested, so the camera stays where
        // onMapReady put it.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi
                .requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            Toast.makeText(this, getString(R.string.cannot_get_current_location), Toast.LENGTH_LONG).show();
        } else {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Each update animates back to the device at zoom 15, so with one-second updates the
            // camera keeps returning there after the user pans.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            mGoogleMap.animateCamera(cameraUpdate);
        }
    }

    @Override
    protected void onDestroy() {
        // The client is only created in onMapReady, so it may still be null here.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void setMarker(LatLng starting, LatLng destination) {
        if (mMarker != null) {
            // On the first call both references are null and nothing is removed; the two new
            // markers are then stored for the next call.
            mMarker2.remove();
        }
        if (mMarker2 != null) {
            mMarker.remove();
        }
        MarkerOptions options = new MarkerOptions().draggable(true).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_7s_car)).
                position(starting);
        mMarker = mGoogleMap.addMarker(options);
        options = new MarkerOptions().
                icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).
                position(destination);
        mMarker2 = mGoogleMap.addMarker(options);
    }

    private void drawLine(LatLng starting, LatLng destination) {
        // Two points only, so this is a straight 3-pixel segment between the endpoints, not a road
        // route; it is kept in mLine.
        PolylineOptions polylineOptions = new PolylineOptions().add(starting).add(destination).color(Color.BLUE).width(3);
        mLine = mGoogleMap.addPolyline(polylineOptions);
    }


}
