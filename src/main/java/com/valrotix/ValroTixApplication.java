/*
 * Handles app-wide setup and push-message handling for the Android app. onCreate enables crash
 * reporting, installs the font interceptor, stores the singleton and creates the push callback,
 * which passes each RemoteMessage to PerformAction. PerformAction picks a branch from the message
 * data: navigate home, show an alert on the current activity, or post a notification. Posting goes
 * through showNotification, which asks getBuilder for a configured builder (creating the
 * notification channel on Android O and later), attaches a tap intent that opens MainActivity and
 * posts the notification. The static fields hold shared state that other classes read and change.
 */
package com.valrotix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.CustomVinKeyBoard;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.ScannerActivity;
import com.valrotix.push.PushNotificationInterface;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Crashlytics;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Map;
import java.util.Random;

/**
 * Holds process-wide static state. Every static accessor depends on onCreate having set
 * sValroTixApplication first; getContext and showNotification dereference it directly.
 */
public class ValroTixApplication extends Application {
    /**
     * Created on first call to getOttoBusInstance; null until then.
     */
    private static Bus sBus;
    /**
     * Written only through setCurrentActivity and may be null, so each branch in PerformAction
     * checks it before use.
     */
    private static AbstractActivity sCurrentActivity;
    private static ValroTixApplication sValroTixApplication;
    public static boolean sIsTripRunning;
    /**
     * Stays null until getBuilder first runs, so getNotificationManager returns null before any
     * notification is built.
     */
    private static NotificationManager sNotificationManager;
    private static PushNotificationInterface sPushNotificationInterface;

    public static boolean isTripRunning() {
        return sIsTripRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics.setCrashlyticsEnabled(true);
        // Every inflated view gets the font interceptor, which reads its font from the fontPath
        // attribute.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build())).build());
        // The singleton is stored before the callback is created, so static helpers work once
        // onCreate has run.
        sValroTixApplication = this;
        // The callback logs each message and hands it to PerformAction on this instance.
        sPushNotificationInterface = new PushNotificationInterface() {
            @Override
            public void onPushMessageReceived(RemoteMessage remoteMessage) {
                CLog.i("Push Notification", remoteMessage.toString());
                ValroTixApplication.this.PerformAction(remoteMessage);
            }
        };
    }

    public static ValroTixApplication getInstance() {
        return sValroTixApplication;
    }

    public static Context getContext() {
        return sValroTixApplication.getApplicationContext();
    }

    public static Bus getOttoBusInstance() {
        // Otto's MAIN enforcer makes the bus reject register and post calls made off the main
        // thread.
        if (sBus == null) {
            sBus = new Bus(ThreadEnforcer.MAIN);
        }
        return sBus;
    }

    public static AbstractActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static void setCurrentActivity(AbstractActivity abstractActivity) {
        sCurrentActivity = abstractActivity;
    }

    public static PushNotificationInterface getPushNotificationInterface() {
        return sPushNotificationInterface;
    }

    public static NotificationManager getNotificationManager() {
        return sNotificationManager;
    }

    /**
     * Dispatches on the data key "type". "home" returns to the first tab, "alert" shows a dialog
     * over the current activity, and any other value, including none, posts a system notification.
     * A message without a notification payload is handled with an empty title and body.
     */
    public void PerformAction(RemoteMessage remoteMessage) {
        try {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Map<String, String> data = remoteMessage.getData();
            // Missing notification payload or missing fields become empty strings, so later code
            // never sees null title or body.
            final String title = notification != null && notification.getTitle() != null ? notification.getTitle() : "";
            final String body = notification != null && notification.getBody() != null ? notification.getBody() : "";
            String type = "";
            String deepLink = "";
            // A null "type" leaves type empty, which falls through to the notification branch.
            if (data.containsKey("type") && data.get("type") != null) {
                type = String.valueOf(data.get("type"));
            }
            if (data.containsKey("deeplink") && data.get("deeplink") != null) {
                deepLink = String.valueOf(data.get("deeplink"));
            }
            if ("home".equals(type)) {
                // Raised before any activity is closed; it is cleared again only when MainActivity
                // switches its tab.
                AbstractActivity.sGoToHome = true;
                if (CustomVinKeyBoard.sCustomVinKeyboard != null) {
                    CustomVinKeyBoard.sCustomVinKeyboard.finish();
                }
                if (ScannerActivity.sScannerActivity != null) {
                    ScannerActivity.sScannerActivity.finish();
                }
                // Only a live, non-finishing activity is touched; a null or finishing one leaves
                // just the flag set.
                if (getCurrentActivity() != null && !getCurrentActivity().isFinishing() && (getCurrentActivity() instanceof AbstractActivity)) {
                    if (getCurrentActivity() instanceof MainActivity) {
                        // The UI change is posted to the activity's UI thread, and the activity is
                        // read again when the runnable runs.
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) ValroTixApplication.getCurrentActivity()).setCurrentTab(0);
                                AbstractActivity.sGoToHome = false;
                            }
                        });
                    } else {
                        // Any other activity is finished, and sGoToHome stays true in this path.
                        getCurrentActivity().finish();
                    }
                }
            } else if ("alert".equals(type)) {
                // The alert shows only the body; the title is not used in this branch.
                if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showAlert(ValroTixApplication.getCurrentActivity(),
                                    ValroTixApplication.this.getString(R.string.alert), body,
                                    ValroTixApplication.this.getString(R.string.ok), null);
                        }
                    });
                }
            } else {
                // Full wake lock that also turns the screen on while the notification is posted
                PowerManager.WakeLock newWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DD:WakeLock");
                // Acquire and release are both guarded, so a null lock skips them and the
                // notification is still posted.
                if (newWakeLock != null) {
                    newWakeLock.acquire();
                }
                // The finally block releases the lock even if showNotification throws.
                try {
                    showNotification(title, body, deepLink);
                } finally {
                    if (newWakeLock != null) {
                        newWakeLock.release();
                    }
                }
            }
        } catch (Exception e) {
            // Every failure in dispatch is logged and swallowed, so one bad message never reaches
            // the push callback's caller.
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    private void showNotification(String title, String message, String deepLink) {
        // Empty channel name and zero importance and icon are replaced with defaults in
        // getBuilder; the notification is posted with sound.
        showNotification(title, message, deepLink, "", 0, 0, false, false);
    }

    public static Notification showNotification(String title, String message, String deepLink, String channelName, int importance, int notificationIcon, boolean isStartedForeGroundService, boolean muteSound) {
        // getBuilder must run first because it sets sNotificationManager, which is used below to
        // post.
        NotificationCompat.Builder builder = sValroTixApplication.getBuilder(title, message, channelName, importance, notificationIcon, muteSound);
        Intent intent = new Intent(sValroTixApplication, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromNotifications", true);
        if (StringUtil.isNotNullNorEmpty(deepLink)) {
            intent.setData(Uri.parse(deepLink));
            intent.putExtra("deeplink", deepLink);
        }
        // A random request code gives each notification its own PendingIntent, so its extras and
        // deep link are not merged with an earlier one; FLAG_ONE_SHOT lets it fire once.
        builder.setContentIntent(PendingIntent.getActivity(sValroTixApplication, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT));
        builder.setVibrate(new long[]{0, 100});
        builder.setLights(Color.GREEN, 750, 1400);
        // On Android O and later the channel's sound setting decides the actual sound; this call
        // matters on older versions.
        if (!muteSound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else {
            builder.setSound(null);
        }
        // With the flag set, nothing is posted here and the returned Notification is left for the
        // caller to use.
        if (!isStartedForeGroundService) {
            sNotificationManager.notify(new Random().nextInt(), builder.build());
        }
        ((Vibrator) sValroTixApplication.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(250L);
        // A second build creates a new Notification from the same builder, separate from the one
        // posted above.
        return builder.build();
    }

    private NotificationCompat.Builder getBuilder(String title, String alertMessage, String channelName, int importance, int notificationIcon, boolean muteSound) {
        // The manager is fetched once and cached in the static field for later calls.
        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Two fixed channel ids, one with sound and one muted, because a channel's sound cannot be
        // changed per notification.
        String channelId = "DRAIVER-sound";
        if (muteSound) {
            channelId = "DRAIVER-mute-sound";
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Zero means no icon was given, so the app's notification icon is used.
        if (notificationIcon == 0) {
            notificationIcon = R.drawable.ic_notification;
        }
        builder.setSmallIcon(notificationIcon);
        builder.setColor(Color.parseColor("#2EA88F"));
        // An empty title falls back to the app name, for example when the push had no notification
        // payload.
        builder.setContentTitle(StringUtil.isNullOrEmpty(title) ? getResources().getString(R.string.app_name) : title);
        builder.setContentText(alertMessage);
        builder.setAutoCancel(true);
        // Channels exist only from Android O; older versions get a large launcher icon instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationChannelId = "DRAIVER-sound";
            if (muteSound) {
                notificationChannelId = "DRAIVER-mute-sound";
            }
            if (StringUtil.isNullOrEmpty(channelName)) {
                channelName = "Default";
            }
            // Zero is treated as unset and becomes IMPORTANCE_DEFAULT.
            if (importance == 0) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
            // On Android, creating a channel whose id already exists keeps its original importance
            // and sound, so only the first call's values apply.
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (muteSound) {
                notificationChannel.setSound(null, null);
            } else {
                // DEFAULT_ALL is added only for the sound channel, and the muted channel gets no
                // sound.
                builder.setDefaults(Notification.DEFAULT_ALL);
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notificationChannel.getAudioAttributes());
            }
            sNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
        // Sets the same id the builder was constructed with, matching the channel created above.
        builder.setChannelId(!muteSound ? "DRAIVER-sound" : "DRAIVER-mute-sound");
        return builder;
    }
}
