/*
 * Lists a dealer's pending and completed activities in a pull-to-refresh list. Every resume and
 * every pull fetches both groups in one request. The response builds two lists, each starting with
 * a PENDING/COMPLETE segmented-button row, and tapping a segment swaps which list the adapter
 * shows. Tapping a pending activity opens the editor; any other activity opens a preview.
 */
package com.valrotix.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.DealerActivityPreviewActivity;
import com.valrotix.activities.EditDealerActivityActivity;
import com.valrotix.adapters.DealerActivitiesAdapter;
import com.valrotix.models.DealerActivities;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.SegmentedButtonList;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;

import java.util.ArrayList;

public class DealerActivitiesFragment extends AbstractFragment implements
        SwipeRefreshLayout.OnRefreshListener, DealerActivitiesAdapter.ActivityListOnClickListener {

    public static final String TAG = "DealerActivitiesFragment";
    public static final String SCREEN_NAME = "Dealer_Activities";
    /**
     * The last fetched response; null until the first one arrives.
     */
    private DealerActivities mDealerActivities;

    private LinearLayoutManager mLinearLayoutManager;
    private DealerActivitiesAdapter mDealerActivitiesAdapter;
    /**
     * Rows of mixed types: the segmented-button row first, then the items of that group.
     */
    private ArrayList<Object> mPendingActivities;
    private ArrayList<Object> mCompletedActivities;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Segment labels, also compared in onSegmentedButtonClick to pick which list to show.
     */
    private static final String PENDING = "PENDING";
    private static final String COMPLETE = "COMPLETE";


    @Override
    protected void referenceViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
        }
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        // The layout must contain recyclerView; unlike the refresh layout, it is used without a
        // null check.
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDealerActivitiesAdapter = new DealerActivitiesAdapter();
        mDealerActivitiesAdapter.setListener(this);
        mRecyclerView.setAdapter(mDealerActivitiesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(false);
        // Reloads on every resume, including a return from the edit or preview screen.
        init();
    }


    @Override
    protected void init() {
        showLoading(true);
        BackendService networkQueue = new BackendService().getDealerActivities("pending+complete", new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // Drops responses that arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                if (result.value instanceof DealerActivities) {
                    mDealerActivities = (DealerActivities) result.value;
                    setData();
                }
            }
        });
        if (getActivity() instanceof AbstractActivity)
            ((AbstractActivity)getActivity()).handleNetworkRetry(this, networkQueue);
    }

    /**
     * Both lists hold the same button-row object. Pending is shown when present, otherwise
     * completed when present, otherwise the pending list with only the button row. For example,
     * with pending null and three completed items, the completed list of four rows is shown.
     */
    private void setData() {
        try {
            mPendingActivities = new ArrayList<>();
            mCompletedActivities = new ArrayList<>();
            SegmentedButtonList btnList = new SegmentedButtonList();
            btnList.list = new ArrayList<>();
            btnList.list.add(PENDING);
            btnList.list.add(COMPLETE);
            mPendingActivities.add(btnList);
            if (mDealerActivities.pending != null)
                mPendingActivities.addAll(mDealerActivities.pending);
            mCompletedActivities.add(btnList);
            if (mDealerActivities.complete != null)
                mCompletedActivities.addAll(mDealerActivities.complete);
            if (mDealerActivities.pending != null) {
                mDealerActivitiesAdapter.setData(mPendingActivities);
            } else if (mDealerActivities.complete != null) {
                mDealerActivitiesAdapter.setData(mCompletedActivities);
            } else {
                mDealerActivitiesAdapter.setData(mPendingActivities);
            }
            // The loader and the pull-to-refresh spinner are stopped only here, after a
            // DealerActivities result.
            showLoading(false);
            mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            CLog.e(e, e.getLocalizedMessage());
        }
    }

    @Override
    public void onRefresh() {
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dealer_activities;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onActivityItemClick(DealerActivity dealerActivity, int position) {
        // Status is matched case-sensitively against "Pending", which differs from the upper-case
        // segment labels.
        if ("Pending".equals(dealerActivity.status)) {
            EditDealerActivityActivity.start(getActivity(), dealerActivity);
        } else {
            DealerActivityPreviewActivity.start(getActivity(), dealerActivity);
        }
    }

    @Override
    public void onSegmentedButtonClick(int index, String text) {
        // Any label other than PENDING selects the completed list; the index is not used.
        mDealerActivitiesAdapter.setData(PENDING.equals(text) ? mPendingActivities : mCompletedActivities);
    }

}
