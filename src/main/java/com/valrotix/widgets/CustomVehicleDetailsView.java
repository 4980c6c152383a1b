/*
 * Provides an input row for a vehicle with two actions: a calendar icon that picks a date and a
 * scan icon that captures a VIN. A picked date is stored as a formatted string in mSelectedDate,
 * which also seeds the picker the next time it opens. A scanned VIN comes back through the host
 * activity's result listener, is validated, and is looked up with BackendService. The resulting
 * vehicle goes into mVehicle, and its year, make and model go into the text field. Scanning starts
 * only when the view's context is an AbstractActivity.
 */
package com.valrotix.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.CustomVinKeyBoard;
import com.valrotix.activities.ScannerActivity;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Vehicle;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Supports:
 *  - Date picker: pick a date
 *  - VIN scan: launch ScannerActivity or CustomVinKeyBoard, then do vehicle lookup
 *  - VIN keyboard entry: fallback when the camera has no autofocus
 */
public class CustomVehicleDetailsView extends RelativeLayout {

    private ImageView mCalendarImageView;
    public EditText mVehicleDetailsEditText;
    private ImageView mScanVinImageView;
    private ProgressBar mProgressBar;
    /**
     * This code is used both to register the result listener and to start the scanning activity,
     * so the result comes back to that listener.
     */
    public static final int REQUEST_CODE_VIN_SCANNER = 300;
    /**
     * Key of a boolean extra read from the scan result, with false when it is absent.
     */
    public static final String FROM_KEYBOARD_KEY = "fromKeyboard";

    /**
     * After a pick, this holds the date in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. The picker
     * parses only the part before the 'T' back.
     */
    public String mSelectedDate;
    /**
     * The vehicle from the most recent successful lookup. Scanning the same VIN again skips the
     * network call.
     */
    public Vehicle mVehicle;

    public CustomVehicleDetailsView(Context context) {
        super(context);
        init(context);
    }

    public CustomVehicleDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVehicleDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomVehicleDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor comes here without using attrs or style arguments. The layout is inflated
     * before the listeners are attached to its icons.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_vechicle_details_view, this);
        mCalendarImageView = (ImageView) findViewById(R.id.calendarImageView);
        mScanVinImageView = (ImageView) findViewById(R.id.scanVin);
        mVehicleDetailsEditText = (EditText) findViewById(R.id.vehicleDetailsTextView);
        mProgressBar = (ProgressBar) findViewById(R.id.scanProgress);

        mCalendarImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        mScanVinImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scanVIN();
            }
        });
    }

    public void scanVIN() {
        Intent intent;
        PackageManager packageManager = getContext().getPackageManager();
        // A device whose camera has autofocus gets the camera scanner. Any other device gets the
        // on-screen VIN keyboard.
        boolean needAutoFocus = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        if (needAutoFocus) {
            intent = new Intent(getContext(), ScannerActivity.class);
        } else {
            intent = new Intent(getContext(), CustomVinKeyBoard.class);
        }

        // The listener is registered before the activity starts so the result is there to receive
        // it. When the context is not an AbstractActivity, nothing is launched.
        if (getContext() instanceof AbstractActivity) {
            ((AbstractActivity)getContext()).setOnActivityResultListener(REQUEST_CODE_VIN_SCANNER, new AbstractActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        final String vin = data.getStringExtra("com.pixovinscanner.EXTRA_VIN");
                        boolean fromKeyboard = data.getBooleanExtra(FROM_KEYBOARD_KEY, false);
                        if (StringUtil.isNotNullNorEmpty(vin)) {
                            // A valid VIN leads to a lookup. A non-empty VIN that fails validation
                            // is copied into the text field as entered, with no lookup.
                            if (Utils.validateVIN(vin)) {
                                // When the VIN matches the current vehicle, nothing changes and
                                // the existing text stays.
                                if (mVehicle == null || !vin.equals(mVehicle.vin)) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    // INVISIBLE keeps the icon's space in the layout while the
                                    // spinner is shown. Each of the three callbacks restores the
                                    // icon.
                                    mScanVinImageView.setVisibility(View.INVISIBLE);

                                    new BackendService().getVehicleInfo(vin, new DataLayerHandler(getContext()) {
                                        @Override
                                        public void onResponse(Result result) {
                                            // Any result brings back the scan icon. Only an
                                            // ActionSheet result updates the vehicle and the text.
                                            mProgressBar.setVisibility(View.GONE);
                                            mScanVinImageView.setVisibility(View.VISIBLE);
                                            if (result.value instanceof ActionSheet) {
                                                ActionSheet actionSheet = (ActionSheet)result.value;
                                                mVehicle = actionSheet.vehicle;
                                                // The text is year, make and model joined by single
                                                // spaces.
                                                mVehicleDetailsEditText.setText(mVehicle.year + " " + mVehicle.make + " " + mVehicle.model);
                                            }
                                        }

                                        @Override
                                        public void onError(Result result) {
                                            mProgressBar.setVisibility(View.GONE);
                                            mScanVinImageView.setVisibility(View.VISIBLE);
                                            // The icon is restored first, and then the handler's
                                            // default error handling runs.
                                            super.onError(result);
                                        }

                                        @Override
                                        public void onConnectionError() {
                                            mProgressBar.setVisibility(View.GONE);
                                            mScanVinImageView.setVisibility(View.VISIBLE);
                                            super.onConnectionError();
                                        }
                                    });
                                }
                            } else {
                                mVehicleDetailsEditText.setText(vin);
                            }
                        }
                    }
                }
            });
            ((AbstractActivity)getContext()).startActivityForResult(intent, REQUEST_CODE_VIN_SCANNER);
        }
    }

    /**
     * The dialog is shown here and also returned, so the caller can hold on to it.
     */
    public DatePickerDialog showDatePickerDialog() {
        int year;
        int month;
        int day;
        if (StringUtil.isNotNullNorEmpty(mSelectedDate)) {
            try {
                // Only the date prefix is used. It is split on "-" into year, month and day. The
                // month is reduced by one because DatePickerDialog counts months from zero.
                String[] parts = mSelectedDate.split("T");
                String[] dateParts = parts[0].split("-");
                year = Integer.parseInt(dateParts[0]);
                month = Integer.parseInt(dateParts[1]) - 1;
                day = Integer.parseInt(dateParts[2]);
            } catch (Exception e) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The chosen day is set to midnight with zero milliseconds, so the stored string
                // always ends in 00:00:00.000. Picking a date updates only mSelectedDate and
                // leaves the text field unchanged.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The US locale keeps the digits ASCII. The Z is a literal character, and the time
                // is formatted in the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                mSelectedDate = sdf.format(calendar.getTime());
            }
        }, year, month, day);
        datePickerDialog.show();
        return datePickerDialog;
    }
}
