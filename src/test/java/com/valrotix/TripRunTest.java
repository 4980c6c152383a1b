package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valrotix.activities.InsuranceActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.activities.TripStatusReportActivity;
import com.valrotix.activities.TripTeamActivity;
import com.valrotix.models.ActionSheet;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J9/J10: a running trip's action sheets worked through in order, then the trip finished and its distance sent for payment. */
@RunWith(RobolectricTestRunner.class)
public class TripRunTest {
    @Test
    public void sheetsInOrderThenFinishSubmitsTheDistance() throws Exception {
        // startTrip1001 leaves the trip screen current with its first sheet in progress, so the
        // counter starts at (1/11) and two completions take it to (3/11).
        AppDriver app = startTrip1001();
        TripDetailActivity trip = (TripDetailActivity) app.current;
        assertEquals("(1/11)", text(trip, R.id.overviewProgressTextView));

        // complete asserts the in-progress sheet's type before tapping, so this run of calls is
        // also the expected sheet order; a reordered backend fails at the first mismatch.
        complete(app, "Location | Travel");
        complete(app, "Pick-Up | Driver");
        assertEquals("(3/11)", text(trip, R.id.overviewProgressTextView));
        complete(app, "Errand | Check-in with Lead");

        // the plate photo: the outside recognition service can't be reached, so the app offers manual entry
        View sheet = holder(app).itemView;
        // The row is taken once and reused for every plate field below; the sheet stays in
        // progress until the "Pick-Up | Vehicle" completion that follows.
        sheet.findViewById(R.id.captureThePlateRelativeLayout).performClick();
        app.settle();
        // takePhoto answers the camera request that the plate tap started; the message asserted
        // next is the app's manual-entry offer.
        takePhoto(app);
        assertEquals(app.current.getString(R.string.plate_process_info), dialogText(android.R.id.message));
        // The positive button dismisses the offer so the plate, state, mileage and fuel fields can
        // be filled by hand.
        app.click("button1");
        ((TextView) sheet.findViewById(R.id.license_plate)).setText("KZT4410");
        sheet.findViewById(R.id.states).performClick();
        app.settle();
        // The state picker is a dialog holding a RecyclerView. Only laid-out rows exist as views,
        // so the list is scrolled to TX's index in state_abbreviation before "Texas" is searched
        // by its text.
        View states = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RecyclerView) findClass(states, RecyclerView.class)).scrollToPosition(
                java.util.Arrays.asList(app.current.getResources().getStringArray(R.array.state_abbreviation)).indexOf("TX"));
        app.settle();
        clickText(states, "Texas");
        app.settle();
        ((TextView) sheet.findViewById(R.id.mileage)).setText("41230");
        ((SeekBar) sheet.findViewById(R.id.fuel_guage)).setProgress(6);
        // Completing sends the hand-entered plate, state, mileage and fuel with the sheet; the
        // later GET checks plate_number and mileage.
        complete(app, "Pick-Up | Vehicle");

        complete(app, "Errand | ToDo");
        complete(app, "Location | Travel");
        complete(app, "Drop-Off | Vehicle");
        complete(app, "Errand | Task");
        complete(app, "Drop-Off | Driver");
        complete(app, "Errand | Request Rideshare");
        assertEquals("(11/11)", text(trip, R.id.overviewProgressTextView));
        // At (11/11) one sheet is still in progress; completing it ends the trip and opens the
        // payment screen.
        complete(app, "Location | Travel");

        assertEquals(PaymentDetailActivity.class, app.current.getClass());
        assertEquals("Thanks! Add your receipts and submit this payment within 48 hours.", dialogText(android.R.id.message));
        app.click("button1");
        // No count was stored under showRatePopup here, so only the submission message shows; the
        // next test presets the count to get the rating prompt.
        assertEquals(null, dialogText(android.R.id.message)); // first finished trip: no rating prompt
        String leg = api("GET", "v1/trip/a0U-1001-1", null);
        assertTrue(leg, leg.contains("\"status\":\"Complete\""));
        // The same leg resource also carries the sheets' saved data, so a second GET of it checks
        // the values sent with the vehicle sheet.
        String sheets = api("GET", "v1/trip/a0U-1001-1", null);
        assertTrue(sheets, sheets.contains("\"plate_number\":\"KZT4410\"") && sheets.contains("\"mileage\":41230"));
        String payment = api("GET", "v2/payment/PAY-1001-1", null);
        assertTrue(payment, payment.contains("\"actualDistance\":"));
    }

    /** J14/J15: Details → Status → "I Need to Leave Early": the report is sent, and the trip ends as after its last sheet. */
    @Test
    public void leavingEarlyEndsTheTripLikeTheLastSheet() throws Exception {
        AppDriver app = startTrip1001();
        Activity trip = app.current;
        // this is the driver's 6th finished trip: the rating prompt follows the submission message
        trip.getSharedPreferences("showRatePopup", 0).edit().putInt("count", 5).commit();
        app.click("detail");
        Activity team = app.current;
        assertEquals(TripTeamActivity.class, team.getClass());
        clickText(team.getWindow().getDecorView(), "Status");
        // settle returns the screen now in front, here the one the Status row opened.
        Activity report = app.settle();
        assertEquals(TripStatusReportActivity.class, report.getClass());
        ((RecyclerView) report.findViewById(R.id.recyclerView)).scrollToPosition(7);
        // Scrolling to position 7 lays out the "I Need to Leave Early" row so its text can be
        // found and clicked.
        app.settle();
        clickText(report.getWindow().getDecorView(), "I Need to Leave Early");
        app.settle();
        // startsWith, since the message goes on past the emergency-case text.
        assertTrue(dialogText(android.R.id.message).startsWith(report.getString(R.string.this_will_open_emergency_case_with_our_support_team)));
        app.click("button1");
        assertTrue(report.isFinishing());

        // back, as Android goes back: the team screen and then the trip come to the front again
        backTo(team);
        // Bringing the team screen back evidently finishes it, which lets the trip screen come
        // forward next.
        assertTrue(team.isFinishing());
        backTo(trip);
        // backTo only drives lifecycle calls, so the driver's current screen is pointed at the
        // trip by hand before settling.
        app.current = trip;
        app.settle();
        assertEquals(PaymentDetailActivity.class, app.current.getClass());
        assertEquals("Thanks! Add your receipts and submit this payment within 48 hours.", dialogText(android.R.id.message));
        app.click("button1");
        assertEquals(trip.getString(R.string.rating_message), dialogText(android.R.id.message));
        // The preset 5 became 6 when this trip ended, which is the count that brings the rating
        // prompt.
        assertEquals(6, trip.getSharedPreferences("showRatePopup", 0).getInt("count", 0));
        assertTrue(api("GET", "v1/trip/a0U-1001-1", null).contains("\"status\":\"Complete\""));
        assertTrue(api("GET", "v2/payment/PAY-1001-1", null).contains("\"actualDistance\":"));
    }

    /** J14/J16: the trip team from the trip's Details: requestor, drivers, Expenses and the proof of insurance. */
    @Test
    public void teamShowsRequestorAndDriversAndOpensExpensesAndInsurance() throws Exception {
        // No trip is started here: after sign-in the trip screen is opened straight from its id,
        // so the sheets' progress plays no part.
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn("driver@valrotix.test", "driver123");
        app.launch(new Intent(app.current, TripDetailActivity.class).putExtra(TripDetailActivity.CURRENT_TRIP_ID_KEY, "a0U-1001-1"));
        Activity team = app.click("detail");
        assertEquals(TripTeamActivity.class, team.getClass());
        View screen = team.getWindow().getDecorView();
        // Each text only has to exist somewhere in the screen's view tree; the failure message
        // names the missing one.
        for (String shown : new String[] {"Expenses", "Status", "Help", "Keys are at the front desk.", "Morgan Lee", "Lone Star Motors"}) {
            assertTrue(shown, findText(screen, shown) != null);
        }
        RecyclerView rows = team.findViewById(R.id.recyclerView);
        // Scrolling to the last row lays it out so "Jordan Hale" becomes findable. The list goes
        // back to row 0 before the insurance tap.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        app.settle();
        assertTrue(findText(screen, "Jordan Hale") != null);
        rows.scrollToPosition(0);
        app.settle();
        screen.findViewById(R.id.insuranceClick).performClick();
        Activity insurance = app.settle();
        assertEquals(InsuranceActivity.class, insurance.getClass());
        // The policy number is the policy_number string filled with "1001.1".
        assertTrue(findText(insurance.getWindow().getDecorView(), team.getString(R.string.policy_number, "1001.1")) != null);

        // The insurance screen is now in front; current is reset to the team screen so settle
        // reports what the Expenses tap opens.
        app.current = team;
        clickText(screen, "Expenses");
        assertEquals(PaymentDetailActivity.class, app.settle().getClass());
    }

    // ---------------------------------------------------------------- the way there and the person's hands

    /** Signs in, opens trip 1001 from the trip list and starts it ("I am on my way", Yes): the trip's sheets show. */
    static AppDriver startTrip1001() throws Exception {
        AppDriver.backend();
        // Granting these up front lets location, camera and storage use go ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = new AppDriver();
        app.signedIn("driver@valrotix.test", "driver123");
        ((AHBottomNavigation) app.find("navigation")).setCurrentItem(1);
        app.settle();
        clickText(app.current.getWindow().getDecorView(), "Trip 1001 starts at");
        app.settle();
        clickText(app.current.getWindow().getDecorView(), "I am on my way");
        app.settle();
        // This positive button is the "Yes" that confirms starting the trip.
        app.click("button1");
        assertEquals(TripDetailActivity.class, app.current.getClass());
        return app;
    }

    /** Android's part when the screen on top closes: the one under it is restarted and resumed (it was stopped when it started the other). */
    static void backTo(Activity a) {
        // The activity is paused and stopped first because a restart follows only a stop.
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        i.callActivityOnResume(a);
    }

    /**
     * The row is found by the sheet's index used as its adapter position.
     * findViewHolderForAdapterPosition gives null when that row is not laid out, so callers need
     * it on screen.
     */
    static RecyclerView.ViewHolder holder(AppDriver app) {
        TripDetailActivity t = (TripDetailActivity) app.current;
        ActionSheet sheet = Utils.filterInProgressSheet(t.mActionSheets);
        return t.mRecyclerView.findViewHolderForAdapterPosition(sheet.index);
    }

    /** Taps the in-progress sheet's status button and confirms what the app asks; the sheet must be of this type. */
    static void complete(AppDriver app, String type) {
        TripDetailActivity t = (TripDetailActivity) app.current;
        ActionSheet sheet = Utils.filterInProgressSheet(t.mActionSheets);
        assertEquals(type, sheet.type);
        holder(app).itemView.findViewById(R.id.status_button).performClick();
        app.settle();
        // Confirms at most three dialogs in a row. It stops once the trip screen is no longer
        // current, no dialog shows, or the dialog has no positive button, so a message-only dialog
        // is left open for the caller.
        for (int i = 0; i < 3; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(app.current instanceof TripDetailActivity) || d == null || !d.isShowing() || d.findViewById(android.R.id.button1) == null) break;
            app.click("button1");
        }
    }

    /** The camera app's part: writes a JPEG where the app asked and hands back RESULT_OK to the screen that asked. */
    static void takePhoto(AppDriver app) throws Exception {
        // Each call takes the next recorded request, so this is the camera intent the last tap
        // started.
        Intent camera = shadowOf(app.current).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        // the file behind the app's FileProvider uri (res/xml/file_paths.xml: "pictures" and "files")
        String name = out.getPathSegments().get(0), rest = out.getPath().substring(name.length() + 2);
        // The uri's first segment picks the root and the rest is the file name: for
        // "/pictures/a.jpg", name is "pictures" and rest "a.jpg" (length + 2 skips both slashes),
        // giving Pictures/a.jpg under the external files dir. Any other root resolves under
        // getFilesDir.
        java.io.File file = new java.io.File(name.equals("pictures")
                ? new java.io.File(app.current.getExternalFilesDir(null), "Pictures") : app.current.getFilesDir(), rest);
        try (OutputStream o = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The data intent is null, as a camera that wrote to EXTRA_OUTPUT may send; the JPEG on
        // disk is its only output.
        shadowOf(app.current).receiveResult(camera, Activity.RESULT_OK, null);
        app.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when no dialog exists, the latest one is dismissed, or the id is not a TextView;
     * tests use null to assert that no prompt showed.
     */
    static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Throws AssertionError when nothing matches; afterwards it climbs to the nearest ancestor
     * with a click listener, since lists often listen on the row rather than its text.
     */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // If no ancestor listens, the climb ends at the root, which is clicked anyway.
        v.performClick();
    }

    /**
     * Depth-first with the root included, returning the first match in child order, or null.
     */
    static View findClass(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findClass(((ViewGroup) v).getChildAt(i), c);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View findText(View v, String text) {
        return AppDriver.findText(v, text);
    }

    /** What the backend stand-in now holds, asked as the signed-in driver. */
    static String api(String method, String path, String body) throws Exception {
        // Paths are relative to /services/apexrest/; the response body comes back as a string for
        // substring checks.
        return AppDriver.http(method, "/services/apexrest/" + path, body);
    }
}
