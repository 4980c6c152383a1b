/*
 * Creates one dealer activity on the backend for each vehicle row shown on screen. init loads the
 * dealer locations, and setData feeds them to the "from" and "to" autocomplete fields. Picking an
 * entry copies that location into the start or end fields of the single shared mDealerActivity.
 * The add and remove buttons keep the vehicle rows and the static counter sCount in step, between
 * 1 and 20 rows. save() walks the rows by the static index sSaveCount, writes each row's date and
 * vehicle into the same mDealerActivity and sends it. Each response triggers the next row, and the
 * screen finishes after the last one.
 */
package com.valrotix.activities;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.adapters.DealerLocationsAutoCompleteAdapter;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.DealerLocation;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;
import com.valrotix.widgets.CustomVehicleDetailsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddDealerActivityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of vehicle rows the screen believes it shows. It is static, so it is shared by every
     * instance, and init sets it back to 1.
     */
    private static int sCount = 1;

    /**
     * Index of the next vehicle row that save() sends. init sets it to 0 so saving starts at the
     * first child of the holder.
     */
    private static int sSaveCount = 1;

    private CustomToolbar mCustomToolbar;

    private AutoCompleteTextView mFromAutoComplete;
    private AutoCompleteTextView mToAutoComplete;

    private TextView mVehicleCountTextView;

    private LinearLayout mVehicleHolderLinearLayout;

    private ArrayList<DealerLocation> mLocations;

    private DealerActivity mDealerActivity;

    @Override
    protected void referenceViews() {

        mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);

        mFromAutoComplete = (AutoCompleteTextView) findViewById(R.id.fromAutoComplete);

        mToAutoComplete = (AutoCompleteTextView) findViewById(R.id.toAutoComplete);

        mVehicleHolderLinearLayout = (LinearLayout) findViewById(R.id.vehicleHolder);

        mVehicleCountTextView = (TextView) findViewById(R.id.vehicleCountTextView);

        findViewById(R.id.create).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        findViewById(R.id.vehicleRemoveClick).setOnClickListener(this);
        findViewById(R.id.vehicleAddClick).setOnClickListener(this);

        findViewById(R.id.toAutoCompleteClearImageView).setOnClickListener(this);
        findViewById(R.id.fromAutoCompleteClearImageView).setOnClickListener(this);

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_dealer_activity;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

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
    public void init() {

        sCount = 1;
        sSaveCount = 0;

        mCustomToolbar.hideLogo();

        mCustomToolbar.setTitleText(getString(R.string.add_activities_title_of_add_dealer_activity));

        showLoading(true);

        new BackendService().getDealerLocations(new DataLayerHandler(this) {

            @Override
            public void onResponse(Result result) {

                // Any other result value becomes an empty list, so setData still runs and still
                // hides the loading indicator.
                mLocations = result.value instanceof ArrayList ? (ArrayList<DealerLocation>) result.value : new ArrayList<DealerLocation>();

                setData();
            }
        });

    }

    private void setData() {

        // The pick listeners below and save() all write into this one object.
        mDealerActivity = new DealerActivity();

        // Both autocomplete adapters share this single list, which holds every loaded location.
        final ArrayList<Object> locations = new ArrayList<>();

        locations.addAll(mLocations);

        mFromAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(this, getLayoutId(), R.id.locationItem, locations));

        mFromAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picked row's tag carries the DealerLocation. With any other tag, the earlier
                // start values are kept.
                if (view.getTag() instanceof DealerLocation) {

                    DealerLocation dealerLocation = (DealerLocation) view.getTag();

                    mDealerActivity.startLabel = dealerLocation.label;
                    mDealerActivity.startAddress = dealerLocation.address;
                    mDealerActivity.startCity = dealerLocation.city;
                    mDealerActivity.startState = dealerLocation.state;
                    mDealerActivity.startId = dealerLocation.id;
                    mDealerActivity.startPostalCode = dealerLocation.postalCode;
                }
            }
        });


        mToAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(this, getLayoutId(), R.id.locationItem, locations));

        mToAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() instanceof DealerLocation) {

                    DealerLocation dealerLocation = (DealerLocation) view.getTag();

                    mDealerActivity.endLabel = dealerLocation.label;
                    mDealerActivity.endAddress = dealerLocation.address;
                    mDealerActivity.endCity = dealerLocation.city;
                    mDealerActivity.endState = dealerLocation.state;
                    mDealerActivity.endId = dealerLocation.id;
                    mDealerActivity.endPostalCode = dealerLocation.postalCode;

                }
            }
        });

        // The first vehicle row, matching the sCount of 1 that init set.
        mVehicleHolderLinearLayout.addView(new CustomVehicleDetailsView(this));

        mVehicleCountTextView.setText(sCount + "");

        showLoading(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel:
                finish();
                break;

            case R.id.create:

                save();
                break;

            case R.id.vehicleAddClick:

                // Caps the rows at 20. At 20 a tap does nothing.
                if (sCount < 20) {
                    sCount++;

                    mVehicleCountTextView.setText(sCount + "");
                    mVehicleHolderLinearLayout.addView(new CustomVehicleDetailsView(this));

                }

                break;

            case R.id.vehicleRemoveClick:

                // Removes the last row at index sCount - 1, so with 3 rows child 2 goes. The
                // counter drops even when the holder has only one child.
                if (sCount > 1) {

                    if (mVehicleHolderLinearLayout.getChildCount() > 1) {
                        mVehicleHolderLinearLayout.removeViewAt(sCount - 1);
                    }
                    sCount--;
                    mVehicleCountTextView.setText(sCount + "");
                }


                break;

            case R.id.toAutoCompleteClearImageView:

                mToAutoComplete.setText("");

                // Clearing "to" replaces the object with a fresh one that keeps only the start
                // fields. End fields and any other values go back to DealerActivity's defaults.
                if (mDealerActivity != null) {
                    DealerActivity dealerActivity = new DealerActivity();
                    dealerActivity.startLabel = mDealerActivity.startLabel;
                    dealerActivity.startAddress = mDealerActivity.startAddress;
                    dealerActivity.startCity = mDealerActivity.startCity;
                    dealerActivity.startState = mDealerActivity.startState;
                    dealerActivity.startId = mDealerActivity.startId;
                    dealerActivity.startPostalCode = mDealerActivity.startPostalCode;
                    mDealerActivity = dealerActivity;
                }

                break;

            case R.id.fromAutoCompleteClearImageView:

                mFromAutoComplete.setText("");

                // Mirror of the "to" case: the fresh object keeps only the end fields.
                if (mDealerActivity != null) {
                    DealerActivity dealerActivity = new DealerActivity();
                    dealerActivity.endLabel = mDealerActivity.endLabel;
                    dealerActivity.endAddress = mDealerActivity.endAddress;
                    dealerActivity.endCity = mDealerActivity.endCity;
                    dealerActivity.endState = mDealerActivity.endState;
                    dealerActivity.endId = mDealerActivity.endId;
                    dealerActivity.endPostalCode = mDealerActivity.endPostalCode;
                    mDealerActivity = dealerActivity;
                }

                break;
        }
    }

    /**
     * One call sends one row, and its response calls save() again. With 2 rows, sSaveCount goes 0
     * to 1 to 2, and the third call fails the check and finishes.
     */
    private void save() {

        showLoading(true);

        // The index must be below both the counter and the real child count. If it is not, the
        // screen simply finishes.
        if (sSaveCount < sCount && sSaveCount < mVehicleHolderLinearLayout.getChildCount()) {

            // For a child of some other view type, the update below still goes out with whatever
            // mDealerActivity already holds.
            if (mVehicleHolderLinearLayout.getChildAt(sSaveCount) instanceof CustomVehicleDetailsView) {
                CustomVehicleDetailsView customVehicleDetailsView = (CustomVehicleDetailsView) mVehicleHolderLinearLayout.getChildAt(sSaveCount);

                mDealerActivity.activityDate = customVehicleDetailsView.mSelectedDate;

                // An empty date becomes today's local midnight. The 'Z' in the pattern is a
                // literal character, so the text has the form yyyy-MM-ddT00:00:00.000Z in device
                // time.
                if (StringUtil.isNullOrEmpty(customVehicleDetailsView.mSelectedDate)) {
                    Calendar l_calendar = Calendar.getInstance();

                    l_calendar.set(l_calendar.get(Calendar.YEAR), l_calendar.get(Calendar.MONTH), l_calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    l_calendar.set(Calendar.MILLISECOND, 0);


                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

                    mDealerActivity.activityDate = simpleDateFormat.format(l_calendar.getTime());
                }

                // With no picked vehicle, the typed text is the only vehicle data for this row.
                if (customVehicleDetailsView.mVehicle == null) {

                    resetVehicle(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString());
                } else {

                    // Label in the form "year make model", for comparison with the field text.
                    String vehicleLabel = customVehicleDetailsView.mVehicle.year + " " + customVehicleDetailsView.mVehicle.make + " " + customVehicleDetailsView.mVehicle.model;


                    // If the text matches neither the VIN nor the label, it was edited after
                    // picking, so it is handled as typed text instead of the picked vehicle.
                    if (!customVehicleDetailsView.mVehicle.vin.equals(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString()) &&
                            !vehicleLabel.equals(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString())) {


                        resetVehicle(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString());

                    } else {
                        // Both branches set every vehicle field, so no vehicle data carries over
                        // from the previous row.
                        mDealerActivity.vehicleId = customVehicleDetailsView.mVehicle.id;
                        mDealerActivity.make = customVehicleDetailsView.mVehicle.make;
                        mDealerActivity.model = customVehicleDetailsView.mVehicle.model;
                        mDealerActivity.year = customVehicleDetailsView.mVehicle.year;
                        mDealerActivity.vin = customVehicleDetailsView.mVehicle.vin;
                        mDealerActivity.pickNotes = null;
                    }

                }
            }

            BackendService backendService = new BackendService();

            backendService.updateDealerActivity("", mDealerActivity, new DataLayerHandler(this) {

                @Override
                public void onResponse(Result result) {

                    // Runs on any response, whatever the result.
                    if (sSaveCount < mVehicleHolderLinearLayout.getChildCount()) {

                        sSaveCount++;
                        save();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Clears the picked-vehicle fields. The text then goes into vin if Utils.validateVIN accepts
     * it, and into pickNotes otherwise.
     */
    private void resetVehicle(String vehicleDetail) {
        mDealerActivity.vehicleId = null;
        mDealerActivity.make = null;
        mDealerActivity.model = null;
        mDealerActivity.year = null;

        if (Utils.validateVIN(vehicleDetail)) {
            mDealerActivity.vin = vehicleDetail;
            mDealerActivity.pickNotes = null;
        } else {
            mDealerActivity.vin = null;
            mDealerActivity.pickNotes = vehicleDetail;
        }
    }

}
