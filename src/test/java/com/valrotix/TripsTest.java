/*
 * Drives the app under Robolectric as a signed-in driver through the trip list, an offered trip's
 * preview and the start of a trip, and checks the screen text, dialogs, started activities and
 * services, and the server's trip state afterwards. Each test first calls AppDriver.backend() and
 * signs in, then taps through screens via the shared AppDriver. The tests reset app.current by
 * hand whenever a pushed screen finishes. The helpers below read visible text from the current
 * window or the latest dialog. The backend helper fetches JSON with the app's own token, so a test
 * can change or inspect server state as another device would.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrotix.activities.ItineraryActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.fragments.TripListFragment;
import com.valrotix.models.Trip;
import com.valrotix.models.TripPreview;
import com.valrotix.models.TripPreview$$Parcelable;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.AppCredentials;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The driver's trips: the trip list tab, reviewing an offered trip and starting a trip. A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TripsTest {
    /**
     * JUnit builds a new TripsTest for each test method, so each test gets its own AppDriver; its
     * current field is the activity every helper reads.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void tripListShowsUpcomingAndNewTripsRefreshesAndOpensThem() throws Exception {
        AppDriver.backend();
        app.signedIn("driver@valrotix.test", "driver123");
        // The activity returned here is kept so later steps can point app.current back at it after
        // a pushed screen finishes.
        Activity main = app.clickText("Itinerary");
        assertTrue(shows("Today") && shows("Trip 1001 starts at") && shows("Starts soon"));
        // The second tab holds offered trips, which show an "Expires in" line instead of "Starts
        // soon".
        app.click("tabTxt2");
        assertTrue(shows("Trip 1002 starts at") && shows("Expires in"));

        app.clickText("Trip 1002 starts at");
        assertEquals(ItineraryActivity.class, app.current.getClass());
        assertEquals("Trip 1002", ((TextView) app.find("titleTextView")).getText().toString());
        // its preview, legs mapped, goes into a parcel and comes back whole
        TripPreview preview = ReflectionHelpers.getField(app.current, "mTripPreview");
        Parcel parcel = Parcel.obtain();
        // The Parceler wrapper writes the preview into the parcel.
        Parcels.wrap(preview).writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed because writing leaves the position at the end, and a
        // read from there would find no data.
        parcel.setDataPosition(0);
        TripPreview back = TripPreview$$Parcelable.CREATOR.createFromParcel(parcel).getParcel();
        Trip leg = back.childs.get(0);
        assertEquals(preview.childTripMap.keySet(), back.childTripMap.keySet());
        // assertSame checks identity, not equality: the destination reached through childTripMap
        // must be the very object held in the leg's destinations list after the round trip, not a
        // copy.
        assertSame(leg.destinations.get(0), back.childTripMap.get(leg.id).get(0).first);

        // trip 1001 is started elsewhere: pulling the list down shows it as the current trip, which opens its detail
        app.current = main;
        // The reply is ignored; only the change the enroute call makes on the server matters, as
        // if the trip were started from another device.
        backend("v1/trip/a0T-1001/action/enroute");
        // onRefresh is called on the fragment directly rather than by a swipe gesture.
        refresh(main);
        assertTrue(shows("Current Trip 1001.1"));
        app.clickText("Current Trip 1001.1");
        assertEquals(TripDetailActivity.class, app.current.getClass());
        assertEquals("Trip 1001", ((TextView) app.find("titleTextView")).getText().toString());
    }

    @Test
    public void offeredTripIsAcceptedAfterTheLockRunsOut() throws Exception {
        AppDriver.backend();
        app.signedIn("driver@valrotix.test", "driver123");
        Activity main = app.clickText("Itinerary");
        app.click("tabTxt2");
        app.clickText("Trip 1002 starts at");
        assertTrue(shows("Two sedans from Fort Worth to Dallas.") && shows("Trip 1 of 2") && shows("Ask for Sam at the service desk.")
                && shows("Prairie Auto Group") && shows("Pick up 2019 Toyota Camry"));
        // The label carries a countdown in seconds. For example, "Accept all (12)" matches, while
        // "Accept all (9)" or a label without a number fails.
        assertTrue(text("acceptButton").matches("Accept all \\(1[0-5]\\)"));
        app.click("acceptButton");
        // Tapping while the countdown runs only shows the lock message and accepts nothing.
        assertEquals(app.current.getString(R.string.trip_preview_lock_message), dialogText());
        app.click("button1");

        // Fifteen seconds is at least the largest countdown the regex allows, so the lock has
        // ended and the label loses its number.
        app.waitSeconds(15);
        assertEquals("Accept all", text("acceptButton"));
        app.click("rightArrowAppCompatImageView");
        assertTrue(shows("Trip 2 of 2") && shows("Drop off 2019 Nissan Sentra"));
        app.click("acceptButton");
        assertEquals(app.current.getString(R.string.confirm_accept_trip), dialogText());
        app.click("button1");
        assertTrue(app.current.isFinishing());
        // Index 1 is the second leg, the one accepted from the "Trip 2 of 2" page; Pending on the
        // server means it was accepted.
        assertEquals("Pending", leg(backend("v2/trip/a0T-1002/preview"), 1).get("status").getAsString());

        app.current = main;
        refresh(main);
        assertTrue(shows("Trip 1001 starts at") && shows("Trip 1002 starts at"));
    }

    @Test
    public void rejectCancelAndStartShowTheServersRefusals() throws Exception {
        AppDriver.backend();
        app.signedIn("driver@valrotix.test", "driver123");
        Activity main = app.clickText("Itinerary");
        app.click("tabTxt2");

        // 410: the offer was accepted on another device while this screen was open
        app.clickText("Trip 1002 starts at");
        // Accepting on the server first leaves nothing open, so the reject that follows is refused
        // with a 410.
        backend("v1/trip/a0T-1002/action/accept");
        app.click("rejectButton");
        assertEquals(app.current.getString(R.string.confirm_reject_trip), dialogText());
        app.click("button1");
        // The dialog title and text come from the server's refusal, not from app strings.
        assertEquals("Could not Reject Trip", dialogTitle());
        assertEquals("Trip 1002 is no longer open.", dialogText());
        app.click("button1");
        assertTrue(app.current.isFinishing());

        // 412: the accepted trip is not the next one and starts in two days, too early to start
        app.current = main;
        refresh(main);
        app.clickText("Trip 1002 starts at");
        app.click("startButton");
        // Because trip 1002 is not the driver's next trip, the app first asks for confirmation
        // before it calls the server.
        assertEquals(app.current.getString(R.string.this_trip_isnt_ur_next_schedule), dialogText());
        app.click("button1");
        assertEquals(app.current.getString(R.string.unable_to_start_trip), dialogTitle());
        assertTrue(dialogText().startsWith("It is too early to start this trip"));
        app.click("button1");
        assertTrue(app.current.isFinishing());
        // No service was started, because the server refused the start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        app.current = main;
        app.clickText("Trip 1002 starts at");
        app.click("cancelTripButton");
        assertEquals(app.current.getString(R.string.confirm_cancel_trip), dialogText());
        app.click("button1");
        assertTrue(app.current.isFinishing());
        // Cancel acts on the accepted leg; index 0 is the first leg of trip 1002.
        assertEquals("Canceled", leg(backend("v2/trip/a0T-1002/preview"), 0).get("status").getAsString());
    }

    @Test
    public void startingATripRunsTheLocationServiceAndShowsTheFirstSheet() throws Exception {
        AppDriver.backend();
        app.signedIn("driver@valrotix.test", "driver123");
        app.clickText("Itinerary");
        app.clickText("Trip 1001 starts at");
        android.location.LocationManager locations = app.current.getSystemService(android.location.LocationManager.class);
        // Location is switched off before starting, so the app has to send the person to the
        // location settings screen.
        shadowOf(locations).setLocationEnabled(false);
        app.clickText("I am on my way");
        assertEquals(app.current.getString(R.string.are_you_ready_to_start), dialogTitle());
        assertEquals("Bring a phone charger and your fuel card. Check in with the lead driver at the lot.", dialogText());
        app.click("button1");
        assertEquals("In Progress", leg(backend("v2/trip/a0T-1001/preview"), 0).get("status").getAsString());

        // location is off: the app asks to turn it on and starts the trip once the person has
        app.answerPermissions(true);
        assertEquals(ItineraryActivity.class, app.current.getClass());
        // The settings request is taken from the activities started for a result, so its result
        // can be fed back below.
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(locations).setLocationEnabled(true);
        // Location is enabled before RESULT_OK is delivered, so the app sees location on when it
        // handles the returning result.
        shadowOf(app.current).receiveResult(settings.intent, Activity.RESULT_OK, null);
        app.settle();
        assertEquals(ValroTixLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(TripDetailActivity.class, app.current.getClass());
        assertEquals("Lone Star Motors lot", text("destination"));
        // The notification data is stored under a preference file named by a string resource. Its
        // tripId is the id of the started leg, not of the parent trip.
        assertEquals("a0U-1001-1", app.current.getSharedPreferences(app.current.getString(R.string.trip_data_for_notification), 0)
                .getString("tripId", null));
    }

    /** Pulls the trip list down. */
    private void refresh(Activity main) {
        ((TripListFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("TripListFragment")).onRefresh();
        app.settle();
    }

    private boolean shows(String text) {
        // Searches the whole view tree of the current activity's window, including rows of lists
        // that the tall screen qualifier lets fit.
        return containsText(app.current.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search. A view that is not VISIBLE (INVISIBLE or GONE) stops the search for its
     * whole subtree, so text under a hidden parent never counts. The match is a substring test, so
     * "Trip 1002 starts at" matches a longer row text.
     */
    private static boolean containsText(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (containsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private String text(String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) app.find(id)).getText().toString();
    }

    private static String dialogText() {
        // android.R.id.message is the message view of a platform AlertDialog.
        return dialogView(android.R.id.message);
    }

    private static String dialogTitle() {
        // alertTitle is not a public android.R constant, so its id is looked up by name in the
        // android package at run time.
        return dialogView(RuntimeEnvironment.getApplication().getResources().getIdentifier("alertTitle", "id", "android"));
    }

    private static String dialogView(int id) {
        // The dialog must also still be showing, so a dialog already dismissed by an earlier
        // button1 click is never read by mistake.
        assertTrue("no dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static JsonObject leg(JsonObject preview, int i) {
        // Indexes the preview's childTrips array; an index past its end throws instead of
        // returning null.
        return preview.getAsJsonArray("childTrips").get(i).getAsJsonObject();
    }

    /** A GET on the backend stand-in as the signed-in driver (as another of the driver's devices would). */
    private static JsonObject backend(String path) throws Exception {
        // The base URL comes from the backend.url system property. Without it the string starts
        // with "null" and the URL constructor throws MalformedURLException.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/services/apexrest/" + path).openConnection();
        // The app's current access token is sent, so the server sees the same signed-in driver as
        // the app.
        c.setRequestProperty("Authorization", "Bearer " + AppCredentials.getInstance().getAccessToken());
        // HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so a refused call
        // fails the test instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            // The whole body is decoded as UTF-8. getAsJsonObject throws if the reply is a JSON
            // array or a plain value.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
