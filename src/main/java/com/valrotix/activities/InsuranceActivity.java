/*
 * Shows an insurance card and certificate built from the cached user info and, when one is passed
 * in the intent, a trip. init picks the source: with extras it unwraps the trip and fills the
 * screen at once, and without them it fetches user info only if the static DataLayer cache is
 * empty, filling the screen in the callback. setData fills the card holder and certificate-to
 * fields from the user, and the certificate-holder and policy fields from the trip's requestor
 * account and name. A help view opens a call-support dialog, and a flag keeps a second dialog from
 * opening while one is showing.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Trip;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;

import org.parceler.Parcels;

public class InsuranceActivity extends BaseActivity {

    public static final String TRIP_KEY = "trip_key";
    private View mHelpView;
    /**
     * Set when the help dialog opens and cleared in all three dialog callbacks (positive,
     * negative, cancel), so repeated taps cannot stack dialogs. If none of them ran, the help view
     * would stay dead.
     */
    private boolean mShowingContactSupportAlert;
    private CustomToolbar mCustomToolbar;
    private TextView mCardHolderNameTextView;
    private TextView mCertificateToNameTextView;
    private TextView mCertificateToAddressLine1TextView;
    private TextView mCertificateToAddressLine2TextView;
    private TextView mCertificateHolderToAddressLine1TextView;
    private TextView mCertificateHolderToAddressLine2TextView;
    private TextView mCertificateHolderToNameTextView;
    private TextView mCertificatePolicyNoTextView;
    private TextView mPolicyNoTextView;
    private Trip mTrip;
    private RelativeLayout mCertificateHolderToParentRelativeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insurance;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = findViewById(R.id.customToolbar);
        mCardHolderNameTextView = findViewById(R.id.cardHolderName);
        mCertificateToNameTextView = findViewById(R.id.certificateToNameTv);
        mCertificateToAddressLine1TextView = findViewById(R.id.certificateToAddressLine1Tv);
        mCertificateToAddressLine2TextView = findViewById(R.id.certificateToAddressLine2Tv);
        mCertificateHolderToAddressLine1TextView = findViewById(R.id.certificateHolderToAddressLine1Tv);
        mCertificateHolderToAddressLine2TextView = findViewById(R.id.certificateHolderToAddressLine2Tv);
        mCertificateHolderToNameTextView = findViewById(R.id.certificateHolderToNameTv);
        mCertificatePolicyNoTextView = findViewById(R.id.certificatePolicyNoTv);
        mPolicyNoTextView = findViewById(R.id.policyNoTv);
        mCertificateHolderToParentRelativeLayout = findViewById(R.id.certificateHolderToParent);

        mHelpView = findViewById(R.id.contactDDTrip);
        mHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore taps while a dialog from an earlier tap is still on screen.
                if (!mShowingContactSupportAlert) {
                    mShowingContactSupportAlert = true;
                    Utils.showAlert(InsuranceActivity.this, getString(R.string.help),
                            getString(R.string.issue_with_app_message),
                            getString(R.string.call_support).toUpperCase(),
                            getString(R.string.cancel).toUpperCase(),
                            "", true, new GenericAlertDialogListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, int whichButton) {
                                    mShowingContactSupportAlert = false;
                                    // The flag is cleared before dialling so the help view works
                                    // again once the user comes back from the call.
                                    Utils.startCalling(InsuranceActivity.this, getString(R.string.contact_support_mobile_number));
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, int whichButton) {
                                    mShowingContactSupportAlert = false;
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancel (back press or outside touch) does not go through
                                    // either button, so the flag must be reset here too.
                                    mShowingContactSupportAlert = false;
                                }
                            });
                }
            }
        });
        mCustomToolbar.hideLogo();
        mCustomToolbar.setTitleText(getString(R.string.insurance));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and simply closes this screen. Every
        // other item goes to the base class.
        switch (item.getItemId()){
            // This code manage up button in tool bar
            case android.R.id.home:
                finish();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void init() {
        // Any extras bundle counts as trip mode; the trip is unwrapped from the Parcels wrapper
        // stored under TRIP_KEY.
        if (getIntent().getExtras() != null){
            mTrip = Parcels.unwrap(getIntent().getExtras().getParcelable(TRIP_KEY));
            setData();
        }else {
            // Without a trip, the user info must be in the static DataLayer cache before setData
            // can show it. A network fetch happens only when that cache is empty.
            if (DataLayer.getUserInfo() == null) {
                showLoading(true);
                DataLayer.getInstance().getUserInfo("", new DataOptions(InsuranceActivity.this, CacheOptions.LAZY_LOADING, new DataLayerHandler(this) {
                    @Override
                    public void onResponse(Result result) {
                        // setData runs whatever the result is, and it checks the cached user for
                        // null, so a failed fetch leaves those fields unfilled.
                        setData();
                    }
                }));
            } else {
                setData();
            }
        }
    }

    public void setData() {
        // The loading indicator is turned on and off within this one synchronous call. It is
        // paired with the showLoading(true) in init, which the closing call also clears.
        showLoading(true);
        UserInfo user = DataLayer.getUserInfo();
        if (user != null) {
            mCardHolderNameTextView.setText(user.name);
            mCertificateToNameTextView.setText(user.name);
            mCertificateToAddressLine1TextView.setText(user.street);
            // Java string concatenation prints a null part as "null". For example, city "Austin",
            // state "TX" and zip "73301" give "Austin, TX, 73301", but a missing state gives
            // "Austin, null, 73301".
            mCertificateToAddressLine2TextView.setText(user.city + ", " +
                    user.state + ", " + user.zip);
        }

        if (mTrip != null) {
            // Both levels are checked because either the requestor or its account may be absent.
            // In that case the certificate-holder fields keep their layout defaults.
            if (mTrip.requestor != null && mTrip.requestor.account != null) {
                mCertificateHolderToNameTextView.setText(mTrip.requestor.account.name);
                mCertificateHolderToAddressLine1TextView.setText(mTrip.requestor.account.street);
                mCertificateHolderToAddressLine2TextView.setText(mTrip.requestor.account.city +
                        ", " + mTrip.requestor.account.state + ", " + mTrip.requestor.account.zipcode);
            }
            // With an empty or null trip name, the policy-number label is still shown, formatted
            // with "" so its text stays in place.
            if (StringUtil.isNotNullNorEmpty(mTrip.name)) {
                mCertificatePolicyNoTextView.setText(getString(R.string.policy_number, mTrip.name));
                mPolicyNoTextView.setText(getString(R.string.policy_number, mTrip.name));
            } else {
                mCertificatePolicyNoTextView.setText(getString(R.string.policy_number, ""));
                mPolicyNoTextView.setText(getString(R.string.policy_number, ""));
            }
        } else {
            // With no trip, the certificate-holder section is hidden, but only when user info
            // exists. If both are null, nothing is hidden.
            if (user != null) {
                mCertificateHolderToParentRelativeLayout.setVisibility(View.GONE);
            }
        }

        showLoading(false);
    }
}
