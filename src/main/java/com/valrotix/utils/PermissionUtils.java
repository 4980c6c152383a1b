package com.valrotix.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helpers. Whether a permission was asked before is kept in preferences, so a
 * permission denied with "don't ask again" can be told apart from one never asked.
 */
public class PermissionUtils {

    private static final String PREFERENCES_NAME = "SHARED_PREFERENCE_PERMISSIONS_";

    /**
     * Runtime permissions exist from Android 6.0 (API 23) on; before that everything in the
     * manifest is granted at install.
     */
    public static boolean useRunTimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        if (!useRunTimePermissions()) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission was never asked, or when it was denied but the system would still
     * show the request (no "don't ask again").
     */
    public static boolean shouldAskForPermission(Activity activity, String permission) {
        if (!useRunTimePermissions()) {
            return false;
        }
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        if (!preferences.getBoolean(permission, false)) {
            return true;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void markedPermissionAsAsked(Activity activity, String permission) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        preferences.edit().putBoolean(permission, true).apply();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
