/*
 * Wraps an indeterminate progress bar in a full-screen holder, with a helper text at the bottom.
 * Its tint and background colour can come from XML attributes or from the setters. showLoading
 * toggles the bar, its holder and the inflated root together, and isLoading reports the state from
 * the bar's visibility alone.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;

import marujolla.ksk.kcompat.KCompatProgressBar;

public class FullScreenLoader extends RelativeLayout{
    private View mParentView;
    private KCompatProgressBar mKCompatProgressBar;

    private ColorStateList mLoaderBackgroundColor;
    private ColorStateList mLoaderTintColor;

    private TextView mHelperTextBottomTextView;
    private View mStarLoaderHolderView;

    public FullScreenLoader(Context context) {
        super(context);
        init(context, null);
    }

    public FullScreenLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullScreenLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // inflate with this view as root attaches the layout and returns the root itself, so
        // hiding mParentView hides the whole loader.
        mParentView = LayoutInflater.from(context).inflate(R.layout.full_screen_loader, this);
        mKCompatProgressBar = findViewById(R.id.loader);
        mStarLoaderHolderView = findViewById(R.id.star_loader_holder);
        mHelperTextBottomTextView = findViewById(R.id.star_loader_helper_text_bottom);
        if(attrs == null)
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FullScreenLoader);

        // styleable indices: 0 = loader background, 1 = loader tint
        if(a.hasValue(0)){
            mLoaderBackgroundColor = a.getColorStateList(0);
        }

        if(a.hasValue(1)){
            mLoaderTintColor = a.getColorStateList(1);
        }

        a.recycle();

        // Absent attributes leave both fields null, and the setters ignore null, so the layout's
        // own colours stay.
        setLoaderTint(mLoaderTintColor);
        setLoaderBackgroundColor(mLoaderBackgroundColor);
    }

    public void setLoaderTint(ColorStateList loaderTint){
        // Null is ignored rather than clearing the tint, so the previous tint stays.
        if(loaderTint == null)
            return;

        mLoaderTintColor = loaderTint;
        mKCompatProgressBar.setIndeterminateTintList(mLoaderTintColor);
    }

    public void setLoaderBackgroundColor(ColorStateList loaderBackgroundColor){
        if(loaderBackgroundColor == null)
            return;

        mLoaderBackgroundColor = loaderBackgroundColor;
        // Only the state list's default colour is used, because a plain background colour has no
        // states.
        mStarLoaderHolderView.setBackgroundColor((mLoaderBackgroundColor.getDefaultColor()));
    }

    public void showLoading(boolean showLoading){
        mKCompatProgressBar.setVisibility(showLoading ? VISIBLE : GONE);
        mStarLoaderHolderView.setVisibility(showLoading ? VISIBLE : GONE);
        mParentView.setVisibility(showLoading ? VISIBLE : GONE);
    }

    public boolean isLoading(){
        // True only while the progress bar itself is visible, which showLoading keeps in step with
        // the holder.
        return mKCompatProgressBar.getVisibility() == VISIBLE;
    }

    public void setHelperTextBottom(String helperTextBottom){
        // The helper text is made visible on every call, even when the text is empty or null.
        mHelperTextBottomTextView.setVisibility(VISIBLE);
        mHelperTextBottomTextView.setText(helperTextBottom);
    }
}
