/*
 * Adapter for cost estimate rows. Each row is inflated from list_item_cost_estimate, and its
 * holder looks up four text views for model, VIN, plate number and cost. getItemCount returns
 * zero, so RecyclerView creates and binds no rows.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;

public class CostEstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int COST_ESTIMATE_TYPE = 1;

    public CostEstimateAdapter() {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void setData() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so the layout is inflated whatever viewType is passed.
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cost_estimate, parent, false);
        return new CostEstimateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type check guards the cast, since the holder parameter is declared as the generic
        // ViewHolder.
        if (holder instanceof CostEstimateViewHolder) {
            ((CostEstimateViewHolder) holder).setData();
        }
    }

    public class CostEstimateViewHolder extends RecyclerView.ViewHolder {

        private TextView testModelTextView;
        private TextView vinNumberTextView;
        private TextView plateNumberTextView;
        private TextView costTextView;

        public CostEstimateViewHolder(View itemView) {
            super(itemView);
            testModelTextView = (TextView) itemView.findViewById(R.id.testModelTextView);
            vinNumberTextView = (TextView) itemView.findViewById(R.id.vinNumberTextView);
            plateNumberTextView = (TextView) itemView.findViewById(R.id.plateNumberTextView);
            costTextView = (TextView) itemView.findViewById(R.id.costTextView);

        }

        private void setData() {

        }
    }
}
