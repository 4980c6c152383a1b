/*
 * Shows one dealer activity passed in the launching intent and lets the user edit it, then saves
 * the whole object back through BackendService. init unwraps the activity, loads the dealer
 * locations and then refetches the activity by id, and only after both responses does setData fill
 * the views, attach click listeners and build the two location autocompletes. Location picks, the
 * scanned VIN and the chosen date are written into mDealerActivity as they happen. The free-text
 * fields are copied in only by update(), which sends the update and closes the screen when the
 * response arrives. Completing is an update with the status set to "Complete".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.adapters.DealerLocationsAutoCompleteAdapter;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.DealerLocation;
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

public class DealerActivityPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the Parceler-wrapped DealerActivity, written by start() and read back
     * in init().
     */
    public static final String DEALER_ACTIVITY = "dealerActivity";
    /**
     * Request code used when launching either the camera scanner or the manual VIN keyboard from
     * scanVIN().
     */
    public static final int REQUEST_CODE_VIN_SCANNER = 300;
    private AutoCompleteTextView mFromAutoComplete;
    private RelativeLayout mFromDetailsRelativeLayout;
    private TextView mStartLocationNameTextView;
    private ImageView mStartLocationEditImageView;
    private TextView mStartLocationAddressTextView;
    private AutoCompleteTextView mToAutoComplete;
    private RelativeLayout mToDetailsRelativeLayout;
    private TextView mEndLocationNameTextView;
    private ImageView mEndLocationEditImageView;
    private TextView mEndLocationAddressTextView;
    private EditText mPickUpNotesEditText;
    private EditText mDropOffNotesEditText;
    private EditText mActivityNotesEditText;
    private EditText mReferenceEditText;
    private EditText mAssignedEditText;
    private Button mCompleteButton;
    private Button mUpdateButton;
    private CustomToolbar mCustomToolbar;
    private DealerActivity mDealerActivity;
    private TextView mVehicleNameTextView;
    private TextView mVehicleVinTextView;
    private TextView mWhenTextView;
    private ImageView mScanVinImageView;
    /**
     * Filled by the first request in init before setData runs, because setData copies this list
     * into both autocomplete adapters.
     */
    private ArrayList<DealerLocation> mLocations;

    /**
     * The model is wrapped with Parcels because DealerActivity is a Parceler type, not a
     * Parcelable, and init unwraps it the same way. CLEAR_TOP with SINGLE_TOP reuses an existing
     * instance in the task instead of stacking a second copy.
     */
    public static void start(Activity activity, DealerActivity activityToPreview) {
        Intent intent = new Intent(activity, DealerActivityPreviewActivity.class);
        intent.putExtra(DEALER_ACTIVITY, Parcels.wrap(activityToPreview));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_preview_activity;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
        mVehicleNameTextView = (TextView) findViewById(R.id.vehicleNameTextView);
        mScanVinImageView = (ImageView) findViewById(R.id.scanVin);
        mVehicleVinTextView = (TextView) findViewById(R.id.vehicleVinTextView);
        mPickUpNotesEditText = (EditText) findViewById(R.id.pickUpNotesEditText);
        mDropOffNotesEditText = (EditText) findViewById(R.id.dropOffNotesEditText);
        mWhenTextView = (TextView) findViewById(R.id.whenTextView);
        mFromAutoComplete = (AutoCompleteTextView) findViewById(R.id.fromAutoComplete);
        mFromDetailsRelativeLayout = (RelativeLayout) findViewById(R.id.fromDetails);
        mStartLocationNameTextView = (TextView) findViewById(R.id.startLocationNameTextView);
        mStartLocationEditImageView = (ImageView) findViewById(R.id.startLocationEditImageView);
        mStartLocationAddressTextView = (TextView) findViewById(R.id.startLocationAddressTextView);
        mToAutoComplete = (AutoCompleteTextView) findViewById(R.id.toAutoComplete);
        mToDetailsRelativeLayout = (RelativeLayout) findViewById(R.id.toDetails);
        mEndLocationNameTextView = (TextView) findViewById(R.id.endLocationNameTextView);
        mEndLocationEditImageView = (ImageView) findViewById(R.id.endLocationEditImageView);
        mEndLocationAddressTextView = (TextView) findViewById(R.id.endLocationAddressTextView);
        mActivityNotesEditText = (EditText) findViewById(R.id.ActivityNotesEditText);
        mReferenceEditText = (EditText) findViewById(R.id.referenceEditText);
        mAssignedEditText = (EditText) findViewById(R.id.assignedEditText);
        mCompleteButton = (Button) findViewById(R.id.complete);
        mUpdateButton = (Button) findViewById(R.id.update);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void init() {
        // Only the extra written by start() is read; without it mDealerActivity stays null and no
        // title is set.
        if (getIntent().getExtras().containsKey(DEALER_ACTIVITY)) {
            mDealerActivity = (DealerActivity) Parcels.unwrap(getIntent().getExtras().getParcelable(DEALER_ACTIVITY));
        }
        mCustomToolbar.hideLogo();
        if (mDealerActivity != null) {
            mCustomToolbar.setTitleText(mDealerActivity.activityName);
        }
        // The loading indicator stays up through both requests and is hidden only at the end of
        // setData's try block.
        showLoading(true);
        //get locations
        BackendService backendService = new BackendService();

        // The requests are chained so that the activity fetch starts only after the locations
        // arrive, which guarantees mLocations is set before setData builds the adapters.
        backendService.getDealerLocations(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // Any value that is not a list, such as a failed response, becomes an empty list,
                // so the adapters always receive a list.
                mLocations = result.value instanceof ArrayList ? (ArrayList<DealerLocation>) result.value : new ArrayList<DealerLocation>();
                BackendService backendService = new BackendService();
                backendService.getDealerActivity(mDealerActivity.activityId, new DataLayerHandler(DealerActivityPreviewActivity.this) {
                    @Override
                    public void onResponse(Result result) {
                        // Only a DealerActivity result replaces the unwrapped copy and fills the
                        // screen; any other result leaves the views empty and the loading
                        // indicator showing.
                        if (result.value instanceof DealerActivity) {
                            mDealerActivity = (DealerActivity) result.value;
                            setData();
                        }
                    }
                });
            }
        });
    }


    /**
     * Listeners are attached here rather than in referenceViews, so nothing on the screen can be
     * edited or saved before the fetched data is shown. Any exception is logged and skips the rest
     * of the block, including hiding the loading indicator.
     */
    private void setData() {
        try {
            // A vehicle name needs all three parts. For example, a year and make with a null or
            // empty model shows the n/a string instead of a partial name.
            if ((StringUtil.isNotNullNorEmpty(mDealerActivity.year) && StringUtil.isNotNullNorEmpty(mDealerActivity.make) && StringUtil.isNotNullNorEmpty(mDealerActivity.model))) {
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
            mStartLocationAddressTextView.setText(mDealerActivity.startAddress + " " + mDealerActivity.startCity + " " + mDealerActivity.startState);
            mEndLocationNameTextView.setText(mDealerActivity.endLabel);
            mEndLocationAddressTextView.setText(mDealerActivity.endAddress + " " + mDealerActivity.endCity + " " + mDealerActivity.endState);
            // activityDate is parsed with the same ISO-style pattern that the date picker writes,
            // and it is shown as weekday name, short month, day and year.
            mWhenTextView.setText(DateUtils.formatDateToDisplay(mDealerActivity.activityDate, "EEEE MMM d yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));

            mStartLocationEditImageView.setOnClickListener(this);
            mEndLocationEditImageView.setOnClickListener(this);
            mScanVinImageView.setOnClickListener(this);
            mUpdateButton.setOnClickListener(this);
            mCompleteButton.setOnClickListener(this);
            mWhenTextView.setOnClickListener(this);
            mStartLocationEditImageView.setOnClickListener(this);
            mEndLocationEditImageView.setOnClickListener(this);

            // The locations are copied into an Object list because the adapter takes one, and this
            // single list backs both the From and To adapters.
            ArrayList<Object> sortedLocations = new ArrayList<Object>();
            sortedLocations.addAll(mLocations);
            mFromAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(DealerActivityPreviewActivity.this,
                    getLayoutId(),
                    R.id.locationItem,
                    sortedLocations));
            // A pick copies all six start fields from the chosen DealerLocation, which is read
            // from the row's tag, and swaps the search field back to the details block. Rows whose
            // tag is not a DealerLocation are ignored.
            mFromAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (view.getTag() instanceof DealerLocation) {
                        DealerLocation location = (DealerLocation) view.getTag();
                        mDealerActivity.startLabel = location.label;
                        mDealerActivity.startAddress = location.address;
                        mDealerActivity.startCity = location.city;
                        mDealerActivity.startState = location.state;
                        mDealerActivity.startId = location.id;
                        mDealerActivity.startPostalCode = location.postalCode;
                        mStartLocationNameTextView.setText(mDealerActivity.startLabel);
                        mFromDetailsRelativeLayout.setVisibility(View.VISIBLE);
                        mFromAutoComplete.setVisibility(View.GONE);
                        mStartLocationAddressTextView.setText(mDealerActivity.startAddress + " " + mDealerActivity.startCity + " " + mDealerActivity.startState);
                    }
                }
            });
            mToAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(DealerActivityPreviewActivity.this,
                    getLayoutId(),
                    R.id.locationItem,
                    (ArrayList<Object>) sortedLocations));
            // Same as the From handler, but it fills the end fields and the To details block.
            mToAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (view.getTag() instanceof DealerLocation) {
                        DealerLocation location = (DealerLocation) view.getTag();
                        mDealerActivity.endLabel = location.label;
                        mDealerActivity.endAddress = location.address;
                        mDealerActivity.endCity = location.city;
                        mDealerActivity.endState = location.state;
                        mDealerActivity.endId = location.id;
                        mDealerActivity.endPostalCode = location.postalCode;
                        mEndLocationNameTextView.setText(mDealerActivity.endLabel);
                        mToDetailsRelativeLayout.setVisibility(View.VISIBLE);
                        mToAutoComplete.setVisibility(View.GONE);
                        mEndLocationAddressTextView.setText(mDealerActivity.endAddress + " " + mDealerActivity.endCity + " " + mDealerActivity.endState);
                    }
                }
            });
            showLoading(false);
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }

    }

    /**
     * Devices with an autofocus camera get ScannerActivity; the others get CustomVinKeyBoard for
     * typing the VIN. Both report back through onActivityResult.
     */
    public void scanVIN() {
        Intent intent = null;
        PackageManager pm = this.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            intent = new Intent(this, ScannerActivity.class);
        } else {
            intent = new Intent(this, CustomVinKeyBoard.class);
        }
        startActivityForResult(intent, REQUEST_CODE_VIN_SCANNER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String vin;
        // On success the VIN comes from the scanner's extra, and an empty or missing VIN keeps the
        // current one. Both the view and the model are updated, so update() later reads the same
        // value from the view.
        if (resultCode == RESULT_OK) {
            vin = data.getStringExtra("com.pixovinscanner.EXTRA_VIN");
            boolean wasFromKeyBoard = data.getBooleanExtra("fromKeyboard", false);
            if (StringUtil.isNotNullNorEmpty(vin)) {
                mVehicleVinTextView.setText(vin);
                mDealerActivity.vin = vin;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Handle cancel
            Utils.showAlert(this, getString(R.string.error), getString(R.string.error_scanning_vin), getString(R.string.ok).toLowerCase(), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen without calling update, so unsaved edits are dropped.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Completion needs confirmation. The positive choice sets the status and runs
            // update(), which also saves every other pending edit and closes the screen.
            case R.id.complete:
                Utils.showAlert(this, "", getString(R.string.are_you_sure_u_wanna_complete_this_activity), getString(R.string.yes), getString(R.string.cancel).toLowerCase(), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialogInterface, int i) {
                        mDealerActivity.status = "Complete";
                        update();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialogInterface, int i) {
                        if (dialogInterface != null)
                            dialogInterface.dismiss();
                    }
                });
                break;
            case R.id.scanVin:
                scanVIN();
                break;
            // The edit icons show the search field again; a pick in its listener hides it and
            // restores the details block.
            case R.id.startLocationEditImageView:
                mFromDetailsRelativeLayout.setVisibility(View.GONE);
                mFromAutoComplete.setVisibility(View.VISIBLE);
                break;
            case R.id.endLocationEditImageView:
                mToDetailsRelativeLayout.setVisibility(View.GONE);
                mToAutoComplete.setVisibility(View.VISIBLE);
                break;
            case R.id.whenTextView:
                showDatePickerDialog();
                break;
            case R.id.update:
                update();
                break;
        }
    }

    /**
     * Only the text fields are copied here, because location, VIN and date changes were already
     * written into mDealerActivity by their handlers. The screen finishes on any response without
     * inspecting the result.
     */
    private void update() {
        showLoading(true);
        mDealerActivity.vin = mVehicleVinTextView.getText().toString();
        mDealerActivity.pickNotes = mPickUpNotesEditText.getText().toString();
        mDealerActivity.dropNotes = mDropOffNotesEditText.getText().toString();
        mDealerActivity.notes = mActivityNotesEditText.getText().toString();
        mDealerActivity.reference = mReferenceEditText.getText().toString();
        mDealerActivity.assigned = mAssignedEditText.getText().toString();
        BackendService backendService = new BackendService();
        backendService.updateDealerActivity(mDealerActivity.activityId, mDealerActivity, new DataLayerHandler(DealerActivityPreviewActivity.this) {
            @Override
            public void onResponse(Result result) {
                finish();
            }
        });
    }

    /**
     * Preselects the date part of activityDate and falls back to today when the date is empty or
     * cannot be parsed.
     */
    private void showDatePickerDialog() {
        int year;
        int month;
        int day;
        if (StringUtil.isNotNullNorEmpty(mDealerActivity.activityDate)) {
            try {
                // Takes the text before 'T' and splits it on '-'. The month is reduced by one
                // because Calendar and DatePickerDialog count months from zero, so "03" becomes 2.
                String dateArr[] = mDealerActivity.activityDate.split("T")[0].split("-");
                year = Integer.parseInt(dateArr[0]);
                month = Integer.parseInt(dateArr[1]) - 1;
                day = Integer.parseInt(dateArr[2]);
            } catch (Exception ex) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }

        } else {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // The picker's month is already zero-based and goes straight into
                        // Calendar. The hour and minute are set to zero.
                        c.set(year, monthOfYear, dayOfMonth, 0, 0);
                        // The date is formatted with the pattern that setData and
                        // showDatePickerDialog parse, so reopening the picker shows the chosen
                        // date.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        String date = sdf.format(c.getTime());
                        mWhenTextView.setText(DateUtils.formatDateToDisplay(date, "EEEE MMM d yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                        // The new date lives only in the model until update() sends it.
                        mDealerActivity.activityDate = date;
                    }
                }, year, month, day);
        datePickerDialog.show();
    }


}
