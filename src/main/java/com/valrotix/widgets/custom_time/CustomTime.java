/*
 * A compound time picker that shows a zero-padded hour and minute beside left and right arrows,
 * starting at the device's current time. Tapping a field makes it the target of the arrows, stored
 * in mIsSelected, and swaps the two fields' highlight colours. Each arrow tap steps only the
 * target value by one, clamped to 0–23 for hours and 0–59 for minutes. Holding an arrow past the
 * system long-press timeout keeps stepping through a Handler. All paths write mHour or mMinute and
 * then call setTime, which redraws only the target field.
 */
package com.valrotix.widgets.custom_time;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;

import java.util.Calendar;

public class CustomTime extends LinearLayout implements View.OnClickListener {
    private TextView mMinuteTextView, mHourTextView;
    private ImageView mLeftArrowImageView, mRightArrowImageView;
    /**
     * True makes the hour field the arrows' target and false the minute field; the view starts
     * with hours targeted.
     */
    private boolean mIsSelected = true;
    /**
     * Kept within 0–23 and 0–59 by every step, which stops at the bounds rather than wrapping.
     */
    private int mHour, mMinute;

    public CustomTime(Context context) {
        super(context);
        init(context, null);
    }

    public CustomTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors route here, so the layout is inflated and the listeners are set
     * however the view is created.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_time, this);

        mMinuteTextView = findViewById(R.id.minuteTextView);
        mHourTextView = findViewById(R.id.hourTextView);
        mLeftArrowImageView = findViewById(R.id.leftArrow);
        mRightArrowImageView = findViewById(R.id.rightArrow);

        mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        mMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // A value under 10 gets a leading zero, so 7 shows as "07", while 15 has 15 / 10 == 1 and
        // shows as "15".
        mHourTextView.setText(mHour / 10 == 0 ? "0" + mHour : "" + mHour);
        mMinuteTextView.setText(mMinute / 10 == 0 ? "0" + mMinute : "" + mMinute);

        mHourTextView.setOnClickListener(this);
        mMinuteTextView.setOnClickListener(this);
        mLeftArrowImageView.setOnClickListener(this);
        mRightArrowImageView.setOnClickListener(this);

        // Posts run on the thread that built the view, so the repeating steps change fields and
        // views on that same thread.
        final Handler handler = new Handler();
        // While an arrow is held, these repeat the step every 100 ms until the touch moves or ends.
        Runnable longPressedLeft = new Runnable() {
            public void run() {
                if (mIsSelected && mHour > 0) {
                    mHour--;
                }
                if (!mIsSelected && mMinute > 0) {
                    mMinute--;
                }
                setTime();
                handler.postDelayed(this, 100);
            }
        };
        Runnable longPressedRight = new Runnable() {
            public void run() {
                if (mIsSelected && mHour < 23) {
                    mHour++;
                }
                if (!mIsSelected && mMinute < 59) {
                    mMinute++;
                }

                setTime();
                handler.postDelayed(this, 100);
            }
        };

        mHourTextView.setVerticalScrollBarEnabled(true);
        mMinuteTextView.setVerticalScrollBarEnabled(true);

        // Repeating starts only after the long-press timeout, so a quick tap is one step from
        // onClick. Returning false leaves the event to the view's own handling, so the click
        // listener still sees the tap. Removing the callback on the first move event stops
        // repeating even if the finger stays on the arrow.
        mLeftArrowImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(longPressedLeft, ViewConfiguration.getLongPressTimeout());
                }
                if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) || (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    handler.removeCallbacks(longPressedLeft);
                }
                return false;
            }
        });
        // Mirrors the left arrow's listener, starting and stopping longPressedRight instead.
        mRightArrowImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(longPressedRight, ViewConfiguration.getLongPressTimeout());
                }
                if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) || (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    handler.removeCallbacks(longPressedRight);
                }
                return false;
            }
        });
    }

    /**
     * Only the target field is redrawn, which is enough because each step changes only the target
     * value.
     */
    private void setTime() {
        if (mIsSelected) {
            mHourTextView.setText(mHour / 10 == 0 ? "0" + mHour : "" + mHour);
        } else {
            mMinuteTextView.setText(mMinute / 10 == 0 ? "0" + mMinute : "" + mMinute);
        }
    }

    @Override
    public void onClick(View v) {
        // Field taps change only the target and the colours. Arrow taps make the same bounded
        // single step as the repeating runnables; for example, a right tap at hour 23 leaves 23
        // unchanged.
        switch (v.getId()) {
            case R.id.hourTextView:
                mIsSelected = true;
                mHourTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sky_blue));
                mMinuteTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

                mHourTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mMinuteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray_business));
                break;
            case R.id.minuteTextView:
                mIsSelected = false;
                mMinuteTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sky_blue));
                mHourTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

                mMinuteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mHourTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray_business));
                break;
            case R.id.leftArrow:
                if (mIsSelected && mHour > 0) {
                    mHour--;
                }
                if (!mIsSelected && mMinute > 0) {
                    mMinute--;
                }
                setTime();
                break;
            case R.id.rightArrow:
                if (mIsSelected && mHour < 23) {
                    mHour++;
                }
                if (!mIsSelected && mMinute < 59) {
                    mMinute++;
                }
                setTime();
                break;
        }
    }
}
