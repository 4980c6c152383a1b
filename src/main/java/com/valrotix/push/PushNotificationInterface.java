/*
 * Callback contract for code that handles an incoming Firebase push message.
 */
package com.valrotix.push;

import com.google.firebase.messaging.RemoteMessage;

public interface PushNotificationInterface {
	void onPushMessageReceived(RemoteMessage message);
}
