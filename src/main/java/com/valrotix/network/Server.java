/*
 * Builds and sends HTTP requests through one shared OkHttpClient. A subclass calls requestWithURL
 * or uploadFile, which fill this instance's Request.Builder with URL, query and body, attach the
 * callback, then ask filter whether to send now; if not, the instance waits in the static
 * sNetworkQueue. makeRequest turns the builder into a Call and enqueues it asynchronously through
 * the Firebase Performance wrapper, keeping the Call so cancelCall can stop it. Subclasses supply
 * filter and handleResultCode, and the static isRefreshing flag lets one caller claim a refresh.
 */
package com.valrotix.network;

import android.content.Context;

import com.valrotix.utils.Utils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

public abstract class Server extends ResultCode {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes for the response cache added in setCacheDir.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * In seconds; setCacheDir replaces this and READ_TIMEOUT with 10 seconds.
     */
    public static final int CONNECT_TIMEOUT = 60;

    public static final int READ_TIMEOUT = 20;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sOkHttpClient;

    /**
     * Holds requests that filter held back; a concurrent queue, so adding from several threads
     * needs no extra locking.
     */
    protected static Queue<Server> sNetworkQueue = new ConcurrentLinkedQueue<>();

    protected static boolean sRefreshing = false;

    protected Context mContext;

    private Request.Builder mRequestBuilder;

    private Request mRequest;

    private Call mCall;

    private AbstractCallback mAbstractCallback;

    private Server mLastServerCall;

    protected String mRequestKey;

    private HttpMethod mHttpMethod;

    private Object mRequestObject;

    private Response mResponse;

    /**
     * Creates the shared client on first construction and rethrows any failure unchecked; each
     * instance gets its own builder, so one Server describes one request.
     */
    public Server() {
        try {
            if (sOkHttpClient == null) {
                createOkHttpClient();
            }

            mRequestBuilder = new Request.Builder();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    /**
     * Creates the shared okhttp client, restricted to the TLS 1.1 and TLS 1.2 protocols.
     */
    private synchronized void createOkHttpClient() {
        // An existing client is kept; later calls leave it unchanged.
        if(sOkHttpClient != null) {
            return;
        }

        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                .build();

        sOkHttpClient = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(cs))
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Works as test-and-set: the first caller finds the flag clear, sets it and gets false, so it
     * should do the refresh; later callers get true while the flag stays set.
     */
    public static synchronized boolean isRefreshing() {
        if (!sRefreshing) {
            sRefreshing = true;
            return false;
        } else {
            return sRefreshing;
        }
    }

    public void setRequestHeader(HashMap<String, String> requestHeaders) {
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // addHeader appends, so a key passed again adds a second value instead of replacing
            // the first; setOAuthToken behaves the same way.
            mRequestBuilder.addHeader(key, value);
        }
    }

    public Server setCallback(AbstractCallback abstractCallback) {
        mAbstractCallback = abstractCallback;

        return this;
    }

    public void setCacheDir(File cacheDir) {

        Cache myCache = new Cache(cacheDir, CACHE_SIZE);

        // Replaces the client for every Server, keeping its TLS settings but using 10 s connect
        // and read and 15 s write timeouts; Calls created earlier stay on the old client.
        sOkHttpClient = sOkHttpClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .cache(myCache)
                .build();
    }

    public Request.Builder getRequestBuilder() {
        return mRequestBuilder;
    }

    public Server setOAuthToken(String token) {
        mRequestBuilder.addHeader("accessToken", token);

        return this;
    }

    public void cancelCall() {
        // Does nothing until makeRequest has created a Call.
        if(mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    /**
     * For more information please check {@link Server#filter(String)}
     */
    protected void requestWithURL(String url, String parameterURL, Map<String, Object> parameters, HttpMethod httpMethod, Object requestObject, Boolean hasAttachment, AbstractCallback callback, boolean... getLocation) {
        mHttpMethod = httpMethod;
        mRequestObject = requestObject;

        // The callback receives this instance's request key before the request is sent or queued.
        if (callback != null) {
            callback.setRequestKey(mRequestKey);
        }

        // parameterURL is appended directly, then the parameters map becomes a query string after
        // a '?'.
        if (parameterURL != null) {
            url += parameterURL;
        }

        if (parameters != null) {
            url += "?" + Utils.convertToUrlParameter(parameters);
        }

        mRequestBuilder.url(url);

        String requestBody = null;

        if (requestObject != null) {
            // Lists serialize to a JSON array, JsonArray and String bodies pass through as text,
            // and anything else must serialize to a JSON object or getAsJsonObject throws.
            if (requestObject instanceof ArrayList) {
                Gson gson = new GsonBuilder().create();
                JsonElement jsonElement = gson.toJsonTree(requestObject);
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                requestBody = jsonArray.toString();
            } else if (requestObject instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) requestObject;
                requestBody = jsonArray.toString();
            } else if (requestObject instanceof String) {
                requestBody = (String) requestObject;
            } else {
                Gson gson = new GsonBuilder().create();
                JsonElement jsonElement = gson.toJsonTree(requestObject);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                requestBody = jsonObject.toString();
            }
        }

        // GET sets no body, so the builder keeps its default GET method; the other methods send
        // JSON, with an empty body when requestObject was null.
        if (httpMethod == HttpMethod.POST) {
            // For this endpoint requestObject must already be a RequestBody, and it is sent
            // unchanged.
            if ("//services/oauth2/token".equals(parameterURL)) {
                mRequestBuilder.post((RequestBody) requestObject);
            } else {
                mRequestBuilder.post(RequestBody.create(JSON, requestBody == null ? "" : requestBody));
            }
        } else if (httpMethod == HttpMethod.PUT) {
            mRequestBuilder.put(RequestBody.create(JSON, requestBody == null ? "" : requestBody));
        } else if (httpMethod == HttpMethod.DELETE) {
            mRequestBuilder.delete(RequestBody.create(JSON, requestBody == null ? "" : requestBody));
        } else if (httpMethod == HttpMethod.PATCH) {
            mRequestBuilder.patch(RequestBody.create(JSON, requestBody == null ? "" : requestBody));
        }

        setCallback(callback);

        // Queued instances keep their filled builder, so makeRequest can be called on them later.
        if (filter(parameterURL)) {
            makeRequest();
        } else {
            sNetworkQueue.add(this);
        }
    }

    public void makeRequest() {
        // Builds from the builder's current state, so headers added after requestWithURL or
        // uploadFile are included.
        mRequest = mRequestBuilder.build();
        mCall = sOkHttpClient.newCall(mRequest);
        // Asynchronous: the response or failure is delivered to mAbstractCallback.
        FirebasePerfOkHttpClient.enqueue(mCall, mAbstractCallback);
    }

    protected void uploadFile(String url, String parameterURL, Map<String, Object> parameters, String location, Boolean hasAttachment, AbstractCallback callback) {
        if (parameterURL != null) {
            url += parameterURL;
        }

        if (parameters != null) {
            url += "?" + Utils.convertToUrlParameter(parameters);
        }

        // The location string itself is posted as the body, with no content type.
        mRequestBuilder.url(url).post(RequestBody.create(null, location));

        setCallback(callback);

        if (filter(parameterURL)) {
            makeRequest();
        } else {
            sNetworkQueue.add(this);
        }
    }

    public enum HttpMethod {
        GET, POST, PATCH, PUT, DELETE
    }

    /**
     * Decides whether a request to the given endpoint can be sent right away.
     * If its value is true the call will be performed, otherwise it is kept in the queue.
     *
     * @param endPoint The API endpoint that was called.
     */
    public abstract boolean filter(String endPoint);
}
