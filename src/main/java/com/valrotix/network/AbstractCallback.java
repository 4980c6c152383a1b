/*
 * Adapts an OkHttp callback into calls on a ResponseHandler. A transport failure becomes
 * onConnectionError on the main thread. A completed response has its body read as text and parsed
 * by JSONParser into a Result tagged with the request key, then routed to onResponse or onError.
 * The handler's mShouldReturnOnMainThread flag decides whether those run on the main thread or the
 * OkHttp thread, except that a body failing its result-code check on an HTTP success always goes
 * to the main thread. Exceptions in either onResponse path are logged, not rethrown.
 */
package com.valrotix.network;

import android.os.Handler;
import android.os.Looper;

import com.valrotix.utils.CLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AbstractCallback implements Callback {

    private ResponseHandler mHandler;
    private Class mClassType;
    /**
     * Array form of the result class, passed with mClassType to JSONParser.parseResult.
     */
    private Class mArrayList;
    private ResultCode mResultCodeImpl;
    private String mRequestKey;

    public <T> AbstractCallback(ResponseHandler handler, ResultCode resultCodeImpl, Class<T> resultClass, Class<T[]> arrayList) {
        mHandler = handler;
        mResultCodeImpl = resultCodeImpl;
        mClassType = resultClass;
        mArrayList = arrayList;
    }

    /**
     * Must be set before the call completes; the key is copied into each Result and passed to the
     * keyed onConnectionError.
     */
    public void setRequestKey(String requestKey){
        mRequestKey = requestKey;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if(mHandler == null) {
            return;
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both overloads are called, first the plain one and then the one carrying the
                // request key.
                mHandler.onConnectionError();
                mHandler.onConnectionError(mRequestKey);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // string() reads the whole body and closes it.
            String jsonString = response.body().string();
            onResponse(call, jsonString, response.code(), response.isSuccessful());
        }catch(Exception e){
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    public void onResponse(Call call, String jsonString, int responseCode, boolean isSuccessful) throws IOException {
        try {
            final Result result = JSONParser.parseResult(jsonString, responseCode, mResultCodeImpl, mClassType, mArrayList);
            if(result != null) {
                result.requestKey = mRequestKey;
            }

            if(mHandler == null) {
                return;
            }

            // HTTP success alone is not enough: the parsed result must also pass
            // isResultCodeValid, or it goes to onError.
            if (isSuccessful) {
                if (result.isResultCodeValid()) {
                    Handler uiHandler;
                    if (mHandler.mShouldReturnOnMainThread) {
                        uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.onResponse(result);
                            }
                        });
                    } else {
                        mHandler.onResponse(result);
                    }
                }else {
                    // This error path posts to the main thread whatever mShouldReturnOnMainThread
                    // says.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.onError(result);
                        }
                    });
                }
            } else {
                if(mHandler.mShouldReturnOnMainThread) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.onError(result);
                        }
                    });
                }else{
                    // Runs on the thread that delivered the response, not the main thread.
                    mHandler.onError(result);
                }
            }
        }catch(Exception e){
            // The failure is only logged, so the handler receives neither onResponse nor onError
            // for this call.
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }
}
