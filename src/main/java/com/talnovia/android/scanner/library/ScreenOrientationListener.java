/*
 * Enabled as soon as it is constructed, it compares the display's current rotation with the last
 * one seen on each sensor callback and calls resumePreview on the scanner when they differ.
 */
package com.talnovia.android.scanner.library;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * This class observes when the device is rotated and calls the scanner to resume
 * the camera preview.
 */
public class ScreenOrientationListener extends OrientationEventListener {

    private BarcodeScanner scanner;
    private Activity activity;
    /**
     * Starts at 0 (ROTATION_0), so the first callback in any other rotation resumes the preview.
     */
    private int lastRotation = 0;

    public ScreenOrientationListener(Context context, BarcodeScanner scanner, Activity activity) {
        super(context);
        this.scanner = scanner;
        this.activity = activity;
        enable();
    }

    public void setScanner(BarcodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // With no scanner the callback returns before updating lastRotation, so a rotation made
        // meanwhile is detected once a scanner is set.
        if (scanner == null)
            return;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        if (rotation != lastRotation) {
            Log.i("scanlib", "orientation changed!");
            scanner.resumePreview();
        }
        // Updated on every handled callback, so each rotation change triggers exactly one resume.
        lastRotation = rotation;
    }
}
