/*
 * Glide transcoder that turns a decoded Bitmap into an ImageSize holding its pixel width and
 * height, so a request can return the dimensions instead of the image.
 */
package com.valrotix.utils.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Transcoder that reads the size of a loaded bitmap
 */
public class BitmapSizeTranscoder implements ResourceTranscoder<Bitmap, ImageSize> {

    @Override
    public Resource<ImageSize> transcode(Resource<Bitmap> toTranscode, Options options) {
        // Only the bitmap's dimensions are read; its pixels are left untouched.
        Bitmap bitmap = toTranscode.get();
        ImageSize imageSize = new ImageSize();
        imageSize.mWidth = bitmap.getWidth();
        imageSize.mHeight = bitmap.getHeight();
        return new SimpleResource<>(imageSize);
    }
}
