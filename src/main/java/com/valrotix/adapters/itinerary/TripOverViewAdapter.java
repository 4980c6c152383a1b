/*
 * Feeds the trip overview list: each Pair of Destination and action sheets becomes an
 * ItineraryViewHolder row, and any other entry gets an empty row. Rows are bound with no progress
 * listener, so they show the navigation icon, and each row's second line is colored from the entry
 * after it. Tapping a sheet puts the owning TripDetailActivity into preview mode, scrolls it to
 * that sheet, hides the overview and refreshes both lists.
 */
package com.valrotix.adapters.itinerary;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.adapters.EmptyViewHolder;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Destination;

import java.util.ArrayList;
import java.util.List;

public class TripOverViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int ITINERARY_VIEW_HOLDER = 1;
    /**
     * setData keeps the caller's list itself, not a copy.
     */
    private ArrayList<Object> mTripData;
    private TripDetailActivity mTripDetailActivity;

    public TripOverViewAdapter(TripDetailActivity context) {
        mTripData = new ArrayList<>();
        mTripDetailActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITINERARY_VIEW_HOLDER) {
            return new ItineraryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary, parent, false));
        }
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItineraryViewHolder) {
            ItineraryViewHolder itineraryViewHolder = (ItineraryViewHolder) holder;
            // A fresh listener is attached on every bind and before setData, so the sheet views
            // built there get tap handlers.
            itineraryViewHolder.setActionSheetClickListener(new ActionSheetClickListener() {
                @Override
                public void onActionSheetClick(int index) {
                    if (mTripDetailActivity != null) {

                        mTripDetailActivity.mIsPreviewMode = true;
                        // index is the tapped sheet's own index field, used as the activity's
                        // scroll position.
                        mTripDetailActivity.scrollToPosition(index);
                        mTripDetailActivity.hideOverView();

                        notifyDataSetChanged();
                        mTripDetailActivity.mAdapter.notifyDataSetChanged();
                    }
                }
            });

            // The last row has no next stop, so its second line keeps whatever color it had. Other
            // rows assume the next entry is also a Pair, or the cast throws.
            if (position != getItemCount() - 1) {
                itineraryViewHolder.setNextDestinationStatus(((Pair<Destination, List<ActionSheet>>) mTripData.get(position + 1)).first);
            }
            // null and false select navigation mode: number hidden, icon shown, and the first line
            // hidden on the first stop.
            itineraryViewHolder.setData((Pair<Destination, List<ActionSheet>>) mTripData.get(position), null, false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as empty.
        if (mTripData != null)
            return mTripData.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Pair gets -1, which onCreateViewHolder turns into an empty row.
        if (mTripData.get(position) instanceof Pair) {
            return ITINERARY_VIEW_HOLDER;
        }

        return -1;
    }

    public void setData(ArrayList<Object> data) {
        this.mTripData = data;
        notifyDataSetChanged();
    }
}
