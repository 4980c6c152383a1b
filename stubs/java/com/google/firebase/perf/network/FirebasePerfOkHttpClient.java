/*
 * Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf).
 * Why: the served firebase-perf cannot be resolved here, and it reports timings to Google's
 * servers. This one measures nothing and simply hands the call on to OkHttp.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
