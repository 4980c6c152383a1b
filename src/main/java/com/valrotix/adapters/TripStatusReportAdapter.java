/*
 * Lists TripStatusReport entries in one row type and reports a tapped entry through
 * LayoutClickListener. setData swaps in the list and refreshes all rows. Each bound row colors its
 * icon by the report's status, then fills in the icon, title and description.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.TripStatusReport;

import java.util.ArrayList;

public class TripStatusReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private ArrayList<TripStatusReport> mTripStatusReports;
    private LayoutClickListener mLayoutClickListener;

    public void setLayoutClickListener(LayoutClickListener layoutClickListener) {
        this.mLayoutClickListener = layoutClickListener;
    }

    public void setData(ArrayList<TripStatusReport> tripStatusReports) {
        this.mTripStatusReports = tripStatusReports;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one holder and layout, whatever viewType is passed.
        return new CaseStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_emergency, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CaseStatusViewHolder) {
            ((CaseStatusViewHolder) viewHolder).setData(mTripStatusReports.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mTripStatusReports != null ? mTripStatusReports.size() : 0;
    }

    public class CaseStatusViewHolder extends RecyclerView.ViewHolder {

        private TextView mCaseTitleTextView;
        private TextView mCasedescTextView;
        private AppCompatImageView mCaseIconAppCompatImageView;
        private View mLineView;
        private View mLayout;

        public CaseStatusViewHolder(@NonNull final View itemView) {
            super(itemView);
            mLayout = itemView;
            mCaseIconAppCompatImageView = itemView.findViewById(R.id.case_icon);
            mCaseTitleTextView = itemView.findViewById(R.id.case_title);
            mCasedescTextView = itemView.findViewById(R.id.case_desc);
            mLineView = itemView.findViewById(R.id.lineView);
            mLineView.setVisibility(View.VISIBLE);
        }


        public void setData(final TripStatusReport tripStatusReport) {

            // Status is compared ignoring case. end_trip, roadside_assistance and lost get the red
            // tint, and any other status, null included, gets the teal one.
            if ("end_trip".equalsIgnoreCase(tripStatusReport.status)
                    || "roadside_assistance".equalsIgnoreCase(tripStatusReport.status) ||
                    "lost".equalsIgnoreCase(tripStatusReport.status)) {
                mCaseIconAppCompatImageView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.red));
            } else {
                mCaseIconAppCompatImageView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.that_teal));
            }

            mCaseIconAppCompatImageView.setImageResource(tripStatusReport.imageResourceId);

            mCasedescTextView.setText(tripStatusReport.description);
            mCaseTitleTextView.setText(tripStatusReport.title);
            mLineView.setVisibility(View.VISIBLE);

            // The listener field is read when the row is tapped rather than at bind time, so a
            // listener set after binding still receives clicks from rows already on screen.
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mLayoutClickListener != null) {
                        mLayoutClickListener.onClick(tripStatusReport);
                    }

                }
            });
        }
    }

    /**
     * Receives the whole report object of the tapped row.
     */
    public interface LayoutClickListener {
        void onClick(TripStatusReport status);
    }

}
