/*
 * Drives the settings screens end to end under Robolectric: each test builds a new AppDriver,
 * signs a user in, opens a screen, types and clicks by view id, and then reads the user's record
 * back over the backend's REST API to see what the screen saved. Screens that start another
 * activity for a result (gallery, camera, cropper, VIN keypad) are not followed. The helpers take
 * the started Intent off the screen's queue, and the test hands back a result itself through
 * receiveResult. A generated JPEG and the MediaStoreStandIn provider supply the photo a gallery
 * would return.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonObject;
import com.valrotix.activities.DriverTeamActionDilogActivity;
import com.valrotix.activities.cameraOverlay.CameraActivity;
import com.valrotix.activities.settings.*;
import com.valrotix.utils.AppCredentials;
import com.valrotix.widgets.imagecrop.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the screens it opens, as the signed-in driver uses them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The driver for the running test, replaced on every sign-in; tap, text and the tests read it,
     * so open (or the same three setup steps) must run first.
     */
    private AppDriver app;

    /** Signed in as the driver, on the settings tab (picked on the bottom bar), then this row tapped. */
    private Activity open(String row) throws Exception {
        // Every test keeps this order: backend(), then a new AppDriver, then signedIn; the tests
        // that launch a screen from its Intent repeat the same three steps by hand.
        AppDriver.backend();
        app = new AppDriver();
        app.signedIn("driver@valrotix.test", "driver123");
        return tap(row);
    }

    /** On the main screen: the settings tab, then this row. */
    private Activity tap(String row) {
        ((AHBottomNavigation) app.find("navigation")).setCurrentItem(3);
        // Settling between the tab change and the click lets the row be looked up on the tab now
        // shown.
        app.settle();
        // Returns whatever screen is current after the click; callers compare its class or keep it
        // for later result and finishing checks.
        return app.click(row);
    }

    private static JsonObject user() throws Exception {
        // The signed-in user's record; tests read it after a submit to see what the screen
        // actually sent.
        return api("v1/driver");
    }

    /** What the backend stand-in answers the signed-in app user on this API path, as JSON. */
    private static JsonObject api(String path) throws Exception {
        // The path is put under /services/apexrest/ and sent as a GET with no body, and the reply
        // must be a JSON object or parsing throws; for example user() sends GET
        // /services/apexrest/v1/driver.
        return com.google.gson.JsonParser.parseString(AppDriver.http("GET", "/services/apexrest/" + path, null)).getAsJsonObject();
    }

    private String text(String id) {
        // The view must be a TextView or a subclass, such as an EditText or a Button, or the cast
        // throws; the medical expiry button is read this way too.
        return ((TextView) app.find(id)).getText().toString();
    }

    private static String string(int id) {
        // Reads the app's own string resource, so assertions match the text the app shows rather
        // than a copy typed into the test.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps item `which` of the chooser list on top; the activity it starts for a result, not followed. */
    private ShadowActivity.IntentForResult choose(int which) {
        // Taken before the click because this screen's started-for-result queue is the one read
        // afterwards.
        Activity screen = app.current;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The chooser's list is the first ListView found in the dialog's view tree; if there is
        // none the next line throws a NullPointerException.
        ListView list = findList(dialog.getWindow().getDecorView());
        // performItemClick needs a row view, so one is built from the adapter; the position and id
        // are both `which`, and in these tests item 0 starts a gallery pick and item 1 a camera.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        return startedForResult(screen);
    }

    /** The activity this screen started last for a result; the test plays its part, settle() does not follow it. */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen) {
        // getNextStartedActivityForResult removes and returns the oldest entry still queued, or
        // null when nothing was started.
        ShadowActivity.IntentForResult last = shadowOf(screen).getNextStartedActivityForResult();
        // Empties the rest of this screen's queue, so a later call sees only activities started
        // after this point.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) { }
        // The application's plain started-activity queue is emptied as well, so entries left from
        // this step are not read by later checks.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        return last;
    }

    private static ListView findList(View v) {
        // Depth-first over the view tree, parent before children; the first ListView met wins and
        // null means none was found.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** A small real JPEG, as a camera hands it over. */
    private static byte[] jpeg() throws Exception {
        // A 64×48 RGB image with no pixels set, encoded by ImageIO on the test JVM; the bytes form
        // a real JPEG, so app code that decodes the picture gets a valid image.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The photo a gallery app would return: a JPEG file the media store lists under content://media/…/1. */
    private static Uri galleryPhoto() throws Exception {
        // Written to the app's cache directory under one fixed name, so each call overwrites the
        // previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        // The static field is how the provider instance Robolectric creates finds the file; it
        // must be set before any query reaches the provider.
        MediaStoreStandIn.sFile = file;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // Makes the content resolver's openInputStream for this URI return a stream over the
        // file's bytes, while the provider answers only path queries.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(file));
        return uri;
    }

    /** Android's media store, for the one picked photo: its file path (the DATA column); its bytes are registered above. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Shared between the test thread's setup and the provider; each galleryPhoto call replaces
         * it.
         */
        static File sFile;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI, projection or selection, gets the same single row: id
            // 1 and the file's absolute path in _data.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
            cursor.addRow(new Object[] {1, sFile.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be inserted: the result is null, meaning no row was created.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes nothing and reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates nothing and reports zero rows.
            return 0;
        }
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        // The first row goes through open(), which also signs in; the table holds the remaining
        // rows and the simple class name each should open.
        open("onChangeEmailClick");
        String[][] rows = {{"onChangePhoneClick", "ChangePhoneActivity"}, {"onChangeAddressClick", "ChangeAddressActivity"},
                {"onChangeAvatarClick", "ChangeAvatarActivity"}, {"onChangeDriverLicenseClick", "ChangeDriverLicenseActivity"},
                {"onChangeInsuranceClick", "ChangeInsuranceActivity"}, {"onMedicalCardClick", "ChangeMedicalCardActivity"},
                {"onChangePaypalClick", "ChangePaypalActivity"}, {"onChangePersonalVehicleClick", "ChangePersonalVehicleActivity"},
                {"onTripPreferenceClick", "ChangeTripPreferencesActivity"}, {"onCheckNotificationClick", "CheckNotificationsActivity"},
                {"onDriveTeam", "DriveTeamActivity"}, {"onDriverPortal", "GenericWebViewActivity"}};
        assertEquals(ChangeEmailActivity.class, app.current.getClass());
        for (String[] row : rows) {
            // The main screen is launched again before every tap, so each row is reached from the
            // settings tab and not from the screen the last row opened.
            app.launch(com.valrotix.activities.MainActivity.class);
            assertEquals(row[1], tap(row[0]).getClass().getSimpleName());
        }
        // After the loop the current screen is the last row's, the driver portal web view, so
        // these two checks see that it got the server URL as its "url" extra and loaded it.
        assertEquals(AppCredentials.getInstance().serverUrl, app.current.getIntent().getStringExtra("url"));
        assertEquals(AppCredentials.getInstance().serverUrl, shadowOf(AppDriver.findWebView(app.current.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void changeEmail() throws Exception {
        open("onChangeEmailClick");
        assertEquals("driver@valrotix.test", text("email"));
        app.type("email", "dana.reyes@valrotix.test");
        app.click("submit");
        // Finishing after submit means the screen accepted the input; the backend read then
        // confirms the value was saved.
        assertTrue(app.current.isFinishing());
        assertEquals("dana.reyes@valrotix.test", user().get("email").getAsString());
    }

    @Test
    public void changePhone() throws Exception {
        open("onChangePhoneClick");
        // The field starts filled from the user's record, which shows the screen loaded it before
        // editing.
        assertEquals("555-0142", text("phone"));
        app.type("phone", "555-0199");
        app.click("submit");
        assertTrue(app.current.isFinishing());
        assertEquals("555-0199", user().get("phone").getAsString());
    }

    @Test
    public void changeAddressWithTheStatePicker() throws Exception {
        open("onChangeAddressClick");
        assertEquals("410 Elm St", text("street1"));
        assertEquals("TX", text("state"));
        app.type("street1", "12 Oak Ave");
        app.type("city", "Tulsa");
        app.click("state");
        // The state picker opens as a dialog holding a RecyclerView, found by walking its view
        // tree.
        RecyclerView list = findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String[] states = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.state_abbreviation);
        // The row index is taken from the state_abbreviation array rather than fixed; indexOf
        // gives -1 if "OK" is missing, and the holder lookup below would then return null.
        int ok = java.util.Arrays.asList(states).indexOf("OK");
        list.scrollToPosition(ok);
        // Scrolling alone does not bind the row; settling lets the list lay it out, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        app.settle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(ok);
        row.itemView.findViewById(R.id.stateTextView).performClick();
        app.settle();
        assertEquals("OK", text("state"));
        app.click("submit");
        JsonObject u = user();
        assertEquals("12 Oak Ave", u.get("street").getAsString());
        assertEquals("Tulsa", u.get("city").getAsString());
        assertEquals("OK", u.get("state").getAsString());
        // Country is never typed on this screen, yet the saved record holds "US".
        assertEquals("US", u.get("country").getAsString());
    }

    @Test
    public void changePasswordOnItsWebPage() throws Exception {
        open("onChangePasswordClick");
        assertEquals(ChangePasswordActivity.class, app.current.getClass());
        android.webkit.WebView web = AppDriver.findWebView(app.current.getWindow().getDecorView());
        String server = AppCredentials.getInstance().serverUrl;
        // The screen opens the server's /Forgotpassword page in its web view.
        assertEquals(server + "/Forgotpassword", shadowOf(web).getLastLoadedUrl());
        // the browser's part: the page's GET form, then its "Continue" link, which the app's WebViewClient takes
        String form = server + "/Forgotpassword?username=driver%40valrotix.test&password=driver123&new_password=newpass123";
        // The test does the browser's part: it hands the form's GET URL to the app's
        // WebViewClient, which then loads it in the web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form);
        assertEquals(form, shadowOf(web).getLastLoadedUrl());
        // The web view under Robolectric only records URLs, so the same request is sent here over
        // HTTP to see the backend change the password.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(form).openConnection();
        assertTrue(new String(get.getInputStream().readAllBytes()).contains("Your password was changed"));
        // True means the app's client handles the confirm URL itself; after settling, the app
        // shows its password-changed alert.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/forgotpasswordconfirm"));
        app.settle();
        assertTrue(AppDriver.dialogText().contains(string(R.string.change_password_alert_msg)));
    }

    @Test
    public void changeAvatarFromTheGalleryThroughCropImage() throws Exception {
        open("onChangeAvatarClick");
        // Submit stays disabled until a cropped image has come back.
        assertFalse(app.find("submit").isEnabled());
        // Storage read permission is granted before the tap that leads to the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = app.click("capture_picture");
        ShadowActivity.IntentForResult pick = choose(0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is the content URI in the result data; handling it makes the screen
        // start CropImage for a result.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        ShadowActivity.IntentForResult crop = startedForResult(screen);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is built from the Intent the screen started and run through setup; its
        // result code and data are then passed back to the screen as if it had finished.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(app.find("submit").isEnabled());
        app.click("submit");
        // The saved record now has a full-size avatar image.
        assertNotNull(user().getAsJsonObject("avatar").get("full").getAsString());
    }

    @Test
    public void changeAvatarOldTakesACameraPhotoThroughCropImage() throws Exception {
        // nothing in the app opens this deprecated screen: started from its Intent
        AppDriver.backend();
        app = new AppDriver();
        app.signedIn("driver@valrotix.test", "driver123");
        // Camera and external-storage write permissions are granted before the capture, so the
        // chooser goes to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = app.launch(ChangeAvatarOldActivity.class);
        app.click("capture_picture");
        // Item 1 of the chooser is the camera capture, checked by its action on the next line.
        ShadowActivity.IntentForResult camera = choose(1);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo into the file behind EXTRA_OUTPUT (res/xml/file_paths: "files" = files dir,
        // "pictures" = external files Pictures/)
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's FileProvider, so its path names one of the roots in
        // file_paths.
        assertEquals("com.valrotix.fileProvider", output.getAuthority());
        String path = output.getPath();
        // The URI path is mapped back to a real file, for example /pictures/a.jpg to the external
        // files dir's Pictures/a.jpg and /files/a.jpg to the files dir's a.jpg; the JPEG is then
        // written there.
        File photo = path.startsWith("/files/") ? new File(screen.getFilesDir(), path.substring("/files/".length()))
                : new File(screen.getExternalFilesDir(null), "Pictures/" + path.substring("/pictures/".length()));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // The result data is empty because a camera writes to EXTRA_OUTPUT; the screen reads the
        // photo from the file it chose.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = startedForResult(screen);
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        app.click("submit");
        assertNotNull(user().getAsJsonObject("avatar").get("full").getAsString());
    }

    @Test
    public void driverLicenseChecksTheExpiryAndUploadsACameraPhoto() throws Exception {
        Activity screen = open("onChangeDriverLicenseClick");
        assertEquals("TX44120987", text("license_number"));
        // photo: the overlay camera hands back its JPEG bytes
        app.click("capture_license");
        ShadowActivity.IntentForResult camera = choose(1);
        // Item 1 here opens the app's own overlay camera, and its "Camera Layover Type" extra
        // picks the licence overlay.
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals("License", camera.intent.getStringExtra("Camera Layover Type"));
        // The overlay camera returns the JPEG bytes in the "image" extra rather than in a file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("image", jpeg()));
        app.settle();
        // The image is uploaded as soon as the result arrives, before any submit.
        assertNotNull(user().getAsJsonObject("attachments").get("licenseImagePath").getAsString());
        assertEquals(View.VISIBLE, app.find("capture_license").getVisibility());
        // an expired date shows its message and sends nothing
        app.type("license_number", "TX99");
        // Dates are typed month-day-year: a past date is refused with the expiry message.
        app.type("expiration_date", "1-5-2020");
        app.click("submit");
        assertTrue(AppDriver.dialogText().contains(string(R.string.licence_expiration_date_message)));
        assertFalse(screen.isFinishing());
        // The refused submit left the backend's licence number unchanged.
        assertEquals("TX44120987", user().get("license_number").getAsString());
        app.type("expiration_date", "3-9-2031");
        app.click("submit");
        assertTrue(screen.isFinishing());
        assertEquals("TX99", user().get("license_number").getAsString());
        // The typed 3-9-2031 was sent as 2031-03-09, March 9th.
        assertEquals("2031-03-09", user().get("license_expiration").getAsString());
    }

    @Test
    public void insuranceNeedsAllDetailsForPersonalChaseAndUploadsAGalleryPhoto() throws Exception {
        Activity screen = open("onChangeInsuranceClick");
        assertEquals("Lone Mutual", text("company"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.click("capture_insurance");
        ShadowActivity.IntentForResult pick = choose(0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The same gallery flow as the avatar test, but no cropper is started: after settling, the
        // insurance image is already uploaded.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        app.settle();
        assertNotNull(user().getAsJsonObject("attachments").get("insuranceImagePath").getAsString());
        // the driver's chase preference is "Company or Personal": an empty policy is refused
        app.type("company", "Prairie Mutual");
        app.type("policy", "");
        app.click("submit");
        assertTrue(AppDriver.dialogText().contains(string(R.string.personal_chase_check_details)));
        // After the refusal the backend still has the old provider, so nothing was sent.
        assertEquals("Lone Mutual", user().get("insurance_provider").getAsString());
        app.type("policy", "PM-1");
        app.click("submit");
        assertTrue(screen.isFinishing());
        assertEquals("Prairie Mutual", user().get("insurance_provider").getAsString());
        assertEquals("PM-1", user().get("insurance_policy").getAsString());
    }

    @Test
    public void medicalCardChecksTheExpiry() throws Exception {
        Activity screen = open("onMedicalCardClick");
        assertEquals("MC-55012", text("medicalNumberEditText"));
        app.type("medicalNumberEditText", "MC-7");
        // With the expiry date empty, submit keeps the screen open.
        app.type("medicalExpiryDateButton", "");
        app.click("submit");
        assertFalse(screen.isFinishing());
        app.type("medicalExpiryDateButton", "2-1-2021");
        app.click("submit");
        // A past date shows the medical expiry message and sends nothing.
        assertTrue(AppDriver.dialogText().contains(string(R.string.check_medical_expiry_date)));
        assertEquals("MC-55012", user().get("medical_number").getAsString());
        app.type("medicalExpiryDateButton", "2-1-2032");
        app.click("submit");
        assertTrue(screen.isFinishing());
        assertEquals("MC-7", user().get("medical_number").getAsString());
        // The typed 2-1-2032 was stored as 2032-02-01, February 1st.
        assertEquals("2032-02-01", user().get("medical_expiration").getAsString());
    }

    @Test
    public void payoutAccountChecksRoutingAndAccountNumbers() throws Exception {
        Activity screen = open("onChangePaypalClick");
        assertEquals("111000025", text("routing_number"));
        assertEquals("****6789", text("account_number"));
        app.click("bank_account_type");
        // The account-type chooser's second item sets the field to the savings string.
        choose(1);
        app.settle();
        assertEquals(string(R.string.savings), text("bank_account_type"));
        // An eight-digit routing number is submitted first; after that, nine digits with an empty
        // account number is tried.
        app.type("routing_number", "12345678");
        app.click("submit");
        app.type("routing_number", "123456789");
        app.type("account_number", "");
        app.click("submit");
        assertFalse(screen.isFinishing());
        // Neither submit reached the backend: the account type is still Checking and the screen is
        // open.
        assertEquals("Checking", user().get("bank_account_type").getAsString());
        // the masked account number shown is not sent back
        app.type("account_number", "****6789");
        app.click("submit");
        assertTrue(screen.isFinishing());
        JsonObject u = user();
        assertEquals(string(R.string.savings), u.get("bank_account_type").getAsString());
        assertEquals("123456789", u.get("bank_routing").getAsString());
        // The backend's account number still reads as the masked value.
        assertEquals("****6789", u.get("bank_account").getAsString());
    }

    @Test
    public void personalVehicleTakesTheVinFromTheKeypad() throws Exception {
        Activity screen = open("onChangePersonalVehicleClick");
        assertEquals("2HGFC2F59JH512340", text("vinEditText"));
        assertEquals("Civic", text("modelEditText"));
        app.find("captureVinRelativeLayout").performClick();
        // This tap starts the VIN keypad for a result directly, with no chooser.
        ShadowActivity.IntentForResult keypad = startedForResult(screen);
        assertEquals("com.valrotix.activities.CustomVinKeyBoard", keypad.intent.getComponent().getClassName());
        assertTrue(keypad.intent.getBooleanExtra("isFromPersonalVehicle", false));
        shadowOf(screen).receiveResult(keypad.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.pixovinscanner.EXTRA_VIN", "1FTFW1E50JFB12346").putExtra("fromKeyboard", true));
        assertEquals("1FTFW1E50JFB12346", text("vinEditText"));
        // A cancelled result with no data makes the screen show its VIN scanning error after
        // settling.
        shadowOf(screen).receiveResult(keypad.intent, Activity.RESULT_CANCELED, null);
        app.settle();
        assertTrue(AppDriver.dialogText().contains(string(R.string.error_scanning_vin)));
    }

    @Test
    public void tripPreferencesPickChaseCapacity() throws Exception {
        Activity screen = open("onTripPreferenceClick");
        assertEquals("Company or Personal", text("chase_preference"));
        assertEquals("1", text("chase_capacity"));
        app.click("chase_capacity");
        android.widget.NumberPicker picker = (android.widget.NumberPicker) app.find("genericNumberPicker");
        // With the picker at value 3, pressing select shows "4" and 4 is what gets saved.
        picker.setValue(3);
        app.click("select");
        assertEquals("4", text("chase_capacity"));
        app.click("manual_transmission");
        app.click("submit");
        assertTrue(screen.isFinishing());
        JsonObject u = user();
        assertEquals(4, u.get("filter_chase_capacity").getAsInt());
        // Tapping manual transmission once made the saved filter 1.
        assertEquals(1, u.get("filter_transmission").getAsInt());
        // The chase filter, not touched on the screen, is saved along with the rest as 2.
        assertEquals(2, u.get("filter_chase").getAsInt());
    }

    @Test
    public void notificationsCheckRegisterAndSnooze() throws Exception {
        open("onCheckNotificationClick");
        app.click("submit");
        // After the check the loader is hidden again.
        assertEquals(View.GONE, app.find("loader").getVisibility());
        app.click("registerPushButton");
        assertTrue(AppDriver.dialogText().contains(string(R.string.registration_complete)));
        // The registration dialog is dismissed so it does not cover the tab tapped next.
        ShadowDialog.getLatestDialog().dismiss();
        // The second tab holds the snooze button; snoozing saves the status and an availability
        // date.
        app.click("tabTxt2");
        app.click("snoozeButton");
        JsonObject u = user();
        assertEquals("Snoozed", u.get("status").getAsString());
        assertNotNull(u.get("availability_date").getAsString());
    }

    @Test
    public void driveTeamsJoinBlockAndUnblock() throws Exception {
        open("onDriveTeam");
        assertEquals("4 Drive Teams", text("driveTeamsTextView"));
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // "Gulf Coast Fleet" is inviting the driver: its row has the join button
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.join).performClick();
        app.settle();
        assertEquals("Approved", status("ACC-3"));
        // After joining, the backend shows the team as approved and the row hides its join button.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.join).getVisibility());
        // the first team's dialog: block, then unblock
        Activity teams = app.current;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.driveTeamItemParent).performClick();
        assertEquals(DriverTeamActionDilogActivity.class, app.settle().getClass());
        assertEquals(View.VISIBLE, app.find("leave").getVisibility());
        app.click("block");
        assertTrue(app.current.isFinishing());
        assertEquals("Rejected", status("ACC-1"));
        // The dialog screen has finished, so the driver's current screen is set back to the list
        // by hand.
        app.current = teams;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(teams);
        // Pausing and resuming the list screen runs the screen's resume path; after that the first
        // row's dialog offers unblock instead.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(teams);
        app.settle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.driveTeamItemParent).performClick();
        app.settle();
        assertEquals(View.VISIBLE, app.find("unblock").getVisibility());
        app.click("unblock");
        assertEquals("Approved", status("ACC-1"));
    }

    @Test
    public void employeesListEditAndAdd() throws Exception {
        // the dealer admin's list; the app signs non-drivers out of the main screen, so it starts from its Intent
        AppDriver.backend();
        app = new AppDriver();
        app.signedIn("dealer@valrotix.test", "dealer123");
        // The dealer user's employee list is launched directly, with the same three setup steps as
        // open().
        Activity employees = app.launch(EmployeeManagementActivity.class);
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        assertEquals(2, list.getAdapter().getItemCount());
        View riley = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Riley Cho", ((TextView) riley.findViewById(R.id.employeeNameTextView)).getText().toString());
        riley.performClick();
        assertEquals(EmployeeActivity.class, app.settle().getClass());
        assertEquals("porter@lonestar.test", text("usernameTextView"));
        assertEquals("EMP-101", text("employeeIdEditText"));
        // An existing employee's screen offers removal.
        assertEquals(View.VISIBLE, app.find("removeButton").getVisibility());
        app.type("phoneEditText", "");
        app.click("updateButton");
        // An empty phone number is refused with a toast rather than a dialog.
        assertEquals(string(R.string.please_fill_the_details), ShadowToast.getTextOfLatestToast());
        // The list screen is made current again so the add button is found on it.
        app.current = employees;
        app.click("addActivityButton");
        assertEquals(EmployeeActivity.class, app.current.getClass());
        assertEquals("", text("firstNameEditText"));
        // A new employee's form starts empty and hides the username row.
        assertEquals(View.GONE, app.find("usernameRelativeLayout").getVisibility());
    }

    private static String status(String account) throws Exception {
        // Reads the driver's business relationships from the backend and returns the status of the
        // one whose id matches; null if none does.
        for (com.google.gson.JsonElement b : api("v1/driver/relationships?type=business").getAsJsonArray("businesses")) {
            if (account.equals(b.getAsJsonObject().get("id").getAsString())) return b.getAsJsonObject().get("status").getAsString();
        }
        return null;
    }

    private static RecyclerView findRecycler(View v) {
        // Same walk as findList: depth-first, parent before children, first RecyclerView wins,
        // null if none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
