/*
 * Abstract activity that hosts a BarcodeScanner in a full-screen FrameLayout and implements the
 * scanner callbacks by forwarding to it. The scanner is built in onCreate, released and dropped in
 * onPause, and rebuilt in onResume when absent, then handed to the orientation listener. Every
 * resume restarts decoding for VIN, Data Matrix and QR. Subclasses supply handleDecode to receive
 * results.
 */
package com.talnovia.android.scanner.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ScannerActivity extends Activity implements BarcodeScanner.BarcodeScannerCallback {

    private BarcodeScanner scanner;
    private FrameLayout container;

    private ScreenOrientationListener controller;

    @Override
    public void addLayout(int id) {
        // scanner is null between onPause and onResume, so callbacks in that window do nothing.
        if (this.scanner != null) {
            this.scanner.inflateLayout(id);
        }
    }

    @Override
    public boolean hasTorch() {
        if (this.scanner == null) {
            return false;
        }

        return this.scanner.supportsTorch();
    }

    @Override
    public abstract void handleDecode(String code);

    @Deprecated
    public void setSDKKey(String value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.container = new FrameLayout(this);
        this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.setContentView(this.container);

        this.scanner = new BarcodeScanner(this, this.container, this);
        this.controller = new ScreenOrientationListener(this, this.scanner, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener made in onCreate stops with the screen.
        this.controller.disable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // release stops the decoder thread before the reference is dropped.
        this.scanner.release();
        this.scanner = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onCreate the scanner exists, so a new one is built only after onPause has dropped
        // it.
        if (this.scanner == null) {
            this.scanner = new BarcodeScanner(this, this.container, this);
            this.controller.setScanner(this.scanner);
        }
        // Mask 1 | 16 | 32 = 49; startDecoding restarts the decoder thread even when one is
        // already running.
        this.setFormat(Utility.FORMAT_VIN | Utility.FORMAT_DMTX | Utility.FORMAT_QR);
        this.scanner.resumePreview();
    }

    public void setFormat(int formats) {
        if (this.scanner != null) {
            this.scanner.startDecoding(formats);
        }
    }

    @Override
    public void setSound(int id) {
        // Sound and vibration go through Utility's shared static player.
        Utility.setSound(this, id);
    }

    @Override
    public void startScan() {
        if (this.scanner != null) {
            this.scanner.startScanning();
        }
    }

    @Override
    public void stopScan() {
        if (this.scanner != null) {
            this.scanner.stopScanning();
        }
    }


    @Override
    public void torchToggled(boolean enabled) {
    }

    @Override
    public void toggleTorch(View v) {
        if (this.scanner != null) {
            this.scanner.requestTorch();
        }
    }

    @Override
    public void vibrate() {
        Utility.vibrate(this);
    }

}
