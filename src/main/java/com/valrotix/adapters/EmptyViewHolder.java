/*
 * Placeholder holder that binds nothing, used for rows whose view type the adapters do not
 * recognise.
 */
package com.valrotix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
