/*
 * Lists the businesses the user has a drive-team relationship with and lets the user open or
 * answer each one. init fetches the relationship from the backend, stores its businesses and calls
 * setData, which fills the adapter and count texts and clears the loading state. Tapping a row
 * opens DriverTeamActionDilogActivity with that business. onJoin sends an action for a business
 * and then repeats init to reload the list.
 */
package com.valrotix.activities.settings;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.activities.DriverTeamActionDilogActivity;
import com.valrotix.adapters.DriveTeamAdapter;
import com.valrotix.models.Business;
import com.valrotix.models.DriverRelationShip;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.widgets.CustomToolbar;

import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class DriveTeamActivity extends BaseSettingsActivity implements DriveTeamAdapter.DriveTeamItemClickListener{

    /**=============================================================================================
     _ Members
     =============================================================================================*/

    private CustomToolbar mCustomToolbar;

    private RecyclerView mRecyclerView;

    private TextView mDriveTeamTextView;

    private DriveTeamAdapter mDriveTeamAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Businesses from the last matching fetch; null until then, which setData treats like an empty
     * list.
     */
    private List<Business> mBusinesses;

    /**=============================================================================================
     _ Public
     =============================================================================================*/

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Nothing is saved from this screen; changes go through onJoin instead.
     */
    @Override
    public void save() {

    }

    @Override
    public void setData() {

        if (CollectionsUtil.isNotNullNorEmpty(mBusinesses)) {

            // The plural resource picks its form from the count; the same text fills both the
            // header and the toolbar title.
            mDriveTeamTextView.setText(getResources().getQuantityString(R.plurals.drive_teams, mBusinesses.size(), mBusinesses.size()));
            mCustomToolbar.setTitleText(getResources().getQuantityString(R.plurals.drive_teams, mBusinesses.size(), mBusinesses.size()));

            // The adapter is created once and given the new list on each reload.
            if (mDriveTeamAdapter == null) {
                mDriveTeamAdapter = new DriveTeamAdapter();
            }

            mDriveTeamAdapter.setData(mBusinesses);
            mDriveTeamAdapter.setDriveTeamItemClickListener(this);
            mRecyclerView.setAdapter(mDriveTeamAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);

        } else {

            // With a null or empty list the list is hidden and the count texts show zero.
            mDriveTeamTextView.setText(getResources().getQuantityString(R.plurals.drive_teams, 0, 0));
            mCustomToolbar.setTitleText(getResources().getQuantityString(R.plurals.drive_teams, 0, 0));
            mRecyclerView.setVisibility(View.GONE);
        }

         // Clears the loading state that init turned on, in either branch.
         showLoading(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled, and it closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void referenceViews() {

        super.referenceViews();
        mCustomToolbar = findViewById(R.id.customToolbar);
        mCustomToolbar.hideLogo();
        mRecyclerView = findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mDriveTeamTextView = findViewById(R.id.driveTeamsTextView);
    }

    @Override
    public void init() {

        super.init();

        // Loading stays visible until setData runs; a result whose value is not a
        // DriverRelationShip leaves the list unchanged.
        showLoading(true);
        new BackendService().getDriverRelationShip(new DataLayerHandler(this) {

            @Override
            public void onResponse(Result result) {

                if(result.value instanceof DriverRelationShip){

                    mBusinesses = ((DriverRelationShip) result.value).businesses;

                    setData();
                }
            }
        });
    }

    @Override
    public void onDriveTeamClick(Business business) {

        Intent actionDialogIntent = new Intent(this, DriverTeamActionDilogActivity.class);
        // The business is wrapped with Parceler under the "business" extra.
        actionDialogIntent.putExtra("business", Parcels.wrap(business));
        startActivity(actionDialogIntent);
    }

    @Override
    public void onJoin(String approvalStatus, final Business business) {

        try {

            JSONObject jsonObject = new JSONObject();
            // The body names the business by id and carries the approval status string as the
            // action.
            jsonObject.put("account_id", business.id);
            jsonObject.put("action", approvalStatus);

            new BackendService().updateDriverRelationShip(jsonObject.toString(), new DataLayerHandler(this) {

                @Override
                public void onResponse(Result result) {

                    // Whatever the result, the list is fetched again so that it reflects the
                    // change.
                    init();
                }
            });

        } catch (Exception exc){
            // A JSON error is logged and no request is sent.
            CLog.e(this, exc.getLocalizedMessage(), exc);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_team;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }
}
