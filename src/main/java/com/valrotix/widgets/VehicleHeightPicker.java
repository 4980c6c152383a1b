/*
 * A title-less dialog with two number pickers for a vehicle height that callers pass and receive
 * in whole inches. The unit the pickers show depends on the length of the shared static feet
 * array: twenty entries means feet and inches, and any other length means meters and tenths.
 * onCreate reloads both static arrays from resources and creates the pickers, so setHeight only
 * takes effect after the dialog has been created. Select converts the picked values back to inches
 * for the listener before dismissing.
 */
package com.valrotix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrotix.R;
import com.valrotix.utils.CLog;

public class VehicleHeightPicker extends Dialog implements View.OnClickListener {

    private NumberPicker mFeetNumberPicker, mInchesNumberPicker;
    private OnVehicleHeightSelectedListener mOnVehicleHeightSelectedListener;
    /**
     * Static default labels; onCreate replaces them, and because they are static every instance
     * sees the arrays loaded last.
     */
    private static String[] sFeetData = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    private static String[] sInchesData = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    public VehicleHeightPicker(@NonNull Context context) {
        super(context);
    }

    public VehicleHeightPicker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VehicleHeightPicker(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vehicle_height_picker);


        if (getContext() != null) {
            sFeetData = getContext().getResources().getStringArray(R.array.feet);
            sInchesData = getContext().getResources().getStringArray(R.array.inches);
        }

        mFeetNumberPicker = findViewById(R.id.feetNumberPicker);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values are
        // picked by scrolling rather than typed.
        mFeetNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Picker values are indexes into the label arrays, so feet index 0 shows the first label.
        mFeetNumberPicker.setMinValue(0);
        mFeetNumberPicker.setMaxValue(sFeetData.length-1);
        mFeetNumberPicker.setDisplayedValues(sFeetData);

        mInchesNumberPicker = findViewById(R.id.inchesNumberPicker);
        mInchesNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mInchesNumberPicker.setDisplayedValues(sInchesData);
        mInchesNumberPicker.setMinValue(0);
        mInchesNumberPicker.setMaxValue(sInchesData.length-1);

        findViewById(R.id.select).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setHeightListener(OnVehicleHeightSelectedListener onVehicleHeightSelectedListener){

        mOnVehicleHeightSelectedListener = onVehicleHeightSelectedListener;
    }

    /**
     * Takes a height in whole inches; -1 means no value and leaves the pickers as they are. Any
     * exception, such as the pickers still being null before onCreate, is caught and logged.
     */
    public void setHeight(int height){

        if (height != -1) {

            try {

                if(sFeetData.length == 20) {

                    //Feet and inches
                    int inches = height % 12;
                    // For 70 inches: inches is 10 and feet is 5, so the feet picker gets index 4
                    // and the inches picker index 10.
                    int feet = height / 12;
                    mFeetNumberPicker.setValue(feet - 1);
                    mInchesNumberPicker.setValue(inches);

                } else {

                    //Metric pickers: height in inches is converted to centimeters, then shown as meters and tenths
                    height = (int) Math.round(height * 2.54);
                    // For example, 71 inches becomes round(180.34) = 180 cm, leaving a remainder
                    // of 80.
                    int inches = height % 100;

                    // A remainder of 91 to 99 is added to height, which always pushes the hundreds
                    // up by one, and the tenths reset to 0; 191 cm becomes 282, read below as 2
                    // and 0.
                    if(inches > 90){
                        height += inches;
                        inches = 0;
                    }

                    int feet = height / 100;

                    // The remainder is rounded to tenths: 80 gives 8, so 180 cm shows as index 0
                    // on the first picker and 8 on the second.
                    inches = (int)Math.round(inches/10.0);

                    mFeetNumberPicker.setValue(feet - 1);
                    mInchesNumberPicker.setValue(inches);
                }

            } catch (Exception e) {
                CLog.e(VehicleHeightPicker.this, e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.select:

                if (mOnVehicleHeightSelectedListener != null) {

                    int feet;
                    int inches;
                    int height;

                    //Feet and inches
                    if(sFeetData.length == 20){

                        inches = mInchesNumberPicker.getValue();
                        feet = mFeetNumberPicker.getValue()+1;
                        // Indexes 4 and 10 give feet 5, inches 10 and height 70.
                        height = inches + (feet * 12);

                    } else {

                        // The second picker counts tenths of a meter, sent as centimeters, and the
                        // total is converted back to rounded inches: indexes 0 and 8 give 1, 80
                        // and round(180 / 2.54) = 71.
                        inches = mInchesNumberPicker.getValue()*10;
                        feet = mFeetNumberPicker.getValue()+1;
                        height = (int) Math.round((((feet*100))+inches) / 2.54);
                    }

                    // In the metric case feet and inches carry meters and centimeters; only height
                    // is in inches in both branches.
                    mOnVehicleHeightSelectedListener.OnVehicleHeightSelected(feet, inches, height);
                }

                // The dialog closes on Select even when no listener is set.
                dismiss();

                break;

            case R.id.cancel:

                dismiss();

                break;
        }
    }

    public interface OnVehicleHeightSelectedListener {
        void OnVehicleHeightSelected(int feet, int inches, int height);
    }
}
