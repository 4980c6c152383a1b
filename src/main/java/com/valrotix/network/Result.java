/*
 * Holds one parsed response, plus the ResultCode that handles codes isResultCodeValid rejects.
 */
package com.valrotix.network;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;

public class Result {
    private ResultCode resultCodeImpl;

    public int code = 0;

    @SerializedName("message")
    public String responseMessage;

    public Object value;

    public boolean isLazyLoaded;

    public String requestKey;

    public void setResultCodeImpl(ResultCode resultCodeImpl) {
        this.resultCodeImpl = resultCodeImpl;
    }

    /**
     * Valid when code is 200, or below 400 and not 204; e.g. 201 passes, while 204, 401 and 1000
     * fail.
     */
    public Boolean isResultCodeValid() {

        return (code == ResultCode.OK || code != ResultCode.NOT_OK  && code < 400);
    }

    public Boolean isResultValid() {
        return (value != null);
    }

    /**
     * setResultCodeImpl must be called first, or resultCodeImpl is null here.
     */
    public void handleInvalidResultCode() throws JSONException {
        resultCodeImpl.handleResultCode(this);
    }
}
