package com.valrotix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.valrotix.R;

/**
 * A {@link AppCompatEditText} whose editing can be enabled or disabled,
 * either from the layout attributes or at runtime.
 */
public class KCompatEditText extends AppCompatEditText {

    /**
     * Editing is on unless the layout attribute or a later call turns it off.
     */
    private boolean mIsInEditMode = true;



    public KCompatEditText(Context context) {
        super(context);
        init(context, null);
    }

    public KCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    private void init(Context context, AttributeSet attrs) {
        if (attrs != null){
            // Load relative styles.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KCompatEditText);

            // Editing flag from the layout, enabled by default.
            if (typedArray.hasValue(0)) {
                // Index 0 is the only attribute read from the KCompatEditText styleable.
                mIsInEditMode = typedArray.getBoolean(0, true);
            }

            typedArray.recycle();
        }

        // Disabling/Enabling widget editing.
        isInEditMode(mIsInEditMode);
    }

    /**
     * Turns clicking, focus and touch focus on or off together, so a disabled field can't take
     * focus or start editing.
     */
    public void isInEditMode(boolean isInEditMode) {
        this.mIsInEditMode = isInEditMode;
        setClickable(isInEditMode);
        setFocusable(isInEditMode);
        setFocusableInTouchMode(isInEditMode);
    }

    /**
     * This keeps the framework's meaning of isInEditMode; the editing flag set above is kept separately.
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
