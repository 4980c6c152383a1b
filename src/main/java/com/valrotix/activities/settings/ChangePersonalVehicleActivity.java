/*
 * Shows the user's vehicle make, model, year and VIN from mUserInfo and lets the VIN be captured
 * by another activity. Tapping the capture area calls scanVIN(), which opens a camera scanner when
 * the device has autofocus and a VIN keyboard otherwise. onActivityResult() writes a returned VIN
 * into its field, or shows an error alert on cancel. save() only finishes the activity.
 */
package com.valrotix.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.activities.CustomVinKeyBoard;
import com.valrotix.activities.ScannerActivity;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

public class ChangePersonalVehicleActivity extends BaseSettingsActivity {
    private static final String SCREEN_NAME = "ChangeRecordPersonalVehicle";
    private static final String TAG = SCREEN_NAME;
    /**
     * This extra key is sent as true with the capture intent.
     */
    public static final String IS_FROM_PERSONAL_VEHICLE = "isFromPersonalVehicle";

    private EditText mModelEditText;
    private EditText mMakeEditText;
    private EditText mYearEditText;
    private EditText mVinEditText;
    private RelativeLayout mCaptureVinRelativeLayout;
    /**
     * Set from the result's fromKeyboard extra, which is read as false when absent; nothing in
     * this class reads it.
     */
    private boolean mFromKeyboard;

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, ChangePersonalVehicleActivity.class));
    }

    @Override
    public void save() {
        finish();
    }

    @Override
    public void setData() {
        // Nothing is filled when the user info or its vehicle is null, so the fields keep their
        // layout contents.
        if ((mUserInfo != null) && (mUserInfo.vehicle != null)) {
            mModelEditText.setText(mUserInfo.vehicle.model);
            mMakeEditText.setText(mUserInfo.vehicle.make);
            mYearEditText.setText(mUserInfo.vehicle.year);
            mVinEditText.setText(mUserInfo.vehicle.vin);
        }
    }

    @Override
    protected void referenceViews() {
        super.referenceViews();

        mCaptureVinRelativeLayout = (RelativeLayout) findViewById(R.id.captureVinRelativeLayout);
        mVinEditText = (EditText) findViewById(R.id.vinEditText);
        mYearEditText = (EditText) findViewById(R.id.yearEditText);
        mModelEditText = (EditText) findViewById(R.id.modelEditText);
        mMakeEditText = (EditText) findViewById(R.id.makeEditText);
        mCaptureVinRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.captureVinRelativeLayout) {
            scanVIN();
        }
    }

    public void scanVIN() {
        Intent intent;

        // Autofocus, not just any camera, decides the route, so a device with a fixed-focus camera
        // gets the keyboard screen.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            intent = new Intent(this, ScannerActivity.class);
        } else {
            intent = new Intent(this, CustomVinKeyBoard.class);
        }

        intent.putExtra(IS_FROM_PERSONAL_VEHICLE, true);

        // The request code is 300, but onActivityResult does not compare it, so any result
        // delivered here is treated as a VIN result.
        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String vin = data.getStringExtra("com.pixovinscanner.EXTRA_VIN");
            mFromKeyboard = data.getBooleanExtra("fromKeyboard", false);

            // A missing or empty VIN leaves the current field text untouched.
            if (StringUtil.isNotNullNorEmpty(vin)) {
                mVinEditText.setText(vin);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel from either capture screen, including the user backing out, shows the scan
            // error alert with no listener.
            Utils.showAlert(ChangePersonalVehicleActivity.this, getString(R.string.error), getString(R.string.error_scanning_vin),
                    getString(R.string.ok).toLowerCase(), null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_record_personal_vehicle;
    }
}
