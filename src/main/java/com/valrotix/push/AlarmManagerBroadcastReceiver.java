/*
 * Handles a broadcast by briefly taking a screen-waking wake lock, then posting a high-priority
 * end-of-trip reminder that opens MainActivity when tapped, and vibrating the device. onReceive
 * hands off to showNotification. showNotification builds the notification, fetches the system
 * NotificationManager into a static field shared by every instance, and posts it.
 */
package com.valrotix.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.valrotix.R;
import com.valrotix.activities.MainActivity;

import java.util.Random;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    public static final String ONE_TIME = "onetime";

    /**
     * Fetched on first use and kept for the life of the process, so later receiver instances reuse
     * it.
     */
    private static NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock screenLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "DD:WakeLock");

        if(screenLock != null){
            screenLock.acquire();
        }

        if(screenLock != null){
            screenLock.release();
        }
        showNotification(context);
    }


	public void showNotification(Context context){
        // On Android 8 and later the notification only appears if a channel with this id has been
        // created.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "DRAIVER-sound")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.end_trip_reminder))
                .setContentText(context.getString(R.string.end_trip_reminder_msg))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.end_trip_reminder_msg)))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // The extra marks the launch as coming from a notification.
        resultIntent.putExtra("fromNotifications", true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        notificationBuilder.setContentIntent(resultPendingIntent);
        // The vibration pattern is a 0 ms delay then 100 ms of vibration. The light blinks green,
        // 750 ms on and 1400 ms off.
        notificationBuilder.setVibrate(new long[]{0, 100});
        notificationBuilder.setLights(Color.GREEN, 750, 1400);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if(notificationManager == null){
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Each call uses a random id, so a new reminder normally adds a separate entry rather than
        // replacing an earlier one. setAutoCancel removes the entry once it is tapped.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());

        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A direct 250 ms vibration, on top of the notification's own pattern.
        vib.vibrate(250);
    }
}
