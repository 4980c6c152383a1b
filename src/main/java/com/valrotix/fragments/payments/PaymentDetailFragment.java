/*
 * Shows one payment for a trip and its list of expense items. The payment is fetched by id from
 * the backend each time the screen resumes or is pulled to refresh, and setData then fills in
 * status, dates, rate, wages, fees, adjustment and totals. Arguments written by the newInstance
 * overloads are read once in onCreate into fields that init, setData and the expense editor launch
 * rely on. Deleting an expense sends a remove request and then subtracts its amount from the shown
 * totals. Submitting checks required items, asks for confirmation, marks the deposit Pending,
 * clears a stored incomplete-expense preference and checks the user's payment info before
 * finishing the current activity.
 */
package com.valrotix.fragments.payments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.AddEditExpenseActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.adapters.ExpenseAdapter;
import com.valrotix.data_layer.BaseDataLayer;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.fragments.AbstractFragment;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Expense;
import com.valrotix.models.Payment;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.NumberUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.ExpenseItemView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.parceler.Parcels;

public class PaymentDetailFragment extends AbstractFragment implements View.OnClickListener, ExpenseAdapter.OnExpenseItemViewClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "PaymentDetailFragment";
    public static final String SCREEN_NAME = "Payment_Detail";
    /**
     * Argument bundle keys; each newInstance overload writes a subset of them, and onCreate reads
     * only the keys that are present.
     */
    private static final String PAYMENT = "payment";
    private static final String PAYMENT_ID = "paymentId";
    private static final String FROM_TRIP_COMPLETE = "fromTripComplete";
    private static final String IS_PERSONAL_CHASE = "isPersonalChase";
    private static final String CURRENT_SHEET_ID = "currentSheetId";
    private static final String GET_TRIP_ID = "getTripId";
    private TextView mTitleTextView, mAddressTextView, mRateTextView, mEndTimeTextView, mSubTimeTextView, mPaidTimeTextView, mWagesTextView, mExpensesTextView, mFeesTextView, mTotalTextView, mAdjustmentTextView,
            mAdjustmentReasonTextView, mNoExpenseTextView, mWagesTitleTextView,mFeesTitleTextView,mEstimatedTotalTextView;
    /**
     * Set from the PAYMENT argument when given, then replaced by every successful getPayment
     * response in init; setData and the submit and delete paths all read it.
     */
    private Payment mPayment;
    private ImageView mTripIconImageView, mPaymentStatusImageView;
    private Button mSubmitButton, mSaveExpenseButton;
    private RecyclerView mPaymentItemsRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExpenseAdapter mExpenseAdapter;
    /**
     * An empty payment id makes init fetch nothing. An empty trip id is filled from the fetched
     * payment's trip.
     */
    private String mPaymentId = "", mGetTripId = "";
    /**
     * Running totals shown on screen. setData resets them from the payment, and substractFromTotal
     * lowers both after a local expense delete.
     */
    private double mTotalExpense,mTotalDeposit;
    private boolean mFromTripComplete;
    /**
     * Estimated labor that is added into the displayed total. Only the complete, non flat fee
     * branch of setData assigns it, so otherwise it keeps its previous value (initially 0).
     */
    private double mTempTotal = 0;
    private boolean mIsPersonalChase;
    private String mCurrentSheetId = "";
    private RelativeLayout mAddExpenseBtnRelativeLayout,mDisputeReasonRelativeLayout;
    private View mAdjView;
    private View mInputBoxView;
    private TextView mDisputeReasonValueTextView;

    /**
     * Wraps the whole Payment with Parceler. onCreate unwraps it and takes its id, so init still
     * refetches the payment by that id.
     */
    public static PaymentDetailFragment newInstance(final Payment mPayment) {

        PaymentDetailFragment fragment = new PaymentDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PAYMENT, Parcels.wrap(mPayment));
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * Passes only the id, so nothing is shown until init's fetch returns.
     */
    public static PaymentDetailFragment newInstance(final String paymentId) {

        PaymentDetailFragment fragment = new PaymentDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(PAYMENT_ID, paymentId);
        fragment.setArguments(bundle);

        return fragment;

    }

    public static PaymentDetailFragment newInstance(final String paymentId, final boolean fromTripComplete) {

        PaymentDetailFragment fragment = new PaymentDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(PAYMENT_ID, paymentId);
        bundle.putBoolean(FROM_TRIP_COMPLETE, fromTripComplete);
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * Also carries the sheet id, the personal chase flag and the trip id, which openAddEditExpense
     * forwards to the expense editor.
     */
    public static PaymentDetailFragment newInstance(final String paymentId, final boolean fromTripComplete, final boolean isPersonalChase, String currenSheetId, String getTripId) {

        PaymentDetailFragment fragment = new PaymentDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(PAYMENT_ID, paymentId);
        bundle.putBoolean(FROM_TRIP_COMPLETE, fromTripComplete);
        bundle.putBoolean(IS_PERSONAL_CHASE, isPersonalChase);
        bundle.putString(CURRENT_SHEET_ID, currenSheetId);
        bundle.putString(GET_TRIP_ID, getTripId);
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_detail;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    /**
     * Missing keys leave the field defaults ("" or false). Any exception while reading arguments
     * is logged and the fragment carries on with whatever was read so far.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (getArguments() != null) {
                if (getArguments().containsKey(PAYMENT)) {
                    mPayment = Parcels.unwrap(getArguments().getParcelable(PAYMENT));
                    mPaymentId = mPayment != null ? mPayment.id : "";
                }
                // Read after PAYMENT, so an explicit PAYMENT_ID wins over the id taken from the
                // wrapped Payment when both keys are present.
                if (getArguments().containsKey(PAYMENT_ID)) {
                    mPaymentId = getArguments().getString(PAYMENT_ID);
                }
                if (getArguments().containsKey(FROM_TRIP_COMPLETE)) {
                    mFromTripComplete = getArguments().getBoolean(FROM_TRIP_COMPLETE);
                }
                if(getArguments().containsKey(IS_PERSONAL_CHASE)){
                    mIsPersonalChase = getArguments().getBoolean(IS_PERSONAL_CHASE);
                }
                if(getArguments().containsKey(CURRENT_SHEET_ID)){
                    mCurrentSheetId = getArguments().getString(CURRENT_SHEET_ID);
                }
                if(getArguments().containsKey(GET_TRIP_ID)){
                    mGetTripId = getArguments().getString(GET_TRIP_ID);
                }
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.id.parentView;
    }

    /**
     * Binds every view that setData and notifyPaymentItemsChanged update. This fragment is the
     * click listener for the add-expense, save and submit controls and the refresh listener for
     * the swipe layout.
     */
    @Override
    protected void referenceViews(final View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.title1);
        mAddressTextView = (TextView) view.findViewById(R.id.requestedByTv);
        mEndTimeTextView = (TextView) view.findViewById(R.id.end_time);
        mSubTimeTextView = (TextView) view.findViewById(R.id.sub_time);
        mPaidTimeTextView = (TextView) view.findViewById(R.id.paid_time);
        mAdjustmentTextView = (TextView) view.findViewById(R.id.adjustment);
        mAdjustmentReasonTextView = (TextView) view.findViewById(R.id.adjustment_note);
        mFeesTextView = (TextView) view.findViewById(R.id.fees);
        mTotalTextView = (TextView) view.findViewById(R.id.total);
        mWagesTitleTextView = (TextView) view.findViewById(R.id.wagesTitleTv);
        mWagesTextView = (TextView) view.findViewById(R.id.wages);
        mRateTextView = (TextView) view.findViewById(R.id.rate);
        mExpensesTextView = (TextView) view.findViewById(R.id.expenses);
        mTripIconImageView = (ImageView) view.findViewById(R.id.trip_icon);
        mPaymentStatusImageView = (ImageView) view.findViewById(R.id.payment_status_icon);
        mAddExpenseBtnRelativeLayout = (RelativeLayout) view.findViewById(R.id.add_expense_click);
        mSaveExpenseButton = (Button) view.findViewById(R.id.save_expense);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.root);
        mAdjView = view.findViewById(R.id.adjustment_c);
        mInputBoxView = view.findViewById(R.id.input_box);
        mNoExpenseTextView = (TextView) view.findViewById(R.id.no_expenses_tv);
        mSubmitButton = (Button) view.findViewById(R.id.submit);
        mFeesTitleTextView = (TextView) view.findViewById(R.id.feesTitleTv);
        mEstimatedTotalTextView = (TextView) view.findViewById(R.id.estimated_total);
        mPaymentItemsRecyclerView = (RecyclerView) view.findViewById(R.id.paymentItemsRecyclerView);
        mDisputeReasonRelativeLayout=view.findViewById(R.id.disputeReasonRelativeLayout);
        mDisputeReasonValueTextView=view.findViewById(R.id.disputeReasonValueTextView);
        mAddExpenseBtnRelativeLayout.setOnClickListener(this);
        mSaveExpenseButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // With nested scrolling off, the list does not dispatch nested scroll events and moves
        // with its enclosing scroll container.
        mPaymentItemsRecyclerView.setNestedScrollingEnabled(false);
        // The layout manager needs a Context, so it is set only while the fragment is attached.
        if (getContext() != null) {
            mPaymentItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /**
     * Refetches on every resume, so changes made in the expense editor appear when the user comes
     * back to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        init();
    }

    @Override
    protected void init() {
        try {

            // If the payment id is empty, loading is turned on here and nothing below turns it
            // off, because no fetch is made.
            showLoading(true);

            if (StringUtil.isNotNullNorEmpty(mPaymentId)) {
                final BackendService backendService = new BackendService().getPayment(mPaymentId, new DataLayerHandler(this) {
                    @Override
                    public void onResponse(final Result result) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case it is dropped so no views are touched.
                        if (getActivity() == null) {
                            return;
                        }

                        // Any result value that is not a Payment is ignored, leaving the previous
                        // data and the loading state as they were.
                        if (result.value instanceof Payment) {
                            mPayment = (Payment) result.value;
                            // Keeps a trip id passed in as an argument and falls back to the
                            // payment's own trip id only when none was given.
                            if(StringUtil.isNullOrEmpty(mGetTripId)){
                                mGetTripId = mPayment.trip.id;
                            }
                            setData();
                        }
                    }

                    @Override
                    public void onError(final Result result) {
                        super.onError(result);
                        BaseDataLayer.showConnectionErrorMessage(PaymentDetailFragment.this);
                    }
                });
                // Hands the request to the hosting activity's retry handling, which happens only
                // when that activity is an AbstractActivity.
                if (getActivity() instanceof AbstractActivity) {
                    ((AbstractActivity) getActivity()).handleNetworkRetry(this, backendService);
                }
            }

        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Does nothing when no payment has been loaded. Every status string is compared exactly except
     * Paid and Disputed, which ignore case.
     */
    private void setData() {
        if (mPayment != null) {
            boolean isPaid = false, isSubmitted = false;

            // Incomplete payments hide the status icon and offer Submit only once the trip itself
            // is Complete. Fees are labelled as estimated until the payment leaves Incomplete.
            if ("Incomplete".equals(mPayment.status)) {
                mPaymentStatusImageView.setVisibility(View.GONE);
                if("Complete".equals(mPayment.trip.status)){
                    mSubmitButton.setVisibility(View.VISIBLE);
                }else{
                    mSubmitButton.setVisibility(View.GONE);
                }
                mFeesTitleTextView.setText(R.string.estimated_fees);


            }else{
                mSubmitButton.setVisibility(View.GONE);
                mPaymentStatusImageView.setVisibility(View.VISIBLE);
                mFeesTitleTextView.setText(R.string.fees);
            }

            // The total counts as estimated while the payment is Pending or Incomplete, or
            // whenever no paid date exists, even if the status is something else.
            if("Pending".equals(mPayment.status) || "Incomplete".equals(mPayment.status) || StringUtil.isNullOrEmpty(mPayment.paidDate)){
                mEstimatedTotalTextView.setText(getString(R.string.estimated_total));
            }else{
                mEstimatedTotalTextView.setText(getString(R.string.total));
            }


            if (getActivity() instanceof PaymentDetailActivity) {
                ((PaymentDetailActivity) getActivity()).mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + mPayment.trip.overallName);
            }

            mTitleTextView.setText(mPayment.trip.startLocation.name);
            mAddressTextView.setText(mPayment.getSender());
            if (StringUtil.isNotNullNorEmpty(mPayment.trip.endTime)) {
                mEndTimeTextView.setText(getString(R.string.end_time)+DateUtils.formatUTCToDate(mPayment.trip.endTime, "MMMM d"));
            } else {
                mEndTimeTextView.setVisibility(View.GONE);
                mTripIconImageView.setVisibility(View.GONE);
            }
            // The submitted date is shown only after the payment has left Incomplete and a submit
            // time exists. The isSubmitted flag set here later picks the status icon.
            if (!"Incomplete".equals(mPayment.status) && StringUtil.isNotNullNorEmpty(mPayment.submitTime)) {
                mSubTimeTextView.setText(getString(R.string.submitted_on) + DateUtils.formatUTCToDate(mPayment.submitTime, "MMMM d"));
                mSubTimeTextView.setVisibility(View.VISIBLE);
                isSubmitted = true;
            } else {
                mSubTimeTextView.setVisibility(View.GONE);
            }
            // Paid with a paid date shows that date. Pending shows a plain "submitted" label
            // without a date. Any other status hides the line.
            if ("Paid".equalsIgnoreCase(mPayment.status) && StringUtil.isNotNullNorEmpty(mPayment.paidDate)) {

                mPaidTimeTextView.setText(getString(R.string.paid_on_time) + DateUtils.formatUTCToDate(mPayment.paidDate, "MMMM d"));
                mPaidTimeTextView.setVisibility(View.VISIBLE);
                isPaid = true;
            }else if("Pending".equals(mPayment.status)){
                mPaidTimeTextView.setText(getString(R.string.submitted));
                mPaidTimeTextView.setVisibility(View.VISIBLE);
            }
            else {
                mPaidTimeTextView.setVisibility(View.GONE);
            }
            // Paid takes priority over submitted when picking the icon. With neither, the icon is
            // hidden, which the Incomplete branch above had already done.
            if (isPaid) {
                mPaymentStatusImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expenses_paid));
            } else if (isSubmitted) {
                mPaymentStatusImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expenses_incomplete));
            }
            else{
                mPaymentStatusImageView.setVisibility(View.GONE);
            }


            // For a completed trip, a Flat Fee shows the labor amount. Any other type shows the
            // estimated cost as labor and stores it in mTempTotal; for example, estimated cost
            // "60" with a deposit of 40 gives a shown total of 100.
            if ("Complete".equals(mPayment.trip.status)) {

                if("Flat Fee".equals(mPayment.type)){
                    mWagesTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mPayment.labor));
                }else{
                    mWagesTitleTextView.setText(getString(R.string.estimated_labor));
                    mWagesTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mPayment.getEstimatedCost()));
                    mTempTotal = Double.parseDouble(mPayment.getEstimatedCost());
                }
            } else {

                mWagesTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mPayment.labor));
            }

            // An in-progress per-mile payment shows estimated distance times the per-mile rate.
            // Every other case shows the parsed rate followed by the unit text from getType.
            if ("In Progress".equals(mPayment.trip.status) && "Per Mile".equals(mPayment.type)) {
                String rate = mPayment.estimatedDistance + getString(R.string.mile_at_rate) + " " + this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mPayment.rate) + getString(R.string.slash_mile);
                mRateTextView.setText(rate);
            }else{

                String rateStr = "";
                // getType returns a string resource id, and 0 means no unit suffix is added.
                if (mPayment.getType() != 0) {
                    rateStr = this.getResources().getString(mPayment.getType());
                }
                mRateTextView.setText(this.getResources().getString(R.string.currency_symbol) + mPayment.parsedRateNew() + rateStr + " ");
            }

            mRateTextView.setTypeface(null, Typeface.ITALIC);

            mTotalExpense = mPayment.expenses;
            mExpensesTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mTotalExpense));
            // A null or zero adjustment hides the adjustment row. A negative one is shown with the
            // minus sign before the currency symbol, for example -15 becomes "-" + symbol + 15.
            if (mPayment.adjustment != null) {
                if (mPayment.adjustment == 0.0) {
                    mAdjView.setVisibility(View.GONE);
                } else {
                    if (mPayment.adjustment < 0) {

                        mAdjustmentTextView.setText("-" + this.getResources().getString(R.string.currency_symbol) + NumberUtils.round((mPayment.adjustment * -1)));
                    } else {
                        mAdjustmentTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mPayment.adjustment));
                    }
                }
            }else{
                mAdjView.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNullNorEmpty(mPayment.adjustmentReason)) {
                mAdjustmentReasonTextView.setText(mPayment.adjustmentReason);
                mAdjustmentReasonTextView.setTypeface(null, Typeface.ITALIC);
                mAdjustmentReasonTextView.setVisibility(View.VISIBLE);
            } else {
                mAdjustmentReasonTextView.setVisibility(View.GONE);
            }
            // Fees are always shown as a deduction, with a minus sign before the symbol.
            mFeesTextView.setText("-" + this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mPayment.receiverFees));

            mTotalDeposit = mPayment.deposit;
            mTotalDeposit = mTotalDeposit + mTempTotal;

            // The sum is turned into text so its sign can be checked; for -12.5 the text "-12.5"
            // loses its "-" and the result is shown as "-" + symbol + rounded 12.5, putting the
            // minus before the currency symbol.
            String totalStr =mTotalDeposit+"";
            if(StringUtil.isNotNullNorEmpty(totalStr) && totalStr.contains("-")){

               mTotalTextView.setText("-" + this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(totalStr.replace("-","")));
            }else{
                mTotalTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mTotalDeposit));
            }

            // Rebuilds the expense list and the Submit label from the payment's current items.
            notifyPaymentItemsChanged(mPayment.paymentItems);


            // Loading and the refresh spinner are cleared only here, so they end only after a
            // payment has been shown.
            showLoading(false);
            mSwipeRefreshLayout.setRefreshing(false);

            // The dispute reason is shown only for a Disputed payment, matched without regard to
            // case.
            if("Disputed".equalsIgnoreCase(mPayment.status)){
                mDisputeReasonValueTextView.setText(mPayment.disputeReason);
                mDisputeReasonRelativeLayout.setVisibility(View.VISIBLE);
            }else{
                mDisputeReasonRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list counts as empty. The Submit label and the empty message depend on the item
     * count, and whether items can still be added depends on the payment being Incomplete.
     */
    private void notifyPaymentItemsChanged(final ArrayList<Expense> paymentItems) {

        int size = 0;
        if (paymentItems != null) {
            size = paymentItems.size();
        }

        if (size == 0) {
            mSubmitButton.setText(R.string.submit_without_expenses);
            mNoExpenseTextView.setVisibility(View.VISIBLE);

            // An Incomplete payment can still take expenses, so the add control stays visible and
            // the empty message is left-aligned and gray. Otherwise the empty message is centered
            // and black, and adding is hidden.
            if ("Incomplete".equals(mPayment.status)) {
                mNoExpenseTextView.setText(getString(R.string.no_expenses_yet));
                mNoExpenseTextView.setGravity(Gravity.LEFT);
                mNoExpenseTextView.setTextColor(getResources().getColor(R.color.dark_gray));
                mInputBoxView.setVisibility(View.VISIBLE);
                mAddExpenseBtnRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                mNoExpenseTextView.setText(R.string.no_expenses_for_this_trip);
                mNoExpenseTextView.setGravity(Gravity.CENTER);
                mNoExpenseTextView.setTextColor(getResources().getColor(R.color.black));
                mInputBoxView.setVisibility(View.VISIBLE);
                mAddExpenseBtnRelativeLayout.setVisibility(View.GONE);
            }
        } else {

            mSubmitButton.setText(R.string.submit_with_expenses);
            mNoExpenseTextView.setVisibility(View.GONE);

            // When items exist, the input box stays only while the payment is Incomplete.
            if ("Incomplete".equals(mPayment.status)) {
                mInputBoxView.setVisibility(View.VISIBLE);
            }else{
                mInputBoxView.setVisibility(View.GONE);
            }
        }
        // One adapter is created and reused. Its items, listener and attachment are set again on
        // every call, so the list always reflects the list passed in.
        if (mExpenseAdapter == null) {
            mExpenseAdapter = new ExpenseAdapter();
        }
        mExpenseAdapter.setExpenses(paymentItems);
        mExpenseAdapter.setOnExpenseItemViewClickListener(this);
        mPaymentItemsRecyclerView.setAdapter(mExpenseAdapter);

    }

    /**
     * Nothing is shown when the fragment is detached. On Yes, the server is asked to remove the
     * expense by id, and the local list changes only after a response arrives.
     */
    private void confirmDeleteExpense(final Expense expense) {
        if (getContext() != null) {
            Utils.showAlert(getContext(), getString(R.string.confirm), getString(R.string.confirm_delete_expense), getString(R.string.yes), getString(R.string.no), "", true, new GenericAlertDialogListener() {

                @Override
                public void onPositiveButtonClick(final DialogInterface dialog, final int which) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    try {
                        final JSONObject jsonObject = new JSONObject();
                        // The request body is a JSON object with the single field remove_id, sent
                        // through updatePayment for this payment's id.
                        jsonObject.put("remove_id", expense.id);

                        new BackendService().updatePayment(mPaymentId, jsonObject.toString(), new DataLayerHandler(PaymentDetailFragment.this) {
                            @Override
                            public void onResponse(final Result result) {

                                // A response that comes back after the fragment has left its
                                // activity leaves the list unchanged.
                                if (getActivity() == null) {
                                    return;
                                }

                                deletePaymentItem(expense);
                            }
                        });

                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }

                @Override
                public void onNegativeButtonClick(final DialogInterface dialog, final int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });
        }
    }

    /**
     * Removes the expense from the payment's own list, so a later setData or submit check sees it
     * gone, then redraws the list and lowers the totals.
     */
    private void deletePaymentItem(final Expense expense) {

        mPayment.paymentItems.remove(expense);
        notifyPaymentItemsChanged(mPayment.paymentItems);

        substractFromTotal(NumberUtils.toDouble(expense.amount));
    }

    /**
     * Lowers both shown totals by the amount without refetching; for example expenses 80 and total
     * 100, minus an expense of 20, show 60 and 80.
     */
    private void substractFromTotal(final double amount) {
        mTotalExpense -= amount;
        mExpensesTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mTotalExpense));
        mTotalDeposit -= amount;
        mTotalTextView.setText(this.getResources().getString(R.string.currency_symbol) + NumberUtils.round(mTotalDeposit));
    }

    private void validateFields() {

        String msg = "";
        // A null mPayment.paymentItems is treated as empty, so no item is checked.
        for (int x = 0; mPayment.paymentItems != null && x < mPayment.paymentItems.size(); x++) {
            // When the payment has no required types, no item is checked, msg stays empty and
            // submission goes straight to confirmSubmit.
            if (CollectionsUtil.isNotNullNorEmpty(mPayment.requiredTypes)) {
                // Only items whose access matches one of the required types are checked
                boolean required = false;
                for (Integer requiredType : mPayment.requiredTypes) {
                    if (requiredType != null && requiredType == mPayment.paymentItems.get(x).access) {
                        required = true;
                        break;
                    }
                }
                if (!required) {
                    continue;
                }

                // An item passes only when all three checks succeed (count reaches 3): a type that
                // is set and is not the "Expense Type" placeholder in English or the localized
                // text, an amount that parses to more than 0, and an attached file. An amount that
                // does not parse adds nothing to the count.
                int count = 0;
                if(StringUtil.isNotNullNorEmpty(mPayment.paymentItems.get(x).type) && (!"Expense Type".equals(mPayment.paymentItems.get(x).type) && !getString(R.string.expense_type).equalsIgnoreCase(mPayment.paymentItems.get(x).type))){
                    count++;
                }
                if (StringUtil.isNotNullNorEmpty(mPayment.paymentItems.get(x).amount)){
                    try{
                        if (Double.parseDouble(mPayment.paymentItems.get(x).amount) > 0) {
                            count++;
                        }
                    }catch (Exception e){

                    }
                }
                if (StringUtil.isNotNullNorEmpty(mPayment.paymentItems.get(x).file)) {
                    count++;
                }
                // Failing items are listed by 1-based position; for example, if the first and
                // third items fail, msg becomes "1, 3".
                if (count != 3) {
                    if (StringUtil.isNullOrEmpty(msg)) {
                        msg += x + 1;

                    } else {

                        msg += ", " + (x + 1);

                    }
                }
            }
        }
        // Any failing item blocks submission with an alert listing those positions. Only when
        // every checked item passes is confirmation asked for.
        if (StringUtil.isNotNullNorEmpty(msg)) {
            if (getContext() != null) {
                Utils.showAlert(getContext(), "", getString(R.string.missing_information_detected_on_the_following) + " " + msg + getString(R.string.please_update_with_proper_type), getString(R.string.ok), "", "", true, null);
            }

        } else {
            confirmSubmit();
        }
    }

    private void confirmSubmit() {

        // An empty item list gets the without-expense wording. Both a non-empty list and a null
        // list get the with-expense wording.
        final String message = (mPayment.paymentItems != null && mPayment.paymentItems.size() == 0) ? getString(R.string.confirm_submit_without_expense) : getString(R.string.confirm_submit_with_expense);

        if (getContext() != null) {
            Utils.showAlert(getContext(), getString(R.string.confirm), message, getString(R.string.yes), getString(R.string.no), "", true, new GenericAlertDialogListener() {

                @Override
                public void onPositiveButtonClick(final DialogInterface dialog, final int which) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    try {
                        final JSONObject jsonObject = new JSONObject();
                        // Submitting is done by setting depositStatus to Pending on this payment
                        // through updatePayment.
                        jsonObject.put("depositStatus", "Pending");

                        new BackendService().updatePayment(mPaymentId, jsonObject.toString(), new DataLayerHandler(PaymentDetailFragment.this) {
                            @Override
                            public void onResponse(final Result result) {

                                // The check is on the application's current activity, not on this
                                // fragment, because finishCallback works through that activity.
                                if (ValroTixApplication.getCurrentActivity() == null) {
                                    return;
                                }

                                finishCallback();

                            }
                        });

                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }

                @Override
                public void onNegativeButtonClick(final DialogInterface dialog, final int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });
        }
    }

    /**
     * Runs after a submit succeeds. It clears the stored incomplete trip data, gets the user info
     * from cache or by a forced load, and lets checkPaymentInfo decide how the activity finishes.
     */
    private void finishCallback() {

        try {

            if (ValroTixApplication.getCurrentActivity() == null) {
                return;
            }

            // The incomplete_expense preference's trip_data is set to empty. commit writes it
            // synchronously before the user check starts.
            final SharedPreferences sharedPreferences = ValroTixApplication.getCurrentActivity().getSharedPreferences("incomplete_expense", 0);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("trip_data", "");
            editor.commit();

            // Cached user info is used when present; otherwise the info is loaded with FORCE_LOAD,
            // and checkPaymentInfo runs only after that response arrives.
            final UserInfo userInfo = DataLayer.getUserInfo();

            if (userInfo == null) {
                DataLayer.getInstance().getUserInfo("", new DataOptions(this, CacheOptions.FORCE_LOAD, new DataLayerHandler(this) {
                    @Override
                    public void onResponse(final Result result) {

                        if (ValroTixApplication.getCurrentActivity() == null) {
                            return;
                        }
                        checkPaymentInfo((UserInfo) result.value);

                    }
                }));
            } else {
                checkPaymentInfo(userInfo);
            }

        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onClick(final View v) {

        // Both the add-expense row and the save button open the editor with no expense, meaning a
        // new one. Submit goes through validateFields first.
        switch (v.getId()) {
            case R.id.add_expense_click:
            case R.id.save_expense:
                openAddEditExpense(null);
                break;
            case R.id.submit:
                validateFields();
                break;
        }
    }

    @Override
    public void onRefresh() {
        init();
    }

    @Override
    public void onExpenseItemViewClick(final Expense expense, final ExpenseItemView expenseItemView) {
        // Expenses can be edited only while the payment is Incomplete; taps at any other status
        // are ignored.
        if ("Incomplete".equals(mPayment.status)) {
            openAddEditExpense(expense);
        }
    }

    public void openAddEditExpense(final Expense expense) {

        // Passes the payment, sheet id, personal chase flag and trip id along with the expense,
        // which is null when a new expense is being added.
        if(getActivity() != null)
            AddEditExpenseActivity.start(getActivity(), mPayment, mCurrentSheetId, mIsPersonalChase, mGetTripId, expense);
    }

    //Check if payment info already updated by user
    private void checkPaymentInfo(UserInfo userInfo) {

        // Every path ends by finishing the current activity. Only a non-employee missing a paypal
        // value or a bank account sees a warning first, and the activity finishes when it is
        // dismissed. Employees and a null user info finish at once.
        if (userInfo != null) {

            if (!userInfo.isEmployee()) {

                if (StringUtil.isNotNullNorEmpty(userInfo.paypal) && StringUtil.isNotNullNorEmpty(userInfo.bankAccount)) {
                    ValroTixApplication.getCurrentActivity().finish();
                } else {
                    Utils.showAlert(getContext(), getString(R.string.warning_title) + "!", getString(R.string.please_update_payment_info_under_settings_to_receive_compensation), getString(R.string.ok).toUpperCase(), new GenericAlertDialogListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ValroTixApplication.getCurrentActivity().finish();
                        }
                    });
                }
            } else {
                ValroTixApplication.getCurrentActivity().finish();
            }
        }else{
            ValroTixApplication.getCurrentActivity().finish();
        }
    }
}
