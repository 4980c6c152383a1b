/*
 * Turns a raw response string and its HTTP status into a Result. parseResult reads the body's own
 * code and message through Gson, replaces value with the "record" object, the "records" array or
 * the whole JSON, and falls back to the HTTP status when the body gave no code. It then either
 * converts value into typed objects through parseResultToObject or hands the Result to its
 * ResultCode handler. parseResultToObject and invokeModelMethods do that conversion and run
 * setComputedValues on each BaseModel.
 */
package com.valrotix.network;

import com.valrotix.models.BaseModel;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    public static <T> Result parseResult(String stringResponse, int code, ResultCode resultCode, Class dataClass, Class arrayClass) throws JSONException {
        try {
            if (Utils.isJSONValid(stringResponse)) {

                Result result;
                Gson gson;

                // A body containing this marker skips Gson and keeps the raw text as value; code
                // stays 0, so the HTTP status is filled in below.
                if (stringResponse.contains("INVALID_SESSION_ID")) {
                    result = new Result();
                    result.value = stringResponse;
                } else {
                    try {
                        gson = new Gson();
                        // Gson fills code, responseMessage (from "message") and any other matching
                        // fields; if it throws, the raw text becomes value instead.
                        result = gson.fromJson(stringResponse, Result.class);
                    } catch (Exception e) {
                        result = new Result();
                        result.value = stringResponse;
                    }

                    try {
                        // When the body is a JSON object, value is always replaced here: a
                        // "record" object or "records" array is unwrapped, otherwise the whole
                        // object is kept; optJSONObject and optJSONArray yield null when the key
                        // holds another type.
                        JSONObject jsonObject = new JSONObject(stringResponse);
                        if (jsonObject.has("record")) {
                            result.value = jsonObject.optJSONObject("record");
                        } else if (jsonObject.has("records")) {
                            result.value = jsonObject.optJSONArray("records");
                        } else {
                            result.value = jsonObject;
                        }
                    } catch (Exception e) {
                        try {
                            // Reached when the body is not an object; a top-level array becomes
                            // value, and if that fails too, value keeps whatever was set above.
                            JSONArray jsonArray = new JSONArray(stringResponse);
                            result.value = jsonArray;
                        } catch (Exception e1) {
                            CLog.e(e1, e1.getLocalizedMessage());
                        }
                    }
                }

                // A non-zero code in the body wins over the HTTP status; e.g. body code 204 with
                // HTTP 200 stays 204 and is then treated as invalid.
                if (result.code == 0) {
                    result.code = code;
                }

                // Must precede the validity check, since handleInvalidResultCode calls this
                // handler.
                result.setResultCodeImpl(resultCode);

                if (result.isResultCodeValid()) {
                    result.value = parseResultToObject(result.value, dataClass, arrayClass);
                } else {
                    result.handleInvalidResultCode();
                }

                return result;
            }
            // Body is not valid JSON, so the Result carries only the HTTP status, with value null.
            Result result = new Result();
            result.code = code;
            result.setResultCodeImpl(resultCode);

            if (!result.isResultCodeValid()) {
                result.handleInvalidResultCode();
            }

            return result;
        } catch (Exception e) {
            Result result = new Result();
            // Any exception, including one from model conversion, ends here; CUSTOM_ERROR is 1000,
            // which fails isResultCodeValid, so the handler always runs for it.
            result.code = ResultCode.CUSTOM_ERROR;
            result.responseMessage = "There is a data parse error. Please contact the support";
            result.setResultCodeImpl(resultCode);

            if (!result.isResultCodeValid()) {
                result.handleInvalidResultCode();
            }
            CLog.e(JSONParser.class.getSimpleName(), e.getLocalizedMessage(), e);

            return result;
        }
    }

    /**
     * arrayClass takes precedence over dataClass; both parse value's toString, which for
     * JSONObject and JSONArray is its JSON text.
     */
    public static <T> Object parseResultToObject(Object response, Class<T> dataClass, Class<T[]> arrayClass) throws JSONException {
        // Covers both a missing value and JSON null, whose toString is "null".
        if (response == null || "null".equalsIgnoreCase(response.toString())) {
            return null;
        }

        Object obj;

        if (arrayClass != null) {
            T[] objArray = new Gson().fromJson(response.toString(), arrayClass);

            if (objArray != null && objArray.length > 0) {
                for (T temp : objArray) {
                    if (temp instanceof BaseModel) {
                        invokeModelMethods((BaseModel) temp);
                    }
                }
            }
            // Copied into an ArrayList so callers get a resizable list rather than the fixed-size
            // Arrays view.
            obj = new ArrayList<>(Arrays.asList(objArray));
        } else if (dataClass != null) {
            // For String the JSON text is returned as is, without parsing.
            if (String.class.equals(dataClass)) {
                obj = response.toString();
            } else {
                obj = new Gson().fromJson(response.toString(), dataClass);
            }

            if (obj instanceof BaseModel) {
                obj = invokeModelMethods((BaseModel) obj);
            }
        } else {
            // With neither class given, value must be JSON object text, otherwise the
            // JSONException reaches parseResult's catch.
            obj = new JSONObject(response.toString());
        }

        return obj;
    }

    public static Object invokeModelMethods(BaseModel model) {
        if (model == null) {
            return null;
        }

        // Failures are logged and swallowed, so the model is returned even if its computed values
        // were only partly set.
        try {
            model.setComputedValues();
        } catch (Exception e) {
            CLog.e(JSONParser.class.getSimpleName(), e.getLocalizedMessage(), e);
        }

        return model;
    }
}
