/*
 * Parceler-annotated holder for one image's three Bitmap fields and two string fields.
 */
package com.valrotix.models;

import android.graphics.Bitmap;

import org.parceler.Parcel;

@Parcel
public class ImageData {

    public Bitmap bitmap;
    public String thumbBase64;
    public String largeBase64;
    public Bitmap bitmapThumb;
    public Bitmap avatarBitmap;
}
