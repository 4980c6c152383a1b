/*
 * Lets the user pin the device's current location on a map and hand it back to the calling screen.
 * On init it checks the location settings through Utils.isGPSEnabled. If they are satisfied, it
 * starts a LocationAware helper whose onConnected callback reads one fix, stores it in mLocation
 * and in the inherited mLatitude and mLongitude, draws the marker and then stops. If the settings
 * need changing, it shows the system resolution dialog instead. Tapping the map's my-location
 * button or dot moves the marker to the stored fix, and save asks for confirmation before
 * returning the coordinates as extras with RESULT_OK.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.services.LocationAware;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;

public class CurrentLocationPinActivity extends BaseLocationPinActivity implements GoogleMap.OnMyLocationButtonClickListener,
		GoogleMap.OnMyLocationClickListener {
	/**
	 * Extra keys under which save puts the chosen latitude and longitude in the result Intent, so
	 * the caller must read them by these names.
	 */
	public static final String CURRENT_LATITUDE = "latitude";
	public static final String CURRENT_LONGITUDE = "longitude";
	/**
	 * Last fix read in onConnected. It stays null until a fix arrives, and onMyLocationButtonClick
	 * uses that to choose between reusing the fix and running init again.
	 */
	private Location mLocation;
	/**
	 * Created lazily by init or onConnectionFailed and reused afterwards, so repeated calls start
	 * the same helper rather than building new ones.
	 */
	private LocationAware mLocationAware;
	private CustomToolbar mCustomToolbar;

	@Override
	protected void referenceViews() {
		super.referenceViews();
		mLabel = getString(R.string.you_are_here);
		mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
		mCustomToolbar.hideLogo();
		mCustomToolbar.setTitleText(getString(R.string.current_location));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_current_location_pin;
	}

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	public void init() {
		super.init();
		// The callback runs with the result of the settings check, and only the SUCCESS case
		// starts the location helper.
		Utils.isGPSEnabled(this, new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(final LocationSettingsResult xiResult) {
				final Status status = xiResult.getStatus();
				try {
					switch (status.getStatusCode()) {
						case LocationSettingsStatusCodes.SUCCESS:
							if (mLocationAware == null) {
								mLocationAware = new LocationAwareInstance(CurrentLocationPinActivity.this);
							}
							mLocationAware.start();
							Log.i("Location Service", "Location service mStarted");
							break;
						// When the user can fix the settings, the system dialog is launched; its
						// outcome comes back through onActivityResult with request code 12030.
						case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
							try {
								// Show the dialog by calling startResolutionForResult().
								status.startResolutionForResult(CurrentLocationPinActivity.this, 12030);
							} catch (final Exception e) {
								CLog.e(this, e.getLocalizedMessage(), e);
							}
							break;
						case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
							// Location settings are not satisfied. However, we have no way to fix the
							// settings so we won't show the dialog.
							break;
					}
				} catch (Exception e) {
					CLog.e(this, e.getLocalizedMessage(), e);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMyLocationButtonClick() {
		if (mLocation!=null){
			onMyLocationClick(mLocation);
		} else {
			// No fix has been read yet, so the settings check and the helper start are run again.
			init();
		}
		// Returning false lets the map also carry out its default my-location behaviour after the
		// marker is set.
		return false;
	}

	@Override
	public void onMyLocationClick(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		setMarker(mLabel, mLatitude, mLongitude);
	}

	@Override
	public void save() {
		// The pin is returned only after the user confirms; cancelling leaves the activity open
		// with the marker where it was.
		Utils.showAlert(this, "", getString(R.string.alert_change_destination_in_current_location),
				getString(R.string.ok).toUpperCase(),
				getString(R.string.cancel).toUpperCase(), new GenericAlertDialogListener() {

					@Override
					public void onPositiveButtonClick(DialogInterface xiDialog, int xiId) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra(CURRENT_LATITUDE, mLatitude);
						resultIntent.putExtra(CURRENT_LONGITUDE, mLongitude);
						CurrentLocationPinActivity.this.setResult(Activity.RESULT_OK, resultIntent);
						CurrentLocationPinActivity.this.finish();
					}
				});
	}

	@Override
	public void setData() {
		// If neither fine nor coarse location permission is granted, the my-location layer and
		// both listeners stay off, so the button and dot callbacks never fire.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.setOnMyLocationButtonClickListener(this);
		mGoogleMap.setOnMyLocationClickListener(this);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		super.onConnectionFailed(connectionResult);
		// When the base class reports a failed connection, the LocationAware helper is started as
		// a fallback, created lazily as in init.
		if (mLocationAware == null) {
			mLocationAware = new LocationAwareInstance(CurrentLocationPinActivity.this);
		}
		try {
			mLocationAware.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class LocationAwareInstance extends LocationAware {

		public LocationAwareInstance(final AbstractActivity xiActivity) {
			super(xiActivity);
		}

		@Override
		public void onConnected(final Bundle xiBundle) {
			try {
				mLocation = getLocation();
				// A null fix leaves mLatitude and mLongitude at their previous values, and the
				// marker is still drawn with them.
				if (mLocation != null) {
					mLatitude = mLocation.getLatitude();
					mLongitude = mLocation.getLongitude();
				}
				setMarker(mLabel, mLatitude, mLongitude);
				// The helper stops after its first connection, so each start yields a single fix.
				stop();
			} catch (Exception e) {
				CLog.e(this, e.getLocalizedMessage(), e);
			}
		}
	}
}
