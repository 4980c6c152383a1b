/*
 * Backs a RecyclerView whose list mixes two kinds of item: DealerActivity trip rows and
 * SegmentedButtonList button bars. getItemViewType picks a view type from the runtime class of
 * each item, and onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the
 * item and calls the matching holder's setData. Row taps and segment taps are forwarded to one
 * ActivityListOnClickListener set by the owner. Trip rows show a shortened VIN after the details
 * text, plus a month and day taken from either the activity date or the completed date.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.SegmentedButtonList;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.SegmentedButtonsNew;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DealerActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds DealerActivity and SegmentedButtonList items in display order. A null list counts as
     * empty.
     */
    private ArrayList<Object> mActivityList;
    private ActivityListOnClickListener mListener;
    /**
     * View type ids. Any other item class maps to -1, which gets the empty-view row.
     */
    private final int ACTIVITY_PREVIEW_TYPE = 1;
    private final int SEGMENTED_BUTTONS_TYPE = 2;

    public void setListener(ActivityListOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list getItemCount is 0, so this method is not called for any
        // position.
        if (CollectionsUtil.isNotNullNorEmpty(mActivityList)) {
            if (mActivityList.get(position) instanceof DealerActivity) {
                return ACTIVITY_PREVIEW_TYPE;
            } else if (mActivityList.get(position) instanceof SegmentedButtonList) {
                return SEGMENTED_BUTTONS_TYPE;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mActivityList != null ? mActivityList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ACTIVITY_PREVIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_moves, parent, false);
            return new ActivityPreviewViewHolder(view);
        } else if (viewType == SEGMENTED_BUTTONS_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_segmented_buttons_new, parent, false);
            return new SegmentedButtonsViewHolder(view);
        }
        // Fallback for type -1: an item that is neither kind gets a blank row, which
        // onBindViewHolder leaves unbound.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A ClassCastException or other failure while binding is logged instead of crashing the
        // list. The recycled row then keeps the content it last showed.
        try {
            if (holder instanceof ActivityPreviewViewHolder) {
                ((ActivityPreviewViewHolder) holder).setData((DealerActivity) mActivityList.get(position), position, mListener);
            } else if (holder instanceof SegmentedButtonsViewHolder) {
                ((SegmentedButtonsViewHolder) holder).setData((SegmentedButtonList) mActivityList.get(position), mListener);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Stores the caller's list and redraws every row. Later changes to that list show only after
     * another notify.
     */
    public void setData(ArrayList<Object> activityList) {
        mActivityList = activityList;
        notifyDataSetChanged();
    }

    /**
     * Callbacks from the two row kinds: a trip tap with its adapter position, and a segment tap
     * with the chosen index and its label.
     */
    public interface ActivityListOnClickListener {
        void onActivityItemClick(DealerActivity dealerActivity, int position);
        void onSegmentedButtonClick(int position, String text);
    }

    private class ActivityPreviewViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleTextView;
        private TextView tripNoTextView;
        private TextView dropoffTextView;
        private TextView pickupTextView;
        private TextView monthTextView;
        private TextView dateTextView;
        private View dateHolderLayout;
        private TextView travelTimeTextView;
        private TextView travelDistanceTextView;
        private TextView timeTextView;


        public ActivityPreviewViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tripNoTextView = (TextView) itemView.findViewById(R.id.tripNoTextView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            dateHolderLayout = itemView.findViewById(R.id.dateHolder);
            monthTextView = (TextView) itemView.findViewById(R.id.monthTextView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            pickupTextView = (TextView) itemView.findViewById(R.id.pickupTextView);
            dropoffTextView = (TextView) itemView.findViewById(R.id.dropoffTextView);
            travelTimeTextView = (TextView) itemView.findViewById(R.id.travelTimeTextView);
            travelDistanceTextView = (TextView) itemView.findViewById(R.id.travelDistanceTextView);
        }

        /**
         * Fills one trip row. A null activity leaves the recycled row with its previous content
         * and click handler.
         */
        public void setData(final DealerActivity dealerActivity, final int position, final ActivityListOnClickListener listener) {
            if (dealerActivity != null) {
                String vin = dealerActivity.details;
                if (StringUtil.isNotNullNorEmpty(dealerActivity.vin)) {
                    try {
                        // Appends the last six characters of the VIN, so details Sedan with VIN
                        // ABC1234567 gives Sedan 234567. A VIN shorter than six characters makes
                        // substring throw; the exception is caught and the title is just the
                        // details text.
                        vin += " " + dealerActivity.vin.substring(dealerActivity.vin.length() - 6);
                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
                titleTextView.setText(vin);
                dropoffTextView.setText(rootView.getResources().getString(R.string.dropoff_title) + " " + dealerActivity.endLoc);
                pickupTextView.setText(rootView.getResources().getString(R.string.pick_up_title2) + " " + dealerActivity.startLoc);
                tripNoTextView.setText(dealerActivity.activityName);
                // The time view is hidden, so the time text that formatDate writes is never shown.
                timeTextView.setVisibility(View.GONE);
                // Pending activities show their scheduled activityDate. Any other status,
                // including null, shows completedDate.
                formatDate("Pending".equals(dealerActivity.status) ? dealerActivity.activityDate : dealerActivity.completedDate, monthTextView, dateTextView, timeTextView);
                // The position is captured at bind time, so the callback reports the position the
                // row had when it was last bound.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onActivityItemClick(dealerActivity, position);
                        }
                    }
                });
            }
        }


    }

    private class SegmentedButtonsViewHolder extends RecyclerView.ViewHolder {
        private SegmentedButtonsNew segmentedButtons;

        public SegmentedButtonsViewHolder(View itemView) {
            super(itemView);
            segmentedButtons = (SegmentedButtonsNew) itemView.findViewById(R.id.segmentedButtonsViewNew);
        }

        /**
         * Feeds the labels and the selected index into the widget. Any exception there is logged
         * and the bar keeps its previous state.
         */
        public void setData(final SegmentedButtonList segmentedButtonList, final ActivityListOnClickListener listener) {
            try {
                segmentedButtons.setTypes(segmentedButtonList.list);
                segmentedButtons.setSelectedButton(segmentedButtonList.selectedPosition);
                segmentedButtons.setListener(new SegmentedButtonsNew.SetSegmentedButtonClickListener() {
                    @Override
                    public void onButtonClick(int selectedPosition, String text) {
                        // Writing the choice back into the list item lets a later rebind of this
                        // recycled row restore the same selected button.
                        segmentedButtonList.selectedPosition = selectedPosition;
                        if (listener != null) {
                            listener.onSegmentedButtonClick(selectedPosition, text);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Splits a timestamp into month, day and time texts. Null or empty input leaves all three
     * views untouched.
     */
    private void formatDate(String strDate, TextView monthTextView, TextView dateTextView, TextView timeTextView) {
        if (StringUtil.isNotNullNorEmpty(strDate)) {
            try {
                // The trailing Z is matched as a literal, so the value is read as local time in
                // the default zone, not UTC. Formatting in the same zone then keeps the clock time
                // unchanged.
                Date tmpDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).parse(strDate);
                DateFormat sdf = new SimpleDateFormat("yyyy-MMM-d-h:mm a", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getDefault());
                strDate = sdf.format(tmpDate);
                // Splitting on hyphens gives year, month, day and time. A time of 14:07 on day 05
                // of March yields parts like Mar, 5 and 2:07 PM, since d drops the leading zero
                // and h:mm a uses a 12-hour clock.
                String[] dateArray = strDate.split("-");
                monthTextView.setText(dateArray[1]);
                dateTextView.setText(dateArray[2]);
                timeTextView.setText(dateArray[3]);
            } catch (ParseException e) {
                monthTextView.setText("");
                dateTextView.setText("");
                timeTextView.setText("");
                CLog.e(this, e.getLocalizedMessage(), e);
            }

        }
    }
}
