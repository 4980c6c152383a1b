/*
 * Lets the user pick how many units to transport from five buttons, highlighting the chosen one
 * and keeping that button's text. Next opens LocationSelectionActivity with the text as the
 * "noOfUnits" string extra. The Next button gets its click listener only inside setSelectedButton,
 * so it does nothing until a unit button has been tapped.
 */
package com.valrotix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.utils.CLog;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mNoOfUnitsTransportRelativeLayout;
    private ImageView mLogoImageView;
    private Button mNextButton;
    /**
     * Index order matches the 0–4 indexes that onClick passes to setSelectedButton.
     */
    private int[] mButtonIDs = {R.id.unit1Button, R.id.unit2Button, R.id.unit3Button, R.id.unit4Button, R.id.unit5Button};
    /**
     * The label of the chosen button as a string, not a number; it stays null until a button is
     * tapped.
     */
    private String mNoOfUnitsSelected;

    @Override
    protected void referenceViews() {
        mNoOfUnitsTransportRelativeLayout = (RelativeLayout) findViewById(R.id.noOfUnitsTransportLayout);
        mLogoImageView = (ImageView) findViewById(R.id.logoImageView);
        mNextButton = (Button) findViewById(R.id.nextButton);
        mNoOfUnitsTransportRelativeLayout.setVisibility(View.VISIBLE);
        mLogoImageView.setVisibility(View.VISIBLE);
        findViewById(mButtonIDs[0]).setOnClickListener(this);
        findViewById(mButtonIDs[1]).setOnClickListener(this);
        findViewById(mButtonIDs[2]).setOnClickListener(this);
        findViewById(mButtonIDs[3]).setOnClickListener(this);
        findViewById(mButtonIDs[4]).setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each unit case highlights its index and stores that button's label.
        switch (v.getId()) {
            case R.id.unit1Button:
                setSelectedButton(0);
                mNoOfUnitsSelected = ((Button) findViewById(mButtonIDs[0])).getText() + "";
                break;

            case R.id.unit2Button:
                setSelectedButton(1);
                mNoOfUnitsSelected = ((Button) findViewById(mButtonIDs[1])).getText() + "";
                break;

            case R.id.unit3Button:
                setSelectedButton(2);
                mNoOfUnitsSelected = ((Button) findViewById(mButtonIDs[2])).getText() + "";
                break;

            case R.id.unit4Button:
                setSelectedButton(3);
                mNoOfUnitsSelected = ((Button) findViewById(mButtonIDs[3])).getText() + "";
                break;

            case R.id.unit5Button:
                setSelectedButton(4);
                mNoOfUnitsSelected = ((Button) findViewById(mButtonIDs[4])).getText() + "";
                break;

            case R.id.nextButton:
                Intent intent = new Intent(this, LocationSelectionActivity.class);
                // Sent as a String extra, so the receiving screen reads it with getStringExtra.
                intent.putExtra("noOfUnits", mNoOfUnitsSelected);
                startActivity(intent);
                break;
        }
    }

    /**
     * Gives the selected button white text on sky blue and resets every other button to gray text
     * on the rounded gray border. Any exception is logged and the remaining buttons keep their old
     * look.
     */
    private void setSelectedButton(int selectedIndex) {
        try {
            for (int i = 0; i < mButtonIDs.length; i++) {
                ((Button) findViewById(mButtonIDs[i])).setTextColor(ContextCompat.getColor(this, i == selectedIndex ? R.color.white : R.color.dark_gray_business));
                findViewById(mButtonIDs[i]).setBackground(ContextCompat.getDrawable(this, i == selectedIndex ? R.color.sky_blue : R.drawable.rect_rounded_bottom_gray_border2));
                // This is the only place the Next button gets a listener.
                mNextButton.setOnClickListener(this);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }
}
