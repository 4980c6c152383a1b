/*
 * Shows a row of up to three text segments from an inflated layout and marks one as selected by
 * swapping text colour and background. Colours are stored as resource IDs, read from XML in init
 * or replaced by the setters, and applied only when setSelectedButton runs. setTypes sets how many
 * segments show and what their labels say. A tap, or a direct call to setSelectedButton, recolours
 * every segment and then reports the index and label to the listener. Divider, layout background
 * and height calls act on the inner layout rather than on this view.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;

import java.util.ArrayList;

public class SegmentedButtons extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * Inner row from the inflated layout that holds the segments; dividers, layout background and
     * height are applied to it.
     */
    private LinearLayout mSegmentedButtonLinearLayout;

    /**
     * These four hold colour resource IDs, not colour values; setSelectedButton resolves the text
     * colours with ContextCompat.getColor and sets each segment background from the IDs.
     */
    private int mBackgroundColor;
    private int mColor;
    private int mSelectedColor;
    private int mSelectedBackgroundColor;

    /**
     * Array position is the segment index used by setTypes, setSelectedButton and the listener, so
     * its order must match the id-to-index mapping in onClick.
     */
    private int[] mTxtIDs = {R.id.tabTxt1, R.id.tabTxt2, R.id.tabTxt3};

    public ArrayList<String> mTypes = new ArrayList<>();

    private SetSegmentedButtonClickListener mSetSegmentedButtonClickListener;


    public SegmentedButtons(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SegmentedButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SegmentedButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SegmentedButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_segmented_buttons, this);
        mSegmentedButtonLinearLayout = (LinearLayout) findViewById(R.id.segmentedButtonLinearLayout);
        // Indices 0 to 3 are positions in the SegmentedButtons styleable; an attribute that is not
        // set falls back to the colour resource given as the default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedButtons, defStyleAttr, defStyleRes);
        mBackgroundColor = a.getResourceId(0, R.color.white);
        mSelectedBackgroundColor = a.getResourceId(1, R.color.that_teal);
        mSelectedColor = a.getResourceId(2, R.color.white);
        mColor = a.getResourceId(3, R.color.that_teal);
        findViewById(mTxtIDs[0]).setOnClickListener(this);
        findViewById(mTxtIDs[1]).setOnClickListener(this);
        findViewById(mTxtIDs[2]).setOnClickListener(this);
        a.recycle();

        // These calls only store the values just read; no segment is recoloured until
        // setSelectedButton runs.
        setBackgroundResource(mBackgroundColor);
        setSelectedBackgroundResource(mSelectedBackgroundColor);
        setColorResource(mColor);
        setSelectedColorResource(mSelectedColor);
    }

    public void setListener(SetSegmentedButtonClickListener setSegmentedButtonClickListener) {
        mSetSegmentedButtonClickListener = setSegmentedButtonClickListener;
    }

    /**
     * Only sizes 0 to 3 match a case; a longer list leaves visibility and labels unchanged. With
     * two types, the first two labels are set and the third segment is hidden.
     */
    public void setTypes(ArrayList<String> types) {
        mTypes = types;
        switch (types.size()) {
            case 3:
                findViewById(mTxtIDs[0]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[0])).setText(mTypes.get(0));
                findViewById(mTxtIDs[1]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[1])).setText(mTypes.get(1));
                findViewById(mTxtIDs[2]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[2])).setText(mTypes.get(2));
                break;
            case 2:
                findViewById(mTxtIDs[0]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[0])).setText(mTypes.get(0));
                findViewById(mTxtIDs[1]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[1])).setText(mTypes.get(1));
                findViewById(mTxtIDs[2]).setVisibility(GONE);
                break;
            case 1:
                findViewById(mTxtIDs[0]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[0])).setText(mTypes.get(0));
                findViewById(mTxtIDs[1]).setVisibility(GONE);
                findViewById(mTxtIDs[2]).setVisibility(GONE);
                break;
            case 0:
                findViewById(mTxtIDs[0]).setVisibility(GONE);
                findViewById(mTxtIDs[1]).setVisibility(GONE);
                findViewById(mTxtIDs[2]).setVisibility(GONE);
                break;
        }
    }

    /**
     * Recolours all three segments and then notifies the listener, so a direct call fires the
     * callback too. For selectedButton 1, segments 0 and 2 get mColor text on mBackgroundColor,
     * segment 1 gets mSelectedColor on mSelectedBackgroundColor, and the listener receives 1 and
     * the second label's text. An index outside 0 to 2 leaves every segment unselected, then the
     * label lookup throws; the catch logs it and no callback is made.
     */
    public void setSelectedButton(int selectedButton) {
        try {
            for (int i = 0; i < mTxtIDs.length; i++) {
                ((TextView) findViewById(mTxtIDs[i])).setTextColor(ContextCompat.getColor(getContext(), i == selectedButton ? mSelectedColor : mColor));
                findViewById(mTxtIDs[i]).setBackgroundResource(i == selectedButton ? mSelectedBackgroundColor : mBackgroundColor);
            }
        if (mSetSegmentedButtonClickListener != null) {
            mSetSegmentedButtonClickListener.onButtonClick(selectedButton, ((TextView) findViewById(mTxtIDs[selectedButton])).getText().toString());
        }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(),e);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view id leaves -1, so that click is ignored.
        int index = -1;
        switch (view.getId()) {
            case R.id.tabTxt1:
                index = 0;
                break;
            case R.id.tabTxt2:
                index = 1;
                break;
            case R.id.tabTxt3:
                index = 2;
                break;
        }
        if (index != -1) {
            // setSelectedButton notifies the listener.
            setSelectedButton(index);
        }
    }

    /**
     * Overrides the View method to store only the unselected-segment background resource used by
     * setSelectedButton; this view's own background is not changed here.
     */
    @Override
    public void setBackgroundResource(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setColorResource(int color) {
        mColor = color;
    }

    public void setSelectedBackgroundResource(int selectedBackgroundColor) {
        mSelectedBackgroundColor = selectedBackgroundColor;
    }

    public void setSelectedColorResource(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setDividerDrawable(int resourceID) {
        mSegmentedButtonLinearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, resourceID));
    }

    @Override
    public void setShowDividers(int dividerInt) {
        mSegmentedButtonLinearLayout.setShowDividers(dividerInt);
    }

    public void setLayoutBackground(int backgroundResource) {
        mSegmentedButtonLinearLayout.setBackgroundResource(backgroundResource);
    }

    public void setLayoutHeight(int heightInDP) {
        // The height is converted from dp with Utils.dpToPx and written into the existing layout
        // params; requestLayout is needed because editing the params field alone does not trigger
        // a new layout.
        mSegmentedButtonLinearLayout.getLayoutParams().height = Utils.dpToPx(heightInDP);
        mSegmentedButtonLinearLayout.requestLayout();
    }

    public interface SetSegmentedButtonClickListener {
        public void onButtonClick(int position, String type);
    }

}
