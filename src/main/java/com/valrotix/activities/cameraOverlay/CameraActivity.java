/*
 * Shows a live camera preview on a TextureView, with an optional overlay image and hint text
 * chosen by the "Camera Layover Type" intent extra. It takes one JPEG picture, returns its bytes
 * to the caller and finishes. init and onResume open the camera only when the CAMERA permission is
 * held, and onPause releases it. reopenCamera calls Camera.open and then reaches configureFrame,
 * either at once or through the SurfaceTextureListener callbacks. configureFrame sets orientation,
 * picture size and focus, starts the preview and enables capture. mCamera and mIsSafeToTakePicture
 * are shared by all of these paths.
 */
package com.valrotix.activities.cameraOverlay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.io.IOException;
import java.util.List;

public class CameraActivity extends BaseActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, Camera.PictureCallback {

  private final static String SCREEN_NAME = "CameraActivity";

  private ImageView mLayoverImageView;
  private ImageView mSwitchCameraImageView;
  private TextView mInfoTextView;
  private String mLayoverString;
  private AutoFitTextureView mTextureView;
  private Camera mCamera;
  /**
   * Set true only once configureFrame has started the preview, and cleared when takePicture is
   * issued, so a second tap before onPictureTaken cannot call takePicture again.
   */
  private boolean mIsSafeToTakePicture = false;

  /**
   * Lower bound for the shorter side of the picture size chosen in configureFrame.
   */
  private static final int MIN_WIDTH = 512;

  /**
   * Passed straight to Camera.open; switchCamera flips it between the two constants below.
   */
  private int mCameraId = CAMERA_BACK;
  private static final int CAMERA_BACK = 0;
  private static final int CAMERA_FRONT = 1;

  // Display rotation -> camera display orientation
  private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

  private static final int REQUEST_CAMERA_PERMISSION = 1;

  static {
    // Read in configureFrame; for example, a display at Surface.ROTATION_90 gives
    // setDisplayOrientation(0).
    ORIENTATIONS.append(Surface.ROTATION_0, 90);
    ORIENTATIONS.append(Surface.ROTATION_90, 0);
    ORIENTATIONS.append(Surface.ROTATION_180, 270);
    ORIENTATIONS.append(Surface.ROTATION_270, 180);
  }

  @Override
  protected void referenceViews() {

    // A drawable id of 0 means no overlay, which hides the image view further down; empty info
    // text likewise hides the text view.
    int layoverDrawable = 0;
    String layoverInfo = "";
    if (getIntent() != null && getIntent().getExtras() != null) {
      mLayoverString = getIntent().getStringExtra("Camera Layover Type");
      layoverDrawable = Utils.getLayoverDrawableId(mLayoverString);
      int resId = Utils.getLayoverInfoText(mLayoverString);
      if (resId != 0) {
        layoverInfo = getString(resId);
      }
    }

    // Only the "Avatar" overlay locks the screen to portrait; any other value, or no extra,
    // follows the sensor.
    if (StringUtil.isNotNullNorEmpty(mLayoverString) && mLayoverString.equals("Avatar")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    mTextureView = findViewById(R.id.autoFitTextureView);
    mInfoTextView = findViewById(R.id.infoTextView);
    mLayoverImageView = findViewById(R.id.layoverImageView);
    mSwitchCameraImageView = findViewById(R.id.switchCameraImageView);
    mSwitchCameraImageView.setOnClickListener(this);
    findViewById(R.id.captureImageButton).setOnClickListener(this);

    mInfoTextView.setText(layoverInfo);
    mInfoTextView.setVisibility(StringUtil.isNotNullNorEmpty(layoverInfo) ? View.VISIBLE : View.GONE);

    if (layoverDrawable != 0) {
      mLayoverImageView.setImageResource(layoverDrawable);
    }

    mLayoverImageView.setVisibility(layoverDrawable != 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_camera;
  }

  @Override
  public void init() {
    // Without permission this returns before opening anything; checkPermissions in onResume opens
    // the camera once the permission is held.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      requestCameraPermission();
      return;
    }

    reopenCamera();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reacquires the camera that onPause released.
    checkPermissions();
  }

  private void checkPermissions() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    // Releases any handle still held before Camera.open is called again, so two handles are never
    // held at once.
    closeCamera();
    reopenCamera();
  }

  private void requestCameraPermission() {
    // Below API 23 nothing is requested, because permissions are granted at install time there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      requestCameraPermission();
      return;
    }

    closeCamera();
  }

  @Override
  public void onClick(View v) {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      requestCameraPermission();
      return;
    }

    switch (v.getId()) {
      case R.id.captureImageButton:
        if (mCamera != null && mIsSafeToTakePicture) {
          // Shutter and raw callbacks are null, so only the JPEG callback (this activity's
          // onPictureTaken) fires.
          mCamera.takePicture(null, null, this);
          mIsSafeToTakePicture = false;
        }
        break;
      case R.id.switchCameraImageView:
        switchCamera();
        break;
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    configureFrame(surface);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    configureFrame(surface);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    closeCamera();
    // Returning true lets the TextureView release the SurfaceTexture after the camera has been
    // closed.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  @Override
  public void onPictureTaken(byte[] bytes, Camera camera) {
    Intent intent = new Intent();
    // The whole JPEG is placed in the result under "image"; the activity finishes right after, so
    // only one picture is taken per launch.
    intent.putExtra("image", bytes);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Each branch closes and then reopens the camera with the new id; an id other than the two
   * constants is left unchanged.
   */
  private void switchCamera() {
    if (mCameraId == CAMERA_FRONT) {
      mCameraId = CAMERA_BACK;
      closeCamera();
      reopenCamera();
    }
    else if (mCameraId == CAMERA_BACK) {
      mCameraId = CAMERA_FRONT;
      closeCamera();
      reopenCamera();
    }
  }

  private void closeCamera() {
    if (mCamera != null) {
      // The preview is stopped and the callback cleared before release, and the field is nulled so
      // later calls see no camera.
      mCamera.stopPreview();
      mCamera.setPreviewCallback(null);
      mCamera.release();
      mCamera = null;
    }
  }

  private void reopenCamera() {

    try {
      // If open fails, the exception is logged and mCamera keeps its previous value, which is null
      // after closeCamera; configureFrame then returns early and capture stays disabled.
      mCamera = Camera.open(mCameraId);
    }
    catch (Exception e) {
      CLog.e(this, e.getLocalizedMessage(), e);
    }

    // The sizes passed are zero because configureFrame ignores them.
    if (mTextureView.isAvailable()) {
      onSurfaceTextureAvailable(mTextureView.getSurfaceTexture(), 0, 0);
    }
    else {
      mTextureView.setSurfaceTextureListener(this);
    }
  }

  private void configureFrame(SurfaceTexture surfaceTexture) {
    try {
      if (mCamera == null) {
        return;
      }

      int rotation = getWindowManager().getDefaultDisplay().getRotation();
      mCamera.setDisplayOrientation(ORIENTATIONS.get(rotation));
      Camera.Parameters parameters = mCamera.getParameters();

      List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
      if (sizes != null && sizes.size() > 0) {
        // Prefer a smaller picture size whose shorter side stays at least MIN_WIDTH
        Camera.Size size = sizes.get(0);
        // Example: sizes 4000x3000, 1280x720, 640x480 start from 3000; 720 is at least 512 and
        // below 3000, so it is taken; 480 is below 512 and skipped, giving 1280x720. If the first
        // entry's shorter side is already under 512, nothing can replace it.
        for (Camera.Size item : sizes) {
          int smallSize = Math.min(item.height, item.width);
          if (smallSize >= MIN_WIDTH && smallSize < Math.min(size.height, size.width)) {
            size = item;
          }
        }

        parameters.setPictureSize(size.width, size.height);
      }

      // Continuous picture focus is set only when the device lists it.
      if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }

      // Parameters are applied before the texture is bound and the preview starts.
      mCamera.setParameters(parameters);
      mCamera.setPreviewTexture(surfaceTexture);
      mCamera.startPreview();
      mIsSafeToTakePicture = true;
    }
    catch (IOException e) {
      // Only the IOException from setPreviewTexture is caught; capture then stays disabled.
      CLog.w(this, e.getLocalizedMessage());
    }
  }

  @Override
  protected String getScreenName() {
    return SCREEN_NAME;
  }
}
