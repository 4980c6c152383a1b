/*
 * Shows a payment's detail by putting a PaymentDetailFragment into the activity's container,
 * choosing what to load from the intent extras: a Parcels-wrapped trip first, then a wrapped
 * payment, then the deep-link id. For a trip opened with the submission-message flag, init first
 * fetches the payment through BackendService and shows a trip-complete alert with its submission
 * message. The fragment is added only when that alert's OK button is pressed, and an app-rating
 * dialog may follow. init writes into mCustomToolbar, so referenceViews must have assigned it
 * first. Every fragment swap goes through replaceFragment, whose back-stack entry onBackPressed
 * skips by finishing the activity.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrotix.R;
import com.valrotix.fragments.payments.PaymentDetailFragment;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Payment;
import com.valrotix.models.Trip;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;

import org.parceler.Parcels;

public class PaymentDetailActivity extends BaseActivity {

    public CustomToolbar mCustomToolbar;
    private boolean mIsBackDisabled = false;
    /**
     * Read from SHOW_SUBMISSION_MSG_KEY; when true and the trip has a payment, init shows the
     * trip-complete alert before any fragment is added.
     */
    private boolean mIsShowSubmissionMsg = false;
    public final static String SHOW_SUBMISSION_MSG_KEY = "showSubmissionMessage";
    public final static String TRIP_KEY = "trip_key";
    public final static String PAYMENT = "payment";
    /**
     * Intent key for mIsShowRatingPopUp; the flag is only checked after the trip-complete alert's
     * OK button, so it has no effect on the payment or deep-link paths.
     */
    public final static String SHOW_RATING_POPUP_KEY = "showRatingPopUp";
    private Trip mTrip;
    private boolean mIsShowRatingPopUp;
    /**
     * Set in both backend callbacks, so if init runs again on this instance it goes straight to
     * the fragment instead of fetching and alerting a second time.
     */
    private boolean mHasShowedTripCompleteMsg;
    /**
     * Used only when no trip extra is present; init reads its trip's overallName for the title, so
     * that trip must be non-null.
     */
    private Payment mPayment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_detail;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
        mCustomToolbar.hideLogo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's home/up action closes the whole activity rather than popping the
            // fragment entries that replaceFragment records.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override public void init() {
        // Each extra is read only when its key is present, so missing keys leave the defaults of
        // false or null.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(SHOW_SUBMISSION_MSG_KEY)) {
                mIsShowSubmissionMsg = getIntent().getExtras().getBoolean(SHOW_SUBMISSION_MSG_KEY);
            }
            if (getIntent().getExtras().containsKey(TRIP_KEY)) {
                mTrip = (Trip) Parcels.unwrap(getIntent().getExtras().getParcelable(TRIP_KEY));
            }
            if (getIntent().getExtras().containsKey(PAYMENT)) {
                mPayment = (Payment) Parcels.unwrap(getIntent().getExtras().getParcelable(PAYMENT));
            }
            if (getIntent().getExtras().containsKey(SHOW_RATING_POPUP_KEY)) {
                mIsShowRatingPopUp = getIntent().getExtras().getBoolean(SHOW_RATING_POPUP_KEY);
            }
        }

        // Precedence is trip, then payment, then deep-link id; with none of them the container
        // stays empty.
        if (mTrip != null) {

            // The title is the localized prefix followed directly by overallName, with no
            // separator added here.
            mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + mTrip.overallName);
            if (!mHasShowedTripCompleteMsg && mIsShowSubmissionMsg && mTrip.payment != null) {
                BackendService service = new BackendService();
                // No fragment is added in this branch; it appears only after the user presses OK
                // on the alert opened from one of the callbacks below.
                service.getPayment(mTrip.payment.id,
                        new DataLayerHandler(PaymentDetailActivity.this) {
                            @Override public void onResponse(Result result) {
                                mHasShowedTripCompleteMsg = true;
                                // When the value is not a Payment, no alert opens, and because the
                                // fragment is added from the alert's OK button, the container
                                // stays empty.
                                if (result.value instanceof Payment) {
                                    Payment payment = (Payment) result.value;
                                    showTripCompleteMessage(payment.submissionMessage);
                                }

                            }

                            @Override public void onError(Result result) {
                                mHasShowedTripCompleteMsg = true;
                                super.onError(result);
                                // An empty message makes showTripCompleteMessage use the default
                                // trip-complete title and submit-payment text.
                                showTripCompleteMessage("");
                            }
                        });
            } else {
                // A trip without a payment throws when payment.id is read; the exception is logged
                // and no fragment is added.
                try {
                    // mIsBackDisabled mirrors the same fromTripComplete flag that is passed to the
                    // fragment.
                    mIsBackDisabled = mTrip.fromTripComplete;
                    replaceFragment(PaymentDetailFragment.newInstance(mTrip.payment.id, mTrip.fromTripComplete, mTrip.isPersonalChase(),
                            mTrip.currentSheetId, mTrip.getTripId()),
                            "PaymentDetailFragment", false);

                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                }
            }
        }
        else if (mPayment!=null) {
            replaceFragment(PaymentDetailFragment.newInstance(mPayment), "PaymentDetailFragment", false);
            mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + mPayment.trip.overallName);
        }
        else if (StringUtil.isNotNullNorEmpty(mDeepLinkID)) {
            // The deep-link id is the last option, used only when neither a trip nor a payment
            // extra was supplied.
            replaceFragment(PaymentDetailFragment.newInstance(mDeepLinkID), "PaymentDetailFragment", false);
        }
    }



    /**
     * Swaps the container's fragment and records one back-stack entry under fragmentTag; every
     * caller in this class passes false for isClearAll.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag, boolean isClearAll) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (isClearAll) {
            // With isClearAll, every back-stack entry is popped, including the first one.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            Fragment mFragment = manager.findFragmentByTag(fragmentTag);
            if (mFragment != null && mFragment.isVisible()) {
                //don't readd this fragment
                manager.popBackStack();
            }

        }
        transaction.replace(R.id.fragment, fragment, fragmentTag);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Each call adds exactly one back-stack entry named by the tag, even right after the stack
        // was cleared.
        transaction.addToBackStack(fragmentTag);
        // commitAllowingStateLoss lets the swap go through after the activity's state has been
        // saved, for example when the getPayment callback's alert is answered late, but such a
        // change is not kept on state restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // finish() runs first so that back closes the screen; without it, super would only pop the
        // entry replaceFragment added and leave an empty container.
        finish();
        super.onBackPressed();

    }

    /**
     * Three-button rating dialog; whichever button is pressed, it dismisses the dialog and clears
     * mIsShowRatingPopUp so a later OK press does not show the dialog again.
     */
    private void showRatingPopup() {
        Utils.showAlert(this, getString(R.string.rate_this_app),
                getString(R.string.rating_message), getString(R.string.rate_app).toUpperCase(),
                getString(R.string.your_feedback).toUpperCase(),
                getString(R.string.later).toUpperCase(),
                new GenericAlertDialogListener() {
                    @Override public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        mIsShowRatingPopUp = false;
                        Utils.goToPlayStore(PaymentDetailActivity.this, "com.valrotix");
                    }

                    @Override public void onNegativeButtonClick(DialogInterface dialog, int which) {
                        super.onNegativeButtonClick(dialog, which);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        mIsShowRatingPopUp = false;
                        Utils.goToPlayStore(PaymentDetailActivity.this, "com.valrotix");
                    }

                    @Override public void onNeutralButtonClick(DialogInterface dialog, int which) {
                        super.onNeutralButtonClick(dialog, which);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        // This callback only dismisses and clears the flag, without opening the
                        // store listing.
                        mIsShowRatingPopUp = false;
                    }
                });
    }

    private void showTripCompleteMessage(String submissionMsg) {
        // With a non-empty submissionMsg the title is empty and the message is that text; with
        // null or empty the title is trip_complete and the message is submit_payment. Only an OK
        // label is given, and the other two labels are empty.
        Utils.showAlert(this, StringUtil.isNotNullNorEmpty(submissionMsg) ? "":getString(R.string.trip_complete), !StringUtil.isNotNullNorEmpty(submissionMsg)
                        ? getString(R.string.submit_payment):submissionMsg, getString(R.string.ok), "", "",
                false, false,
                new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {

                        try {
                            // Builds the same fragment as init's non-alert branch, so both paths
                            // end on the same screen; a trip without a payment is logged the same
                            // way.
                            mIsBackDisabled = mTrip.fromTripComplete;
                            replaceFragment(PaymentDetailFragment
                                            .newInstance(mTrip.payment.id,
                                                    mTrip.fromTripComplete,
                                                    mTrip.isPersonalChase(),
                                                    mTrip.currentSheetId,
                                                    mTrip.getTripId()),
                                    "PaymentDetailFragment",
                                    false);

                        } catch (Exception e) {
                            CLog.e(this, e.getLocalizedMessage(), e);
                        }

                        // The rating dialog follows only after OK, and only when the intent asked
                        // for it.
                        if (mIsShowRatingPopUp) {
                            showRatingPopup();
                        }

                    }

                });
    }

}
