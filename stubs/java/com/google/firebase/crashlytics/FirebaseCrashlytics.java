/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics).
 * Why: the served versions cannot be resolved here, and the real one needs an initialised
 * FirebaseApp and sends reports to Google's servers. This one takes what it is given (log lines,
 * exceptions, custom keys, user id), keeps nothing and sends nothing.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics sInstance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void log(String message) {
    }

    public synchronized void setCrashlyticsCollectionEnabled(Boolean enabled) {
    }

    public synchronized void setCustomKey(String key, String value) {
    }

    public synchronized void setUserId(String identifier) {
    }

    public synchronized void recordException(Throwable throwable) {
    }
}
