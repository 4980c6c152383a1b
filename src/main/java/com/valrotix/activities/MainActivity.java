/*
 * Runs the logged-in main screen: a bottom navigation bar whose tabs swap fragments into one
 * container, plus location and trip-tracking upkeep for drivers. When credentials are valid and
 * the user is treated as a driver, each resume refreshes the push token, starts the location chain
 * and fetches user info to start or stop the background location service. If roles are missing
 * locally, it copies them from that response and then rebuilds the tabs through init(). init()
 * picks driver or dealer tabs from the stored roles, routes tab taps to loadSelectedFragment, and
 * then follows a pending deep link or restores sCurrentSelectedTabIndex. Location reads pass
 * through a permission check, then a location-settings check, then a one-shot LocationAware
 * connection that hands the fix to updateUserInfo.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.fragments.DealerTripListFragment;
import com.valrotix.fragments.HomeFragment;
import com.valrotix.fragments.SettingsFragment;
import com.valrotix.fragments.TripListFragment;
import com.valrotix.fragments.payments.PaymentListFragment;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Counter;
import com.valrotix.models.CurrentTrip;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.push.PushRegistration;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.services.LocationAware;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.Devices;
import com.valrotix.utils.PermissionUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/** Main Activity which contains all the Navigational Components
 * which allows the user to navigate to diff screens
 * */
public class MainActivity extends BaseActivity {


    /**
     * Index of the tab to show when tabs are restored. loadSelectedFragment stores each loaded
     * position here, and onResume, the plus button and loadDeepLink overwrite it before init()
     * reads it.
     */
    public int sCurrentSelectedTabIndex = 0;
    private AHBottomNavigation mAHBottomNavigation;
    private CustomToolbar mCustomToolbar;
    private RelativeLayout mPlusNavigation;
    /**
     * Starts true so the first onResume takes the driver path before any roles are known; init()
     * then sets it from the stored roles.
     */
    private boolean mIsDriver = true;
    /**
     * Number of permission prompts shown. askPermission stops at 3, a permanent denial jumps it to
     * 3, and init() resets it to 0.
     */
    private int mLocationPermissionCheckCount = 0;
    private CurrentTrip mCurrentTrip;
    /**
     * Payment list filter passed to PaymentListFragment. Only loadDeepLink sets it, and it is
     * emptied again once the deep-linked tab has loaded.
     */
    private String mPaymentType;

    /**
     * True while no GPS-disabled alert is open. readForCurrentLocation clears it before showing
     * the alert, and either alert button sets it back.
     */
    private boolean mShowGPSDilog = true;

    /**
     * Reference point for the 10 metre check in updateUserInfo. It is assigned only while still
     * null, so later fixes are measured against the first one reported.
     */
    private Location mLastLocation;

    @Override
    protected void referenceViews() {

        mCustomToolbar = findViewById(R.id.customToolbar);

        mAHBottomNavigation = findViewById(R.id.navigation);
        mPlusNavigation = findViewById(R.id.plusNavigation);

        // The plus button is hidden for drivers in init(). Resetting the index to 0 makes the next
        // tab restore land on the home tab.
        mPlusNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                sCurrentSelectedTabIndex = 0;
                Intent startIntent = new Intent(MainActivity.this, TripCreationWidgetActivity.class);
                startActivity(startIntent);
            }
        });
    }

    @Override
    protected Integer getHomeAsUpIndicatorId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }



    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onResume() {

        // The flag is cleared after use so it affects a single resume, and it is handled before
        // super.onResume() runs.
        if (sGoToHome) {
            sCurrentSelectedTabIndex = 0;
            sGoToHome = false;
        }
        
        super.onResume();
        if (AppCredentials.isValid()) {
            // FORCE_LOAD makes the token check go past any cached value on every resume.
            PushRegistration.getInstance().checkDeviceToken(new DataOptions(this, CacheOptions.FORCE_LOAD));
            if (mIsDriver) {
                // With a null location shouldUpdate stays false, so this call posts nothing;
                // device details go out only when a location arrives through
                // LocationAwareInstance.
                updateUserInfo();

                if (PermissionUtils.useRunTimePermissions()) {
                    // Check location permission and whether GPS is enabled
                    checkPermissionAndGetLocation();
                } else {
                    readForCurrentLocation();
                }

                // With LAZY_LOADING the handler can receive a cached result flagged isLazyLoaded
                // as well as a fresh one. Only a result that was not lazy-loaded may start or stop
                // the location service, so a cached trip never toggles it.
                DataLayer.getInstance().getUserInfo("badges current_trip attachments", new DataOptions(this, CacheOptions.LAZY_LOADING, new DataLayerHandler(this) {
                    @Override
                    public void onResponse(Result result) {
                        if (result.value instanceof UserInfo) {
                            UserInfo userInfo = (UserInfo) result.value;
                            mCurrentTrip = userInfo.currentTrip;
                            if (!result.isLazyLoaded) {
                                startLocationUpdate(userInfo.currentTrip);
                            }
                            // init() builds no tabs while roles are empty, so the roles and type
                            // from the server are saved first and init() is called again.
                            if (CollectionsUtil.isNull(AppCredentials.getInstance().roles)) {
                                AppCredentials appCredentials = AppCredentials.getInstance();
                                appCredentials.type = userInfo.type;
                                appCredentials.roles = userInfo.roles;
                                appCredentials.save();
                                init();
                            }
                        }
                    }
                }));
            }
        }

    }

    @Override
    public void init() {
        // A fresh init() allows up to three permission prompts again.
        mLocationPermissionCheckCount = 0;
        // Without stored roles the bar is left untouched and no fragment is loaded.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles)) {
            mAHBottomNavigation.removeAllItems();

            // Titles and icons are read by the same index, so each pair of arrays must be the same
            // length.
            if (AppCredentials.getInstance().roles.contains("Driver")) {
                for (int i = 0 ; i < AppConstants.AHNavigation.driverTitles.length; i++) {
                    mAHBottomNavigation.addItem(new AHBottomNavigationItem(AppConstants.AHNavigation.driverTitles[i], AppConstants.AHNavigation.driverIcons[i], R.color.that_teal));
                }
                mIsDriver = true;
                mPlusNavigation.setVisibility(View.GONE);
            } else {
                mAHBottomNavigation.removeAllItems();
                for (int i = 0 ; i < AppConstants.AHNavigation.dealerTitles.length; i++) {
                    mAHBottomNavigation.addItem(new AHBottomNavigationItem(AppConstants.AHNavigation.dealerTitles[i], AppConstants.AHNavigation.dealerIcons[i], R.color.that_teal));
                }
                mIsDriver = false;
            }

            // Show Dealer Alert to logout
            if (!mIsDriver) {
                // A user without the Driver role gets a blocking alert, and its OK button logs
                // them out through clearCredentials.
                Utils.showAlert(this, "", getString(R.string.login_to_business_app), getString(R.string.ok), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        clearCredentials();
                    }
                });
            }


            // Change colors
            mAHBottomNavigation.setAccentColor(Color.parseColor("#00566b"));
            mAHBottomNavigation.setNotificationTextColor(Color.parseColor("#00566b"));
            mAHBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);


            // Set listener
            mAHBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(int position, boolean wasSelected) {

                    // Tapping the tab that is already selected returns false and keeps the current
                    // fragment, without reloading it.
                    if (wasSelected)
                        return false;

                    loadSelectedFragment(position);
                    String title = mAHBottomNavigation.getItem(position).getTitle(MainActivity.this);

                    // Read Current Location
                    if (getString(R.string.title_home).equalsIgnoreCase(title)) {
                        if (PermissionUtils.useRunTimePermissions()) {
                            // Check location permission and whether GPS is enabled
                            checkPermissionAndGetLocation();
                        } else {
                            readForCurrentLocation();
                        }
                    }

                    return true;

                }
            });


            // A pending deep link takes priority over the saved tab. It is cleared afterwards so
            // the next init() restores sCurrentSelectedTabIndex instead of replaying the link.
            if (mDeepLinkUri != null) {
                loadDeepLink();
                mDeepLinkUri = null;
            } else {
                mAHBottomNavigation.setCurrentItem(sCurrentSelectedTabIndex, true);
                loadSelectedFragment(sCurrentSelectedTabIndex);
            }

            mAHBottomNavigation.setBehaviorTranslationEnabled(false);
            mAHBottomNavigation.setNotificationBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Passes true so the selection listener set in init() runs. That listener loads the fragment
     * unless the tab is already selected.
     */
    public void setCurrentTab(int position) {
        mAHBottomNavigation.setCurrentItem(position, true);
    }


    /**
     * A trip with a non-empty id marks the trip as running and keeps the location service on. A
     * null trip or an empty id, or any exception along the way, puts the service and the flag into
     * the stopped state.
     */
    public void startLocationUpdate(CurrentTrip currentTrip) {
        try {
            if (currentTrip != null && StringUtil.isNotNullNorEmpty(currentTrip.tripId)) {
                ValroTixApplication.sIsTripRunning = true;
                // sIsStartedService keeps a second resume from starting the service twice for the
                // same running trip.
                if (!ValroTixLocationService.sIsStartedService)
                    ValroTixLocationService.start(this, currentTrip.tripId);
                ValroTixLocationService.setInProgress(true);
            } else {
                ValroTixLocationService.setInProgress(false);
                ValroTixApplication.sIsTripRunning = false;
                ValroTixLocationService.stop(this);
            }
        } catch (Exception e) {
            ValroTixLocationService.setInProgress(false);
            ValroTixApplication.sIsTripRunning = false;
            ValroTixLocationService.stop(this);
        }
    }

    public void updateUserInfo() {
        updateUserInfo(null);
    }

    /**
     * Posts location and device details only when no trip is running and a location is given. The
     * first fix is always sent; later ones go out only beyond 10 metres. Example: 8 m from
     * mLastLocation sends nothing, while 15 m sends an update.
     */
    public void updateUserInfo(Location location) {
        try{
            boolean shouldUpdate = false;

            // Update if location is changed or if the last location updated is not set
            if (!ValroTixApplication.sIsTripRunning && location != null)
                if (mLastLocation == null) {
                    mLastLocation = location;
                    shouldUpdate = true;
                } else {
                    if (mLastLocation.distanceTo(location) > 10f)
                        shouldUpdate = true;
                }

            if (shouldUpdate) {
                JSONObject mobileJSON = new JSONObject();

                if (location != null) {
                    mobileJSON.put("latitude", location.getLatitude());
                    mobileJSON.put("longitude", location.getLongitude());
                }
                mobileJSON.put("mobile_type", "Android");
                mobileJSON.put("mobile_type_version", Build.VERSION.RELEASE+"");
                mobileJSON.put("mobile_build", 205);

                String manufacturer = Build.MODEL;
                String deviceModel = Devices.getDeviceName();

                /*Device Model should be less than 100 characters*/
                if (StringUtil.isNotNullNorEmpty(deviceModel) && deviceModel.length() > 100) {
                    // Keeps the first 99 characters, so a 120-character model name is cut to 99.
                    deviceModel = deviceModel.substring(0, 99);
                }
                mobileJSON.put("mobile_device_model", deviceModel);

                // The timezone key is sent only when the device zone appears in
                // R.array.time_zones; otherwise it is left out of the JSON.
                String timezoneStr = TimeZone.getDefault().getID();
                String[] timezoneArray = getResources().getStringArray(R.array.time_zones);
                List<String> timezoneList = Arrays.asList(timezoneArray);
                if (timezoneList.contains(timezoneStr)) {
                    // The rename happens after the list check, so America/Detroit must itself be
                    // in the list to be sent as America/New_York.
                    if (timezoneStr.equalsIgnoreCase("America/Detroit")) {
                        timezoneStr = "America/New_York";
                    }
                    mobileJSON.put("timezone", timezoneStr);
                }

                new BackendService().updateUserInfo(mobileJSON.toString(), null);
            }
        }catch (Exception e){
            // A failure while building the JSON or reading resources is logged, and nothing is
            // posted.
            CLog.e(this,e.getLocalizedMessage(),e);
        }
    }

    /**
     * On Android Q and later, background location is required as well as fine location. Missing
     * either one leads to askPermission instead of the settings check.
     */
    private void checkPermissionAndGetLocation() {

        if (PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    checkIfLocationEnabled();
                else
                    askPermission();
            } else
                checkIfLocationEnabled();
        } else
            askPermission();
    }

    public void askPermission(){
        // Ask for the permission at most three times
        if (mLocationPermissionCheckCount < 3) {
            // The inherited resume flag is cleared before the system permission dialog appears, as
            // onRequestPermissionsResult and onActivityResult also do.
            mShouldResume = false;

            // Request code 204 must match the check in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                PermissionUtils.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 204);
            else
                PermissionUtils.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, 204);

            // Counted per request, so at most three prompts are shown between init() calls.
            mLocationPermissionCheckCount++;
        }
    }

    /**
     * Checks the device location settings. SUCCESS goes on to read the location, and
     * RESOLUTION_REQUIRED opens the system resolution dialog under request code 12030, which
     * onActivityResult handles. Any other status code leaves the switch without action.
     */
    private void checkIfLocationEnabled() {
        Utils.isGPSEnabled(MainActivity.this, new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
									/*
									 * All location settings are satisfied. The client can initialize location
									 * requests here.
									 */
                                readForCurrentLocation();
                                break;

                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
									/*
									 * Location settings are not satisfied, but this can be fixed by showing the
									 * user a dialog.
									 */
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    status.startResolutionForResult(MainActivity.this,
                                            12030);
                                } catch (Exception e) {
                                    CLog.e(this, e.getLocalizedMessage(), e);
                                }
                                break;

                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						/*
						 * Location settings are not satisfied. However, we have no way to fix the
						 * settings so we won't show the dialog.
						 */
                                break;
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which is fine location, the first entry in both
        // request arrays. A denied background permission alone still leads on to the settings
        // check.
        if (requestCode == 204) {
            mShouldResume = false;
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (PermissionUtils
                        .hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    checkIfLocationEnabled();
                }
            } else {
                // A denial with no rationale to show is treated as permanent. The counter is
                // pinned at 3 so no more prompts appear until init() runs, and the alert offers
                // the general Settings screen.
                if (!ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mLocationPermissionCheckCount = 3;
                    Utils.showAlert(this,"", getString(R.string.permanently_denied)+" "+getString(R.string.for_proper_function_of_the_app), getString(R.string.settings), getString(R.string.cancel), new GenericAlertDialogListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            try {
                                MainActivity.this.startActivity(new Intent(
                                        android.provider.Settings.ACTION_SETTINGS));
                            } catch (Exception exception) {
                                // If no activity can handle the Settings intent, the exception is
                                // printed and the dialog is already dismissed.
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShouldResume = false;
        // 12030 is the code passed to startResolutionForResult. Only RESULT_OK leads to a location
        // read; a cancelled dialog does nothing.
        if (requestCode == 12030) {
            if (resultCode == Activity.RESULT_OK) {
                readForCurrentLocation();
            }
        }

    }

    /**
     * Checks the location settings again before connecting. On SUCCESS it starts a one-shot
     * LocationAwareInstance; otherwise it shows the enable-GPS alert, but only if no such alert is
     * already open.
     */
    public void readForCurrentLocation() {
        Utils.isGPSEnabled(MainActivity.this, new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                try {
                    if(result.getStatus().getStatusCode() == LocationSettingsStatusCodes.SUCCESS){
                        new LocationAwareInstance(MainActivity.this).start();
                    } else if(mShowGPSDilog){
                        // Cleared before the alert is built, so a resume and a home-tab tap
                        // arriving close together show one alert, not two.
                        mShowGPSDilog = false;
                        Utils.showAlert(MainActivity.this, getString(R.string.confirm), getString(R.string.message_gps_not_enabled), getString(R.string.enable), getString(R.string.cancel), new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                mShowGPSDilog = true;
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                mShowGPSDilog = true;
                            }
                        });
                    }
                }catch (Exception e){
                    CLog.e(this,e.getLocalizedMessage(),e);
                }
            }
        });

    }

    /**
     * One-shot location reader: once connected it reads the location, forwards a non-null fix to
     * updateUserInfo, and then calls stop() whether or not a location was available.
     */
    private class LocationAwareInstance extends LocationAware {

        public LocationAwareInstance(AbstractActivity context) {
            super(context);
        }

        @Override
        public void onConnected(Bundle bundle) {
            try {
                Location location = getLocation();
                if(location != null){
                    updateUserInfo(location);
                }
                stop();
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Clears the stored credentials and the trip-running flag before leaving for the login screen.
     */
    public void clearCredentials() {
        AppCredentials.clear();
        ValroTixApplication.sIsTripRunning = false;
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        // Login opens in a cleared task and this screen finishes, so Back cannot return here or to
        // any other logged-in screen after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the toolbar title from the tab item and loads the fragment for that position. Positions
     * 0 to 3 are fixed as home, trips, payments and settings; any other position only updates the
     * toolbar and the index.
     */
    public void loadSelectedFragment(int position){
        String title = mAHBottomNavigation.getItem(position).getTitle(MainActivity.this);
        mCustomToolbar.hideLogo();
        mCustomToolbar.showAppbar();
        mCustomToolbar.setTitleText(title);

        switch (position) {
            case 0:
                mCustomToolbar.showLogo();
                replaceFragment(new HomeFragment(), "HomeFragment", true);
                // Tab badges are refreshed each time the home tab loads. A zero count leaves that
                // tab's existing badge as it is; for example trips = 3 puts "3" on index 1.
                new BackendService().getCounters(new DataLayerHandler(this){
                    @Override
                    public void onResponse(Result result) {
                        if(result.value instanceof Counter){
                            Counter counter = (Counter) result.value;

                            if (counter.home != 0) {
                                mAHBottomNavigation.setNotification(counter.home+"", 0);
                            }
                            if (counter.trips != 0) {
                                mAHBottomNavigation.setNotification(counter.trips+"", 1);
                            }
                            if (counter.money != 0) {
                                mAHBottomNavigation.setNotification(counter.money+"", 2);
                            }
                            if (counter.settings != 0) {
                                mAHBottomNavigation.setNotification(counter.settings+"", 3);
                            }
                        }
                    }
                });

                break;
            case 1:
                // The role is checked again here, so a dealer on tab 1 gets the dealer trip list
                // even if mIsDriver is out of date.
                if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Driver")) {
                    replaceFragment(TripListFragment.newInstance(mFromNotification), "TripListFragment", true);
                } else {
                    replaceFragment(new DealerTripListFragment(), "DealerTripListFragment", true);
                }
                break;
            case 2:
                replaceFragment(PaymentListFragment.newInstance(mPaymentType), "PaymentListFragment", true);

                break;
            case 3:
                replaceFragment(new SettingsFragment(), "SettingsFragment", true);

                break;
        }
        // Stored after loading so that init() and a later resume reopen the same tab.
        sCurrentSelectedTabIndex = position;
    }

    /**
     * Does nothing once the activity is finishing. Clearing empties the back stack first;
     * otherwise a visible fragment with the same tag is popped so it is replaced, not stacked
     * twice. commitAllowingStateLoss lets this run from async handlers after the state has been
     * saved.
     */
    public void replaceFragment(Fragment newFragment, String tag, boolean isClearBackstack) {
        if (!isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (isClearBackstack)
                fragmentManager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            else {
                Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
                if (existingFragment != null && existingFragment.isVisible()) {
                    fragmentManager.popBackStack();
                }

            }
            ft.replace(R.id.fragment_container, newFragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // Every fragment goes on the back stack, so after a clear the count is 1.
            // onBackPressed relies on that count to finish the activity instead of showing an
            // empty container.
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Same steps as replaceFragment but with no animation and without the isFinishing guard.
     */
    public void replaceFragmentWithoutTransition(Fragment newFragment, String tag, boolean isClearBackstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (isClearBackstack)
            fragmentManager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else {
            Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
            if (existingFragment != null && existingFragment.isVisible()) {
                fragmentManager.popBackStack();
            }

        }
        ft.replace(R.id.fragment_container, newFragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);

        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Defaults to keeping the back stack, so the new fragment stacks on top of the tab root.
     */
    public void replaceFragment(Fragment newFragment, String tag) {
        replaceFragment(newFragment, tag, false);
    }

    @Override
    public void onBackPressed() {
        // Example: with only a tab root on the stack the count is 1, so Back finishes the
        // activity; a detail fragment pushed on top raises it to 2, and Back pops it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    private void loadDeepLink() {

        if (mDeepLinkUri != null) {

            Intent intent = null;
            String host = mDeepLinkUri.getHost();
            // Each known host selects a tab, and some also prepare a detail activity to open over
            // it. An unknown host keeps the current index and opens nothing.
            switch (host) {

                case "home":
                    sCurrentSelectedTabIndex = 0;
                    break;
                case "trip-list":
                    sCurrentSelectedTabIndex = 1;
                    break;
                case "trip-detail":
                    sCurrentSelectedTabIndex = 0;
                    intent = new Intent(MainActivity.this, TripDetailActivity.class);
                    break;
                case "trip-preview":
                    sCurrentSelectedTabIndex = 1;
                    intent = new Intent(MainActivity.this, ItineraryActivity.class);
                    break;
                case "payment-list":
                    // Set before loadSelectedFragment below, so PaymentListFragment.newInstance
                    // receives this filter.
                    mPaymentType = getString(R.string.current);
                    sCurrentSelectedTabIndex = 2;
                    break;
                case "payment":
                    mPaymentType = getString(R.string.current);
                    sCurrentSelectedTabIndex = 2;
                    // The payment detail screen opens only when the link carries an id; otherwise
                    // only the list tab is shown.
                    if (StringUtil.isNotNullNorEmpty(mDeepLinkID))
                        intent = new Intent(MainActivity.this, PaymentDetailActivity.class);
                    break;
                case "payout-list":
                    mPaymentType = getString(R.string.payout);
                    sCurrentSelectedTabIndex = 2;
                    break;
                case "payout":
                    mPaymentType = getString(R.string.payout);
                    sCurrentSelectedTabIndex = 2;
                    if (StringUtil.isNotNullNorEmpty(mDeepLinkID))
                        intent = new Intent(MainActivity.this, PayoutDetailActivity.class);
                    break;
            }
            // Passing false keeps the tab listener from firing; the fragment is loaded explicitly
            // on the next line.
            mAHBottomNavigation.setCurrentItem(sCurrentSelectedTabIndex, false);
            loadSelectedFragment(sCurrentSelectedTabIndex);

            if (intent != null) {
                // The inherited extras are copied onto the detail intent so the detail screen
                // receives the deep link's data.
                if (mExtras != null) {
                    intent.putExtras(mExtras);
                }
                startActivity(intent);
            }

            // mPaymentType and mFromNotification apply only to the tab chosen above. They are
            // reset after the tab is loaded, so later manual tab switches use the defaults.
            mPaymentType = "";
            mFromNotification = false;
        }
    }
}
