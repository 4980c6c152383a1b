/*
 * Shows payments and payouts in one list, switched by segmented buttons. Every resume, swipe
 * refresh or no-connection button tap calls init. init fetches the payout list first and then,
 * whether that call succeeds or fails, fetches the payment list. Only a payment-list response
 * rebuilds the segment labels and clears the loading state. Fetched data is kept in static fields
 * that all instances share, and setTabPosition chooses which of them the adapter shows for the
 * selected label, swapping the list for an empty-state panel when there is nothing to show.
 * Tapping a row opens a detail screen, with the item wrapped as a Parcel extra.
 */
package com.valrotix.fragments.payments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.activities.PayoutDetailActivity;
import com.valrotix.adapters.PaymentListAdapter;
import com.valrotix.fragments.AbstractFragment;
import com.valrotix.models.Payment;
import com.valrotix.models.PaymentList;
import com.valrotix.models.Payout;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.SegmentedButtons;

import java.util.ArrayList;

import org.parceler.Parcels;

public class PaymentListFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener, View
        .OnClickListener,PaymentListAdapter.PaymentListOnClickListener, SegmentedButtons.SetSegmentedButtonClickListener
{
    public static final String SCREEN_NAME = "Payment_List";
    public static final String TAG = "PaymentListFragment";
    /**
     * Labels of the segmented buttons, rebuilt by each setData call. showNoIncompleteExpenseDialog
     * picks its hint text from how many labels this list holds.
     */
    private static ArrayList<String> sTypes = new ArrayList<>();
    /**
     * Last payment list received. setTabPosition reads its sublists, so choosing a segment relies
     * on a payment-list response having arrived.
     */
    private static PaymentList sPaymentList;
    /**
     * Replaced only when the payout response value is an ArrayList, so a failed or differently
     * typed response leaves the previous list in place.
     */
    private static ArrayList<Object> sPayoutList;
    /**
     * Bundle key that carries the label of the segment to select first.
     */
    private static String TYPE = "tabType";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SegmentedButtons mSegmentedButtons;
    private PaymentListAdapter mPaymentListAdapter;
    /**
     * Label of the selected segment. setData matches it against sTypes to reselect that button
     * after each reload.
     */
    private String mCurrentPaymentType;
    private RelativeLayout mNoIncompleteExpenseDialog,mNoPaymentsFoundDialog;
    private TextView mNoIncompleteExpenseTextView;
    private TextView mNoPaymentsFoundTitleTextView,mNoPaymentsFoundMsgTextView;
    private Button mNoConRefreshButton;

    /**
     * The label is stored only when it is non-empty, so a null or "" argument leaves the fragment
     * without arguments, and onCreate then falls back to the current label.
     */
    public static PaymentListFragment newInstance(String mCurrentPaymentType){
        PaymentListFragment fragment = new PaymentListFragment();
        if (StringUtil.isNotNullNorEmpty(mCurrentPaymentType))
        {
            Bundle bundle = new Bundle();
            bundle.putString(TYPE,mCurrentPaymentType);
            fragment.setArguments(bundle);
        }
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try
        {
            if (getArguments() != null && getArguments().containsKey(TYPE))
            {
                mCurrentPaymentType = getArguments().getString(TYPE);
            }
            // Covers both a missing argument and an empty one, so the fragment always starts with
            // some label, by default the current one.
            if (StringUtil.isNullOrEmpty(mCurrentPaymentType))
            {
                mCurrentPaymentType = getString(R.string.current);
            }
        }
        catch (Exception e)
        {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void referenceViews(View view){

        // Only the swipe layout is null-checked. The recycler view is used directly, so the layout
        // must contain recyclerView.
        mSwipeRefreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout));
        if (mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
        }
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSegmentedButtons = view.findViewById(R.id.segmentedButtonsView);
        mNoIncompleteExpenseDialog = view.findViewById(R.id.noIncompleteExpenseDialog);
        mNoIncompleteExpenseTextView = view.findViewById(R.id.noIncompleteExpenseErrorMsg);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // One adapter is created per view, and this fragment receives its payment and payout row
        // clicks.
        mPaymentListAdapter = new PaymentListAdapter();
        mPaymentListAdapter.setListener(this);
        mRecyclerView.setAdapter(mPaymentListAdapter);

        // The trips button only switches tabs when the host is MainActivity; in any other host the
        // tap does nothing.
        view.findViewById(R.id.takeMeToTripsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainActivity){
                    // Tab index 1 is the trips tab
                    ((MainActivity) getActivity()).setCurrentTab(1);
                }
            }
        });

        mNoConRefreshButton = view.findViewById(R.id.noConnectionRefreshClickButton);
        if(mNoConRefreshButton != null){
            mNoConRefreshButton.setOnClickListener(this);
        }
        mNoPaymentsFoundDialog = view.findViewById(R.id.noPaymentsFoundDialog);
        mNoPaymentsFoundTitleTextView = view.findViewById(R.id.noPaymentsFoundTitleTextView);
        mNoPaymentsFoundMsgTextView = view.findViewById(R.id.noPaymentsFoundMsgTextView);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Running init here means each return to this screen fetches the data again.
        init();
    }

    @Override
    protected void init(){
        showLoading(true);
        BackendService backendService = new BackendService();
        // The service object returned by the call is passed to the host's handleNetworkRetry, but
        // only when the host is an AbstractActivity.
        BackendService retry = backendService.getPayoutList(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // A detached fragment can no longer resolve strings or touch its views, so late
                // responses are dropped.
                if (PaymentListFragment.this.getActivity() == null)
                {
                    return;
                }
                if(result.value instanceof  ArrayList){
                    sPayoutList = (ArrayList<Object>) result.value;
                }
                // The payment request starts only after the payout request ends, so the two calls
                // run one after the other rather than in parallel.
                getPaymentList();
            }

            @Override
            public void onError(Result result)
            {
                // A payout failure does not stop the screen, because the payment list is still
                // requested.
                getPaymentList();
            }
        });
        if (getActivity() instanceof AbstractActivity)
        {
            ((AbstractActivity) getActivity()).handleNetworkRetry(this, retry);
        }
    }

    private void getPaymentList(){
        BackendService backendService = new BackendService();
        // Only onResponse is overridden, so errors here get the default DataLayerHandler handling.
        BackendService retry = backendService.getPaymentList(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                if (PaymentListFragment.this.getActivity() == null)
                {
                    return;
                }
                // setData, and with it the end of the loading state, runs only when the value is a
                // PaymentList.
                if(result.value instanceof PaymentList){
                    sPaymentList = (PaymentList) result.value;
                    setData();
                }
            }
        });

        if (getActivity() instanceof AbstractActivity)
        {
            ((AbstractActivity) getActivity()).handleNetworkRetry(this, retry);
        }
    }

    private void setData(){
        try
        {
            // Rebuilt from scratch as the current label followed by the payout label, so after
            // this block sTypes holds exactly two labels.
            sTypes = new ArrayList<>();
            if (sTypes != null)
            {
                sTypes.add(getString(R.string.current));
            }
            sTypes.add(getString(R.string.payout));
            mSegmentedButtons.setTypes(sTypes);
            mSegmentedButtons.setListener(this);

            // The toString check is a quick substring filter, and the loop then finds the exact
            // index. For example, if mCurrentPaymentType is the payout label, index 1 is selected.
            // A label that is not in the list selects nothing.
            if (sTypes.toString().contains(mCurrentPaymentType))
            {
                for (int i = 0; i < sTypes.size(); i++)
                {
                    if (sTypes.get(i).equals(mCurrentPaymentType))
                    {
                        mSegmentedButtons.setSelectedButton(i);
                        break;
                    }
                }
            }
            mRecyclerView.setAdapter(mPaymentListAdapter);
            showLoading(false);
            // Stops the spinner started by a swipe refresh. Without this line the refresh
            // indicator would keep turning after the data arrives.
            mSwipeRefreshLayout.setRefreshing(false);
        }
        catch (Exception e)
        {
            // Any failure above is only logged, which leaves the loading state as it was.
            CLog.e(e,e.getLocalizedMessage());
        }
    }

    @Override
    public void onRefresh(){
        init();
    }

    @Override
    public void onClick(View v){
        // Only the no-connection refresh button is routed here; the trips button has its own
        // listener.
        if(v.getId() == R.id.noConnectionRefreshClickButton){
            init();
        }
    }

    @Override
    public void onPaymentItemClick(Payment payment, int position)
    {
        // Items without an id are ignored. mShouldResume is cleared on MainActivity before the
        // detail screen starts.
        if (payment != null && StringUtil.isNotNullNorEmpty(payment.id))
        {
            if (getActivity() instanceof MainActivity)
            {
                ((MainActivity) getActivity()).mShouldResume = false;
            }
            Intent intent = new Intent(getActivity(), PaymentDetailActivity.class);
            intent.putExtra("payment", Parcels.wrap(payment));
            startActivity(intent);
        }
    }

    @Override
    public void onPayoutItemClick(Payout payout, int position){
        // Same flow as a payment tap, but it opens the payout detail screen with the "payout"
        // extra.
        if (payout != null && StringUtil.isNotNullNorEmpty(payout.id))
        {
            if (getActivity() instanceof MainActivity)
            {
                ((MainActivity) getActivity()).mShouldResume = false;
            }
            Intent intent = new Intent(getActivity(), PayoutDetailActivity.class);
            intent.putExtra("payout", Parcels.wrap(payout));
            startActivity(intent);
        }
    }

    @Override
    public void onButtonClick(int position, String selectedType 
)
    {
        // The selection is decided by the button's label text; its position is not used.
        setTabPosition(selectedType);
    }

    /**
     * Compares the given label, ignoring case, against each label resource in turn, then stores
     * the resource string itself rather than the text passed in. For example, "PAYOUT" matching
     * the payout resource stores the resource's own spelling.
     */
    private void setTabPosition(String selectedType){
        if (getString(R.string.incomplete).equalsIgnoreCase(selectedType))
        {
            mCurrentPaymentType = getString(R.string.incomplete);
            mPaymentListAdapter.setData(sPaymentList.incomplete.list);
            // The empty-state panel is chosen from the adapter's item count after setData, so an
            // empty incomplete list shows the hint panel instead of the rows.
            if (mPaymentListAdapter.getItemCount() == 0)
            {
                showNoIncompleteExpenseDialog();
            }
            else
            {
                hideNoIncompleteExpenseDialog();
            }
        }
        else
        {
            hideNoIncompleteExpenseDialog();
            if (getString(R.string.pending).equalsIgnoreCase(selectedType))
            {
                mCurrentPaymentType = getString(R.string.pending);
                mPaymentListAdapter.setData(sPaymentList.pending.list);
            }
            else if (getString(R.string.paid).equalsIgnoreCase(selectedType))
            {
                mCurrentPaymentType = getString(R.string.paid);
                mPaymentListAdapter.setData(sPaymentList.paid.list);
            }
            else if (getString(R.string.payout).equalsIgnoreCase(selectedType))
            {
                mCurrentPaymentType = getString(R.string.payout);
                // When the payout list is missing, the adapter is not given new data. The rows it
                // had stay loaded but hidden behind the empty-state panel.
                if(CollectionsUtil.isNull(sPayoutList)){
                    showNoPaymentFoundDialog(mCurrentPaymentType);
                }else {
                    mPaymentListAdapter.setData(sPayoutList);
                    hideNoPaymentFoundDialog();
                }
            }
            else if (getString(R.string.current).equalsIgnoreCase(selectedType))
            {
                mCurrentPaymentType = getString(R.string.current);
                // The panel appears only when the list is null, and the adapter still receives
                // that value on the next line.
                if(sPaymentList.list == null){
                    showNoPaymentFoundDialog(mCurrentPaymentType);
                }else {
                    hideNoPaymentFoundDialog();
                }
                mPaymentListAdapter.setData(sPaymentList.list);
            }
        }
    }

    /**
     * A payout label selects the payout texts; any other label selects the unpaid-payment texts.
     * The recycler is hidden even when the panel view is absent.
     */
    private void showNoPaymentFoundDialog(String mCurrentPaymentType){
        if(mNoPaymentsFoundDialog != null){
            mNoPaymentsFoundDialog.setVisibility(View.VISIBLE);
            if(getString(R.string.payout).equalsIgnoreCase(mCurrentPaymentType)){
                mNoPaymentsFoundTitleTextView.setText(getString(R.string.no_payouts_found));
                mNoPaymentsFoundMsgTextView.setText(getString(R.string.you_either_haven_t_completed_any_trips_with_compensation_or_your_completed_trips_haven_t_been_paid_out_yet_see_home_screen_for_details_of_estimated_pay_date_and_amounts));
            }else {
                mNoPaymentsFoundTitleTextView.setText(getString(R.string.no_unpaid_payments_found));
                mNoPaymentsFoundMsgTextView.setText(getString(R.string.on_the_current_tab_you_will_see_payment_details_for_completed_trips_that_have_not_been_paid_yet_either_due_to_the_payment_not_being_submitted_a_dispute_or_waiting_for_payout));
            }
        }
        if(mRecyclerView != null){
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an HTML hint whose wording depends on the number of labels: one, two or three. Each
     * referenced tab name is upper-cased, bold and coloured. With two labels, a second label equal
     * to the literal "Pending" gives the pending hint; any other second label gives the paid hint.
     * Any other count leaves the text empty.
     */
    private void showNoIncompleteExpenseDialog(){
        if(mNoIncompleteExpenseDialog != null){
          mNoIncompleteExpenseDialog.setVisibility(View.VISIBLE);
            try{
                if(mNoIncompleteExpenseTextView != null){
                    String text = "";
                    if(sTypes.size() == 1){
                        text = getString(R.string.start_driving_check_out) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.title_trips)
                                .toUpperCase() + "</font></b>" +getString(R.string.for_any_new_or_upcoming_trip_requests);
                    }else if(sTypes.size() == 2){
                        if(sTypes.get(1).equals("Pending")){
                            text = getString(R.string.tap) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.pending)
                                    .toUpperCase() + "</font></b>" + getString(R.string.above_to_view_your_trips_that_are_awaiting_payments) + "<br><br>"
                                    + getString(R.string.keep_driving_check_out) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.title_trips).toUpperCase
                                    () + "</font></b>" + getString(R.string.for_any_new_or_upcoming_trip_requests);
                        }else {
                            text = getString(R.string.tap) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.paid)
                                    .toUpperCase() + "</font></b>" + getString(R.string.to_review_any_of_ur_paid_trips) + "<br><br>"
                                    + getString(R.string.keep_driving_check_out) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.title_trips).toUpperCase
                                    () + "</font></b>" + getString(R.string.for_any_new_or_upcoming_trip_requests);
                        }
                    }else if(sTypes.size() == 3){
                        text = getString(R.string.tap) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.pending).toUpperCase() + "</font></b>"
                                + getString(R.string.above_to_view_your_trips_that_are_awaiting_payments_or_tap) + "<b><font color=" + getResources().getColor(R.color
                                .navy_gray) + ">" + getString(R.string.paid).toUpperCase() + "</font></b>" + getString(R.string.to_review_any_of_ur_paid_trips) + "<br><br>"
                                + getString(R.string.keep_driving_check_out) + "<b><font color=" + getResources().getColor(R.color.navy_gray) + ">" + getString(R.string.title_trips).toUpperCase
                                () + "</font></b>" + getString(R.string.for_any_new_or_upcoming_trip_requests);
                    }

                    // Html.fromHtml turns the b, font and br tags built above into styled text.
                    mNoIncompleteExpenseTextView.setText(Html.fromHtml(text));
                }
            }catch (Exception e){
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
        if(mRecyclerView != null){
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the recycler again undoes the GONE set by showNoIncompleteExpenseDialog.
     */
    private void hideNoIncompleteExpenseDialog(){
        if(mNoIncompleteExpenseDialog != null){
            mNoIncompleteExpenseDialog.setVisibility(View.GONE);
        }
        if(mRecyclerView != null){
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same restore as above, for the no-payments panel.
     */
    private void hideNoPaymentFoundDialog(){
        if(mNoPaymentsFoundDialog != null){
            mNoPaymentsFoundDialog.setVisibility(View.GONE);
        }
        if(mRecyclerView != null){
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected int getLayoutId(){
        return R.layout.fragment_payment_list;
    }
    @Override
    protected int getRootViewId(){
        return R.id.rootView;
    }
    @Override
    protected String getScreenName(){
        return SCREEN_NAME;
    }

}
