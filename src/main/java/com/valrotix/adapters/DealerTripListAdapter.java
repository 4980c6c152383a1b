/*
 * Drives a RecyclerView whose single list mixes three kinds of entry, each picked by its runtime
 * class: String entries become section headers, DealerTrip entries become trip cards, and
 * SegmentedButtonList entries become a row of segmented buttons. onBindViewHolder casts each entry
 * to the type its holder expects and passes along the listener stored by setListener, so trip taps
 * and button taps both reach one DealerTripListOnClickListener. A trip card shows the trip name,
 * the start location, a status circle chosen from colorCode, a drivers/units/tasks summary, and
 * the request date split into month, day and time. The segmented row writes the chosen index back
 * into its SegmentedButtonList.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.DealerTrip;
import com.valrotix.models.SegmentedButtonList;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.SegmentedButtonsNew;

import java.util.ArrayList;

public class DealerTripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three type codes must stay distinct. getItemViewType returns -1 for anything else, and
     * onCreateViewHolder maps every unknown code to an empty-view row.
     */
    private final int TRIP_PREVIEW_TYPE = 1;

    private final int HEADER_TYPE = 2;

    private final int SEGMENTED_BUTTONS_TYPE = 3;

    private ArrayList<Object> mTripList;

    private DealerTripListOnClickListener mListener;

    public void setListener(DealerTripListOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionsUtil.isNotNullNorEmpty(mTripList)) {
            // Each class is tested by instanceof, so the order of the checks does not change the
            // result. A null entry matches none of them and gets -1.
            if (mTripList.get(position) instanceof String) {
                return HEADER_TYPE;
            } else if (mTripList.get(position) instanceof DealerTrip) {
                return TRIP_PREVIEW_TYPE;
            } else if (mTripList.get(position) instanceof SegmentedButtonList) {
                return SEGMENTED_BUTTONS_TYPE;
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
        if (viewType == HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TRIP_PREVIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dealer_trip, parent, false);
            return new DealerTripPreviewViewHolder(view);
        } else if (viewType == SEGMENTED_BUTTONS_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_segmented_buttons_new, parent, false);
            return new SegmentedButtonsViewHolder(view);
        } else {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Exceptions from casting or binding are logged and swallowed, so that row keeps whatever
        // was set before the failure.
        try {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).setData((String) mTripList.get(position));
            } else if (holder instanceof DealerTripPreviewViewHolder) {
                ((DealerTripPreviewViewHolder) holder).setData((DealerTrip) mTripList.get(position), position, mListener);
            } else if (holder instanceof SegmentedButtonsViewHolder) {
                ((SegmentedButtonsViewHolder) holder).setData((SegmentedButtonList) mTripList.get(position), mListener);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    public void setData(ArrayList<Object> segmentedButtonList) {
        // The mixed list is kept by reference and fully rebound. The caller decides the order of
        // headers, button rows and trips.
        mTripList = segmentedButtonList;
        notifyDataSetChanged();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerTextView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.header);
        }

        public void setData(String headerText) {
            headerTextView.setText(headerText);
            headerTextView.setTextColor(itemView.getResources().getColor(R.color.text_business));
        }
    }

    private class SegmentedButtonsViewHolder extends RecyclerView.ViewHolder {

        private SegmentedButtonsNew segmentedButtons;

        public SegmentedButtonsViewHolder(@NonNull View itemView) {
            super(itemView);
            segmentedButtons = itemView.findViewById(R.id.segmentedButtonsViewNew);
        }

        public void setData(final SegmentedButtonList segmentedButtonList, final DealerTripListOnClickListener listener) {
            try {
                segmentedButtons.setTypes(segmentedButtonList.list);
                segmentedButtons.setSelectedButton(segmentedButtonList.selectedPosition);
                segmentedButtons.setListener(new SegmentedButtonsNew.SetSegmentedButtonClickListener() {
                    @Override
                    public void onButtonClick(int buttonIndex, String buttonText) {
                        // Storing the index in the model means a recycled or rebound row calls
                        // setSelectedButton with the user's last choice, not the original one.
                        segmentedButtonList.selectedPosition = buttonIndex;
                        if (listener != null) {
                            listener.onSegmentedButtonClick(buttonIndex, buttonText);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }

    private class DealerTripPreviewViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private TextView tripNoTextView;

        private TextView titleTextView;

        private TextView estimatedTextView;

        private TextView addressTextView;

        private TextView monthTextView;

        private TextView dateTextView;

        private TextView timeTextView;

        private View dateHolder;

        private ImageView statusImageView;

        public DealerTripPreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            tripNoTextView = itemView.findViewById(R.id.tripNoTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            estimatedTextView = itemView.findViewById(R.id.estimatedTextView);
            addressTextView = itemView.findViewById(R.id.addressTextView);
            monthTextView = itemView.findViewById(R.id.monthTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
            dateHolder = itemView.findViewById(R.id.dateHolder);
            statusImageView = itemView.findViewById(R.id.statusImageView);
        }

        public void setData(final DealerTrip dealerTrip, final int position, final DealerTripListOnClickListener listener) {
            if (dealerTrip != null) {
                // The label is built from the toolbar title text, the trip name, a space and the
                // starts-at text; no separator is added before the trip name.
                tripNoTextView.setText(itemView.getResources().getString(R.string.trip_tilte_of_toolbar) + dealerTrip.getTripName() + " " + itemView.getResources().getString(R.string.starts_at));
                titleTextView.setText(dealerTrip.startLocation);
                // The address view is always hidden on trip cards.
                addressTextView.setVisibility(View.GONE);
                // colorCode is matched exactly. An unmatched code leaves the image view as it was,
                // and a null code throws, which the bind's catch logs.
                switch (dealerTrip.colorCode) {
                    case "green":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(statusImageView.getContext(), R.drawable.circle_green));
                        break;
                    case "red":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(statusImageView.getContext(), R.drawable.circle_red));
                        break;
                    case "yellow":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(statusImageView.getContext(), R.drawable.circle_yellow));
                        break;
                    // The two pending codes use dotted circles instead of solid ones.
                    case "green pending":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(statusImageView.getContext(), R.drawable.dotted_circle_green));
                        break;
                    case "yellow pending":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(statusImageView.getContext(), R.drawable.dotted_circle_yellow));
                        break;
                }
                // With 2 of 5 drivers accepted, the text starts "2/5" followed by the drivers
                // label. Units and tasks each follow with their own label, and no spacing is added
                // between parts.
                String estimated = dealerTrip.acceptedCount + "/" + dealerTrip.numDrivers + itemView.getResources().getString(R.string.estimation_drivers)
                        + dealerTrip.units + itemView.getResources().getString(R.string.estimated_untis)
                        + dealerTrip.tasks + itemView.getResources().getString(R.string.estimated_tasks);
                estimatedTextView.setText(estimated);
                formatDate(dealerTrip.requestDate, monthTextView, dateTextView, timeTextView);
                // The whole card is clickable, and it reports the position captured at bind time.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTripItemClick(dealerTrip, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the three date views from a UTC date string. It needs the formatted result to have at
     * least four dash-separated parts.
     */
    private void formatDate(final String dateToParse, final TextView monthTextView, final TextView dateTextView, TextView timeTextView) {
        // Result looks like year-month-day-time; the parts after the year fill the three views
        String result = DateUtils.formatUTCToDate(dateToParse, "yyyy-MMM-d-h:mm a");
        if (StringUtil.isNotNullNorEmpty(result)) {
            // A result of the form year-Mar-7-3:05 PM splits into four parts, giving "Mar", "7"
            // and "3:05 PM". The time part contains no dash, so the split stays at four.
            String[] parts = result.split("-");
            monthTextView.setText(parts[1]);
            dateTextView.setText(parts[2]);
            timeTextView.setText(parts[3]);
        } else {
            // Clearing all three views keeps a recycled card from showing the date of the trip it
            // last displayed.
            monthTextView.setText("");
            dateTextView.setText("");
            timeTextView.setText("");
        }

    }

    /**
     * One listener serves both row kinds, so an implementation must handle both trip taps and
     * segment changes.
     */
    public interface DealerTripListOnClickListener {

        void onTripItemClick(DealerTrip dealerTrip, int position);

        void onSegmentedButtonClick(int buttonIndex, String buttonText);
    }
}
