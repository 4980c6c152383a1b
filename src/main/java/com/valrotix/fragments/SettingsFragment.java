/*
 * Settings screen whose rows depend on the user's roles. It styles the title, hides driver-only
 * rows for users without the Driver role, and shows employee management to Admins. Each row tap
 * opens its own activity or a web view. Logout runs as a chain: show a progress dialog, unregister
 * push notifications, revoke the refresh token, then clearCredentials. Each step continues on
 * success or error, so the local logout still completes when a server call fails. clearCredentials
 * wipes stored credentials, cancels notifications, stops the location service and opens the login
 * screen in a fresh task.
 */
package com.valrotix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.BaseActivity;
import com.valrotix.activities.GenericWebViewActivity;
import com.valrotix.activities.LoginActivity;
import com.valrotix.activities.settings.ChangeAddressActivity;
import com.valrotix.activities.settings.ChangeAvatarActivity;
import com.valrotix.activities.settings.ChangeDriverLicenseActivity;
import com.valrotix.activities.settings.ChangeEmailActivity;
import com.valrotix.activities.settings.ChangeInsuranceActivity;
import com.valrotix.activities.settings.ChangeMedicalCardActivity;
import com.valrotix.activities.settings.ChangePasswordActivity;
import com.valrotix.activities.settings.ChangePaypalActivity;
import com.valrotix.activities.settings.ChangePersonalVehicleActivity;
import com.valrotix.activities.settings.ChangePhoneActivity;
import com.valrotix.activities.settings.ChangeTripPreferencesActivity;
import com.valrotix.activities.settings.CheckNotificationsActivity;
import com.valrotix.activities.settings.DriveTeamActivity;
import com.valrotix.activities.settings.EmployeeManagementActivity;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.UserInfo;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.SettingsItemView;

public class SettingsFragment extends SettingsBaseFragment implements View.OnClickListener {

    public static final String TAG = "SettingsFragment";

    public static final String SCREEN_NAME = "Settings";

    /**
     * Created when logout starts and cancelled in clearCredentials.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void referenceViews(View view) {
        // Lets the base class fill in the version label first.
        super.referenceViews(view);

        TextView titleTextView = view.findViewById(R.id.titleTextView);

        // The fonts and colors below need the activity's resources, so styling is skipped without
        // one.
        if (getActivity() != null) {

            Typeface typeface = Typeface.createFromAsset(getActivity().getResources().getAssets(),

                    "fonts/Montserrat-Regular.ttf");
            Typeface robotoTypeface = Typeface.createFromAsset(getActivity().getResources().getAssets(),

                    "fonts/roboto_black.ttf");

            // A roles list containing "Driver" gives the Montserrat font and text color. A null or
            // empty list, or one like ["Admin"], gives the Roboto black font and the business text
            // color.
            titleTextView.setTypeface(CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Driver") ? typeface : robotoTypeface);
            titleTextView.setTextColor(ContextCompat.getColor(getActivity(), CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Driver") ? R.color.text : R.color.text_business));

            // Reads the user DataLayer already holds, without a request. A null user falls to the
            // else branch and gets the plain notifications label.
            UserInfo userInfo = DataLayer.getUserInfo();

            // Employees see the row as check_notifications; everyone else sees notifications. Both
            // go to the same activity.
            if (userInfo != null && userInfo.isEmployee()) {
                SettingsItemView checkNotificationsSettingsItemView = view.findViewById(R.id.onCheckNotificationClick);
                checkNotificationsSettingsItemView.setText(getActivity().getString(R.string.check_notifications));
            } else {
                SettingsItemView checkNotificationsSettingsItemView = view.findViewById(R.id.onCheckNotificationClick);
                checkNotificationsSettingsItemView.setText(getActivity().getString(R.string.notifications));
            }
        }

        // Driver-only rows are hidden only when roles is non-empty and lacks "Driver". Null or
        // empty roles leave every row visible.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && !AppCredentials.getInstance().roles.contains("Driver")) {
            view.findViewById(R.id.onChangeAvatarClick).setVisibility(View.GONE);
            view.findViewById(R.id.onChangeDriverLicenseClick).setVisibility(View.GONE);
            view.findViewById(R.id.onChangeInsuranceClick).setVisibility(View.GONE);
            view.findViewById(R.id.onTripPreferenceClick).setVisibility(View.GONE);
            view.findViewById(R.id.onDriverPortal).setVisibility(View.GONE);
            view.findViewById(R.id.onDriveTeam).setVisibility(View.GONE);
            view.findViewById(R.id.onChangePersonalVehicleClick).setVisibility(View.GONE);
        }

        // Employee management is made visible only for Admins; otherwise its visibility is
        // whatever the layout sets.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && AppCredentials.getInstance().roles.contains("Admin")) {
            view.findViewById(R.id.onEmployeeManagementClick).setVisibility(View.VISIBLE);
        }

        // Listeners are attached to every row, including rows hidden above; hidden rows cannot be
        // tapped.
        view.findViewById(R.id.onChangeDriverLicenseClick).setOnClickListener(this);
        view.findViewById(R.id.onChangeInsuranceClick).setOnClickListener(this);
        view.findViewById(R.id.onTripPreferenceClick).setOnClickListener(this);
        view.findViewById(R.id.onDriverPortal).setOnClickListener(this);
        view.findViewById(R.id.onChangeEmailClick).setOnClickListener(this);
        view.findViewById(R.id.onChangePasswordClick).setOnClickListener(this);
        view.findViewById(R.id.onChangePhoneClick).setOnClickListener(this);
        view.findViewById(R.id.onChangeAddressClick).setOnClickListener(this);
        view.findViewById(R.id.onChangePaypalClick).setOnClickListener(this);
        view.findViewById(R.id.onCheckNotificationClick).setOnClickListener(this);
        view.findViewById(R.id.onChangeAvatarClick).setOnClickListener(this);
        view.findViewById(R.id.onContactSupportClick).setOnClickListener(this);
        view.findViewById(R.id.onEmployeeManagementClick).setOnClickListener(this);
        view.findViewById(R.id.onDriveTeam).setOnClickListener(this);
        view.findViewById(R.id.onMedicalCardClick).setOnClickListener(this);
        view.findViewById(R.id.onChangePersonalVehicleClick).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the logout item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logout, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout starts here, and the rest of the chain runs in the network callbacks.
        if (item.getItemId() == R.id.logout) {
            if (getActivity() != null) {
                mProgressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.logging_out_please_wait), true);
                // onResponse and onError both go on to revoke the token, so a failed unregister
                // does not stop logout.
                new BackendService().unregisterPushNotification(AppCredentials.getInstance().pushRegistrationId, new DataLayerHandler(getActivity()) {

                    @Override
                    public void onResponse(Result result) {
                        revokeRefreshToken();
                    }

                    @Override
                    public void onError(Result result) {

                        super.onError(result);
                        revokeRefreshToken();
                    }
                });
            }
            // The logout item is consumed even when there is no activity, and then no request is
            // made.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Final step of logout, reached from either outcome of revokeRefreshToken. It clears local
     * state and moves to the login screen.
     */
    public void clearCredentials() {
        try {
            // The dialog is cancelled only while the activity is still alive. Any exception here
            // is only logged so that the clearing below still runs.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        } catch (Exception e) {
            CLog.d(this, e.getLocalizedMessage());
        }

        // Credentials are cleared before the login screen starts.
        AppCredentials.clear();

        if (ValroTixApplication.getNotificationManager() != null) {
            ValroTixApplication.getNotificationManager().cancelAll();
        }

        if (getActivity() != null) {
            // The cast requires the host to be an AbstractActivity.
            ValroTixLocationService.stop((AbstractActivity) getActivity());
            Intent loginActivityIntent = new Intent(getActivity(), LoginActivity.class);
            // The login screen starts in a cleared task and the current activity finishes, so back
            // navigation does not return to settings or any other logged-in screen.
            loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginActivityIntent);
            getActivity().finish();
        }
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive without an attached activity are ignored.
        if (getActivity() != null) {
            switch (view.getId()) {

                case R.id.onChangeEmailClick:
                    // These start helpers need the host to be a BaseActivity; any other host fails
                    // the cast.
                    ChangeEmailActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangePasswordClick:
                    ChangePasswordActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangePhoneClick:
                    ChangePhoneActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangeAddressClick:
                    ChangeAddressActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangePaypalClick:
                    ChangePaypalActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangeDriverLicenseClick:
                    ChangeDriverLicenseActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangePersonalVehicleClick:
                    ChangePersonalVehicleActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangeInsuranceClick:
                    ChangeInsuranceActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onTripPreferenceClick:
                    ChangeTripPreferencesActivity.start((BaseActivity) getActivity());
                    break;

                // The driver portal opens the bare server URL in the in-app web view.
                case R.id.onDriverPortal: {
                    Intent intent = new Intent(getActivity(), GenericWebViewActivity.class);
                    intent.putExtra("url", AppCredentials.getInstance().serverUrl);
                    startActivity(intent);
                }
                break;

                case R.id.onContactSupportClick:
                    // Contact support opens a dialog instead of an activity.
                    Utils.showContactSupportDialog(getContext());
                    break;

                case R.id.onCheckNotificationClick:
                    CheckNotificationsActivity.start((BaseActivity) getActivity());
                    break;

                case R.id.onChangeAvatarClick:
                    startActivity(new Intent(getActivity(), ChangeAvatarActivity.class));
                    break;

                case R.id.onEmployeeManagementClick:
                    startActivity(new Intent(getActivity(), EmployeeManagementActivity.class));
                    break;

                case R.id.onDriveTeam:
                    startActivity(new Intent(getActivity(), DriveTeamActivity.class));
                    break;

                case R.id.onMedicalCardClick:
                    startActivity(new Intent(getActivity(), ChangeMedicalCardActivity.class));
                    break;
            }
        }
    }

    /**
     * Second network step of logout. Whether the revoke succeeds or fails, clearCredentials runs,
     * so the user always ends at the login screen once this is reached.
     */
    private void revokeRefreshToken() {
        new BackendService().revokeRefreshToken(new DataLayerHandler(getActivity()) {

            @Override
            public void onResponse(Result result) {
                clearCredentials();
            }

            @Override
            public void onError(Result result) {
                super.onError(result);
                clearCredentials();
            }
        });
    }
}
