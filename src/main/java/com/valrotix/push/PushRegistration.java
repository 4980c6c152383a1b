/*
 * Keeps the device's Firebase push token in AppCredentials and registers it with the backend
 * through DataLayer, retrying once on failure. A single shared instance holds the retry counter,
 * so overlapping registrations share it. checkDeviceToken either fetches the token from Firebase
 * or takes one it is given. It then either registers directly or unregisters the old id first.
 * Results and final errors reach the caller's DataOptions handler.
 */
package com.valrotix.push;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.StringUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Timer;
import java.util.TimerTask;

public class PushRegistration {
	private static PushRegistration sPushRegistration;
	private int mPushRegistrationRetryCount = 0;


	public static PushRegistration getInstance() {
		if (sPushRegistration == null) {
			sPushRegistration = new PushRegistration();
		}

		return sPushRegistration;
	}

	/**
	 * This runs asynchronously. If Firebase cannot supply the instance id, the listener returns
	 * and the caller's handler is never called.
	 */
	public void checkDeviceToken(final DataOptions dataOptions) {

		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							return;
						}

						// Get new Instance ID token
						String token = task.getResult().getToken();

						PushRegistration.this.checkDeviceToken(token, dataOptions);

					}
				});
	}

	public void checkDeviceToken(String token, DataOptions dataOptions) {

		if (StringUtil.isNotNullNorEmpty(token)) {
			AppCredentials appCredentials = AppCredentials.getInstance();
			String previousToken = appCredentials.deviceToken;

			// With no stored token, or an unchanged one, the token is saved and registered
			// directly. For example, an empty stored token with a new token given leads here.
			if (!StringUtil.isNotNullNorEmpty(previousToken) || previousToken.equals(token)) {
				appCredentials.deviceToken = token;
				appCredentials.save();
				register(dataOptions);
			} else {
				// The token has changed. An existing backend registration id is removed first, and
				// unRegister then registers again whatever its outcome.
				appCredentials.deviceToken = token;
				appCredentials.save();
				if (StringUtil.isNotNullNorEmpty(appCredentials.pushRegistrationId)) {
					unRegister(dataOptions);
				} else {
					register(dataOptions);
				}
			}
		} else {
			// An empty token is reported to the caller as a 404 result. The message falls back
			// from the application context, to the current activity, to a fixed string.
			Result result = new Result();
			result.code = 404;
			result.responseMessage = ValroTixApplication.getContext() != null ?
					ValroTixApplication.getContext().getString(R.string.fcm_token_not_found) :
					ValroTixApplication.getCurrentActivity() != null ?
							ValroTixApplication.getCurrentActivity().getString(R.string.fcm_token_not_found) : "FCM token not found contact support";
			if (dataOptions != null && dataOptions.mHandler != null) {
				dataOptions.mHandler.onError(result);
			}
		}
	}

	private void register(final DataOptions dataOptions) {

		// dataOptions must be non-null, since mObject is read at once. The first error sets the
		// counter to 1 and retries after 2000 ms. A second error sees 1, forwards the error and
		// resets the counter to 0. Any success also resets it.
		if (mPushRegistrationRetryCount < 2) {
			DataLayerHandler handler = new DataLayerHandler(dataOptions.mObject) {
				@Override
				public void onResponse(Result result) {
					if (null != dataOptions && null != dataOptions.mHandler) {
						dataOptions.mHandler.onResponse(result);
					}
					mPushRegistrationRetryCount = 0;
				}

				@Override
				public void onError(Result result) {
					if (mPushRegistrationRetryCount == 0) {
						mPushRegistrationRetryCount++;
						final Timer t = new Timer();
						TimerTask tt = new TimerTask() {
							@Override
							public void run() {
								PushRegistration.this.register(dataOptions);
								// Cancelling the one-shot timer ends its background thread.
								t.cancel();
							}
						};
						t.schedule(tt, 2000);
					} else {
						if (null != dataOptions && null != dataOptions.mHandler) {
							dataOptions.mHandler.onError(result);
						}
						mPushRegistrationRetryCount = 0;
					}
				}
			};
			// The request carries its own DataOptions. The caller's options only supply mObject
			// and receive the outcome.
			DataLayer.getInstance().register(new DataOptions(this, handler));
		} // else do nothing
	}

	/**
	 * Success and failure both go on to register, so a failed unregister still lets the new token
	 * be registered.
	 */
	private void unRegister(final DataOptions dataOptions) {

		DataLayerHandler handler = new DataLayerHandler(dataOptions.mObject) {
			@Override
			public void onResponse(Result result) {
				PushRegistration.this.register(dataOptions);
			}

			@Override
			public void onError(Result result) {
				PushRegistration.this.register(dataOptions);
			}
		};
		DataLayer.getInstance().unRegister(new DataOptions(this, handler));
	}
}
