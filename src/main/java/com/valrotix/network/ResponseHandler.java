/*
 * Callback contract for a finished request: success Result, error Result, or connection failure,
 * optionally with a request key.
 */
package com.valrotix.network;

public abstract class ResponseHandler {
    public boolean mShouldReturnOnMainThread = true;

    public abstract void onResponse(Result result);

    public abstract void onError(Result serverResponse);

    public abstract void onConnectionError();

    public void onConnectionError(String requestKey) {
    }
}
