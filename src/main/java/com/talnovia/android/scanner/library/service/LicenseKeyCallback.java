/*
 * Handles the license key reply. Success hands License.Key to the checker's onKeyReceived, which
 * treats a null or empty key as Invalid. Failure logs the error and reports the checker's status
 * to the listener with source as the reporting checker.
 */
package com.talnovia.android.scanner.library.service;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class LicenseKeyCallback implements Callback<License> {

    final LicenseKeyChecker checker;
    final KeyCheckerBase source;

    LicenseKeyCallback(LicenseKeyChecker checker, KeyCheckerBase source) {
        this.checker = checker;
        this.source = source;
    }

    @Override
    public void success(License license, Response response) {
        checker.onKeyReceived(license.Key);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Log.i("retrofit", retrofitError.getMessage());
        checker.listener.statusChanged(source, checker.getStatus());
    }
}
