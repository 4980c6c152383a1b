/*
 * Feeds the spinner dialog's RecyclerView, building one row kind per list type: states, delivery
 * issues or countries, and an empty row for any other type. Every row sends its full text, a short
 * form and its index to the listener handed over by CustomSpinner. Only state rows read the
 * separate abbreviation list, delivery-issue rows derive the short form from their text, and
 * country rows repeat the name. setData and setSelected both redraw every row.
 */
package com.valrotix.widgets.custom_spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.adapters.EmptyViewHolder;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.util.List;

public class CustomSpinnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int mListType;
    private List<String> mData;
    private List<String> mAbbreviationsList;

    /**
     * Highlighted row index; only delivery-issue rows use it.
     */
    private int mSelectedPosition;
    private OnSpinnerItemSelectListener mOnSpinnerItemSelectListener;

    public void setData(int listType, List<String> data, List<String> abbreivation) {
        mListType = listType;
        mData = data;
        mAbbreviationsList = abbreivation;

        notifyDataSetChanged();
    }

    public void setSelected(int position) {

        mSelectedPosition = position;
        notifyDataSetChanged();
        notifyItemChanged(mSelectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        // The row kind follows the list type, not the view type argument, so all rows in one list
        // share a layout.
        switch (mListType) {

            case CustomSpinner.STATE:

                return new StateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_states, parent, false));

            case CustomSpinner.DELIVERY_ISSUES:

                return new DeliveryIssuesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_issues, parent, false));

            case CustomSpinner.COUNTRY:

                return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));
        }

        // Any list type other than the three codes gets a blank row.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // Empty rows match no branch and stay unbound.
        if (viewHolder instanceof StateViewHolder) {
            ((StateViewHolder) viewHolder).setData(i, mData.get(i), mOnSpinnerItemSelectListener);

        } else if (viewHolder instanceof DeliveryIssuesViewHolder) {
            ((DeliveryIssuesViewHolder) viewHolder).setData(i, mData.get(i), mOnSpinnerItemSelectListener);

        } else if (viewHolder instanceof CountryViewHolder) {
            ((CountryViewHolder) viewHolder).setData(i, mData.get(i), mOnSpinnerItemSelectListener);
        }
    }

    @Override
    public int getItemCount() {
        // Needs mData to be set before the list is shown.
        return mData.size();
    }


    public void setSpinnerItemSelectListener(OnSpinnerItemSelectListener spinnerItemSelectListener) {

        mOnSpinnerItemSelectListener = spinnerItemSelectListener;
    }

    private class StateViewHolder extends RecyclerView.ViewHolder {

        private TextView stateTextView;

        public StateViewHolder(View itemView) {
            super(itemView);
            stateTextView = itemView.findViewById(R.id.stateTextView);
        }

        public void setData(int i, String text, OnSpinnerItemSelectListener onSpinnerItemSelectListener) {

            stateTextView.setText(text);

            stateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onSpinnerItemSelectListener != null) {

                        // The abbreviation is looked up by the same index, so the abbreviation
                        // list must have an entry at each state row's index, in the same order.
                        onSpinnerItemSelectListener.onSpinnerItemClick(stateTextView.getText() + "", mAbbreviationsList.get(i), i);
                    }
                }
            });
        }
    }

    private class DeliveryIssuesViewHolder extends RecyclerView.ViewHolder {

        private TextView deliveryIssuesTextView;

        public DeliveryIssuesViewHolder(View itemView) {
            super(itemView);
            deliveryIssuesTextView = itemView.findViewById(R.id.deliveryIssuesTextView);
        }

        public void setData(int i, String text, OnSpinnerItemSelectListener onSpinnerItemSelectListener) {

            // Only this row kind shows the selection.
            deliveryIssuesTextView.setSelected(mSelectedPosition == i);

            String result = "";

            if (StringUtil.isNotNullNorEmpty(text) && text.contains("(")) {

                // Text before the first "(" becomes bold on its own line and the rest follows:
                // "Late (traffic)" turns into <b>Late </b><br/>(traffic). Anything after a second
                // "(" is dropped.
                String[] split = text.split("\\(");

                if (split != null && split.length > 1) {

                    result = "<b>" + split[0] + "</b><br/>(" + split[1];
                }

            } else {
                result = "<b>" + text + "</b>";
            }

            // result stays empty when the text contains "(" but the split gives one piece, such as
            // a trailing "("; the raw text is then shown.
            if (StringUtil.isNotNullNorEmpty(result)) {

                deliveryIssuesTextView.setText(Utils.fromHtml(result));
            } else {

                deliveryIssuesTextView.setText(Utils.fromHtml(text));
            }

            deliveryIssuesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onSpinnerItemSelectListener != null) {

                        // The short form is the part before the first "(", so "Late (traffic)"
                        // sends "Late " with its trailing space, which CustomSpinner then shows.
                        onSpinnerItemSelectListener.onSpinnerItemClick(text, text.split("\\(")[0], i);
                    }
                }
            });
        }
    }

    private class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView countryTextView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryTextView = itemView.findViewById(R.id.countryTextView);
        }

        public void setData(int i, String text, OnSpinnerItemSelectListener onSpinnerItemSelectListener) {

            countryTextView.setText(text);
            countryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onSpinnerItemSelectListener != null) {

                        // Countries have no abbreviation list, so the name is sent as both value
                        // and short form.
                        onSpinnerItemSelectListener.onSpinnerItemClick(countryTextView.getText() + "", countryTextView.getText() + "", i);
                    }
                }
            });
        }
    }
}
