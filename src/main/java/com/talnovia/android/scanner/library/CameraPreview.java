/*
 * A SurfaceView that shows a camera's live preview and feeds preview frames to a BarcodeScanner.
 * The constructor sets focus mode and zoom, then sorts the supported preview sizes. The surface
 * callbacks drive the preview from there. surfaceCreated attaches the holder and starts the
 * preview. surfaceChanged stops it, recomputes display orientation, picks a frame size and format,
 * and restarts. surfaceDestroyed stops the preview and releases the camera. The previewing flag
 * makes startPreview and stopPreview act only on a real state change, and each start registers the
 * scanner as a one-shot preview callback.
 */
package com.talnovia.android.scanner.library;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The android.hardware.Camera API used throughout is deprecated; the annotation silences those
 * warnings.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final String TAG = CameraPreview.class.getName();

    private final Context context;
    private final BarcodeScanner scanner;
    private final Camera camera;
    private final SurfaceHolder holder;
    private final Camera.CameraInfo cameraInfo;
    /**
     * True from startPreview until stopPreview or surfaceDestroyed, so repeated start or stop
     * calls reach the camera only once.
     */
    private boolean previewing;
    /**
     * Filled in surfaceChanged from selectPreviewFormat and written to the camera parameters
     * there.
     */
    private int previewFormat;
    /**
     * Starts as the first size after sorting and is replaced by chooseFrameSize on every
     * surfaceChanged that gets past the holder check.
     */
    private Camera.Size previewSize;
    /**
     * Last value passed to setDisplayOrientation; stays 0 until updateDisplayOrientation first
     * runs.
     */
    private int displayOrientation;
    /**
     * True only when FOCUS_MODE_AUTO was supported and selected; continuous-picture focus leaves
     * it false.
     */
    private boolean autoFocus;

    /**
     * Sorted in place once by the constructor; chooseFrameSize scans it in that order.
     */
    private final List<Camera.Size> supportedPreviewSizes;

    public CameraPreview(Context context, BarcodeScanner scanner, Camera camera, Camera.CameraInfo cameraInfo) {
        super(context);

        this.context = context;
        this.scanner = scanner;
        this.camera = camera;
        this.cameraInfo = cameraInfo;
        this.previewing = false;

        // Focus and zoom each read the parameters, change them and write them back, so the second
        // call sees the first one's committed change.
        setupFocusMode();
        setupZoom();

        Camera.Parameters parameters = camera.getParameters();
        supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        sortPreviewSizes();
        // Takes the first size after sorting; get(0) throws if the camera reports no preview
        // sizes.
        previewSize = supportedPreviewSizes.get(0);

        holder = setupHolder();

        requestLayout();
    }

    private SurfaceHolder setupHolder() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Keeps the screen awake while this surface is shown.
        holder.setKeepScreenOn(true);
        // Push-buffer surfaces were required for camera preview on old platform versions; newer
        // ones ignore this type.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        return holder;
    }

    /**
     * Sets up the camera for autofocus if possible, or for continuous-picture
     * focus if autofocus is not available.
     */
    private void setupFocusMode() {
        Camera.Parameters parameters = camera.getParameters();

        List<String> supportedFocusModes = parameters.getSupportedFocusModes();

        autoFocus = false;
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            Log.i(TAG, "Setting up for FOCUS_MODE_AUTO");
            autoFocus = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            autoFocus = true;
        } else if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            Log.i(TAG, "Setting up for FOCUS_MODE_CONTINUOUS_PICTURE");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            Log.i(TAG, "Device reports no supported autofocus modes");
        }

        // Runs on every branch; when no focus mode was chosen, it writes back unchanged
        // parameters.
        camera.setParameters(parameters);
    }

    /**
     * Sets the camera zoom to the first level whose zoom ratio is at least 1.02.
     */
    private void setupZoom() {
        Camera.Parameters parameters = camera.getParameters();

        if (parameters.isZoomSupported()) {
            // getZoomIndex returns the first level whose ratio is at least 102 (hundredths, so
            // 1.02x), or 0 if none qualifies.
            Integer zoomIndex = getZoomIndex(parameters);
            Log.i(TAG, "Setting zoom level " + zoomIndex);
            parameters.setZoom(zoomIndex);
        } else {
            Log.i(TAG, "Device reports zoom is not supported");
        }

        camera.setParameters(parameters);
    }

    /**
     * Utility class for storing preview size stats
     */
    private class ScreenMetrics {
        public int width;
        public int height;
        public double aspectRatio;

        public ScreenMetrics(int width, int height) {
            this.width = width;
            this.height = height;
            this.aspectRatio = aspectRatio(width, height);
        }
    }

    /**
     * Uses the WindowManager service to get info about the device hardware and
     * stores the data in a ScreenMetrics object.
     */
    private ScreenMetrics getScreenMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Up to SDK 13 the size is read with getWidth and getHeight; later versions fill a Point
        // through getSize.
        if (Build.VERSION.SDK_INT <= 13) {
            return new ScreenMetrics(display.getWidth(), display.getHeight());
        } else {
            Point size = new Point();
            display.getSize(size);
            return new ScreenMetrics(size.x, size.y);
        }
    }

    /**
     * Sorts the supported preview sizes and logs them.
     */
    private List<Camera.Size> sortPreviewSizes() {
        // The order comes from SizeComparator; the first element becomes the constructor's default
        // preview size, and the last is chooseFrameSize's starting pick.
        Collections.sort(supportedPreviewSizes, new SizeComparator(this));
        for (Camera.Size size : supportedPreviewSizes) {
            Log.i(TAG, "Available preview size: " + size.width + "x" + size.height);
        }

        return supportedPreviewSizes;
    }

    private void startPreview() {
        if (!previewing) {
            camera.startPreview();
            // A one-shot callback delivers a single frame and is then cleared, so the scanner gets
            // just the next frame after each start.
            camera.setOneShotPreviewCallback(scanner);
            previewing = true;
        }
    }

    private void stopPreview() {
        if (previewing) {
            previewing = false;
            // The callback is cleared before stopping so no frame is delivered while the preview
            // shuts down.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public int getDisplayOrientation() {
        return this.displayOrientation;
    }

    public boolean isPreviewing() {
        return this.previewing;
    }

    /**
     * Get the display rotation value based on the rotation value of the Display
     * object reported by the WindowManager. Set the display orientation based
     * on the rotation value.
     *
     */
    public void updateDisplayOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int rotation = display.getRotation();
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // Handles raw degree values rather than ROTATION_ constants: -90 becomes (-90 + 360) %
            // 360 = 270. Values that are not multiples of 90 throw.
            default:
                if (rotation % 90 == 0) {
                    rotation += 360;
                    degrees = rotation % 360;
                } else
                    throw new IllegalArgumentException("Bad rotation: " + rotation);
        }

        Log.i(TAG, "Display at orientation: " + degrees);

        int cameraOrientation = cameraInfo.orientation;
        Log.i(TAG, "Camera at orientation: " + cameraOrientation);

        // Adding 360 keeps the result non-negative. For example, camera 90 with display 270 gives
        // (90 + 360 - 270) % 360 = 180, and camera 90 with display 0 gives 90.
        int displayOrientation = (cameraOrientation + 360 - degrees) % 360;
        Log.i(TAG, "Setting display orientation: " + displayOrientation);
        this.displayOrientation = displayOrientation;
        camera.setDisplayOrientation(displayOrientation);
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Called when the dimensions of the Surface are changed.  This would
     * include the Surface being created and after, so this is where we set up
     * the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing if this was called by a stray callback
        if (holder != this.holder) {
            return;
        }

        // The preview is stopped first because preview size and format should not change while it
        // runs.
        stopPreview();
        updateDisplayOrientation();

        try {
            previewSize = chooseFrameSize(width, height);

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            previewFormat = selectPreviewFormat(parameters);
            parameters.setPreviewFormat(previewFormat);
            camera.setParameters(parameters);

            Camera.Size selectedSize = camera.getParameters().getPreviewSize();

            startPreview();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the surface is created.  This is when the size is set and the
     * preview started.
     *
     * @param holder SurfaceHolder object
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == this.holder) {
            try {
                // The holder must be the preview target before startPreview can show frames.
                camera.setPreviewDisplay(this.holder);
                startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "surfaceCreated called with a non-matching holder. I don't think this should happen");
        }
    }

    /**
     * Called when the surface is destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewing = false;
        camera.stopPreview();
        // After release this view's final camera field can no longer be used for preview.
        camera.release();
    }

    private int selectPreviewFormat(Camera.Parameters parameters) {
        // Falls back to the first preferred format when the camera supports none of them.
        int format = Utility.PreferredPreviewFormats[0];
        List<Integer> supportedFormats = parameters.getSupportedPreviewFormats();

        for (Integer sf : supportedFormats) {
            Log.i(TAG, "Supported preview format: " + sf);
        }

        // Formats are tried in preference order, and the first one the camera supports wins; later
        // entries are used only if earlier ones are missing.
        for (int i = 0; i < Utility.PreferredPreviewFormats.length; i++) {
            if (supportedFormats.contains(Utility.PreferredPreviewFormats[i])) {
                format = Utility.PreferredPreviewFormats[i];
                break;
            }
        }

        Log.i(TAG, "Selected preview format: " + format);
        return format;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    private Integer getZoomIndex(Camera.Parameters parameters) {
        List<Integer> ratios = parameters.getZoomRatios();

        // Ratios are in hundredths (100 is 1x). With ratios 100, 101, 103, the loop returns 2.
        for (int i = 0; i < parameters.getMaxZoom(); i++) {
            if (ratios.get(i) < 102)
                continue;

            return i;
        }

        return 0;
    }

    private double aspectRatio(int x, int y) {
        // 1920x1080 and 1080x1920 both give 1.777...; a zero side gives Infinity, or NaN when both
        // sides are zero.
        return (double) Math.max(x, y) / Math.min(x, y);
    }

    /**
     * Picks the preview size closest to the screen's aspect ratio among those
     * at least 800 pixels wide, preferring the narrowest such size.
     */
    private Camera.Size chooseFrameSize(int width, int height) {
        ScreenMetrics screen = getScreenMetrics();
        // Starts from the last size in sorted order, which is kept if no candidate passes both
        // tests below.
        Camera.Size selected = supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
        // Since delta is s.width - 800, the first accepted candidate must be narrower than the
        // screen width; each later one must be narrower than the current pick.
        int selectedDifference = screen.width - 800;
        double selectedAR = aspectRatio(selected.width, selected.height);
        double selectedARDifference = Math.abs(screen.aspectRatio - selectedAR);
        for (Camera.Size s : supportedPreviewSizes) {
            double ar = aspectRatio(s.width, s.height);
            double arDifference = Math.abs(screen.aspectRatio - ar);
            int delta = s.width - 800;

            // Sizes narrower than 800 pixels are never chosen by the loop.
            if (delta < 0) {
                continue;
            }

            // The aspect-ratio gap must not grow and the width must shrink. Screen 1920x1080
            // (1.778) starting from 640x480 (gap 0.444, bound 1120): 1280x720 has gap 0 and delta
            // 480, so it is taken. 1024x768 then has gap 0.444 > 0, so it is skipped.
            if (arDifference <= selectedARDifference && delta < selectedDifference) {
                selected = s;
                selectedDifference = delta;
                selectedARDifference = arDifference;
            }
        }

        Log.i(TAG, "Using frame size " + selected.width + "x" + selected.height);
        return selected;
    }
}
