/*
 * Drives the dealer-side screens of the app end to end under Robolectric and then checks what the
 * backend stores. Each test starts from dealer(), which signs in, dismisses the alert on
 * MainActivity and leaves AppDriver.current on that screen. The test then finds, taps and types
 * into views by their id names. Where a screen saves data, the test reads the record back with
 * backendGet, using the access token that sign-in left in AppCredentials. The gesture helpers
 * cover drop-down choices, scanner replies, date pickers, tab taps, fragment swaps and long
 * presses, and each one ends with app.settle() so that the next assertion sees the posted work
 * finished.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrotix.activities.AddDealerActivityActivity;
import com.valrotix.activities.AddEditDealerLocationActivity;
import com.valrotix.activities.DealerActivityPreviewActivity;
import com.valrotix.activities.DealerLocationPinActivity;
import com.valrotix.activities.DirectionMapActivity;
import com.valrotix.activities.EditDealerActivityActivity;
import com.valrotix.activities.GenericWebViewActivity;
import com.valrotix.activities.HomeActivity;
import com.valrotix.activities.HorizontalCalenderActivity;
import com.valrotix.activities.LocationSelectionActivity;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.PickupAndDropoffTimeActivity;
import com.valrotix.activities.TripCreationWidgetActivity;
import com.valrotix.fragments.DealerActivitiesFragment;
import com.valrotix.fragments.DealerLocationsFragment;
import com.valrotix.fragments.ProfileFragment;
import com.valrotix.fragments.TripListFragment;
import com.valrotix.utils.AppCredentials;
import com.valrotix.widgets.CustomVehicleDetailsView;
import com.valrotix.widgets.SegmentedButtonsNew;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;

/** The dealer's screens (tabs for a user without the Driver role) and the screens nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class DealerScreensTest {

    /**
     * Checks the dealer's bottom navigation: the first item's title, the second tab's trip list
     * and segmented filter, and the web page that a trip row opens.
     */
    @Test
    public void dealerTabsShowTheTripListAndATripsPage() throws Exception {
        // dealer() leaves app.current on MainActivity with the alert cancelled, so the navigation
        // views can be looked up.
        AppDriver app = dealer();
        assertEquals("Dashboard", ((TextView) app.find("bottom_navigation_item_title")).getText().toString());
        // Index 1 is the second item view inside the navigation's item container (see tab()).
        tab(app, 1);
        // The list is held before the filter taps so that its adapter count can be read after
        // them.
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        assertEquals("Trip 1001 starts at", ((TextView) app.find("tripNoTextView")).getText().toString());
        app.click("tab2LinearLayout"); // IN PROGRESS: no trip of the dealer is under way
        assertEquals(1, list.getAdapter().getItemCount());
        app.click("tab1LinearLayout");
        // A one-element array lets the lambda count calls, because a lambda may only capture
        // effectively final locals.
        int[] heard = {0};
        ((SegmentedButtonsNew) app.find("segmentedButtonsViewNew")).setListener((position, type) -> heard[0]++);
        // The listener is set after the earlier taps, so only this tap adds to the count.
        app.click("tab2LinearLayout");
        assertEquals(1, heard[0]); // one tap, one call
        // Opening a row moves app.current to the started activity.
        app.click("dealerTripRow");
        assertEquals(GenericWebViewActivity.class, app.current.getClass());
        // The expected URL joins the backend.url system property, the trip detail path and the
        // record id; findWebView searches the new activity's decor view for its web view.
        assertEquals(System.getProperty("backend.url") + "/DD_TripDetail?id=a0T-1001",
                shadowOf(AppDriver.findWebView(app.current.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Runs the trip creation wizard twice from the plus button and checks that each vehicle row
     * becomes its own pending dealer activity.
     */
    @Test
    public void plusButtonWizardSendsOneActivityPerVehicle() throws Exception {
        AppDriver app = dealer();
        Activity main = app.current;
        app.click("plusNavigation");
        assertEquals(TripCreationWidgetActivity.class, app.current.getClass());
        app.click("nextButton"); // no unit chosen: the stage stays
        // The units panel is still visible, which shows that Next was refused without a unit.
        assertEquals(View.VISIBLE, app.find("noOfUnitsTransportLayout").getVisibility());
        // Two units here give the two vehicle rows asserted below.
        app.click("unit2Button");
        app.click("nextButton");
        // "Main" and "Serv" are typed prefixes; pick() takes the first suggestion for each, and
        // the later asserts identify these as DL-1 and DL-2.
        pick(app, "fromAutoComplete", "Main");
        pick(app, "toAutoComplete", "Serv");
        app.click("nextButton"); // date
        app.click("nextButton"); // one vehicle row per unit
        ViewGroup rows = (ViewGroup) app.find("vehicleHolder");
        assertEquals(2, rows.getChildCount());
        CustomVehicleDetailsView first = (CustomVehicleDetailsView) rows.getChildAt(0);
        // scan() sends the VIN back through the activity-result path, and the row fills its
        // details text from it; the assert compares exactly, including the space after the make.
        scan(app, first.findViewById(R.id.scanVin), "3N1AB7AP0KY123456"); // a VIN the catalogue does not have yet
        assertEquals("2019 Nissan ", first.mVehicleDetailsEditText.getText().toString());
        ((CustomVehicleDetailsView) rows.getChildAt(1)).mVehicleDetailsEditText.setText("Blue van, keys at desk");
        // Kept so that its finishing can be checked after Confirm.
        Activity wizard = app.current;
        app.click("nextButton"); // Confirm
        assertTrue(wizard.isFinishing());
        // Three pending entries after two vehicles were added means one already existed, so the
        // new records sit at indexes 1 and 2.
        JsonArray pending = backendGet("v1/dealer/activity/list/pending+complete").getAsJsonObject().getAsJsonArray("pending");
        assertEquals(3, pending.size());
        // a comes from the scanned row and b from the row with typed notes.
        JsonObject a = pending.get(1).getAsJsonObject(), b = pending.get(2).getAsJsonObject();
        assertEquals("3N1AB7AP0KY123456", a.get("vin").getAsString());
        assertEquals("Nissan", a.get("make").getAsString());
        assertTrue(a.has("vehicleId"));
        assertEquals("DL-1", a.get("startId").getAsString());
        assertEquals("DL-2", b.get("endId").getAsString());
        assertEquals("Blue van, keys at desk", b.get("pickNotes").getAsString());
        assertTrue(b.get("activityDate").getAsString().contains("T00:00:00.")); // the picked day (today), local midnight
        app.current = main; // back on the tabs, which show the business-app alert again; a second trip
        // Pausing and resuming MainActivity by hand replays a return to it, which shows the alert
        // again; the alert is cancelled before the next plus tap.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        app.settle();
        ShadowDialog.getLatestDialog().cancel();
        app.click("plusNavigation");
        // One unit gives a single vehicle row, at index 0.
        app.click("unit1Button");
        app.click("nextButton");
        // From and to are swapped compared with the first trip.
        pick(app, "fromAutoComplete", "Serv");
        pick(app, "toAutoComplete", "Main");
        app.click("nextButton");
        app.click("nextButton");
        ((CustomVehicleDetailsView) ((ViewGroup) app.find("vehicleHolder")).getChildAt(0)).mVehicleDetailsEditText.setText("Truck 9");
        app.click("nextButton");
        pending = backendGet("v1/dealer/activity/list/pending+complete").getAsJsonObject().getAsJsonArray("pending");
        // The second trip adds one record to the three, making four, and the newest is at the end.
        assertEquals(4, pending.size());
        assertEquals("Truck 9", pending.get(3).getAsJsonObject().get("pickNotes").getAsString());
    }

    /**
     * Opens the dealer activities list, edits its pending entry on the edit screen and checks the
     * saved record DA-1.
     */
    @Test
    public void dealerActivitiesEditAPendingOne() throws Exception {
        AppDriver app = dealer();
        // show() swaps the fragment into MainActivity's container, so the list appears without tab
        // navigation.
        show(app, new DealerActivitiesFragment());
        assertEquals("Service move", ((TextView) app.find("tripNoTextView")).getText().toString());
        assertEquals("Pick-up: Main lot", ((TextView) app.find("pickupTextView")).getText().toString());
        // In the pending tab a row opens the edit screen; in the complete tab, as the next test
        // shows, it opens the preview screen.
        app.click("activityRow");
        assertEquals(EditDealerActivityActivity.class, app.current.getClass());
        assertEquals("2020 Chevrolet Tahoe", ((TextView) app.find("vehicleNameTextView")).getText().toString());
        scan(app, app.find("scanVin"), "LOT 7"); // not a VIN: goes before the pick-up notes
        assertEquals("LOT 7", ((TextView) app.find("pickUpNotesEditText")).getText().toString());
        // A VIN-shaped scan fills the VIN field, and the saved record then carries the make Ford.
        scan(app, app.find("scanVin"), "1FTFW1E59JFB12345");
        assertEquals("1FTFW1E59JFB12345", ((TextView) app.find("vehicleVinTextView")).getText().toString());
        app.type("dropOffNotesEditText", "Park by bay 3");
        Activity edit = app.current;
        app.click("update");
        assertTrue(edit.isFinishing());
        JsonObject da1 = backendGet("v1/dealer/activity/DA-1").getAsJsonObject();
        assertEquals("1FTFW1E59JFB12345", da1.get("vin").getAsString());
        assertEquals("Ford", da1.get("make").getAsString());
        assertEquals("LOT 7", da1.get("pickNotes").getAsString());
        assertEquals("Park by bay 3", da1.get("dropNotes").getAsString());
        // Updating keeps the status Pending; completion is done on the preview screen.
        assertEquals("Pending", da1.get("status").getAsString());
    }

    /**
     * Switches the activities list to its complete tab, opens the preview, enters a reference and
     * confirms completion of DA-2.
     */
    @Test
    public void dealerActivitiesReviewAndCompleteAnother() throws Exception {
        AppDriver app = dealer();
        show(app, new DealerActivitiesFragment());
        app.click("tab2LinearLayout"); // COMPLETE
        assertEquals("Return", ((TextView) app.find("tripNoTextView")).getText().toString());
        app.click("activityRow");
        assertEquals(DealerActivityPreviewActivity.class, app.current.getClass());
        assertEquals("2019 Toyota Camry", ((TextView) app.find("vehicleNameTextView")).getText().toString());
        app.type("referenceEditText", "RO-77");
        Activity preview = app.current;
        // Complete asks for confirmation; button1 is the platform id of an alert dialog's positive
        // button.
        app.click("complete");
        app.click("button1"); // yes
        assertTrue(preview.isFinishing());
        JsonObject da2 = backendGet("v1/dealer/activity/DA-2").getAsJsonObject();
        assertEquals("RO-77", da2.get("reference").getAsString());
        // Both the typed reference and the status change are written to DA-2.
        assertEquals("Complete", da2.get("status").getAsString());
    }

    /**
     * Opens the add-activity screen directly by intent, builds two vehicle rows and checks the two
     * pending records that Create sends.
     */
    @Test
    public void addDealerActivitiesFromItsIntent() throws Exception {
        AppDriver app = dealer();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), AddDealerActivityActivity.class));
        pick(app, "fromAutoComplete", "Serv");
        pick(app, "toAutoComplete", "Main");
        // Two adds and one remove leave a count of 2, so the screen starts with one row: 1 + 2 - 1
        // = 2.
        app.click("vehicleAddClick");
        app.click("vehicleAddClick");
        app.click("vehicleRemoveClick");
        assertEquals("2", ((TextView) app.find("vehicleCountTextView")).getText().toString());
        ViewGroup rows = (ViewGroup) app.find("vehicleHolder");
        assertEquals(2, rows.getChildCount());
        ((CustomVehicleDetailsView) rows.getChildAt(0)).mVehicleDetailsEditText.setText("4T1B11HK8KU123456");
        ((CustomVehicleDetailsView) rows.getChildAt(1)).mVehicleDetailsEditText.setText("Grey sedan");
        Activity add = app.current;
        app.click("create");
        assertTrue(add.isFinishing());
        // Three pending entries after two vehicles, so the new ones are at indexes 1 and 2 again.
        JsonArray pending = backendGet("v1/dealer/activity/list/pending+complete").getAsJsonObject().getAsJsonArray("pending");
        assertEquals(3, pending.size());
        assertEquals("4T1B11HK8KU123456", pending.get(1).getAsJsonObject().get("vin").getAsString());
        // From was "Serv" and to was "Main", so the start is DL-2 and the end is DL-1, the reverse
        // of the wizard test.
        assertEquals("DL-2", pending.get(1).getAsJsonObject().get("startId").getAsString());
        assertEquals("Grey sedan", pending.get(2).getAsJsonObject().get("pickNotes").getAsString());
        assertEquals("DL-1", pending.get(2).getAsJsonObject().get("endId").getAsString());
    }

    /**
     * Edits the first dealer location's contact, moves its pin on the map screen and checks that
     * both changes reach DL-1.
     */
    @Test
    public void dealerLocationsEditOneAndPinItOnTheMap() throws Exception {
        AppDriver app = dealer();
        // Both location permissions are granted before any screen opens, so no permission request
        // comes up during the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        show(app, new DealerLocationsFragment());
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // The first row is read straight from the RecyclerView's first child view.
        assertEquals("Main lot", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        app.click("editImageView");
        assertEquals(AddEditDealerLocationActivity.class, app.current.getClass());
        assertEquals("Main lot", ((TextView) app.find("destinationNameEditText")).getText().toString());
        assertEquals("Morgan Lee", ((TextView) app.find("contactNameEditText")).getText().toString());
        assertEquals(View.VISIBLE, app.find("map_include").getVisibility());
        app.type("contactNameEditText", "Sam Ortiz");
        Activity form = app.current;
        // Tapping the map preview opens the pin screen.
        app.click("map_include");
        assertEquals(DealerLocationPinActivity.class, app.current.getClass());
        app.click("okButton"); // the tutorial
        View map = app.find("mapFragment");
        // The press lands a quarter of the width and height in from the top-left corner; the last
        // assert checks that the saved latitude moved off 32.7817.
        longPress(app, map, map.getWidth() / 4f, map.getHeight() / 4f);
        Activity pin = app.current;
        app.click("updateButton");
        assertTrue(pin.isFinishing());
        app.current = form; // back on the form, which reloads the location
        // The pause and resume replay the return from the pin screen, so the form picks up the new
        // coordinates before Save.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        app.settle();
        // Save sends the typed contact and the pinned position together.
        app.click("saveButton");
        assertTrue(form.isFinishing());
        JsonObject dl1 = backendGet("v1/dealer/location/DL-1").getAsJsonObject();
        assertEquals("Sam Ortiz", dl1.get("contactName").getAsString());
        assertNotEquals(32.7817, dl1.get("latitude").getAsDouble(), 1e-6); // where the pin was put
    }

    /**
     * Adds a dealer location by typing an address into the place search, and checks that the form
     * splits it into fields that are then saved.
     */
    @Test
    public void dealerLocationsAddOneFromAPlace() throws Exception {
        AppDriver app = dealer();
        show(app, new DealerLocationsFragment());
        app.click("floatingActionButton");
        assertEquals(AddEditDealerLocationActivity.class, app.current.getClass());
        TextView search = (TextView) app.find("place_autocomplete_search_input");
        search.setText("455 Elm St, Dallas, TX 75202, USA");
        // This fires the field's editor action as the keyboard's Done key would, which starts the
        // address lookup.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        app.settle();
        assertEquals("455 Elm St", ((TextView) app.find("addressEditText")).getText().toString());
        assertEquals("Dallas", ((TextView) app.find("cityEditText")).getText().toString());
        assertEquals("75202", ((TextView) app.find("zipEditText")).getText().toString());
        app.type("destinationNameEditText", "Elm St lot");
        Activity form = app.current;
        app.click("saveButton");
        assertTrue(form.isFinishing());
        // Three locations after one add, so the new one is last, at index 2.
        JsonArray locations = backendGet("v1/dealer/location/list").getAsJsonArray();
        assertEquals(3, locations.size());
        assertEquals("Elm St lot", locations.get(2).getAsJsonObject().get("label").getAsString());
        // The state TX is not typed; it comes from the resolved address.
        assertEquals("TX", locations.get(2).getAsJsonObject().get("state").getAsString());
    }

    /**
     * Checks the profile's name and balance lines and that its trips shortcut swaps the fragment
     * shown in MainActivity.
     */
    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        AppDriver app = dealer();
        show(app, new ProfileFragment());
        assertEquals("Morgan", ((TextView) app.find("userNameTextView")).getText().toString());
        // The label and the zero balance sit on two lines in one TextView.
        assertEquals("My Money\n$0.00", ((TextView) app.find("myMoneyTextView")).getText().toString());
        // The shortcut replaces the fragment in fragment_container rather than starting an
        // activity, so the assert reads that container.
        app.click("screen_home_tripClick");
        assertEquals(TripListFragment.class, ((MainActivity) app.current).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass());
    }

    /**
     * Launches the transport planner by intent and walks units, locations, times and the route
     * map, then checks the vehicle rows on the times screen.
     */
    @Test
    public void transportPlannerFromItsIntent() throws Exception {
        AppDriver app = dealer();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Three units chosen here give three of the four vehicle rows asserted at the end.
        app.click("unit3Button");
        app.click("nextButton");
        assertEquals(LocationSelectionActivity.class, app.current.getClass());
        pick(app, "fromAutoComplete", "Main");
        pick(app, "toAutoComplete", "Serv");
        app.click("nextButton");
        assertEquals(PickupAndDropoffTimeActivity.class, app.current.getClass());
        // These are the street addresses of the two picked locations.
        assertEquals("2200 Commerce St", ((TextView) app.find("pickupAddressTextView")).getText().toString());
        assertEquals("310 Industrial Blvd", ((TextView) app.find("dropoffAddressTextView")).getText().toString());
        // the days chosen in the pickers show on their buttons
        app.click("dateButton");
        // Calendar.MARCH is 2, because Calendar months are zero-based, as the date picker expects.
        pickDate(app, 2027, Calendar.MARCH, 5);
        // startsWith is used because the button text goes on past the date.
        assertTrue(((TextView) app.find("dateButton")).getText().toString().startsWith("Mar 5 2027,"));
        app.click("dateButton2");
        pickDate(app, 2027, Calendar.MARCH, 9);
        assertTrue(((TextView) app.find("dateButton2")).getText().toString().startsWith("Mar 9 2027,"));
        Activity times = app.current;
        app.click("nextButton");
        assertEquals(DirectionMapActivity.class, app.current.getClass());
        // Next on the map screen finishes it, which is checked next.
        app.click("nextButton");
        assertTrue(app.current.isFinishing());
        app.current = times; // back on the times screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(times);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(times);
        app.settle();
        // it now asks for the vehicles: one row per unit and the one init adds
        assertEquals(4, ((ViewGroup) app.find("vehicleDetailsLayout")).getChildCount());
    }

    /**
     * Taps the second day cell of the horizontal calendar and checks that the date label shows
     * tomorrow's date.
     */
    @Test
    public void horizontalCalendarShowsTheTappedDate() throws Exception {
        AppDriver app = dealer();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), HorizontalCalenderActivity.class));
        assertEquals(HorizontalCalenderActivity.class, app.current.getClass());
        // The calendar's first child holds one view per day, with today at index 0.
        ViewGroup days = (ViewGroup) ((ViewGroup) app.find("customHorizontal")).getChildAt(0);
        days.getChildAt(1).performClick(); // tomorrow
        app.settle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The pattern ddMMMyyyy formats 5 March 2027 as "05Mar2027" in an English locale.
        assertEquals(new SimpleDateFormat("ddMMMyyyy", Locale.getDefault()).format(tomorrow.getTime()),
                ((TextView) app.find("dateTextView")).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The dealer signed in, the business-app alert put aside by a touch outside it (it stays cancelable). */
    private static AppDriver dealer() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        // After sign-in the driver's current activity must be MainActivity, which the next line
        // asserts.
        app.signedIn("dealer@valrotix.test", "dealer123");
        assertEquals(MainActivity.class, app.current.getClass());
        // cancel() stands in for a touch outside the dialog; settle() then runs the callbacks it
        // posts.
        ShadowDialog.getLatestDialog().cancel();
        app.settle();
        return app;
    }

    /** Sets this day in the date picker on top and taps OK. */
    private static void pickDate(AppDriver app, int year, int month, int day) {
        // The latest dialog must be the one the date button opened; anything else fails this cast
        // with a ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // getButton returns the OK button only because the dialog was already shown by the tap.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    private static void tab(AppDriver app, int index) {
        // The navigation view's second child holds the item views in order, with index 0 being
        // Dashboard.
        ViewGroup items = (ViewGroup) ((ViewGroup) app.find("navigation")).getChildAt(1);
        items.getChildAt(index).performClick();
        app.settle();
    }

    /**
     * Puts the given fragment in MainActivity's container under its class's simple name as the
     * tag, then settles.
     */
    private static void show(AppDriver app, Fragment fragment) {
        ((MainActivity) app.current).replaceFragment(fragment, fragment.getClass().getSimpleName(), true);
        app.settle();
    }

    /** Types into a location field and taps the first suggestion in its drop-down. */
    private static void pick(AppDriver app, String idName, String text) {
        AutoCompleteTextView field = (AutoCompleteTextView) app.find(idName);
        field.requestFocus();
        field.setText(text);
        // Settling lets the adapter's filter finish before the drop-down is shown and read.
        app.settle();
        field.showDropDown();
        // The widget does not expose its list, so the popup is taken from the private mPopup
        // field; performItemClick on row 0 runs the field's item handling as a tap would.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        dropDown.performItemClick(field.getAdapter().getView(0, null, dropDown), 0, 0);
        app.settle();
    }

    /** Taps the scan icon and answers as the scanner does with this VIN. */
    private static void scan(AppDriver app, View scanIcon, String vin) {
        scanIcon.performClick();
        // The scan icon starts an activity for result, and its recorded request is taken so that
        // the reply can be matched to it.
        ShadowActivity.IntentForResult started = shadowOf(app.current).getNextStartedActivityForResult();
        // The same start is also removed from the application's queue of started activities, so
        // later checks of that queue do not see it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // answered here, not started
        shadowOf(app.current).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.pixovinscanner.EXTRA_VIN", vin));
        app.settle();
    }

    private static void longPress(AppDriver app, View view, float x, float y) {
        // Both events share the down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by a second while the touch is held goes past the platform
        // long-press timeout, so the long-press callback runs before the UP event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }

    /** What the backend stand-in holds now, read with the signed-in user's token. */
    private static JsonElement backendGet(String path) throws Exception {
        // The request goes to backend.url under /services/apexrest/; a status of 400 or above
        // makes getInputStream throw, which fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/services/apexrest/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AppCredentials.getInstance().getAccessToken());
        // The whole body is read and decoded as UTF-8 before parsing, so either an object or an
        // array can come back.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
