/*
 * Shared result codes, HTTP statuses plus values outside the HTTP range, and the hook a subclass
 * implements to react to a rejected Result.
 */
package com.valrotix.network;

public abstract class ResultCode {

    public static final int FORCE_LOGOUT = 3050;

    public static final int SHOW_ERROR = 3054;

    public static final int EXPIRED_ACCESS_TOKEN = 401;

    public static final int NOT_OK = 204;

    public static final int OK = 200;

    public static final int CUSTOM_ERROR = 1000;

    public static final int ERROR = 400;

    public abstract void handleResultCode(Result result);

}
