/*
 * Thin static wrappers that look up the FirebaseCrashlytics singleton on each call and pass the
 * argument straight through.
 */
package com.valrotix.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {

    public static void setLog(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void setCrashlyticsEnabled(Boolean enabled) {

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    public static void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setUser(String identifier) {
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }

    /**
     * Recorded as a non-fatal report, not a crash.
     */
    public static void setRecordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
