/*
 * Backs a RecyclerView of dealer employees: setData swaps in a list and redraws, getItemViewType
 * picks an employee row or an empty placeholder row, and onCreateViewHolder and onBindViewHolder
 * inflate and fill the matching holder. Each employee row shows the name, loads the avatar from
 * its URL, tints the avatar border from the employee's availability class, and reports taps to the
 * listener given to setListener. Because a click reads that listener only when it happens, the
 * listener can be set before or after rows are bound.
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.DealerEmployee;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.image.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class EmployeeManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type code for employee rows; any other code returned by getItemViewType falls through
     * to an EmptyViewHolder.
     */
    private final int DEALER_EMPLOYEE_TYPE = 1;
    private ArrayList<DealerEmployee> mDealerEmployees;
    private EmployeeManagementOnClickListener mListener;

    /**
     * Keeps the given list reference, not a copy, and forces a full rebind; passing null makes
     * getItemCount return 0.
     */
    public void setData(ArrayList<DealerEmployee> dealerEmployees) {
        mDealerEmployees = dealerEmployees;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionsUtil.isNotNullNorEmpty(mDealerEmployees)) {
            // A null entry fails the instanceof test and yields -1, so it gets an empty
            // placeholder row instead of an employee row.
            if(mDealerEmployees.get(position) instanceof DealerEmployee)
                return DEALER_EMPLOYEE_TYPE;
        }
        return -1;
    }

    public void setListener(EmployeeManagementOnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only DEALER_EMPLOYEE_TYPE gets the employee layout; -1 or any other type gets the empty
     * layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DEALER_EMPLOYEE_TYPE) {
            return new DealerEmployeeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dealer_employee,parent,false));
        }
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view,parent,false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only employee holders are filled; empty placeholder rows take no data.
        if (holder instanceof DealerEmployeeViewHolder) {
            ((DealerEmployeeViewHolder)holder).setData((DealerEmployee)mDealerEmployees.get(position));
        }
    }

    public int getItemCount() {
        return mDealerEmployees != null ? mDealerEmployees.size() : 0;
    }

    public interface EmployeeManagementOnClickListener {
        void onDealerEmployeeClick(DealerEmployee dealerEmployee);
    }

    @SuppressWarnings({"unused"})
    private class DealerEmployeeViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private RoundedImageView employeeImageView;
        private TextView employeeNameTextView;

        public DealerEmployeeViewHolder(View view) {
            super(view);
            rootView = view;
            employeeImageView = (RoundedImageView) view.findViewById(R.id.employeeImageView);
            employeeNameTextView = (TextView) view.findViewById(R.id.employeeNameTextView);
        }

        @SuppressWarnings({"ConstantConditions"})
        public void setData(final DealerEmployee dealerEmployee) {
            if (dealerEmployee != null) {

                boolean isFullImage = false;

                employeeNameTextView.setText(dealerEmployee.name);

                // The listener field is read at click time, while the employee reported is the one
                // captured when this row was bound.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null) mListener.onDealerEmployeeClick(dealerEmployee);
                    }
                });

                // Always loads avatarFullImageUrl, with an empty string and isFullImage false as
                // the remaining arguments.
                ImageLoader.loadImageFromWebUrlAsBitMap(employeeImageView, dealerEmployee.avatarFullImageUrl, "", isFullImage, null);

                // Border color by availability: "available" is green, "unavailable" red, "in trip"
                // yellow, any other non-empty value white; a null or empty class leaves the border
                // color as it was.
                if(StringUtil.isNotNullNorEmpty(dealerEmployee.avatarClass)) {
                    switch (dealerEmployee.avatarClass) {
                        case "available":
                            employeeImageView.setBorderColor(ContextCompat.getColor(itemView.getContext(),R.color.app_green));
                            break;

                        case "unavailable":
                            employeeImageView.setBorderColor(ContextCompat.getColor(itemView.getContext(),R.color.red));
                            break;

                        case "in trip":
                            employeeImageView.setBorderColor(ContextCompat.getColor(itemView.getContext(),R.color.yellow));
                            break;

                        default:
                            employeeImageView.setBorderColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
                    }
                }
            }
        }
    }
}
