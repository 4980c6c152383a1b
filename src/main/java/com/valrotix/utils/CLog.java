/*
 * Routes log calls to Logcat only when enabled through init. Every call also forwards to
 * Crashlytics as a breadcrumb line "<level>/TAG <tag> <msg>" and a custom key named after the tag,
 * whose value the next message with the same tag overwrites. Object overloads use the object's
 * simple class name as the tag, ignore a null object, and record the object as a non-fatal when it
 * is an Exception. Throwable overloads always record the throwable.
 */
package com.valrotix.utils;

import android.content.Context;
import android.util.Log;

/**
 * Utility class to handle log debugging based on
 * a feature flag for the device
 */
public class CLog {

    /**
     * Defaults to false, so before init nothing reaches Logcat, but Crashlytics still receives
     * every message.
     */
    private static Boolean sIsLoggingEnabled = false;
    private static Context sContext;

    // should be called on the application startup (before using the utility class anywhere)
    public static void init(Context context, boolean isLoggingEnabled) {
        sContext = context;
        sIsLoggingEnabled = isLoggingEnabled;
    }

    public static void i(String tag, String msg) {
        if (sIsLoggingEnabled)
            Log.i(tag, msg);
        // Each call replaces the custom key's value, so Crashlytics keeps only the latest message
        // per tag.
        Crashlytics.setLog("i/TAG " + tag + " " + msg);
        Crashlytics.setCustomKey(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sIsLoggingEnabled)
            Log.w(tag, msg);
        Crashlytics.setLog("w/TAG " + tag + " " + msg);
        Crashlytics.setCustomKey(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sIsLoggingEnabled)
            Log.d(tag, msg);
        Crashlytics.setLog("d/TAG " + tag + " " + msg);
        Crashlytics.setCustomKey(tag, msg);
    }

    /**
     * Passing this from a class named DatabaseUtils gives the tag "DatabaseUtils". A null object
     * is dropped entirely, including the Crashlytics breadcrumb.
     */
    public static void i(Object object, String msg) {
        if (null == object)
            return;

        if (sIsLoggingEnabled)
            Log.i(object.getClass().getSimpleName(), msg);

        Crashlytics.setLog("i/TAG " + object.getClass().getSimpleName() + " " + msg);

        // Only Exception instances are recorded. Other Throwables passed as the object are only
        // logged.
        if (object instanceof Exception)
            Crashlytics.setRecordException(((Throwable) object));

        Crashlytics.setCustomKey(object.getClass().getSimpleName(), msg);
    }

    public static void w(Object object, String msg) {
        if (null == object)
            return;

        if (sIsLoggingEnabled)
            Log.w(object.getClass().getSimpleName(), msg);

        Crashlytics.setLog("w/TAG " + object.getClass().getSimpleName() + " " + msg);
        if (object instanceof Exception)
            Crashlytics.setRecordException(((Throwable) object));

        Crashlytics.setCustomKey(object.getClass().getSimpleName(), msg);

    }

    public static void d(Object object, String msg) {
        if (null == object)
            return;

        if (sIsLoggingEnabled)
            Log.d(object.getClass().getSimpleName(), msg);
        Crashlytics.setLog("d/TAG " + object.getClass().getSimpleName() + " " + msg);
        if (object instanceof Exception)
            Crashlytics.setRecordException(((Throwable) object));

        Crashlytics.setCustomKey(object.getClass().getSimpleName(), msg);

    }

    public static void e(Object object, String msg) {
        if (null == object)
            return;

        if (sIsLoggingEnabled)
            Log.e(object.getClass().getSimpleName(), msg);

        Crashlytics.setLog("e/TAG " + object.getClass().getSimpleName() + " " + msg);
        if (object instanceof Exception)
            Crashlytics.setRecordException(((Throwable) object));
        Crashlytics.setCustomKey(object.getClass().getSimpleName(), msg);
    }

    public static void e(String TAG, String msg) {
        if (sIsLoggingEnabled)
            Log.e(TAG, msg);
        // Only the tag "openalpr(OCR)", in any case, turns the message into a recorded non-fatal
        // exception. Other string tags only log.
        if (StringUtil.isNotNullNorEmpty(TAG) && "openalpr(OCR)".equalsIgnoreCase(TAG))
            try {
                Crashlytics.setRecordException(new Exception(msg));
            } catch (Exception e) {
                // ignored
            }
        Crashlytics.setLog("e/TAG " + TAG + " " + msg);
        Crashlytics.setCustomKey(TAG, msg);
    }

    /**
     * Unlike the two-argument object overload, this records thr regardless of the object's type.
     */
    public static void e(Object object, String msg, Throwable thr) {
        if (null == object)
            return;

        if (sIsLoggingEnabled)
            Log.e(object.getClass().getSimpleName(), msg, thr);

        Crashlytics.setLog("e/TAG " + object.getClass().getSimpleName() + " " + msg);
        Crashlytics.setCustomKey(object.getClass().getSimpleName(), msg);
        Crashlytics.setRecordException(thr);
    }

    public static void e(String TAG, String msg, Throwable thr) {
        if (sIsLoggingEnabled)
            Log.e(TAG, msg, thr);
        Crashlytics.setLog("e/TAG " + TAG + " " + msg);
        Crashlytics.setRecordException(thr);
        Crashlytics.setCustomKey(TAG, msg);
    }
}
