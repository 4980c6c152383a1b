package com.valrotix.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valrotix.R;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map screen with one draggable pin. Subclasses supply setData(), which runs once the map is ready
 * and a location permission is held, and save(), which runs from the update button and reads
 * mLatitude and mLongitude.
 */
abstract public class BaseLocationPinActivity extends BaseActivity implements OnClickListener, OnMapReadyCallback,
		ConnectionCallbacks, OnConnectionFailedListener {
	private View mTutorialView;
	private TextView mMapTextView, mSatelliteTextView;
	private int mCount;
	private Button mUpdateButton;
	protected double mLatitude;
	protected double mLongitude;
	protected GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private Marker mMarker;
	private static final int PERMISSION_REQUEST_CODE = 2;
	protected GoogleMap mGoogleMap;
	protected String mLabel;

	abstract public void setData();

	@Override
	public void init() {
		// The permission request goes out only when neither coarse nor fine location is granted.
		// Either one is enough to load the map straight away.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
		} else {
			if (Utils.googleServicesAvailable(this)) initMap();
		}

		// The tutorial shows on the first three launches. The count defaults to 1 and is stored
		// incremented, so counts 1 to 3 show it and from 4 on it stays hidden.
		SharedPreferences prefs = getSharedPreferences("tutorial", 0);
		mCount = prefs.getInt("count", 1);
		if (mCount <= 3) {
			mTutorialView.setVisibility(View.VISIBLE);
			// The update button stays hidden until the tutorial's OK button is tapped.
			mUpdateButton.setVisibility(View.GONE);
			mCount++;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("count", mCount);
			editor.apply();
		} else {
			mTutorialView.setVisibility(View.GONE);
		}
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// Results come back in request order, so only grantResults[0] (coarse location) is
				// checked. A denial or an empty result closes the screen.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (Utils.googleServicesAvailable(this)) initMap();
				} else {
					finish();
				}
				return;
		}
	}

	@Override
	protected void referenceViews() {
		mMapTextView = (TextView) findViewById(R.id.mapTextView);
		mSatelliteTextView = (TextView) findViewById(R.id.satelliteTextView);
		mTutorialView = findViewById(R.id.tutorial);
		findViewById(R.id.okButton).setOnClickListener(this);
		mMapTextView.setOnClickListener(this);
		mSatelliteTextView.setOnClickListener(this);
		mUpdateButton = (Button) findViewById(R.id.updateButton);
		mUpdateButton.setOnClickListener(this);
	}

	private void initMap() {
		// The layout must contain a SupportMapFragment with the id mapFragment.
		SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		mSupportMapFragment.getMapAsync(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mapTextView:
				// mGoogleMap is assigned only in onMapReady.
				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case R.id.satelliteTextView:
				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case R.id.okButton:
				mTutorialView.setVisibility(View.GONE);
				mUpdateButton.setVisibility(View.VISIBLE);
				break;
			case R.id.updateButton:
				save();
				break;
		}
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		mGoogleMap = googleMap;
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
		mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// setData() runs before the first pin is placed, so a subclass can set mLabel, mLatitude
		// and mLongitude for it.
		setData();
		if (mGoogleMap != null) {
			mGoogleMap.setOnMapLongClickListener(new OnMapLongClickListener() {
				@Override
				public void onMapLongClick(LatLng latLng) {
					mLatitude = latLng.latitude;
					mLongitude = latLng.longitude;
					// Keeps the current marker's title. The marker from the setMarker call below
					// is already in place by the time a long-click can arrive.
					setMarker(latLng, mMarker.getTitle());
				}
			});

			mGoogleMap.setOnMarkerDragListener(new OnMarkerDragListener() {
				@Override
				public void onMarkerDragStart(Marker marker) {
					mMarker = marker;
					goToLocationZoom(mMarker.getPosition(), 18);
				}

				@Override
				public void onMarkerDrag(Marker marker) {
					mMarker = marker;
					goToLocationZoom(mMarker.getPosition(), 18);
				}

				@Override
				public void onMarkerDragEnd(Marker marker) {
					mMarker = marker;
					// The coordinates are saved only when the drag ends, and these are the values
					// save() reads.
					mLatitude = mMarker.getPosition().latitude;
					mLongitude = mMarker.getPosition().longitude;
					goToLocationZoom(mMarker.getPosition(), 18);
					mMarker.setTitle(mLabel);
					mMarker.setPosition(mMarker.getPosition());
					mMarker.showInfoWindow();
				}
			});
			mGoogleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
				@Override
				public View getInfoWindow(Marker marker) {
					// Returning null here makes the map use its default frame around
					// getInfoContents().
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {
					View view = getLayoutInflater().inflate(R.layout.activity_info_window, null);
					mMarker = marker;
					TextView localityTextView = (TextView) view.findViewById(R.id.localityTextView);
					TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
					localityTextView.setText(mMarker.getTitle());
					if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Driver")) {
						addressTextView.setVisibility(View.GONE);
					} else {
						addressTextView.setVisibility(View.GONE);
					}
					addressTextView.setText(getString(R.string.lat) + mMarker.getPosition().latitude + getString(R.string.lng) + mMarker.getPosition().longitude);

					return view;
				}
			});
		}
		setMarker(mLabel, mLatitude, mLongitude);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
	}

	private void goToLocationZoom(LatLng latLng, float zoom) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
		mGoogleMap.animateCamera(cameraUpdate);
	}

	/**
	 * Only one marker exists at a time: the previous one is removed and mMarker always points at
	 * the newest.
	 */
	private void setMarker(LatLng latLng, String locality) {
		goToLocationZoom(latLng, 18);
		if (mMarker != null) {
			mMarker.remove();
		}
		MarkerOptions options = new MarkerOptions()
				.title(locality)
				.draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
				.position(latLng);
		mMarker = mGoogleMap.addMarker(options);
		mMarker.showInfoWindow();
	}

	public void setMarker(String locality, double lat, double lon) {
		setMarker(new LatLng(lat, lon), locality);
	}

	@Override
	public void onConnected(Bundle bundle) {
		mLocationRequest = LocationRequest.create();
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// Each fix moves the pin and overwrites mLatitude and mLongitude, including a position the
		// user placed by hand.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location == null) {
					Toast.makeText(BaseLocationPinActivity.this, getString(R.string.cannot_get_current_location), Toast.LENGTH_LONG).show();
				} else {
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
					setMarker(mLabel, mLatitude, mLongitude);
				}
			}
		});
	}

	abstract public void save();

	@Override
	public void onConnectionSuspended(int i) {
	}

	/**
	 * Left empty. Subclasses may override it and add their own fallback.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}
}
