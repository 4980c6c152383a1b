/*
 * Lets the user pick a new profile picture, preview it and upload it. A gallery pick goes through
 * a permission check and the system picker. The chosen image is copied into a temp file, cropped
 * square by CropImage and decoded from that same file into mBitmap. A camera pick goes through the
 * base class's openCamera callback, which supplies the bitmap and, when present, a large base64
 * string. save() posts the large base64 if one is held, otherwise the encoded bitmap. The submit
 * button starts disabled and is enabled once either path yields a picture.
 */
package com.valrotix.activities.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ImageData;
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

public class ChangeAvatarActivity extends BaseSettingsActivity {
    public static final String TAG = "ChangeAvatar";
    /**
     * One fixed name, so every pick overwrites the same temp file.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";
    /**
     * Matched in onActivityResult to tell the picker's result from the crop result.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    private RoundedImageView mUserPicRoundedImageView;
    /**
     * Set by openGallery before the picker opens. The picked content is copied into it, and the
     * crop step reads from and is decoded from the same path.
     */
    private File mFileTemp;
    /**
     * Null until a picture is chosen. While null, save() does nothing and setData() loads the
     * remote avatar.
     */
    private Bitmap mBitmap;
    /**
     * Filled only by the camera callback and emptied after a crop, so it is never sent with a
     * cropped gallery image.
     */
    private String mLargeBase64;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void referenceViews() {
        super.referenceViews();

        setTitle(R.string.edit);
        mUserPicRoundedImageView = findViewById(R.id.user_pic);

        // Kept disabled until onActivityResult or the camera callback enables it.
        if (mSubmitButton != null) {
            mSubmitButton.setEnabled(false);
        }

    }

    /**
     * Only builds the path. The file itself is first written by the FileOutputStream in the
     * gallery result. On an exception null is returned, and openGallery stores that null in
     * mFileTemp, so startCropImage later returns early.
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
     * Uses a subfolder of the app-specific pictures directory when external storage is mounted,
     * else the internal files directory.
     */
    private File getAlbumDir() {
        File storageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ValroTix");

            // mkdirs() also returns false when the folder already exists, so exists() separates
            // that case from a real failure. Null is returned only for the failure.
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
                //Prefer the large base64 from the camera, otherwise encode the bitmap
                c.put("avatar", StringUtil.isNotNullNorEmpty(mLargeBase64) ? mLargeBase64 : bitMapToString(mBitmap));
                c.put("avatar_type", "image/jpeg");
            } catch (JSONException e) {
                CLog.d(e, e.getLocalizedMessage());
            }
            BackendService service = new BackendService();
            // The request body is the JSON text with "avatar" and "avatar_type". On success init()
            // runs. On error the handler's default error handling runs first, then the loading
            // state is cleared.
            service.updateDriverAttachment(c.toString(), new DataLayerHandler(this) {

                @Override
                public void onResponse(Result result) {
                    ChangeAvatarActivity.this.init();
                }

                @Override
                public void onError(Result result) {
                    super.onError(result);
                    ChangeAvatarActivity.this.showLoading(false);
                    CLog.d(TAG, result.responseMessage);
                }
            });
        }
    }

    @Override
    public void setData() {
        // Does nothing when the remote URL is empty, even if a local bitmap is held. A locally
        // picked bitmap takes precedence over the remote image, so re-running setData keeps the
        // preview.
        if (StringUtil.isNotNullNorEmpty(mUserInfo.avatar.fullImageUrl)) {
            String accessToken = "";
            // The access token is passed only for avatars flagged isS3Image; otherwise an empty
            // string is sent.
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


    private void openGallery() {
        // Opens the picker when runtime permissions don't apply or read access is already granted.
        if (!PermissionUtils.useRunTimePermissions() ||
                PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mFileTemp = setUpPhotoFile();

            Intent libraryIntent = new Intent(Intent.ACTION_PICK);
            libraryIntent.setType("image/*");

            startActivityForResult(libraryIntent, REQUEST_CODE_GALLERY);
        } else {
            // While the permission may still be requested, it is requested with code 203 and
            // marked as asked. Once it may not be asked again, a dialog offers to open the app
            // settings instead.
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
                                PermissionUtils.goToAppSettings(ChangeAvatarActivity.this);
                            }
                        });
            }
        }
    }

    private void startCropImage() {
        if (mFileTemp == null) {
            return;
        }

        // aspectX and aspectY of 1 ask CropImage for a square crop. The path extra tells it which
        // file to edit.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result leaves the button and the held image as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Enabled for any OK result, including a gallery pick before its crop finishes.
        if (mSubmitButton != null) {
            mSubmitButton.setEnabled(true);
        }

        switch (requestCode) {
            case REQUEST_CODE_CROP_IMAGE:
                // The returned path only serves as a presence check. The bitmap itself is decoded
                // from mFileTemp.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                galleryAddPic();
                if (mFileTemp != null) {
                    mBitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                }

                //Clear the large base64 taken from the camera
                mLargeBase64 = "";

                // Because mLargeBase64 was emptied just above, save() encodes this cropped bitmap
                // rather than an earlier camera image.
                mUserPicRoundedImageView.setImageBitmap(mBitmap);
                break;
            case REQUEST_CODE_GALLERY:
                try {
                    // Try-with-resources closes both streams before the crop reads the file. Any
                    // exception is logged and the crop is skipped.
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
     * Copies in 1024-byte chunks until read() returns -1. Only bytesRead bytes are written, so a
     * final partial chunk of, say, 300 bytes writes exactly 300. The caller owns and closes both
     * streams.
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
        // Item order matters: index 0 is the gallery and index 1 is the camera, as checked in
        // onClick below.
        final CharSequence[] items = {getString(R.string.from_gallery), getString(R.string.from_camera)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openGallery();
                        } else if (which == 1) {
                            openCamera(true, new AbstractActivity.OnImageActivityResultListener() {
                                @Override
                                public void onImage(ImageData imageData) {
                                    // The avatar-sized bitmap is preferred, and the full bitmap is
                                    // used when it is null.
                                    mBitmap = imageData.avatarBitmap != null ? imageData.avatarBitmap : imageData.bitmap;
                                    mUserPicRoundedImageView.setImageBitmap(mBitmap);
                                    //Save the large size base64 of the bitmap
                                    mLargeBase64 = imageData.largeBase64;


                                    if (mSubmitButton != null) {
                                        mSubmitButton.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }
                });

        builder.show();
    }

    private void galleryAddPic() {
        // Asks the media scanner to index the temp file so it appears in the device's media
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
        try {
            // Only the first grant result is checked, and only request 203 reopens the picker. Any
            // exception is logged.
            if (grantResults != null &&
                    grantResults.length >= 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (requestCode == 203) {
                    openGallery();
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
