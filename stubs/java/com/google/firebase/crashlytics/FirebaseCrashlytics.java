/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics).
 * Why: the served versions cannot be resolved here, and the real one needs an initialised
 * FirebaseApp and sends reports to Google's servers. This one keeps what it is given in memory
 * (the latest log lines and recorded exceptions, custom keys, user id) and sends nothing.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final int MAX_ENTRIES = 100;

    private static FirebaseCrashlytics sInstance;

    private boolean mCollectionEnabled = true;
    private String mUserId;
    private final Map<String, String> mCustomKeys = new HashMap<>();
    private final List<String> mLogs = new ArrayList<>();
    private final List<Throwable> mExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void log(String message) {
        add(mLogs, message);
    }

    /** A null value goes back to the default, which is on. */
    public synchronized void setCrashlyticsCollectionEnabled(Boolean enabled) {
        mCollectionEnabled = enabled == null || enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        mUserId = identifier;
    }

    public synchronized void recordException(Throwable throwable) {
        add(mExceptions, throwable);
    }

    private static <T> void add(List<T> list, T entry) {
        if (list.size() == MAX_ENTRIES) {
            list.remove(0);
        }
        list.add(entry);
    }
}
