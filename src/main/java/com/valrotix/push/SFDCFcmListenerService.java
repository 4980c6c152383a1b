/*
 * A Firebase messaging service that forwards each incoming push to the handler the application
 * currently exposes. It passes refreshed tokens to PushRegistration.
 */
package com.valrotix.push;

import com.valrotix.ValroTixApplication;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.StringUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SFDCFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages are dropped when the application instance or its push handler is absent.
        if(message != null && ValroTixApplication.getInstance() != null) {
            PushNotificationInterface pushNotificationInterface = ValroTixApplication.getPushNotificationInterface();
            if (pushNotificationInterface != null) {
                pushNotificationInterface.onPushMessageReceived(message);
            }
        }

    }

    @Override
    public void onNewToken(final String token) {
        // A new token is only sent for registration while an access token is stored. Otherwise
        // nothing happens here.
        if(StringUtil.isNotNullNorEmpty(AppCredentials.getInstance().accessToken)) {
            PushRegistration.getInstance().checkDeviceToken(token, new DataOptions(this, CacheOptions.FORCE_LOAD));
        }
    }
}
