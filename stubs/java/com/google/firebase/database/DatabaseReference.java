/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database SDK).
 * Why: firebase-database is not served here and needs Firebase's servers. A reference is a path
 * into the in-memory store of the FirebaseDatabase stand-in; writes and removals apply at once.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, normalize(mPath + "/" + pathString));
    }

    /** Removes the value at this path and everything below it. */
    public Task<Void> removeValue() {
        synchronized (mDatabase.mValues) {
            Iterator<String> paths = mDatabase.mValues.keySet().iterator();
            while (paths.hasNext()) {
                String path = paths.next();
                if (path.equals(mPath) || mPath.isEmpty() || path.startsWith(mPath + "/")) {
                    paths.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Replaces whatever is stored at this path (and below it) with the value. Used by the GeoFire
     * stand-in to keep its locations.
     */
    public Task<Void> setValue(Object value) {
        removeValue();
        if (value != null) {
            synchronized (mDatabase.mValues) {
                mDatabase.mValues.put(mPath, value);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Not in the real SDK (which reads through listeners and snapshots): the values stored directly
     * below this path, by child key. Used by the GeoFire stand-in.
     */
    public Map<String, Object> getChildValues() {
        Map<String, Object> children = new HashMap<>();
        String prefix = mPath.isEmpty() ? "" : mPath + "/";
        synchronized (mDatabase.mValues) {
            for (Map.Entry<String, Object> entry : mDatabase.mValues.entrySet()) {
                String path = entry.getKey();
                if (path.startsWith(prefix) && path.length() > prefix.length() && path.indexOf('/', prefix.length()) < 0) {
                    children.put(path.substring(prefix.length()), entry.getValue());
                }
            }
        }
        return children;
    }

    /** The path of this reference, e.g. "MyLocation/abc". */
    @Override
    public String toString() {
        return mPath;
    }

    /** Drops empty segments, so "/a//b/" becomes "a/b". */
    static String normalize(String path) {
        StringBuilder normalized = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (normalized.length() > 0) {
                    normalized.append('/');
                }
                normalized.append(segment);
            }
        }
        return normalized.toString();
    }
}
