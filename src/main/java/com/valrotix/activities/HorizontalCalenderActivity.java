/*
 * Shows a horizontal calendar strip and writes whichever date the user taps into a text view. The
 * views are looked up in referenceViews, and init then attaches the date listener that reads them,
 * so init relies on those references already being set.
 */
package com.valrotix.activities;

import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.widgets.custom_time.CustomTime;
import com.sahana.horizontalcalendarview.CustomHorizontalCalendar;
import com.sahana.horizontalcalendarview.OnHorizontalDateSelectListener;
import com.sahana.horizontalcalendarview.model.DateModel;

public class HorizontalCalenderActivity extends BaseActivity {

    private TextView mDateTextView;
    private CustomHorizontalCalendar mCustomHorizontalCalendar;
    private CustomTime mCustomTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horizontal_calender;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mDateTextView = findViewById(R.id.dateTextView);
        mCustomHorizontalCalendar = findViewById(R.id.customHorizontal);
        mCustomTime = new CustomTime(this);
    }

    @Override
    public void init() {
        mCustomHorizontalCalendar.setOnDateSelectListener(new OnHorizontalDateSelectListener() {
            @Override
            public void onDateClick(DateModel dateModel) {
                // The day, month and year fields are passed through as one expression with no
                // separator added between them.
                mDateTextView.setText(dateModel.day+dateModel.month+dateModel.year);
            }
        });
    }

}
