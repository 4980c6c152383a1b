/*
 * Shows a trip's team screen as one mixed list: action buttons, trip notes, a requestor card and
 * the drivers. init reads the trip from the extras, sets the toolbar title and requests the team
 * from the backend, or closes the screen when there is no trip id. When a TripTeam arrives,
 * setData builds mData and hands it to the adapter. The adapter's click callbacks open the
 * expenses, status or insurance screens with the trip under TRIP_KEY, show a support-call dialog,
 * start a confirmed call or open a map to a point.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.adapters.TripTeamAdapter;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Trip;
import com.valrotix.models.TripTeam;
import com.valrotix.models.TripTeamButton;
import com.valrotix.models.TripTeamDetailsRequestor;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;

import java.util.ArrayList;

import org.parceler.Parcels;

public class TripTeamActivity extends BaseActivity implements TripTeamAdapter.TripTeamItemClickListener {

    /**
     * Same value as TripStatusReportActivity.TRIP_KEY, so the trip forwarded under this key is
     * what that screen's init reads.
     */
    public static final String TRIP_KEY = "trip_key";
    private CustomToolbar mCustomToolbar;
    private RecyclerView mRecyclerView;
    private TripTeamAdapter mTripTeamAdapter;
    private ArrayList<TripTeamButton> mTripTeamButtons;
    /**
     * Rows of mixed types, in this order: TripTeamButton items, the notes String, a
     * TripTeamDetailsRequestor, then the driver objects.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    private TripTeam mTripTeam;
    private Trip mTrip;
    /**
     * Keeps repeated Help taps from stacking dialogs; positive, negative and cancel all reset it.
     */
    private boolean mShowingContactSupportAlert;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip_team;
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
        mCustomToolbar =  (CustomToolbar) findViewById(R.id.customToolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TripTeamActivity.this));
        mCustomToolbar.hideLogo();
    }

    @Override
    public void init() {
        // The indicator is hidden in setData, after a TripTeam response; without extras neither a
        // request nor finish happens.
        showLoading(true);
        String driverOverallName = "";
        if (getIntent().getExtras() != null) {
            mTrip = Parcels.unwrap(getIntent().getExtras().getParcelable(TRIP_KEY));
            if (mTrip != null) {
                driverOverallName = mTrip.overallName;
            }
            if (StringUtil.isNotNullNorEmpty(driverOverallName)) {
                // Produces e.g. the trip title string, then the driver's name, a space and the
                // details string; the generic title is used when the name is null or empty.
                mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + driverOverallName + " " + getString(R.string.details));
            } else {
                mCustomToolbar.setTitleText(getString(R.string.trip_details_title_of_toolbar));
            }
            if(mTrip!=null && StringUtil.isNotNullNorEmpty(mTrip.getTripId())) {
                new BackendService().getTripTeam(mTrip.getTripId(), new DataLayerHandler(TripTeamActivity.this) {
                    @Override
                    public void onResponse(Result result) {
                        // A response whose value is not a TripTeam leaves the list unbuilt.
                        if (result.value instanceof TripTeam) {
                            mTripTeam = (TripTeam) result.value;
                            setData();
                        }
                    }
                });
            } else {
                finish();
            }
        }
    }

    private void setData(){
        // The buttons are recreated and mData is cleared on each call, so a repeated response
        // doesn't duplicate rows. The requestor card needs both a requestor and non-empty trip
        // details.
        mTripTeamButtons = new ArrayList<>();
        mTripTeamButtons.add(new TripTeamButton(getString(R.string.expenses), R.color.soft_green));
        mTripTeamButtons.add(new TripTeamButton(getString(R.string.status), R.color.that_teal));
        mTripTeamButtons.add(new TripTeamButton(getString(R.string.help), R.color.hot_lava));
        mData.clear();
        mData.addAll(mTripTeamButtons);

        if (mTrip != null && StringUtil.isNotNullNorEmpty(mTrip.notes)) {
            mData.add(mTrip.notes);
        }
        if (mTripTeam != null) {
            if (mTripTeam.requestor != null && mTrip != null && StringUtil.isNotNullNorEmpty(mTrip.details)) {
                mData.add(new TripTeamDetailsRequestor(mTrip.details, mTripTeam.requestor));
            }
            if (CollectionsUtil.isNotNullNorEmpty(mTripTeam.drivers)) {
                mData.addAll(mTripTeam.drivers);
            }
        }
        if (mTripTeamAdapter == null) {
            mTripTeamAdapter = new TripTeamAdapter();
        }
        mTripTeamAdapter.setData(mData);
        mTripTeamAdapter.setTripTeamItemClickListener(this);
        mRecyclerView.setAdapter(mTripTeamAdapter);
        showLoading(false);
    }

    /**
     * Toolbar back button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onButtonClick(String buttonText) {
        // Buttons are identified by their label, so these checks only match because setData builds
        // the buttons from the same string resources.
        if (getString(R.string.expenses).equals(buttonText)) {
            Intent intent = new Intent(TripTeamActivity.this, PaymentDetailActivity.class);
            if (mTrip != null) {
                intent.putExtra(TRIP_KEY, Parcels.wrap(mTrip));
            }
            startActivity(intent);
        } else if (getString(R.string.status).equals(buttonText)) {
            Intent emergencyInfo = new Intent(TripTeamActivity.this, TripStatusReportActivity.class);
            if (mTrip != null) {
                emergencyInfo.putExtra(TRIP_KEY, Parcels.wrap(mTrip));
            }
            startActivity(emergencyInfo);
        } else if (getString(R.string.help).equals(buttonText) && !mShowingContactSupportAlert) {
            mShowingContactSupportAlert = true;
            Utils.showAlert(TripTeamActivity.this, getString(R.string.help), getString(R.string.issue_with_app_message),
                    getString(R.string.call_support).toUpperCase(), getString(R.string.cancel).toUpperCase(), "",
                    true, new GenericAlertDialogListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, int which) {
                            mShowingContactSupportAlert = false;
                            Utils.startCalling(TripTeamActivity.this, getString(R.string.contact_support_mobile_number));
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, int which) {
                            mShowingContactSupportAlert = false;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mShowingContactSupportAlert = false;
                        }
                    });
        }
    }

    @Override
    public void onInsuranceClick() {
        Intent intent = new Intent(TripTeamActivity.this, InsuranceActivity.class);
        if (mTrip != null) {
            intent.putExtra(TRIP_KEY, Parcels.wrap(mTrip));
        }
        startActivity(intent);
    }

    @Override
    public void onCall(String phoneNumber, String userDetails) {
        // The prompt reads the call question, the user details and a question mark, with an
        // uppercase call title.
        Utils.startCalling(this, phoneNumber, getString(R.string.message_do_u_wanna_call) + " " + userDetails + "?", getString(R.string.call_title).toUpperCase());
    }

    @Override
    public void onMapClick(double latitude, double longitude) {
        // A zero latitude or longitude counts as no location, e.g. (0, 31.2) does nothing.
        // Otherwise a directions URL to the point is opened with ACTION_VIEW and this screen
        // closes. If startActivity throws, finish is skipped and the error is logged.
        if (latitude != 0 && longitude != 0) {
            try {
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                CLog.e(TripTeamActivity.this, e.getLocalizedMessage(), e);
            }
        }
    }
}
