/*
 * Runs a foreground service that follows the device's location during a trip, totals the distance
 * covered, reports readings to the backend and warns the driver near low bridges. Static start,
 * update and stop calls drive it; onStartCommand checks the location settings and creates one
 * LocationAwareInstance, whose callbacks pass each reading through distance accounting, the
 * device's GeoFire entry and updateTripLocation. The bridge check begins with startVehicleCheckUp,
 * which needs sLatitude and sLongitude from an earlier reading; it loads the area's bridges from a
 * SQLite database, caches them as JSON under "city", and watches the device's own GeoFire entry
 * with one GeoQuery per bridge. Nearly all state is static and shared by the static helpers, the
 * running instance and the extra instances made as callbacks, so the order of calls matters.
 */
package com.valrotix.services;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.models.Bridge;
import com.valrotix.network.BackendService;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DatabaseUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener so that any instance, even one made only to serve as a
 * listener, can speak the static sVoiceMessage once the engine is ready.
 */
public class ValroTixLocationService extends Service implements TextToSpeech.OnInitListener {

    /**
     * Key in the main preferences file for the running distance total in metres; getTotalDistance
     * reads it with 0 as default.
     */
    private static final String TOTAL_DISTANCE = "total_distance_covered";
    /**
     * Matches every character that is not a digit or a dot; addToDistance strips those before
     * parsing.
     */
    private static final String ONLY_NUMBERS_REGEX = "[^0-9.]";

    /**
     * Activity used as context for the notification, the location settings dialog, LocationAware
     * and the distance preferences; set by start().
     */
    public static AbstractActivity sAbstractActivity;
    /**
     * Trip attached to each report; updateTripLocation sends nothing while it is null or empty.
     */
    private static String sTripId;
    /**
     * The single location client. Non-null means updates are running, and update() relies on that
     * to choose between starting the service and asking for a reading.
     */
    private static LocationAwareInstance locationAware;
    /**
     * Latest position as text, written by updateTripLocation and updateGeoFence and parsed by
     * initiateGeoFire; startVehicleCheckUp does nothing until both are non-empty.
     */
    private static String sLatitude;
    private static String sLongitude;
    private static Context sContext;
    private static DatabaseUtils sDatabaseUtils;
    /**
     * Height passed to the bridge query; while it stays 0, updateTripLocation leaves the geofence
     * alone.
     */
    private static int sVehicleHeight;
    /**
     * sBridgeList holds the last database result; sCityArrayList is the copy read back from the
     * "city" preference.
     */
    private static List<Bridge> sBridgeList, sCityArrayList;
    /**
     * Writes the device's position under its own node; created by initiateGeoFire and used by
     * every setLocation and queryAtLocation call.
     */
    public static GeoFire sGeoFire;
    private static DatabaseReference sDatabaseReference;
    public static GeoQuery sGeoQuery;
    /** One query per bridge of the area; sGeoQuery is the last of them. */
    private static final List<GeoQuery> sGeoQueries = new ArrayList<>();
    /**
     * sLocationEntered is the position reported when the device entered a bridge query; while it
     * is null, initiateGeoFire writes the start position and onConnected writes every reading.
     * sInitiallyMoved is the first moved position, the base for the direction test in onKeyMoved.
     */
    private static GeoLocation sInitiallyMoved, sLocationEntered;
    /**
     * sIsUpwardDirection records whether the first move went north of the entry point;
     * sIsSameCityList true means the existing queries still fit the current area and need no
     * rebuild.
     */
    private static boolean sIsUpwardDirection, sIsSameCityList;
    /**
     * One engine at a time: each warning shuts down the old engine, and onInit speaks the current
     * sVoiceMessage with the new one.
     */
    private static TextToSpeech sTextToSpeech;
    private static String sVoiceMessage;
    /**
     * sVehicleCheckInProgress gates GeoFire writes and query building; sIsStartedService is true
     * from start() until onTaskRemoved or onDestroy.
     */
    public static boolean sVehicleCheckInProgress, sIsStartedService;
    /**
     * While true, each reading adds its distance from the stored previous reading to the total;
     * setInProgress toggles it.
     */
    static boolean sInProgress = true;
    /**
     * Built once and reused by onCreate and onStartCommand for startForeground.
     */
    private static Notification sNotification;


    /**
     * Create the notification shown while the location service runs
     */
    private static void createNotification() {
        // Prefers the starting activity as context and falls back to the application context; the
        // null check below keeps a single notification object across starts.
        Context context = sAbstractActivity;
        if(context == null){
            context = ValroTixApplication.getContext();
        }

        if(sNotification == null && context != null) {
            String notificationTitle = context.getString(R.string.notification_title);
            String notificationMessage = context.getString(R.string.your_current_location);

            sNotification = ValroTixApplication.showNotification(
                    notificationTitle,
                    notificationMessage, "", "LocationUpdateChannel", 4, R.drawable.ic_location_address, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O, true);
        }
    }


    /**
     * Static fields are set before the service is asked to start, because onCreate, onStartCommand
     * and init read sAbstractActivity and sNotification rather than anything in the intent.
     */
    public static void start(AbstractActivity context, String tripID) {

        sIsStartedService = true;
        sAbstractActivity = context;
        sTripId = tripID;

        Intent intent = new Intent(sAbstractActivity, ValroTixLocationService.class);
        // The notification has to exist before startForegroundService, since on Android O and
        // later the service must call startForeground promptly and passes sNotification to it.
        createNotification();


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            sAbstractActivity.startService(intent);
        } else {
            sAbstractActivity.startForegroundService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Covers a creation that did not go through start(), such as a sticky restart, so
        // startForeground still gets a notification.
        if(sNotification == null){
            createNotification();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, sNotification);
        }
    }

    /**
     * Start the service, or request a location update if it is already running
     *
     * @param tripID, trip Id
     */
    public static void update(AbstractActivity context, String tripID) {

        // With no client the service is started; otherwise onConnected(null) is called directly,
        // which reads the current location and sends it through the same distance, GeoFire and
        // trip steps as a callback reading.
        if (locationAware == null) {
            start(context, tripID);
        } else {
            locationAware.onConnected(null);
        }
    }

    /**
     * stop Location service
     */
    public static void stop(AbstractActivity context, String tripID) {

        // Calling update first sends one more fix for the trip while the client is still alive. If
        // no client exists, no final fix is sent.
        if (locationAware != null) {
            update(context, tripID);
        }

        // Stopping the service leads to onDestroy, which stops the client and clears
        // locationAware.
        Intent intent = new Intent(context, ValroTixLocationService.class);
        context.stopService(intent);

        if (ValroTixApplication.getNotificationManager() != null) {
            ValroTixApplication.getNotificationManager().cancelAll();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ValroTixLocationService valroTixLocationService = new ValroTixLocationService();
            valroTixLocationService.onTaskRemoved(intent);
        }
        // Removes the device's GeoFire data and detaches every bridge query listener, so no
        // warnings follow the end of the trip.
        stopVehicleCheckUp();
    }

    /**
     * Same as the trip variant but without the last reading sent before stopping.
     */
    public static void stop(AbstractActivity context) {

        Intent intent = new Intent(context, ValroTixLocationService.class);
        context.stopService(intent);

        if (ValroTixApplication.getNotificationManager() != null) {
            ValroTixApplication.getNotificationManager().cancelAll();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ValroTixLocationService valroTixLocationService = new ValroTixLocationService();
            valroTixLocationService.onTaskRemoved(intent);
        }
        stopVehicleCheckUp();
    }

    /**
     * Controls only distance accumulation; readings are still stored and reported while it is
     * false.
     */
    public static void setInProgress(Boolean inProgressVal) {
        sInProgress = inProgressVal;
    }

    /**
     * check Vehical height weather it is eligible for this area or not
     *
     * @param vehicleHeight
     */

    public static void startVehicleCheckUp(int vehicleHeight, Context mContext) {
        // The height and context kept here are used later by updateTripLocation, even when no
        // position is known yet and the rest of this method is skipped.
        sVehicleHeight = vehicleHeight;
        sContext = mContext;

        if (StringUtil.isNotNullNorEmpty(sLatitude) && StringUtil.isNotNullNorEmpty(sLongitude) && sContext != null) {
            sCityArrayList = getCityArrayList("city", sContext);
            if (sCityArrayList != null) {
                // The cache is written only by getBridgesList, which saves non-empty results, so
                // get(0) has an entry. When the first cached bridge matches the current position
                // at two decimal places, the cache is reused without a database query.
                if (Utils.getTwoDecimalPlacesOnly(sCityArrayList.get(0).latitude).equals(Utils.getTwoDecimalPlacesOnly(sLatitude)) && Utils.getTwoDecimalPlacesOnly(sCityArrayList.get(0).longitude).equals(Utils.getTwoDecimalPlacesOnly(sLongitude))) {
                    //sLatitude and sLongitude is in a same city
                    sVehicleCheckInProgress = true;
                    // With sIsSameCityList true, updateGeoFence keeps existing queries if there
                    // are any; with none yet it sets the flag false and builds them.
                    sIsSameCityList = true;
                    initiateGeoFire();
                    updateGeoFence(sLatitude, sLongitude, sContext);
                } else {
                    // The cache belongs to another area, so the bridges are read again; GeoFire
                    // setup and updateGeoFence run only if the query found any.
                    connectToDataBase(sContext);
                    if (getBridgesList(sContext)) {
                        initiateGeoFire();
                        updateGeoFence(sLatitude, sLongitude, sContext);
                    }
                }
            } else {
                connectToDataBase(sContext);
                if (getBridgesList(sContext)) {
                    initiateGeoFire();
                    updateGeoFence(sLatitude, sLongitude, sContext);
                }
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, sNotification);
        }
        // init runs on every start command, resetting the send counter so the next reading is
        // always reported; the client itself is built only once.
        init();

        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    /**
     * Copy the bridges SQLite database if it doesn't exist yet
     *
     * @param context
     */
    private static void connectToDataBase(Context context) {

        // One helper is made lazily and shared by all later calls.
        if (sDatabaseUtils == null) {
            sDatabaseUtils = new DatabaseUtils(context);

        }

        File database = context.getApplicationContext().getDatabasePath("bridges-db.db");
        // Only a missing file triggers the copy; its success or failure sets
        // sVehicleCheckInProgress, while an existing file leaves the flag as it was.
        if (database != null && !database.exists()) {

            sDatabaseUtils.getReadableDatabase();
            boolean isCopied = sDatabaseUtils.copyDatabase(context);

            if (isCopied) {
                CLog.d("Copy database", "Success");
                sVehicleCheckInProgress = true;
            } else {
                CLog.d("Copy database ", "error");
                sVehicleCheckInProgress = false;
            }
        }
    }

    /**
     * get the bridges List from database based on the latitude and longitude of current user location
     *
     * @param context
     * @return
     */
    private static boolean getBridgesList(Context context) {
        // The return value is sVehicleCheckInProgress. A non-empty result is cached under "city"
        // and detaches the listeners of the previous queries so new ones can replace them. An empty
        // or null result turns the check off, which also stops GeoFire writes in
        // onLocationChanged.
        if (sDatabaseUtils != null) {
            sBridgeList = sDatabaseUtils.getBridgesList(sVehicleHeight, sLatitude, sLongitude);
            sDatabaseUtils.closeDatabase();
        }
        // If sDatabaseUtils was still null, this tests the previous sBridgeList again.
        if (sBridgeList != null && sBridgeList.size() > 0) {
            saveCityArrayList(sBridgeList, "city", context);
            sVehicleCheckInProgress = true;
            sIsSameCityList = false;
            // The list of queries itself is cleared later by updateGeoFence before new ones are
            // added.
            for (GeoQuery geoQuery : sGeoQueries) {
                geoQuery.removeAllListeners();
            }
        } else {
            sVehicleCheckInProgress = false;
        }

        return sVehicleCheckInProgress;
    }

    /**
     * Initiate the Properties to fetch the data from firebase database based on user location
     */

    private static void initiateGeoFire() {

        // Each device writes under MyLocation/<Firebase instance id>, so queries made from
        // sGeoFire see only this device's entry "you". sLatitude and sLongitude must hold numbers
        // here, or parseDouble throws.
        sDatabaseReference = FirebaseDatabase.getInstance().getReference("MyLocation").child(FirebaseInstanceId.getInstance().getId());
        sGeoFire = new GeoFire(sDatabaseReference);

        double lat = Double.parseDouble(sLatitude);
        double lng = Double.parseDouble(sLongitude);

        // The start position is written only before any bridge entry; after an entry,
        // onLocationChanged keeps the entry current.
        if (sLocationEntered == null) {
            sGeoFire.setLocation("you", new GeoLocation(lat, lng), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        Log.d("error", error.getDetails());
                    } else {
                        Log.d("error", "success");
                    }
                }
            });
        }
    }

    /**
     * Stop the vehicle height check & remove the values from firebase database
     */
    public static void stopVehicleCheckUp() {
        if (sGeoFire != null) {
            sGeoFire.removeLocation("MyLocation/" + FirebaseInstanceId.getInstance().getId(), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        Log.d("error", error.getDetails());
                    } else {
                        Log.d("error", "successfully removed");
                    }
                }
            });
        }
        // removeValue on the device node deletes everything written under it, including the "you"
        // entry.
        if (sDatabaseReference != null) {
            sDatabaseReference.removeValue();
        }
        // The query objects stay in sGeoQueries until updateGeoFence clears the list.
        for (GeoQuery geoQuery : sGeoQueries) {
            geoQuery.removeAllListeners();
        }
    }

    /**
     * Runs when the app's task is removed from recents; it clears the started flag and
     * notifications, then stops the service, which then goes through onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        sIsStartedService = false;
        if (ValroTixApplication.getNotificationManager() != null) {
            ValroTixApplication.getNotificationManager().cancelAll();
        }
        stopSelf();
        Log.d("ClearFromRecentService", "Service end");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Init the Library with defined filter for location coordinates
     */
    private void init() {
        // This is the counter updateTripLocation reads from the same preferences; writing 0 makes
        // the next reading be reported at once.
        mCount = 0;
        SharedPreferences sh = getSharedPreferences("updateTripLocation", MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putInt("count", mCount);
        editor.apply();

        // The settings check decides how the client starts: SUCCESS builds it now,
        // RESOLUTION_REQUIRED shows the system dialog and leaves creation to
        // OnEnableGPSResultListener, and any other code starts nothing.
        Utils.isGPSEnabled(sAbstractActivity, new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                try {
                    int resultCode = locationSettingsResult.getStatus().getStatusCode();
                    switch (resultCode) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // The null check keeps a single client when onStartCommand runs again.
                            if (locationAware == null) {
                                locationAware = new LocationAwareInstance();
                                locationAware.setSmallestDisplacement(100);
                                locationAware.start();
                                Log.i("Location Service", "Location service mStarted");
                            }

                            break;
                        // The listener is registered before the dialog opens, under the same
                        // request code 12030, so the activity can hand the user's choice back to
                        // it.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                sAbstractActivity.setOnActivityResultListener(12030, new OnEnableGPSResultListener());
                                locationSettingsResult.getStatus().startResolutionForResult(sAbstractActivity, 12030);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }

                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                }
            }
        });
    }

    /**
     * Builds the client only when the user accepted the location settings dialog; after a refusal
     * locationAware stays null, so a later update() starts the service again.
     */
    private class OnEnableGPSResultListener implements AbstractActivity.OnActivityResultListener {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (locationAware == null) {
                        locationAware = new LocationAwareInstance();
                        locationAware.setSmallestDisplacement(100);
                        locationAware.start();
                        Log.i("Location Service", "Location service mStarted");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Clearing locationAware is what lets the next update() start the service instead of calling
     * onConnected on a stopped client.
     */
    @Override
    public void onDestroy() {

        sIsStartedService = false;
        if (locationAware != null) {
            locationAware.stop();
            locationAware.stopUpdates();
            locationAware = null;
            if (ValroTixApplication.getNotificationManager() != null) {
                ValroTixApplication.getNotificationManager().cancelAll();
            }
        }
        Log.i("Location Service", "Location service stopped");
        super.onDestroy();
    }

    /**
     * Inner class tied to the service instance that created it, so its callbacks use that
     * instance's mStarted flag and preference helpers.
     */
    public class LocationAwareInstance extends LocationAware {

        /**
         * Uses the starting activity as context, so start() must have set sAbstractActivity first.
         */
        public LocationAwareInstance() {
            super(sAbstractActivity);
        }

        @Override
        public void onLocationChanged(final Location location) {
            if (location != null) {
                try {
                    Utils.sCurrentLocation = location;
                    // The distance is measured against the stored previous fix, and
                    // setLastLocation runs only afterwards. Swapping the two steps would make
                    // every added distance zero. With no stored fix (latitude 0 and longitude 0),
                    // no distance is added.
                    if (sInProgress && ValroTixLocationService.this.hasLastLocation()) {
                        addToDistance(sAbstractActivity, location.distanceTo(ValroTixLocationService.this.getLastLocation()));
                    }
                    // While the check is on, the device's own GeoFire entry follows every reading,
                    // and the bridge queries turn those moves into onKeyEntered and onKeyMoved.
                    if (sVehicleCheckInProgress) {
                        sGeoFire.setLocation("you", new GeoLocation(location.getLatitude(), location.getLongitude()), new GeoFire.CompletionListener() {
                            @Override
                            public void onComplete(String key, DatabaseError error) {
                                if (error != null) {
                                    CLog.d("permissions", error.getMessage());
                                } else {
                                    CLog.d("permission", "granted");
                                }
                            }
                        });
                    }
                    // Each reading is reported and then stored as the base for the next distance
                    // step.
                    ValroTixLocationService.this.updateTripLocation(location);
                    ValroTixLocationService.this.setLastLocation(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Connection failures and suspensions are ignored; nothing here retries.
         */
        @Override
        public void onConnectionFailed(ConnectionResult arg0) {

        }

        @Override
        public void onConnected(Bundle arg0) {
            // Runs both as the client's callback and from update(); mStarted makes sure
            // startUpdates is called once per service instance.
            if (!ValroTixLocationService.this.mStarted) {
                ValroTixLocationService.this.mStarted = true;
                startUpdates();


            }
            try {
                // getLocation may return null, in which case nothing is recorded apart from
                // setting Utils.sCurrentLocation to null.
                Location location = getLocation();
                Utils.sCurrentLocation = location;
                if (location != null) {

                    if (sInProgress && ValroTixLocationService.this.hasLastLocation()) {
                        addToDistance(sAbstractActivity, location.distanceTo(ValroTixLocationService.this.getLastLocation()));
                    }
                    // Utils.sCurrentLocation was just set to this non-null reading, so after a
                    // bridge entry a reading is written to GeoFire only if it lies more than 50 m
                    // from the stored previous one; before any entry every reading is written.
                    // Example: after an entry, a reading 30 m from the stored one is not written.
                    if (sLocationEntered == null || (Utils.sCurrentLocation != null & location.distanceTo(ValroTixLocationService.this.getLastLocation()) > 50.0F)) {
                        if (sVehicleCheckInProgress) {
                            sGeoFire.setLocation("you", new GeoLocation(location.getLatitude(), location.getLongitude()), new GeoFire.CompletionListener() {
                                @Override
                                public void onComplete(String key, DatabaseError error) {
                                    if (error != null) {
                                        CLog.d("permissions", error.getMessage());
                                    } else {
                                        CLog.d("permissions", "granted");
                                    }
                                }
                            });
                        }
                    }
                    ValroTixLocationService.this.updateTripLocation(location);
                    ValroTixLocationService.this.setLastLocation(location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionSuspended(int arg0) {

        }

    }

    /**
     * commit writes synchronously, so getLastLocation sees this value on the next reading. The
     * coordinates are kept as strings because SharedPreferences has no double type.
     */
    private void setLastLocation(Location location) {

        SharedPreferences sharedPreference = getSharedPreferences("SHARED_PREFERENCE_MAIN_" + getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.commit();
    }

    /**
     * Builds a Location from the stored strings; when nothing is stored both default to "0", which
     * gives the point at latitude 0, longitude 0.
     */
    private Location getLastLocation() {

        SharedPreferences sharedPreference = getSharedPreferences("SHARED_PREFERENCE_MAIN_" + this.getPackageName(), Context.MODE_PRIVATE);

        Location location = new Location("Last Location");
        location.setLatitude(Double.parseDouble(sharedPreference.getString("latitude", "0")));
        location.setLongitude(Double.parseDouble(sharedPreference.getString("longitude", "0")));

        return location;
    }

    /**
     * Treats the point 0,0 as "no stored reading", which is what resetLocation writes; any other
     * stored coordinate counts.
     */
    private boolean hasLastLocation() {
        Location last = getLastLocation();
        return last.getLatitude() != 0 || last.getLongitude() != 0;
    }

    /**
     * Update the distance between two coordinates
     *
     * @param context
     * @param distance
     */
    public static void addToDistance(AbstractActivity context, float distance) {
        // Example: a step of 12.5 m has the string form "12.5", which passes the filter unchanged,
        // so a stored total of 100.0 becomes 112.5.
        SharedPreferences sharedPreference = context.getSharedPreferences("SHARED_PREFERENCE_MAIN_" + context.getPackageName(), Context.MODE_PRIVATE);
        if (sharedPreference != null) {
            float finalDistance = Float.parseFloat(String.valueOf(distance).replaceAll(ONLY_NUMBERS_REGEX, ""));
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putFloat(TOTAL_DISTANCE, getTotalDistance(context) + finalDistance);
            editor.commit();
        }
    }

    /**
     * ReSet the distance between two coordinates
     *
     * @param context
     */
    public static void resetDistance(AbstractActivity context) {
        SharedPreferences sharedPreference = context.getSharedPreferences("SHARED_PREFERENCE_MAIN_" + context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        // Only the total is cleared; the stored last position stays, so the next reading still
        // adds its distance from it unless resetLocation also runs.
        editor.putFloat(TOTAL_DISTANCE, 0);
        editor.commit();
    }

    /**
     * Reset the Location Coordinates los & lat value to 0
     *
     * @param context
     */
    public static void resetLocation(AbstractActivity context) {
        SharedPreferences sharedPreference = context.getSharedPreferences("SHARED_PREFERENCE_MAIN_" + context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        // Writing "0" for both makes hasLastLocation false, so the first reading afterwards adds
        // no distance and becomes the new base.
        editor.putString("latitude", "0");
        editor.putString("longitude", "0");
        editor.commit();
    }

    /**
     * get the total distance between coordinates
     *
     * @param context
     * @return
     */
    public static float getTotalDistance(AbstractActivity context) {
        SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCE_MAIN_" + context.getPackageName(), Context.MODE_PRIVATE);
        if (pref != null) {
            // The string round trip returns the same float; with no saved total the result is 0.
            String distance = String.valueOf(pref.getFloat(TOTAL_DISTANCE, 0));
            return Float.parseFloat(distance);
        } else {
            return 0;
        }
    }

    /**
     * Working copy of the counter kept in the updateTripLocation preferences; updateTripLocation
     * reloads it from there on each reading.
     */
    private int mCount;
    /**
     * Set by onConnected the first time it runs, so startUpdates is called only once for this
     * instance.
     */
    private boolean mStarted;

    /**
     * Counter value at which a reading is reported before the counter wraps to 0.
     */
    private static final int MAX_COUNT = 6;

    /**
     * Update trip details
     */
    private void updateTripLocation(Location location) {
        // These strings are what startVehicleCheckUp and initiateGeoFire read, so a reading must
        // arrive before the check can start.
        sLatitude = "" + location.getLatitude();
        sLongitude = "" + location.getLongitude();
        // A height of 0 means the check was never started, so the geofence is not touched.
        if(sVehicleHeight != 0){
            if (sContext != null) {
                updateGeoFence(sLatitude, sLongitude, sContext);
            }
        }


        SharedPreferences sh = getSharedPreferences("updateTripLocation", MODE_PRIVATE);
        mCount = sh.getInt("count", 0);


        // Reports happen at counts 0 and 6. Trace after init: reading 1 sees 0 and is sent,
        // readings 2 to 6 see 1 to 5 and are skipped, reading 7 sees 6, is sent and wraps the
        // counter to 0, and reading 8 sees 0 and is sent too; from then on two sends follow every
        // five skipped readings.
        if (mCount == MAX_COUNT || mCount == 0) {
            if (StringUtil.isNotNullNorEmpty(sTripId)) {
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("trip_id", sTripId);
                    jsonBody.put("latitude", location.getLatitude());
                    jsonBody.put("longitude", location.getLongitude());
                    // getSpeed is in metres per second; Utils.toMilesPerHour converts it for the
                    // request body.
                    jsonBody.put("speed",Utils.toMilesPerHour(location.getSpeed()));
                    Log.d("json", "" + jsonBody);
                    BackendService backendService = new BackendService();
                    backendService.updateUserLocation(jsonBody.toString(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mCount < MAX_COUNT) {
            mCount += 1;
        } else {
            mCount = 0;
        }

        // apply writes in the background, but the in-memory preferences already hold the new count
        // for the next reading.
        SharedPreferences.Editor editor = sh.edit();
        editor.putInt("count", mCount);
        editor.apply();
    }

    /**
     * Stores the whole list as one Gson JSON string in the default preferences; apply writes
     * asynchronously while getCityArrayList sees the new value at once.
     */
    public static void saveCityArrayList(List<Bridge> list, String key, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();

        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns null when the key was never written, since Gson maps a null string to null; the
     * callers here check for that.
     */
    public static List<Bridge> getCityArrayList(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<Bridge>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Decides whether the bridge queries must be rebuilt. With the check off, it retries the
     * database and GeoFire setup. With the check on, it keeps the queries while the first cached
     * bridge still matches the position at two decimal places and otherwise reads the database
     * again; with no query yet, it forces a rebuild.
     */
    public static void updateGeoFence(String latitude, String longitude, final Context context) {
        sLatitude = latitude;
        sLongitude = longitude;

        if (!sVehicleCheckInProgress) {
            connectToDataBase(context);
            if (getBridgesList(context)) {
                initiateGeoFire();
            }
        } else {
            sCityArrayList = getCityArrayList("city", context);
            if (sGeoQuery != null && sCityArrayList != null) {
                if (Utils.getTwoDecimalPlacesOnly(sCityArrayList.get(0).latitude).equals(Utils.getTwoDecimalPlacesOnly(sLatitude)) && Utils.getTwoDecimalPlacesOnly(sCityArrayList.get(0).longitude).equals(Utils.getTwoDecimalPlacesOnly(sLongitude))) {
                    sIsSameCityList = true;
                } else {
                    // A successful read replaces the cache and detaches the old listeners; an
                    // empty read sets sVehicleCheckInProgress false, which also skips the rebuild
                    // below.
                    if (getBridgesList(context)) {
                        sIsSameCityList = false;
                    } else {
                        sIsSameCityList = true;
                    }
                }
            } else if (sGeoQuery == null) {
                sIsSameCityList = false;
            }
        }
        // The rebuild replaces sGeoQueries with one query of radius 0.15 km, that is 150 m, around
        // each cached bridge, all watching this device's GeoFire node.
        if (sVehicleCheckInProgress && !sIsSameCityList) {
            GeoLocation geoLocation;
            sCityArrayList = getCityArrayList("city", context);
            sGeoQueries.clear();
            for (int i = 0; i < sCityArrayList.size(); i++) {
                double lat = Double.parseDouble(sCityArrayList.get(i).latitude);
                double lng = Double.parseDouble(sCityArrayList.get(i).longitude);
                geoLocation = new GeoLocation(lat, lng);
                sGeoQuery = sGeoFire.queryAtLocation(geoLocation, 0.15f);
                sGeoQueries.add(sGeoQuery);
            }
            // After the loop sGeoQuery is the query for the last cached bridge.
            if (sGeoQuery != null) {
                // Every bridge's query warns through the same listener.
                GeoQueryEventListener listener = new GeoQueryEventListener() {
                    @Override
                    public void onKeyEntered(String key, GeoLocation location) {
                        // The entry position becomes the base for the direction test in
                        // onKeyMoved, and a non-null value stops initiateGeoFire and onConnected's
                        // filter from writing every reading.
                        sLocationEntered = location;

                        // The alert needs a current activity that is not finishing, and it is
                        // shown on that activity's UI thread.
                        if (ValroTixApplication.getCurrentActivity() != null && !ValroTixApplication.getCurrentActivity().isFinishing()) {
                            ValroTixApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showAlert(ValroTixApplication.getCurrentActivity(), ValroTixApplication.getCurrentActivity().getString(R.string.warning_title), ValroTixApplication.getCurrentActivity().getString(R.string.low_bridge_msg), ValroTixApplication.getCurrentActivity().getString(R.string.ok), "", "", true, null);
                                }
                            });
                        }
                        if (ValroTixApplication.getContext() != null) {
                            sVoiceMessage = ValroTixApplication.getContext().getString(R.string.low_bridge_voice_msg);
                            if (sTextToSpeech != null) {
                                // The previous engine is shut down before a new one is made; the
                                // new engine calls onInit on a fresh service object, which speaks
                                // the static sVoiceMessage.
                                sTextToSpeech.shutdown();
                            }
                            sTextToSpeech = new TextToSpeech(ValroTixApplication.getContext(), new ValroTixLocationService());
                            // Before Android O the pattern waits 0 ms and then gives three 1000 ms
                            // pulses with 1000 ms gaps, played once because of -1; on O and later
                            // a single 500 ms pulse is used instead.
                            long[] pattern = {0, 1000, 1000, 1000, 1000, 1000};
                            Vibrator vibrator = (Vibrator) ValroTixApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator.hasVibrator()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibrator.vibrate(pattern, -1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onKeyExited(String key) {
                    }

                    @Override
                    public void onKeyMoved(String key, GeoLocation location) {
                        // Fires on the first move inside a query, and later only while latitude
                        // keeps moving the same way as the first move. Example: entry at 40.7100
                        // and a first move to 40.7105 set upward; a later move to 40.7110 warns,
                        // one to 40.7102 does not.
                        if ((sInitiallyMoved != null && location.latitude > sInitiallyMoved.latitude && sIsUpwardDirection) || (sInitiallyMoved == null) || (sInitiallyMoved != null && location.latitude < sInitiallyMoved.latitude && !sIsUpwardDirection)) {

                            if (ValroTixApplication.getCurrentActivity() != null && !ValroTixApplication.getCurrentActivity().isFinishing()) {
                                ValroTixApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showAlert(ValroTixApplication.getCurrentActivity(), ValroTixApplication.getCurrentActivity().getString(R.string.danger_tilte), ValroTixApplication.getCurrentActivity().getString(R.string.low_bridge_msg_danger), ValroTixApplication.getCurrentActivity().getString(R.string.ok), "", "", true, null);
                                    }
                                });
                            }
                            if (ValroTixApplication.getContext() != null) {
                                sVoiceMessage = ValroTixApplication.getContext().getString(R.string.low_bridge_voice_msg_danger);
                                if (sTextToSpeech != null) {
                                    sTextToSpeech.shutdown();
                                }
                                sTextToSpeech = new TextToSpeech(ValroTixApplication.getContext(), new ValroTixLocationService());
                                long[] pattern = {0, 1000, 1000, 1000, 1000, 1000};
                                Vibrator vibrator = (Vibrator) ValroTixApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator.hasVibrator()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(pattern, -1);
                                    }
                                }
                            }
                        }
                        // sInitiallyMoved is set once and then kept; the direction compares it
                        // with the entry position, which GeoFire's onKeyEntered has set before any
                        // move of that key.
                        if (sInitiallyMoved == null) {
                            sInitiallyMoved = location;
                        }
                        if (sInitiallyMoved.latitude > sLocationEntered.latitude) {
                            sIsUpwardDirection = true;
                        } else {
                            sIsUpwardDirection = false;
                        }
                    }

                    @Override
                    public void onGeoQueryReady() {

                    }

                    @Override
                    public void onGeoQueryError(DatabaseError error) {
                        Log.e("error", "" + error);
                    }
                };
                // One listener object serves all queries, so the warnings look the same whichever
                // bridge triggered them.
                for (GeoQuery geoQuery : sGeoQueries) {
                    geoQuery.addGeoQueryEventListener(listener);
                }
            }
        }
    }

    /**
     * Sends the position alone, without trip id, speed or the counter, and drops any exception
     * silently.
     */
    private void updateContactLocation(Location location) {
        try {

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("latitude", location.getLatitude());
            jsonBody.put("longitude", location.getLongitude());
            BackendService backendService = new BackendService();
            backendService.updateUserLocation(jsonBody.toString(), null);

        } catch (Exception e) {
        }
    }

    /**
     * Runs on whatever instance was handed to the TextToSpeech constructor and reads only static
     * state; QUEUE_FLUSH drops anything still queued, so only the latest warning is spoken.
     */
    @Override
    public void onInit(int status) {
        if (sTextToSpeech != null) {
            sTextToSpeech.setLanguage(Locale.US);
            sTextToSpeech.setSpeechRate(0.9f);
            if (ValroTixApplication.getContext() != null) {
                sTextToSpeech.speak(sVoiceMessage, TextToSpeech.QUEUE_FLUSH, null, null);
            }

        }
    }

    /**
     * Binding is not supported; the service is only started and stopped.
     */
    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }
}
