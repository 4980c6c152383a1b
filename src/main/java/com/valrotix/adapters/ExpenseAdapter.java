/*
 * Shows a list of expenses, each drawn by an ExpenseItemView inside its row. setExpenses replaces
 * the list and redraws, and binding hands each expense and its position to the row's
 * ExpenseItemView. An info tap on that view goes to the holder, which forwards it with the tapped
 * view to the listener set on the adapter.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.Expense;
import com.valrotix.widgets.ExpenseItemView;

import java.util.ArrayList;

public class ExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Expense> mExpenses;
    private OnExpenseItemViewClickListener mOnExpenseItemViewClickListener;

    public void setOnExpenseItemViewClickListener(OnExpenseItemViewClickListener onExpenseItemViewClickListener) {
        mOnExpenseItemViewClickListener = onExpenseItemViewClickListener;
    }

    /**
     * Keeps the list reference and rebinds everything; null gives an empty list.
     */
    public void setExpenses(ArrayList<Expense> expenses) {
        mExpenses = expenses;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_expense, parent, false);
        return new ExpenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ExpenseViewHolder) {
            ExpenseViewHolder expenseViewHolder = (ExpenseViewHolder) viewHolder;
            expenseViewHolder.setData(mExpenses.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mExpenses != null ? mExpenses.size() : 0;
    }

    /**
     * Acts as the ExpenseItemView's click listener so it can forward taps with the item view
     * attached.
     */
    private class ExpenseViewHolder extends RecyclerView.ViewHolder implements ExpenseItemView.OnExpenseItemClickListener {

        private ExpenseItemView mExpenseItemView;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            mExpenseItemView = (ExpenseItemView) itemView.findViewById(R.id.expenseItemView);
        }

        private void setData(Expense expense, int position) {
            // Re-registers itself on every bind, before passing the expense and its row position
            // to the view.
            mExpenseItemView.setOnExpenseItemClickListener(this);
            mExpenseItemView.setData(expense, position);
        }

        @Override
        public void onInfoClick(Expense expense) {
            if (mOnExpenseItemViewClickListener != null)
                mOnExpenseItemViewClickListener.onExpenseItemViewClick(expense, mExpenseItemView);
        }

    }

    public interface OnExpenseItemViewClickListener {
        void onExpenseItemViewClick(Expense expense, ExpenseItemView expenseView);
    }

}
