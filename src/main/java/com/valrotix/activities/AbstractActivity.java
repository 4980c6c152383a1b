/*
 * Base activity that subclasses fill in with a layout id, view lookups and a screen name; it then
 * sets up the toolbar, an optional full-screen loader and analytics and crash logging on each
 * resume. It also offers one image-picking flow, either camera, layover camera or gallery. A pick
 * goes through a runtime permission check, resumed through onRequestPermissionsResult if needed,
 * then startActivityForResult with a handler stored per request code. onActivityResult sends the
 * result to that handler, and returnImageData and setImageData scale and encode the image before
 * calling the caller's OnImageActivityResultListener. mCurrentPhotoPath and
 * mImageActivityResultListener carry state between these steps, and a static queue holds at most
 * one network request to retry, shared by all instances.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.data_layer.BaseDataLayer;
import com.valrotix.fragments.AbstractFragment;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ImageData;
import com.valrotix.network.BackendService;
import com.valrotix.utils.Analytics;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Crashlytics;
import com.valrotix.utils.PermissionUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.FullScreenLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Static, so one queue is shared by every activity instance; handleNetworkRetry clears it
     * before adding, so it holds at most one pending request.
     */
    protected static final Queue sNetworkRetryQueue = new ConcurrentLinkedQueue<>();

    protected FullScreenLoader mLoader;

    /**
     * Kept so a permission result arriving later in onRequestPermissionsResult can resume the
     * camera or gallery pick for the same caller.
     */
    private OnImageActivityResultListener mImageActivityResultListener;
    /**
     * Written in setUpPhotoFile and openCamera and read back in OnCameraActivityResult after the
     * camera returns; may hold a "file:" prefix in between.
     */
    private String mCurrentPhotoPath;
    /**
     * Set by callers; onResume uses its tag as the screen name when it is non-null.
     */
    private Fragment mCurrentFragment;

    /**
     * Static flag: an activity that resumes while it is true finishes itself in onResume.
     */
    public static boolean sGoToHome = false;
    /**
     * Static record of the last choice: true once a camera path is taken, false when gallery is
     * picked from the chooser.
     */
    public static boolean sIsClickedCamera = false;

    /**
     * Cleared on the first permission result this activity receives.
     */
    public boolean mShouldResume = true;

    /**
     * Maps a startActivityForResult request code to its handler; a second registration for the
     * same code replaces the first. Created in onCreate, so onActivityResult depends on onCreate
     * having run.
     */
    private Hashtable<Integer, OnActivityResultListener> onActivityResultListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning 0 skips setContentView, so later findViewById lookups (toolbar,
        // loader root) find nothing and those steps become no-ops.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        setupToolbarWithHomeAsUpIndicator();
        // Must run after setContentView because initLoader looks up the root view by id.
        initLoader();
        referenceViews();
        ValroTixApplication.setCurrentActivity(this);

        onActivityResultListeners = new Hashtable<>();

        Analytics.intializeFirebaseAnalytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here as well as in onCreate so the application points at whichever activity
        // returned to the foreground.
        ValroTixApplication.setCurrentActivity(this);
        if (Analytics.sFirebaseAnalytics == null) {
            Analytics.intializeFirebaseAnalytics(this);
        }
        // Prefers the current fragment's tag so screens hosted inside one activity are told apart;
        // falls back to the class's simple name.
        String screenName = getCurrentFragment() != null ? getCurrentFragment().getTag() : getClass().getSimpleName();
        Analytics.setTrackScreens(this, getScreenName(), screenName);
        Bundle bundle = new Bundle();
        bundle.putString("select_item", getScreenName());
        Analytics.setLogEvent(this, "select_content", bundle);
        Analytics.setLogEvent(this, "select_item", bundle);
        Crashlytics.setCrashlyticsEnabled(true);
        // A null or empty screen name (for example a fragment added without a tag) is replaced by
        // the class name before it reaches Crashlytics.
        Crashlytics.setLog(StringUtil.isNullOrEmpty(screenName) ? getClass().getSimpleName() : screenName);

        Crashlytics.setCustomKey("select_content", StringUtil.isNullOrEmpty(screenName) ? getClass().getSimpleName() : screenName);
        if (sGoToHome) {
            finish();
        }
    }

    /**
     * Called from onCreate after the content view and loader exist, so subclasses can find their
     * views here.
     */
    protected abstract void referenceViews();

    /**
     * Return 0 to set no content view.
     */
    protected abstract int getLayoutId();

    protected abstract String getScreenName();

    /**
     * Default 0 means no loader overlay; subclasses return the id of the layout root that should
     * host it.
     */
    protected int getRootViewId() {
        return 0;
    }

    /**
     * Adds a FullScreenLoader that fills the root view, using the layout params type of that
     * root's class. For any root other than these four layout types, or a root id of 0, mLoader
     * stays null and showLoading does nothing.
     */
    protected void initLoader() {
        if (getRootViewId() == 0) {
            return;
        }
        View view = findViewById(getRootViewId());

        if (view instanceof RelativeLayout) {
            mLoader = new FullScreenLoader(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) view).addView(mLoader, layoutParams);
        } else if (view instanceof FrameLayout) {
            mLoader = new FullScreenLoader(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout) view).addView(mLoader, layoutParams);
        } else if (view instanceof ConstraintLayout) {
            mLoader = new FullScreenLoader(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            ((ConstraintLayout) view).addView(mLoader, layoutParams);
        } else if (view instanceof CoordinatorLayout) {
            mLoader = new FullScreenLoader(this);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            ((CoordinatorLayout) view).addView(mLoader, layoutParams);
        }
    }

    /**
     * Safe to call on screens without a loader because of the null check.
     */
    public void showLoading(boolean isShow) {
        if (mLoader == null) {
            return;
        }
        mLoader.showLoading(isShow);
    }

    public void setCurrentFragment(Fragment fragment) {
        mCurrentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Wraps the base context with ViewPump so view inflation in this activity goes through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns true by default.
     */
    protected boolean shouldEnableToolbar() {
        return true;
    }

    /**
     * Accepts the caller as either an AbstractActivity or an AbstractFragment and resolves its
     * host activity; any other type, or a fragment that is not attached, returns without doing
     * anything. The request is kept in the shared queue and, when offline, an error image with a
     * refresh icon is shown over the first child of the content view.
     */
    public void handleNetworkRetry(Object dataLayer, final BackendService request) {
        try {
            if (dataLayer == null) {
                return;
            }
            final Activity activity;
            if (dataLayer instanceof AbstractActivity) {
                activity = (Activity) dataLayer;
            } else if (dataLayer instanceof AbstractFragment) {
                activity = ((AbstractFragment) dataLayer).getActivity();
            } else {
                return;
            }

            if (activity == null) {
                return;
            }
            // Clearing first means only the newest request is retried, replacing any earlier one.
            sNetworkRetryQueue.clear();
            if (request != null) {
                sNetworkRetryQueue.add(request);
            }
            if (!Utils.isNetworkAvailable(activity)) {
                ImageView view = ImageLoader.loadErrorImage(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                        true, R.drawable.ic_7s_refresh, activity.getResources().getString(R.string.no_connection));
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap does nothing while still offline, so the error image stays
                            // until the network is back.
                            if (Utils.isNetworkAvailable(activity)) {
                                ImageLoader.loadErrorImage(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                                        false, R.drawable.ic_7s_refresh, activity.getResources().getString(R.string.no_connection));
                                // The request is taken off the queue, retried and then put back,
                                // so a later tap or failure can retry the same request again.
                                BackendService service = (BackendService) sNetworkRetryQueue.poll();
                                if (service != null) {
                                    service.retryRequest();
                                    sNetworkRetryQueue.clear();
                                    sNetworkRetryQueue.add(service);
                                }
                            }
                        }
                    });
                }

            }
        } catch (Exception ex) {
            // Any exception here, such as a cast failure on the content view, is logged and not
            // rethrown.
            CLog.e(BaseDataLayer.class.toString(), ex.getLocalizedMessage(), ex);
        }
    }

    private void setupToolbar() {
        // Only layouts with a Toolbar of id toolbar get an action bar from here; without one, the
        // action bar setters below are no-ops unless the theme supplies an action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    private void setupToolbarWithHomeAsUpIndicator() {
        setupToolbar();
        setHomeAsUpIndicatorID(getHomeAsUpIndicatorId());
    }

    /**
     * A null resource id hides the up button; otherwise it is shown with that icon. Does nothing
     * when there is no action bar.
     */
    public void setHomeAsUpIndicatorID(Integer resourceID) {
        if (getSupportActionBar() != null) {
            if (resourceID == null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(resourceID);
            }
        }
    }

    public void setHomeAsUpIndicator(Drawable drawable) {
        if (getSupportActionBar() != null) {
            if (drawable == null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        }
    }

    /**
     * Subclasses return null to hide the up button, or another drawable id to change its icon.
     */
    protected Integer getHomeAsUpIndicatorId() {
        return R.drawable.ic_arrow_back_black_24dp;
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            // ensureNotNull keeps a null title from reaching the action bar.
            getSupportActionBar().setTitle(StringUtil.ensureNotNull(title));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes registered through setOnActivityResultListener are sent on; other
        // results stop at the superclass call.
        if (onActivityResultListeners.containsKey(requestCode)) {
            onActivityResultListeners.get(requestCode).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
        onActivityResultListeners.put(requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mShouldResume) {
            mShouldResume = false;
        }
        try {
            // Only the first grant result is checked, and each request below asks for a single
            // permission. Example: request 202 granted for CAMERA calls openCamera, which checks
            // both permissions again and, if storage is still missing, asks for it in a second
            // round with the same code.
            if (grantResults != null && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 202: camera permission request, 203: gallery permission request
                if (requestCode == 202) {
                    openCamera(mImageActivityResultListener);
                } else if (requestCode == 203) {
                    openGalleryForImage(mImageActivityResultListener);
                }
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Same as the two-argument form with the plain system camera, not the layover camera.
     */
    public void showImageChooser(final OnImageActivityResultListener listener) {
        showImageChooser(false, listener);
    }

    public void showImageChooser(final boolean isCameraLayover, final OnImageActivityResultListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("");
        // Item index 0 is the gallery and 1 is the camera; onClick relies on this order.
        builder.setItems(new String[]{
                        getString(R.string.from_gallery),
                        getString(R.string.from_camera)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            sIsClickedCamera = false;
                            openGalleryForImage(listener);
                        } else if (which == 1) {
                            sIsClickedCamera = true;
                            openCamera(isCameraLayover, listener);
                        }
                    }
                });

        builder.show();
    }

    /**
     * Uses the fixed name temp.jpg, so each capture overwrites the previous one in the same
     * directory. On an exception the path becomes empty and the returned file is null.
     */
    private File setUpPhotoFile() {
        File f = null;
        try {
            File albumDir = null;
            albumDir = getAlbumDir();
            f = new File(albumDir, "temp.jpg");
            mCurrentPhotoPath = f.getAbsolutePath();
        } catch (Exception e) {
            mCurrentPhotoPath = "";
            CLog.e(this, e.getLocalizedMessage(), e);
        }
        return f;
    }

    private File getAlbumDir() {
        File storageDir = null;
        // With external storage mounted, pictures go to an app-specific ValroTix folder; otherwise
        // to internal app storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ValroTix");
            // mkdirs returns false both on failure and when the folder already exists, so exists()
            // tells the two apart; only a real failure returns null.
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    CLog.d("CameraSample", getString(R.string.failed_to_create_directory));
                    return null;
                }
            }
        } else {
            storageDir = getFilesDir();
        }
        return storageDir;
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // With no photo path the broadcast is still sent, just without a file Uri.
        if (StringUtil.isNotNullNorEmpty(mCurrentPhotoPath)) {
            File f = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
        }
        sendBroadcast(mediaScanIntent);
    }

    private String getLastImagePath() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
        };

        // Sorted by _ID descending, so the first row is the most recently added image. Returns an
        // empty string when the query returns no cursor or no rows; the cursor is closed in
        // finally on both paths.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media._ID + " DESC");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
            } finally {
                c.close();
            }
        }
        return "";
    }

    public void openCamera(OnImageActivityResultListener listener) {
        sIsClickedCamera = true;
        mImageActivityResultListener = listener;

        // Below runtime permissions every grant is assumed; otherwise both storage write and
        // camera must already be granted before the camera is launched.
        if (!PermissionUtils.useRunTimePermissions() ||
                (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.CAMERA))) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File photoFile = null;
            try {
                photoFile = setUpPhotoFile();
                if (photoFile != null) {
                    // The "file:" prefix is stripped again in OnCameraActivityResult before the
                    // path is used.
                    mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                    // The authority is the package name plus ".fileProvider"; if getUriForFile
                    // throws, the catch below clears the path, the intent goes out without
                    // EXTRA_OUTPUT, and the result handler falls back to the newest image in the
                    // media store.
                    Uri photoURI = FileProvider.getUriForFile(this, String.format("%s.fileProvider", getPackageName()), photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
                mCurrentPhotoPath = null;
            }
            // Registered before launching so the result for code 200 always finds its handler.
            setOnActivityResultListener(200, new OnCameraActivityResult(listener));
            startActivityForResult(cameraIntent, 200);
        } else {
            // Camera is asked before storage; both requests use code 202 so the grant resumes
            // openCamera, which then asks for whatever is still missing.
            if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.CAMERA)) {
                PermissionUtils.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 202);
                PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.CAMERA);
            } else if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);
                PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Permission denied with checking "Do not ask again".
                Utils.showAlert(AbstractActivity.this, "", getString(R.string.camera_storage_permission_msg),
                        getString(R.string.settings), getString(R.string.cancel),
                        new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialogInterface, int i) {
                                PermissionUtils.goToAppSettings(AbstractActivity.this);
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
            }
        }
    }

    /**
     * With isCameraLayover true, launches the app's own camera intent under request code 900 and
     * passes the layover type of the current activity; the image comes back as bytes, not a file.
     * Otherwise it behaves like openCamera(listener).
     */
    public void openCamera(boolean isCameraLayover, OnImageActivityResultListener listener) {
        sIsClickedCamera = true;
        mImageActivityResultListener = listener;
        if (isCameraLayover) {
            Intent intent = Utils.createCameraIntent(this);
            intent.putExtra("Camera Layover Type", Utils.getLayoverString(ValroTixApplication.getCurrentActivity()));
            setOnActivityResultListener(900, new OnLayoverCameraActivityResult(listener));
            startActivityForResult(intent, 900);
        } else {
            openCamera(listener);
        }
    }

    /**
     * Reads the file path from the media store DATA column of the given Uri. Returns null when the
     * query gives no cursor or no row; getColumnIndexOrThrow throws IllegalArgumentException if
     * the column is absent.
     */
    public String getPathFromMediaStoreUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                String result = cursor.getString(column_index);
                cursor.close();
                return result;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Only storage read permission is needed here. A denial that can no longer be asked leads to a
     * dialog pointing to app settings instead of a request.
     */
    public void openGalleryForImage(OnImageActivityResultListener listener) {
        mImageActivityResultListener = listener;
        if (!PermissionUtils.useRunTimePermissions() ||
                PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            // ACTION_PICK on the external images Uri returns a content Uri, which
            // OnGalleryActivityResult turns into a file path.
            Intent imageGalleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            setOnActivityResultListener(100, new OnGalleryActivityResult(listener));
            startActivityForResult(imageGalleryIntent, 100);
        } else {
            if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 203);
                PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                // Permission denied with checking "Do not ask again".
                Utils.showAlert(AbstractActivity.this, "",
                        getString(R.string.storage_permission_choose_pic_from_gallery),
                        getString(R.string.settings), getString(R.string.cancel),
                        new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialogInterface, int i) {
                                PermissionUtils.goToAppSettings(AbstractActivity.this);
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Used by the layover camera, which returns JPEG or other encoded bytes. Null bytes show the
     * error alert; bytes that decode to null reach setImageData, which shows the same alert.
     */
    public void returnImageData(byte[] cameraResponseData, OnImageActivityResultListener listener) {
        if (cameraResponseData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(cameraResponseData, 0, cameraResponseData.length);
            setImageData(bitmap, listener);
        } else {
            Utils.showAlert(this, getString(R.string.error), getString(R.string.error_pick_image),
                    getString(R.string.ok).toUpperCase(), null);
        }
    }

    /**
     * Decodes the file at the path; a null or empty path, or a file that fails to decode, ends in
     * the error alert.
     */
    public void returnImageData(String path, OnImageActivityResultListener listener) {
        if (StringUtil.isNotNullNorEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            setImageData(bitmap, listener);
        } else {
            Utils.showAlert(this, getString(R.string.error), getString(R.string.error_pick_image),
                    getString(R.string.ok).toUpperCase(), null);
        }
    }

    /**
     * Builds every size the callers use from one source bitmap: a Base64 JPEG at most 1536 on its
     * longer side, a 300 preview, a 100 thumbnail and its Base64. A null bitmap or listener shows
     * the error alert and does not call the listener.
     */
    private void setImageData(Bitmap bitmap, OnImageActivityResultListener listener) {
        if (bitmap != null && listener != null) {
            ImageData imageData = new ImageData();
            imageData.largeBase64 = bitMapToString(scaleImage(bitmap, 1536, 1536));
            imageData.bitmap = scaleImage(bitmap, 300, 300);
            imageData.bitmapThumb = scaleImage(bitmap, 100, 100);
            imageData.thumbBase64 = bitMapToString(imageData.bitmapThumb);

            // The round avatar is only built when the listener's class name contains
            // ChangeAvatarActivity; any exception in cropping falls back to a plain 400 scale.
            if (listener.getClass().getName().contains("ChangeAvatarActivity")) {
                try {
                    imageData.avatarBitmap = getCroppedBitmap(bitmap);
                } catch (Exception e) {
                    imageData.avatarBitmap = scaleImage(bitmap, 400, 400);
                    CLog.d(this, e.getLocalizedMessage());
                }
            }
            listener.onImage(imageData);
        } else {
            Utils.showAlert(this, getString(R.string.error), getString(R.string.error_pick_image),
                    getString(R.string.ok).toUpperCase(), null);
        }
    }

    /**
     * Fits the longer side to the matching limit and keeps the aspect ratio with integer division;
     * images whose longer side is already below the limit keep their size. Example: 4000x3000 with
     * limits 1536 gives width 1536 and height 1536*3000/4000 = 1152; 3000x4000 gives 1152x1536;
     * 800x600 stays 800x600. A null image returns null.
     */
    public Bitmap scaleImage(Bitmap originalImage, int maxHeight, int maxWidth) {
        Bitmap result = null;
        if (originalImage != null) {
            System.gc();
            int tempHeight = 0, tempWidth = 0;
            int orgHeight = originalImage.getHeight();
            int orgWidth = originalImage.getWidth();
            // Square images take this branch, so 1536x1536 is scaled to exactly the limit.
            if (orgWidth >= orgHeight) {
                if (orgWidth < maxWidth) {
                    tempWidth = orgWidth;
                    tempHeight = orgHeight;
                } else {
                    tempWidth = maxWidth;
                    tempHeight = maxWidth * orgHeight / orgWidth;
                }
            } else {
                if (orgHeight < maxHeight) {
                    tempWidth = orgWidth;
                    tempHeight = orgHeight;
                } else {
                    tempWidth = maxHeight * orgWidth / orgHeight;
                    tempHeight = maxHeight;
                }
            }
            result = Bitmap.createScaledBitmap(originalImage, tempWidth, tempHeight, true);
        }
        return result;
    }

    /**
     * Compresses to JPEG at quality 90 and Base64-encodes without line breaks. A null bitmap
     * returns an empty string, and any other exception while encoding returns null.
     */
    public String bitMapToString(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] b = baos.toByteArray();
            String temp = null;
            try {
                System.gc();
                temp = Base64.encodeToString(b, Base64.NO_WRAP);
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
            } catch (OutOfMemoryError e) {
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos2);
                byte[] b2 = baos2.toByteArray();
                temp = Base64.encodeToString(b2, Base64.NO_WRAP);
                CLog.e("EWN", getString(R.string.out_of_memory_error_catched));
            }
            return temp;
        }
        return "";
    }

    /**
     * Draws a filled circle centred on the image with a radius of half its width, then draws the
     * source with SRC_IN so only source pixels inside the circle remain and the rest stay
     * transparent. The result is scaled to 400x400 without filtering. Example: for 300x300 the
     * circle is centred at 150,150 with radius 150.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmapimg) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmapimg.getWidth(), bitmapimg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawCircle(bitmapimg.getWidth() / 2, bitmapimg.getHeight() / 2,
                    bitmapimg.getWidth() / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmapimg, rect, rect, paint);

            return Bitmap.createScaledBitmap(output, 400, 400, false);

        } catch (OutOfMemoryError e) {
            CLog.e("EWN", getString(R.string.out_of_memory_error_catched));
            return scaleImage(bitmapimg, 400, 400);
        }
    }

    /**
     * Receives the scaled and encoded ImageData once a pick succeeds.
     */
    public interface OnImageActivityResultListener {
        void onImage(ImageData imageData);
    }

    /**
     * Handler stored per request code and called from onActivityResult.
     */
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Handles request code 200 from the system camera; results other than RESULT_OK are ignored
     * and the listener is not called.
     */
    private class OnCameraActivityResult implements OnActivityResultListener {

        OnImageActivityResultListener listener;

        public OnCameraActivityResult(OnImageActivityResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            if (resultCode == RESULT_OK) {
                // Use the captured photo path and add it to the gallery, or fall back to the newest stored image.
                String path;
                if (StringUtil.isNotNullNorEmpty(mCurrentPhotoPath)) {
                    // Strips the "file:" prefix added in openCamera so BitmapFactory gets a plain
                    // file path.
                    mCurrentPhotoPath = mCurrentPhotoPath.replace("file:", "");
                    path = mCurrentPhotoPath;
                    galleryAddPic();
                } else {
                    // Used when no photo path was set up, for example when the FileProvider Uri
                    // could not be made and the camera saved to its own location.
                    path = getLastImagePath();
                }
                returnImageData(path, listener);
            }
        }
    }

    /**
     * Handles request code 900 from the layover camera, which may report success either as
     * RESULT_OK or as 900.
     */
    private class OnLayoverCameraActivityResult implements OnActivityResultListener {

        OnImageActivityResultListener listener;

        public OnLayoverCameraActivityResult(OnImageActivityResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            if (requestCode == 900 && (resultCode == 900 || resultCode == RESULT_OK)) {
                // A missing intent or missing image extra gives null bytes, which returnImageData
                // turns into the error alert.
                byte[] byteArray = data != null ? data.getByteArrayExtra("image") : null;
                returnImageData(byteArray, listener);
            }
        }
    }

    /**
     * Handles request code 100 from the gallery; only RESULT_OK is handled, and the picked content
     * Uri is turned into a file path before decoding.
     */
    private class OnGalleryActivityResult implements OnActivityResultListener {
        OnImageActivityResultListener listener;

        public OnGalleryActivityResult(OnImageActivityResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                String absolutePath = getPathFromMediaStoreUri(selectedImage);
                returnImageData(absolutePath, listener);
            }
        }
    }
}
