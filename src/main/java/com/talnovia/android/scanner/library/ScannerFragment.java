/*
 * Fragment form of the scanner host. onCreateView builds a full-screen FrameLayout and the
 * orientation listener. onResume creates a new BarcodeScanner decoding VIN, Data Matrix and QR,
 * and onPause releases and drops it. Callbacks forward to the current scanner and do nothing while
 * there is none. Results are discarded unless a subclass overrides handleDecode.
 */
package com.talnovia.android.scanner.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class ScannerFragment extends Fragment implements BarcodeScanner.BarcodeScannerCallback {

    private BarcodeScanner scanner;
    private FrameLayout container;

    private ScreenOrientationListener controller;

    @Override
    public void addLayout(int id) {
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
    public void handleDecode(String code) {
    }

    /**
     * Decoding starts with mask 49 before the listener receives the new scanner.
     */
    private void createScanner() {
        this.scanner = new BarcodeScanner(this.getActivity(), this.container, this);
        this.scanner.startDecoding(Utility.FORMAT_VIN | Utility.FORMAT_DMTX | Utility.FORMAT_QR);
        this.controller.setScanner(this.scanner);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(this.getActivity().getBaseContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // scanner is still null here, so the listener starts without one until createScanner
        // supplies it in onResume.
        this.controller = new ScreenOrientationListener(this.getContext(), this.scanner, getActivity());
        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view made its own orientation listener in onCreateView.
        this.controller.disable();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.scanner.release();
        this.scanner = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always drops the scanner, so every resume builds a new one.
        this.createScanner();
    }

    @Override
    public void setSound(int id) {
        Utility.setSound(this.getActivity(), id);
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
        Utility.vibrate(getActivity());
    }

}
