/*
 * Part of the play-services-maps stand-in (see SupportMapFragment): the view of a GoogleMap.
 * It draws a flat background with a grid (lighter for the normal map type, darker for satellite),
 * the lines, the markers (bottom centre of the image at the position) and the my-location dot,
 * placed with the Web Mercator projection around the camera target (256 dp per world at zoom 0).
 * Touch: drag to move the map, pinch or double tap to zoom, long press for onMapLongClick or to
 * drag a draggable marker, tap a marker for its info window, tap the my-location dot for
 * onMyLocationClick. The zoom buttons and the my-location button follow the UiSettings.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Draws the GoogleMap's fields on each onDraw and turns touches into camera moves and listener
 * calls. Every screen position goes through toScreen and fromScreen, relative to the camera target
 * at the view's centre. While a marker drag is active, onTouchEvent sends each move to that marker
 * and bypasses both gesture detectors until the finger lifts or the gesture is cancelled.
 */
final class PlainMapView extends FrameLayout {

    private static final double MAX_MERCATOR_LATITUDE = 85.05112878;

    private final GoogleMap mMap;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final LinearLayout mZoomControls;
    private final ImageButton mMyLocationButton;
    private View mInfoWindow;
    private GoogleMap.MarkerEntry mDragged;

    PlainMapView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        int margin = Math.round(12 * mDensity);

        mZoomControls = new LinearLayout(context);
        mZoomControls.setOrientation(LinearLayout.VERTICAL);
        mZoomControls.addView(zoomButton(context, "+", 1));
        mZoomControls.addView(zoomButton(context, "\u2212", -1));
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        zoomParams.setMargins(margin, margin, margin, margin);
        addView(mZoomControls, zoomParams);

        mMyLocationButton = new ImageButton(context);
        mMyLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        mMyLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean handled = mMap.mOnMyLocationButtonClickListener != null && mMap.mOnMyLocationButtonClickListener.onMyLocationButtonClick();
                Location location = myLocation();
                if (!handled && location != null) {
                    mMap.moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), mMap.mZoom));
                }
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        buttonParams.setMargins(margin, margin, margin, margin);
        addView(mMyLocationButton, buttonParams);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent event, float distanceX, float distanceY) {
                if (mMap.getUiSettings().mScrollGesturesEnabled && !mScaleGestureDetector.isInProgress()) {
                    // The camera follows the finger only. There is no fling, so the map stops as
                    // soon as the finger lifts, unlike the real map.
                    mMap.moveCamera(new CameraUpdate(fromScreen(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY), mMap.mZoom));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                GoogleMap.MarkerEntry entry = markerAt(event.getX(), event.getY());
                if (entry != null && entry.mDraggable) {
                    mDragged = entry;
                    if (mMap.mOnMarkerDragListener != null) {
                        mMap.mOnMarkerDragListener.onMarkerDragStart(entry.mMarker);
                    }
                } else if (mMap.mOnMapLongClickListener != null) {
                    mMap.mOnMapLongClickListener.onMapLongClick(fromScreen(event.getX(), event.getY()));
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Location location = myLocation();
                if (location != null && mMap.mOnMyLocationClickListener != null) {
                    PointF point = toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
                    if (Math.hypot(point.x - event.getX(), point.y - event.getY()) <= 16 * mDensity) {
                        mMap.mOnMyLocationClickListener.onMyLocationClick(location);
                        return true;
                    }
                }
                GoogleMap.MarkerEntry entry = markerAt(event.getX(), event.getY());
                if (entry != null) {
                    // The real map's default marker click also moves the camera to the marker.
                    // Here the camera stays where it is, and GoogleMap has no marker-click
                    // listener that could take the tap first.
                    entry.mMarker.showInfoWindow();
                } else {
                    mMap.hideInfoWindow();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (mMap.getUiSettings().mZoomGesturesEnabled) {
                    mMap.moveCamera(new CameraUpdate(mMap.mTarget, mMap.mZoom + 1));
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mMap.getUiSettings().mZoomGesturesEnabled) {
                    // Pinch zoom keeps the camera target fixed rather than the fingers' focal
                    // point, unlike the real map. There is also no two-finger tap to zoom out,
                    // which the real map's zoom gestures include.
                    float zoom = mMap.mZoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                    mMap.moveCamera(new CameraUpdate(mMap.mTarget, zoom));
                }
                return true;
            }
        });
        updateControls();
    }

    private TextView zoomButton(Context context, String label, final int step) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextSize(20);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        int size = Math.round(40 * mDensity);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.moveCamera(new CameraUpdate(mMap.mTarget, mMap.mZoom + step));
            }
        });
        return button;
    }

    void updateControls() {
        UiSettings settings = mMap.getUiSettings();
        mZoomControls.setVisibility(settings.mZoomControlsEnabled ? VISIBLE : GONE);
        mMyLocationButton.setVisibility(mMap.mMyLocationEnabled && settings.mMyLocationButtonEnabled ? VISIBLE : GONE);
    }

    /** Replaces the info window shown above its marker (null hides it). */
    void showInfoWindow(View window) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null && mMap.mInfoWindowMarker != null) {
            PointF point = toScreen(mMap.mInfoWindowMarker.mMarker.getPosition());
            int width = mInfoWindow.getMeasuredWidth();
            int height = mInfoWindow.getMeasuredHeight();
            int x = Math.round(point.x - width / 2f);
            int y = Math.round(point.y - iconHeight(mMap.mInfoWindowMarker) - height);
            mInfoWindow.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean satellite = mMap.mMapType == GoogleMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? Color.rgb(46, 59, 47) : Color.rgb(236, 232, 224));

        // grid: one line per 256 dp, moving with the map
        float tile = 256 * mDensity;
        double[] center = toWorld(mMap.mTarget);
        float startX = (float) (((getWidth() / 2.0 - center[0]) % tile + tile) % tile);
        float startY = (float) (((getHeight() / 2.0 - center[1]) % tile + tile) % tile);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(satellite ? Color.rgb(70, 86, 71) : Color.rgb(214, 209, 199));
        for (float x = startX; x < getWidth(); x += tile) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (float y = startY; y < getHeight(); y += tile) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }

        for (GoogleMap.Line line : mMap.mLines) {
            Path path = new Path();
            for (int i = 0; i < line.mPoints.size(); i++) {
                PointF point = toScreen(line.mPoints.get(i));
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            mPaint.setColor(line.mColor);
            mPaint.setStrokeWidth(line.mWidth);
            canvas.drawPath(path, mPaint);
        }

        for (GoogleMap.MarkerEntry entry : mMap.mMarkers) {
            Drawable icon = entry.mIcon;
            if (icon != null) {
                PointF point = toScreen(entry.mMarker.getPosition());
                int width = iconWidth(entry);
                int height = iconHeight(entry);
                int x = Math.round(point.x - width / 2f);
                int y = Math.round(point.y - height);
                icon.setBounds(x, y, x + width, y + height);
                icon.draw(canvas);
            }
        }

        // The real my-location layer keeps receiving updates and moves the dot as the device
        // moves. Here the dot is the last known fix read at each redraw, so it moves only when
        // something else invalidates the view.
        Location location = myLocation();
        if (location != null) {
            PointF point = toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, 9 * mDensity, mPaint);
            mPaint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(point.x, point.y, 7 * mDensity, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragged != null) {
            Marker marker = mDragged.mMarker;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    marker.setPosition(fromScreen(event.getX(), event.getY()));
                    if (mMap.mOnMarkerDragListener != null) {
                        mMap.mOnMarkerDragListener.onMarkerDrag(marker);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragged = null;
                    if (mMap.mOnMarkerDragListener != null) {
                        mMap.mOnMarkerDragListener.onMarkerDragEnd(marker);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** The topmost marker whose image is under the point. */
    private GoogleMap.MarkerEntry markerAt(float x, float y) {
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            GoogleMap.MarkerEntry entry = mMap.mMarkers.get(i);
            PointF point = toScreen(entry.mMarker.getPosition());
            float halfWidth = Math.max(iconWidth(entry), 24 * mDensity) / 2f;
            if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= point.y - Math.max(iconHeight(entry), 24 * mDensity) && y <= point.y) {
                return entry;
            }
        }
        return null;
    }

    private int iconWidth(GoogleMap.MarkerEntry entry) {
        int width = entry.mIcon != null ? entry.mIcon.getIntrinsicWidth() : -1;
        return width > 0 ? width : Math.round(24 * mDensity);
    }

    private int iconHeight(GoogleMap.MarkerEntry entry) {
        int height = entry.mIcon != null ? entry.mIcon.getIntrinsicHeight() : -1;
        return height > 0 ? height : Math.round(24 * mDensity);
    }

    /** The device's newest last-known fix while the my-location layer is on, else null. */
    private Location myLocation() {
        if (!mMap.mMyLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // the permission was taken back: no dot
            return null;
        }
        return newest;
    }

    private double worldSize() {
        return 256 * mDensity * Math.pow(2, mMap.mZoom);
    }

    /** Web Mercator pixel coordinates of a position at the current zoom. */
    private double[] toWorld(LatLng position) {
        double size = worldSize();
        double latitude = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, position.latitude));
        double sin = Math.sin(Math.toRadians(latitude));
        double x = (position.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    PointF toScreen(LatLng position) {
        double size = worldSize();
        double[] world = toWorld(position);
        double[] center = toWorld(mMap.mTarget);
        double dx = world[0] - center[0];
        // the shorter way round the world
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        return new PointF((float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + world[1] - center[1]));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] center = toWorld(mMap.mTarget);
        double worldX = center[0] + x - getWidth() / 2.0;
        double worldY = Math.max(0, Math.min(size, center[1] + y - getHeight() / 2.0));
        double longitude = worldX / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        return new LatLng(latitude, longitude);
    }
}
