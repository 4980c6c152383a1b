/*
 * Exercises the payments tab, payment and payout detail screens, and adding, editing and deleting
 * expenses, driving the app through an AppDriver and reading the backend back over its apexrest
 * paths. Each test starts signed in as the driver with location permissions already granted, then
 * reaches a screen by tapping a tab or by relaunching MainActivity with a deeplink extra. Saves
 * are checked twice: on the screen and in the JSON the backend returns for PAY-0995-1. A local
 * ContentProvider answers media store queries for the gallery test.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import com.valrotix.activities.AddEditExpenseActivity;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.activities.PayoutDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Payments tab, payment detail and submission, expenses (J11–J13, D6–D8) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * The payment most tests open; figures such as $95.70, $38.20 and its Fuel item are what the
     * backend holds for it at start.
     */
    static final String PAYMENT = "PAY-0995-1";
    /**
     * JUnit creates a new instance for each test method, so each test gets its own AppDriver and
     * no screen state carries over.
     */
    AppDriver app = new AppDriver();

    @Before
    public void signIn() throws Exception {
        AppDriver.backend();
        // the driver allowed location earlier, so the home screen asks nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        app.signedIn("driver@valrotix.test", "driver123");
    }

    @Test
    public void paymentsTabListsPaymentsAndPayoutsAndOpensAPayment() throws Exception {
        // Tab 2 opens on the incomplete payments; tabTxt2 switches to payouts, whose deposit is
        // $109.50, and tabTxt1 returns so the Trip 995 row can be tapped into its detail.
        tab(2);
        assertEquals("Incomplete", text("header"));
        assertEquals("Trip 995", text("tripNoTextView"));
        assertEquals("$95.70", text("actualCostTextView"));

        app.click("tabTxt2");
        assertEquals("$109.50", text("depositView", "valueTextView"));
        app.click("tabTxt1");
        tapRowWith("Trip 995");
        assertEquals(PaymentDetailActivity.class, app.current.getClass());
        assertEquals("Trip 995", text("titleTextView"));
        assertEquals("$38.20", text("expenses"));
    }

    @Test
    public void paymentFromADeepLinkIsSubmittedAndTurnsPending() throws Exception {
        // Submitting asks for confirmation, then warns that payment info is missing and closes the
        // detail; the backend's depositStatus becomes Pending, and the list header follows after
        // reopening through payment-list.
        Activity detail = deepLink("payment/" + PAYMENT);
        assertEquals(PaymentDetailActivity.class, detail.getClass());
        assertEquals("Fuel", text("labelTextView"));
        assertEquals("-$2.50", text("fees"));

        app.click("submit");
        app.click("button1");   // Yes: submit
        // no PayPal account yet: the warning, then the screen closes
        assertTrue(dialogText().contains("payment info"));
        app.click("button1");
        assertTrue(detail.isFinishing());
        assertEquals("Pending", new JSONObject(stand("v2/payment/" + PAYMENT)).getString("depositStatus"));

        deepLink("payment-list");
        assertEquals("Pending", text("header"));
    }

    @Test
    public void payoutShowsItsTotalsAndOpensItsPayments() throws Exception {
        // The figures fit deposit = labor − fees + adjustments + expenses: 95.00 − 2.00 + 10.00 +
        // 6.50 = 109.50.
        tab(2);
        app.click("tabTxt2");
        app.click("payoutRelativeLayout");
        assertEquals(PayoutDetailActivity.class, app.current.getClass());
        assertEquals("Payout Detail", text("titleTextView"));
        assertEquals("$95.00", text("laborView", "valueTextView"));
        assertEquals("$2.00", text("feesView", "valueTextView"));
        assertEquals("$10.00", text("driverAdjustmentsView", "valueTextView"));
        assertEquals("$6.50", text("totalExpensesView", "valueTextView"));
        assertEquals("$109.50", text("depositView", "valueTextView"));

        // Trip 990 is one of the payout's payments; its detail shows a Toll item and a $10.00
        // adjustment.
        tapRowWith("Trip 990");
        assertEquals(PaymentDetailActivity.class, app.current.getClass());
        assertEquals("Toll", text("labelTextView"));
        assertEquals("$10.00", text("adjustment"));
    }

    @Test
    public void expenseIsAddedWithACameraReceipt() throws Exception {
        Activity detail = deepLink("payment/" + PAYMENT);
        app.click("save_expense");
        assertEquals(AddEditExpenseActivity.class, app.current.getClass());
        String before = stand("v2/payment/" + PAYMENT);

        app.click("saveExpense");   // nothing filled in: type, amount and photo marked
        assertEquals(R.drawable.bg_red_edittext, shadowOf(app.find("paymentTypeParent").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rect_red_border, shadowOf(app.find("cost").getBackground()).getCreatedFromResId());
        assertEquals(app.current.getString(R.string.receipt_photo_required_to_save_expense), text("recieptPhotoTv"));
        assertFalse(app.current.isFinishing());
        // Typed digits fill the cost as cents, so 1250 reads $12.50 and the backend later keeps
        // 12.50.
        choose("paymentTypeSpinner", "Toll");
        app.type("cost", "1250");
        assertEquals("$12.50", text("cost"));
        app.click("saveExpense");   // still no photo
        assertFalse(app.current.isFinishing());
        // Without a photo the save is refused and the payment JSON stays unchanged, compared as
        // the full reply string.
        assertEquals(before, stand("v2/payment/" + PAYMENT));

        // Camera and storage permissions are granted before tapping takePhoto, so the capture
        // intent is started at once; its EXTRA_OUTPUT URI is where the photo has to be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        app.click("takePhoto");
        ShadowActivity.IntentForResult camera = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where the app asked (through a bare stream: closing Robolectric's file descriptor
        // needs a module opening that the test JVM lacks)
        try (OutputStream out = new FileOutputStream(app.current.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result is handed back with the same intent; settle lets the activity take
        // the photo, after which photoSelectedParent is visible.
        shadowOf(app.current).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.settle();
        assertEquals(View.VISIBLE, app.find("photoSelectedParent").getVisibility());
        app.type("expense_notes", "Bridge toll");
        app.click("saveExpense");
        assertTrue(app.current.isFinishing());

        // The new item comes second, after the existing Fuel expense; an http URL in file shows
        // the receipt reached the backend.
        JSONArray items = new JSONObject(stand("v2/payment/" + PAYMENT)).getJSONArray("paymentItems");
        assertEquals(2, items.length());
        JSONObject added = items.getJSONObject(1);
        assertEquals("Toll", added.getString("type"));
        assertEquals("12.50", added.getString("amount"));
        assertEquals("Bridge toll", added.getString("notes"));
        assertTrue(added.getString("file").startsWith("http"));
        app.resume(detail);
        // Expenses now total 38.20 + 12.50 = 50.70.
        assertEquals("$50.70", text("expenses"));
        assertNotNull(withText(app.current.getWindow().getDecorView(), "Toll"));
    }

    @Test
    public void expenseIsEditedThenDeletedAfterAsking() throws Exception {
        Activity detail = deepLink("payment/" + PAYMENT);
        // infoImageView opens the existing Fuel expense EXP-1 in edit mode; typing 4000 gives
        // 40.00, which replaces 38.20 so the detail total reads $40.00.
        app.click("infoImageView");
        assertEquals(AddEditExpenseActivity.class, app.current.getClass());
        assertEquals("Edit Expense", text("title"));
        assertEquals("Fuel", String.valueOf(((Spinner) app.find("paymentTypeSpinner")).getSelectedItem()));
        app.type("cost", "4000");
        app.click("saveExpense");
        assertTrue(app.current.isFinishing());
        assertEquals("40.00", new JSONObject(stand("v2/payment/" + PAYMENT + "/item/EXP-1")).getString("amount"));
        app.resume(detail);
        assertEquals("$40.00", text("expenses"));

        app.click("infoImageView");
        // Delete asks first: button2 (No) keeps the one item, button1 (Yes) removes it, closes the
        // editor and leaves the detail showing its empty-expenses text.
        app.click("delete");
        assertTrue(dialogText().contains("delete this expense"));
        app.click("button2");   // No
        assertEquals(1, new JSONObject(stand("v2/payment/" + PAYMENT)).getJSONArray("paymentItems").length());
        app.click("delete");
        app.click("button1");   // Yes
        assertTrue(app.current.isFinishing());
        assertEquals(0, new JSONObject(stand("v2/payment/" + PAYMENT)).getJSONArray("paymentItems").length());
        app.resume(detail);
        assertEquals("No expenses yet.", text("no_expenses_tv"));
    }

    @Test
    public void costTypedKeyByKeyOnAUkDeviceIsSaved() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.UK);   // the pound sign, not the app's dollar sign
        try {
            deepLink("payment/" + PAYMENT);
            app.click("infoImageView");
            // The field is cleared, then each digit is typed onto whatever the field shows, so the
            // cost formatter runs once per key; under UK defaults the screen shows £40.00 while
            // the backend still gets 40.00.
            app.type("cost", "");
            for (char key : "4000".toCharArray()) app.type("cost", text("cost") + key);
            assertEquals("\u00a340.00", text("cost"));
            app.click("saveExpense");
            assertTrue(app.current.isFinishing());
            assertEquals("40.00", new JSONObject(stand("v2/payment/" + PAYMENT + "/item/EXP-1")).getString("amount"));
        } finally {
            // The default locale is JVM-wide; restoring it in finally keeps later tests on the
            // device locale even when an assertion fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void expenseReceiptComesFromTheGallery() throws Exception {
        deepLink("payment/" + PAYMENT);
        app.click("save_expense");
        // Choosing Meal brings a warning dialog that has to be dismissed before typing; 899
        // becomes 8.99.
        choose("paymentTypeSpinner", "Meal");
        assertTrue(dialogText().contains("meal"));   // the meal warning
        app.click("button1");
        app.type("cost", "899");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.current.getFilesDir(), "receipt.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path is set before the provider is registered under the media store authority, so
        // the app's query for the returned URI yields this file.
        Gallery.picture = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        app.click("fromAlbum");
        ShadowActivity.IntentForResult pick = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(app.current).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        app.settle();
        app.click("saveExpense");
        assertTrue(app.current.isFinishing());
        JSONObject added = new JSONObject(stand("v2/payment/" + PAYMENT)).getJSONArray("paymentItems").getJSONObject(1);
        assertEquals("Meal", added.getString("type"));
        assertEquals("8.99", added.getString("amount"));
        assertTrue(added.getString("file").startsWith("http"));
    }

    /** The device's media store as the gallery leaves it: the picked image's file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider.
         */
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with a single DATA column, whatever the URI, projection, selection or order
            // asked for.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picture});
            return c;
        }

        /**
         * The other operations answer with fixed values and store nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void submitWaitsForMissingReceiptsAndAnUnknownPaymentShowsTheError() throws Exception {
        // an expense without a receipt, entered elsewhere; its type (access 3) needs one
        AppDriver.http("POST", "/services/apexrest/v2/payment/" + PAYMENT + "/item", "{\"type\":\"Toll\",\"amount\":\"5\"}");
        deepLink("payment/" + PAYMENT);
        app.click("submit");
        String message = dialogText();
        assertTrue(message, message.contains(app.current.getString(R.string.missing_information_detected_on_the_following) + " 2"));
        // After OK the detail stays open and the payment remains Incomplete, so nothing was
        // submitted while a receipt is missing.
        app.click("button1");
        assertFalse(app.current.isFinishing());
        assertEquals("Incomplete", new JSONObject(stand("v2/payment/" + PAYMENT)).getString("depositStatus"));

        // An unknown payment id shows the connection error; backing out hides it without OK, and
        // opening the same link again shows it again.
        deepLink("payment/PAY-NONE");
        assertEquals(PaymentDetailActivity.class, app.current.getClass());
        assertTrue(dialogText().contains(app.current.getString(R.string.connection_error_message)));
        app.back(); // put aside without OK, it comes back the next time
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        deepLink("payment/PAY-NONE");
        assertTrue(dialogText().contains(app.current.getString(R.string.connection_error_message)));
    }

    // ---------------------------------------------------------------- helpers

    /** What the backend stand-in now holds at this apexrest path. */
    static String stand(String path) throws Exception {
        return AppDriver.http("GET", "/services/apexrest/" + path, null);
    }

    /** Opens the app from a notification's deep link; the screen it shows then. */
    Activity deepLink(String link) {
        return app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("deeplink", "draiver://" + link));
    }

    /** Picks this entry of the spinner, as a person does in its drop-down. */
    void choose(String spinnerId, String entry) {
        Spinner spinner = (Spinner) app.find(spinnerId);
        // Every matching index is selected in turn, so with duplicate entries the last one wins;
        // the final assertion fails if none matched.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getAdapter().getItem(i)))) spinner.setSelection(i);
        }
        app.settle();
        assertEquals(entry, String.valueOf(spinner.getSelectedItem()));
    }

    /** A small real photo, as the camera or the gallery would hold it. */
    static Bitmap photo() {
        // A 64 by 48 bitmap in one colour compresses to a real JPEG and keeps the upload small.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        return b;
    }

    /** Taps the bottom navigation's tab at this position. */
    void tab(int position) {
        // Child 1 of the navigation view is taken as the bar holding the tab views, so this
        // depends on the view layout AHBottomNavigation builds.
        ViewGroup bar = (ViewGroup) ((ViewGroup) app.find("navigation")).getChildAt(1);
        bar.getChildAt(position).performClick();
        app.settle();
    }

    String text(String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }

    /** The text of the view with this id inside the view with that id. */
    String text(String outer, String idName) {
        View in = app.find(outer);
        // The inner id is resolved by name in the outer view's package, so the same valueTextView
        // under depositView or laborView is told apart.
        return ((TextView) in.findViewById(in.getResources().getIdentifier(idName, "id", in.getContext().getPackageName()))).getText().toString();
    }

    String dialogText() {
        // A missing or closed dialog fails here instead of returning the text of an old one.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return AppDriver.dialogText();
    }

    /** Taps the list row that shows this text, as a finger on it would (the nearest view that takes clicks). */
    void tapRowWith(String shown) {
        View v = withText(app.current.getWindow().getDecorView(), shown);
        assertNotNull("nothing shows " + shown, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        app.settle();
    }

    private static View withText(View v, String shown) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden rows never
        // match; the first exact text match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && shown.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), shown);
                if (found != null) return found;
            }
        }
        return null;
    }
}
