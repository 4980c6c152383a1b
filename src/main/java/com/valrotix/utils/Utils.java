package com.valrotix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.valrotix.R;
import com.valrotix.ValroTixApplication;
import com.valrotix.activities.cameraOverlay.CameraActivity;
import com.valrotix.activities.settings.ChangeAvatarActivity;
import com.valrotix.activities.settings.ChangeDriverLicenseActivity;
import com.valrotix.activities.settings.ChangeInsuranceActivity;
import com.valrotix.activities.settings.ChangeMedicalCardActivity;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Destination;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: alerts, calls, network and location checks, VIN
 * validation, unit conversions and the resource lookups for icons and camera overlays.
 */
public class Utils {

    /**
     * Last fix reported by the location service; null until the first one arrives.
     */
    public static Location sCurrentLocation;

    /**
     * The dialog most recently shown by showAlert or showInputAlert. BaseActivity dismisses it on
     * destroy.
     */
    public static AlertDialog sAlertDialog;

    /**
     * Whether the app version should be checked against the server's min and max again.
     */
    public static boolean sCheckAppVersion = true;

    private static final double METERS_PER_MILE = 1609.344;
    private static final float METERS_PER_SECOND_TO_MILES_PER_HOUR = 2.2369363F;

    // VIN check digit: the value of each character and the weight of each of the 17 positions
    private static final String VIN_LETTERS = "ABCDEFGHJKLMNPRSTUVWXYZ";
    private static final int[] VIN_LETTER_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] VIN_WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

    public static void showAlert(Context context, String title, String message, String positiveButtonText,
                                 GenericAlertDialogListener listener) {
        showAlert(context, title, message, positiveButtonText, "", "", true, true, listener);
    }

    public static void showAlert(Context context, String title, String message, String positiveButtonText,
                                 String negativeButtonText, GenericAlertDialogListener listener) {
        showAlert(context, title, message, positiveButtonText, negativeButtonText, "", true, true, listener);
    }

    public static void showAlert(Context context, String title, String message, String positiveButtonText,
                                 String negativeButtonText, String neutralButtonText,
                                 GenericAlertDialogListener listener) {
        showAlert(context, title, message, positiveButtonText, negativeButtonText, neutralButtonText, true, true, listener);
    }

    public static void showAlert(Context context, String title, String message, String positiveButtonText,
                                 String negativeButtonText, String neutralButtonText, boolean cancelable,
                                 GenericAlertDialogListener listener) {
        showAlert(context, title, message, positiveButtonText, negativeButtonText, neutralButtonText, cancelable, cancelable, listener);
    }

    /**
     * A button is added only when its text is not empty, and an empty title leaves the dialog
     * without one. Each button calls the matching listener method; back or an outside tap calls
     * onCancel. A null listener just lets the buttons close the dialog.
     */
    public static void showAlert(Context context, String title, String message, String positiveButtonText,
                                 String negativeButtonText, String neutralButtonText, boolean cancelable,
                                 boolean canceledOnTouchOutside, final GenericAlertDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringUtil.isNotNullNorEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener == null) {
                    return;
                }
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        listener.onPositiveButtonClick(dialog, which);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        listener.onNegativeButtonClick(dialog, which);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        listener.onNeutralButtonClick(dialog, which);
                        break;
                }
            }
        };

        if (StringUtil.isNotNullNorEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, onClickListener);
        }
        if (StringUtil.isNotNullNorEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, onClickListener);
        }
        if (StringUtil.isNotNullNorEmpty(neutralButtonText)) {
            builder.setNeutralButton(neutralButtonText, onClickListener);
        }
        show(builder, cancelable, canceledOnTouchOutside, listener);
    }

    /** Shows the built dialog as sAlertDialog; back or an outside tap calls the listener's onCancel. */
    private static void show(AlertDialog.Builder builder, boolean cancelable, boolean canceledOnTouchOutside,
                             final GenericAlertDialogListener listener) {
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });

        sAlertDialog = builder.create();
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so cancelable is
        // applied after it.
        sAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        sAlertDialog.setCancelable(cancelable);
        sAlertDialog.show();
    }

    /**
     * Like showAlert, with an edit field holding the given text. The positive button hands that
     * field to the three-argument onPositiveButtonClick.
     */
    public static void showInputAlert(Context context, String title, String message, String text,
                                      String positiveButtonText, String negativeButtonText, boolean cancelable,
                                      final GenericAlertDialogListener listener) {
        final EditText messageInput = new EditText(context);
        messageInput.setText(text);
        messageInput.setSelection(messageInput.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringUtil.isNotNullNorEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setView(messageInput);

        if (StringUtil.isNotNullNorEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositiveButtonClick(dialog, which, messageInput);
                    }
                }
            });
        }
        if (StringUtil.isNotNullNorEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeButtonClick(dialog, which);
                    }
                }
            });
        }
        show(builder, cancelable, cancelable, listener);
    }

    /**
     * Offers to call the support number from resources.
     */
    public static void showContactSupportDialog(final Context context) {
        showAlert(context, context.getString(R.string.help), context.getString(R.string.issue_with_app_message),
                context.getString(R.string.call_support).toUpperCase(), context.getString(R.string.cancel).toUpperCase(), "",
                true, new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startCalling(context, context.getString(R.string.contact_support_mobile_number));
                    }
                });
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void startCalling(Context context, String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            CLog.e(Utils.class.getSimpleName(), e.getLocalizedMessage(), e);
        }
    }

    /**
     * Asks first, with the given title and message, and opens the dialer only on yes.
     */
    public static void startCalling(final Context context, final String phoneNumber, String message, String title) {
        showAlert(context, title, message, context.getString(R.string.yes).toUpperCase(),
                context.getString(R.string.no).toUpperCase(), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startCalling(context, phoneNumber);
                    }
                });
    }

    /**
     * Opens the store app on the package's page, or the store web page when no store app is
     * installed.
     */
    public static void goToPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens a mail app with the recipient, subject and body filled in.
     */
    public static void openEmailClient(Context context, String email, String subject, String body) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(emailIntent);
        } catch (Exception e) {
            CLog.e(Utils.class.getSimpleName(), e.getLocalizedMessage(), e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Checks the location settings for high-accuracy updates and hands the result to the
     * callback, which can ask the user to turn location on when the status allows it.
     */
    public static void isGPSEnabled(Activity activity, final ResultCallback<LocationSettingsResult> resultCallback) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .build();
        // Calls made before the connection completes are queued by the client.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                googleApiClient.disconnect();
                if (resultCallback != null) {
                    resultCallback.onResult(locationSettingsResult);
                }
            }
        });
    }

    /**
     * A resolvable problem shows the Play services error dialog; any other one a toast.
     */
    public static boolean googleServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleApiAvailability.isUserResolvableError(isAvailable)) {
            Dialog dialog = googleApiAvailability.getErrorDialog(activity, isAvailable, 0);
            dialog.show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.cannot_connect_to_play_services), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * A VIN is valid when it has 17 characters, none of them I, O or Q, and its ninth character
     * is the check digit: each character's value (letters transliterated) times its position's
     * weight, summed, modulo 11, with 10 written as X. Letters are compared in upper case.
     */
    public static boolean validateVIN(String vin) {
        if (vin == null || vin.length() != 17) {
            return false;
        }
        String upperVin = vin.toUpperCase(Locale.US);
        int sum = 0;
        for (int i = 0; i < upperVin.length(); i++) {
            char c = upperVin.charAt(i);
            int value;
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else {
                // I, O and Q are not in the table, so they fail here too
                int letterIndex = VIN_LETTERS.indexOf(c);
                if (letterIndex < 0) {
                    return false;
                }
                value = VIN_LETTER_VALUES[letterIndex];
            }
            sum += value * VIN_WEIGHTS[i];
        }
        int checkValue = sum % 11;
        char checkDigit = checkValue == 10 ? 'X' : (char) ('0' + checkValue);
        return upperVin.charAt(8) == checkDigit;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Touching the view hides the soft keyboard; the touch itself is not consumed.
     */
    public static void enableKeyBoardHiding(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(v);
                }
                return false;
            }
        });
    }

    /**
     * Sets the singular text for a count of one and the plural text otherwise.
     */
    public static void adjustText(Context context, TextView textView, int count, int singularResId, int pluralResId) {
        textView.setText(context.getString(count == 1 ? singularResId : pluralResId));
    }

    /**
     * Uses the system display metrics, so no context is needed.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Meters to miles.
     */
    public static double toMiles(float meters) {
        return meters / METERS_PER_MILE;
    }

    /**
     * Meters per second, as Location.getSpeed gives it, to miles per hour.
     */
    public static float toMilesPerHour(float metersPerSecond) {
        return metersPerSecond * METERS_PER_SECOND_TO_MILES_PER_HOUR;
    }

    /**
     * Cuts the text two digits after the decimal point without rounding, so the result is a
     * prefix of the input: "40.7189" gives "40.71". Text without a point is returned as it is.
     */
    public static String getTwoDecimalPlacesOnly(String value) {
        if (value == null) {
            return "";
        }
        int pointIndex = value.indexOf('.');
        if (pointIndex < 0 || value.length() <= pointIndex + 3) {
            return value;
        }
        return value.substring(0, pointIndex + 3);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Decodes Base64 image text, as bitMapToString in AbstractActivity writes it. Gives null when
     * the text is not a decodable image.
     */
    public static Bitmap toBitmap(String encodedImage) {
        try {
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            CLog.e(Utils.class.getSimpleName(), e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * Resolves a path against the server URL, e.g. "/profilephoto/1" gives server + that path.
     * Null when either cannot be parsed.
     */
    public static URI resolveUrl(String path) {
        try {
            return new URI(AppCredentials.getInstance().getServerUrl()).resolve(path);
        } catch (Exception e) {
            CLog.e(Utils.class.getSimpleName(), e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * True when the text parses as a JSON object or a JSON array. Null gives false.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
        } catch (JSONException objectException) {
            try {
                new JSONArray(text);
            } catch (JSONException arrayException) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "key=value&key2=value2" with keys and values URL-encoded as UTF-8. A null value is
     * sent as an empty one.
     */
    public static String convertToUrlParameter(Map<String, Object> parameters) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            try {
                stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                CLog.e(Utils.class.getSimpleName(), e.getLocalizedMessage(), e);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * For a list of (Destination, sheets) pairs, numbers the destinations in list order and marks
     * the first and the last. Other items are skipped.
     */
    public static void putIndexInfo(List<?> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof Pair && ((Pair) item).first instanceof Destination) {
                Destination destination = (Destination) ((Pair) item).first;
                destination.index = i;
                destination.isFirst = i == 0;
                destination.isLast = i == list.size() - 1;
            }
        }
    }

    /**
     * The first sheet whose status is "In Progress" (any case), or null.
     */
    public static ActionSheet filterInProgressSheet(List<ActionSheet> actionSheets) {
        if (actionSheets == null) {
            return null;
        }
        for (ActionSheet actionSheet : actionSheets) {
            if (actionSheet != null && AppConstants.ActionSheet.In_Progress.equalsIgnoreCase(actionSheet.status)) {
                return actionSheet;
            }
        }
        return null;
    }

    /**
     * Looks up the drawable for an icon name: "ic_" plus the name with '-' as '_', so
     * "dropoff-car" gives R.drawable.ic_dropoff_car. 0 when there is no such drawable.
     */
    public static int getCallToActionIcon(String iconName) {
        if (StringUtil.isNullOrEmpty(iconName)) {
            return 0;
        }
        Context context = ValroTixApplication.getContext();
        return context.getResources().getIdentifier("ic_" + iconName.trim().toLowerCase(Locale.US).replace('-', '_'),
                "drawable", context.getPackageName());
    }

    /**
     * The icon of an action sheet type, named as ActionSheet.setComputedValues names it. 0 for
     * other types.
     */
    public static int getActionSheetIcon(String type) {
        if (StringUtil.isNullOrEmpty(type)) {
            return 0;
        }
        switch (type) {
            case "Drop-Off | Driver":
            case "Drop-Off | Person":
                return getCallToActionIcon("dropoff-person");
            case "Drop-Off | Vehicle":
                return getCallToActionIcon("dropoff-car");
            case "Errand | Check-in with Lead":
            case "Errand | Request Rideshare":
                return getCallToActionIcon("driver-find-lead");
            case "Errand | ToDo":
                return getCallToActionIcon("tasklist");
            case "Location | Travel":
                return getCallToActionIcon("location-address");
            case "Pick-Up | Driver":
            case "Pick-Up | Person":
                return getCallToActionIcon("pickup-person");
            case "Pick-Up | Vehicle":
                return getCallToActionIcon("pickup-car");
            default:
                return 0;
        }
    }

    /**
     * The colour resource of a driver availability status, as the home screen shows it.
     */
    public static int getStatusColor(String status) {
        if (AppConstants.User.STATUS_AVAILABLE.equalsIgnoreCase(status)) {
            return R.color.green;
        } else if (AppConstants.User.STATUS_PRIORITY.equalsIgnoreCase(status)) {
            return R.color.sky_blue;
        } else {
            return R.color.dark_navy;
        }
    }

    /**
     * Starts the overlay camera; the caller adds the overlay type.
     */
    public static Intent createCameraIntent(Activity activity) {
        return new Intent(activity, CameraActivity.class);
    }

    /**
     * The camera overlay type for the screen taking the photo, or "" for a screen without one.
     */
    public static String getLayoverString(Activity activity) {
        if (activity instanceof ChangeDriverLicenseActivity) {
            return AppConstants.CameraLayoverStrings.LICENSE;
        } else if (activity instanceof ChangeInsuranceActivity) {
            return AppConstants.CameraLayoverStrings.INSURANCE;
        } else if (activity instanceof ChangeMedicalCardActivity) {
            return AppConstants.CameraLayoverStrings.MEDICAL_CARD;
        } else if (activity instanceof ChangeAvatarActivity) {
            return AppConstants.CameraLayoverStrings.AVATAR;
        }
        return "";
    }

    /**
     * The outline drawn over the preview: a card for the documents, a circle for the avatar. 0
     * for no overlay.
     */
    public static int getLayoverDrawableId(String layoverType) {
        if (StringUtil.isNullOrEmpty(layoverType)) {
            return 0;
        }
        switch (layoverType) {
            case AppConstants.CameraLayoverStrings.LICENSE:
            case AppConstants.CameraLayoverStrings.INSURANCE:
            case AppConstants.CameraLayoverStrings.MEDICAL_CARD:
                return R.drawable.layover_card;
            case AppConstants.CameraLayoverStrings.AVATAR:
                return R.drawable.layover_avatar;
            default:
                return 0;
        }
    }

    /**
     * The hint shown with the overlay, as a string resource. 0 for no hint.
     */
    public static int getLayoverInfoText(String layoverType) {
        if (StringUtil.isNullOrEmpty(layoverType)) {
            return 0;
        }
        switch (layoverType) {
            case AppConstants.CameraLayoverStrings.LICENSE:
                return R.string.layover_info_license;
            case AppConstants.CameraLayoverStrings.INSURANCE:
                return R.string.layover_info_insurance;
            case AppConstants.CameraLayoverStrings.MEDICAL_CARD:
                return R.string.layover_info_medical_card;
            case AppConstants.CameraLayoverStrings.AVATAR:
                return R.string.layover_info_avatar;
            default:
                return 0;
        }
    }
}
