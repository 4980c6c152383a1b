/*
 * Shows a dialog-style screen for one business's drive-team relationship and lets the driver join,
 * decline, block, unblock or leave it. referenceViews unwraps the Business from the intent, binds
 * the views and routes every button to onClick. init picks the title colour, the message and the
 * visible buttons from the business status. A click maps to an action string that driverTeamUpdate
 * posts through BackendService, and the screen closes when the response arrives. init reads fields
 * that referenceViews sets, so it relies on running after it.
 */
package com.valrotix.activities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.models.Business;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;

import org.json.JSONObject;
import org.parceler.Parcels;

public class DriverTeamActionDilogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the Parceler-wrapped Business extra read in referenceViews.
     */
    public static final String BUSINESS_KEY = "business";

    private Button mJoinButton, mDeclineButton, mBlockButton, mLeaveButton, mUnBlockButton;
    private Business mBusiness;
    private TextView mTitleTextView, mMSGTextView;
    private String mMsg;
    private RelativeLayout mRootRelativeLayout;

    @Override
    protected void referenceViews() {
        // Any exception, such as missing extras, is logged and leaves the remaining fields unset;
        // with mBusiness null, init then changes nothing.
        try {
            mBusiness = Parcels.unwrap(getIntent().getExtras().getParcelable(BUSINESS_KEY));
            final View gradient = findViewById(R.id.viewTransBlack50);
            // Same fade-in of the overlay: 200 ms after a 150 ms delay, held opaque afterwards.
            final AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(200);
            animation.setStartOffset(150);
            animation.setFillAfter(true);
            gradient.startAnimation(animation);


            mTitleTextView = (TextView) findViewById(R.id.title);
            mMSGTextView = (TextView) findViewById(R.id.msg);
            mJoinButton = (Button) findViewById(R.id.join);
            mDeclineButton = (Button) findViewById(R.id.decline);
            mBlockButton = (Button) findViewById(R.id.block);
            mUnBlockButton = (Button) findViewById(R.id.unblock);
            mLeaveButton = (Button) findViewById(R.id.leave);
            mRootRelativeLayout = (RelativeLayout) findViewById(R.id.root);

            mJoinButton.setOnClickListener(this);
            mDeclineButton.setOnClickListener(this);
            mBlockButton.setOnClickListener(this);
            mUnBlockButton.setOnClickListener(this);
            mLeaveButton.setOnClickListener(this);
            // Cancel is not kept in a field; onClick only finishes for it.
            findViewById(R.id.cancel).setOnClickListener(this);
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_driver_team_action_dilog;
    }

    @Override
    public void init() {
        if (mBusiness != null) {
            mTitleTextView.setText(mBusiness.name);
            // Status strings are matched exactly and case-sensitively. Approved shows Block and
            // Leave on green, Linked shows only Block on green, Rejected shows only Unblock on
            // hot_lava, and In progress shows Join, Decline and Block on teal. Any other status
            // leaves the layout's default title colour, message and buttons.
            if ("Approved".equals(mBusiness.status)) {
                mTitleTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.link_green));
                // The pieces are joined with no separators, so spacing comes from the resources;
                // for a business named Acme the message ends in "Acme.".
                mMsg = getString(R.string.you_are_currently_a_member_of_this_drive_team) +
                        getString(R.string.block_this_business_to_stop_all_future_trip_requests) +
                        getString(R.string.leave_if_u_would_like_to_no_longer_be_manually_selected) +
                        mBusiness.name + ".";
                mMSGTextView.setText(mMsg);
                mBlockButton.setVisibility(View.VISIBLE);
                mLeaveButton.setVisibility(View.VISIBLE);
                mJoinButton.setVisibility(View.GONE);
                mDeclineButton.setVisibility(View.GONE);
                mUnBlockButton.setVisibility(View.GONE);
            } else if ("Linked".equals(mBusiness.status)) {
                mTitleTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.link_green));
                mMsg = getString(R.string.u_have_accepted_trips_from) + mBusiness.name +
                        getString(R.string.block_this_business_to_stop_all_future_trip_requests);
                mMSGTextView.setText(mMsg);
                mBlockButton.setVisibility(View.VISIBLE);
                mLeaveButton.setVisibility(View.GONE);
                mJoinButton.setVisibility(View.GONE);
                mDeclineButton.setVisibility(View.GONE);
                mUnBlockButton.setVisibility(View.GONE);
            } else if ("Rejected".equals(mBusiness.status)) {
                mTitleTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_lava));
                mMsg = getString(R.string.you_have_blocked) + mBusiness.name +
                        getString(R.string.unblocking_will_allow_you_to_see_trips_from) + mBusiness.name +
                        getString(R.string.and_allow_this_business_to_view_ur_profile);
                mMSGTextView.setText(mMsg);
                mBlockButton.setVisibility(View.GONE);
                mLeaveButton.setVisibility(View.GONE);
                mJoinButton.setVisibility(View.GONE);
                mDeclineButton.setVisibility(View.GONE);
                mUnBlockButton.setVisibility(View.VISIBLE);
            } else if ("In progress".equals(mBusiness.status)) {
                mTitleTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.that_teal));
                mMsg = mBusiness.name + getString(R.string.has_invited_you_to_join_their_drive_team);
                mMSGTextView.setText(mMsg);
                mBlockButton.setVisibility(View.VISIBLE);
                mLeaveButton.setVisibility(View.GONE);
                mJoinButton.setVisibility(View.VISIBLE);
                mDeclineButton.setVisibility(View.VISIBLE);
                mUnBlockButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Two pairs of buttons send the same action: join and unblock both send "accept", decline
        // and leave both send "decline"; block sends "reject".
        switch (v.getId()) {
            case R.id.join:
                driverTeamUpdate("accept");
                break;
            case R.id.decline:
                driverTeamUpdate("decline");
                break;
            case R.id.block:
                driverTeamUpdate("reject");
                break;
            case R.id.unblock:
                driverTeamUpdate("accept");
                break;
            case R.id.leave:
                driverTeamUpdate("decline");
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void driverTeamUpdate(String action) {
        // Hides the dialog at once while the request runs; it is never shown again here because
        // the response closes the activity.
        mRootRelativeLayout.setVisibility(View.INVISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            // Payload is {"account_id": business id, "action": action}; a JSONException from put
            // is caught below.
            jsonObject.put("account_id", mBusiness.id);
            jsonObject.put("action", action);
            BackendService backendService = new BackendService();
            backendService.updateDriverRelationShip(jsonObject.toString(), new DataLayerHandler(DriverTeamActionDilogActivity.this) {
                @Override
                public void onResponse(final Result result) {
                    // Finishes for every result, with no check of what the server returned.
                    DriverTeamActionDilogActivity.this.finish();
                }
            });
        } catch (Exception e) {
            CLog.e(DriverTeamActionDilogActivity.this, e.getLocalizedMessage(), e);
        }

    }

    @Override
    protected int getRootViewId() {
        return R.id.root;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
