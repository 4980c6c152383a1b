package com.valrotix.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

/**
 * Button built from a layout with a stroked background, a text label and one optional image on the
 * left or the right. Every state color comes from one color resource and the background-color
 * flag.
 */
public class CustomButton extends RelativeLayout {

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private boolean mIsLeftImage;
    private boolean mIsViewEnable;
    private RelativeLayout mRelativeLayout;
    private Button mButton;
    private boolean mIsBackgroundColor;
    private Drawable mImageViewDrawable;
    private int mCornerRadius;
    private String mText;
    private Context mContext;
    private int mColorResourceId;
    private int mStrokeWidth;

    /**
     * Constructor used when creating the view from code.
     *
     * @param context
     */
    public CustomButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    /**
     * Constructor. Constructor that is called when inflating a view from XML. This is called when a
     * view is being constructed from an XML file, supplying attributes that were specified in the
     * XML file. This version uses a default style of 0, so the only attribute values applied are
     * those in the Context's Theme and the given AttributeSet.
     *
     * @param context
     * @param attrs
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    /**
     * Constructor. Perform inflation from XML and apply a class-specific base style from a theme
     * attribute. This constructor of View allows subclasses to use their own base style when they
     * are inflating.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructor that allows for specifying an inflation layout. This constructor allows
     * subclasses to use their own base style when they are inflating. Perform inflation from XML
     * and apply a class-specific base style from a theme attribute or style resource. This
     * constructor of View allows subclasses to use their own base style when they are inflating.
     * <p>
     *
     * @param context      The Context the view is running in, through which it can access the
     *                     current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @param defStyleRes  A resource identifier of a style resource that supplies default values
     *                     for the view, used only if defStyleAttr is 0 or can not be found in the
     *                     theme. Can be 0 to not look for defaults.
     */
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the layout and applies the styled attributes.
     *
     * @param context      The Context the view is running in, through which it can access the
     *                     current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @param defStyleRes  A resource identifier of a style resource that supplies default values
     *                     for the view, used only if defStyleAttr is 0 or can not be found in the
     *                     theme. Can be 0 to not look for defaults.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_custom_button, this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        mLeftImageView = (ImageView) findViewById(R.id.leftImageView);
        mRightImageView = (ImageView) findViewById(R.id.rightImageView);
        mButton = (Button) findViewById(R.id.button);

        // Without attributes nothing is read or styled here. Fields keep their defaults, except the
        // color id, which takes the same black default as the attribute, until a setter runs.
        if (attrs == null) {
            mColorResourceId = R.color.black;
            return;
        }

        // The indices passed to the getters below are positions in R.styleable.CustomButton, so
        // they must change if that attribute list is reordered.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomButton, defStyleAttr, defStyleRes);
        mColorResourceId = arr.getResourceId(3, R.color.black);
        // Only the value 2 puts the image on the right. Any other value, or no value, keeps it on
        // the left.
        mIsLeftImage = (arr.getInteger(11, 1) != 2);
        mButton.setAllCaps(arr.getBoolean(2, true));

        if (arr.hasValue(9)) {
            mText = arr.getString(9);
        }

        if (arr.hasValue(10)) {
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it a second time.
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimension(10, 15f));
        }

        if (arr.hasValue(5)) {
            mImageViewDrawable = arr.getDrawable(5);
        }

        mIsViewEnable = arr.getBoolean(0, true);
        // The 25 dp default is converted here because a default given to getDimensionPixelSize is
        // used as raw pixels.
        int imageWidth = arr.getDimensionPixelSize(7, Utils.dpToPx(25));
        int imageHeight = arr.getDimensionPixelSize(6, Utils.dpToPx(25));
        mLeftImageView.setMinimumWidth(imageWidth);
        mLeftImageView.setMinimumHeight(imageHeight);
        mRightImageView.setMinimumWidth(imageWidth);
        mRightImageView.setMinimumHeight(imageHeight);
        mCornerRadius = arr.getDimensionPixelSize(4, 0);
        mIsBackgroundColor = arr.getBoolean(1, false);
        // This default is 2 raw pixels, not dp.
        mStrokeWidth = arr.getDimensionPixelSize(8, 2);
        // All values are copied out above, and the array must not be read after recycling.
        arr.recycle();
        // Each of these setters re-runs setColor, so the last call sees every field read above.
        setViewEnable(mIsViewEnable);
        setBackgroundColor(mIsBackgroundColor);
        setImage(mImageViewDrawable);
        setText(mText);
        setColor(mColorResourceId);
    }

    /**
     * sets the image to show on the custom button
     *
     * @param imageViewResourceId
     */
    public void setImage(@DrawableRes int imageViewResourceId) {
        // Resource id 0 means no image, which hides both image views.
        if (imageViewResourceId != 0) {
            mImageViewDrawable = ContextCompat.getDrawable(mContext, imageViewResourceId);
        } else {
            mImageViewDrawable = null;
        }
        setImage(mImageViewDrawable);
    }

    /**
     * sets the image to show on the custom button
     *
     * @param imageViewDrawable image to show on the button
     */
    private void setImage(Drawable imageViewDrawable) {
        // Only the image view on the configured side is shown, and the other is always hidden. A
        // null drawable hides both.
        mImageViewDrawable = imageViewDrawable;
        if (mImageViewDrawable == null) {
            mLeftImageView.setVisibility(View.GONE);
            mRightImageView.setVisibility(View.GONE);
        } else {
            if (mIsLeftImage) {
                mLeftImageView.setVisibility(View.VISIBLE);
                mRightImageView.setVisibility(View.GONE);
                mLeftImageView.setImageDrawable(mImageViewDrawable);
            } else {
                mLeftImageView.setVisibility(View.GONE);
                mRightImageView.setVisibility(View.VISIBLE);
                mRightImageView.setImageDrawable(mImageViewDrawable);
            }
        }
        // Tint is reapplied after the drawable changes because setColor only tints a view that
        // holds a drawable.
        setColor();
    }

    /**
     * gets the button text
     *
     * @return button text
     */
    public String getText() {
        return mText;
    }

    /**
     * sets the button text
     *
     * @param text button text
     */
    public void setText(String text) {
        mText = text;

        // Null or empty text returns early, leaving the label already on the button unchanged.
        if (StringUtil.isNullOrEmpty(text)) return;

        mButton.setText(mText);
        setColor();
    }

    /**
     * sets whether the view is enable or disable
     *
     * @param viewEnable true to enable the view, false to disable it
     */
    public void setViewEnable(boolean viewEnable) {
        mIsViewEnable = viewEnable;
        setEnabled(mIsViewEnable);
        mLeftImageView.setEnabled(mIsViewEnable);
        mRightImageView.setEnabled(mIsViewEnable);
        mButton.setEnabled(mIsViewEnable);
        mRelativeLayout.setEnabled(mIsViewEnable);
        setColor();
    }

    /**
     * sets the button color depending on if its enable or disable
     */
    private void setColor() {
        // Order matters because ColorStateList picks the first matching state. Pressed wins over
        // disabled, and the empty set catches everything else.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{} // normal
        };

        // Foreground colors for text, image tint and stroke. Normal is the button color on a white
        // fill, or white on a colored fill. Pressed swaps the two, and disabled is gray.
        int[] colors = new int[]{
                ContextCompat.getColor(mContext, !mIsBackgroundColor ? R.color.white : mColorResourceId),
                ContextCompat.getColor(mContext, R.color.gray),
                ContextCompat.getColor(mContext, mIsBackgroundColor ? R.color.white : mColorResourceId)
        };

        // Fill colors. Normal is the button color when mIsBackgroundColor is set, otherwise white.
        // Pressed is the opposite, and disabled is white.
        int[] colors2 = new int[]{
                ContextCompat.getColor(mContext, mIsBackgroundColor ? R.color.white : mColorResourceId),
                ContextCompat.getColor(mContext, R.color.white),
                ContextCompat.getColor(mContext, mIsBackgroundColor ? mColorResourceId : R.color.white)
        };

        ColorStateList colorStates = new ColorStateList(states, colors);
        ColorStateList colorStates2 = new ColorStateList(states, colors2);
        // Only the image on the configured side is tinted, and only if it holds a drawable.
        if (mIsLeftImage) {
            if (mLeftImageView.getDrawable() != null) {
                mLeftImageView.setImageTintList(colorStates);
            }
        } else {
            if (mRightImageView.getDrawable() != null) {
                mRightImageView.setImageTintList(colorStates);
            }
        }

        mButton.setTextColor(colorStates);
        // The same GradientDrawable serves every state. Per-state colors come from its fill and
        // stroke color lists.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(colorStates2);
        gradientDrawable.setStroke(mStrokeWidth, colorStates);
        // A radius of 0 keeps square corners.
        if (mCornerRadius != 0) {
            gradientDrawable.setCornerRadius(mCornerRadius);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, gradientDrawable);
        stateListDrawable.addState(new int[]{}, gradientDrawable);
        mRelativeLayout.setBackground(stateListDrawable);
    }

    /**
     * sets the button color
     *
     * @param colorResourceID button color
     */
    public void setColor(@ColorRes int colorResourceID) {
        mColorResourceId = colorResourceID;
        setColor();
    }

    /**
     * sets the background color to be the button color or white
     *
     * @param isBackgroundColor true for background to be button color, false for background to be
     *                          white
     */
    public void setBackgroundColor(boolean isBackgroundColor) {
        mIsBackgroundColor = isBackgroundColor;
        setColor();
    }

    /**
     * sets the border width
     *
     * @param strokeWidth in dp
     */
    public void setStrokeWidthInDp(int strokeWidth) {
        if (mContext != null) {
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getResources().getValue(strokeWidth, typedValue, true);
                mStrokeWidth = mContext.getResources().getDimensionPixelSize(strokeWidth);
            } catch (Exception e2) {
                mStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, mContext.getResources().getDisplayMetrics());
            }
            setColor();
        }
    }

    /**
     * sets the border width
     *
     * @param strokeWidth in pixels
     */
    public void setStrokeWidthInPixels(int strokeWidth) {
        if (mContext != null) {
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getResources().getValue(strokeWidth, typedValue, true);
                mStrokeWidth = mContext.getResources().getDimensionPixelSize(strokeWidth);
            } catch (Exception e2) {
                mStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, strokeWidth, getResources().getDisplayMetrics());

            } finally {
                mStrokeWidth = strokeWidth;
            }
            setColor();
        }
    }

    /**
     * sets the border width
     *
     * @param resId dimension resource id
     */
    public void setStrokeWidth(@DimenRes int resId) {
        // The dimension resource is resolved to whole pixels before being stored.
        mStrokeWidth = mContext.getResources().getDimensionPixelSize(resId);
        setColor();
    }
}
