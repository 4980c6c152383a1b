package com.valrotix.utils.image;

/**
 * Image object used for storing the width / height of a bitmap
 */
public class ImageSize {
    /**
     * These fields are package-private and set directly by the transcoder.
     */
    int mWidth;
    int mHeight;
}
