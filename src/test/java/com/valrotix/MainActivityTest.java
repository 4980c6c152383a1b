/*
 * Drives the app through Robolectric from its launcher activity, MainActivity, and checks start-up
 * routing, sign-in, server choice, token refresh, push registration, the home tab, deep links and
 * sign-out. Each test first calls AppDriver.backend(), which returns the base URL of the backend
 * the app talks to, and then builds an AppDriver whose current field holds the activity in front.
 * The tests read the backend's records back through AppDriver.http, mostly from the /__admin/state
 * snapshot, so an assertion can compare what a screen shows with what the server holds. Helpers at
 * the end walk view trees, read the latest dialog and parse JSON replies.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrotix.activities.AddServerActivity;
import com.valrotix.activities.ItineraryActivity;
import com.valrotix.activities.LoginActivity;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.activities.PayoutDetailActivity;
import com.valrotix.activities.ServerPickerActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.fragments.HomeFragment;
import com.valrotix.fragments.SettingsFragment;
import com.valrotix.fragments.TripListFragment;
import com.valrotix.fragments.payments.PaymentListFragment;
import com.valrotix.utils.AppCredentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Start, sign in, the main tabs and sign out, from the launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Credentials of the driver account that signs in successfully in these tests; the user and
     * pushes helpers look records up by this email.
     */
    private static final String DRIVER = "driver@valrotix.test";
    private static final String PASSWORD = "driver123";

    /**
     * With no saved sign-in, launching MainActivity is expected to leave LoginActivity as
     * app.current.
     */
    @Test
    public void signedOutStartOpensLogin() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class);
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    /**
     * Checks the signed-in start: the four driver tabs, their badges, the location permission flow
     * and the device report that follows a location reading.
     */
    @Test
    public void signedInStartShowsTheDriverTabsAsksForLocationAndSendsTheDevice() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        MainActivity main = (MainActivity) app.signedIn(DRIVER, PASSWORD);
        AHBottomNavigation tabs = main.findViewById(R.id.navigation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getItemsCount(); i++) titles.add(tabs.getItem(i).getTitle(main));
        assertEquals(Arrays.asList("Forms", "Itinerary", "Report", "Activity"), titles);
        assertTrue(shown(main) instanceof HomeFragment);
        // The expected badges come from the backend's counters endpoint in tab order home, trips,
        // money, settings; a zero count shows as an empty badge and any other count as its number,
        // so counters of home 0 and trips 3 expect "" and "3".
        JsonObject counters = json(AppDriver.http("GET", "/services/apexrest/v1/counters", null));
        List<String> badges = new ArrayList<>();
        for (String key : new String[] {"home", "trips", "money", "settings"}) {
            badges.add(counters.get(key).getAsInt() == 0 ? "" : counters.get(key).getAsString());
        }
        assertEquals(badges, texts(views(tabs, R.id.bottom_navigation_notification)));

        // the system's permission dialog: the person allows; location is off, so the app offers the location settings
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The permission request is answered by hand in this order: the permissions are granted on
        // the application shadow, location is switched off, and only then is
        // onRequestPermissionsResult called, so the app sees granted permissions with location
        // disabled and is expected to start the settings request with code 12030.
        assertEquals(204, ask.requestCode);
        assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        ShadowLocationManager location = shadowOf(main.getSystemService(LocationManager.class));
        location.setLocationEnabled(false);
        int[] granted = new int[ask.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(204, ask.requestedPermissions, granted);
        app.settle();
        assertEquals(12030, shadowOf(main).getLastIntentSenderRequest().requestCode);
        // Until a location reading arrives the backend's user record carries no mobile_type, so
        // the device is not reported before location works.
        assertFalse(user(DRIVER).has("mobile_type"));

        // the person turns location on there and comes back; the device's fix goes to the backend
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The reading is queued on the location manager shadow before the settings result is
        // delivered, so the app finds it on return; the backend must then hold these coordinates
        // within 1e-6 and mobile_type Android.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.3314);
        fix.setLongitude(-83.0458);
        fix.setTime(System.currentTimeMillis());
        location.simulateLocation(fix);
        shadowOf(main).callOnActivityResult(12030, Activity.RESULT_OK, null);
        app.settle();
        JsonObject me = user(DRIVER);
        assertEquals(42.3314, me.get("latitude").getAsDouble(), 1e-6);
        assertEquals(-83.0458, me.get("longitude").getAsDouble(), 1e-6);
        assertEquals("Android", me.get("mobile_type").getAsString());

        // Tabs are clicked from last to first so every click changes the selection; starting at
        // index 0 would re-select the HomeFragment already shown and prove nothing for that tab.
        Class<?>[] fragments = {HomeFragment.class, TripListFragment.class, PaymentListFragment.class, SettingsFragment.class};
        for (int i = 3; i >= 0; i--) {
            views(tabs, R.id.bottom_navigation_container).get(i).performClick();
            app.settle();
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    /**
     * Three sign-ins through the login WebView: a wrong password stays on LoginActivity with the
     * failure page, a business account reaches MainActivity only to be sent back, and the driver's
     * sign-in keeps its server, role and tokens.
     */
    @Test
    public void signInRefusesABadPasswordAndABusinessUserThenSavesTheDriversTokens() throws Exception {
        String backend = AppDriver.backend();
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class);
        WebView web = AppDriver.findWebView(app.current.getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        // The expected prefix keeps the doubled slash after the base URL and the default client
        // id; the URL is also the assertion message, so a mismatch prints it.
        assertTrue(page, page.startsWith(backend + "//services/oauth2/authorize?") && page.contains("client_id=valrotix-local-consumer-key"));

        app.signIn(DRIVER, "wrong");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("login attempt has failed"));
        assertTrue(AppCredentials.isNotValid());

        app.signIn("dealer@valrotix.test", "dealer123");
        assertEquals(MainActivity.class, app.current.getClass());
        // The business account gets a dialog on MainActivity; button1, its positive button, leads
        // back to login with no valid credentials left.
        assertEquals(app.current.getString(R.string.login_to_business_app), message());
        app.click("button1");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue(AppCredentials.isNotValid());

        app.signIn(DRIVER, PASSWORD);
        assertEquals(MainActivity.class, app.current.getClass());
        AppCredentials saved = AppCredentials.getInstance();
        // After a good sign-in the saved server is the backend's base URL and the only role is
        // Driver; the driver endpoint then answers with this driver's email.
        assertEquals(backend, saved.serverUrl);
        assertEquals(Arrays.asList("Driver"), saved.roles);
        assertEquals(DRIVER, json(AppDriver.http("GET", "/services/apexrest/v1/driver", null)).get("email").getAsString());
    }

    @Test
    public void hiddenMenuPicksAnotherServerAndResetBringsBackTheListedOnes() throws Exception {
        String backend = AppDriver.backend();
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class);
        LoginActivity login = (LoginActivity) app.current;
        for (int i = 0; i < 4; i++) swipeRight(app.find("env_call_from_login"));
        assertEquals(View.VISIBLE, app.find("menu").getVisibility());
        ServerPickerActivity picker = (ServerPickerActivity) app.click("sf__menu_pick_server");
        assertEquals(Arrays.asList("Local"), serverNames(picker));

        app.click("server_picker_add_connection");
        String loopback = backend.replace("localhost", "127.0.0.1");
        app.type("add_server_serverNameEditText", "Loopback");
        app.type("add_server_serverUrlEditText", loopback);
        app.type("add_server_remoteAccessEditText", "loopback-key");
        app.click("add_server_saveButton");
        app.resume(picker);
        assertEquals(Arrays.asList("Local", "Loopback"), serverNames(picker));
        ListView list = (ListView) app.find("server_picker_serverlist");
        // Row 1 is the new Loopback entry, given the order Local then Loopback asserted just
        // above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        app.click("server_picker_apply");
        assertTrue(picker.isFinishing());

        // After the login screen resumes, its WebView's last URL is expected to point at the
        // picked server with its own client id instead of the default one.
        app.resume(login);
        String page = shadowOf(AppDriver.findWebView(login.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(page, page.startsWith(loopback + "//services/oauth2/authorize?") && page.contains("client_id=loopback-key"));
        app.signIn(DRIVER, PASSWORD);
        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals(loopback, AppCredentials.getInstance().serverUrl);
        assertEquals("loopback-key", AppCredentials.getInstance().clientId);

        // Reset on a fresh picker leaves only the listed Local entry, even while the current
        // sign-in uses Loopback.
        ServerPickerActivity again = app.launch(ServerPickerActivity.class);
        app.click("server_picker_reset");
        assertEquals(Arrays.asList("Local"), serverNames(again));
    }

    /**
     * Saving with fields empty shows one toast per gap in the order name, URL, remote access key,
     * so each click fills one more field and the next toast names the next missing one.
     */
    @Test
    public void addServerAsksForEachFieldAndEditsAndDeletesAServer() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        ServerPickerActivity picker = app.launch(ServerPickerActivity.class);
        AddServerActivity add = (AddServerActivity) app.click("server_picker_add_connection");
        app.click("add_server_saveButton");
        assertEquals(add.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        app.type("add_server_serverNameEditText", "Staging");
        app.click("add_server_saveButton");
        assertEquals(add.getString(R.string.please_enter_url), ShadowToast.getTextOfLatestToast());
        app.type("add_server_serverUrlEditText", "https://localhost:9");
        app.click("add_server_saveButton");
        assertEquals(add.getString(R.string.please_enter_remote_access_key), ShadowToast.getTextOfLatestToast());
        app.type("add_server_remoteAccessEditText", "staging-key");
        app.click("add_server_saveButton");
        assertTrue(add.isFinishing());
        app.resume(picker);
        assertEquals(Arrays.asList("Local", "Staging"), serverNames(picker));

        ListView list = (ListView) app.find("server_picker_serverlist");
        // A long press opens AddServerActivity in edit mode, where the delete button is visible;
        // the listener is called directly with row 0, which is Local.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.settle();
        assertTrue(app.current instanceof AddServerActivity);
        assertEquals(View.VISIBLE, app.find("add_server_delButton").getVisibility());
        app.type("add_server_serverNameEditText", "Local 2");
        app.click("add_server_saveButton");
        app.resume(picker);
        // The renamed server is now listed after Staging, so an edited entry is expected to move
        // to the end of the list.
        assertEquals(Arrays.asList("Staging", "Local 2"), serverNames(picker));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.settle();
        // Long-pressing row 0 again now opens Staging, the first listed entry, and deleting it
        // leaves only Local 2.
        app.click("add_server_delButton");
        app.resume(picker);
        assertEquals(Arrays.asList("Local 2"), serverNames(picker));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndARefusedRefreshAsksToSignInAgain() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        MainActivity main = (MainActivity) app.signedIn(DRIVER, PASSWORD);
        // The first access token is kept so the renewed one can be told apart after the backend
        // expires every access token.
        String first = AppCredentials.getInstance().accessToken;
        AppDriver.http("POST", "/__admin/expire-access-tokens", null);
        AHBottomNavigation tabs = main.findViewById(R.id.navigation);
        // Opening the Itinerary tab with an expired token must make the app refresh it; the stored
        // token changes and the trip list fills.
        views(tabs, R.id.bottom_navigation_container).get(1).performClick();
        app.settle();
        String renewed = AppCredentials.getInstance().accessToken;
        assertNotEquals(first, renewed);
        assertEquals(DRIVER, json(AppDriver.http("GET", "/services/apexrest/v1/driver", null)).get("email").getAsString());
        // The first RecyclerView in the window is taken as the trip list; a count above zero shows
        // the request under the renewed token succeeded.
        androidx.recyclerview.widget.RecyclerView trips = firstOf(main.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        assertTrue(trips.getAdapter().getItemCount() > 0);

        // Revoking the refresh token before expiring access tokens makes the next refresh fail, so
        // opening the Report tab must end in the session-expired dialog, whose OK leads to login
        // with credentials cleared.
        AppDriver.http("GET", "/services/oauth2/revoke?token=" + AppCredentials.getInstance().refreshToken, null);
        AppDriver.http("POST", "/__admin/expire-access-tokens", null);
        views(tabs, R.id.bottom_navigation_container).get(2).performClick();
        app.settle();
        assertEquals(main.getString(R.string.your_session_has_expired_please_relogin), message());
        app.click("button1");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue(AppCredentials.isNotValid());
    }

    /**
     * Registration happens at sign-in; resuming MainActivity again must not add a second record,
     * so the backend holds exactly one push entry for user 003-DRV-1 with the Firebase token, type
     * Android and the id the app keeps as pushRegistrationId.
     */
    @Test
    public void pushTokenIsRegisteredOncePerSignIn() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        MainActivity main = (MainActivity) app.signedIn(DRIVER, PASSWORD);
        app.resume(main);
        List<JsonObject> mine = pushes("003-DRV-1");
        assertEquals(1, mine.size());
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), mine.get(0).get("token").getAsString());
        assertEquals("Android", mine.get(0).get("type").getAsString());
        assertEquals(mine.get(0).get("id").getAsString(), AppCredentials.getInstance().pushRegistrationId);
    }

    @Test
    public void homeTabShowsTheDataTheStatusItsTimerTheCurrentTripAndTheUpdatePrompt() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        MainActivity main = (MainActivity) app.signedIn(DRIVER, PASSWORD);
        JsonObject home = json(AppDriver.http("GET", "/services/apexrest/v1/home", null));
        assertEquals(home.get("weekTrips").getAsString(), text(app, "totalTripsValueTextView"));
        assertEquals(home.get("payDate").getAsString(), text(app, "nextPayDateValueTextView"));
        // Clicking todayTextView is what brings todayEarnings into moneyEarnedValueTextView; no
        // dialog may be open at this point.
        app.click("todayTextView");
        assertEquals(home.get("todayEarnings").getAsString(), text(app, "moneyEarnedValueTextView"));
        assertNull(ShadowDialog.getLatestDialog());

        // One click on the status switch sets the backend status to Priority and the switch's
        // label to the priority title.
        app.click("statusSwitch");
        assertEquals("Priority", user(DRIVER).get("status").getAsString());
        assertEquals(main.getString(R.string.priority_title), text(app, "statusSwitch"));

        // snoozed until a moment ago: the timer makes the driver available again
        String past = java.time.Instant.now().minusSeconds(5).toString().replaceAll("\\.\\d+Z$", ".000Z");
        AppDriver.http("POST", "/__admin/user?email=" + DRIVER, "{\"status\":\"Snoozed\",\"availability_date\":\"" + past + "\"}");
        app.resume(main);
        // The short real-time sleep lets the snooze timer come due before settle runs queued work;
        // without it the status could still read Snoozed.
        Thread.sleep(300);
        app.settle();
        assertEquals("Available", user(DRIVER).get("status").getAsString());

        // Marking trip a0U-1001-1 en route gives the home data a callToAction; after resume the
        // card shows its title and a click starts TripDetailActivity with that id under
        // current_trip_id_key.
        AppDriver.http("GET", "/services/apexrest/v1/trip/a0U-1001-1/action/enroute", null);
        app.resume(main);
        assertEquals(View.VISIBLE, app.find("callToActionRelativeLayout").getVisibility());
        String cta = json(AppDriver.http("GET", "/services/apexrest/v1/home", null)).getAsJsonObject("callToAction").get("title").getAsString();
        assertEquals(cta, ((TextView) shown(main).getView().findViewById(R.id.titleTextView)).getText().toString());
        app.find("callToActionRelativeLayout").performClick();
        Intent detail = nextScreen(main);
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a0U-1001-1", detail.getStringExtra("current_trip_id_key"));

        // A higher androidRecVersion brings the optional update dialog, closed with button2; a
        // higher androidMinVersion brings the required one, whose negative button is not shown.
        AppDriver.http("POST", "/__admin/settings", "{\"androidRecVersion\":\"210\"}");
        app.resume(main);
        assertEquals(main.getString(R.string.update_available), title());
        app.click("button2");
        app.resume(main);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppDriver.http("POST", "/__admin/settings", "{\"androidMinVersion\":\"206\"}");
        app.resume(main);
        assertEquals(main.getString(R.string.update_required), title());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).isShown());
    }

    /**
     * The user type is set to Employee before sign-in, so the home screen shows the employee
     * buttons and hides the trip area; each action is confirmed with button1, shows the reply
     * configured under settings.employeeActions and is closed with button1.
     */
    @Test
    public void employeeAsksForAPlanAndARideshare() throws Exception {
        AppDriver.backend();
        AppDriver.http("POST", "/__admin/user?email=" + DRIVER, "{\"type\":\"Employee\"}");
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, PASSWORD);
        assertEquals(View.VISIBLE, app.find("empbuttons").getVisibility());
        assertEquals(View.GONE, app.find("tripBorderLayout").getVisibility());
        JsonObject answers = json(AppDriver.http("POST", "/__admin/state", null)).getAsJsonObject("settings").getAsJsonObject("employeeActions");
        String[][] cases = {{"empActionA", "plan"}, {"empActionB", "rideshare"}};
        for (String[] c : cases) {
            app.click(c[0]);
            app.click("button1");
            assertEquals(answers.get(c[1]).getAsString(), message());
            app.click("button1");
        }
    }

    @Test
    public void deepLinksOpenTheirTabAndScreen() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, PASSWORD);
        JsonObject state = json(AppDriver.http("POST", "/__admin/state", null));
        String payment = state.getAsJsonArray("payments").get(0).getAsJsonObject().get("id").getAsString();
        String payout = state.getAsJsonArray("payouts").get(0).getAsJsonObject().get("id").getAsString();
        Object[][] cases = {
                {"draiver://home", 0, HomeFragment.class, null, null},
                {"draiver://trip-list", 1, TripListFragment.class, null, null},
                {"draiver://trip-detail/a0U-1001-1", 0, HomeFragment.class, TripDetailActivity.class, null},
                {"draiver://trip-preview/a0U-1002-1", 1, TripListFragment.class, ItineraryActivity.class, null},
                {"draiver://payment-list", 2, PaymentListFragment.class, null, "Current"},
                {"draiver://payment/" + payment, 2, PaymentListFragment.class, PaymentDetailActivity.class, "Current"},
                {"draiver://payout-list", 2, PaymentListFragment.class, null, "Payout"},
                {"draiver://payout/" + payout, 2, PaymentListFragment.class, PayoutDetailActivity.class, "Payout"},
        };
        for (Object[] c : cases) {
            // A fresh MainActivity is built for every link with fromNotifications set, so no case
            // depends on the screen a previous case left.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("deeplink", (String) c[0]).putExtra("fromNotifications", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Idling the main looper runs any posted work before the tab, fragment and next screen
            // are checked.
            shadowOf(Looper.getMainLooper()).idle();
            AHBottomNavigation tabs = main.findViewById(R.id.navigation);
            assertEquals((String) c[0], c[1], tabs.getCurrentItem());
            Fragment shown = shown(main);
            assertEquals((String) c[0], c[2], shown == null ? null : shown.getClass());
            if (c[4] != null) assertEquals(c[4], shown.getArguments().getString("tabType"));
            Intent next = nextScreen(main);
            assertEquals((String) c[0], c[3] == null ? null : ((Class<?>) c[3]).getName(), next == null ? null : next.getComponent().getClassName());
            // A started screen must carry the same deeplink extra on to its activity.
            if (next != null) assertEquals(c[0], next.getStringExtra("deeplink"));
        }
    }

    /**
     * Logout from the Activity tab's menu must finish MainActivity, open login, clear credentials,
     * remove the driver's push record and revoke the refresh token, which the token endpoint then
     * refuses with invalid_grant.
     */
    @Test
    public void signOutUnregistersPushRevokesTheSessionAndOpensLogin() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        MainActivity main = (MainActivity) app.signedIn(DRIVER, PASSWORD);
        assertEquals(1, pushes("003-DRV-1").size());
        // The refresh token is copied before logout because the credentials are cleared
        // afterwards.
        String refresh = AppCredentials.getInstance().refreshToken;
        views(main.findViewById(R.id.navigation), R.id.bottom_navigation_container).get(3).performClick();
        app.settle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.logout));
        app.settle();
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue(main.isFinishing());
        assertTrue(AppCredentials.isNotValid());
        assertEquals(0, pushes("003-DRV-1").size());
        assertTrue(AppDriver.http("POST", "/services/oauth2/token?grant_type=refresh_token&client_id=valrotix-local-consumer-key&refresh_token="
                + refresh, "").contains("invalid_grant"));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject json(String text) {
        // The reply must be a JSON object; getAsJsonObject throws for an array or a primitive.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject user(String email) throws Exception {
        // Reads the whole backend state and returns the user with this email; an unknown email
        // fails the test instead of returning null.
        for (JsonElement u : json(AppDriver.http("POST", "/__admin/state", null)).getAsJsonArray("users")) {
            if (email.equals(u.getAsJsonObject().get("email").getAsString())) return u.getAsJsonObject();
        }
        throw new AssertionError("no user " + email);
    }

    private static List<JsonObject> pushes(String userId) throws Exception {
        List<JsonObject> mine = new ArrayList<>();
        // Push records sit under _pushes; a state without that key counts as no pushes, so the
        // result is an empty list rather than an error.
        JsonArray all = json(AppDriver.http("POST", "/__admin/state", null)).getAsJsonArray("_pushes");
        for (JsonElement p : all == null ? new JsonArray() : all) {
            if (userId.equals(p.getAsJsonObject().get("user").getAsString())) mine.add(p.getAsJsonObject());
        }
        return mine;
    }

    private static Fragment shown(FragmentActivity activity) {
        // The fragment now in fragment_container, or null when none is attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private static String message() {
        // Message text of the most recent dialog; with no dialog shown yet it throws a
        // NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The next screen of this app that the activity started (system screens such as the permission dialog left out). */
    private static Intent nextScreen(Activity activity) {
        // Each getNextStartedActivity call removes one queued intent, so intents without a
        // component, such as implicit system requests, are skipped and dropped; null means no
        // explicit intent was queued.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    private static String title() {
        // Looks for the AppCompat alert title first and falls back to the framework's alertTitle
        // id, so dialogs from either library are read.
        TextView t = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        if (t == null) t = ShadowDialog.getLatestDialog().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("alertTitle", "id", "android"));
        return t.getText().toString();
    }

    private static List<View> views(View root, int id) {
        // Depth-first search collecting every view with this id, root included, in child order;
        // the badge and tab-click lookups rely on that order matching the tab order.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static <T> T firstOf(View root, Class<T> type) {
        // Depth-first, the first view of this type wins; null when none is found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static List<String> texts(List<View> views) {
        List<String> texts = new ArrayList<>();
        // Each view is cast to TextView, so a non-text view throws ClassCastException.
        for (View v : views) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static List<String> serverNames(ServerPickerActivity picker) {
        ListView list = picker.findViewById(R.id.server_picker_serverlist);
        List<String> names = new ArrayList<>();
        // Names come in adapter order, the order the picker lists its servers.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((com.valrotix.models.Server) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** A quick left-to-right fling across the view. */
    private static void swipeRight(View v) {
        // All three events share the down time t; x goes 10, 150, 300 at 0, 10 and 20 ms along y
        // 20, a 290-pixel move in 20 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 20, 0));
    }
}
