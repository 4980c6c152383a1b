/*
 * Captures a vehicle VIN with the scanner library's base activity and returns it to the caller as
 * an activity result. onCreate inflates the scanner layout and shows the torch controls only on
 * devices with a flash. It also hides the dry-run controls when the activity is started for a
 * personal vehicle. Each onResume either finishes when AbstractActivity.sGoToHome is set, passes
 * text typed on CustomVinKeyBoard to handleDecode, or checks camera permission and starts
 * scanning. The static CustomVinKeyBoard.sVinText carries typed or dry-run text into handleDecode,
 * which is the only place a result is set, and it is cleared before a VIN is returned.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.utils.CLog;
import com.valrotix.utils.PermissionUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

public class ScannerActivity extends com.talnovia.android.scanner.library.ScannerActivity {
    /**
     * Key under which handleDecode puts the VIN in the result Intent.
     */
    public static final String EXTRA_VIN = "com.pixovinscanner.EXTRA_VIN";
    private static final String SDK_KEY = "YOUR_SCANNER_SDK_KEY";

    private Button mTorchButton;
    private AppCompatImageView mSunImageView;
    private Boolean mIsTorchOn = false;
    /**
     * Public and static, so the live instance can be read from outside this class; it is set in
     * onCreate and set back to null in onDestroy.
     */
    public static Activity sScannerActivity;
    /**
     * Stays false unless the launching Intent has extras with isFromPersonalVehicle true; it is
     * also forwarded to the keyboard screen.
     */
    private boolean mIsFromPersonalVehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.scanner);

        mTorchButton = findViewById(R.id.flash);
        mSunImageView = findViewById(R.id.sun_img);

        sScannerActivity = this;

        // enable / disable torch button based on flash
        try {
            // If the feature check throws, the error is logged and both torch views keep the
            // visibility given in the layout.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                mTorchButton.setVisibility(View.VISIBLE);
                mSunImageView.setVisibility(View.VISIBLE);
            } else {
                mTorchButton.setVisibility(View.GONE);
                mSunImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }

        findViewById(R.id.keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardClick(v);
            }
        });

        // Without extras the flag keeps its default of false, so the dry-run controls are shown.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mIsFromPersonalVehicle = getIntent().getBooleanExtra("isFromPersonalVehicle", false);
        }

        // Personal-vehicle scans offer no dry run, so the button and its hint are hidden together.
        if (mIsFromPersonalVehicle) {
            findViewById(R.id.hintForDryRun).setVisibility(View.GONE);
            findViewById(R.id.dry_run).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dry_run).setVisibility(View.VISIBLE);
            findViewById(R.id.hintForDryRun).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.dry_run).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dryRunClick(v);
            }
        });
        mTorchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashClick(v);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelClick(v);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // close when going home, otherwise use the text entered on the custom keyboard
        if (AbstractActivity.sGoToHome) {
            // Clearing the shared text stops a later scanner launch from submitting it straight
            // away in onResume.
            CustomVinKeyBoard.sVinText = "";
            finish();
        } else if (StringUtil.isNotNullNorEmpty(CustomVinKeyBoard.sVinText))
            handleDecode(CustomVinKeyBoard.sVinText);
        else
            // check camera permission
            checkPermissionAndStartScan();
    }

    @Override
    public void handleDecode(String result) {
        // an all-digit scan is not a valid VIN
        if (result.matches("[0-9]+") && StringUtil.isNullOrEmpty(CustomVinKeyBoard.sVinText)) {
            // Only camera scans are rejected, because typed text is non-empty here; scanning
            // "12345678" shows the failure popup, while typing "12345678" returns it with
            // fromKeyboard set.
            stopScan();
            showScanFailedPopUp();
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_VIN, result);
            // The fromKeyboard flag must be decided before sVinText is cleared two lines below,
            // since this check reads it.
            if (StringUtil.isNotNullNorEmpty(CustomVinKeyBoard.sVinText))
                intent.putExtra("fromKeyboard", true);
            // reset vin text
            CustomVinKeyBoard.sVinText = "";
            vibrate();
            setResult(Activity.RESULT_OK, intent);
            stopScan();
            // The orientation follows the activity underneath, so closing the scanner does not
            // force its own orientation on the screen it returns to.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            finish();
        }
    }

    /**
     * handleDecode has already stopped scanning, so tapping OK restarts it through the permission
     * check.
     */
    private void showScanFailedPopUp() {
        Utils.showAlert(this, getString(R.string.vin_scan_failed).toUpperCase(),
                getString(R.string.a_valid_barcode_could_not_be_scanned_try_again),
                getString(R.string.okay).toUpperCase(), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        checkPermissionAndStartScan();
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
    }

    public void cancelClick(View v) {
        finish();
    }

    /**
     * Typed text comes back through CustomVinKeyBoard.sVinText, which onResume picks up when this
     * activity returns to the foreground.
     */
    public void keyboardClick(View v) {
        Intent intent = new Intent(this, CustomVinKeyBoard.class);
        intent.putExtra("isPersonalVehicleScanner", mIsFromPersonalVehicle);
        startActivity(intent);
    }

    /**
     * On confirmation "DRY RUN" is stored as keyboard text, so handleDecode accepts it and returns
     * it with fromKeyboard true; its letters keep it out of the all-digit rejection.
     */
    public void dryRunClick(View v) {
        Utils.showAlert(this, getString(R.string.confirm),
                getString(R.string.are_you_sure_this_vehicle_is_not_present_or_is_immobile),
                getString(R.string.yes), getString(R.string.cancel), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        CustomVinKeyBoard.sVinText = "DRY RUN";
                        handleDecode(CustomVinKeyBoard.sVinText);
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
    }

    /**
     * Without camera permission a tap does nothing. Otherwise mIsTorchOn flips after toggleTorch:
     * going from on to off restores the blue style, and going from off to on applies the
     * white-blue style.
     */
    public void flashClick(View v) {
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            toggleTorch(v);
            if (mIsTorchOn) {
                mIsTorchOn = false;
                mTorchButton.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_button_blue));
                mSunImageView.setImageResource(R.drawable.ic_7s_sun);
                mSunImageView.setColorFilter(ContextCompat.getColor(this,R.color.selector_text_blue));
                mTorchButton.setTextColor(ContextCompat.getColor(this,R.color.selector_text_blue));
            } else {
                mIsTorchOn = true;
                mTorchButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.selector_button_white_blue));
                mSunImageView.setImageResource(R.drawable.ic_7s_sun);
                mSunImageView.setColorFilter(ContextCompat.getColor(this,R.color.selector_text_white_blue));
                mTorchButton.setTextColor(ContextCompat.getColor(this,R.color.selector_text_white_blue));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sScannerActivity = null;
    }

    /**
     * When permission is missing and PermissionUtils says not to ask again, nothing is requested
     * and scanning does not start. Request code 202 is the one matched in
     * onRequestPermissionsResult.
     */
    private void checkPermissionAndStartScan() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            startScan();
        } else if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 202);
            PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The actual permission state is re-checked instead of grantResults, so scanning starts
        // only if the camera is now granted.
        if (requestCode == 202) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                startScan();
            }
        }
    }
}
