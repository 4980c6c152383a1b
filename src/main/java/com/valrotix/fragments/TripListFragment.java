/*
 * Loads the user's trip list from the backend and shows it in a RecyclerView split into an
 * "upcoming" tab and a "new requests" tab. onResume and a swipe-to-refresh both call init, which
 * shows a loading state and requests a TripList. On a response, setData builds one row list per
 * tab and picks a tab through onSegmentedButtonClick, which swaps the adapter data and shows or
 * hides the empty-requests panel. setData and onSegmentedButtonClick use the views found in
 * referenceViews, so those must already be set.
 */
package com.valrotix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.ItineraryActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.adapters.TripListAdapter;
import com.valrotix.models.CurrentTrip;
import com.valrotix.models.SegmentedButtonList;
import com.valrotix.models.Trip;
import com.valrotix.models.TripList;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class TripListFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener, TripListAdapter.TripListOnClickListener {

	public static final String	TAG							= "TripListFragment";
	public static final String	SCREEN_NAME					= "Trip_List";
	/**
	 * Static, so every instance shares it, and each setData replaces it; it holds mixed row
	 * objects (CurrentTrip, SegmentedButtonList, the Integer 1 and pending trips) that the adapter
	 * must tell apart.
	 */
	public static ArrayList<Object>	sUpcomingTripList;

	/**
	 * Rows for the New tab, in this order: the current trip if any, then the tab control and the
	 * marker 1, then incoming requests.
	 */
	private ArrayList<Object>	mNewRequestsTripList;

	/**
	 * The flag travels in the arguments Bundle under "fromNotifications" so that onCreate can read
	 * it back.
	 */
	public static TripListFragment newInstance(boolean pFromNotifications) {
		TripListFragment lTripListFragment = new TripListFragment();
		Bundle lBundle = new Bundle();
		lBundle.putBoolean("fromNotifications", pFromNotifications);
		lTripListFragment.setArguments(lBundle);
		return lTripListFragment;
	}

	private SwipeRefreshLayout	mSwipeRefreshLayout;
	private RecyclerView		mRecyclerView;
	private TripListAdapter		mTripListAdapter;
	private LinearLayoutManager	mLinearLayoutManager;
	private TripList			mTripList;
	/**
	 * These defaults are overwritten with localized strings in referenceViews;
	 * onSegmentedButtonClick tells the tabs apart by comparing against these exact strings.
	 */
	private String				mUpcoming					= "UPCOMING";
	private String				mNew						= "NEW";
	/**
	 * When true, the next setData opens the New tab and then clears the flag, so later refreshes
	 * choose the tab by whether pending trips exist.
	 */
	private boolean				mFromNotifications			= false;
	private RelativeLayout		mNoNewRequestsDialog;
	private TextView			mNoNewRequestsTitleTv;
	private TextView			mNoNewRequestsErrorMsg;
	private View				mNoNewRequestsSendReferralParent;

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		try {
			// If the key is absent, the flag keeps its false default.
			if (getArguments() != null && getArguments().containsKey("fromNotifications")) {
				mFromNotifications = getArguments().getBoolean("fromNotifications", false);
			}
		} catch (Exception e) {
			CLog.e(this, e.getLocalizedMessage(), e);
		}
	}

	@Override
	protected void referenceViews(final View pView) {

		mSwipeRefreshLayout = (SwipeRefreshLayout)pView.findViewById(R.id.refresh_layout);
		if(mSwipeRefreshLayout!=null){
			mSwipeRefreshLayout.setOnRefreshListener(this);
			mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
		}
		mNoNewRequestsDialog = (RelativeLayout)pView.findViewById(R.id.noNewRequestsDilog);
		mNoNewRequestsTitleTv = (TextView)pView.findViewById(R.id.noNewRequestsTitleTv);
		mNoNewRequestsErrorMsg = (TextView)pView.findViewById(R.id.noNewRequestsErrorMsg);
		mNoNewRequestsSendReferralParent = pView.findViewById(R.id.noNewRequestsSendReferalParent);
		mRecyclerView = (RecyclerView)pView.findViewById(R.id.recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mTripListAdapter = new TripListAdapter();
		mTripListAdapter.setListener(this);
		mRecyclerView.setAdapter(mTripListAdapter);
		pView.findViewById(R.id.rootView).setBackgroundResource(R.drawable.im_wizard_bg);
		// Replaces the default labels, so the tab labels and the comparisons in
		// onSegmentedButtonClick use the same text.
		mUpcoming = getString(R.string.upcoming);
		mNew = getString(R.string.new_);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(false);
		// The list is fetched again on every resume, not only the first time the fragment is
		// created.
		init();
	}

	@Override
	protected void init() {
		// The loading state is cleared in setData or in the error and connection-error callbacks.
		showLoading(true);
		BackendService lBackendService = new BackendService();
		lBackendService = lBackendService.getTripList(new DataLayerHandler(this) {

			@Override
			public void onResponse(Result msg) {

				// The response is dropped when the fragment is no longer attached to an activity.
				if (getActivity() == null) {
					return;
				}

				if (msg.value instanceof TripList) {
					mTripList = (TripList)msg.value;
					setData();
				}
			}

			@Override
			public void onError(final Result pResult) {
				showLoading(false);
				if (getActivity() != null && pResult!=null) {
					Utils.showAlert(getActivity(), getString(R.string.response_code) + " " + pResult.code, pResult.responseMessage + "", getActivity().getString(R.string.ok), null);
				}

				super.onError(pResult);
			}

			@Override
			public void onConnectionError() {
				showLoading(false);
				super.onConnectionError();
			}

			@Override
			public void onConnectionError(String key) {
				showLoading(false);
				super.onConnectionError(key);
			}

		});

		// The service is handed to the host activity for network retry only when the host is an
		// AbstractActivity.
		if (getActivity() instanceof AbstractActivity) {
			AbstractActivity lAbstractActivity = (AbstractActivity)getActivity();
			lAbstractActivity.handleNetworkRetry(this, lBackendService);
		}

	}

	/**
	 * Example: a current trip, 2 pending trips and 3 requests give upcoming [current, buttons, 1,
	 * p1, p2] and new [current, buttons, 1, r1, r2, r3]. Both lists hold the same
	 * SegmentedButtonList instance.
	 */
	private void setData() {
		try {
			sUpcomingTripList = new ArrayList<>();
			mNewRequestsTripList = new ArrayList<>();
			if (mTripList.currentTrip != null) {
				sUpcomingTripList.add(mTripList.currentTrip);
				mNewRequestsTripList.add(mTripList.currentTrip);
				// A current trip with an empty id leaves sIsTripRunning at whatever value it had
				// before.
				if (StringUtil.isNotNullNorEmpty(mTripList.currentTrip.id)) {
					ValroTixApplication.sIsTripRunning = true;
				}
			} else {
				ValroTixApplication.sIsTripRunning = false;
			}
			// The tab control and its marker are added only when there are pending trips, so with
			// no pending trips neither list contains a tab control.
			if (mTripList.pending !=null && CollectionsUtil.isNotNullNorEmpty(mTripList.pending.list)) {
				SegmentedButtonList lSegmentedButtonList = new SegmentedButtonList();
				lSegmentedButtonList.list = new ArrayList<>();
				lSegmentedButtonList.list.add(mUpcoming);
				lSegmentedButtonList.list.add(mNew);
				sUpcomingTripList.add(lSegmentedButtonList);
				sUpcomingTripList.add(1);
				sUpcomingTripList.addAll(mTripList.pending.list);
				mNewRequestsTripList.add(lSegmentedButtonList);
				mNewRequestsTripList.add(1);
			}

			if (mTripList.requests !=null && CollectionsUtil.isNotNullNorEmpty(mTripList.requests.list)) {
				mNewRequestsTripList.addAll(mTripList.requests.list);
			}

			// The first argument is ignored by onSegmentedButtonClick; only the label decides
			// which tab opens.
			if (mFromNotifications) {
				onSegmentedButtonClick(0, mNew);
				mFromNotifications = false;
			} else {
				if (mTripList.pending !=null && CollectionsUtil.isNotNullNorEmpty(mTripList.pending.list)) {
					onSegmentedButtonClick(0, mUpcoming);
				} else {
					onSegmentedButtonClick(0, mNew);
				}
			}


			// The adapter is set again after its data was replaced, which rebinds the list.
			mRecyclerView.setAdapter(mTripListAdapter);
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
		return R.layout.fragment_trip_list;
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
	public void onTripItemClick(Trip pTrip, int pStatus) {
		Intent lIntent = new Intent(getActivity(), ItineraryActivity.class);
		lIntent.putExtra("trip", Parcels.wrap(pTrip));
		startActivity(lIntent);
	}

	@Override
	public void onSegmentedButtonClick(int pPosition, String pString) {

		// Any label other than mUpcoming is treated as the New tab.
		if (mUpcoming.equals(pString)) {
			// selectedPosition is set only when row 0 is the tab control, so when a current trip
			// occupies row 0 the selection is not updated here.
			if (CollectionsUtil.isNotNullNorEmpty(sUpcomingTripList) && sUpcomingTripList.get(0) instanceof SegmentedButtonList) {
				((SegmentedButtonList)sUpcomingTripList.get(0)).selectedPosition = 0;
			}
			mTripListAdapter.setData(sUpcomingTripList);
			// Both branches end with the panel hidden, because showNoNewRequestDialog(true) also
			// sets it to GONE.
			if (mTripList != null && mTripList.pending!=null && CollectionsUtil.isNull(mTripList.pending.list)) {
				showNoNewRequestDialog(true);
			} else {
				mNoNewRequestsDialog.setVisibility(View.GONE);
			}
		} else {
			if (CollectionsUtil.isNotNullNorEmpty(mNewRequestsTripList) && mNewRequestsTripList.get(0) instanceof SegmentedButtonList) {
				((SegmentedButtonList)mNewRequestsTripList.get(0)).selectedPosition = 1;
			}
			mTripListAdapter.setData(mNewRequestsTripList);
			// The empty-requests panel appears only after a TripList has loaded and its requests
			// are missing or empty.
			if (mTripList != null && (mTripList.requests == null || !CollectionsUtil.isNotNullNorEmpty(mTripList.requests.list))) {
				showNoNewRequestDialog(false);
			} else {
				mNoNewRequestsDialog.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCurrentTripClicked(CurrentTrip pCurrentTrip) {
		// A null current trip is ignored and nothing opens.
		if (pCurrentTrip != null) {
			Intent lIntent = new Intent(getActivity(), TripDetailActivity.class);
			lIntent.putExtra("current_trip_key", Parcels.wrap(pCurrentTrip));
			startActivity(lIntent);
		}
	}

	/**
	 * Passing true hides the panel and passing false shows it; nothing happens before
	 * referenceViews has found the panel.
	 */
	public void showNoNewRequestDialog(boolean isUpcomingClicked) {
		if (mNoNewRequestsDialog != null) {
			if (!isUpcomingClicked) {
				mNoNewRequestsDialog.setVisibility(View.VISIBLE);
			} else {
				mNoNewRequestsDialog.setVisibility(View.GONE);
			}
		}
	}
}
