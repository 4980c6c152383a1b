/*
 * A dialog that lets the user pick one string from an array with a NumberPicker whose positions 0
 * to n-1 display the entries. The picker exists only after onCreate, so setData and
 * setSelectedPosition must come after show(). Errors from either are logged and swallowed. Select
 * reports the chosen string and its index to the listener, and both buttons dismiss the dialog.
 */
package com.valrotix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.valrotix.R;
import com.valrotix.utils.CLog;

public class GenericStringPicker extends Dialog implements View.OnClickListener{
    public interface OnStringSelectedListener{
        void OnStringSelected(String value, int position);
    }
    /**
     * Starts empty, so the bounds check in onClick rejects a selection made before any data is
     * set.
     */
    private String [] mData = new String[0];
    private NumberPicker mGenericNumberPicker;

    private OnStringSelectedListener mOnStringSelectedListener;

    public void setOnStringSelectedListener(OnStringSelectedListener onStringSelectedListener) {
        mOnStringSelectedListener = onStringSelectedListener;
    }

    public GenericStringPicker(Context context) {
        super(context);
    }

    public GenericStringPicker(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GenericStringPicker(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic_string_picker);

        mGenericNumberPicker = findViewById(R.id.genericNumberPicker);
        // Blocking descendant focus keeps the picker's inner text field from taking input, so the
        // wheel can only be scrolled.
        mGenericNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mGenericNumberPicker.setMinValue(0);
        // With wrapping off, scrolling stops at the first and last entries.
        mGenericNumberPicker.setWrapSelectorWheel(false);

        findViewById(R.id.select).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setData(String[] data){
        try {
            mData = data;
            // For an empty array the maximum becomes -1, which NumberPicker rejects with an
            // exception that is logged; mData is already empty by then, so Select reports nothing.
            mGenericNumberPicker.setMaxValue(mData.length - 1);
            mGenericNumberPicker.setDisplayedValues(mData);
            mGenericNumberPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return mData[i];
                }
            });

        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    public void setSelectedPosition(int position){
        try {
            mGenericNumberPicker.setValue(position);
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.select) {
            // The index check keeps a picker value beyond the current array from reaching the
            // listener.
            if(mOnStringSelectedListener != null && mGenericNumberPicker.getValue() < mData.length){
                mOnStringSelectedListener.OnStringSelected(mData[mGenericNumberPicker.getValue()], mGenericNumberPicker.getValue());
            }
            dismiss();
        }
    }
}
