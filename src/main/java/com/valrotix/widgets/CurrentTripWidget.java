/*
 * Shows one trip as a location name, a type icon, a title label and a summary. Every constructor
 * inflates the layout into this view and caches the four child views through init, and setData
 * later fills those views from a CurrentTrip or clears them all when it gets null.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.models.CurrentTrip;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

public class CurrentTripWidget extends RelativeLayout {

    private TextView mLocationNameTextView;
    private ImageView mActionSheetIconImageView;
    private TextView mCurrentTripLabelTextView;
    private TextView mActionSheetSummaryTextView;

    public CurrentTripWidget(Context context) {
        super(context);
        init(context, null);
    }

    public CurrentTripWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CurrentTripWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CurrentTripWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The attrs argument is not read. The views are looked up here, so setData only works after a
     * constructor has run this method.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_current_trip, this);
        mLocationNameTextView = (TextView) findViewById(R.id.locationNameTextView);
        mActionSheetIconImageView = (ImageView) findViewById(R.id.actionSheetIconImageView);
        mCurrentTripLabelTextView = (TextView) findViewById(R.id.currentTripLabelTextView);
        mActionSheetSummaryTextView = (TextView) findViewById(R.id.actionSheetSummaryTextView);
    }

    public void setData(CurrentTrip currentTrip) {
        if (currentTrip != null) {
            mLocationNameTextView.setText(currentTrip.location.name);
            // The icon is applied only when the looked-up resource id is positive. For zero or a
            // negative id the image view keeps whatever drawable it showed before.
            if (Utils.getActionSheetIcon(currentTrip.type) > 0) {
                mActionSheetIconImageView.setImageResource(Utils.getActionSheetIcon(currentTrip.type));
            }

            // If the trip name is null or empty, the label is the title string alone. Otherwise
            // the name follows after one space, so a name "Airport" gives the title, a space, then
            // "Airport".
            mCurrentTripLabelTextView.setText(StringUtil.isNullOrEmpty(currentTrip.name) ? getResources().getString(R.string.current_trip_title) : getResources().getString(R.string.current_trip_title) + " " + currentTrip.name);
            mActionSheetSummaryTextView.setText(currentTrip.summary);
        } else {
            // A null trip blanks every view, including the icon drawable, so a reused widget shows
            // no trace of the previous trip.
            mLocationNameTextView.setText("");
            mActionSheetIconImageView.setImageDrawable(null);
            mCurrentTripLabelTextView.setText("");
            mActionSheetSummaryTextView.setText("");
        }
    }
}
