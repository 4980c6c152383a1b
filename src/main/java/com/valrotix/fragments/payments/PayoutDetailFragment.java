/*
 * Shows one payout's details followed by its payments in a single list. The fragment is created
 * from either a Payout, whose id is then used, or a bare payout id. On each resume or swipe
 * refresh, init fetches the details by that id and converts a String response into a PayoutDetail
 * with JSONParser. The adapter then receives a mixed list: the detail object first, then one
 * Payment per row. Tapping a payment row opens the payment detail screen.
 */
package com.valrotix.fragments.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.R;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.PaymentDetailActivity;
import com.valrotix.adapters.PaymentListAdapter;
import com.valrotix.data_layer.BaseDataLayer;
import com.valrotix.fragments.AbstractFragment;
import com.valrotix.models.Payment;
import com.valrotix.models.Payout;
import com.valrotix.models.PayoutDetail;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.JSONParser;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PayoutDetailFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener,
        PaymentListAdapter.PaymentListOnClickListener
{
    public static final String SCREEN_NAME = "Payout_Detail";
    public static final String TAG = "PayoutDetailFragment";
    /**
     * Bundle keys. Each factory writes only one of these keys.
     */
    private static final String PAYOUT = "payout";
    private static final String PAYOUT_ID = "payoutID";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private PaymentListAdapter mPaymentListAdapter;
    private List<Payment> mPayments;
    /**
     * Mixed adapter data: the PayoutDetail at index 0, followed by its payments. It is replaced on
     * every successful response.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    private Payout mPayout;
    /**
     * Starts empty, so init makes no request until an id has been read from the arguments.
     */
    private String mPayoutId = "";
    private PayoutDetail mPayoutDetail;


    public static PayoutDetailFragment newInstance(Payout payout) {
        PayoutDetailFragment fragment = new PayoutDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PAYOUT, Parcels.wrap(payout));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PayoutDetailFragment newInstance(String payoutId) {
        PayoutDetailFragment fragment = new PayoutDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAYOUT_ID, payoutId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                if (getArguments().containsKey(PAYOUT)) {
                    mPayout = Parcels.unwrap(getArguments().getParcelable(PAYOUT));
                    mPayoutId = mPayout.id;
                }
                // This key is read second, so if both keys were present the explicit id would
                // override the id taken from the Payout.
                if (getArguments().containsKey(PAYOUT_ID)) {
                    mPayoutId = getArguments().getString(PAYOUT_ID);
                }
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void referenceViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
        }

        // Only the swipe layout is null-checked; the layout must contain recyclerView.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mPaymentListAdapter = new PaymentListAdapter();
        mRecyclerView.setAdapter(mPaymentListAdapter);
        mPaymentListAdapter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void init() {
        showLoading(true);
        // No request is made for a null or empty id.
        if (StringUtil.isNotNullNorEmpty(mPayoutId))
        {
            BackendService backendService = new BackendService();
            backendService.getPayoutDetail(mPayoutId, new DataLayerHandler(this)
            {
                @Override
                public void onResponse(Result result)
                {
                    if (PayoutDetailFragment.this.getActivity() == null)
                    {
                        return;
                    }

                    // A String value is treated as JSON and parsed in place. If parsing fails, the
                    // failure is logged and the value stays a String, so the type check below
                    // skips the update.
                    if (result.value instanceof String)
                    {
                        String json = (String) result.value;
                        try
                        {
                            result.value = JSONParser.parseResultToObject(result.value, PayoutDetail.class, null);
                        }
                        catch (Exception e)
                        {
                            CLog.e(this, e.getLocalizedMessage(), e);
                        }
                    }
                    if (result.value instanceof PayoutDetail)
                    {
                        mPayoutDetail = (PayoutDetail) result.value;
                        mData = new ArrayList<>();
                        if (mPayoutDetail != null)
                        {
                            mData.add(mPayoutDetail);
                            // Payments are appended in their original order after the detail. For
                            // example, a detail with 3 payments gives mData a size of 4, with the
                            // detail at index 0.
                            if (CollectionsUtil.isNotNullNorEmpty(mPayoutDetail.payments))
                            {
                                for (Payment pmt : mPayoutDetail.payments)
                                {
                                    mData.add(pmt);
                                }
                            }
                            setData();
                        }
                    }
                }

                @Override
                public void onError(Result result)
                {
                    // The default error handling runs first, and then a connection error message
                    // is shown on this fragment.
                    super.onError(result);
                    BaseDataLayer.showConnectionErrorMessage(PayoutDetailFragment.this);
                }
            });
        }
    }

    /**
     * Hands the whole mixed list to the adapter, then ends both the loading state and the swipe
     * spinner.
     */
    private void setData() {
        mPaymentListAdapter.setData(mData);

        showLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        init();
    }

    @Override
    public void onPaymentItemClick(Payment payment, int position)
    {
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
    public void onPayoutItemClick(Payout payout, int position)
    {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payout_detail;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }
}
