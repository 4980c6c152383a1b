/*
 * Shows one RecyclerView list whose elements are plain title strings, Header objects, Trip
 * objects, a CurrentTrip, a SegmentedButtonList and Integer spacers. getItemViewType maps each
 * element's runtime class to a view type, and onCreateViewHolder inflates the matching row layout
 * for it. onBindViewHolder then casts the element and hands it, with the current listener, to that
 * holder's setData. setData replaces the whole list and refreshes every row. Clicks on trips, on
 * the current trip and on segment buttons go back out through TripListOnClickListener.
 */
package com.valrotix.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.CurrentTrip;
import com.valrotix.models.Header;
import com.valrotix.models.SegmentedButtonList;
import com.valrotix.models.Trip;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.CurrentTripWidget;
import com.valrotix.widgets.SegmentedButtons;

import java.util.ArrayList;

public class TripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only rows bound after this call get the new listener, because each holder keeps the listener
     * it was handed when it was bound.
     */
    public void setListener(TripListOnClickListener listener) {
        this.mListener = listener;
    }

    public interface TripListOnClickListener {
        /**
         * selectedPosition is the adapter position the row had when it was bound, and typeName is
         * passed through from the segmented buttons widget.
         */
        void onTripItemClick(Trip trip, int selectedPosition);

        void onSegmentedButtonClick(int position, String typeName);

        void onCurrentTripClicked(CurrentTrip currentTrip);
    }

    private TripListOnClickListener mListener;

    /**
     * Holds elements of mixed type, and the class of each element decides its row; an element of
     * any other class gets view type -1.
     */
    private ArrayList<Object> mTripList;

    /**
     * These are the view type codes returned by getItemViewType; any other code, including -1,
     * produces the empty-view row.
     */
    private final int TRIP_PREVIEW_TYPE = 1;
    private final int HEADER_TYPE = 2;
    private final int CURRENT_TRIP_TYPE = 3;
    private final int SEGMENTED_BUTTONS_TYPE = 4;
    private final int SPACE_TYPE = 5;
    private final int CUSTOM_HEADER_TYPE = 6;

    @Override
    public int getItemViewType(int position) {
        // An empty or null list returns -1. Otherwise the instanceof checks run in order and the
        // first match wins, so a String becomes a HEADER_TYPE row and an Integer a SPACE_TYPE row.
        if (CollectionsUtil.isNotNullNorEmpty(mTripList)) {
            if (mTripList.get(position) instanceof String) {
                return HEADER_TYPE;
            } else if (mTripList.get(position) instanceof Header) {
                return CUSTOM_HEADER_TYPE;
            } else if (mTripList.get(position) instanceof Trip) {
                return TRIP_PREVIEW_TYPE;
            } else if (mTripList.get(position) instanceof CurrentTrip) {
                return CURRENT_TRIP_TYPE;
            } else if (mTripList.get(position) instanceof SegmentedButtonList) {
                return SEGMENTED_BUTTONS_TYPE;
            } else if (mTripList.get(position) instanceof Integer) {
                return SPACE_TYPE;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mTripList != null ? mTripList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Strings and Header objects share one layout and one holder; HeaderViewHolder.setData
        // then picks the overload by the element's class.
        if (viewType == HEADER_TYPE || viewType == CUSTOM_HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TRIP_PREVIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trip, parent, false);
            return new TripPreviewViewHolder(view);
        } else if (viewType == SEGMENTED_BUTTONS_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_segmented_buttons, parent, false);
            return new SegmentedButtonsViewHolder(view);
        } else if (viewType == CURRENT_TRIP_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_current_trip, parent, false);
            return new CurrentTripViewHolder(view);
        } else if (viewType == SPACE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_space, parent, false);
            return new SpaceViewHolder(view);
        }

        // Reached for -1 or any other unknown code, for example an element whose class
        // getItemViewType does not check.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A bad element is logged and its row left as last bound with no click action, rather than
        // the whole list failing. This covers a cast mismatch, a null field, or an unparseable
        // color string.
        try {
            // Space and empty rows match no branch here, so they are inflated but never bound.
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).setData(mTripList.get(position));
            } else if (holder instanceof TripPreviewViewHolder) {
                ((TripPreviewViewHolder) holder).setData((Trip) mTripList.get(position), position, mListener);
            } else if (holder instanceof SegmentedButtonsViewHolder) {
                ((SegmentedButtonsViewHolder) holder).setData((SegmentedButtonList) mTripList.get(position), mListener);
            } else if (holder instanceof CurrentTripViewHolder) {
                ((CurrentTripViewHolder) holder).setData((CurrentTrip) mTripList.get(position), mListener);
            }
        } catch (Exception e) {
            holder.itemView.setOnClickListener(null);
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * The caller's list is kept by reference rather than copied, so a later change to it shows
     * only after another notify call; a null list gives zero rows.
     */
    public void setData(ArrayList<Object> list) {
        this.mTripList = list;
        notifyDataSetChanged();
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTextView;
        private View parentView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.header);
            parentView = itemView.findViewById(R.id.headerTitleParent);

        }

        /**
         * Dispatches by runtime class; an object that is neither a String nor a Header leaves the
         * row unchanged.
         */
        public void setData(Object obj) {
            if (obj instanceof String) {
                setData((String) obj);
            } else if (obj instanceof Header) {
                setData((Header) obj);
            }
        }

        public void setData(String title) {
            headerTextView.setText(title);
        }

        public void setData(Header header) {
            // Both colors go through Color.parseColor, which throws IllegalArgumentException on a
            // color string it cannot parse. That exception reaches the catch in onBindViewHolder,
            // and the name is then left unset.
            headerTextView.setTextColor(Color.parseColor(header.color));
            parentView.setBackgroundColor(Color.parseColor(header.background));
            headerTextView.setText(header.name);
        }
    }

    // Builds a localized "X hours Y minutes" text from the trip's estimated time
    public String getEstimatedTimeConverted(Trip trip, View rootView) {
        // hours is time / 60. days takes hours % 60 and is written with the lowercased minute
        // label, while months takes hours / 60 and is written with the hour label. For time 150,
        // hours is 2, days 2 and months 0, giving "2 minutes"; for 3720, hours is 62, giving "1
        // hour 2 minutes".
        int time = trip.getEstimatedTime();
        int minutes = time % 60;
        int hours = time / 60;
        int days = hours % 60;
        int months = hours / 60;
        String estimatedTime = "";

        if (months == 1) {
            estimatedTime = months + " " + rootView.getResources().getString(R.string.hour).toLowerCase();
        } else if (months > 1) {
            estimatedTime = months + " " + rootView.getResources().getString(R.string.hours).toLowerCase();
        }

        if (days > 0) {
            if (months > 0) {
                estimatedTime += " ";
            }
            estimatedTime += days;

            if (days == 1) {
                estimatedTime += " " + rootView.getResources().getString(R.string.minute).toLowerCase();
            } else {
                estimatedTime += " " + rootView.getResources().getString(R.string.minutes).toLowerCase();
            }
        }

        // True only when hours is 0, for example any time below 60, so such values still get a "0
        // minutes" text instead of an empty one.
        if (months == 0 && days == 0) {
            estimatedTime = "0 " + rootView.getResources().getString(R.string.minutes).toLowerCase();
        }

        return estimatedTime;
    }

    /**
     * Binds one Trip into the trip card. Each styling branch sets both states of every view it
     * touches, because the holder is recycled across trips with and without a header.
     */
    private class TripPreviewViewHolder extends RecyclerView.ViewHolder {
        private TextView addressTextView;
        private TextView estimatedTextView;
        private TextView expirationLabelTextView;
        private TextView rateTextView;
        private TextView estimatedCostTextView;
        private TextView tripNoTextView;
        private TextView titleTextView;

        private TextView monthTextView;
        private TextView dateTextView;
        private TextView timeTextView;
        private TextView requestedByTitleTextView;
        private TextView requestedByTextView;
        private View rootView;
        private View expBottomLineView;
        private View expTopLineView;
        private View dateHolderView;

        public TripPreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            tripNoTextView = itemView.findViewById(R.id.tripNoTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            estimatedCostTextView = itemView.findViewById(R.id.estimatedCostTextView);
            requestedByTitleTextView = itemView.findViewById(R.id.requestedByTitleTextView);
            requestedByTextView = itemView.findViewById(R.id.requestedByTextView);
            expirationLabelTextView = itemView.findViewById(R.id.expirationLabelTextView);
            addressTextView = itemView.findViewById(R.id.addressTextView);
            estimatedTextView = itemView.findViewById(R.id.estimatedTextView);
            rateTextView = itemView.findViewById(R.id.rateTextView);
            monthTextView = itemView.findViewById(R.id.monthTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
            expBottomLineView = itemView.findViewById(R.id.expirationBottomLine);
            expTopLineView = itemView.findViewById(R.id.expirationTopLine);
            dateHolderView = itemView.findViewById(R.id.dateHolder);
        }

        /**
         * A null trip leaves every view and the click listener as they were last bound.
         */
        public void setData(final Trip trip, final int position, final TripListOnClickListener tripListOnClickListener) {

            if (trip != null) {

                // Joins the toolbar trip title string, overallName, a space and the starts-at
                // string, with no other separator.
                tripNoTextView.setText(itemView.getResources().getString(R.string.trip_tilte_of_toolbar) + trip.overallName + " " + itemView.getResources().getString(R.string.starts_at));


                if (trip.startLocation != null) {
                    titleTextView.setText(trip.startLocation.name);
                } else {
                    titleTextView.setText("");
                }


                String costType = "";
                // getType() is used as a string resource id, and 0 means no cost-type suffix after
                // the rate.
                if (trip.getType() != 0) {
                    costType = rootView.getResources().getString(trip.getType());
                }
                rateTextView.setText(rootView.getResources().getString(R.string.currency_symbol) + trip.parsedRate() + costType);
                estimatedTextView.setText(itemView.getResources().getString(R.string.estimated) + trip.getEstimatedDistanceCeiled() + itemView.getResources().getString(R.string.estimated_miles) + getEstimatedTimeConverted(trip, rootView));
                // A null requestor, account or payment throws here. That ends this binding,
                // onBindViewHolder logs it, and the later fields keep their previous contents.
                requestedByTextView.setText(trip.requestor.account.name);
                if (trip.startLocation != null && StringUtil.isNotNullNorEmpty(trip.startLocation.getAddress())) {
                    addressTextView.setText(trip.startLocation.getAddress());
                    addressTextView.setVisibility(View.VISIBLE);
                } else {
                    addressTextView.setVisibility(View.GONE);
                }

                estimatedCostTextView.setText(rootView.getResources().getString(R.string.currency_symbol) + trip.payment.getEstimatedCost());
                formatDate(trip.requestTime, monthTextView, dateTextView, timeTextView);

                // A header tints the label, both lines, two titles, the month badge and the date
                // border with its background color. A color that fails to parse stops the binding
                // partway through.
                if (trip.header != null) {
                    expirationLabelTextView.setText(trip.header.name);
                    expirationLabelTextView.setVisibility(View.VISIBLE);
                    expBottomLineView.setVisibility(View.VISIBLE);
                    expTopLineView.setVisibility(View.VISIBLE);
                    expirationLabelTextView.setBackgroundColor(Color.parseColor(trip.header.background));
                    expBottomLineView.setBackgroundColor(Color.parseColor(trip.header.background));
                    expTopLineView.setBackgroundColor(Color.parseColor(trip.header.background));
                    tripNoTextView.setTextColor(Color.parseColor(trip.header.background));
                    requestedByTitleTextView.setTextColor(Color.parseColor(trip.header.background));

                    // SRC_ATOP paints the header color only over the drawable's opaque pixels, so
                    // the badge keeps its shape.
                    Drawable redCalendarMonth = rootView.getResources().getDrawable(R.drawable.rect_calender_month_red);
                    redCalendarMonth.setColorFilter(Color.parseColor(trip.header.background), PorterDuff.Mode.SRC_ATOP);
                    monthTextView.setBackground(redCalendarMonth);

                    // A new rectangle with a 1-pixel stroke and 2-pixel corners is built on each
                    // bind so that its border can take the header color.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(2f);
                    gradientDrawable.setStroke(1, Color.parseColor(trip.header.background));
                    dateHolderView.setBackground(gradientDrawable);
                } else {
                    // Without a header, the navy gray colors and the stock drawables are put back,
                    // undoing any tint a previous trip left on this recycled holder.
                    expirationLabelTextView.setVisibility(View.GONE);
                    expBottomLineView.setVisibility(View.GONE);
                    expTopLineView.setVisibility(View.GONE);
                    tripNoTextView.setTextColor(rootView.getResources().getColor(R.color.navy_gray));
                    requestedByTitleTextView.setTextColor(rootView.getResources().getColor(R.color.navy_gray));
                    monthTextView.setBackground(rootView.getResources().getDrawable(R.drawable.rect_calender_month));
                    dateHolderView.setBackground(rootView.getResources().getDrawable(R.drawable.rect_round_gray));
                }

                // position is captured at bind time, so a click reports the index this row had
                // when it was last bound.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tripListOnClickListener != null) {
                            tripListOnClickListener.onTripItemClick(trip, position);
                        }
                    }
                });

            }
        }
    }

    /**
     * Errors from the widget are caught and logged here, so they never reach the handler in
     * onBindViewHolder.
     */
    private class CurrentTripViewHolder extends RecyclerView.ViewHolder {
        private CurrentTripWidget currentTripWidget;
        private View mRootView;

        public CurrentTripViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            currentTripWidget = itemView.findViewById(R.id.currentTripView);
        }

        public void setData(final CurrentTrip currentTrip, final TripListOnClickListener tripListOnClickListener) {
            try {

                currentTripWidget.setData(currentTrip);
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tripListOnClickListener != null) {
                            tripListOnClickListener.onCurrentTripClicked(currentTrip);
                        }
                    }
                });

            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Expects DateUtils.formatUTCToDate to return at least four parts separated by '-', and shows
     * parts 1, 2 and 3 as month, day and time; part 0 is not shown. A null or empty result leaves
     * all three views with their previous text. Fewer parts throws ArrayIndexOutOfBoundsException
     * into the binding's catch.
     */
    private void formatDate(String str, TextView monthTextView, TextView dateTextView, TextView timeTextView) {
        String formattedDate = DateUtils.formatUTCToDate(str);
        if (StringUtil.isNotNullNorEmpty(formattedDate)) {
            String[] dateTime = formattedDate.split("-");
            monthTextView.setText(dateTime[1]);
            dateTextView.setText(dateTime[2]);
            timeTextView.setText(dateTime[3]);
        }
    }

    private class SegmentedButtonsViewHolder extends RecyclerView.ViewHolder {
        private SegmentedButtons segmentedButtons;

        public SegmentedButtonsViewHolder(@NonNull View itemView) {
            super(itemView);
            segmentedButtons = itemView.findViewById(R.id.segmentedButtonsView);
        }

        public void setData(final SegmentedButtonList segmentedButtonList, final TripListOnClickListener listener) {
            try {
                segmentedButtons.setTypes(segmentedButtonList.list);
                // The listener is detached while the stored selection is restored and attached
                // again afterwards. Any callback that setSelectedButton raises during binding
                // therefore finds no listener.
                segmentedButtons.setListener(null);
                segmentedButtons.setSelectedButton(segmentedButtonList.selectedPosition);
                segmentedButtons.setListener(new SegmentedButtons.SetSegmentedButtonClickListener() {
                    @Override
                    public void onButtonClick(int position, String typeName) {
                        // The choice is written back into the model, so rebinding this row after
                        // it scrolls away restores the same button.
                        segmentedButtonList.selectedPosition = position;
                        if (listener != null) {
                            listener.onSegmentedButtonClick(position, typeName);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }
}
