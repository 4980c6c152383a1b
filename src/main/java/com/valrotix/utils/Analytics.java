/*
 * Keeps one static FirebaseAnalytics instance that each entry point creates on first use,
 * whichever context it receives. On initialization it sets the analytics user id from the stored
 * user's email, else the user's name, else "ContactId: " plus the credentials' contact id. Screen
 * and event calls then pass straight through to the Firebase instance.
 */
package com.valrotix.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valrotix.ValroTixApplication;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.UserInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * Null until the first call to any method. Each public method checks it and initializes
     * lazily.
     */
    public static FirebaseAnalytics sFirebaseAnalytics;

    public static void intializeFirebaseAnalytics(Context context) {
        // Assigned before setUserId runs below, so setUserId's null check passes and
        // initialization does not recurse.
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Precedence: email first, then name. The contact id is used only when no UserInfo exists
        // at all, not when both strings are empty.
        UserInfo userInfo = DataLayer.getUserInfo();
        if (userInfo != null) {
            if (StringUtil.isNotNullNorEmpty(userInfo.email)) {
                setUserId(userInfo.email);
            } else if (StringUtil.isNotNullNorEmpty(userInfo.name)) {
                setUserId(userInfo.name);
            }
        } else if (StringUtil.isNotNullNorEmpty(AppCredentials.getInstance().contactId)) {
            setUserId("ContactId: " + AppCredentials.getInstance().contactId);
        }
    }

    /**
     * Falls back to the application context when called before any other initialization.
     */
    public static void setUserId(String userId) {
        if (null == sFirebaseAnalytics)
            intializeFirebaseAnalytics(ValroTixApplication.getContext());
        sFirebaseAnalytics.setUserId(userId);
    }

    /**
     * Initializes with the activity's base context, then records the screen under the given name
     * and class override.
     */
    public static void setTrackScreens(Activity activity, String screenName, String screenClassOverride) {
        if (null == sFirebaseAnalytics)
            intializeFirebaseAnalytics(activity.getBaseContext());
        sFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClassOverride);

    }

    public static void setLogEvent(Activity activity, String eventType, Bundle bundle) {
        if (null == sFirebaseAnalytics)
            intializeFirebaseAnalytics(activity.getBaseContext());
        sFirebaseAnalytics.logEvent(eventType, bundle);

    }

    /**
     * Same as the Activity overload but takes any Context, so it can log events outside an
     * activity.
     */
    public static void setLogEvent(Context context, String eventType, Bundle bundle) {
        if (null == sFirebaseAnalytics)
            intializeFirebaseAnalytics(context);
        sFirebaseAnalytics.logEvent(eventType, bundle);
    }
}
