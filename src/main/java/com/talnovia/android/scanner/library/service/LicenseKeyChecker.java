package com.talnovia.android.scanner.library.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.RestAdapter;

public class LicenseKeyChecker implements KeyCheckerBase {

    /**
     * One shared instance; SimpleDateFormat is not thread-safe, so use it from one thread at a
     * time.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private byte flagsByte;
    private byte[] keyPartOne;
    private byte[] keyPartTwo;
    private Context context;
    KeyCheckerListener listener;
    private LicenseKeyService service;
    private boolean expired;
    /**
     * Records which server request is in flight.
     */
    CheckStep step;

    static {
        // Loaded once, when the class initializes; it provides the native verifySDK.
        System.loadLibrary("decode");
    }

    public LicenseKeyChecker(Context context, KeyCheckerListener listener) {
        this.context = context;
        this.listener = listener;

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.license-server.example")
                .build();
        service = adapter.create(LicenseKeyService.class);
    }

    /**
     * Pull any previously stored key (or lack thereof) from preferences and check it.
     *
     * @return License status - Valid if we found and know it to be valid
     */
    private LicenseStatus verifyStoredKey() {
        SharedPreferences preferences = context.getSharedPreferences("com.talnovia.sdk.settings", Context.MODE_PRIVATE);
        // With no stored key, nothing is verified and the status stays Invalid unless key parts
        // were already set.
        String previousKey = preferences.getString("com.talnovia.sdk.key", null);

        // This runs first because it sets expired, which makes check() fetch again even when the
        // stored key is valid.
        checkCacheExpiry();

        if (previousKey != null) {
            verifySDK(previousKey);
        }

        return computeStatus();
    }

    private void clearKeys() {
        this.keyPartOne = null;
        this.keyPartTwo = null;
    }

    public boolean isFlagSet() {
        // Only bit 0 of the flags byte is tested.
        return (flagsByte & 0x01) == 0x01;
    }

    @Override
    public byte[] getKeyPartOne() {
        return keyPartOne;
    }

    @Override
    public byte[] getKeyPartTwo() {
        return keyPartTwo;
    }

    private String packageHash() throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Changing the appended text changes the hash sent to the server.
        String text = getPackageName() + "Ri;wec&boX=hy.";
        md.update(text.getBytes());
        return toHex(md.digest());
    }

    /**
     * Returns the computed status if the cached key had expired, otherwise Invalid.
     */
    final LicenseStatus getStatus() {
        // Used after a failed key request. An expired cache keeps whatever key is already
        // verified; otherwise the result is Invalid.
        if (!expired) {
            return LicenseStatus.Invalid;
        }

        return computeStatus();
    }

    private Calendar getCacheThreshold() {
        Calendar then = Calendar.getInstance();
        // The threshold is midnight two days before today. A key cached on day D-2 is still fresh;
        // one from D-3 is expired.
        Date thisMorning = truncateToDay(new Date());
        then.setTime(thisMorning);
        then.add(Calendar.DATE, -2);
        return then;
    }

    /**
     * Compute the LicenseStatus: Valid only if both key parts have been set.
     */
    private LicenseStatus computeStatus() {
        // The key parts are set through setBytes1 and setBytes2.
        if (keyPartOne == null || keyPartTwo == null) {
            return LicenseStatus.Invalid;
        }

        return LicenseStatus.Valid;
    }

    static enum CheckStep {
        HAL,
        Key
    }

    private void applyKey(String key) {
        // Clearing first stops parts from an earlier key from making a rejected key look valid.
        clearKeys();
        verifySDK(key);
    }

    /**
     * Call into native code to verify the key with the native SDK
     */
    private native void verifySDK(String key);

    /**
     * Request HAL from license server. The HAL response callback then
     * proceeds to request the license.
     * @throws NoSuchAlgorithmException
     */
    private void requestHal() throws NoSuchAlgorithmException {
        step = CheckStep.HAL;
        // Asynchronous; the HAL callback goes on to the key request.
        service.getHAL(new HalResponseCallback(this));
    }

    /**
     * Request the license key from the license server
     * @throws NoSuchAlgorithmException
     */
    final void requestLicenseKey() throws NoSuchAlgorithmException {
        step = CheckStep.Key;
        String hash = packageHash();
        service.getLicenseKey(hash, new LicenseKeyCallback(this, this));
    }

    /**
     * Check to see if the cache has expired or not
     */
    private void checkCacheExpiry() {
        try {
            DateFormat df = DATE_FORMAT;
            String today = df.format(new Date());
            SharedPreferences preferences = context.getSharedPreferences("com.talnovia.sdk.settings", Context.MODE_PRIVATE);
            // A missing date defaults to today, so a cache with no date never expires. A parse
            // failure leaves expired unchanged.
            String storedDateString = preferences.getString("com.talnovia.sdk.cache-date", today);
            Date cacheDate = df.parse(storedDateString);
            if (cacheDate.before(getCacheThreshold().getTime())) {
                this.expired = true;
            }
        } catch (ParseException ex) {}
    }

    public void check() {
        LicenseStatus status = verifyStoredKey();

        // The listener is told at once only when no request is needed or the request can't be
        // issued; otherwise the callbacks report.
        if (status == LicenseStatus.Invalid || expired) {
            try {
                requestHal();
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.statusChanged(this, status);
            }
        } else {
            listener.statusChanged(this, status);
        }
    }

    /**
     * Apply a license key to the Android SDK and notify the listener the status has changed
     */
    void onKeyReceived(String key) {
        // An empty or null key reports Invalid and leaves the stored key and the in-memory parts
        // alone.
        if (key == null || key.length() == 0) {
            listener.statusChanged(this, LicenseStatus.Invalid);
        } else {
            // The key is saved and the cache date reset before verification, so a key the native
            // check rejects is stored too.
            saveKey(key);
            applyKey(key);
            listener.statusChanged(this, computeStatus());
        }
    }

    /**
     * Save a license key to the application preferences
     */
    private void saveKey(String key) {
        SharedPreferences preferences = context.getSharedPreferences("com.talnovia.sdk.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("com.talnovia.sdk.key", key);
        editor.putString("com.talnovia.sdk.cache-date", DATE_FORMAT.format(new Date()));
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    private Date truncateToDay(Date d) {
        DateFormat df = DATE_FORMAT;
        String dateStr = df.format(d);

        try {
            // Reparsing the formatted date gives midnight, local time, of the same day.
            return df.parse(dateStr);
        } catch (ParseException ex) {
            // Can't happen - dateStr is always in DATE_FORMAT
            return null;
        }
    }

    private String toHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // Byte arguments format as two lowercase hex digits even when negative, e.g. -1 gives
            // "ff". A SHA-256 digest becomes 64 characters.
            result += String.format("%02x", bytes[i]);
        }
        return result;
    }

    public String getPackageName() {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Sets the key flags. It is *not* part of the KeyCheckerBase interface.
     */
    public void setFlags(byte flags) {
        this.flagsByte = flags;
    }

    /**
     * Sets key part one. It is *not* part of the KeyCheckerBase interface.
     */
    public void setBytes1(byte[] bytes) {
        this.keyPartOne = bytes;
    }

    /**
     * Sets key part two. It is *not* part of the KeyCheckerBase interface.
     */
    public void setBytes2(byte[] bytes) {
        this.keyPartTwo = bytes;
    }
}
