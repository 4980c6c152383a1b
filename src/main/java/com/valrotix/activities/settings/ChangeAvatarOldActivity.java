/*
 * An older avatar editor that takes the photo itself with the system camera instead of the base
 * class's openCamera. The camera writes through a FileProvider URI into the temp file, and the
 * gallery pick is copied into that same file. Both paths then pass through CropImage and are
 * decoded from the file into mBitmap. save() always encodes mBitmap. Permission requests use code
 * 202 for the camera path and 203 for the gallery path, and onRequestPermissionsResult routes a
 * grant back into the matching method.
 */
package com.valrotix.activities.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.PermissionUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.imagecrop.CropImage;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChangeAvatarOldActivity extends BaseSettingsActivity {
    public static final String TAG = "ChangeAvatar";
    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";
    /**
     * Read in onActivityResult to decide between cropping directly, copying then cropping, or
     * decoding the crop.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    /**
     * A camera result goes straight to cropping, because the camera already wrote into mFileTemp
     * through EXTRA_OUTPUT.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    private RoundedImageView mUserPicRoundedImageView;
    /**
     * Holds the path shared by the camera output, the gallery copy and the crop. It is reassigned
     * by takePicture and openGallery before each pick.
     */
    private File mFileTemp;
    private Bitmap mBitmap;
    /**
     * May be missing from the layout, hence the null checks in the progress methods.
     */
    private RelativeLayout mImgUploadRelativeLayout;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void referenceViews() {
        super.referenceViews();

        setTitle(R.string.edit);
        mImgUploadRelativeLayout = findViewById(R.id.imgUploadProgressView);
        mUserPicRoundedImageView = findViewById(R.id.user_pic);
    }

    /**
     * Only forms the path, without creating the file. On an exception the method returns null,
     * which the callers then store in mFileTemp.
     */
    private File setUpPhotoFile() {

        File file = null;
        try {
            File mAlbumDir = getAlbumDir();
            file = new File(mAlbumDir, TEMP_PHOTO_FILE_NAME);
        } catch (Exception ex) {
            mFileTemp = null;
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }

        return file;
    }

    /**
     * Prefers a subfolder of the app-specific pictures directory when external storage is mounted,
     * else the internal files directory.
     */
    private File getAlbumDir() {
        File storageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ValroTix");

            // mkdirs() is false both on failure and when the folder already exists. exists() tells
            // these apart, and null is returned only when the folder is truly absent.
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

    @Override
    public void save() {
        if (mBitmap != null) {
            showLoading(true);
            JSONObject c = new JSONObject();
            try {
                // Unlike the newer screen, there is no large base64 here, so the picked bitmap is
                // always the one encoded.
                c.put("avatar", bitMapToString(mBitmap));
                c.put("avatar_type", "image/jpeg");
            } catch (JSONException e) {
                CLog.d(e, e.getLocalizedMessage());
            }
            BackendService service = new BackendService();
            // On success init() runs. On error the handler's own error handling runs before the
            // loading state is cleared and the message is logged.
            service.updateDriverAttachment(c.toString(), new DataLayerHandler(this) {

                @Override
                public void onResponse(Result result) {
                    ChangeAvatarOldActivity.this.init();
                }

                @Override
                public void onError(Result result) {
                    super.onError(result);
                    ChangeAvatarOldActivity.this.showLoading(false);
                    CLog.d(TAG, result.responseMessage);
                }
            });
        }
    }

    @Override
    public void setData() {

        // Nothing is shown when the remote URL is empty. A local bitmap, once picked, replaces the
        // remote image on every later call.
        if (StringUtil.isNotNullNorEmpty(mUserInfo.avatar.fullImageUrl)) {
            String accessToken = "";
            // The access token is passed only when the avatar is flagged isS3Image.
            if (mUserInfo.avatar.isS3Image) {
                accessToken = AppCredentials.getInstance().accessToken;
            }

            if (mBitmap == null) {
                ImageLoader.loadImageFromWebUrlAsBitMap(mUserPicRoundedImageView, mUserInfo.avatar.fullImageUrl, accessToken, false, null);
            } else {
                mUserPicRoundedImageView.setImageBitmap(mBitmap);
            }
        }
    }

    private void takePicture() {
        // The camera path needs both storage write and camera permission, unless runtime
        // permissions don't apply.
        if (!PermissionUtils.useRunTimePermissions() ||
                (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.CAMERA))) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                mFileTemp = setUpPhotoFile();
                // The authority must match a FileProvider declared for this app; getUriForFile
                // throws IllegalArgumentException otherwise. The URI lets the camera app write
                // into the app's own file.
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mFileTemp);
                // With EXTRA_OUTPUT the full image lands in mFileTemp, which is why the camera
                // result reads the file rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.putExtra("return-data", true);

                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, getString(R.string.cannot_take_picture), e);
            }
        } else {
            // Only one permission is requested per call, camera first. Both requests use code 202,
            // so after a grant takePicture runs again, rechecks both permissions, and may then ask
            // for storage.
            if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.CAMERA)) {
                PermissionUtils.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        202);

                PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.CAMERA);
            } else if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        202);

                PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Utils.showAlert(this, "", getString(R.string.camera_storage_permission_msg),
                        getString(R.string.settings),
                        getString(R.string.cancel),
                        new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                PermissionUtils.goToAppSettings(ChangeAvatarOldActivity.this);
                            }
                        });
            }
        }
    }

    private void openGallery() {
        // Opens the picker when runtime permissions don't apply or read access is granted.
        // Otherwise it asks with code 203, or shows the settings dialog once it may not ask again.
        if (!PermissionUtils.useRunTimePermissions() ||
                PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mFileTemp = setUpPhotoFile();

            Intent libraryIntent = new Intent(Intent.ACTION_PICK);
            libraryIntent.setType("image/*");

            startActivityForResult(libraryIntent, REQUEST_CODE_GALLERY);
        } else {
            if (PermissionUtils.shouldAskForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        203);

                PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                Utils.showAlert(this, "", getString(R.string.storage_permission_choose_pic_from_gallery),
                        getString(R.string.settings),
                        getString(R.string.cancel),
                        new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                PermissionUtils.goToAppSettings(ChangeAvatarOldActivity.this);
                            }
                        });
            }
        }
    }

    private void startCropImage() {
        if (mFileTemp == null) {
            return;
        }

        // aspectX and aspectY of 1 request a square crop of the file at image-path.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Shows the progress overlay if the layout has one.
     */
    public void showImageUploadProgress() {
        if (mImgUploadRelativeLayout != null) {
            mImgUploadRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay, then, for a non-empty url and loaded user info, stores it as the new full
     * avatar and recomputes the derived values. Exceptions are logged. The screen finishes in
     * every case, even for an empty url.
     */
    public void HideImageUploadProgress(String url) {
        if (mImgUploadRelativeLayout != null) {
            mImgUploadRelativeLayout.setVisibility(View.GONE);
        }

        try {
            if (StringUtil.isNotNullNorEmpty(url)) {
                if (mUserInfo != null) {
                    mUserInfo.avatar.full = url;
                    mUserInfo.setComputedValues();
                }
            }
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, such as a cancel, returns early and leaves mFileTemp and mBitmap
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
                startCropImage();
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // The path extra only confirms the crop ran. The bitmap is decoded from mFileTemp.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                galleryAddPic();
                if (mFileTemp != null) {
                    mBitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                }

                mUserPicRoundedImageView.setImageBitmap(mBitmap);

                break;
            case REQUEST_CODE_GALLERY:
                // Copies the picked content URI into mFileTemp. Both streams are closed before the
                // crop reads the file. Any exception is logged and the crop is skipped.
                try {
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, fileOutputStream);
                    }

                    startCropImage();

                } catch (Exception e) {
                    CLog.e(TAG, getString(R.string.error_while_creating_temp_file), e);
                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies in 1024-byte chunks until read() returns -1, writing only the bytes actually read. A
     * 2500-byte input writes 1024, 1024, then 452 bytes. Closing the streams is left to the
     * caller.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.capture_picture:
                showImageChooser();
                break;
        }
    }

    public void showImageChooser() {
        // The order must match the which checks below: 0 is the gallery and 1 is the camera.
        final CharSequence[] items = {"From Gallery", "From Camera"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openGallery();
                        } else if (which == 1) {
                            takePicture();
                        }
                    }
                });

        builder.show();
    }

    private void galleryAddPic() {
        // Broadcasts a media-scan request for the temp file so it shows up in the device's media
        // listings.
        Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (mFileTemp != null) {
            Uri contentUri = Uri.fromFile(mFileTemp);
            scanMedia.setData(contentUri);
        }
        sendBroadcast(scanMedia);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass sees the result first. Then, when the first grant succeeded, code 202
        // retries the camera and code 203 retries the gallery. Exceptions are logged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (grantResults != null &&
                    grantResults.length >= 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case 202:
                        takePicture();
                        break;
                    case 203:
                        openGallery();
                        break;
                }
            }
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_avatar;
    }
}
