package com.valrotix.activities;

import android.graphics.Bitmap;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrotix.R;

/**
 * Shows the page given in the "url" extra in a WebView under the app's toolbar. Links open in the
 * same WebView, and back walks its history before leaving.
 */
public class GenericWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generic_web_view;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mWebView = findViewById(R.id.webView1);
    }

    @Override
    public void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoading(false);
            }
        });

        // init runs again on every later resume; the page is loaded only the first time.
        if (mWebView.getUrl() == null && getIntent().getExtras() != null) {
            String url = getIntent().getStringExtra("url");
            if (url != null) {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
