/*
 * Hosts the server's password-reset web page in a WebView and intercepts its links. The
 * confirmation URL raises an alert whose OK button calls logout(). Mail and phone links are handed
 * to other apps, and every other link loads inside the same WebView. start() replaces the calling
 * screen, init() installs the client before loading the reset page, and the back key walks the
 * WebView history before closing the screen.
 */
package com.valrotix.activities.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;

public class ChangePasswordActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected String getScreenName() {
        return null;
    }

    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
        // The caller is finished, so leaving this screen does not return to it.
        context.finish();
    }

    @Override
    protected void referenceViews() {
        setTitle(R.string.edit);
        mWebView = (WebView) findViewById(R.id.webView1);
    }

    @Override
    public void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // The match is an exact, case-sensitive string comparison against serverUrl plus
                // the path, so a trailing slash or a query string falls through to the generic
                // load below.
                if (url.equals(AppCredentials.getInstance().serverUrl + "/forgotpasswordconfirm")) {
                    Utils.showAlert(ChangePasswordActivity.this, "", ChangePasswordActivity.this.getString(R.string.change_password_alert_msg),
                            ChangePasswordActivity.this.getString(com.valrotix.R.string.ok).toUpperCase(),
                            new GenericAlertDialogListener() {

                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    logout();
                                }
                            });

                    return true;
                } else if (url.equals("mailto:support@mail.example")) {


                    try {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("text/html");
                        // Stripping the scheme leaves the bare address, which is passed as a
                        // one-element recipient array.
                        email.putExtra(Intent.EXTRA_EMAIL, new String[] {url.replace("mailto:", "")});


                        email.putExtra(Intent.EXTRA_SUBJECT, "");
                        email.putExtra(Intent.EXTRA_TEXT, "");

                        // Any exception from startActivity, such as when no installed app handles
                        // ACTION_SEND, is caught below and only logged.
                        mWebView.getContext().startActivity(email);
                    } catch (Exception ex) {
                        CLog.e(this, ex.getLocalizedMessage(), ex);
                    }

                    return true;
                } else if (url.equals("tel:800EXAMPLE")) {
                    Utils.startCalling(ChangePasswordActivity.this, ChangePasswordActivity.this.getString(R.string.contact_support_mobile_number));


                    return true;
                }

                // Returning true after loadUrl keeps navigation inside this WebView instead of
                // handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // The page is loaded only after the client is set, so links on the first page are already
        // intercepted.
        mWebView.loadUrl(AppCredentials.getInstance().serverUrl + "/Forgotpassword");

    }

    @Override
    public void onBackPressed() {
        // Back first pops the WebView history, and the activity closes only when there is none
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.valrotix.R.layout.activity_change_password;
    }

    public void logout() {

    }
}
