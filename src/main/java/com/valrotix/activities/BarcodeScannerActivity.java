/*
 * Shows a ZXing camera scanner and returns the decoded text to the calling activity as the
 * BARCODE_SCAN_VALUE extra with RESULT_OK; the manual-entry button returns an empty string
 * instead. onResume recreates and restarts the scanner view. stopCamera tears it down and nulls
 * the field on pause, destroy, back and when a result is sent. onCreate checks the camera
 * permission and starts the camera directly when it is already granted, or later when the
 * permission callback reports a grant.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

	private ZXingScannerView mZXingScannerView;
	public static final String SCREEN_NAME = "BarcodeScanner";
	public static final String BARCODE_SCAN_VALUE = "barcodeScanValue";

	private static final int ZXING_CAMERA_PERMISSION = 1;

	private ViewGroup mContentFrameLayout;
	private Button mEnterManuallyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContentFrameLayout = findViewById(R.id.contentFrameLayout);
		mEnterManuallyButton = findViewById(R.id.enterManuallyButton);
		// The scanner view is built in code and placed inside contentFrameLayout.
		mZXingScannerView = new ZXingScannerView(this);
		mZXingScannerView.setAspectTolerance(0.5f);

		if (mContentFrameLayout != null) {
			// Removing the view first keeps addView from throwing when the view already has this
			// parent.
			mContentFrameLayout.removeView(mZXingScannerView);
			mContentFrameLayout.addView(mZXingScannerView);
		}

		// Returns an empty value so the code can be entered manually
		mEnterManuallyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIntent("");
			}
		});

		checkPermission();
	}

	@Override
	public void onResume() {
		// stopCamera nulls the view, so after a pause a new scanner view is built here.
		if (mZXingScannerView == null) {
			mZXingScannerView = new ZXingScannerView(this);
		}

		// Any running camera is stopped before the handler is set and the camera is started again,
		// so repeated calls from checkPermission or the permission callback each begin from a
		// stopped camera.
		mZXingScannerView.stopCameraPreview();
		mZXingScannerView.stopCamera();

		if (mContentFrameLayout != null) {
			mContentFrameLayout.removeView(mZXingScannerView);
			mContentFrameLayout.addView(mZXingScannerView);
		}

		mZXingScannerView.setResultHandler(this);
		mZXingScannerView.startCamera();
		super.onResume();
	}

	@Override
	protected String getScreenName() {
		return SCREEN_NAME;
	}

	/**
	 * Restarts the preview 2000 ms later on the calling thread's looper. The null check covers the
	 * view having been released by stopCamera in the meantime, and all pending callbacks on this
	 * handler are cleared afterwards.
	 */
	private void resumeCameraPreview() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mZXingScannerView != null) {
					mZXingScannerView.stopCameraPreview();
					mZXingScannerView.resumeCameraPreview(BarcodeScannerActivity.this);
				}
				handler.removeCallbacksAndMessages(null);
			}
		}, 2000);
	}

	@Override
	public void handleResult(Result rawResult) {
		resumeCameraPreview();
		// The result is sent and the activity finished right after the restart is scheduled.
		setIntent(rawResult.getText());
	}

	@Override
	public void onPause() {
		stopCamera();
		super.onPause();
	}

	private void checkPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			/** Need to request Camera Permission. */
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
		} else {
			onResume();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case ZXING_CAMERA_PERMISSION: {
				/** Initialize Zxing */
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onResume();
					/** Inform User about camera permission denied. */
				} else {
					Toast.makeText(this, R.string.barcode_scan_permission_msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void init() {

	}

	@Override
	protected void referenceViews() {

	}

	@Override
	protected void onDestroy() {
		stopCamera();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		stopCamera();
		finish();
		super.onBackPressed();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_barcode_scan;
	}

	/**
	 * Hands the value back and closes. RESULT_OK is set even for the empty manual-entry value, so
	 * callers tell the two cases apart by the string.
	 */
	private void setIntent(String barcodeValue) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(BARCODE_SCAN_VALUE, barcodeValue);
		setResult(Activity.RESULT_OK, returnIntent);
		stopCamera();
		finish();
	}

	/**
	 * The null check and the nulling make repeated calls harmless, since several exit paths call
	 * this on the same exit.
	 */
	private void stopCamera() {
		if (mZXingScannerView != null) {
			mZXingScannerView.stopCameraPreview();
			mZXingScannerView.stopCamera();
			mZXingScannerView = null;
		}
	}
}
