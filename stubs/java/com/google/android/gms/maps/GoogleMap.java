/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps).
 * Why: the real map is drawn by the Google Play services app from Google's map tiles, and neither
 * is here; see SupportMapFragment. This one keeps the map type, camera, markers, lines, info
 * window and listeners, and its PlainMapView draws them and turns touches into the listener calls:
 * a long press on the map gives onMapLongClick with the position under the finger, a long press on
 * a draggable marker starts a drag (onMarkerDragStart, onMarkerDrag while moving, onMarkerDragEnd).
 * Camera moves are not animated.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's state in package fields that PlainMapView reads when it draws and handles
 * touches. Each change to the camera, map type, markers or lines calls refresh, which invalidates
 * and lays out the attached view again, and does nothing until attach has been called. Markers are
 * found by handle identity in mMarkers, whose order is also the drawing order.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    /** A marker as drawn: the handle and what was fixed when it was added. */
    static final class MarkerEntry {
        final Marker mMarker;
        final Drawable mIcon;
        final boolean mDraggable;
        final String mSnippet;

        MarkerEntry(Marker marker, Drawable icon, boolean draggable, String snippet) {
            mMarker = marker;
            mIcon = icon;
            mDraggable = draggable;
            mSnippet = snippet;
        }
    }

    /** A polyline as drawn. */
    static final class Line {
        final List<LatLng> mPoints;
        final int mColor;
        final float mWidth;

        Line(PolylineOptions options) {
            mPoints = new ArrayList<>(options.getPoints());
            mColor = options.getColor();
            mWidth = options.getWidth();
        }
    }

    private final Context mContext;
    private final UiSettings mUiSettings = new UiSettings(this);
    final List<MarkerEntry> mMarkers = new ArrayList<>();
    final List<Line> mLines = new ArrayList<>();
    int mMapType = MAP_TYPE_NORMAL;
    LatLng mTarget = new LatLng(0, 0);
    float mZoom = MIN_ZOOM;
    boolean mMyLocationEnabled;
    MarkerEntry mInfoWindowMarker;
    OnMapLongClickListener mOnMapLongClickListener;
    OnMarkerDragListener mOnMarkerDragListener;
    OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
    OnMyLocationClickListener mOnMyLocationClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private PlainMapView mView;

    GoogleMap(Context context) {
        mContext = context;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        mMapType = type;
        refresh();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        mOnMyLocationClickListener = listener;
    }

    /** Shows the device's position (its last known fix), which needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && mContext.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && mContext.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
        settingsChanged();
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mZoom));
        refresh();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showInfoWindow(added[0]);
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeMarker(added[0]);
            }
        });
        added[0] = marker;
        BitmapDescriptor icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        mMarkers.add(new MarkerEntry(marker, icon.toDrawable(mContext), options.isDraggable(), options.getSnippet()));
        refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        mLines.add(new Line(options));
        refresh();
        // The real map's Polyline handle changes the drawn line. This one is a new object with no
        // link to the Line in mLines, which has already copied the options' points, so nothing
        // done through it reaches the map.
        return new Polyline();
    }

    /** Removes every marker and line, and the info window. */
    public void clear() {
        mMarkers.clear();
        mLines.clear();
        hideInfoWindow();
        refresh();
    }

    void attach(PlainMapView view) {
        mView = view;
    }

    void settingsChanged() {
        if (mView != null) {
            mView.updateControls();
            mView.invalidate();
        }
    }

    void refresh() {
        if (mView != null) {
            mView.invalidate();
            mView.requestLayout();
        }
    }

    MarkerEntry entry(Marker marker) {
        for (MarkerEntry entry : mMarkers) {
            if (entry.mMarker == marker) {
                return entry;
            }
        }
        return null;
    }

    private void removeMarker(Marker marker) {
        MarkerEntry entry = entry(marker);
        if (entry != null) {
            mMarkers.remove(entry);
            if (mInfoWindowMarker == entry) {
                hideInfoWindow();
            }
            refresh();
        }
    }

    /**
     * The adapter's window, else its contents in the default frame, else the title and snippet in
     * the default frame; a marker without a title and no adapter view shows nothing.
     */
    void showInfoWindow(Marker marker) {
        MarkerEntry entry = entry(marker);
        if (entry == null || mView == null) {
            return;
        }
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = mInfoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = frame(contents);
                }
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            LinearLayout contents = new LinearLayout(mContext);
            contents.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(mContext);
            title.setTextColor(Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setText(marker.getTitle());
            contents.addView(title);
            if (entry.mSnippet != null) {
                TextView snippet = new TextView(mContext);
                snippet.setTextColor(Color.DKGRAY);
                snippet.setText(entry.mSnippet);
                contents.addView(snippet);
            }
            window = frame(contents);
        }
        mInfoWindowMarker = entry;
        // The chosen view is added as a live child of the map view. The real map instead draws a
        // snapshot image of the adapter's view, so later changes to that view show here but not
        // there.
        mView.showInfoWindow(window);
    }

    void hideInfoWindow() {
        mInfoWindowMarker = null;
        if (mView != null) {
            mView.showInfoWindow(null);
        }
    }

    private View frame(View contents) {
        float density = mContext.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(mContext);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Math.round(density), Color.LTGRAY);
        background.setCornerRadius(4 * density);
        frame.setBackground(background);
        int padding = Math.round(8 * density);
        frame.setPadding(padding, padding, padding, padding);
        if (contents.getParent() instanceof ViewGroup) {
            // an adapter that hands back the same view each time
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }
}
