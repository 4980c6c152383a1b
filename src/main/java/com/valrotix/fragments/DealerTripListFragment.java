/*
 * Shows a dealer's current trips in a pull-to-refresh list that switches between pending requests
 * and in-progress trips using a segmented button row at the head of each list. Each resume and
 * each pull calls init, which shows the loading state and asks BackendService for the "current"
 * dealer trip list. The response handler stores the DealerTripList and calls setData, which
 * rebuilds both lists and chooses one for the adapter. setData uses the adapter and refresh layout
 * that referenceViews creates. Taps come back through the adapter listener: a trip opens its
 * detail page in a web view, and a segment swaps the adapter's data.
 */
package com.valrotix.fragments;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.GenericWebViewActivity;
import com.valrotix.adapters.DealerTripListAdapter;
import com.valrotix.models.DealerTrip;
import com.valrotix.models.DealerTripList;
import com.valrotix.models.SegmentedButtonList;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;

import java.util.ArrayList;

public class DealerTripListFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener, DealerTripListAdapter.DealerTripListOnClickListener {

    public static final String TAG = "DealerTripListFragment";
    public static final String SCREEN_NAME = "Dealer_Trip_List";

    /**
     * Segment labels shown in the button row; IN_PROGRESS is also the value onSegmentedButtonClick
     * compares against to choose a list.
     */
    private static final String SCHEDULED = "SCHEDULED";
    private static final String IN_PROGRESS = "IN PROGRESS";
    private static final String COMPLETE = "COMPLETE";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private DealerTripListAdapter mDealerTripListAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private DealerTripList mTripList;
    /**
     * Both lists hold Object because index 0 is always the SegmentedButtonList and the trips
     * follow it.
     */
    private ArrayList<Object> mInProgressTripList;
    private ArrayList<Object> mNewRequestsTripList;

    /**
     * When true, setData shows the pending list even if it has no trips.
     */
    private boolean mFromNotifications = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trip_list;
    }

    @Override
    protected void referenceViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        if (mSwipeRefreshLayout != null) {
            // Pulling the list calls onRefresh, which reruns the full load in init.
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
        }

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDealerTripListAdapter = new DealerTripListAdapter();
        // The adapter reports trip taps and segment taps back to this fragment.
        mDealerTripListAdapter.setListener(this);
        mRecyclerView.setAdapter(mDealerTripListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(false);
        // Reloading on every resume means returning from a trip's detail page shows fresh data.
        init();
    }

    @Override
    protected void init() {
        showLoading(true);

        DataLayerHandler dataLayerHandler = new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // The response can arrive after the fragment is detached; in that case the views
                // are not touched.
                if (getActivity() == null) {
                    return;
                }

                if (result.value instanceof DealerTripList) {
                    mTripList = (DealerTripList) result.value;
                    setData();
                }
            }
        };
        // The request is also handed to the host activity's retry handling when the host is an
        // AbstractActivity.
        BackendService backendService = new BackendService().getDealerTripList("current", dataLayerHandler);
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).handleNetworkRetry(this, backendService);
        }
    }

    private void setData() {
        try {
            // New lists on every call, so repeated refreshes replace the trips rather than
            // appending to them.
            mInProgressTripList = new ArrayList<>();
            mNewRequestsTripList = new ArrayList<>();

            // A single SegmentedButtonList instance heads both lists, so the selectedPosition set
            // below applies whichever list is shown later.
            SegmentedButtonList segmentedButtonList  = new SegmentedButtonList();
            segmentedButtonList.list = new ArrayList<>();
            segmentedButtonList.list.add(SCHEDULED);
            segmentedButtonList.list.add(IN_PROGRESS);
            mNewRequestsTripList.add(segmentedButtonList);
            if (mTripList.pending != null &&
                    CollectionsUtil.isNotNullNorEmpty(mTripList.pending.list)) {
                mNewRequestsTripList.addAll(mTripList.pending.list);
            }

            mInProgressTripList.add(segmentedButtonList);
            if (mTripList.inProgress != null &&
                    CollectionsUtil.isNotNullNorEmpty(mTripList.inProgress.list)) {
                mInProgressTripList.addAll(mTripList.inProgress.list);
            }

            // Choice of the first list: from notifications gives pending, no pending trips gives
            // in-progress with segment 1 selected, otherwise pending. Example: pending empty and 3
            // trips in progress gives a 4-item list with the button row showing IN PROGRESS.
            if (mFromNotifications) {
                mDealerTripListAdapter.setData(mNewRequestsTripList);
            }
            else if (mTripList.pending == null || !CollectionsUtil.isNotNullNorEmpty(mTripList.pending.list)) {
                segmentedButtonList.selectedPosition = 1;
                mDealerTripListAdapter.setData(mInProgressTripList);
            }
            else {
                mDealerTripListAdapter.setData(mNewRequestsTripList);
            }

            showLoading(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }
        catch (Exception e) {
            // Any failure while building the lists hides the loading state and is logged.
            showLoading(false);
            CLog.e(e, e.getLocalizedMessage());
        }
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    public void onRefresh() {
        init();
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onTripItemClick(DealerTrip trip, int position) {
        // The detail URL is the server URL plus the trip id; a trip with id 42 gives serverUrl +
        // "/DD_TripDetail?id=42".
        String tripDetailPage = AppCredentials.getInstance().serverUrl + "/DD_TripDetail?id=" + trip.id;
        Intent intent = new Intent(getContext(), GenericWebViewActivity.class);
        intent.putExtra("url", tripDetailPage);
        startActivity(intent);
    }

    @Override
    public void onSegmentedButtonClick(int position, String item) {
        // Any label other than IN_PROGRESS, SCHEDULED included, shows the pending list.
        mDealerTripListAdapter.setData(IN_PROGRESS.equals(item) ? mInProgressTripList : mNewRequestsTripList);
    }
}
