/*
 * Shows up to three tabs, each a container layout holding a label and an underline, and marks one
 * as selected by colouring its label and showing only its underline. setTypes sets how many tabs
 * are visible and what their labels say. A tap on a container, or a direct call to
 * setSelectedButton, updates every tab and then passes the index and label to the registered
 * listener. Colours are fixed resources, and no XML attributes are read.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.utils.CLog;

import java.util.ArrayList;

public class SegmentedButtonsNew extends LinearLayout implements View.OnClickListener {

    /**
     * The three arrays are parallel: the same position names one tab's label, underline and
     * container, and that position is the index reported to the listener.
     */
    private int[] mTxtIDs = {R.id.tabTxt1, R.id.tabTxt2, R.id.tabTxt3};
    private int[] mLineIDs = {R.id.tab1Line, R.id.tab2Line, R.id.tab3Line};
    private int[] mLayoutIDs = {R.id.tab1LinearLayout, R.id.tab2LinearLayout, R.id.tab3LinearLayout};

    public ArrayList<String> mTypes = new ArrayList<>();

    private SetSegmentedButtonClickListener mSetSegmentedButtonClickListener;


    public SegmentedButtonsNew(Context context) {
        super(context);
        init(context, null);
    }

    public SegmentedButtonsNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SegmentedButtonsNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SegmentedButtonsNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Clicks are wired to the containers, so a tap anywhere in a tab selects it.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_segmented_buttons_new, this);
        findViewById(mLayoutIDs[0]).setOnClickListener(this);
        findViewById(mLayoutIDs[1]).setOnClickListener(this);
        findViewById(mLayoutIDs[2]).setOnClickListener(this);
    }

    public void setListener(SetSegmentedButtonClickListener setSegmentedButtonClickListener) {
        mSetSegmentedButtonClickListener = setSegmentedButtonClickListener;
    }

    /**
     * Whole containers are hidden, so a hidden tab's underline goes with it. Sizes above 3 match
     * no case and change no views.
     */
    public void setTypes(ArrayList<String> types) {
        mTypes = types;
        switch (types.size()) {
            case 3:
                findViewById(mLayoutIDs[0]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[0])).setText(mTypes.get(0));
                findViewById(mLayoutIDs[1]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[1])).setText(mTypes.get(1));
                findViewById(mLayoutIDs[2]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[2])).setText(mTypes.get(2));
                break;
            case 2:
                findViewById(mLayoutIDs[0]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[0])).setText(mTypes.get(0));
                findViewById(mLayoutIDs[1]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[1])).setText(mTypes.get(1));
                findViewById(mLayoutIDs[2]).setVisibility(GONE);
                break;
            case 1:
                findViewById(mLayoutIDs[0]).setVisibility(VISIBLE);
                ((TextView) findViewById(mTxtIDs[0])).setText(mTypes.get(0));
                findViewById(mLayoutIDs[1]).setVisibility(GONE);
                findViewById(mLayoutIDs[2]).setVisibility(GONE);
                break;
            case 0:
                findViewById(mLayoutIDs[0]).setVisibility(GONE);
                findViewById(mLayoutIDs[1]).setVisibility(GONE);
                findViewById(mLayoutIDs[2]).setVisibility(GONE);
                break;
        }
    }

    /**
     * For selectedButton 2, the third label turns sky_blue2 and only its underline shows, while
     * the first two labels turn dark_gray_business with their lines gone; the listener then gets 2
     * and the third label's text. An index outside 0 to 2 hides all underlines, then the label
     * lookup throws and is only logged, so no callback is made.
     */
    public void setSelectedButton(int selectedButton) {
        try {
            for (int i = 0; i < mTxtIDs.length; i++) {
                ((TextView) findViewById(mTxtIDs[i])).setTextColor(ContextCompat.getColor(getContext(), i == selectedButton ? R.color.sky_blue2 : R.color.dark_gray_business));
               findViewById(mLineIDs[i]).setVisibility(i == selectedButton ? VISIBLE : GONE);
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
        // Only the three container ids map to an index; any other id leaves -1 and does nothing.
        int index = -1;
        switch (view.getId()) {
            case R.id.tab1LinearLayout:
                index = 0;
                break;
            case R.id.tab2LinearLayout:
                index = 1;
                break;
            case R.id.tab3LinearLayout:
                index = 2;
                break;
        }
        if (index != -1) {
            // setSelectedButton notifies the listener.
            setSelectedButton(index);
        }
    }

    /**
     * Called with the tab index and that tab's label text.
     */
    public interface SetSegmentedButtonClickListener {
        public void onButtonClick(int position, String type);
    }

}
