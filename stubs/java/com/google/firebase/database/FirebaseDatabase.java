/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK).
 * Why: no registry reachable here serves firebase-database, and the real one needs Firebase's
 * servers. This one is an in-memory store for the running process: each value is kept under its
 * path ("MyLocation/<id>/you"); nothing is sent anywhere and nothing outlives the process.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    /** path -> value; guarded by itself. */
    final Map<String, Object> mValues = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.normalize(path));
    }
}
