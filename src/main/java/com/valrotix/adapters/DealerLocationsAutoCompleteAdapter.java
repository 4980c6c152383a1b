/*
 * Feeds an auto-complete text field with dealer locations, filtered by a case-insensitive
 * substring match on each label. The full set is copied into mTempItems at construction, and
 * filtering always searches that copy. mItems is the list ArrayAdapter displays, and clear() and
 * add() rewrite it with the matches. getView renders each match as label, address, city and
 * upper-cased state, and a chosen entry is written back into the field as label, city and state.
 */
package com.valrotix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.models.DealerLocation;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class DealerLocationsAutoCompleteAdapter extends ArrayAdapter<Object> {
    public ArrayList<Object> mItems;
    public ArrayList<Object> mTempItems;
    public ArrayList<Object> mSuggestions;
    private int mTextViewResourceId;
    private Context mContext;
    private int mResource;

    public DealerLocationsAutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<Object> items) {
        super(context, resource, textViewResourceId, items);
        mContext = context;
        mResource = resource;
        mTextViewResourceId = textViewResourceId;
        mItems = items;
        // This copy is taken once. ArrayAdapter keeps and edits the list passed to super, so this
        // copy is the only place the full set survives filtering.
        mTempItems = new ArrayList<>(items);
        mSuggestions = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_auto_complete, parent, false);
        }
        // Items must be DealerLocation objects; any other type stored here throws
        // ClassCastException.
        DealerLocation dealerLocation = (DealerLocation) mItems.get(position);
        TextView lblName = view.findViewById(R.id.locationItem);
        lblName.setText(dealerLocation.label + "\n" + dealerLocation.address + ", " + dealerLocation.city + ", " + dealerLocation.state.toUpperCase(Locale.US));
        view.setTag(dealerLocation);
        Utils.hideKeyboard(convertView);

        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            DealerLocation dealerLocation = (DealerLocation) resultValue;
            // Unlike getView, this does not upper-case the state, so a state of "tx" shows as "TX"
            // in the drop-down but as "tx" in the field.
            return dealerLocation.label + ", " + dealerLocation.city + ", " + dealerLocation.state;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filter runs this method off the main thread. A null constraint returns empty results
            // with count 0, which publishResults treats as no change.
            if (constraint != null) {
                mSuggestions = new ArrayList<>();
                for (Object obj : mTempItems) {
                    try {
                        DealerLocation product = (DealerLocation) obj;
                        if(product.label != null) {
                            // Both sides are lower-cased with the default locale, so typing "lot"
                            // matches the label "North Lot".
                            if (product.label.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                mSuggestions.add(product);
                            }
                        }
                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // values is the mSuggestions list built by this run; the next filtering run builds
                // a new list rather than clearing this one.
                filterResults.values = mSuggestions;
                filterResults.count = mSuggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Object> filterList = ((ArrayList<Object>) results.values);
            // Results are applied only when at least one location matches. A query with no matches
            // leaves the previous suggestions in place.
            if (results != null && results.count > 0) {
                clear();
                for (Object obj : filterList) {
                    add(obj);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
