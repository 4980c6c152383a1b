package com.valrotix;

import static com.valrotix.TripRunTest.api;
import static com.valrotix.TripRunTest.complete;
import static com.valrotix.TripRunTest.dialogText;
import static com.valrotix.TripRunTest.holder;
import static com.valrotix.TripRunTest.startTrip1001;
import static com.valrotix.TripRunTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import android.view.View;

import com.valrotix.activities.BarcodeScannerActivity;
import com.valrotix.activities.CurrentLocationPinActivity;
import com.valrotix.activities.CustomVinKeyBoard;
import com.valrotix.activities.DamageDetailsActivity;
import com.valrotix.activities.SignatureActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.widgets.ASActionWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the sheet-specific parts of a running trip's action sheets, each sent to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripSheetsTest {
    private static final String LEG = "v1/trip/a0U-1001-1";

    /** Errand | Task: the barcode from the scanner's result, the required photo uploaded, then the tasks' barcodes and status sent. */
    @Test
    public void taskSheetTakesBarcodeAndPhotoThenSendsTheTasks() throws Exception {
        AppDriver app = at("AS-1001-08");
        ViewGroup rows = holder(app).itemView.findViewById(R.id.itemSectionTableLayout);
        ASActionWidget tag = (ASActionWidget) rows.getChildAt(0), odometer = (ASActionWidget) rows.getChildAt(1);

        // the photo is required: checking without it is refused with the task's message
        ((CheckBox) odometer.findViewById(R.id.checkBox)).setChecked(true);
        app.settle();
        assertEquals("A photo is required", dialogText(android.R.id.message));
        app.click("button1");
        assertFalse(((CheckBox) odometer.findViewById(R.id.checkBox)).isChecked());

        ((CheckBox) tag.findViewById(R.id.checkBox)).setChecked(true);
        app.settle();
        assertEquals("Scan the tag", dialogText(android.R.id.message));
        app.click("button1");
        tag.findViewById(R.id.barcodeScanImageView).performClick();
        answer(app, app.current, BarcodeScannerActivity.class, new Intent().putExtra("barcodeScanValue", "LOT-4471"));
        ((CheckBox) tag.findViewById(R.id.checkBox)).setChecked(true);
        app.settle();
        assertTrue(((CheckBox) tag.findViewById(R.id.checkBox)).isChecked());
        String sheet = part(api("GET", LEG, null), "\"TK-1\"", "TK-2");
        assertTrue(sheet, sheet.contains("\"status\":\"Complete\"") && sheet.contains("\"barcode\":\"LOT-4471\""));

        odometer.findViewById(R.id.cameraImageView).performClick();
        app.settle();
        fromCamera(app);
        takePhoto(app);
        sheet = part(api("GET", LEG, null), "\"TK-2\"", "AS-1001-09");
        assertTrue(sheet, sheet.contains("\"file_path\":\"https://") && sheet.contains("\"thumb_path\":\"https://"));
        ((CheckBox) odometer.findViewById(R.id.checkBox)).setChecked(true);
        app.settle();
        assertTrue(((CheckBox) odometer.findViewById(R.id.checkBox)).isChecked());
        assertTrue(sheet, part(api("GET", LEG, null), "\"TK-2\"", "AS-1001-09").contains("\"status\":\"Complete\""));

        complete(app, "Errand | Task");
        sheet = part(api("GET", LEG, null), "\"id\":\"AS-1001-08\"", "AS-1001-09");
        assertTrue(sheet, sheet.startsWith("\"id\":\"AS-1001-08\",\"type\":\"Errand | Task\",\"status\":\"Complete\"") && sheet.contains("\"barcode\":\"LOT-4471\""));
    }

    /** Pick-Up | Vehicle: a VIN typed on the keypad changes the vehicle here and on the drop-off; a damage photo is sent with its details. */
    @Test
    public void pickUpVehicleTakesTheKeypadVinAndADamagePhoto() throws Exception {
        AppDriver app = at("AS-1001-04");
        TripDetailActivity trip = (TripDetailActivity) app.current;
        View sheet = holder(app).itemView;
        sheet.findViewById(R.id.scan_vin).performClick();
        answer(app, trip, CustomVinKeyBoard.class, new Intent().putExtra("com.pixovinscanner.EXTRA_VIN", "1GNSKCKC5LR123456").putExtra("fromKeyboard", true));
        assertTrue(dialogText(android.R.id.message).contains("1GNSKCKC5LR123456"));
        app.click("button1");
        String sheets = api("GET", LEG, null);
        assertTrue(sheets, part(sheets, "\"id\":\"AS-1001-04\"", "AS-1001-05").contains("\"vin\":\"1GNSKCKC5LR123456\""));
        assertTrue(sheets, part(sheets, "\"id\":\"AS-1001-07\"", "AS-1001-08").contains("\"vin\":\"1GNSKCKC5LR123456\""));
        assertEquals("Chevrolet", trip.mActionSheets.get(6).data.vehicle.make);

        sheet = holder(app).itemView;
        sheet.findViewById(R.id.addPicturesCustomButton).performClick();
        app.settle();
        fromCamera(app);
        takePhoto(app); // the app then asks for the damage's details
        answer(app, trip, DamageDetailsActivity.class, new Intent().putExtra("metadata", "{\"area\":\"Bed\",\"type\":\"Dent\",\"severity\":\"Minor\"}"));
        sheets = part(api("GET", LEG, null), "\"id\":\"AS-1001-04\"", "AS-1001-05");
        assertTrue(sheets, sheets.contains("\"metadata\":\"{\\\"area\\\":\\\"Bed\\\",\\\"type\\\":\\\"Dent\\\",\\\"severity\\\":\\\"Minor\\\"}\""));
        assertEquals("Damage", trip.mActionSheets.get(3).data.assets.get(1).type);
    }

    /** Drop-Off | Vehicle: the signature screen's result (the pad's JPEG and the signer's details) is sent as a Signature asset. */
    @Test
    public void dropOffVehicleSendsTheSignature() throws Exception {
        AppDriver app = at("AS-1001-07");
        TripDetailActivity trip = (TripDetailActivity) app.current;
        holder(app).itemView.findViewById(R.id.linear_signature).performClick();
        android.graphics.Bitmap pad = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        pad.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        answer(app, trip, SignatureActivity.class, new Intent()
                .putExtra("metadata", "{\"name\":\"Dana Cruz\",\"email\":\"dana@lot.test\"}")
                .putExtra("bitmapString", android.util.Base64.encodeToString(jpeg.toByteArray(), android.util.Base64.NO_WRAP)));
        String sheet = part(api("GET", LEG, null), "\"id\":\"AS-1001-07\"", "AS-1001-08");
        assertTrue(sheet, sheet.contains("\"type\":\"Signature\"") && sheet.contains("\"metadata\":\"{\\\"name\\\":\\\"Dana Cruz\\\",\\\"email\\\":\\\"dana@lot.test\\\"}\""));
        assertEquals(trip.getString(R.string.view_signature), ((com.valrotix.widgets.CustomButton) holder(app).itemView.findViewById(R.id.linear_signature)).getText());
    }

    /** Request Rideshare: the pinned spot is the pickup point of the request sent; the button then asks for the ride's status and shows it. */
    @Test
    public void rideshareRequestFromThePinThenItsStatus() throws Exception {
        AppDriver app = at("AS-1001-10");
        TripDetailActivity trip = (TripDetailActivity) app.current;
        holder(app).itemView.findViewById(R.id.requestRideShareButton).performClick();
        answer(app, trip, CurrentLocationPinActivity.class, new Intent().putExtra("latitude", 32.7371).putExtra("longitude", -97.0862));
        String sheet = part(api("GET", LEG, null), "\"id\":\"AS-1001-10\"", "AS-1001-11");
        assertTrue(sheet, sheet.contains("\"integration_id\":\"RS-"));
        View shown = holder(app).itemView;
        assertEquals(trip.getString(R.string.update_status), ((com.valrotix.widgets.CustomButton) shown.findViewById(R.id.requestRideShareButton)).getText());

        shown.findViewById(R.id.requestRideShareButton).performClick();
        app.settle();
        String status = ((android.widget.TextView) holder(app).itemView.findViewById(R.id.ride_share_statusText)).getText().toString();
        assertTrue(status, status.startsWith("A driver accepted your ride. Arriving in "));
        String ride = api("GET", "v1/rideshare/" + trip.mActionSheets.get(9).data.integration_id, null);
        assertTrue(ride, ride.contains("\"startLat\":32.7371") && ride.contains("\"startLon\":-97.0862") && ride.contains("\"endLat\":32.7817"));
        assertTrue(ride, ride.contains("\"message\":\"" + status + "\"")); // a second look at once: the ride has not moved on

        // the destination's name is the link to change it; a second ride while this one comes is refused, as the backend says
        android.widget.TextView change = holder(app).itemView.findViewById(R.id.changeDestinationTextView);
        android.text.Spanned text = (android.text.Spanned) change.getText();
        android.text.style.ClickableSpan link = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0];
        assertEquals("Lone Star Motors lot", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(change);
        app.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        answer(app, trip, CurrentLocationPinActivity.class, new Intent().putExtra("latitude", 32.7371).putExtra("longitude", -97.0862));
        assertEquals("A rideshare is already on its way for this trip.\nRequest id: " + trip.mActionSheets.get(9).data.integration_id, dialogText(android.R.id.message));
    }

    /** A rideshare asked for without a start is measured from the driver's last sent position. */
    @Test
    public void rideshareWithoutStartComesFromTheDriversLastPosition() throws Exception {
        startTrip1001();
        api("POST", "v1/driver/location", "{\"latitude\":32.7360,\"longitude\":-97.0890}"); // Arlington, 17.7 miles off
        String ride = api("POST", "v1/rideshare", "{\"tripId\":\"a0U-1001-1\",\"endAddress\":\"2200 Commerce St\",\"endLat\":32.7817,\"endLon\":-96.7896}");
        assertTrue(ride, ride.contains("\"eta\":35") && ride.contains("\"fareCost\":\"$33.29\""));
    }

    /** Errand | ToDo: the ticked items go out with the sheet's completion, each with its own status. */
    @Test
    public void todoChecklistSendsEachItemsStatus() throws Exception {
        AppDriver app = at("AS-1001-05");
        CheckBox first = holder(app).itemView.findViewById(R.id.checkbox1);
        first.performClick();
        complete(app, "Errand | ToDo");
        String sheet = part(api("GET", LEG, null), "\"id\":\"AS-1001-05\"", "AS-1001-06");
        assertTrue(sheet, sheet.contains("\"status\":\"Complete\"") && sheet.contains("\"id\":\"TD-1\",\"title\":\"Sign the release form\",\"description\":\"At the front desk\",\"completed\":true")
                && sheet.contains("\"id\":\"TD-2\",\"title\":\"Take the spare key\",\"description\":\"\",\"completed\":false"));
    }

    /** Pick-Up | Driver and Drop-Off | Driver: each ready box sends that driver's status at once (Ready, or empty when unticked). */
    @Test
    public void driverReadyBoxesSendTheirStatus() throws Exception {
        AppDriver app = at("AS-1001-02");
        CheckBox chris = holder(app).itemView.findViewById(R.id.checkbox1);
        chris.performClick();
        app.settle();
        assertTrue(part(api("GET", LEG, null), "\"id\":\"AS-1001-02\"", "AS-1001-03"), part(api("GET", LEG, null), "\"id\":\"AS-1001-02\"", "AS-1001-03")
                .contains("\"id\":\"003-DRV-2\",\"driver_id\":\"005-DRV-2\",\"driver_name\":\"Chris Park\",\"name\":\"Chris Park\",\"phone\":\"555-0150\",\"email\":\"chris@valrotix.test\",\"avatar\":\"\",\"latitude\":\"32.7801\",\"longitude\":\"-96.8005\",\"status\":\"Ready\""));
        chris.performClick();
        app.settle();
        assertFalse(part(api("GET", LEG, null), "\"id\":\"AS-1001-02\"", "AS-1001-03").contains("Ready"));
        // completing the sheet sends each driver's status again: the unticked one stays empty
        complete(app, "Pick-Up | Driver");
        String done = part(api("GET", LEG, null), "\"id\":\"AS-1001-02\"", "AS-1001-03");
        assertTrue(done, done.contains("\"status\":\"Complete\"") && part(done, "Chris Park", "trip_status").endsWith("\"status\":\"\",\""));

        for (int i = 3; i < 9; i++) {
            AppDriver.http("POST", "/services/apexrest/" + LEG + "/actionsheet/" + String.format("AS-1001-%02d", i), "{\"data\":{\"status\":\"complete\"}}");
        }
        app.launch(new Intent(app.current, TripDetailActivity.class).putExtra(TripDetailActivity.CURRENT_TRIP_ID_KEY, "a0U-1001-1"));
        assertEquals("Drop-Off | Driver", com.valrotix.utils.Utils.filterInProgressSheet(((TripDetailActivity) app.current).mActionSheets).type);
        CheckBox jordan = holder(app).itemView.findViewById(R.id.checkbox1);
        jordan.performClick();
        app.settle();
        String sheet = part(api("GET", LEG, null), "\"id\":\"AS-1001-09\"", "AS-1001-10");
        assertTrue(sheet, sheet.contains("\"driver_name\":\"Jordan Hale\"") && sheet.contains("\"status\":\"Ready\""));
    }

    /** Picks "From Camera" in the app's image chooser. */
    static void fromCamera(AppDriver app) {
        android.widget.ListView chooser = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        assertEquals(app.current.getString(R.string.from_camera), chooser.getAdapter().getItem(1));
        chooser.performItemClick(chooser.getChildAt(1), 1, 1);
    }

    /** The backend's json from the first of these to the next of those. */
    static String part(String json, String from, String to) {
        int i = json.indexOf(from);
        return json.substring(i, json.indexOf(to, i + from.length()));
    }

    /** The started screen's part, as Android hands it back: the activity result for the request the app started it with. */
    static void answer(AppDriver app, Activity trip, Class<?> screen, Intent result) {
        Intent started = shadowOf(trip).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (app.current == trip) shadowOf(trip).getNextStartedActivity(); // not opened here: only its result comes back
        app.current = trip;
        shadowOf(trip).receiveResult(started, Activity.RESULT_OK, result);
        app.settle();
    }

    /** Starts trip 1001 as the driver does, has the sheets before this one done, and opens the trip again: this sheet is in progress. */
    static AppDriver at(String sheetId) throws Exception {
        AppDriver app = startTrip1001();
        for (int i = 1; !sheetId.equals(String.format("AS-1001-%02d", i)); i++) {
            AppDriver.http("POST", "/services/apexrest/" + LEG + "/actionsheet/" + String.format("AS-1001-%02d", i), "{\"data\":{\"status\":\"complete\"}}");
        }
        app.launch(new Intent(app.current, TripDetailActivity.class).putExtra(TripDetailActivity.CURRENT_TRIP_ID_KEY, "a0U-1001-1"));
        return app;
    }
}
