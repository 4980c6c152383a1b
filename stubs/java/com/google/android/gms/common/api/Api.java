/*
 * Stand-in for com.google.android.gms.common.api.Api (play-services-base).
 * Why: play-services-base is not on the class path here (only -basement is), and its APIs need the
 * Google Play services app. Names an API a GoogleApiClient is built with (LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {

    public Api(String name) {
    }
}
