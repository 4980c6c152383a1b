/*
 * Stand-in for com.firebase.geofire.GeoQuery (GeoFire for Android).
 * Why: the served geofire 2.x needs firebase-database, which no registry here serves.
 * A circle (centre, radius in km). While it has listeners it follows the locations of its GeoFire:
 * a new listener first hears onKeyEntered for every key already inside, then onGeoQueryReady; after
 * that every change brings onKeyEntered, onKeyExited or onKeyMoved. Distances are great-circle
 * distances on a sphere of the Earth's mean radius. Events are delivered on the main thread.
 */
package com.firebase.geofire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoQuery {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private final GeoFire mGeoFire;
    private final GeoLocation mCenter;
    private final double mRadius;
    private final List<GeoQueryEventListener> mListeners = new ArrayList<>();
    /** Keys inside the circle as last reported, with their locations. */
    private final Map<String, GeoLocation> mInside = new HashMap<>();

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        mGeoFire = geoFire;
        mCenter = center;
        mRadius = radius;
    }

    public synchronized void addGeoQueryEventListener(final GeoQueryEventListener listener) {
        if (mListeners.isEmpty()) {
            mInside.clear();
            mInside.putAll(inside(mGeoFire.getLocations()));
            mGeoFire.startQuery(this);
        }
        mListeners.add(listener);
        final Map<String, GeoLocation> inside = new HashMap<>(mInside);
        GeoFire.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, GeoLocation> entry : inside.entrySet()) {
                    if (!isListening(listener)) {
                        return;
                    }
                    listener.onKeyEntered(entry.getKey(), entry.getValue());
                }
                if (isListening(listener)) {
                    listener.onGeoQueryReady();
                }
            }
        });
    }

    public synchronized void removeAllListeners() {
        mListeners.clear();
        mInside.clear();
        mGeoFire.stopQuery(this);
    }

    /** Called by GeoFire after a location under its reference was set or removed. */
    synchronized void locationsChanged(Map<String, GeoLocation> locations) {
        Map<String, GeoLocation> inside = inside(locations);
        final List<Runnable> events = new ArrayList<>();
        for (final String key : mInside.keySet()) {
            if (!inside.containsKey(key)) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        for (GeoQueryEventListener listener : listeners()) {
                            listener.onKeyExited(key);
                        }
                    }
                });
            }
        }
        for (Map.Entry<String, GeoLocation> entry : inside.entrySet()) {
            final String key = entry.getKey();
            final GeoLocation location = entry.getValue();
            final GeoLocation before = mInside.get(key);
            if (before == null || before.latitude != location.latitude || before.longitude != location.longitude) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        for (GeoQueryEventListener listener : listeners()) {
                            if (before == null) {
                                listener.onKeyEntered(key, location);
                            } else {
                                listener.onKeyMoved(key, location);
                            }
                        }
                    }
                });
            }
        }
        mInside.clear();
        mInside.putAll(inside);
        for (Runnable event : events) {
            GeoFire.postToMain(event);
        }
    }

    private synchronized boolean isListening(GeoQueryEventListener listener) {
        return mListeners.contains(listener);
    }

    private synchronized List<GeoQueryEventListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    private Map<String, GeoLocation> inside(Map<String, GeoLocation> locations) {
        Map<String, GeoLocation> inside = new HashMap<>();
        for (Map.Entry<String, GeoLocation> entry : locations.entrySet()) {
            if (distanceKm(mCenter, entry.getValue()) <= mRadius) {
                inside.put(entry.getKey(), entry.getValue());
            }
        }
        return inside;
    }

    /** Haversine great-circle distance in kilometres. */
    private static double distanceKm(GeoLocation a, GeoLocation b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
