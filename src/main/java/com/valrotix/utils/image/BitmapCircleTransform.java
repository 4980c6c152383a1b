package com.valrotix.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the loaded bitmap to a circle centred in the target size; the corners become
 * transparent.
 */
public class BitmapCircleTransform extends BitmapTransformation {

    private static final String ID = "com.valrotix.utils.image.BitmapCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * The context is not needed for the transformation itself.
     */
    public BitmapCircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    // Every instance transforms the same way, so all are equal and share one cache key.
    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
