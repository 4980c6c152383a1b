/*
 * Part of the play-services-location stand-in (see LocationServices): a PendingResult whose result
 * is worked out and handed to the callback on the main thread, as the real API delivers it.
 */
package com.google.android.gms.location;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

abstract class MainThreadResult<R extends Result> extends PendingResult<R> {

    /** Works the result out; runs on the main thread when the callback is due. */
    abstract R result();

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result());
            }
        });
    }
}
