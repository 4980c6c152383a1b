/*
 * Shows the details of one dealer activity for editing and saves the changes to the backend.
 * Opening via start puts the activity in the intent, and init loads the dealer locations and then
 * a fresh copy of the activity before setData fills the views and wires the listeners. The VIN
 * scan result, the chosen locations and the picked date are written straight onto mDealerActivity,
 * while the free-text fields are copied from the views only when update runs. update sends the
 * whole object and closes the screen on any response, and the Complete button sets the status to
 * "Complete" first.
 */
package com.valrotix.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.adapters.DealerLocationsAutoCompleteAdapter;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.DealerLocation;
import com.valrotix.models.Vehicle;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.parceler.Parcels;

public class EditDealerActivityActivity extends BaseActivity implements View.OnClickListener {

    private CustomToolbar mCustomToolbar;
    private TextView mVehicleNameTextView, mVehicleVinTextView, mWhenTextView, mStartLocationNameTextView,
            mEndLocationNameTextView, mEndLocationAddressTextView, mStartLocationAddressTextView;
    private EditText mActivityNotesEditText, mPickUpNotesEditText, mDropOffNotesEditText, mReferenceEditText,
            mAssignedEditText;
    private ImageView mScanVinImageView, mEndLocationEditImageView, mStartLocationEditImageView;
    private ProgressBar mProgressBar;
    private Button mUpdateButton, mCompleteButton;
    private AutoCompleteTextView mFromAutoComplete, mToAutoComplete;
    private RelativeLayout mFromDetailsRelativeLayout, mToDetailsRelativeLayout;
    public static final String DEALER_ACTIVITY = "dealerActivity";
    /**
     * Working copy that all handlers edit in place, first unwrapped from the intent and then
     * replaced by the backend copy in init; update sends this object as it stands.
     */
    private DealerActivity mDealerActivity;
    /**
     * Dealer locations from the backend; setData copies them into both autocomplete adapters, so
     * it must be set before setData runs.
     */
    private ArrayList<DealerLocation> mLocations;
    /**
     * Cleared by scanVIN so that the next init call skips reloading and does not overwrite the
     * fields edited before the scanner opened; that call sets it back to true.
     */
    private boolean mShouldResume = true;
    /**
     * Request code passed to startActivityForResult when the scanner or VIN keyboard is opened.
     */
    public static final int REQUEST_CODE_VIN_SCANNER = 300;

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the screens above it
     * cleared and is reused instead of being created again.
     */
    public static void start(Activity mContext, DealerActivity dealerActivity) {
        Intent intent = new Intent(mContext, EditDealerActivityActivity.class);
        intent.putExtra(DEALER_ACTIVITY, Parcels.wrap(dealerActivity));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = findViewById(R.id.customToolbar);

        mVehicleNameTextView = findViewById(R.id.vehicleNameTextView);
        mScanVinImageView = findViewById(R.id.scanVin);
        mProgressBar = findViewById(R.id.scanProgress);
        mVehicleVinTextView = findViewById(R.id.vehicleVinTextView);
        mPickUpNotesEditText = findViewById(R.id.pickUpNotesEditText);
        mDropOffNotesEditText = findViewById(R.id.dropOffNotesEditText);
        mWhenTextView = findViewById(R.id.whenTextView);

        mFromAutoComplete = findViewById(R.id.fromAutoComplete);
        mFromDetailsRelativeLayout = findViewById(R.id.fromDetails);
        mStartLocationNameTextView = findViewById(R.id.startLocationNameTextView);
        mStartLocationEditImageView = findViewById(R.id.startLocationEditImageView);
        mStartLocationAddressTextView = findViewById(R.id.startLocationAddressTextView);

        mToAutoComplete = findViewById(R.id.toAutoComplete);
        mToDetailsRelativeLayout = findViewById(R.id.toDetails);
        mEndLocationNameTextView = findViewById(R.id.endLocationNameTextView);
        mEndLocationEditImageView = findViewById(R.id.endLocationEditImageView);
        mEndLocationAddressTextView = findViewById(R.id.endLocationAddressTextView);

        mActivityNotesEditText = findViewById(R.id.ActivityNotesEditText);
        mReferenceEditText = findViewById(R.id.referenceEditText);
        mAssignedEditText = findViewById(R.id.assignedEditText);

        mCompleteButton = findViewById(R.id.complete);
        mUpdateButton = findViewById(R.id.update);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_dealer_activity;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * The two requests are nested, so the dealer activity is fetched only after the locations
     * arrive, which guarantees mLocations is set when setData copies it. The loading indicator
     * turned on here is turned off at the end of setData.
     */
    @Override
    public void init() {
        if (mShouldResume) {
            if (getIntent().getExtras().containsKey(DEALER_ACTIVITY)) {
                mDealerActivity = Parcels.unwrap(getIntent().getExtras().getParcelable(DEALER_ACTIVITY));
            }
            mCustomToolbar.hideLogo();
            if (mDealerActivity != null) {
                mCustomToolbar.setTitleText(mDealerActivity.activityName);
            }
            showLoading(true);
            new BackendService().getDealerLocations(new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    // Any response that is not a list, such as an error, leaves an empty list, so
                    // the autocompletes still work but offer no entries.
                    mLocations = result.value instanceof ArrayList ? (ArrayList<DealerLocation>) result.value : new ArrayList<DealerLocation>();
                    // Uses activityId from the intent copy, so a screen started without the
                    // DEALER_ACTIVITY extra has no id to fetch with.
                    new BackendService().getDealerActivity(mDealerActivity.activityId, new DataLayerHandler(EditDealerActivityActivity.this) {
                        @Override
                        public void onResponse(Result result) {
                            // Only a DealerActivity result fills the form; any other result leaves
                            // the screen as it is.
                            if (result.value instanceof DealerActivity) {
                                mDealerActivity = (DealerActivity) result.value;
                                setData();
                            }
                        }
                    });
                }
            });
        } else {
            // Runs when returning from the VIN scanner, so the scanned values are kept.
            mShouldResume = true;
        }
    }

    /**
     * Copies mDealerActivity into the views, hooks up every click target and builds both location
     * autocompletes. Any exception is logged and the remaining steps are skipped.
     */
    private void setData() {
        try {
            // The vehicle name is shown only when year, make and model are all present, for
            // example "2019 Ford F-150"; if any one is missing, the whole label shows the n/a
            // string instead.
            if (StringUtil.isNotNullNorEmpty(mDealerActivity.year) && StringUtil.isNotNullNorEmpty(mDealerActivity.make) &&
                    StringUtil.isNotNullNorEmpty(mDealerActivity.model)) {
                mVehicleNameTextView.setText(mDealerActivity.year + " " + mDealerActivity.make + " " + mDealerActivity.model);
            } else {
                mVehicleNameTextView.setText(getString(R.string.n_a));
            }
            mVehicleVinTextView.setText(mDealerActivity.vin);
            mPickUpNotesEditText.setText(mDealerActivity.pickNotes);
            mDropOffNotesEditText.setText(mDealerActivity.dropNotes);
            mActivityNotesEditText.setText(mDealerActivity.notes);
            mReferenceEditText.setText(mDealerActivity.reference);
            mAssignedEditText.setText(mDealerActivity.assigned);
            mStartLocationNameTextView.setText(mDealerActivity.startLabel);
            // The address line is the street, city and state joined by single spaces.
            mStartLocationAddressTextView.setText(mDealerActivity.startAddress + " " + mDealerActivity.startCity + " " + mDealerActivity.startState);
            mEndLocationNameTextView.setText(mDealerActivity.endLabel);
            mEndLocationAddressTextView.setText(mDealerActivity.endAddress + " " + mDealerActivity.endCity + " " + mDealerActivity.endState);

            // The backend stores the date as an ISO-like string; it is shown as weekday, month,
            // day and year.
            mWhenTextView.setText(DateUtils.formatDateToDisplay(mDealerActivity.activityDate, "EEEE MMM d yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));

            mWhenTextView.setOnClickListener(this);
            mStartLocationEditImageView.setOnClickListener(this);
            mEndLocationEditImageView.setOnClickListener(this);
            mScanVinImageView.setOnClickListener(this);
            mUpdateButton.setOnClickListener(this);
            mCompleteButton.setOnClickListener(this);
            mStartLocationEditImageView.setOnClickListener(this);
            mEndLocationEditImageView.setOnClickListener(this);

            // Both adapters share this one copy of the locations.
            ArrayList<Object> locations = new ArrayList<>();
            locations.addAll(mLocations);
            mFromAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(this, getLayoutId(), R.id.locationItem, locations));
            mFromAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The adapter's item view carries its DealerLocation in the view tag, and
                    // selecting it copies label, address, city, state, id and postal code into the
                    // start fields. The picker is then swapped back for the details layout.
                    if (v.getTag() instanceof DealerLocation) {
                        DealerLocation dealerLocation = (DealerLocation) v.getTag();
                        mDealerActivity.startLabel = dealerLocation.label;
                        mDealerActivity.startAddress = dealerLocation.address;
                        mDealerActivity.startCity = dealerLocation.city;
                        mDealerActivity.startState = dealerLocation.state;
                        mDealerActivity.startId = dealerLocation.id;
                        mDealerActivity.startPostalCode = dealerLocation.postalCode;
                        mStartLocationNameTextView.setText(mDealerActivity.startLabel);
                        mFromDetailsRelativeLayout.setVisibility(View.VISIBLE);
                        mFromAutoComplete.setVisibility(View.GONE);
                        mStartLocationAddressTextView.setText(mDealerActivity.startAddress + " " + mDealerActivity.startCity + " " + mDealerActivity.startState);
                    }
                }
            });
            // Mirrors the start picker but writes the end fields and swaps the "to" views.
            mToAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(this, getLayoutId(), R.id.locationItem, locations));
            mToAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (v.getTag() instanceof DealerLocation) {
                        DealerLocation dealerLocation = (DealerLocation) v.getTag();
                        mDealerActivity.endLabel = dealerLocation.label;
                        mDealerActivity.endAddress = dealerLocation.address;
                        mDealerActivity.endCity = dealerLocation.city;
                        mDealerActivity.endState = dealerLocation.state;
                        mDealerActivity.endId = dealerLocation.id;
                        mDealerActivity.endPostalCode = dealerLocation.postalCode;
                        mEndLocationNameTextView.setText(mDealerActivity.endLabel);
                        mToDetailsRelativeLayout.setVisibility(View.VISIBLE);
                        mToAutoComplete.setVisibility(View.GONE);
                        mEndLocationAddressTextView.setText(mDealerActivity.endAddress + " " + mDealerActivity.endCity + " " + mDealerActivity.endState);
                    }
                }
            });

            showLoading(false);
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Opens the camera scanner when the device has autofocus and the VIN keyboard otherwise. Both
     * return through onActivityResult with the same request code.
     */
    public void scanVIN() {
        boolean hasAutofocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        Intent intent = null;
        if (hasAutofocus) {
            intent = new Intent(this, ScannerActivity.class);
        } else {
            intent = new Intent(this, CustomVinKeyBoard.class);
        }
        startActivityForResult(intent, REQUEST_CODE_VIN_SCANNER);
        mShouldResume = false;
    }

    /**
     * Handles any RESULT_OK, and a null or empty VIN is ignored. A valid VIN that differs from the
     * current one triggers a vehicle lookup. A VIN that fails Utils.validateVIN clears every
     * vehicle field and keeps the raw text in the pick-up notes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String vin = data.getStringExtra("com.pixovinscanner.EXTRA_VIN");
            data.getBooleanExtra("fromKeyboard", false);
            if (StringUtil.isNotNullNorEmpty(vin)) {
                if (Utils.validateVIN(vin)) {
                    // Only look up the vehicle when the scanned VIN differs from the current one
                    if (!(StringUtil.isNotNullNorEmpty(mDealerActivity.vin) && vin.equals(mDealerActivity.vin))) {
                        // The spinner takes the place of the scan icon while the lookup runs. Both
                        // are swapped back when the response arrives.
                        mProgressBar.setVisibility(View.VISIBLE);
                        mScanVinImageView.setVisibility(View.INVISIBLE);
                        new BackendService().getVehicleInfo(vin, new DataLayerHandler(this) {
                            @Override
                            public void onResponse(Result result) {
                                // Only an ActionSheet response updates the vehicle, and the fields
                                // come from the backend's vehicle, so the stored VIN is the one
                                // the backend returns.
                                if (result.value instanceof ActionSheet) {
                                    ActionSheet actionSheet = (ActionSheet) result.value;
                                    Vehicle vehicle = actionSheet.vehicle;
                                    mDealerActivity.year = vehicle.year;
                                    mDealerActivity.make = vehicle.make;
                                    mDealerActivity.vehicleId = vehicle.id;
                                    mDealerActivity.model = vehicle.model;
                                    mDealerActivity.vin = vehicle.vin;
                                    if (StringUtil.isNotNullNorEmpty(mDealerActivity.year) && StringUtil.isNotNullNorEmpty(mDealerActivity.make) &&
                                            StringUtil.isNotNullNorEmpty(mDealerActivity.model)) {
                                        mVehicleNameTextView.setText(mDealerActivity.year + " " + mDealerActivity.make + " " + mDealerActivity.model);
                                    } else {
                                        mVehicleNameTextView.setText(getString(R.string.n_a));
                                    }
                                    mVehicleVinTextView.setText(mDealerActivity.vin);
                                }
                                // The spinner and scan icon are restored whatever the response
                                // was.
                                mProgressBar.setVisibility(View.GONE);
                                mScanVinImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    // The vehicle fields are nulled so that an unverified VIN is not kept as the
                    // vehicle's identity.
                    mDealerActivity.vehicleId = null;
                    mDealerActivity.make = null;
                    mDealerActivity.model = null;
                    mDealerActivity.year = null;
                    mDealerActivity.vin = null;
                    // The raw text is put in front of existing notes: input "ABC" with notes "gate
                    // code" gives "ABC, gate code", and empty notes give just "ABC".
                    if (StringUtil.isNotNullNorEmpty(mDealerActivity.pickNotes)) {
                        mDealerActivity.pickNotes = vin + ", " + mDealerActivity.pickNotes;
                    } else {
                        mDealerActivity.pickNotes = vin;
                    }
                    mVehicleNameTextView.setText(getString(R.string.n_a));
                    mVehicleVinTextView.setText(mDealerActivity.vin);
                    mPickUpNotesEditText.setText(mDealerActivity.pickNotes);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Update saves at once, while Complete asks for confirmation first. The two edit icons hide
     * the chosen-location details and show the autocomplete again. The date label opens the
     * picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                update();
                break;

            case R.id.complete:
                Utils.showAlert(this, "", getString(R.string.are_you_sure_u_wanna_complete_this_activity), getString(R.string.yes),
                        getString(R.string.cancel).toLowerCase(), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        // The status is set before update so that it goes out in the same request.
                        mDealerActivity.status = "Complete";
                        update();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                break;

            case R.id.endLocationEditImageView:
                mToDetailsRelativeLayout.setVisibility(View.GONE);
                mToAutoComplete.setVisibility(View.VISIBLE);
                break;

            case R.id.scanVin:
                scanVIN();
                break;

            case R.id.startLocationEditImageView:
                mFromDetailsRelativeLayout.setVisibility(View.GONE);
                mFromAutoComplete.setVisibility(View.VISIBLE);
                break;

            case R.id.whenTextView:
                showDatePickerDialog();
                break;
        }
    }

    /**
     * Copies the text fields into mDealerActivity and then sends the object. The VIN comes from
     * its label, which holds the scanned value. The start and end locations were already written
     * by the autocomplete listeners.
     */
    private void update() {
        showLoading(true);
        mDealerActivity.vin = mVehicleVinTextView.getText().toString();
        mDealerActivity.pickNotes = mPickUpNotesEditText.getText().toString();
        mDealerActivity.dropNotes = mDropOffNotesEditText.getText().toString();
        mDealerActivity.notes = mActivityNotesEditText.getText().toString();
        mDealerActivity.reference = mReferenceEditText.getText().toString();
        mDealerActivity.assigned = mAssignedEditText.getText().toString();
        // With no date set, the date defaults to today at 00:00:00.000 in the device's time zone.
        // The 'Z' in the pattern is a literal character.
        if (StringUtil.isNullOrEmpty(mDealerActivity.activityDate)) {
            Calendar cal = Calendar.getInstance();
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            mDealerActivity.activityDate = sdf.format(cal.getTime());
        }
        // The screen closes on any response, without checking the result.
        new BackendService().updateDealerActivity(mDealerActivity.activityId, mDealerActivity, new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                finish();
            }
        });
    }

    /**
     * Seeds the picker from the stored date string when it can be parsed and from today otherwise.
     */
    private void showDatePickerDialog() {
        int year = 0, monthOfYear = 0, dayOfMonth = 0;
        Calendar cal = Calendar.getInstance();
        if (StringUtil.isNotNullNorEmpty(mDealerActivity.activityDate)) {
            try {
                // Takes the part before "T" and splits it on "-" into year, month and day.
                String date = mDealerActivity.activityDate.split("T")[0];
                String dateParts[] = date.split("-");
                year = Integer.parseInt(dateParts[0]);
                // Calendar months start at zero, so a month part of "03" becomes 2.
                monthOfYear = Integer.parseInt(dateParts[1]) - 1;
                dayOfMonth = Integer.parseInt(dateParts[2]);
            } catch (Exception e) {
                // A malformed date, such as a missing part or text that is not a number, falls
                // back to today.
                cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                monthOfYear = cal.get(Calendar.MONTH);
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        } else {
            year = cal.get(Calendar.YEAR);
            monthOfYear = cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month_of_year, int day_of_month) {
                Calendar cal = Calendar.getInstance();
                // Sets the hour and minute to zero on the chosen day before formatting it in the
                // same pattern that update and setData use.
                cal.set(year, month_of_year, day_of_month, 0, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                String date = sdf.format(cal.getTime());
                mWhenTextView.setText(DateUtils.formatDateToDisplay(date, "EEEE MMM d yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                // The date is only stored on the object here; it reaches the backend with the next
                // update.
                mDealerActivity.activityDate = date;
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.show();
    }
}
