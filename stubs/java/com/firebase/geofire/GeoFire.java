/*
 * Stand-in for com.firebase.geofire.GeoFire (GeoFire for Android).
 * Why: the served geofire 2.x needs firebase-database, which no registry here serves (and the real
 * one talks to Firebase's servers). This one keeps each location as the value of
 * <reference>/<key> in the in-memory FirebaseDatabase stand-in, and after every change tells the
 * running GeoQuerys on the same reference path, which report keys entering, leaving and moving
 * inside their circle. Callbacks come on the main thread, as with the real library.
 */
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoFire {

    /** Queries that have listeners, by the path of their GeoFire's reference. */
    private static final Map<String, List<GeoQuery>> sActiveQueries = new HashMap<>();

    private final DatabaseReference mReference;

    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    public GeoFire(DatabaseReference reference) {
        mReference = reference;
    }

    public void setLocation(final String key, GeoLocation location, final CompletionListener completionListener) {
        mReference.child(key).setValue(location);
        locationsChanged();
        complete(key, completionListener);
    }

    public void removeLocation(final String key, final CompletionListener completionListener) {
        mReference.child(key).removeValue();
        locationsChanged();
        complete(key, completionListener);
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }

    /** The locations kept under this GeoFire's reference, by key. */
    Map<String, GeoLocation> getLocations() {
        Map<String, GeoLocation> locations = new HashMap<>();
        for (Map.Entry<String, Object> entry : mReference.getChildValues().entrySet()) {
            if (entry.getValue() instanceof GeoLocation) {
                locations.put(entry.getKey(), (GeoLocation) entry.getValue());
            }
        }
        return locations;
    }

    void startQuery(GeoQuery query) {
        synchronized (sActiveQueries) {
            List<GeoQuery> queries = sActiveQueries.get(mReference.toString());
            if (queries == null) {
                queries = new ArrayList<>();
                sActiveQueries.put(mReference.toString(), queries);
            }
            if (!queries.contains(query)) {
                queries.add(query);
            }
        }
    }

    void stopQuery(GeoQuery query) {
        synchronized (sActiveQueries) {
            List<GeoQuery> queries = sActiveQueries.get(mReference.toString());
            if (queries != null) {
                queries.remove(query);
            }
        }
    }

    /** Lets every running query on this path compare the stored locations with what it saw. */
    private void locationsChanged() {
        List<GeoQuery> queries;
        synchronized (sActiveQueries) {
            List<GeoQuery> active = sActiveQueries.get(mReference.toString());
            queries = active != null ? new ArrayList<>(active) : new ArrayList<GeoQuery>();
        }
        if (!queries.isEmpty()) {
            Map<String, GeoLocation> locations = getLocations();
            for (GeoQuery query : queries) {
                query.locationsChanged(locations);
            }
        }
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void complete(final String key, final CompletionListener completionListener) {
        if (completionListener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    completionListener.onComplete(key, null);
                }
            });
        }
    }
}
