package com.talnovia.android.scanner.library.service;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The licence server's REST API. The root is a HAL document whose _links name the LicenseKey
 * resource, which answers a package hash with the licence.
 */
interface LicenseKeyService {

    @GET("/")
    void getHAL(Callback<JsonObject> callback);

    @GET("/LicenseKey/{packageHash}")
    void getLicenseKey(@Path("packageHash") String packageHash, Callback<License> callback);
}
