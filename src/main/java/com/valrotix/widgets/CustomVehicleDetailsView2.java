/*
 * Lets the user fill a vehicle description field by scanning or typing a VIN, and lets them pick a
 * date that is held as a string. scanVIN starts a scanner or keyboard activity through the hosting
 * AbstractActivity. It handles the result in a listener registered under the same request code. A
 * new valid VIN is looked up on the backend, and the response fills mVehicle and the text field.
 * showDatePickerDialog reads mSelectedDate to seed the dialog, and onDateSet writes the chosen
 * date back into it, so the two share that field.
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
import android.widget.TextView;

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

public class CustomVehicleDetailsView2 extends RelativeLayout {

    private ImageView mScanVinImageView;
    /**
     * Public so callers can read or overwrite the text; scanVIN writes either "year make model" or
     * the raw VIN into it.
     */
    public EditText mVehicleDetailsEditText;
    private ProgressBar mProgressBar;


    /**
     * Holds the date as text in the form produced by onDateSet; showDatePickerDialog parses it
     * back by splitting on 'T' and '-'.
     */
    public String mSelectedDate;

    /**
     * Static and reassigned by every init, so it points to the count view of the most recently
     * created instance.
     */
    public static TextView sNumberOfVehiclesTextView;

    /**
     * Set only from a successful backend lookup; its vin is compared with each new scan, so
     * scanning the same VIN again sends no request.
     */
    public Vehicle mVehicle;

    private ImageView mCalendarImageView;

    public CustomVehicleDetailsView2(Context context) {
        super(context);
        init(context);
    }

    public CustomVehicleDetailsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVehicleDetailsView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomVehicleDetailsView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // The layout is inflated with this view as parent, so the findViewById calls below search
        // its children.
        LayoutInflater.from(context).inflate(R.layout.widget_vehicle_details_view, this);
        mScanVinImageView = findViewById(R.id.scanVinImageView);
        mVehicleDetailsEditText = findViewById(R.id.vehicleDetailsTextView);
        mProgressBar = findViewById(R.id.scanProgress);

        sNumberOfVehiclesTextView = findViewById(R.id.numberOfVehiclesTextView);

        mScanVinImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanVIN();
            }
        });


    }

    public static final String FROM_KEYBOARD_KEY = "fromKeyboard";
    public static final int REQUEST_CODE_VIN_SCANNER = 300;

    public void scanVIN() {
        final Intent intent;
        // Devices without an autofocus camera get the manual VIN keyboard instead of the camera
        // scanner; both return the VIN through the same result handler.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            intent = new Intent(getContext(), ScannerActivity.class);
        } else {
            intent = new Intent(getContext(), CustomVinKeyBoard.class);
        }

        // Both the result listener and the launch go through AbstractActivity, so with any other
        // context this method does nothing.
        if (getContext() instanceof AbstractActivity) {
            ((AbstractActivity) getContext()).setOnActivityResultListener(REQUEST_CODE_VIN_SCANNER, new AbstractActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {

                        // The scanner and the keyboard activity are both read through this one
                        // extra key; a missing extra yields null, and the check below skips it.
                        String vin = data.getStringExtra("com.pixovinscanner.EXTRA_VIN");
                        data.getBooleanExtra(FROM_KEYBOARD_KEY, false);

                        if (StringUtil.isNotNullNorEmpty(vin)) {

                            // A VIN that fails validation is not looked up; the else branch copies
                            // it as typed into the text field.
                            if (Utils.validateVIN(vin)) {
                                // A scan of the VIN that is already loaded is ignored, so the
                                // field and mVehicle stay as they are.
                                if (mVehicle == null || !vin.equals(mVehicle.vin)) {
                                    // The spinner replaces the scan button while the request runs.
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mScanVinImageView.setVisibility(View.INVISIBLE);
                                    BackendService backendService = new BackendService();
                                    backendService.getVehicleInfo(vin, new DataLayerHandler(getContext()) {
                                        @Override
                                        public void onResponse(Result result) {
                                            // The success path and both failure paths hide the
                                            // spinner and restore the scan button before doing
                                            // anything else.
                                            mProgressBar.setVisibility(View.GONE);
                                            mScanVinImageView.setVisibility(View.VISIBLE);
                                            // A response whose value is not an ActionSheet leaves
                                            // mVehicle and the text unchanged.
                                            if (result.value instanceof ActionSheet) {
                                                mVehicle = ((ActionSheet) result.value).vehicle;

                                                mVehicleDetailsEditText.setText(mVehicle.year + " " + mVehicle.make + " " + mVehicle.model);
                                            }
                                        }

                                        @Override
                                        public void onError(Result result) {
                                            mProgressBar.setVisibility(View.GONE);
                                            mScanVinImageView.setVisibility(View.VISIBLE);
                                            // Once the button is restored, error handling is left
                                            // to DataLayerHandler's own behaviour.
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

            ((AbstractActivity) getContext()).startActivityForResult(intent, REQUEST_CODE_VIN_SCANNER);
        }
    }

    public void showDatePickerDialog() {
        // Boxed values let both branches below assign the same three variables before the dialog
        // is built.
        Integer year = null;
        Integer month = null;
        Integer day = null;

        if (StringUtil.isNotNullNorEmpty(mSelectedDate)) {
            try {
                // Only the part before 'T' is used, so a value shaped like
                // "YYYY-MM-DDT00:00:00.000Z" gives three parts. A short or non-numeric value
                // throws, and the catch falls back to today's date and logs the error.
                String [] dateSplit = mSelectedDate.split("T")[0].split("-");
                year = Integer.parseInt(dateSplit[0]);
                // Calendar and DatePickerDialog count months from zero, so a stored "04" becomes
                // 3; the month passed to onDateSet is already zero-based and goes straight into
                // Calendar.
                month = Integer.parseInt(dateSplit[1]) - 1;
                day = Integer.parseInt(dateSplit[2]);
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        } else {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Time and milliseconds are zeroed, so every stored value has the time part
                // 00:00:00.000 and parses back to the same day.
                calendar.set(year, month, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                // Only mSelectedDate changes; nothing in this class displays the chosen date.
                mSelectedDate = dateFormat.format(calendar.getTime());
            }
        }, year, month, day);

        datePickerDialog.show();
    }
}
