/*
 * Shows one mixed list of payment-history entries, where each element's runtime class picks its
 * row type: String and Header elements become section headers, Payment elements payment summaries,
 * Payout elements payout summaries and PayoutDetail elements payout breakdowns. setData replaces
 * the list, getItemViewType maps each class to a type code, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the element to that class and fills the holder. Taps
 * on payments and payouts go to the listener given to setListener, along with the row position.
 * formatDate is shared by payout rows to split a timestamp into month and day.
 */
package com.valrotix.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.Header;
import com.valrotix.models.Payment;
import com.valrotix.models.Payout;
import com.valrotix.models.PayoutDetail;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.NumberUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.ExpenseItemView;

import java.util.ArrayList;
import java.util.Locale;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes for each row kind; getItemViewType returns -1 for anything else, which
     * onCreateViewHolder turns into an EmptyViewHolder.
     */
    private final int PAYMENT_PREVIEW_TYPE = 1;
    private final int HEADER_TYPE = 2;
    private final int PAYOUT_DETAIL_TYPE = 3;
    private final int PAYOUT_TYPE = 4;
    private final int CUSTOM_HEADER_TYPE = 5;
    private ArrayList<Object> mList;
    private PaymentListOnClickListener mListener;

    /**
     * The adapter keeps this exact list, so later edits to it show only after another notify call.
     */
    public void setData(ArrayList<Object> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setListener(PaymentListOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionsUtil.isNotNullNorEmpty(mList)) {
            // The instanceof checks run in order, and a null element matches none of them, so it
            // gets -1 and an empty row.
            if (mList.get(position) instanceof String) return HEADER_TYPE;
            else if (mList.get(position) instanceof Header) return CUSTOM_HEADER_TYPE;
            else if (mList.get(position) instanceof Payment) return PAYMENT_PREVIEW_TYPE;
            else if (mList.get(position) instanceof Payout) return PAYOUT_TYPE;
            else if (mList.get(position) instanceof PayoutDetail) return PAYOUT_DETAIL_TYPE;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Plain String headers and Header objects share one layout; HeaderViewHolder.setData tells
        // them apart again at bind time.
        if(viewType == HEADER_TYPE || viewType == CUSTOM_HEADER_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == PAYMENT_PREVIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payment_preview, parent, false);
            return new PaymentPreviewViewHolder(view);
        } else if (viewType == PAYOUT_DETAIL_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payout_detail, parent, false);
            return new PayoutDetailViewHolder(view);
        } else if (viewType == PAYOUT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payout, parent, false);
            return new PayoutViewHolder(view);
        } else
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a bad color string in a Header or a PayoutDetail
        // without an expense breakdown, is logged and the rest of that row's binding is skipped,
        // so the list keeps working.
        try {
            // The current mListener is passed in at bind time, so rows bound before setListener
            // keep reporting to the listener that was set then, possibly none.
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).setData(mList.get(position));
            } else if (holder instanceof PaymentPreviewViewHolder) {
                ((PaymentPreviewViewHolder) holder).setData((Payment) mList.get(position), position, mListener);
            } else if (holder instanceof PayoutDetailViewHolder) {
                ((PayoutDetailViewHolder) holder).setData((PayoutDetail) mList.get(position));
            } else if (holder instanceof PayoutViewHolder) {
                ((PayoutViewHolder) holder).setData((Payout) mList.get(position), position, mListener);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Receives the tapped payment or payout with the adapter position it had when its row was
     * bound.
     */
    public interface PaymentListOnClickListener {
        void onPaymentItemClick(Payment payment, int position);
        void onPayoutItemClick(Payout payout, int position);
    }

    /**
     * Formats the UTC timestamp as year, abbreviated month, day and time joined by hyphens, then
     * splits on '-': part 1 is the month and part 2 the day, so a result shaped like
     * YEAR-Jan-9-4:05 PM puts Jan in monthTextView and 9 in dateTextView. A null or empty result
     * clears both views so a recycled row shows no earlier date.
     */
    private void formatDate(String date, TextView monthTextView, TextView dateTextView) {
        String formattedDate = DateUtils.formatUTCToDate(date, "yyyy-MMM-d-h:mm a");
        if (StringUtil.isNotNullNorEmpty(formattedDate)) {
            String[] separatedDate = formattedDate.split("-");
            monthTextView.setText(separatedDate[1]);
            dateTextView.setText(separatedDate[2]);
        } else {
            monthTextView.setText("");
            dateTextView.setText("");
        }
    }

    /**
     * Header row for both plain-text and styled section titles.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerTextView;
        private View parentView;

        public HeaderViewHolder(View view) {
            super(view);
            headerTextView = (TextView) view.findViewById(R.id.header);
            parentView = view.findViewById(R.id.headerTitleParent);
        }

        /**
         * Dispatches by runtime type; anything other than String or Header leaves the row
         * unchanged.
         */
        public void setData(Object data) {
            if(data instanceof String)
                setData((String)data);
            else
                if(data instanceof Header)
                    setData((Header)data);
        }

        /**
         * Only sets the text; colors stay as the layout or an earlier Header bind left them.
         */
        public void setData(String header) {
            headerTextView.setText(header);
        }

        public void setData(Header header) {
            // Color.parseColor needs a form such as #RRGGBB or a known color name and throws
            // IllegalArgumentException otherwise, which the try-catch in onBindViewHolder logs.
            headerTextView.setTextColor(Color.parseColor(header.color));
            parentView.setBackgroundColor(Color.parseColor(header.background));
            headerTextView.setText(header.name);
        }
    }

    @SuppressWarnings("unused")
    private class PaymentPreviewViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tripNoTextView;
        private TextView titleTextView;
        private TextView actualCostTextView;
        private TextView requestedByTextView;
        private TextView endTimeTextView;
        private TextView subTimeTextView;
        private TextView paidTimeTextView;
        private TextView rateTextView;

        public PaymentPreviewViewHolder(View view) {
            super(view);
            rootView = view;
            tripNoTextView = (TextView) view.findViewById(R.id.tripNoTextView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            actualCostTextView = (TextView) view.findViewById(R.id.actualCostTextView);
            requestedByTextView = (TextView) view.findViewById(R.id.requestedByTextView);
            endTimeTextView = (TextView) view.findViewById(R.id.endTimeTextView);
            subTimeTextView = (TextView) view.findViewById(R.id.subTimeTextView);
            paidTimeTextView = (TextView) view.findViewById(R.id.paidTimeTextView);
            rateTextView = (TextView) view.findViewById(R.id.rateTextView);
        }

        @SuppressWarnings({"ConstantConditions"})
        public void setData(final Payment payment, final int position, final PaymentListOnClickListener listener) {
            if (payment != null) {
                // Without a trip, the trip-number and end-time lines are blanked, and the title is
                // blanked when there is no trip or no start location, so recycled rows show no
                // earlier text.
                tripNoTextView.setText(payment.trip != null ? String.format(tripNoTextView.getContext().getResources().getString(R.string.payment_list_item_trip_no_text), payment.trip.overallName) : "");
                if (payment.trip != null && payment.trip.startLocation != null) {
                    titleTextView.setText(payment.trip.startLocation.name);
                } else {
                    titleTextView.setText("");
                }
                // The deposit is turned into text and checked for a minus sign so the sign goes
                // before the currency symbol: a deposit of -12.5 reads as '-', then the symbol,
                // then the rounded 12.5, while a positive deposit is rounded directly after the
                // symbol.
                String deposit = payment.deposit + "";
                String currencySymbol = "";
                if (StringUtil.isNotNullNorEmpty(deposit) && deposit.contains("-")) {
                    actualCostTextView.setText("-" + rootView.getResources().getString(R.string.currency_symbol) + NumberUtils.round(deposit.replace("-", "")));
                } else {
                    actualCostTextView.setText(rootView.getResources().getString(R.string.currency_symbol) + NumberUtils.round(payment.deposit));
                }
                endTimeTextView.setText(payment.trip != null ? itemView.getResources().getString(R.string.end_time) + DateUtils.formatUTCToDate(payment.trip.endTime, "MMMM d") : "");
                // The submitted line is hidden when the status is Incomplete, ignoring case, or
                // there is no submit time; otherwise it shows the label plus the month name and
                // day.
                if ("Incomplete".equalsIgnoreCase(payment.status) || !StringUtil.isNotNullNorEmpty(payment.submitTime)) {
                    subTimeTextView.setVisibility(View.GONE);
                } else {
                    subTimeTextView.setText(itemView.getResources().getString(R.string.submitted_on) + DateUtils.formatUTCToDate(payment.submitTime, "MMMM d"));
                    subTimeTextView.setVisibility(View.VISIBLE);
                }
                // The paid line is hidden when the status is Paid, ignoring case, or when paidDate
                // is null or empty; only a non-empty paidDate with any other status makes it
                // visible.
                if ("Paid".equalsIgnoreCase(payment.status) || !StringUtil.isNotNullNorEmpty(payment.paidDate)) {
                    paidTimeTextView.setVisibility(View.GONE);
                } else {
                    paidTimeTextView.setText(itemView.getResources().getString(R.string.paid_on_time) + DateUtils.formatUTCToDate(payment.paidDate, "MMMM d"));
                    paidTimeTextView.setVisibility(View.VISIBLE);
                }
                // The rate line is hidden only when there is no parsed rate and no expenses; if
                // either is present it shows, even with an empty rate.
                if (StringUtil.isNullOrEmpty(payment.parsedRateNew()) && payment.expensesCount == 0) {
                    rateTextView.setVisibility(View.GONE);
                } else {
                    rateTextView.setVisibility(View.VISIBLE);
                    String expenses;
                    // Zero expenses give the no_expenses string lower-cased with the English
                    // locale and prefixed by a comma and space; otherwise the plural resource
                    // picks its form from expensesCount and also receives it as the format
                    // argument.
                    if (payment.expensesCount == 0)
                        expenses = ", " + rateTextView.getContext().getResources().getString(R.string.no_expenses).toLowerCase(Locale.ENGLISH);
                    else
                        expenses = rateTextView.getContext().getResources().getQuantityString(R.plurals.payment_expenses, payment.expensesCount, payment.expensesCount);

                    // A non-zero getType() is used as a string resource id and its text goes right
                    // after the rate; zero adds nothing.
                    if (payment.getType() != 0)
                        currencySymbol = rootView.getResources().getString(payment.getType());

                    // Order of the text: currency symbol, parsed rate, the type suffix, then the
                    // expenses text.
                    rateTextView.setText(rootView.getResources().getString(R.string.currency_symbol) + payment.parsedRateNew() + currencySymbol + expenses);
                }

                requestedByTextView.setText(payment.getSender());
                // Captures the listener and position passed at bind time.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPaymentItemClick(payment, position);
                    }
                });
            }
        }
    }

    /**
     * Payout summary row: rounded deposit, earnings and expenses, the creation month and day, and
     * a tap target.
     */
    private class PayoutViewHolder extends RecyclerView.ViewHolder {

        private TextView monthTextView;
        private TextView dateTextView;
        private ExpenseItemView depositView;
        private ExpenseItemView earningsView;
        private ExpenseItemView expensesView;
        private View parentView;

        public PayoutViewHolder(View view) {
            super(view);
            depositView = (ExpenseItemView) view.findViewById(R.id.depositView);
            earningsView =(ExpenseItemView)view.findViewById(R.id.earningsView);
            expensesView = (ExpenseItemView)view.findViewById(R.id.expensesView);
            monthTextView = (TextView) view.findViewById(R.id.monthTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            parentView = view.findViewById(R.id.payoutRelativeLayout);
        }

        private void setData(final Payout payout,final int position,final PaymentListOnClickListener listener) {
            depositView.setValue(NumberUtils.round(payout.deposit));
            // The earnings view shows the labor amount.
            earningsView.setValue(NumberUtils.round(payout.labor));
            expensesView.setValue(NumberUtils.round(payout.expenses));
            formatDate(payout.createdTime, monthTextView, dateTextView);
            // Taps are taken on the payoutRelativeLayout view found in the constructor and report
            // the payout and the position from this bind.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onPayoutItemClick(payout,position);
                }
            });
        }
    }

    /**
     * Breakdown row: totals, fees, adjustments and deposit, plus one view per expense category.
     */
    private class PayoutDetailViewHolder extends RecyclerView.ViewHolder {

        private ExpenseItemView fuelView;
        private ExpenseItemView tollView;
        private ExpenseItemView mealView;
        private ExpenseItemView promotionView;
        private ExpenseItemView flightView;
        private ExpenseItemView transportationView;
        private ExpenseItemView miscView;
        private ExpenseItemView laborView;
        private ExpenseItemView feesView;
        private ExpenseItemView depositView;
        private ExpenseItemView driverAdjustmentsView;
        private ExpenseItemView totalExpensesView;

        public PayoutDetailViewHolder(View view) {
            super(view);
            this.laborView = (ExpenseItemView) view.findViewById(R.id.laborView);
            this.totalExpensesView = (ExpenseItemView) view.findViewById(R.id.totalExpensesView);
            this.feesView = (ExpenseItemView) view.findViewById(R.id.feesView);
            this.fuelView = (ExpenseItemView) view.findViewById(R.id.fuelView);
            this.tollView = (ExpenseItemView) view.findViewById(R.id.tollView);
            this.mealView = (ExpenseItemView) view.findViewById(R.id.mealView);
            this.promotionView = (ExpenseItemView) view.findViewById(R.id.promotionView);
            this.flightView = (ExpenseItemView) view.findViewById(R.id.flightView);
            this.transportationView = (ExpenseItemView) view.findViewById(R.id.transportationView);
            this.miscView = (ExpenseItemView) view.findViewById(R.id.miscView);
            this.driverAdjustmentsView = (ExpenseItemView) view.findViewById(R.id.driverAdjustmentsView);
            this.depositView = (ExpenseItemView) view.findViewById(R.id.depositView);
        }

        /**
         * Fees come from depositFee and driver adjustments from depositAdjustment; the category
         * values are read from expenseBreakdown, which must be non-null or binding stops at the
         * fuel line and onBindViewHolder logs the exception.
         */
        private void setData(PayoutDetail payoutDetail) {
            totalExpensesView.setValue(NumberUtils.round(payoutDetail.expenses));
            laborView.setValue(NumberUtils.round(payoutDetail.labor));
            feesView.setValue(NumberUtils.round(payoutDetail.depositFee));
            driverAdjustmentsView.setValue(NumberUtils.round(payoutDetail.depositAdjustment));
            depositView.setValue(NumberUtils.round(payoutDetail.deposit));
            fuelView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Fuel));
            tollView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Toll));
            transportationView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Transportation));
            miscView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Misc));
            mealView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Meal));
            promotionView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Promotion));
            flightView.setValue(NumberUtils.round(payoutDetail.expenseBreakdown.Flight));
        }
    }
}
