/*
 * Routes the results of backend calls back to the caller that asked for them. Request methods
 * record each caller's DataOptions under a request key in a static map shared by every instance.
 * The onResponse, onError and onConnectionError callbacks look up that key, call the stored
 * handler, and then drop the entry. A connection error with no handler falls back to a single
 * app-wide alert. Separately, handleNetworkRetry keeps the latest request in a static queue and,
 * while the device is offline, puts a tap-to-retry image over the screen.
 */
package com.valrotix.data_layer;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.fragments.AbstractFragment;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.ResponseHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * DataLayer component for handling all the server interactions.
 * Data layer is responsible for providing the ease of
 * communication with the server keeping the UI logic and request logic totally decoupled
 */
public class BaseDataLayer extends ResponseHandler {

    public static final int DEFAULT_PAGE_SIZE = 20;

    public static void onError(Object uiObject, Result result) {

    }

    /**
     * Holds at most one BackendService in the code here: handleNetworkRetry clears it before each
     * add, and the retry tap polls the request, retries it, then stores it again so a later tap
     * can retry once more.
     */
    protected static final Queue sNetworkRetryQueue = new ConcurrentLinkedQueue();

    /**
     * Results with an empty or unknown request key are ignored. Otherwise the handler is called
     * and the entry removed, so each registration gets at most one network callback. CACHE_ONLY
     * registrations get no network result here; DataLayer.getUserInfo answers those from its
     * cached value instead.
     */
    public void onResponse(Result result) {
        if (StringUtil.isNotNullNorEmpty(result.requestKey) && sDataOptionsMap.containsKey(result.requestKey)) {
            if (sDataOptionsMap.get(result.requestKey).mCacheOptions != CacheOptions.CACHE_ONLY && sDataOptionsMap.get(result.requestKey).mHandler != null) {
                sDataOptionsMap.get(result.requestKey).mHandler.onResponse(result);
            }
            sDataOptionsMap.remove(result.requestKey);
        }
    }

    public void onError(Result result) {
        // Unlike onResponse, errors reach the handler even for CACHE_ONLY registrations.
        if (StringUtil.isNotNullNorEmpty(result.requestKey) && sDataOptionsMap.containsKey(result.requestKey)) {
            if (sDataOptionsMap.get(result.requestKey).mHandler != null) {
                sDataOptionsMap.get(result.requestKey).mHandler.onError(result);
            }
            sDataOptionsMap.remove(result.requestKey);
        }
    }

    public void onConnectionError(String requestKey) {
        // With a handler, the handler deals with the error itself; without one, the shared alert
        // is shown on the screen stored in mObject.
        if (StringUtil.isNotNullNorEmpty(requestKey) && sDataOptionsMap.containsKey(requestKey)) {
            if (sDataOptionsMap.get(requestKey).mHandler != null) {
                sDataOptionsMap.get(requestKey).mHandler.onConnectionError();
            } else {
                showConnectionErrorMessage(sDataOptionsMap.get(requestKey).mObject);
            }
            sDataOptionsMap.remove(requestKey);
        }
    }

    @Override
    public void onConnectionError() {
    }

    /**
     * Static so that at most one connection error alert is shown across all screens. It is cleared
     * when the alert closes, or when showing the alert throws.
     */
    protected static boolean sIsErrorDialogDisplayed = false;

    /**
     * Resolves an AbstractActivity directly, or an AbstractFragment through its activity. Any
     * other object, a fragment with no activity, or a destroyed fragment manager shows nothing.
     */
    public static void showConnectionErrorMessage(final Object object) {
        if (object != null) {
            AppCompatActivity activity = null;
            try {
                if (object instanceof AbstractActivity)
                    activity = (AppCompatActivity) object;
                else if (object instanceof AbstractFragment) {
                    AbstractFragment fragment = (AbstractFragment) object;
                    activity = (AppCompatActivity) fragment.getActivity();
                }
                if (activity != null) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // fm.isDestroyed avoids showing the alert on a torn-down activity, and the
                    // static flag blocks a second alert while one is already open.
                    if (fm != null && !fm.isDestroyed() && !sIsErrorDialogDisplayed) {
                        final AppCompatActivity finalActivity = activity;
                        Utils.showAlert(activity,
                                "",
                                activity.getResources().getString(R.string.connection_error_message),
                                activity.getResources().getString(R.string.ok).toUpperCase(), new GenericAlertDialogListener() {
                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                        sIsErrorDialogDisplayed = false;
                                        if (!finalActivity.isFinishing() && dialog != null)
                                            dialog.dismiss();
                                    }
                                });

                        sIsErrorDialogDisplayed = true;
                        // Any close clears the flag: OK, back, a tap outside, or the screen's
                        // onDestroy dismissing it.
                        Utils.sAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                sIsErrorDialogDisplayed = false;
                            }
                        });
                    }
                }
            } catch (IllegalStateException e) {
                sIsErrorDialogDisplayed = false;
                CLog.e(BaseDataLayer.class.toString(), e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Stores networkQueue as the only request to retry, replacing any earlier one. Hosts other
     * than AbstractActivity or AbstractFragment return at once. If the device is offline, a
     * no-connection image with a refresh icon is loaded onto the first child of the content view.
     */
    protected void handleNetworkRetry(final Object object, BackendService networkQueue) {
        try {
            if (object != null) {
                Activity activity;
                if (object instanceof AbstractActivity) {
                    activity = (Activity) object;
                } else if (object instanceof AbstractFragment) {
                    AbstractFragment fragment = (AbstractFragment) object;
                    activity = fragment.getActivity();
                } else {
                    return;
                }

                if (activity != null) {
                    // Clearing happens first, so a null networkQueue leaves nothing to retry.
                    sNetworkRetryQueue.clear();
                    if (networkQueue != null)
                        sNetworkRetryQueue.add(networkQueue);
                    if (!Utils.isNetworkAvailable(activity)) {
                        final Activity finalActivity = activity;
                        ViewGroup parentView = ((ViewGroup) activity.findViewById(android.R.id.content));
                        ImageView errorView = ImageLoader.loadErrorImage(parentView.getChildAt(0), true, R.drawable.ic_7s_refresh, activity.getResources().getString(R.string.no_connection));
                        // A tap handler is attached only when loadErrorImage returns an image
                        // view.
                        if (errorView != null) {
                            errorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap while the device is still offline does nothing. Once
                                    // online, the image call is repeated with false and the stored
                                    // request is retried.
                                    if (Utils.isNetworkAvailable(finalActivity)) {
                                        ViewGroup parentView = ((ViewGroup) finalActivity.findViewById(android.R.id.content));
                                        ImageLoader.loadErrorImage(parentView.getChildAt(0), false, R.drawable.ic_7s_refresh, finalActivity.getResources().getString(R.string.no_connection));
                                        BackendService networkQueue = (BackendService) sNetworkRetryQueue.poll();
                                        networkQueue.retryRequest();
                                        sNetworkRetryQueue.clear();
                                        sNetworkRetryQueue.add(networkQueue);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            CLog.e(BaseDataLayer.class.toString(), e.getLocalizedMessage(), e);
        }
    }

    /**
     * Keyed by request key. Each request method overwrites the entry with the latest caller's
     * DataOptions, so only that caller is notified, and every callback above removes the key once
     * it is handled.
     */
    protected static HashMap<String, DataOptions> sDataOptionsMap = new HashMap<>();

}
