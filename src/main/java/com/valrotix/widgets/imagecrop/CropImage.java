package com.valrotix.widgets.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.valrotix.utils.CLog;

import java.io.FileOutputStream;

/**
 * Crops the image file in the "image-path" extra to the "aspectX":"aspectY" ratio, keeping the
 * centre, and writes it back to the same file as JPEG. With "scale" set, a crop larger than
 * MAX_SIZE on its long side is scaled down to it. The result is RESULT_OK with "image-path", or
 * RESULT_CANCELED when the file cannot be read or written. Nothing is shown.
 */
public class CropImage extends Activity {

    private static final String TAG = "CropImage";
    private static final int MAX_SIZE = 1536;
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("image-path");
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        boolean scale = intent.getBooleanExtra("scale", false);

        if (imagePath != null && crop(imagePath, aspectX, aspectY, scale)) {
            Intent result = new Intent();
            result.putExtra("image-path", imagePath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Without a ratio (either value 0 or less) the whole image is kept.
     */
    private boolean crop(String imagePath, int aspectX, int aspectY, boolean scale) {
        try {
            Bitmap source = BitmapFactory.decodeFile(imagePath);
            if (source == null) {
                return false;
            }

            int width = source.getWidth();
            int height = source.getHeight();
            int cropWidth = width;
            int cropHeight = height;
            if (aspectX > 0 && aspectY > 0) {
                // The widest crop of the ratio that fits; e.g. 4000x3000 at 1:1 gives 3000x3000.
                if ((long) width * aspectY > (long) height * aspectX) {
                    cropWidth = (int) ((long) height * aspectX / aspectY);
                } else {
                    cropHeight = (int) ((long) width * aspectY / aspectX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

            if (scale && Math.max(cropWidth, cropHeight) > MAX_SIZE) {
                int scaledWidth = cropWidth >= cropHeight ? MAX_SIZE : (int) ((long) MAX_SIZE * cropWidth / cropHeight);
                int scaledHeight = cropWidth >= cropHeight ? (int) ((long) MAX_SIZE * cropHeight / cropWidth) : MAX_SIZE;
                cropped = Bitmap.createScaledBitmap(cropped, scaledWidth, scaledHeight, true);
            }

            FileOutputStream outputStream = new FileOutputStream(imagePath);
            boolean written;
            try {
                written = cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            } finally {
                outputStream.close();
            }
            return written;
        } catch (Exception e) {
            CLog.e(TAG, e.getLocalizedMessage(), e);
            return false;
        }
    }
}
