/*
 * Shows dealer locations in a RecyclerView, one row per entry, with an edit icon on each row that
 * reports the tapped location and its position to a listener. setData swaps in the whole list and
 * forces a full rebind. setListener only stores the callback; each bind hands it to its row, so a
 * listener set later reaches only rows bound after that.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.DealerLocation;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;

import java.util.ArrayList;

public class DealerLocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for rows holding a DealerLocation. Any other position maps to -1, which
     * onCreateViewHolder turns into an empty-view row.
     */
    private final int DEALER_LOCATION_TYPE = 1;

    private ArrayList<DealerLocation> mDealerLocations;

    private DealerLocationOnClickListener mListener;

    public void setListener(DealerLocationOnClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry fails the instanceof test and gets -1, so it is given an empty row and
        // DealerLocationViewHolder never receives null from this adapter.
        if (CollectionsUtil.isNotNullNorEmpty(mDealerLocations)) {
            if (mDealerLocations.get(position) instanceof DealerLocation) {
                return DEALER_LOCATION_TYPE;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mDealerLocations != null ? mDealerLocations.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DEALER_LOCATION_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dealer_location_with_swipe_view, parent, false);
            return new DealerLocationViewHolder(view);

        } else {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged and swallowed, so one bad entry leaves its row
        // partly filled instead of ending the whole list.
        try {
            if (holder instanceof DealerLocationViewHolder) {
                ((DealerLocationViewHolder) holder).setData(mDealerLocations.get(position), position, mListener);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    public void setData(ArrayList<DealerLocation> dealerLocations) {
        // The list is kept by reference, not copied. Later changes the caller makes to it show
        // only after another notify call.
        mDealerLocations = dealerLocations;
        notifyDataSetChanged();
    }

    private class DealerLocationViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private TextView titleTextView;

        private TextView addressTextView;

        private ImageView editImageView;

        public DealerLocationViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            addressTextView = itemView.findViewById(R.id.addressTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            editImageView = itemView.findViewById(R.id.editImageView);
        }

        public void setData(final DealerLocation dealerLocation, final int position, final DealerLocationOnClickListener listener) {
            if (dealerLocation != null) {
                addressTextView.setText(dealerLocation.address);
                titleTextView.setText(dealerLocation.label);

                // Only the edit icon is clickable, and the position it reports is the one this row
                // had when it was bound.
                editImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDealerLocationClick(dealerLocation, position);
                        }
                    }
                });
            }
        }
    }

    public interface DealerLocationOnClickListener {

        void onDealerLocationClick(DealerLocation dealerLocation, int position);
    }
}
