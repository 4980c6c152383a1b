/*
 * Singleton data layer for user info and push-token registration. Each request method sends a
 * BackendService call only when no request under the same key is pending, then records the
 * caller's DataOptions in the shared map. Results come back through onResponse, which updates the
 * cached user or the stored push id before the base class notifies the caller and clears the key.
 * The cached UserInfo is static and can answer lazy-loading callers at once.
 */
package com.valrotix.data_layer;

import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Crashlytics;
import com.valrotix.utils.StringUtil;

public class DataLayer extends BaseDataLayer {

    /*-------------- Constants ---------------*/
    private final String GET_USER_INFO = "getUserInfo";
    private final String REGISTER_TOKEN = "registerToken";
    private final String UN_REGISTER_TOKEN = "unRegisterToken";

    /**
     * Set only when a getUserInfo response carries a UserInfo; null until then.
     */
    private static UserInfo sUserInfo;

    /**
     * Returns an empty string before user info has loaded.
     */
    public static String getUserType() {
        return sUserInfo != null ? sUserInfo.type : "";
    }

    public static UserInfo getUserInfo() {
        return sUserInfo;
    }

    /**
     * With a cached user and LAZY_LOADING or CACHE_ONLY, the handler is answered at once with
     * isLazyLoaded set. The network request still goes out, or the pending one is reused, and the
     * base onResponse skips the later CACHE_ONLY callback. A second call while a request is
     * pending only replaces the registered DataOptions, so the earlier caller gets no callback.
     */
    public void getUserInfo(String subResource, DataOptions dataOptions) {
        if (sUserInfo != null && dataOptions != null) {
            if ((dataOptions.mCacheOptions == CacheOptions.LAZY_LOADING || dataOptions.mCacheOptions == CacheOptions.CACHE_ONLY) && dataOptions.mHandler != null) {
                Result result = new Result();
                result.isLazyLoaded = true;
                result.value = sUserInfo;
                dataOptions.mHandler.onResponse(result);
            }
        }
        if (!sDataOptionsMap.containsKey(GET_USER_INFO)) {
            BackendService networkQueue = new BackendService(GET_USER_INFO).getUserInfo(subResource, this);
            if (dataOptions != null)
                handleNetworkRetry(dataOptions.mObject, networkQueue);
        }
        sDataOptionsMap.put(GET_USER_INFO, dataOptions);
    }

    /**
     * Asks the backend to unregister the stored push registration id; any response under this key
     * clears that id.
     */
    public void unRegister(DataOptions dataOptions) {
        AppCredentials appCredentials = AppCredentials.getInstance();
        if (!sDataOptionsMap.containsKey(UN_REGISTER_TOKEN)) {
            BackendService networkQueue = new BackendService(UN_REGISTER_TOKEN)
                    .unregisterPushNotification(appCredentials.pushRegistrationId, this);
            if (dataOptions != null)
                handleNetworkRetry(dataOptions.mObject, networkQueue);
        }
        sDataOptionsMap.put(UN_REGISTER_TOKEN, dataOptions);
    }

    /**
     * Registers the device token; a non-empty response message is saved as the push registration
     * id.
     */
    public void register(DataOptions dataOptions) {
        AppCredentials appCredentials = AppCredentials.getInstance();
        if (!sDataOptionsMap.containsKey(REGISTER_TOKEN)) {
            BackendService networkQueue = new BackendService(REGISTER_TOKEN)
                    .registerPushNotification(appCredentials.deviceToken, this);
            if (dataOptions != null)
                handleNetworkRetry(dataOptions.mObject, networkQueue);
        }
        sDataOptionsMap.put(REGISTER_TOKEN, dataOptions);
    }



    @Override
    public void onResponse(Result result) {
        try {
            if (sDataOptionsMap.containsKey(result.requestKey)) {
                switch (result.requestKey) {
                    case GET_USER_INFO:
                        if (result.value instanceof UserInfo) {
                            sUserInfo = (UserInfo) result.value;
                            try {
                                // Tagging crash reports is best effort: any failure is swallowed
                                // so the caller's handler is still notified.
                                if (sUserInfo != null) {
                                    if (StringUtil.isNotNullNorEmpty(sUserInfo.email))
                                        Crashlytics.setUser(sUserInfo.email);
                                    if (StringUtil.isNotNullNorEmpty(sUserInfo.name))
                                        Crashlytics.setCustomKey("name", sUserInfo.name);
                                }

                                if (StringUtil.isNotNullNorEmpty(AppCredentials.getInstance().contactId))
                                    Crashlytics.setCustomKey("contactId", AppCredentials.getInstance().contactId);
                            } catch (Exception e) {
                            }
                        }
                        break;

                    case REGISTER_TOKEN:
                        if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                            AppCredentials appCredentials = AppCredentials.getInstance();
                            appCredentials.pushRegistrationId = result.responseMessage;
                            appCredentials.save();
                        }
                        break;
                    case UN_REGISTER_TOKEN:
                        AppCredentials appCredentials = AppCredentials.getInstance();
                        appCredentials.pushRegistrationId = "";
                        appCredentials.save();
                        break;
                }
                super.onResponse(result);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    private static DataLayer sDataLayer;

    /**
     * Created on the first call and reused after that.
     */
    public static DataLayer getInstance() {
        if (sDataLayer == null) {
            sDataLayer = new DataLayer();
        }
        return sDataLayer;
    }

}
