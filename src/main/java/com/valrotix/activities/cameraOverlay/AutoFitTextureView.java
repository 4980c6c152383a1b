/*
 * Sizes the camera preview surface to exactly the width and height the parent's measure specs
 * offer, so the preview fills whatever space the layout gives it.
 */
package com.valrotix.activities.cameraOverlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that measures itself to the whole space it is given.
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize ignores the spec mode, so an AT_MOST limit is taken in full as the size rather
        // than as an upper bound.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
