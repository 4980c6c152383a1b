/*
 * Lists fixed trip status options and, once the driver confirms one, sends it to the backend
 * together with a position captured at startup, if one was captured. onCreate starts a one-shot
 * location lookup that fills mLocation and builds the option list. init reads the trip from the
 * intent extras and binds the list to the adapter, whose row taps arrive in onClick. onClick shows
 * a confirmation dialog whose positive button calls updateTripStatus. An "end_trip" report also
 * stores the completed trip in shared preferences and sets static flags on other screens before
 * closing this one.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.adapters.TripStatusReportAdapter;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Trip;
import com.valrotix.models.TripStatusReport;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.services.LocationAware;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.parceler.Parcels;

public class TripStatusReportActivity extends BaseActivity implements TripStatusReportAdapter.LayoutClickListener {

    /**
     * Intent extra key for a Parceler-wrapped Trip; init unwraps it into mTrip, which stays null
     * when the intent has no extras.
     */
    public static final String TRIP_KEY = "trip_key";

    private RecyclerView mRecyclerView;
    private TripStatusReportAdapter mTripStatusReportAdapter;
    private CustomToolbar mCustomToolbar;
    /**
     * Built once in onCreate; its order is the on-screen order, and each entry's status string is
     * the value sent to the backend as "type".
     */
    private ArrayList<TripStatusReport> mCaseStatusList;
    private LocationAware locationAware;
    /**
     * Written only by LocationAwareInstance.onConnected; while it is still null, status updates
     * are sent without coordinates.
     */
    private Location mLocation;
    private Trip mTrip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency;
    }

    @Override
    protected int getRootViewId() {
        return R.id.parentView;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar =  (CustomToolbar) findViewById(R.id.customToolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TripStatusReportActivity.this));
        mCustomToolbar.hideLogo();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure to create or start the location client is swallowed, so the screen still
            // works and simply reports without a position.
            locationAware = new LocationAwareInstance(this);
            locationAware.start();
        } catch (Exception e) {}
        // Each entry holds the status key, title, subtitle, icon and an alert suffix that onClick
        // appends to the dialog message; "break" has an empty suffix, so its dialog shows the
        // plain message.
        mCaseStatusList = new ArrayList<>();
        // Status options shown to the driver; "lost", "roadside_assistance" and "end_trip" are reported as emergencies.
        mCaseStatusList.add(new TripStatusReport("break",
                getString(R.string.break_title), getString(R.string.for_food_stretch_bathroom_etc),
                R.drawable.ic_waiting_food, ""));
        // The suffix fills one shared template with a lowercased label, e.g. the refueling title
        // in lowercase; "waiting" uses the stuck_waiting label rather than its own title.
        mCaseStatusList.add(new TripStatusReport("refueling",
                getString(R.string.refueling),
                getString(R.string.dont_forget_to_add_the_fuel_as_an_expense),
                R.drawable.ic_waiting_fuel,
                getString(R.string.let_the_requestor_know_that_you,
                        getString(R.string.refueling).toLowerCase())));
        mCaseStatusList.add(new TripStatusReport("waiting",
                getString(R.string.waiting),
                getString(R.string.on_paperwork_rider_dealer_etc),
                R.drawable.ic_waiting_paperwork,
                getString(R.string.let_the_requestor_know_that_you,
                        getString(R.string.stuck_waiting).toLowerCase())));
        mCaseStatusList.add(new TripStatusReport("traffic",
                getString(R.string.stuck_in_traffic),
                getString(R.string.and_i_am_going_to_be_late),
                R.drawable.ic_waiting_car,
                getString(R.string.let_the_requestor_know_that_you,
                        getString(R.string.stuck_in_traffic).toLowerCase())));
        mCaseStatusList.add(new TripStatusReport("airplane",
                getString(R.string.getting_on_airplane),
                getString(R.string.and_i_will_be_out_of_touch_for_a_little_while),
                R.drawable.ic_airplane,
                getString(R.string.let_the_requestor_know_that_you,
                        getString(R.string.catching_your_flight).toLowerCase())));
        // Emergency entries use their own complete suffix strings instead of the shared template.
        mCaseStatusList.add(new TripStatusReport("lost",
                getString(R.string.i_am_lost),
                getString(R.string.and_I_dont_know_what_to_do),
                R.drawable.ic_unif130,
                getString(R.string.that_you_are_lost_and_need_help)));
        mCaseStatusList.add(new TripStatusReport("roadside_assistance",
                getString(R.string.roadside_assistance),
                getString(R.string.wreck_flat_tire_dead_battery_etc),
                R.drawable.ic_tow_truck,
                getString(R.string.that_you_need_roadside_assistance)));
        mCaseStatusList.add(new TripStatusReport("end_trip",
                getString(R.string.i_need_to_leave_early),
                getString(R.string.for_a_family_emergency_illness_etc),
                R.drawable.status_stop,
                getString(R.string.that_you_need_to_end_the_trip_early)));
    }

    @Override
    public void init() {
        if (getIntent().getExtras() != null) {
            mTrip = Parcels.unwrap(getIntent().getExtras().getParcelable(TRIP_KEY));
        }
        mCustomToolbar.setTitleText(getString(R.string.status));
        setData();
    }

    private void setData(){
        // The adapter is created once and reused; the list and click listener are attached again
        // on every call.
        if (mTripStatusReportAdapter == null) {
            mTripStatusReportAdapter = new TripStatusReportAdapter();
        }
        mTripStatusReportAdapter.setData(mCaseStatusList);
        mRecyclerView.setAdapter(mTripStatusReportAdapter);
        mTripStatusReportAdapter.setLayoutClickListener(this);
    }

    /**
     * Builds a body such as {"type":"traffic","latitude":..,"longitude":..}, leaving out the
     * coordinates when no location was captured. The loading indicator is hidden in the response
     * callback, or straight away if building or sending the request throws. Only "end_trip" does
     * anything after the response; every other status leaves this screen open.
     */
    public void updateTripStatus(final String status) {
        showLoading(true);
        try {
            JSONObject loactionJson = new JSONObject();
            loactionJson.put("type", status);
            if (mLocation != null) {
                loactionJson.put("latitude", mLocation.getLatitude());
                loactionJson.put("longitude", mLocation.getLongitude());
            }
            new BackendService().updateTripStatus(mTrip.getTripId(), loactionJson.toString(), new DataLayerHandler(TripStatusReportActivity.this) {
                @Override
                public void onResponse(Result result) {
                    TripStatusReportActivity.this.showLoading(false);
                    if ("end_trip".equals(status)) {
                        try {
                            // The trip is marked Complete and serialized with Gson into the
                            // "incomplete_expense" preferences under "trip_data" so it can be read
                            // after this screen is gone.
                            mTrip.status = "Complete";
                            mTrip.fromTripComplete = true;
                            String data = new Gson().toJson(mTrip);
                            SharedPreferences sharedPreferences = TripStatusReportActivity.this.getSharedPreferences("incomplete_expense", 0);
                            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                            prefsEditor.putString("trip_data", data);
                            // commit writes synchronously, so the data is stored before the flags
                            // are set and finish runs.
                            prefsEditor.commit();
                        } catch (Exception e) {
                            CLog.e(this, e.getLocalizedMessage(), e);
                        }
                        // Static flags on TripDetailActivity and MainActivity are set before this
                        // screen finishes.
                        TripDetailActivity.sEndTripEarly = true;
                        MainActivity.sGoToHome = true;
                        TripStatusReportActivity.this.finish();
                    }
                }
            });
        } catch (Exception e) {
            showLoading(false);
            CLog.e(TripStatusReportActivity.this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onClick(final TripStatusReport tripStatusReport) {
        // Ordinary statuses get the standard update wording. The three emergency keys, matched
        // case-insensitively, switch the title, message and button text to the emergency versions.
        // The entry's alertSuffix is appended to the message in both cases.
        String title = getString(R.string.submit_update);
        String message = getString(R.string.this_will_send_a_status_update_to_trip_requestor);
        String positiveButtonText = getString(R.string.yes_update);
        if (tripStatusReport.status.equalsIgnoreCase("lost")
                || tripStatusReport.status.equalsIgnoreCase("roadside_assistance")
                || tripStatusReport.status.equalsIgnoreCase("end_trip")) {
            title = getString(R.string.report_emergency);
            message = getString(R.string.this_will_open_emergency_case_with_our_support_team);
            positiveButtonText = getString(R.string.yes_report);
        }

        Utils.showAlert(this, title, message + tripStatusReport.alertSuffix, positiveButtonText,
                getString(R.string.no_cancel), "",
                true, new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Only the positive button sends the update; the negative button just
                        // dismisses the dialog.
                        updateTripStatus(tripStatusReport.status);
                    }
                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * On connect it copies a single location into mLocation and stops at once, so the position is
     * captured once per screen rather than tracked.
     */
    private class LocationAwareInstance extends LocationAware {

        public LocationAwareInstance(AbstractActivity context) {
            super(context);
        }
        @Override
        public void onConnected(Bundle bundle) {
            try {
                TripStatusReportActivity.this.mLocation = getLocation();
                stop();
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the client here as well, for the case where it never connected and so never
        // stopped itself.
        if(locationAware!=null) {
            locationAware.stop();
        }
        super.onDestroy();
    }
}
