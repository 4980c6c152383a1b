/*
 * Holds the signed-in session as a lazily loaded singleton. Gson reads it from and writes it to
 * the "userdata" JSON entry in the app's main shared preferences. getInstance reloads from storage
 * whenever the cached copy lacks an access token, refresh token or server URL. setComputedValues
 * derives the environment label, org id and user id from the stored URLs, and getUserAccount runs
 * it before packing the fields into a UserAccount. clear() removes the stored entry and drops the
 * cache, so the next getInstance returns an empty instance.
 */
package com.valrotix.utils;

import android.content.SharedPreferences;

import com.valrotix.ValroTixApplication;
import com.valrotix.activities.ServerPickerActivity;
import com.valrotix.models.Server;
import com.valrotix.push.UserAccount;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.net.URI;
import java.util.ArrayList;

public class AppCredentials {

    /**
     * Filled by setComputedValues from the server host. Empty means the first host segment was
     * exactly "valrotix" or the host could not be parsed.
     */
    public String environment = "" ; 									// Server Environment
    public String signature ;
    public String scope ;
    public String orgId ;
    public String userId ;

    /**
     * These JSON names are the keys written by save() and read back by loadAppCredentials, so
     * renaming one drops that value from stored sessions.
     */
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("device_token")
    public String deviceToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("instance_url")
    public String instanceUrl;
    @SerializedName("id")
    public String idUrl;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("issued_at")
    public long issuedAt;
    @SerializedName("server_url")
    public String serverUrl;
    @SerializedName("sfdc_community_id")
    public String communityId;
    @SerializedName("sfdc_community_url")
    public String communityUrl;
    @SerializedName("contact_id")
    public String contactId;
    @SerializedName("type")
    public String type;
    @SerializedName("push_registration_id")
    public String pushRegistrationId;
    @SerializedName("registered_push")
    public boolean registeredPush = false;
    @SerializedName("roles")
    public ArrayList<String> roles;
    @SerializedName("client_id")
    public String clientId;

    //private constructor
    private AppCredentials() {
    }

    /**
     * Cached singleton. It is replaced by reloads in getInstance and reset to null by clear().
     */
    private static AppCredentials sAppCredentials = null;

    /**
     * When serverUrl is empty, copies the current login server's URL into the field in memory
     * only. Nothing is saved, and isValid still reads the raw field.
     */
    public String getServerUrl() {
        if (StringUtil.isNullOrEmpty(serverUrl)) {
            Server currentLoginServer = ServerPickerActivity.getCurrentLoginServer();
            if (currentLoginServer != null) {
                serverUrl = currentLoginServer.url;
            }
        }
        return serverUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static AppCredentials getInstance() {

        // A cached instance missing any of the three fields is re-read from preferences on every
        // call, which also discards unsaved in-memory changes.
        if (sAppCredentials == null)
            sAppCredentials = loadAppCredentials();
        else if ((sAppCredentials != null && StringUtil.isNullOrEmpty(sAppCredentials.accessToken)) ||
                StringUtil.isNullOrEmpty(sAppCredentials.refreshToken) ||
                StringUtil.isNullOrEmpty(sAppCredentials.serverUrl))
            sAppCredentials = loadAppCredentials();

        return sAppCredentials;
    }

    /**
     * Never returns null. A missing entry, empty JSON or a parse failure yields a fresh empty
     * instance, and failures are logged. Mode 0 is private mode.
     */
    private static AppCredentials loadAppCredentials() {
        try {
            ValroTixApplication valroTixApplication = ValroTixApplication.getInstance();

            SharedPreferences prefs = valroTixApplication.getSharedPreferences("SHARED_PREFERENCE_MAIN_" + ValroTixApplication.getInstance().getPackageName(), 0);
            String json = prefs.getString("userdata", "");
            if (StringUtil.isNotNullNorEmpty(json)) {
                return new Gson().fromJson(json, AppCredentials.class);
            }
        } catch (Exception e) {
            CLog.e(AppCredentials.class.toString(), e.getLocalizedMessage());
        }
        return new AppCredentials();
    }

    /**
     * Serializes every field, including derived ones such as environment, orgId and userId.
     * apply() writes asynchronously.
     */
    public void save() {
        String json = new Gson().toJson(this);
        SharedPreferences prefs = ValroTixApplication.getInstance().getSharedPreferences("SHARED_PREFERENCE_MAIN_" + ValroTixApplication.getInstance().getPackageName(), 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("userdata", json);
            editor.apply();
        }
    }

    public static void clear() {
        SharedPreferences prefs = ValroTixApplication.getInstance().getSharedPreferences("SHARED_PREFERENCE_MAIN_" + ValroTixApplication.getInstance().getPackageName(), 0);
        if (prefs != null) {
            prefs.edit().remove("userdata").apply();
        }
        // Clearing the cache makes the next getInstance read the now-missing entry and return an
        // empty instance.
        sAppCredentials = null;
    }

    /**
     * Exact negation of isValid. Both check the raw serverUrl field, not getServerUrl's fallback.
     */
    public static boolean isNotValid() {
        AppCredentials appCredentials = AppCredentials.getInstance();
        return StringUtil.isNullOrEmpty(appCredentials.accessToken)
                || StringUtil.isNullOrEmpty(appCredentials.refreshToken) || StringUtil.isNullOrEmpty(appCredentials.serverUrl);
    }

    public static boolean isValid() {

        AppCredentials appCredentials = AppCredentials.getInstance();
        return StringUtil.isNotNullNorEmpty(appCredentials.accessToken)
                && StringUtil.isNotNullNorEmpty(appCredentials.refreshToken) && StringUtil.isNotNullNorEmpty(appCredentials.serverUrl);
    }

    public void setComputedValues() {

        try {

            // Removes one trailing '/', so a URL ending "//" keeps one slash.
            if (StringUtil.isNotNullNorEmpty(serverUrl) && serverUrl.length() > 0)
                serverUrl = serverUrl.charAt(serverUrl.length() - 1) == '/'
                        ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;


            // Set Environment
            try {
                // The environment label comes from the host's first hyphen-separated segment. A
                // host starting "qa-" gives "(qa)", and a first segment of exactly "valrotix"
                // gives "". A URL without a host throws here and falls back to "".
                String[] segments = new URI(serverUrl).getHost().split("-");
                if (null != segments) {
                    environment = !segments[0].equals("valrotix") ? "(" + segments[0] + ")" : "";
                }
            } catch (Exception e) {
                environment = "";
                CLog.e(this, e.getLocalizedMessage(), e);
            }

            // Host
            String instanceBaseUrl = new URI(idUrl).getHost();
            String viaBaseUrl = new URI(instanceUrl).getHost();
            idUrl.replace(instanceBaseUrl, viaBaseUrl);

            // orgId, userId
            String[] segments = idUrl.split("/");
            userId = segments[segments.length - 1];
            orgId = segments[segments.length - 2];
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Runs setComputedValues first so orgId and userId are filled. The three empty-string
     * arguments are fixed, not read from stored fields.
     */
    public static UserAccount getUserAccount() {
        final AppCredentials appCredentials = AppCredentials.getInstance();
        // Setting Extra Values then...
        appCredentials.setComputedValues();
        return new UserAccount(appCredentials.accessToken, appCredentials.refreshToken, appCredentials.serverUrl, "", appCredentials.instanceUrl, appCredentials.orgId, appCredentials.userId, "", "", appCredentials.clientId, appCredentials.communityId, appCredentials.communityUrl);
    }
}
