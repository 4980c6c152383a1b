/*
 * Stand-in for com.google.android.gms.common.api.PendingResult (play-services-base).
 * Why: play-services-base is not on the class path here (only -basement, whose Result, Status and
 * ResultCallback are used as they are). The result of a call that the callback receives on the
 * main thread.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
