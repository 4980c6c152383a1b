/*
 * Handles the checker's HAL reply. Success moves the checker to the Key step and calls
 * requestLicenseKey to fetch the key. Failure logs the error and reports the checker's current
 * status to its listener.
 */
package com.talnovia.android.scanner.library.service;

import android.util.Log;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class HalResponseCallback implements Callback<JsonObject> {
    final LicenseKeyChecker checker;

    HalResponseCallback(LicenseKeyChecker checker) {
        this.checker = checker;
    }

    @Override
    public void success(JsonObject hal, Response response) {
        checker.step = LicenseKeyChecker.CheckStep.Key;
        JsonObject links = hal.getAsJsonObject("_links");
        JsonObject licenseKeyLink = links.getAsJsonObject("LicenseKey");
        String path = licenseKeyLink.get("href").getAsString();
        try {
            // An exception from requestLicenseKey, such as the hashing error it declares, is
            // swallowed, and the listener gets no status from this path.
            checker.requestLicenseKey();
        } catch (Exception ex) {}
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // A HAL failure is reported like a failed key request.
        Log.i("retrofit", retrofitError.getMessage());
        checker.listener.statusChanged(checker, checker.getStatus());
    }
}
