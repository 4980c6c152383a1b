/*
 * Shows notification settings: a button that re-registers the device for push, a save action that
 * asks the backend to check notifications and, for eligible users, a snooze panel. setData styles
 * the texts and the push button by whether the credentials include the "Driver" role, then decides
 * whether the snooze panel appears. The snooze choice is a segmented button index kept in
 * mSelectedSnoozeTimePosition and persisted in the "snoozeTime" shared preferences. Tapping snooze
 * turns that index into a UTC date through getSnoozeDate and sends it through setAvailability.
 * Backend calls show the loading state before the request and hide it when the response arrives.
 */
package com.valrotix.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.push.PushRegistration;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.SegmentedButtons;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * CheckNotificationsActivity is a class which represents the screen
 * for check notifications regarding ValroTix application.
 */

public class CheckNotificationsActivity extends BaseSettingsActivity {

    /**=============================================================================================
     _ Members
     =============================================================================================*/
    private SegmentedButtons mTimeSegmentedButtons;
    private Button mSnoozeButton;
    private Button mRegisterPushButton;
    private View mSnoozeLayout;
    private TextView mCheckNotificationTextView;
    /**
     * Text views restyled in setData, each with the same font and role-based color.
     */
    private int[] mTxtIDs = new int[]{
            R.id.infoTextView,
            R.id.notWorkTextView
    };
    /**
     * UTC end date from the last snooze tap, passed from getSnoozeDate to setAvailability.
     */
    private String mSnoozeDate;
    /**
     * Index of the chosen snooze option: 0 today, 1 tomorrow, 2 next week, matching the label
     * order built in referenceViews.
     */
    private int mSelectedSnoozeTimePosition;

    /**=============================================================================================
     _ Public
     =============================================================================================*/

    /**
     * This is a public static factory method to start CheckNotificationsActivity.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, CheckNotificationsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * This is a public functions that allows the driver to re-initiate the notification rules update.
     */
    @Override
    public void save() {

        // The loading state stays until the backend answers; the result itself is not inspected.
        showLoading(true);
        new BackendService().checkNotifications(new DataLayerHandler(this) {

            @Override
            public void onResponse(Result result) {

                showLoading(false);
            }
        });
    }

    /**
     * This is a public functions that styles the screen for the user's role and
     * shows the snooze options when they apply.
     */
    @Override
    public void setData() {

        if (mTxtIDs != null) {

            for (int i = 0; i < mTxtIDs.length; i++) {

                TextView infoTextView = (TextView) findViewById(mTxtIDs[i]);

                boolean isDriverUser = CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) &&
                        AppCredentials.getInstance().roles.contains("Driver");

                // Drivers get the regular text color; any other role, or no roles at all, gets the
                // business color.
                infoTextView.setTypeface(mRobotoRegular);

                ((TextView) findViewById(mTxtIDs[i])).setTextColor(CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) &&
                        AppCredentials.getInstance().roles.contains("Driver") ? getResources().getColor(R.color.text) : getResources().getColor(R.color.text_business));
            }
        }

        // The push button follows the same role split: the green selector and mMosterratRegular
        // for drivers, and a teal gradient with white text and mRobotoRegular otherwise.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) &&
                AppCredentials.getInstance().roles.contains("Driver")) {

            mRegisterPushButton.setBackgroundResource(R.drawable.selector_button_green);
            mRegisterPushButton.setTextColor(getResources().getColor(R.color.selector_text_green));
            mRegisterPushButton.setTypeface(mMosterratRegular);

        } else {

            mRegisterPushButton.setTypeface(mRobotoRegular);
            mRegisterPushButton.setBackgroundResource(R.drawable.rect_that_teal_gradient);
            mRegisterPushButton.setTextColor(getResources().getColor(R.color.white));
        }

        mRegisterPushButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showLoading(true);
                PushRegistration.getInstance().checkDeviceToken(new DataOptions(CheckNotificationsActivity.this, CacheOptions.FORCE_LOAD, new DataLayerHandler(CheckNotificationsActivity.this) {

                    @Override
                    public void onResponse(Result result) {

                        showLoading(false);

                        // A non-empty response message counts as success and shows the
                        // registration-complete alert; an empty or null one opens the
                        // contact-support dialog.
                        if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {

                            Utils.showAlert(CheckNotificationsActivity.this,
                                    "",
                                    getString(R.string.registration_complete),
                                    getString(R.string.ok),
                                    null);

                        } else {
                            Utils.showContactSupportDialog(CheckNotificationsActivity.this);
                        }
                    }
                }));
            }
        });


        // No user info, an employee account or a running trip all get the plain check screen: the
        // snooze panel and its text are hidden and the title reads check notifications.
        if (mUserInfo == null || mUserInfo.isEmployee() || ValroTixApplication.sIsTripRunning) {

            mTitleTextView.setText(getString(R.string.check_notifications));
            mSnoozeLayout.setVisibility(View.GONE);
            mCheckNotificationTextView.setVisibility(View.GONE);

        } else {

            // The saved option is restored only while the account status is "Snoozed" in any
            // letter case; otherwise the first option, today, is preselected. A missing preference
            // also gives 0.
            if (StringUtil.isNotNullNorEmpty(mUserInfo.status) && mUserInfo.status.equalsIgnoreCase("Snoozed")) {

                mSelectedSnoozeTimePosition = getSharedPreferences("snoozeTime", MODE_PRIVATE)
                        .getInt("timeButtonPosition", 0);

            } else {

                mSelectedSnoozeTimePosition = 0;
            }

            mTimeSegmentedButtons.setSelectedButton(mSelectedSnoozeTimePosition);
            mSnoozeLayout.setVisibility(View.VISIBLE);
            mCheckNotificationTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(getString(R.string.notifications));

            // Each tap saves the index at once with apply(), so a later visit can restore it while
            // the account stays snoozed.
            mTimeSegmentedButtons.setListener(new SegmentedButtons.SetSegmentedButtonClickListener() {

                @Override
                public void onButtonClick(int position, String name) {

                    mSelectedSnoozeTimePosition = position;

                    SharedPreferences.Editor editor = getSharedPreferences("snoozeTime", MODE_PRIVATE).edit();
                    editor.putInt("timeButtonPosition", mSelectedSnoozeTimePosition);
                    editor.apply();
                }
            });

            // The date is computed when snooze is pressed, so it counts from that moment rather
            // than from when the screen opened.
            mSnoozeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mSnoozeDate = getSnoozeDate(mSelectedSnoozeTimePosition);
                    setAvailability(mSnoozeDate);
                }
            });

        }
    }

    /**
     * This is a public functions that that finds and casts all the View's and sets listeners for any Views needed.
     */
    @Override
    protected void referenceViews() {

        super.referenceViews();

        mCheckNotificationTextView = findViewById(R.id.checkNotificationTextView);
        mSnoozeLayout = findViewById(R.id.snoozeLayout);
        mRegisterPushButton = findViewById(R.id.registerPushButton);
        mTimeSegmentedButtons = findViewById(R.id.timeSegmentedButtons);
        mSnoozeButton = findViewById(R.id.snoozeButton);

        // This label order fixes the indexes that getSnoozeDate switches on.
        ArrayList<String> grLabels = new ArrayList<>();
        grLabels.add(getString(R.string.today));
        grLabels.add(getString(R.string.tomorrow));
        grLabels.add(getString(R.string.next_week));

        mTimeSegmentedButtons.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mTimeSegmentedButtons.setLayoutBackground(R.drawable.rect_dark_gray2);
        mTimeSegmentedButtons.setTypes(grLabels);
        mTimeSegmentedButtons.setLayoutHeight(55);
    }

    /**
     * This is a helper function that returns a string value for BE request based on snooze time selected date
     *
     * @param position position of the selected snooze time button
     * @return String
     */
    private String getSnoozeDate(int position) {

        String convertedEndDate;
        // Starts from the current time in the default time zone.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        switch (position) {

            // Today adds one day and tomorrow adds two, so the date sent is the day after the
            // labelled day.
            case 0: {

                calendar.add(Calendar.DATE, 1);
                break;
            }

            case 1: {

                calendar.add(Calendar.DATE, 2);
                break;
            }

            // Next week jumps to the coming Monday, 1 to 7 days ahead; any other position leaves
            // the date as the current day.
            case 2: {

                calendar.add(Calendar.DATE, getMondayCount(calendar.get(Calendar.DAY_OF_WEEK)));
                break;
            }
        }

        // Calendar months are zero-based, hence the + 1, and parts are not zero-padded: month
        // index 2 and day 9 give "3-9-" followed by the year, which DateUtils.formatToUTCDate then
        // converts.
        convertedEndDate = String.format("%s-%s-%s",
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.YEAR));

        return DateUtils.formatToUTCDate(convertedEndDate);
    }

    /**
     * This is a helper function that changes availability on BE for user account
     *
     * @param convertedEndDate date until which the user is snoozed
     */
    private void setAvailability(String convertedEndDate) {

        showLoading(true);

        // Without user info no request is made and the loading state is cleared right away.
        if (mUserInfo != null) {

            try {

                JSONObject jsonObject = new JSONObject();
                // The status sent is always "Snoozed"; the end date key is added only when a
                // non-empty date was produced.
                jsonObject.put("availability_status", "Snoozed");

                if (StringUtil.isNotNullNorEmpty(convertedEndDate)) {

                    jsonObject.put("availability_date", convertedEndDate);
                }

                new BackendService().updateUserInfo(jsonObject.toString(), new DataLayerHandler(this) {

                    @Override
                    public void onResponse(Result result) {

                        showLoading(false);
                    }
                });

            } catch (Exception exc) {

                CLog.e(this, exc.getLocalizedMessage(), exc);
            }
        } else {
            showLoading(false);
        }
    }

    /**
     * This is a helper function that returns the number of days until the next Monday
     *
     * @param dayOfWeek day of week as given by Calendar.DAY_OF_WEEK
     * @return int
     */
    private int getMondayCount(int dayOfWeek) {
        // d stays 0 for any value outside the seven Calendar day constants.
        int d = 0;
        // Monday returns 7, so snoozing on a Monday runs to the following Monday. Wednesday
        // returns 5, and Wednesday plus 5 days is Monday.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                d = 1;
                break;
            case Calendar.MONDAY:
                d = 7;
                break;
            case Calendar.TUESDAY:
                d = 6;
                break;
            case Calendar.WEDNESDAY:
                d = 5;
                break;
            case Calendar.THURSDAY:
                d = 4;
                break;
            case Calendar.FRIDAY:
                d = 3;
                break;
            case Calendar.SATURDAY:
                d = 2;
                break;
        }
        return d;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_notifications;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }
}
