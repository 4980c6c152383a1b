/*
 * Shows the signed-in user's home profile: first name, avatar with a status-colored border, badges
 * for pending drive teams and new trip requests, earnings, and the current trip. Each resume calls
 * init, which asks DataLayer for the UserInfo. The response handler stores it in mUserInfo and
 * calls setData to fill the views. The trip and wallet tiles replace the fragment in MainActivity
 * with the trip list or the payment list.
 */
package com.valrotix.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.MainActivity;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.fragments.payments.PaymentListFragment;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.LongUtil;
import com.valrotix.utils.NumberUtils;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.CurrentTripWidget;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileFragment extends AbstractFragment implements View.OnClickListener {

    public static final String TAG = "ProfileFragment";
    public static final String SCREEN_NAME = "Profile";

    /**
     * Last loaded user; only init's response handler assigns it.
     */
    private UserInfo mUserInfo;

    private RoundedImageView mUserRoundedImageView;
    private TextView mUserNameTextView;
    private TextView mTeamCounterTextView;
    private TextView mMyMoneyTextView;
    private TextView mTripsCountTextView;

    private CurrentTripWidget mCurrentTripWidget;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void referenceViews(View view) {
        this.mUserRoundedImageView = (RoundedImageView) view.findViewById(R.id.userImageView);
        this.mUserNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        this.mTeamCounterTextView = (TextView) view.findViewById(R.id.teamCounterTextView);
        this.mMyMoneyTextView = (TextView) view.findViewById(R.id.myMoneyTextView);
        this.mTripsCountTextView = (TextView) view.findViewById(R.id.tripsCountTextView);
        this.mCurrentTripWidget = (CurrentTripWidget) view.findViewById(R.id.currentTripView);
        // The current-trip widget and all four home tiles route taps to onClick.
        this.mCurrentTripWidget.setOnClickListener(this);

        view.findViewById(R.id.screen_home_ProfileClick).setOnClickListener(this);
        view.findViewById(R.id.screen_home_tripClick).setOnClickListener(this);
        view.findViewById(R.id.screen_home_WalletClick).setOnClickListener(this);
        view.findViewById(R.id.screen_home_SettingClick).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so the counters and earnings reflect changes made on other
        // screens.
        init();
    }

    @Override
    protected void init() {
        showLoading(true);
        // Unlike SettingsBaseFragment, no cache option is given to DataOptions here.
        DataLayer.getInstance().getUserInfo("", new DataOptions(this, new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // Skips the view updates when the response arrives after the fragment has been
                // detached.
                if (getActivity() == null) {
                    return;
                }

                if (result.value instanceof UserInfo) {
                    mUserInfo = (UserInfo) result.value;
                    setData();
                }
            }
        }));
    }

    private void setData() {
        try {
            // With no user the views keep their previous content, but the loading state is still
            // hidden.
            if (mUserInfo != null) {
                mUserNameTextView.setText(mUserInfo.firstName);

                // Each badge is shown only when LongUtil.isNotEmpty accepts its counter; otherwise
                // it is GONE so no empty badge is left on screen.
                if (LongUtil.isNotEmpty(mUserInfo.counters.driveTeamsPending)) {
                    // Concatenating with "" turns the counter into text for setText.
                    mTeamCounterTextView.setText("" + mUserInfo.counters.driveTeamsPending);
                    mTeamCounterTextView.setVisibility(View.VISIBLE);
                } else {
                    mTeamCounterTextView.setVisibility(View.GONE);
                }

                if (LongUtil.isNotEmpty(mUserInfo.counters.newTripRequests)) {
                    mTripsCountTextView.setVisibility(View.VISIBLE);
                    mTripsCountTextView.setText("" + mUserInfo.counters.newTripRequests);
                } else {
                    mTripsCountTextView.setVisibility(View.GONE);
                }

                // Builds a two-line label: the my_money string, then the currency symbol directly
                // followed by the earnings as NumberUtils.round returns them.
                mMyMoneyTextView.setText(getString(R.string.my_money) + "\n" + getResources().getString(R.string.currency_symbol) + NumberUtils.round(mUserInfo.counters.earnings));

                mCurrentTripWidget.setData(mUserInfo.currentTrip);
                // The widget is given the trip even when it is null, and it is hidden in that
                // case.
                mCurrentTripWidget.setVisibility(mUserInfo.currentTrip == null ? View.GONE : View.VISIBLE);

                // The avatar thumbnail is requested with the current access token passed to the
                // loader.
                ImageLoader.loadImageFromWebUrlAsBitMap(mUserRoundedImageView, mUserInfo.avatar.thumbImageUrl, AppCredentials.getInstance().getAccessToken(), false, null);
                // The border color depends on the user's status and needs a Context, so it is
                // skipped when the fragment has none.
                if (getContext() != null)
                mUserRoundedImageView.setBorderColor(ContextCompat.getColor(getContext(), Utils.getStatusColor(mUserInfo.status)));
            }
            showLoading(false);

        } catch (Exception e) {
            // A failure part-way leaves earlier views filled and is only logged.
            CLog.e(e, e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the trip and wallet tiles act here, and only when the host is MainActivity.
        switch (v.getId()) {

            case R.id.screen_home_tripClick:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceFragment(new TripListFragment(), "TripListFragment", false);
                }
                break;

            case R.id.screen_home_WalletClick:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceFragment(new PaymentListFragment(), "PaymentListFragment", false);
                }
                break;

        }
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
