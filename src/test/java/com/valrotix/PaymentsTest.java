package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotix.activities.MainActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.activities.PayoutDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Payments tab, payment detail and submission, expenses (J11–J13, D6–D8) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    static final String PAYMENT = "PAY-0995-1";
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
        assertEquals("Pending", new JSONObject(AppDriver.get("v2/payment/" + PAYMENT)).getString("depositStatus"));

        deepLink("payment-list");
        assertEquals("Pending", text("header"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the app from a notification's deep link; the screen it shows then. */
    Activity deepLink(String link) {
        return app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("deeplink", "draiver://" + link));
    }

    /** Taps the bottom navigation's tab at this position. */
    void tab(int position) {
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
        return ((TextView) in.findViewById(in.getResources().getIdentifier(idName, "id", in.getContext().getPackageName()))).getText().toString();
    }

    String dialogText() {
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StringBuilder all = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View v, StringBuilder all) {
        if (v instanceof TextView) all.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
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
