/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment. A marker image:
 * either an app drawable or the default pin in a hue.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class BitmapDescriptor {

    private final int mResourceId;
    private final float mHue;

    BitmapDescriptor(int resourceId, float hue) {
        mResourceId = resourceId;
        mHue = hue;
    }

    /** Not in the real library: the image to draw, for the map view of the stand-in. */
    public Drawable toDrawable(Context context) {
        if (mResourceId != 0) {
            return AppCompatResources.getDrawable(context, mResourceId);
        }
        return new PinDrawable(Color.HSVToColor(new float[]{mHue, 1f, 1f}), context.getResources().getDisplayMetrics().density);
    }

    /** A round head on a short stem whose tip is the bottom centre, the marker's position. */
    private static final class PinDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mColor;
        private final float mDensity;

        PinDrawable(int color, float density) {
            mColor = color;
            mDensity = density;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = bounds.width() / 2f;
            float centerX = bounds.exactCenterX();
            float centerY = bounds.top + radius;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawLine(centerX, centerY, centerX, bounds.bottom, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColor);
            canvas.drawCircle(centerX, centerY, radius - mDensity, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, radius - mDensity, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(22 * mDensity);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(36 * mDensity);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
