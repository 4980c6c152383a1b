/*
 * Opens a camera, adds its live preview to a host container, and decodes barcodes on a separate
 * decoder thread that receives preview frames as messages. startDecoding stops any running thread,
 * builds a new one for a format mask and restarts scanning. requestOneShotPreview then asks for a
 * frame, and onPreviewFrame forwards it to that thread. Autofocus and torch flags are shared by
 * requestTorch, handleTorchTap and onAutoFocus, so a torch change can wait until focusing ends. A
 * license check started in the constructor answers through statusChanged, and onDecoded stops
 * scanning before handing the text to the callback.
 */
package com.talnovia.android.scanner.library;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovia.android.scanner.library.service.KeyCheckerBase;
import com.talnovia.android.scanner.library.service.KeyCheckerListener;
import com.talnovia.android.scanner.library.service.LicenseKeyChecker;

import java.util.List;

public class BarcodeScanner implements Camera.PreviewCallback, Camera.AutoFocusCallback, KeyCheckerListener {
    private static final String TAG = BarcodeScanner.class.getCanonicalName();

    private final Context context;
    private final ViewGroup container;
    private final BarcodeScannerCallback callback;
    /**
     * True while a camera.autoFocus request is outstanding; onAutoFocus clears it, and
     * shouldToggleTorch refuses to toggle while it is set.
     */
    private boolean autoFocusing;
    private boolean torchOn;
    /**
     * Set by requestTorch when the preview autofocuses and cleared by switchTorch, so a torch
     * request made during focusing is applied later from handleTorchTap.
     */
    private boolean torchPending;
    private Camera camera;
    private Camera.CameraInfo cameraInfo;

    private CameraPreview preview;
    /**
     * Bit mask of Utility.FORMAT_* flags passed to each new decoder thread.
     */
    private int format;
    private final LicenseKeyChecker licenseChecker;
    private DecoderThread frameThread;
    private ScanMessageHandler handler;
    private boolean scanning;


    public BarcodeScanner(Context context, ViewGroup container, BarcodeScannerCallback callback) {
        this.context = context;
        this.container = container;
        this.callback = callback;
        // Default mask is 1 | 16 = 17, that is VIN and Data Matrix.
        this.format = Utility.FORMAT_VIN | Utility.FORMAT_DMTX;
        this.torchOn = false;
        this.autoFocusing = false;
        this.torchPending = false;
        this.licenseChecker = new LicenseKeyChecker(context, this);
        // The check starts before the camera opens, and its result arrives later through
        // statusChanged.
        this.licenseChecker.check();

        this.camera = openCameraSafely();
        this.handler = new ScanMessageHandler(this);

        // With no camera the preview stays null, and the autofocus and orientation paths that test
        // preview skip their work.
        if (this.camera != null) {
            this.preview = new CameraPreview(context, this, this.camera, this.cameraInfo);
            // Index 0 puts the preview below views added later, such as inflated layouts and the
            // branding box.
            this.container.addView(this.preview, 0);
        } else {
            this.preview = null;
        }
    }

    private void addBranding() {
        // The overlay is added only when the checker's flag is set; inflateLayout and
        // statusChanged both call this.
        if (licenseChecker.isFlagSet()) {
            RelativeLayout box = new RelativeLayout(context);
            RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(box, boxParams);
            TextView view = new TextView(context);
            view.setText(Html.fromHtml("VIN scanning by <a href=\"http://barcode-sdk.example/\">barcode-sdk.example</a>"));
            view.setTextSize(12.0f);
            view.setLinkTextColor(0xff00a7a0);
            view.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(5, 0, 0, 5);
            box.addView(view, params);
            // Moves the box to the end of the container's child order so it draws over the preview
            // and any inflated layout.
            box.bringToFront();
        }
    }

    /**
     * Flips torchOn, applies TORCH or OFF flash mode and reports the new state to the callback.
     * Whether or not the torch is supported, it ends by requesting autofocus, which keeps the
     * focus cycle running.
     */
    private void switchTorch() {
        if (camera != null && this.supportsTorch()) {
            this.torchPending = false;
            Camera.Parameters parameters = camera.getParameters();
            this.torchOn = !this.torchOn;
            if (this.torchOn) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(parameters);
            callback.torchToggled(this.torchOn);
        }
        this.requestAutoFocus();
    }

    /**
     * True only when the torch is supported, no focus is in progress and a request is waiting.
     */
    private boolean shouldToggleTorch() {
        return this.supportsTorch() && !this.autoFocusing && this.torchPending;
    }

    /**
     * When the preview is not running, onAutoFocus is called directly so the delayed
     * MSG_AUTO_FOCUS message is still posted and the cycle continues.
     */
    private void requestAutoFocus() {
        if (this.preview != null) {
            if (this.preview.isPreviewing()) {
                this.autoFocusing = true;
                camera.autoFocus(this);
            } else {
                this.onAutoFocus(false, camera);
            }
        }
    }

    /**
     * From API 9 it returns the first back-facing camera and leaves cameraInfo holding that
     * camera's info for CameraPreview. For example, with a front camera at 0 and a back camera at
     * 1 it opens 1; with no back camera it opens 0. Older APIs call Camera.open() without touching
     * cameraInfo.
     */
    private Camera openCameraDevice() {
        if (Build.VERSION.SDK_INT >= 9) {
            cameraInfo = null;
            int cameraCount = Camera.getNumberOfCameras();
            // Zero cameras returns null, which the constructor treats as no preview.
            if (cameraCount == 0) {
                Log.e(TAG, context.getString(R.string.NoCameras));
                return null;
            }
            for (int index = 0; index < cameraCount; index++) {
                Camera.getCameraInfo(index, (cameraInfo = new Camera.CameraInfo()));
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return Camera.open(index);
                }
            }
            Log.e(TAG, context.getString(R.string.NoBackFacingCamera));
            // fall back to the first camera, keeping its info in step
            Camera.getCameraInfo(0, (cameraInfo = new Camera.CameraInfo()));
            return Camera.open(0);
        } else {
            Log.e(TAG, context.getString(R.string.LegacyCamera));
        }
        return Camera.open();
    }

    private void showUnavailableDialog() {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.ScanningUnavailable)
                .setPositiveButton(R.string.Okay, null)
                .show();
    }

    /**
     * FrameHandler uses this angle to decide whether frames must be transposed before decoding.
     */
    public int getPreviewRotation() {
        return this.preview.getDisplayOrientation();
    }


    /**
     * Any exception thrown while opening is printed and turned into a null result.
     */
    public Camera openCameraSafely() {
        Camera res = null;

        try {
            res = openCameraDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Removes the preview, then stops the decoder thread, waiting until it ends, before dropping
     * the references.
     */
    public void release() {
        this.container.removeView(this.preview);
        this.stopScanning();
        this.camera = null;
        this.preview = null;
    }

    public ScanMessageHandler getHandler() {
        return this.handler;
    }

    /**
     * Reads the current camera parameters; a null list of supported flash modes counts as no
     * torch.
     */
    public boolean supportsTorch() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes == null) {
            return false;
        }
        return modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }


    /**
     * Registers for only the next preview frame, and only while scanning; a RuntimeException is
     * printed and no frame is requested.
     */
    public void requestOneShotPreview() {
        if (camera != null && this.scanning) {
            try {
                camera.setOneShotPreviewCallback(this);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Switches the torch when a deferred request can run now; otherwise it only asks for
     * autofocus.
     */
    public void handleTorchTap() {
        if (this.shouldToggleTorch()) {
            this.switchTorch();
        } else {
            this.requestAutoFocus();
        }
    }

    /**
     * scanning is set first so requestOneShotPreview accepts. With no thread, startDecoding builds
     * one and calls back here, and the second pass takes the else branch and requests the first
     * frame.
     */
    public void startScanning() {
        this.scanning = true;
        this.handleTorchTap();

        if (this.frameThread == null) {
            startDecoding(this.format);
        } else {
            this.requestOneShotPreview();
        }
    }

    /**
     * MSG_SCAN_STOP makes FrameHandler quit its looper, and join then waits for the thread to end.
     * If the wait is interrupted, frameThread is kept.
     */
    public void stopScanning() {
        this.scanning = false;

        if (this.frameThread != null) {
            Message.obtain(this.frameThread.awaitHandler(), Utility.MSG_SCAN_STOP).sendToTarget();
            try {
                this.frameThread.join();
                this.frameThread = null;
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With autofocus on, the request is deferred through torchPending; otherwise the torch
     * switches immediately.
     */
    public void requestTorch() {
        if (this.preview.isAutoFocus()) {
            this.torchPending = true;
        } else {
            this.switchTorch();
        }
    }

    public void resumePreview() {
        if (this.preview != null) {
            this.preview.updateDisplayOrientation();
        }
    }

    // ------- Camera Callbacks -------
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Schedules MSG_AUTO_FOCUS 1500 ms later on ScanMessageHandler, so the next focus step
        // follows with a pause.
        this.autoFocusing = false;
        final Message message = this.handler.obtainMessage(Utility.MSG_AUTO_FOCUS);
        this.handler.sendMessageDelayed(message, 1500L);
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Width and height travel as arg1 and arg2, the order FrameHandler reads them in.
        if (this.frameThread != null && this.preview != null) {
            final Camera.Size size = this.preview.getPreviewSize();
            Message.obtain(this.frameThread.awaitHandler(), Utility.MSG_PREVIEW_FRAME, size.width, size.height, data).sendToTarget();
        }
    }

    /**
     * The layout is inflated without a parent and added on top, and the branding overlay is tried
     * again so it stays above it.
     */
    public void inflateLayout(int id) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(id, null);
        container.addView(view);

        addBranding();
    }

    /**
     * A mask of zero or less is ignored. Otherwise the old thread is stopped before the format
     * changes, so no running thread keeps the old mask.
     */
    public void startDecoding(int format) {
        if (format > 0) {
            stopScanning();
            this.format = format;
            this.frameThread = new DecoderThread(this, this.licenseChecker, this.format);
            this.frameThread.start();
            startScanning();
        }
    }

    @Override
    public void statusChanged(KeyCheckerBase checker, KeyCheckerBase.LicenseStatus status) {
        // Events from other checkers are ignored; Invalid or Unknown shows the dialog, and
        // branding is tried for every status.
        if (checker == licenseChecker) {
            if (status == KeyCheckerBase.LicenseStatus.Invalid || status == KeyCheckerBase.LicenseStatus.Unknown) {
                showUnavailableDialog();
            }
            addBranding();
        }
    }

    public void onDecoded(String result) {
        // Only the first result while scanning is delivered; stopping first keeps later frames
        // from producing further callbacks.
        if (scanning) {
            stopScanning();
            callback.handleDecode(result);
        }
    }

    /**
     * Host callbacks, implemented by ScannerActivity and ScannerFragment.
     */
    public static interface BarcodeScannerCallback {
        public void handleDecode(String code);

        public void torchToggled(boolean enabled);

        public void addLayout(int id);

        public boolean hasTorch();

        public void setSound(int id);

        public void vibrate();

        public void toggleTorch(View v);

        public void startScan();

        public void stopScan();

    }

}
