/*
 * Runs a login in a WebView and turns the redirect into a stored session before handing off to
 * MainActivity. Each resume builds an OAuth authorize URL from the current login server and loads
 * it. A WebViewClient then inspects every navigation. When the redirect URI arrives, an error is
 * shown, or the returned parameters are saved as JSON in shared preferences and user info is
 * force-loaded; a UserInfo result saves credentials and opens MainActivity. Other URLs hand off to
 * the email app, the dialer or a browser, or restart this activity. ClearCookies is the shared
 * reset, used on pause, by menu items and after errors or handoffs. A hidden menu appears after
 * repeated rightward flings counted in static fields.
 */
package com.valrotix.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrotix.R;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Server;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.UriFragmentParser;
import com.valrotix.utils.Utils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on the four items of the hidden menu and routes them to server picking,
 * closing the menu, clearing cookies or reloading.
 */
public class LoginActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Panel holding the hidden menu items; each init hides it, and the fling gesture or the cancel
     * item toggles it.
     */
    private View mMenuView;
    /**
     * Copied from the current login server by init and ClearCookies(true), and written into the
     * saved JSON as server_url.
     */
    private String mServerUrl = "";
    private String mClientId = "";
    /**
     * Authorize URL reloaded by back handling and by ClearCookies(true); empty until init runs.
     */
    private String mLoginUrl = "";
    private WebView mWebView;
    /**
     * Return value of shouldOverrideUrlLoading: true keeps the WebView from loading the URL
     * itself. Each call starts by setting it from the redirect-URI test.
     */
    private boolean mIsDone;
    private GestureDetector mGestureDetector;
    private View mEnvSwitchCallView;
    /**
     * Static, so the swipe count and its timer window are shared by every instance of this
     * activity.
     */
    private static int sEsHiddenButtonClickCount;
    private static CountDownTimer sCountDownTimer;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getRootViewId() {
        return R.id.parentView;
    }

    @Override
    protected void referenceViews() {
        mMenuView = findViewById(R.id.menu);
        mWebView = (WebView) findViewById(R.id.webView1);
        // Shows an empty page until onResume calls init and loads the real login URL.
        mWebView.loadUrl("about:blank");

        mEnvSwitchCallView = findViewById(R.id.env_call_from_login);
        CustomGestureDetector swipeGestureListener = new CustomGestureDetector();
        mEnvSwitchCallView.setVisibility(View.VISIBLE);
        mGestureDetector = new GestureDetector(this, swipeGestureListener);
        // Whether the detector consumed the event becomes the touch result. Because onDown returns
        // true, the strip keeps receiving the rest of each gesture, so flings can be detected.
        mEnvSwitchCallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        findViewById(R.id.sf__menu_pick_server).setOnClickListener(this);
        findViewById(R.id.sf__menu_cancel).setOnClickListener(this);
        findViewById(R.id.sf__menu_clear_cookies).setOnClickListener(this);
        findViewById(R.id.sf__menu_reload).setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // init runs on every resume, so returning from ServerPickerActivity restarts the login
        // against the newly chosen server.
        init();
    }

    /**
     * Relies on mMenuView and mWebView having been set by referenceViews. Each call installs a
     * fresh WebViewClient, replacing the previous one.
     */
    private void init() {
        mMenuView.setVisibility(View.GONE);

        Server server = ServerPickerActivity.getCurrentLoginServer();
        mServerUrl = server.url;
        mClientId = server.remoteAccessConsumerKey;
        String redirectUri = "sfdc://success";

        mLoginUrl = mServerUrl
                + "//services/oauth2/authorize?display=touch&response_type=token&client_id="
                + mClientId + "&scope=api%20refresh_token&redirect_uri=" + redirectUri;

        // Create web settings
        WebSettings webSettings = mWebView.getSettings();
        // Login pages need JavaScript to run in the WebView.
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                mIsDone = (url.replace("///", "/").toLowerCase(Locale.US)
                        .startsWith((redirectUri).replace("///", "/").toLowerCase(Locale.US)));
                if (mIsDone) {
                    Uri uri = Uri.parse(url);
                    // error and error_description are the keys an OAuth authorization server uses
                    // to report a failed authorization.
                    Map<String, String> params = UriFragmentParser.parse(uri);
                    final String error = params.get("error");
                    final String errorDesc = params.get("error_description");

                    // The alert shows the description when present, otherwise the bare error code.
                    // Pressing OK clears cookies and reloads the login page.
                    if (error != null) {
                        Utils.showAlert(
                                new ContextThemeWrapper(mWebView.getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert),
                                "",
                                errorDesc != null ? errorDesc : error,
                                getString(R.string.ok).toUpperCase(), new GenericAlertDialogListener() {
                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog,
                                            int which) {
                                        ClearCookies(true);
                                    }
                                }
                        );
                    } else {
                        final JSONObject jsonObject;

                        try {
                            // Every returned parameter becomes a string property of the JSON,
                            // which then gains server_url, client_id and registered_push set to
                            // false.
                            jsonObject = new JSONObject(params);
                            jsonObject.put("server_url", mServerUrl);
                            jsonObject.put("client_id", mClientId);
                            jsonObject.put("registered_push", false);

                            final String userInfo = jsonObject.toString();
                            final String appPackageName = LoginActivity.this.getPackageName();
                            // The preference file name is the fixed prefix plus the package name,
                            // and the JSON goes under the userdata key.
                            final SharedPreferences preferences = LoginActivity.this
                                    .getSharedPreferences("SHARED_PREFERENCE_MAIN_" + appPackageName,
                                            Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("userdata", userInfo);
                            // commit writes synchronously, so the value is on disk before the
                            // user-info request below begins.
                            editor.commit();
                        } catch (final Exception e) {
                            // A failure here is only logged; the loading indicator and user-info
                            // request still follow.
                            CLog.e(this, e.getLocalizedMessage());
                        }

                        showLoading(true);

                        // The result arrives in onResponse. Only a UserInfo value moves on; any
                        // other value leaves the activity where it is.
                        DataLayer.getInstance()
                                .getUserInfo("", new DataOptions(LoginActivity.this, CacheOptions.FORCE_LOAD,
                                                new DataLayerHandler(LoginActivity.this) {
                                            @Override
                                            public void onResponse(Result result) {
                                                if (result.value instanceof UserInfo) {
                                                    AppCredentials appCredientials = AppCredentials
                                                            .getInstance();
                                                    // Only type and roles are copied into the
                                                    // AppCredentials singleton before it is saved.
                                                    appCredientials.type = ((UserInfo) result.value).type;
                                                    appCredientials.roles = ((UserInfo) result.value).roles;
                                                    appCredientials.save();

                                                    Intent intent = new Intent(LoginActivity.this,
                                                            MainActivity.class);
                                                    startActivity(intent);
                                                    // Clears cookies without reloading, so the WebView
                                                    // does not start a new login while this activity
                                                    // finishes.
                                                    ClearCookies(false);
                                                    finish();
                                                }
                                            }
                                        })
                                );
                    }
                }

                // Open email app on mail to support
                if (url.equals("mailto:support@company.example")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/html");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{url.replace("mailto:", "")});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    mWebView.getContext().startActivity(emailIntent);
                    // Marks the URL as handled so the WebView does not try to load the mailto URL.
                    mIsDone = true;
                }
                // Open phone app on call to support
                else if (url.equals("tel:5550100")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Dials the number from the string resource, not the digits in the tapped URL.
                    intent.setData(Uri.parse("tel:" + getString(R.string.contact_support_mobile_number)));
                    mWebView.getContext().startActivity(intent);
                    mIsDone = true;
                } else if (url.contains("DD_Reg_0_Create")) {
                    try {
                        ClearCookies(true);
                        // Open the page in Chrome
                        Intent chromeIntent = new Intent(Intent.ACTION_MAIN);
                        // Targets Chrome by explicit component; when Chrome is not installed,
                        // startActivity throws ActivityNotFoundException and the catch opens the
                        // URL with ACTION_VIEW instead.
                        chromeIntent
                                .setComponent(
                                        ComponentName.unflattenFromString(
                                                "com.android.chrome/com.android.chrome.Main"));
                        chromeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        chromeIntent.setData(Uri.parse(url));
                        mWebView.getContext().startActivity(chromeIntent);
                    } catch (ActivityNotFoundException e) {
                        // Fall back to any browser if Chrome is not available
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mWebView.getContext().startActivity(intent);
                    }
                    mIsDone = true;
                } else if (getLastPathSegment(url).matches("DD_RegDriver_[0-7]_.*")) {
                    Utils.showAlert(
                            new ContextThemeWrapper(mWebView.getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert),
                            "",
                            getString(R.string.you_will_be_redirected_to_browser_to_complete_registration_process),
                            getString(R.string.ok).toUpperCase(), new GenericAlertDialogListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog,
                                        int which) {
                                    // Runs only after the user taps OK, using the same
                                    // Chrome-then-any-browser handoff as the registration link
                                    // above.
                                    try {
                                        ClearCookies(true);
                                        Intent chromeIntent = new Intent(Intent.ACTION_MAIN);
                                        chromeIntent
                                                .setComponent(
                                                        ComponentName.unflattenFromString(
                                                                "com.android.chrome/com.android.chrome.Main"));
                                        chromeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        chromeIntent.setData(Uri.parse(url));
                                        mWebView.getContext().startActivity(chromeIntent);
                                    } catch (ActivityNotFoundException e) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(url));
                                        mWebView.getContext().startActivity(intent);
                                    }
                                    mIsDone = true;
                                }
                            }
                    );
                    // Set right away, so the WebView stays on the current page while the dialog is
                    // showing.
                    mIsDone = true;
                } else if (url.contains("DD_DriverLanding") || url.contains("DD_Dashboard")) {
                    // Resets the WebView to the login page, then relaunches this activity with
                    // CLEAR_TOP and SINGLE_TOP. If LoginActivity is already on top, the existing
                    // instance is reused instead of stacking a new one.
                    ClearCookies(true);
                    mIsDone = true;
                    Intent intent = new Intent(LoginActivity.this,
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // False for any URL not handled above, letting the WebView load it normally.
                return mIsDone;
            }

        });

        mWebView.loadUrl(mLoginUrl);
    }

    /**
     * Runs on every trip to the background, including when an external app is opened above. The
     * onResume that follows then builds and loads the login URL again.
     */
    @Override
    protected void onPause() {
        // Clear any login state
        ClearCookies(true);

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Custom back handling applies only when the WebView has history and the page is a
        // registration step (digit 0 to 9 here) or a URL containing terms or privacy. Any other
        // case finishes the activity.
        if (mWebView != null && mWebView.canGoBack() && (
                getLastPathSegment(mWebView.getUrl()).matches("DD_RegDriver_[0-9]_.*")
                        || mWebView.getUrl().contains("terms")
                        || mWebView.getUrl().contains("privacy")
        )) {
            // Registration steps also get cookies cleared and the activity relaunched on top, as
            // for the landing pages.
            if (getLastPathSegment(mWebView.getUrl()).matches("DD_RegDriver_[0-9]_.*")) {
                ClearCookies(true);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            mWebView.loadUrl(mLoginUrl);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Removes only session cookies, with no completion callback; persistent cookies remain.
     * clearCache(true) also deletes disk-cached files, and clearHistory empties the back list used
     * by onBackPressed.
     */
    public void ClearCookies(Boolean reloadApp) {
        CookieManager.getInstance().removeSessionCookies(null);
        mWebView.clearCache(true);
        mWebView.clearHistory(); // clear back history

        // Re-reads the current server so a server change takes effect, then rebuilds the URL in
        // the same format as init.
        if (reloadApp) {
            Server server = ServerPickerActivity.getCurrentLoginServer();
            mServerUrl = server.url;
            mClientId = server.remoteAccessConsumerKey;
            String redirectUri = "sfdc://success";

            mLoginUrl = mServerUrl
                    + "//services/oauth2/authorize?display=touch&response_type=token&client_id="
                    + mClientId + "&scope=api%20refresh_token&redirect_uri=" + redirectUri;

            mWebView.loadUrl(mLoginUrl);
        }
    }

    /**
     * The chosen server takes effect on return, when onResume runs init again.
     */
    public void onPickServerClick() {
        Intent i = new Intent(this, ServerPickerActivity.class);
        startActivity(i);
    }

    /**
     * Returns the text after the last '/', including any query or fragment. A URL with no '/'
     * gives the whole string, a trailing '/' gives "", and empty input or any exception also gives
     * "".
     */
    public String getLastPathSegment(String url) {
        String segment = "";
        try {
            if (StringUtil.isNotNullNorEmpty(url)) {
                segment = url.substring(url.lastIndexOf('/') + 1, url.length());
            }
        } catch (Exception e) {
        }
        return segment;
    }

    /**
     * Clear cookies leaves the WebView on its current page, while reload also rebuilds and loads
     * the login URL; ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sf__menu_pick_server:
                onPickServerClick();
                break;
            case R.id.sf__menu_cancel:
                mMenuView.setVisibility(View.GONE);
                break;
            case R.id.sf__menu_clear_cookies:
                ClearCookies(false);
                break;
            case R.id.sf__menu_reload:
                ClearCookies(true);
                break;
        }
    }

    /**
     * Only onDown and onFling do work: onDown claims the gesture so the detector keeps tracking
     * it, and onFling counts swipes.
     */
    class CustomGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
                float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        /**
         * Only flings ending right of where they began are counted. The first starts a 3-second
         * timer with count 1; the next flings raise it to 2, 3, then 4, and since 4 > 3 the menu
         * appears and the counter resets. If fewer than four arrive in time, onFinish zeroes the
         * count and drops the timer.
         */
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // Several left-to-right swipes within the timer window reveal the hidden menu
            if (motionEvent.getX() < motionEvent1.getX()) {
                sEsHiddenButtonClickCount++;
                if (sCountDownTimer == null) {
                    sCountDownTimer = new CountDownTimer(3000, 1000) {
                        // Ticks are ignored; only the end of the window matters.
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            sEsHiddenButtonClickCount = 0;
                            sCountDownTimer = null;
                        }
                    }.start();
                } else {
                    if (sEsHiddenButtonClickCount > 3) {
                        mMenuView.setVisibility(View.VISIBLE);
                        sEsHiddenButtonClickCount = 0;
                        sCountDownTimer = null;
                    }
                }
            }

            // Every fling, leftward ones included, is reported as consumed.
            return true;
        }
    }
}
