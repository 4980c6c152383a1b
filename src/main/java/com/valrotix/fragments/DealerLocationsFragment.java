/*
 * Shows the dealer's locations in a pull-to-refresh list, loading them when the host activity is
 * created and again on each pull. A floating button opens AddEditDealerLocationActivity with no
 * extras to add a location. Tapping a row opens the same screen with that location wrapped as a
 * parcel under the "dealerLocation" extra.
 */
package com.valrotix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.R;
import com.valrotix.activities.AddEditDealerLocationActivity;
import com.valrotix.adapters.DealerLocationsAdapter;
import com.valrotix.models.DealerLocation;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.parceler.Parcels;

public class DealerLocationsFragment extends AbstractFragment implements
        SwipeRefreshLayout.OnRefreshListener, DealerLocationsAdapter.DealerLocationOnClickListener {

    public static final String TAG = "DealerLocationsFragment";
    public static final String SCREEN_NAME = "Dealer_Locations";

    private LinearLayoutManager mLinearLayoutManager;
    private DealerLocationsAdapter mDealerLocationsAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mFloatingActionButton;

    @Override
    protected void referenceViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
        }
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDealerLocationsAdapter = new DealerLocationsAdapter();
        mDealerLocationsAdapter.setListener(this);
        mRecyclerView.setAdapter(mDealerLocationsAdapter);

        // The layout must contain floatingActionButton; it is used without a null check.
        mFloatingActionButton = view.findViewById(R.id.floatingActionButton);
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddEditDealerLocationActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        showLoading(true);
        new BackendService().getDealerLocations(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // Drops responses that arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                // Only an ArrayList result updates the list, and the unchecked cast treats its
                // items as DealerLocation; the loader and the refresh spinner are stopped only in
                // this branch.
                if (result.value instanceof ArrayList) {
                    ArrayList<DealerLocation> dealerLocations = (ArrayList<DealerLocation>) result.value;
                    mDealerLocationsAdapter.setData(dealerLocations);
                    mRecyclerView.setAdapter(mDealerLocationsAdapter);
                    showLoading(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dealer_locations;
    }

    @Override
    protected int getRootViewId() {
        return R.id.parentView;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onDealerLocationClick(DealerLocation dealerLocation, int position) {
        Intent intent = new Intent(getActivity(), AddEditDealerLocationActivity.class);
        intent.putExtra("dealerLocation", Parcels.wrap(dealerLocation));
        startActivity(intent);
    }
}
