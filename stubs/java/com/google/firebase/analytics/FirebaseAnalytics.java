/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics).
 * Why: the real one needs an initialised FirebaseApp and sends to Google's servers. This one takes
 * what it is given (user id, current screen, events), keeps nothing and sends nothing.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setUserId(String id) {
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }

    public synchronized void logEvent(String name, Bundle params) {
    }
}
