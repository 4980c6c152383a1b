/*
 * Lists the dealer's employees and opens EmployeeActivity to add or edit one. init shows the
 * loading state and asks BackendService for the employee list. A list result is stored, and
 * setData hands it to EmployeeManagementAdapter, then clears both the loading state and the
 * pull-to-refresh spinner. Pulling to refresh runs init again. A tapped row comes back through the
 * adapter's click callback and is passed on wrapped with Parcels. The add button starts
 * EmployeeActivity with no extra, which puts that screen in add mode.
 */
package com.valrotix.activities.settings;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrotix.R;
import com.valrotix.adapters.EmployeeManagementAdapter;
import com.valrotix.models.DealerEmployee;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.widgets.CustomToolbar;

import java.util.ArrayList;

import org.parceler.Parcels;

public class EmployeeManagementActivity extends BaseSettingsActivity implements SwipeRefreshLayout.OnRefreshListener, EmployeeManagementAdapter.EmployeeManagementOnClickListener {
    private CustomToolbar mCustomToolbar;
    private EmployeeManagementAdapter mEmployeeManagementAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<DealerEmployee> mDealerEmployees;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_management;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
    @Override
    protected void referenceViews() {
        super.referenceViews();
        mCustomToolbar = findViewById(R.id.customToolbar);
        mCustomToolbar.setTitleText(getString(R.string.employee_management));
        mCustomToolbar.hideLogo();
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        // The refresh listener and colours are attached only when the layout has a refresh view.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.soft_green, R.color.hot_lava);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mEmployeeManagementAdapter = new EmployeeManagementAdapter();
        // The activity is the adapter's click listener, so row taps arrive at
        // onDealerEmployeeClick.
        mEmployeeManagementAdapter.setListener(this);
        mRecyclerView.setAdapter(mEmployeeManagementAdapter);

        findViewById(R.id.addActivityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeManagementActivity.this, EmployeeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void init() {
        showLoading(true);
        new BackendService().getDealerEmployees(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // Only an ArrayList result is accepted. Anything else leaves the previous list and
                // the loading state in place.
                if (result.value instanceof ArrayList) {
                    mDealerEmployees = (ArrayList<DealerEmployee>) result.value;
                    setData();
                }
            }
        });
    }

    @Override
    public void save() {

    }

    @Override
    public void setData() {
        // The adapter receives the same list object that the activity keeps in mDealerEmployees.
        mEmployeeManagementAdapter.setData(mDealerEmployees);
        showLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A refresh is a full reload through the same path as the first load, including the
        // loading indicator.
        init();
    }

    @Override
    public void onDealerEmployeeClick(DealerEmployee dealerEmployee) {
        Intent intent = new Intent(this, EmployeeActivity.class);
        // The employee travels under EmployeeActivity's key, so its init can unwrap it and reload
        // it by id.
        intent.putExtra(EmployeeActivity.DEALER_EMPLOYEE_KEY, Parcels.wrap(dealerEmployee));
        startActivity(intent);
    }
}
