/*
 * Builds one settings row from an inflated layout with a label, an arrow and a shadow view. The
 * label's font and colour depend on whether the current credentials list a Driver role. The label
 * text and the arrow and shadow visibility come from XML attributes when present, and showArrow,
 * showShadow and setText change them later.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CollectionsUtil;

public class SettingsItemView extends RelativeLayout {
	
	private View mShadowView;
	private ImageView mArrowImageView;
	private TextView mTextView;
	private boolean mIsShadowVisible = true;
	private boolean mIsArrowVisible = true;
	private Typeface mRobotoLight;
	private Typeface mMuliRegular;

	public SettingsItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.widget_settings_item_view, this);
		mTextView = (TextView) findViewById(R.id.textView);
		mArrowImageView = (ImageView) findViewById(R.id.arrowImageView);
		mShadowView = (View) findViewById(R.id.shadowView);

		// Both fonts are loaded from assets on every construction, before the role check picks
		// one.
		mRobotoLight = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_light.ttf");
		mMuliRegular = Typeface.createFromAsset(getResources().getAssets(), "fonts/Muli-Regular.ttf");

		// With a non-empty role list containing Driver, the label uses Muli Regular and the text
		// colour; otherwise, including a null or empty list, it uses Roboto Light and
		// text_business.
		mTextView.setTypeface(CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Driver") ? mMuliRegular : mRobotoLight);
		mTextView.setTextColor(CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Driver") ? getResources().getColor(R.color.text) : getResources().getColor(R.color.text_business));

		// Views built in code stop here, so the arrow and shadow keep the visibility set in the
		// inflated layout.
		if(attrs == null) {
			return;
		}
		// Load relative styles.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
		mTextView.setText(typedArray.getText(0));
		// Indices are positions in the SettingsItemView styleable; an unset flag keeps its default
		// of true, so both views are shown.
		if (typedArray.hasValue(2)) {
			mIsShadowVisible = typedArray.getBoolean(2, true);
		}

		if (typedArray.hasValue(1)) {
			mIsArrowVisible = typedArray.getBoolean(1, true);
		}

		typedArray.recycle();

		showArrow(mIsArrowVisible);
		showShadow(mIsShadowVisible);
	}
	
	public void showShadow(boolean show) {
		this.mIsShadowVisible = show;
		mShadowView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void showArrow(boolean show) {
		this.mIsArrowVisible = show;
		mArrowImageView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void setText(String text) {
		mTextView.setText(text);
	}
}
