/*
 * Wraps an app bar and toolbar inflated from a layout, and gives callers a small API to show a
 * logo or a title, hide the bar, and insert their own views. The constructor inflates first and
 * then caches the child views in initViews, so every other method relies on both steps having run.
 * Caller views go into one placeholder LinearLayout inside the toolbar. The add methods append to
 * it, and removeCustomViews empties it and restores its wrap-content size. Only the XML-inflation
 * constructor exists.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrotix.R;
import com.google.android.material.appbar.AppBarLayout;

public class CustomToolbar extends AppBarLayout {

    private Toolbar mToolBar;
    private LinearLayout mCustomViewPlaceHolderLinearLayout;
    private TextView mTitleTextView;
    private ImageView mLogoImageView;
    /**
     * This is the view found by the app_bar_layout id in the inflated layout. hideAppbar and
     * showAppbar change its visibility.
     */
    private AppBarLayout mAppBarLayout;
    private boolean mHasBlueTheme = false;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar, this);
        initViews();
    }

    private void initViews() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mCustomViewPlaceHolderLinearLayout = (LinearLayout) findViewById(R.id.toolbar_custom_layout);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mLogoImageView = (ImageView) findViewById(R.id.customToolbarImageView);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
    }

    public void hideAppbar() {
        mAppBarLayout.setVisibility(View.GONE);
    }

    public void showAppbar() {
        mAppBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The logo and the title text are shown one at a time. Each of these two methods makes one
     * visible and the other gone.
     */
    public void hideLogo() {
        mLogoImageView.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void showLogo() {
        mLogoImageView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.GONE);
    }

    /**
     * The child keeps whatever layout params it already has and is appended after any earlier
     * custom views.
     */
    public void addCustomView(View child) {
        mCustomViewPlaceHolderLinearLayout.addView(child);
    }

    public void addCustomViewWithFullWidth(View child) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The placeholder itself is widened to match the toolbar. That width stays for all later
        // adds until removeCustomViews resets it.
        mCustomViewPlaceHolderLinearLayout.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        child.setLayoutParams(layoutParams);
        mCustomViewPlaceHolderLinearLayout.addView(child);
    }

    public void addCustomViewWithMargins(View child, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are passed straight to setMargins, so they are in pixels.
        layoutParams.setMargins(left, top, right, bottom);
        child.setLayoutParams(layoutParams);
        mCustomViewPlaceHolderLinearLayout.addView(child);
    }

    public void removeCustomViews() {
        // This undoes the full-width params that addCustomViewWithFullWidth may have set, before
        // the children are removed.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCustomViewPlaceHolderLinearLayout.setLayoutParams(layoutParams);
        mCustomViewPlaceHolderLinearLayout.removeAllViews();
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

    public String getTitleText() {
        // Concatenating with an empty string turns the TextView's CharSequence, which may be
        // styled, into a plain String.
        return "" + mTitleTextView.getText();
    }
}
