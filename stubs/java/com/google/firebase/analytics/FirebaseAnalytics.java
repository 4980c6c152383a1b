/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics).
 * Why: the real one needs an initialised FirebaseApp and sends to Google's servers. This one keeps
 * what it is given in memory (user id, current screen, the latest events) and sends nothing.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final int MAX_EVENTS = 100;

    private static FirebaseAnalytics sInstance;

    private String mUserId;
    private String mScreenName;
    private String mScreenClass;
    private final List<String> mEventNames = new ArrayList<>();
    private final List<Bundle> mEventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setUserId(String id) {
        mUserId = id;
    }

    /** The screen class is the override when given, else the activity's class name. */
    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        mScreenName = screenName;
        mScreenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName();
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (mEventNames.size() == MAX_EVENTS) {
            mEventNames.remove(0);
            mEventParams.remove(0);
        }
        mEventNames.add(name);
        mEventParams.add(params != null ? new Bundle(params) : null);
    }
}
