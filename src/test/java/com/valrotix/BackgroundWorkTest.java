/*
 * Exercises the app's background paths under Robolectric. FCM messages are fed straight into the
 * messaging service. The location service reports positions, sums distance and raises the
 * low-bridge dialog, and the alarm receiver posts the end-of-trip notification. Each test first
 * sets up the backend, and most sign a driver in through AppDriver. Where location matters,
 * locationReady grants the location permissions and enables GPS before any screen starts. Pushes
 * and simulated fixes take effect only after the main looper is idled, so a settle or idle follows
 * each step. Results are read back from shadows (dialogs, posted notifications, started and
 * stopped services) and from the backend's driver record over HTTP.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.messaging.RemoteMessage;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.SignatureActivity;
import com.valrotix.push.AlarmManagerBroadcastReceiver;
import com.valrotix.push.SFDCFcmListenerService;
import com.valrotix.services.ValroTixLocationService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Push messages, trip tracking with the low-bridge warning, and the end-of-trip reminder. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * The Robolectric application, used as the context for intents, system services and shadows in
     * every test.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void pushHomeBringsEveryScreenBackToTheFirstTab() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        locationReady();
        app.signedIn("driver@valrotix.test", "driver123");
        // MainActivity is built through its full lifecycle with setup and made the driver's
        // current screen before settling.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        app.current = main.get();
        app.settle();
        // Switching to tab 1, pausing main and opening the signature screen on top builds a stack
        // in which the home push has a screen to close and a non-first tab to reset.
        main.get().setCurrentTab(1);
        app.settle();
        main.pause();
        Activity top = app.launch(new Intent(context, SignatureActivity.class));

        // Empty strings keep the notification part, because push leaves it out only for a null
        // title; the type home is what asks for the return home.
        push("home", "", "", "");
        assertTrue(top.isFinishing());
        // Main is resumed by hand, as Android would do once the screen above it finished, and the
        // tab is checked only after that resume and a settle.
        main.resume();
        app.current = main.get();
        app.settle();
        assertFalse(main.get().isFinishing());
        assertEquals(0, ((AHBottomNavigation) main.get().findViewById(R.id.navigation)).getCurrentItem());

        // the home tab itself: switched at once
        main.get().setCurrentTab(2);
        app.settle();
        push("home", "", "", "");
        app.settle();
        assertEquals(0, ((AHBottomNavigation) main.get().findViewById(R.id.navigation)).getCurrentItem());
        // After the home push is handled on the visible main screen, the static flag shared
        // through AbstractActivity reads false again.
        assertFalse(com.valrotix.activities.AbstractActivity.sGoToHome);
    }

    @Test
    public void pushAlertShowsOverTheCurrentScreenAndOthersPostANotificationThatOpensTheDeepLink() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        locationReady();
        app.signedIn("driver@valrotix.test", "driver123");

        // A push of type alert with a notification part shows a dialog over the current screen,
        // titled with the alert string and showing the push body as its message.
        push("alert", "Dispatch", "Gate code is 4411", "");
        assertEquals("Gate code is 4411", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(context.getString(R.string.alert), shadowTitle());
        // button1 is the framework id of an AlertDialog's positive button.
        app.click("button1");

        // a data-only message (no notification part) shows the alert as well
        push("alert", null, null, "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.alert), shadowTitle());
        app.click("button1");

        // A push without a type but with a deeplink is not shown inside the app; it posts exactly
        // one notification carrying the push title and body.
        push("", "Payment approved", "Trip 1001 was paid.", "valrotix://payment-list");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Payment approved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Trip 1001 was paid.", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent targets MainActivity and carries fromNotifications set to true.
        assertTrue(tap.getBooleanExtra("fromNotifications", false));

        // Launching the tap intent follows the payment-list deeplink, and MainActivity opens on
        // tab 2.
        Activity opened = app.launch(tap);
        assertEquals(MainActivity.class, opened.getClass());
        assertEquals(2, ((AHBottomNavigation) opened.findViewById(R.id.navigation)).getCurrentItem());
    }

    @Test
    public void tripTrackingSendsPositionsAddsDistanceWarnsOfLowBridgesAndStopsWithTheTrip() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        LocationManager locationManager = locationReady();
        app.signedIn("driver@valrotix.test", "driver123");
        // the driver starts leg 1 of trip 1001 (what the itinerary's Start does), then the app comes back to its start
        AppDriver.http("GET", "/services/apexrest/v1/trip/a0U-1001-1/action/enroute", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        app.current = main.get();
        app.settle();

        // Starting MainActivity after the leg went en route makes the app start the location
        // service. Robolectric only records that start, so the test takes the intent and runs the
        // service itself.
        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull("location service started", started);
        assertEquals(ValroTixLocationService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as on the first start of a service.
        ServiceController<ValroTixLocationService> service = Robolectric.buildService(ValroTixLocationService.class, started).create().startCommand(0, 1);
        app.settle();

        Location start = CaptureToolsTest.fix(42.3560, -71.0860);
        // The first fix goes through the shadowed GPS provider; after settling, the backend's
        // driver record carries its latitude.
        shadowOf(locationManager).simulateLocation(start);
        app.settle();
        JSONObject driver = new JSONObject(AppDriver.http("GET", "/services/apexrest/v1/driver", null));
        assertEquals(42.3560, driver.getDouble("latitude"), 1e-6);
        // the trip's first fix has no earlier one to measure from: it adds no distance
        float before = ValroTixLocationService.getTotalDistance(main.get());
        // The total distance is checked against 0 with 1 m tolerance and is kept as the baseline
        // for the later comparison.
        assertEquals(0f, before, 1f);

        // a 130-inch vehicle: the 10' bridge at 42.35213,-71.08732, 430 m away, is one to warn of
        ValroTixLocationService.startVehicleCheckUp(130, main.get());
        // The fix is built before it is sent, so the check just below can show that the low-bridge
        // message is not yet on screen; the dialog found after the fix must then come from this
        // position.
        Location at = CaptureToolsTest.fix(42.3521, -71.0873);
        app.settle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing()
                || !context.getString(R.string.low_bridge_msg).equals(((TextView) shown.findViewById(android.R.id.message)).getText().toString()));
        shadowOf(locationManager).simulateLocation(at);
        app.settle();
        assertEquals(context.getString(R.string.low_bridge_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The distance added must equal Location.distanceTo between the two fixes, within 1 m,
        // because the first fix added nothing.
        float expected = start.distanceTo(at);
        assertEquals(expected, ValroTixLocationService.getTotalDistance(main.get()) - before, 1f);

        // the trip ends: the service stops and later positions are no longer followed
        ValroTixLocationService.stop(main.get(), "a0U-1001-1");
        // stop makes the app ask Android to stop the service, which Robolectric only records, so
        // the service is then destroyed by hand to run its teardown.
        assertEquals(ValroTixLocationService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        float atEnd = ValroTixLocationService.getTotalDistance(main.get());
        // A far-away fix after the teardown must leave the total exactly unchanged, with zero
        // tolerance.
        shadowOf(locationManager).simulateLocation(CaptureToolsTest.fix(41.0, -72.0));
        app.settle();
        assertEquals(atEnd, ValroTixLocationService.getTotalDistance(main.get()), 0f);
    }

    @Test
    public void endOfTripReminderPostsItsNotification() throws Exception {
        AppDriver.backend();
        // nothing in the app schedules this alarm: the broadcast arrives as Android delivers it to the receiver
        new AlarmManagerBroadcastReceiver().onReceive(context, new Intent(context, AlarmManagerBroadcastReceiver.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // Exactly one notification is posted, titled with the end-of-trip reminder string, and
        // tapping it opens MainActivity marked as coming from notifications.
        assertEquals(context.getString(R.string.end_trip_reminder), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNotifications", false));
    }

    /** A driver who let the app use the location, with the GPS on. */
    private LocationManager locationReady() {
        // All three location permissions are granted, background location included, and the GPS
        // provider is enabled; the same shadowed manager is returned so tests can feed it fixes.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** An FCM message as Firebase hands it to the app's messaging service; a null title makes it data-only. */
    private void push(String type, String title, String body, String deeplink) {
        // Keys with the gcm.n. prefix are where FCM keeps the notification part inside the data
        // bundle, and gcm.n.e set to 1 marks the message as carrying one.
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        // An empty type or deeplink leaves the key out entirely instead of sending an empty value.
        if (!type.isEmpty()) bundle.putString("type", type);
        if (!deeplink.isEmpty()) bundle.putString("deeplink", deeplink);
        // A fresh messaging service is built and created for each push; the main looper is idled
        // afterwards so dialogs and notifications posted there appear.
        SFDCFcmListenerService service = Robolectric.buildService(SFDCFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shadowTitle() {
        // Reads the title through the shadow of a framework AlertDialog, so the latest dialog must
        // be of that class or the cast throws.
        return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }
}
