/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid).
 * Why: the real one needs an initialised FirebaseApp and Google's servers to register the
 * installation. This one makes the instance id and the push token on the device (random, URL-safe
 * Base64) the first time they are asked for, and keeps them in the app's SharedPreferences, so
 * they stay the same across starts. The Context is the app's Application; before it exists the
 * values are kept in memory and stored as soon as it does.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.valrotix.ValroTixApplication;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId sInstance;

    private String mId;
    private String mToken;
    private boolean mStored;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getId() {
        load();
        return mId;
    }

    public Task<InstanceIdResult> getInstanceId() {
        load();
        final String token = mToken;
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private synchronized void load() {
        SharedPreferences preferences = null;
        Context context = ValroTixApplication.getInstance();
        if (context != null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        if (mId == null && preferences != null) {
            mId = preferences.getString(KEY_ID, null);
            mToken = preferences.getString(KEY_TOKEN, null);
            mStored = mId != null && mToken != null;
        }
        if (mId == null || mToken == null) {
            mId = randomString(16);
            mToken = randomString(96);
            mStored = false;
        }
        if (!mStored && preferences != null) {
            preferences.edit().putString(KEY_ID, mId).putString(KEY_TOKEN, mToken).apply();
            mStored = true;
        }
    }

    private static String randomString(int byteCount) {
        byte[] bytes = new byte[byteCount];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
