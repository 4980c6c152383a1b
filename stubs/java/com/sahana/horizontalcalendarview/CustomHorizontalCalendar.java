/*
 * Stand-in for com.sahana.horizontalcalendarview.CustomHorizontalCalendar (HorizontalCalendarView
 * library). Why: no registry reachable here serves the library.
 * A horizontally scrolling row of the next 30 days starting today, one cell per date (weekday,
 * day of month, month). Tapping a cell marks it and hands its date to the listener.
 */
package com.sahana.horizontalcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sahana.horizontalcalendarview.model.DateModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CustomHorizontalCalendar extends HorizontalScrollView {

    private static final int DAYS = 30;

    private OnHorizontalDateSelectListener mListener;
    private TextView mSelected;

    public CustomHorizontalCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(10 * density);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            final DateModel date = new DateModel();
            date.day = dayFormat.format(calendar.getTime());
            date.month = monthFormat.format(calendar.getTime());
            date.year = yearFormat.format(calendar.getTime());
            date.dayOfWeek = weekdayFormat.format(calendar.getTime());

            final TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setText(date.dayOfWeek + "\n" + date.day + "\n" + date.month);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(cell);
                    if (mListener != null) {
                        mListener.onDateClick(date);
                    }
                }
            });
            row.addView(cell);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setOnDateSelectListener(OnHorizontalDateSelectListener listener) {
        mListener = listener;
    }

    private void select(TextView cell) {
        if (mSelected != null) {
            mSelected.setBackgroundColor(Color.TRANSPARENT);
        }
        cell.setBackgroundColor(Color.LTGRAY);
        mSelected = cell;
    }
}
