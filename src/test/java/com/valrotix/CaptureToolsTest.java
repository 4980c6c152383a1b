/*
 * Drives each capture screen as a user would and checks what it hands back. The screens are the
 * VIN scanner and keypad, the barcode scanner, the signature pad, damage details, the location
 * pin, the overlay camera, and the photo chooser that feeds damage details. Screens are launched
 * or followed through AppDriver and driven by view id names. Their results are read from the
 * finished activity's shadow or delivered to the caller with returnResult. Dialogs are located
 * through ShadowDialog, list dialogs are answered with chooseItem, and gestures are built from raw
 * MotionEvents. Asynchronous work, such as the scanner's licence check, network lookups and image
 * decoding, finishes only once the main looper is idled, so waitForDialog, settle or idle follows
 * the steps that start it.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valrotix.activities.BarcodeScannerActivity;
import com.valrotix.activities.CurrentLocationPinActivity;
import com.valrotix.activities.CustomVinKeyBoard;
import com.valrotix.activities.DamageDetailsActivity;
import com.valrotix.activities.ScannerActivity;
import com.valrotix.activities.SignatureActivity;
import com.valrotix.activities.cameraOverlay.CameraActivity;
import com.valrotix.activities.settings.ChangeDriverLicenseActivity;
import com.valrotix.activities.settings.ChangePersonalVehicleActivity;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.models.ImageData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Capture tools: VIN scanner and keypad, barcode, signature, damage details, location pin, cameras, photo service. */
@RunWith(RobolectricTestRunner.class)
public class CaptureToolsTest {
    private static final String DRIVER = "driver@valrotix.test";
    /**
     * A 17-character VIN, the length at which the keypad stops taking input; the keypad marks this
     * one valid.
     */
    private static final String VIN = "1FTFW1E59JFB12345";

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so every MediaPlayer created during the test gets the emulating
     * behaviour.
     */
    @org.junit.Before
    public void mediaPlayersBehaveLikeTheDevice() {
        // a player started before it has a sound reports an error instead of playing, as on a device
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void vinFromScannerKeypadReachesPersonalVehicleBehindTheLicenceCheck() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        // The device is given an autofocus camera and the camera permission before the vehicle
        // screen opens; under these conditions the VIN click is expected to start ScannerActivity.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        Activity vehicle = app.launch(new Intent(context, ChangePersonalVehicleActivity.class));

        app.find("captureVinRelativeLayout").performClick();
        // follow builds the screen the click started, because Robolectric records started
        // activities without creating them.
        ActivityController<?> scannerController = follow(app);
        Activity scanner = scannerController.get();
        assertEquals(ScannerActivity.class, scanner.getClass());
        // no key and the licence server out of reach: the library says scanning is unavailable
        waitForDialog(app);
        assertEquals(context.getString(com.talnovia.android.scanner.library.R.string.ScanningUnavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No licence key ends up in the scanning library's shared preferences, and the dry-run
        // button stays hidden in this flow.
        assertNull(context.getSharedPreferences("com.talnovia.sdk.settings", 0).getString("com.talnovia.sdk.key", null));
        assertEquals(View.GONE, app.find("dry_run").getVisibility());
        app.click("button1");

        app.find("keyboard").performClick();
        // The scanner is paused by hand while the keypad is on top and resumed once the keypad
        // finishes, matching Android's lifecycle.
        scannerController.pause();
        app.settle();
        assertEquals(CustomVinKeyBoard.class, app.current.getClass());
        typeOnKeypad(app, VIN);
        assertEquals(View.VISIBLE, app.find("ValidVinImg").getVisibility());
        app.click("save");
        assertTrue(app.current.isFinishing());

        scannerController.resume();
        // On resume the scanner finishes with RESULT_OK and fromKeyboard set.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertTrue(shadowOf(scanner).getResultIntent().getBooleanExtra("fromKeyboard", false));
        // returnResult hands the scanner's result to the vehicle screen, which fills its VIN
        // field.
        returnResult(vehicle, scanner);
        assertEquals(VIN, ((TextView) vehicle.findViewById(R.id.vinEditText)).getText().toString());
    }

    @Test
    public void scannedVinIsLookedUpByTheVehicleField() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn("dealer@valrotix.test", "dealer123");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // The same scanner and keypad path is run from the dealer form, signed in as the dealer.
        Activity form = app.launch(new Intent(context, com.valrotix.activities.AddDealerActivityActivity.class));

        app.find("scanVin").performClick();
        ActivityController<?> scannerController = follow(app);
        Activity scanner = scannerController.get();
        waitForDialog(app);
        app.click("button1");
        app.find("keyboard").performClick();
        scannerController.pause();
        app.settle();
        typeOnKeypad(app, VIN);
        app.click("save");
        scannerController.resume();
        returnResult(form, scanner);
        // The form is made current again after the result arrives, so the following settle acts on
        // it and its VIN lookup.
        app.current = form;
        app.settle();

        // POST v1/vin answered with the vehicle: year make model
        assertEquals("2018 Ford", ((TextView) form.findViewById(R.id.vehicleDetailsTextView)).getText().toString().trim());
        assertEquals(View.VISIBLE, form.findViewById(R.id.scanVin).getVisibility());
    }

    @Test
    public void vinKeypadRules() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        // fromPickUp opens the keypad as the pick-up flow would; no scanner is involved.
        Activity keypad = app.launch(new Intent(context, CustomVinKeyBoard.class).putExtra("fromPickUp", true));
        typeOnKeypad(app, "1F");
        // With two characters typed, save stays disabled.
        assertFalse(app.find("save").isEnabled());
        // Nineteen more characters make 21, but the field holds 17 (1FTFW1E59JFB12345). delete
        // drops the final 5 and X gives 1FTFW1E59JFB1234X, which is marked invalid while save
        // stays enabled.
        typeOnKeypad(app, "TFW1E59JFB123459999");
        assertEquals(17, ((TextView) app.find("vin")).length());
        app.click("delete");
        typeOnKeypad(app, "X");
        assertEquals(View.VISIBLE, app.find("inValidVinImg").getVisibility());
        assertTrue(app.find("save").isEnabled());
        app.click("save");
        // an invalid VIN asks first; cancel keeps the screen, yes returns the VIN as typed
        assertFalse(keypad.isFinishing());
        // button2 is the dialog's negative button.
        app.click("button2");
        assertFalse(keypad.isFinishing());
        app.click("save");
        app.click("button1");
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
        assertEquals("1FTFW1E59JFB1234X", shadowOf(keypad).getResultIntent().getStringExtra(ScannerActivity.EXTRA_VIN));
        // After the keypad returns, the static sVinText is reset to empty.
        assertEquals("", CustomVinKeyBoard.sVinText);
    }

    @Test
    public void scannerDryRunReturnsDryRunAndCancelReturnsNothing() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // A back-facing camera 0 and an accelerometer are registered before launch; the destroy
        // below then checks that the sensor listener is removed.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity scanner = app.launch(new Intent(context, ScannerActivity.class));
        waitForDialog(app);
        // the camera preview runs, but without a licence nothing is decoded
        assertNotNull(findView(scanner.getWindow().getDecorView(), "CameraPreview"));
        app.click("button1");
        app.click("dry_run");
        app.click("button1");
        assertTrue(scanner.isFinishing());
        assertEquals("DRY RUN", shadowOf(scanner).getResultIntent().getStringExtra(ScannerActivity.EXTRA_VIN));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(scanner); // Android destroys the finished screen
        // After destroy no sensor listener is left registered with the sensor manager.
        assertTrue(shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());

        Activity second = app.launch(new Intent(context, ScannerActivity.class));
        // Cancelling a second scanner finishes it with RESULT_CANCELED.
        app.click("cancel");
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    @Test
    public void barcodeScanReturnsTheDecodedValueOrEmptyForManualEntry() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        BarcodeScannerActivity scan = app.launch(new Intent(context, BarcodeScannerActivity.class));
        // On launch the scanner asks for the camera permission. Robolectric shows no system
        // prompt, so the answer is delivered by calling onRequestPermissionsResult directly with
        // request code 1.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        scan.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.barcode_scan_permission_msg), ShadowToast.getTextOfLatestToast());
        // A denial shows the permission toast and keeps the screen open.
        assertFalse(scan.isFinishing());

        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // handleResult receives a decoded CODE_128 result directly, and the screen returns its
        // text under BARCODE_SCAN_VALUE.
        scan.handleResult(new Result("GP-4471-A", null, null, BarcodeFormat.CODE_128));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("GP-4471-A", shadowOf(scan).getResultIntent().getStringExtra(BarcodeScannerActivity.BARCODE_SCAN_VALUE));

        BarcodeScannerActivity manual = app.launch(new Intent(context, BarcodeScannerActivity.class));
        app.click("enterManuallyButton");
        assertTrue(manual.isFinishing());
        // Manual entry finishes with an empty string as the value.
        assertEquals("", shadowOf(manual).getResultIntent().getStringExtra(BarcodeScannerActivity.BARCODE_SCAN_VALUE));
    }

    @Test
    public void signatureNeedsANameChecksTheEmailAndReturnsPadAndMetadata() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        Activity sign = app.launch(new Intent(context, SignatureActivity.class));
        // Submitting is refused first for a missing name, then for an email with nothing after the
        // at sign; the screen stays open.
        app.click("submit");
        assertEquals(context.getString(R.string.please_enter_a_name), ShadowToast.getTextOfLatestToast());
        app.type("nameET", "Ann Lee");
        app.type("emailET", "ann@");
        app.click("submit");
        assertEquals(context.getString(R.string.please_enter_a_valid_email), ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        app.type("emailET", "ann@example.com");
        View pad = app.find("signature_pad");
        // A three-point stroke gives the pad a drawing. The result carries the drawing as a Base64
        // JPEG as wide as the pad, plus JSON metadata with the name and email.
        stroke(pad);
        app.click("submit");

        assertTrue(sign.isFinishing());
        Intent result = shadowOf(sign).getResultIntent();
        JSONObject metadata = new JSONObject(result.getStringExtra("metadata"));
        assertEquals("Ann Lee", metadata.getString("name"));
        assertEquals("ann@example.com", metadata.getString("email"));
        byte[] jpeg = Base64.decode(result.getStringExtra("bitmapString"), Base64.NO_WRAP);
        Bitmap drawn = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(pad.getWidth(), drawn.getWidth());

        // A second launch passes a stored asset wrapped with Parceler. The screen then only shows
        // it: the image view is visible, the pad and submit are hidden, and the fields are filled
        // from the asset's metadata JSON.
        ActionSheetAsset asset = new ActionSheetAsset();
        asset.metadata = "{\"name\":\"Bo Park\",\"email\":\"bo@example.com\"}";
        // The attachment path is built from the backend.url system property.
        asset.attachmentPath = System.getProperty("backend.url") + "/files/signature.jpg";
        app.launch(new Intent(context, SignatureActivity.class).putExtra("asset", Parcels.wrap(asset)));
        assertEquals(View.VISIBLE, app.find("signature_image_view").getVisibility());
        assertEquals(View.GONE, app.find("signature_pad").getVisibility());
        assertEquals(View.GONE, app.find("submit").getVisibility());
        assertEquals("Bo Park", ((TextView) app.find("nameET")).getText().toString());
        assertEquals("bo@example.com", ((TextView) app.find("emailET")).getText().toString());
    }

    @Test
    public void damageDetailsReturnTheChosenCodes() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        ImageData image = new ImageData();
        image.bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The picture reaches the screen through the static DamageDetailsActivity.sImageData,
        // which is set before launch.
        DamageDetailsActivity.sImageData = image;
        Activity damage = app.launch(new Intent(context, DamageDetailsActivity.class).putExtra(DamageDetailsActivity.TITLE, "Damage"));
        assertEquals(context.getString(R.string.add_pickup_details), ((TextView) app.find("titleTextView")).getText().toString());

        app.click("damageAreaButton");
        // Items are picked by 0-based index, and each code comes out one above its index: area
        // item 3 becomes 04, type item 1 becomes 02 and severity item 5 becomes 6.
        chooseItem(app, 3);
        app.click("saveButton");
        // a partial choice asks first
        assertEquals(context.getString(R.string.save_without_damage_details_msg), dialogMessage());
        // Declining returns to the form so the missing type and severity can be chosen.
        app.click("button2");
        app.click("damageTypeButton");
        chooseItem(app, 1);
        app.click("damageSeverityButton");
        chooseItem(app, 5);
        // The severity button shows the chosen entry's number and label.
        assertEquals("6 Multiple or extended damage", ((TextView) app.find("damageSeverityButton")).getText().toString());
        app.click("saveButton");

        assertTrue(damage.isFinishing());
        JSONObject metadata = new JSONObject(shadowOf(damage).getResultIntent().getStringExtra("metadata"));
        // The codes come back as strings in the metadata JSON, with area and type zero-padded to
        // two digits.
        assertEquals("04", metadata.getString("area"));
        assertEquals("02", metadata.getString("type"));
        assertEquals("6", metadata.getString("severity"));
    }

    @Test
    public void damageWithoutImageRetriesThroughTheCameraToTheFileProviderFile() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity damage = app.launch(new Intent(context, DamageDetailsActivity.class));
        // With no usable picture the details block is hidden, and a dialog offers to fetch one
        // through the photo service.
        assertEquals(View.GONE, app.find("damageDetailsLinearLayout").getVisibility());
        assertEquals(context.getString(R.string.not_getting_image_msg_gallery), dialogMessage());
        app.click("button1");
        // the photo service's chooser: gallery, camera
        chooseItem(app, 1);
        // The camera request is read from the activity's shadow; its EXTRA_OUTPUT is a content URI
        // from the app's FileProvider authority.
        Intent capture = shadowOf(damage).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.valrotix.fileProvider", output.getAuthority());
        // the camera app writes its picture to the file behind the URI it was handed (roots of res/xml/file_paths.xml)
        String[] segments = output.getPath().substring(1).split("/", 2);
        File root = segments[0].equals("files") ? context.getFilesDir() : new File(context.getExternalFilesDir(null), "Pictures");
        try (FileOutputStream out = new FileOutputStream(new File(root, segments[1]))) {
            // A 2000 x 1500 JPEG is written, then RESULT_OK is delivered with no data, as a camera
            // app does after writing to EXTRA_OUTPUT.
            out.write(jpeg(2000, 1500));
        }
        shadowOf(damage).receiveResult(capture, Activity.RESULT_OK, null);
        app.settle();

        assertEquals(View.VISIBLE, app.find("damageDetailsLinearLayout").getVisibility());
        ImageData image = DamageDetailsActivity.sImageData;
        // The 4:3 picture comes back scaled: a 300 x 225 display bitmap (300 x 1500 / 2000 = 225),
        // a thumbnail 100 wide and a large Base64 copy 1536 wide.
        assertEquals(300, image.bitmap.getWidth());
        assertEquals(225, image.bitmap.getHeight());
        assertEquals(100, image.bitmapThumb.getWidth());
        byte[] large = Base64.decode(image.largeBase64, Base64.NO_WRAP);
        assertEquals(1536, BitmapFactory.decodeByteArray(large, 0, large.length).getWidth());
    }

    @Test
    public void locationPinReturnsTheDevicePositionOrWhereThePinWasMoved() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fix is simulated before the screen opens, so the device position is known from the
        // start.
        shadowOf(locationManager).simulateLocation(fix(40.7580, -73.9855));

        Activity pin = app.launch(new Intent(context, CurrentLocationPinActivity.class));
        // The update button stays hidden until okButton is pressed.
        assertEquals(View.GONE, app.find("updateButton").getVisibility());
        app.click("okButton");
        app.click("updateButton");
        assertEquals(context.getString(R.string.alert_change_destination_in_current_location), dialogMessage());
        app.click("button1");
        assertTrue(pin.isFinishing());
        Intent result = shadowOf(pin).getResultIntent();
        // Confirming without moving the pin returns the simulated device position exactly.
        assertEquals(40.7580, result.getDoubleExtra(CurrentLocationPinActivity.CURRENT_LATITUDE, 0), 1e-9);
        assertEquals(-73.9855, result.getDoubleExtra(CurrentLocationPinActivity.CURRENT_LONGITUDE, 0), 1e-9);

        Activity moved = app.launch(new Intent(context, CurrentLocationPinActivity.class));
        app.click("okButton");
        View map = findMapView(moved.findViewById(R.id.mapFragment));
        // A long press in the upper-left quarter of the map moves the pin; the assertion then
        // expects a point north-west of the device fix.
        longPress(map, map.getWidth() / 4f, map.getHeight() / 4f);
        app.click("updateButton");
        app.click("button1");
        Intent movedResult = shadowOf(moved).getResultIntent();
        double lat = movedResult.getDoubleExtra(CurrentLocationPinActivity.CURRENT_LATITUDE, 0);
        double lng = movedResult.getDoubleExtra(CurrentLocationPinActivity.CURRENT_LONGITUDE, 0);
        assertTrue("north-west of the device: " + lat + "," + lng, lat > 40.7580 && lng < -73.9855);

        // without the permission the screen closes
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity denied = app.launch(new Intent(context, CurrentLocationPinActivity.class));
        // The denial is delivered directly with request code 2 for coarse and fine location, and
        // the screen finishes.
        denied.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void overlayCameraPhotoOfTheLicenceIsUploaded() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn(DRIVER, "driver123");
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity licence = app.launch(new Intent(context, ChangeDriverLicenseActivity.class));
        app.find("capture_license").performClick();
        // Item 1 of the chooser opens the overlay camera, whose intent names the License overlay
        // type.
        chooseItem(app, 1);
        Intent open = shadowOf(licence).getNextStartedActivityForResult().intent;
        assertEquals("License", open.getStringExtra("Camera Layover Type"));

        CameraActivity camera = app.launch(open);
        assertEquals(context.getString(R.string.layover_info_license), ((TextView) app.find("infoTextView")).getText().toString());
        assertEquals(View.VISIBLE, app.find("layoverImageView").getVisibility());
        // the device's camera hands over the JPEG it took
        camera.onPictureTaken(jpeg(1200, 800), null);
        assertTrue(camera.isFinishing());
        // The camera's result is delivered to the licence screen; after settling, the backend's
        // driver record has a licenseImagePath among its attachments.
        shadowOf(licence).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        app.current = licence;
        app.settle();

        JSONObject driver = new JSONObject(AppDriver.http("GET", "/services/apexrest/v1/driver", null));
        // optString with a null default returns null when the key is absent, so this fails if no
        // image path was stored.
        assertNotNull(driver.getJSONObject("attachments").optString("licenseImagePath", null));
    }

    // ------------------------------------------------------------------ helpers

    /** The activity the app started next, built with its own controller, now the current screen. */
    private static ActivityController<?> follow(AppDriver app) {
        // Takes the next started-activity intent recorded by the application shadow and resolves
        // its class by name; the intent is consumed, so each call follows a different start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup takes the new activity through create, start, post-create, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, next).setup();
            app.current = controller.get();
            app.settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Hands the finished activity's result to the activity that started it, as Android does. */
    private static void returnResult(Activity caller, Activity finished) {
        // receiveResult finds the request code by matching this intent against the caller's
        // started-for-result records, so the finished activity's own launch intent is passed.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForDialog(AppDriver app) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time; it
        // returns without error when the time runs out.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the android.R.id.message view of the latest dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void typeOnKeypad(AppDriver app, String text) {
        // Digit buttons are named by the digit's word and letter buttons by the lowercase letter:
        // '7' looks up seven and 'F' looks up f.
        String[] digits = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
        for (char c : text.toCharArray()) {
            app.find(Character.isDigit(c) ? digits[c - '0'] : String.valueOf(Character.toLowerCase(c))).performClick();
        }
        app.settle();
    }

    /** Picks an item of the list dialog on top. */
    private static void chooseItem(AppDriver app, int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AndroidX or a framework AlertDialog; any other type fails
        // the cast.
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // The adapter builds the row view with getView so performItemClick can pass it along, with
        // both position and id equal to index.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        app.settle();
    }

    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        // The stroke runs down at (10,10), moves to (60,40) and lifts at (120,60) over 40 ms of
        // event time.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    private static void longPress(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper is advanced 1.5 s between down and up, longer than Android's default 500
        // ms long-press timeout, so the pending long-press callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findMapView(View v) {
        return findView(v, "PlainMapView");
    }

    private static View findView(View v, String simpleName) {
        // Depth-first search by simple class name; the first match in child order is returned, and
        // null means none was found.
        if (v.getClass().getSimpleName().equals(simpleName)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findView(g.getChildAt(i), simpleName);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy, wall time and elapsed realtime are all set, which makes the location complete
        // in Android's sense.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid blue bitmap compressed at quality 90 gives real JPEG bytes of the requested
        // size.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
