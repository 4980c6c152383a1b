/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps).
 * Why: the real map needs the Google Play services app; see SupportMapFragment. A marker on the
 * GoogleMap stand-in, which creates it and is told through the three hooks when the marker moves,
 * asks for its info window or is removed.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable mOnMoved;
    private final Runnable mOnShowInfoWindow;
    private final Runnable mOnRemove;
    private LatLng mPosition;
    private String mTitle;

    public Marker(MarkerOptions options, Runnable onMoved, Runnable onShowInfoWindow, Runnable onRemove) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mOnMoved = onMoved;
        mOnShowInfoWindow = onShowInfoWindow;
        mOnRemove = onRemove;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnMoved.run();
    }

    public String getTitle() {
        return mTitle;
    }

    /** A shown info window keeps its text until it is shown again, as with the real map. */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void showInfoWindow() {
        mOnShowInfoWindow.run();
    }

    public void remove() {
        mOnRemove.run();
    }
}
