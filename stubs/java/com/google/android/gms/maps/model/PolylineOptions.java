/*
 * Stand-in for com.google.android.gms.maps.model.PolylineOptions (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment. The getters are
 * read by the GoogleMap stand-in when the line is added. Width is in screen pixels.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<>();
    private int mColor = Color.BLACK;
    private float mWidth = 10;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        mPoints.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }
}
