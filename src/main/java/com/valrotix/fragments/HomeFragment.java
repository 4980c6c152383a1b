/*
 * Renders a home dashboard with a call-to-action card, an availability status block and today or
 * this-week totals. The fragment lets the user change availability through a switch, a
 * status-block tap or a time picker. On each resume, init requests a Home summary and user info in
 * parallel, and every response funnels into setData, which redraws the whole screen from mHome and
 * mUserInfo. Availability changes go through setAvailability, which posts to the backend and then
 * calls setData again, so the server's answer overwrites the optimistic UI. A Timer may be
 * scheduled to post "Available" at the user's availability date; onPause and setData cancel it.
 * State is shared through the fields and the global ValroTixApplication.sIsTripRunning flag.
 */
package com.valrotix.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.activities.MainActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Home;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomButton;
import com.valrotix.widgets.HomeScreenENWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment is its own switch and click listener. onClick dispatches by view id, so a view
 * given this listener needs a case there, or its taps reach default and do nothing.
 */
public class HomeFragment extends AbstractFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Returned by getScreenName.
     */
    public static final String SCREEN_NAME = "Home";

    /**
     * TODAY and THIS_WEEK are the keys setTotalTrips switches on. Any other string leaves the
     * three stats and the label styling unchanged.
     */
    private static final String TODAY = "today";

    private static final String THIS_WEEK = "this week";

    /**
     * Refreshed from getContext or getActivity at the start of setData, onCheckedChanged and
     * onClick, and keeps its previous value if both are null. showTimePicker, the employee alerts
     * and the label colours in setTotalTrips do nothing while it is null.
     */
    private Context mContext;

    /**
     * Null until the first getHome response. setData skips all rendering after the employee-button
     * step while it is null. setAvailability's responses also overwrite its availabilityStatus
     * locally.
     */
    private Home mHome;

    /**
     * Both typefaces are loaded in setData before setTotalTrips applies them. If no context was
     * ever available they stay null.
     */
    private Typeface mRobotoBold;

    private Typeface mRobotoLight;

    private TextView mTitleTextView;

    private TextView mSubTitleTextView;

    private TextView mDescriptionTextView;

    private TextView mTotalTripsTextView;

    private TextView mMoneyEarnedTextView;

    private TextView mVehiclesMovedTextView;

    private TextView mTodayTextView;

    private TextView mThisWeekTextView;

    private TextView mHeaderTextView;

    private TextView mInfoTextView;

    private TextView mNextPayDateTextView;

    private TextView mEstimatedDepositTextView;

    private TextView mTripInProgress;

    private ImageView mIconImageView;

    private ImageView mStatusIconImageView;

    private ImageView mTitleImageView;

    private ImageView mSubTitleImageView;

    private ImageView mDescriptionImageView;

    private Switch mStatusSwitch;

    private HomeScreenENWidget mErrorsHomeScreenENWidget;

    private HomeScreenENWidget mNoticesHomeScreenENWidget;

    private RelativeLayout mCallToActionRelativeLayout;

    private RelativeLayout mStatusRelativeLayout;

    private RelativeLayout mStatusMessageBlockRelativeLayout;

    /**
     * At most one timer is meant to be pending. onPause, the non-trip branch of setData and
     * switching on all cancel it and null both fields, so the null checks read null as "no timer".
     */
    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * Set by the user-info load in init and by the Priority reload in setAvailability. setData
     * replaces it with DataLayer's cached copy whenever no trip is running. Its isEmployee result
     * picks the employee or driver path throughout.
     */
    private UserInfo mUserInfo;

    private View mShadow2;

    /**
     * mEmpButtons and mPaymentInfo are shown exclusively of each other, depending on the
     * credential type checked in setData.
     */
    private View mEmpButtons;
    private View mPaymentInfo;

    private CustomButton mEmpActionA;

    private CustomButton mEmpActionB;

    /**
     * Display text cut from the availability date by startTimer and appended to the Priority label
     * in changeStatusUI. Every other status branch there resets it to "".
     */
    private String mAvailabilityDate;

    /**
     * Reloads everything on each resume, so returning to the screen always shows fresh data.
     */
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a scheduled task from posting an availability change while the
        // fragment is paused.
        if (mTimerTask != null) mTimerTask.cancel();
        if (mTimer != null) mTimer.cancel();
        mTimerTask = null;
        mTimer = null;
    }

    @Override
    protected void referenceViews(View view) {
        mHeaderTextView = view.findViewById(R.id.headerTextView);
        mIconImageView = view.findViewById(R.id.iconImageView);
        mInfoTextView = view.findViewById(R.id.infoTextView);
        mStatusSwitch = view.findViewById(R.id.statusSwitch);
        mErrorsHomeScreenENWidget = view.findViewById(R.id.errorHomeScreenENWidget);
        mNoticesHomeScreenENWidget = view.findViewById(R.id.noticesHomeScreenENWidget);
        mStatusRelativeLayout = view.findViewById(R.id.statusRelativeLayout);
        mStatusIconImageView = view.findViewById(R.id.statusIconImageView);
        mStatusMessageBlockRelativeLayout = view.findViewById(R.id.statusMessageBlockRelativeLayout);
        mCallToActionRelativeLayout = view.findViewById(R.id.callToActionRelativeLayout);
        mShadow2 = view.findViewById(R.id.shadow2);
        mTitleTextView = view.findViewById(R.id.titleTextView);
        mSubTitleTextView = view.findViewById(R.id.subtitleTextView);
        mDescriptionTextView = view.findViewById(R.id.descriptionTextView);
        mTodayTextView = view.findViewById(R.id.todayTextView);
        mThisWeekTextView = view.findViewById(R.id.thisWeekTextView);
        mTotalTripsTextView = view.findViewById(R.id.totalTripsValueTextView);
        mMoneyEarnedTextView = view.findViewById(R.id.moneyEarnedValueTextView);
        mVehiclesMovedTextView = view.findViewById(R.id.vehiclesMovedValueTextView);
        mNextPayDateTextView = view.findViewById(R.id.nextPayDateValueTextView);
        mEstimatedDepositTextView = view.findViewById(R.id.estimatedDepositValueTextView);
        mTitleImageView = view.findViewById(R.id.titleImageView);
        mSubTitleImageView = view.findViewById(R.id.subtitleImageView);
        mDescriptionImageView = view.findViewById(R.id.descriptionImageView);
        mPaymentInfo = view.findViewById(R.id.tripBorderLayout);
        mEmpButtons = view.findViewById(R.id.empbuttons);
        mEmpActionA = view.findViewById(R.id.empActionA);
        mEmpActionB = view.findViewById(R.id.empActionB);
        // Hidden until setData decides by credential type, so non-employees never see the buttons
        // flash.
        mEmpButtons.setVisibility(View.GONE);
        mTripInProgress = view.findViewById(R.id.tripInProgress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected int getRootViewId() {
        return R.id.root;
    }

    @Override
    protected void init() {
        // The two requests run independently, and either may finish first. Each calls setData,
        // which renders only once mHome exists, and the loading indicator stays until that render
        // reaches its end.
        showLoading(true);
        new BackendService().getHome(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // A callback can arrive after the fragment has left its activity. Returning early
                // avoids touching views or a missing activity.
                if (getActivity() == null) return;
                if (result.value instanceof Home) {
                    mHome = (Home) result.value;
                    // Only a BaseActivity host receives the minimum and recommended version info.
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).updateVersionInfo(mHome.minVersion, mHome.recVersion);
                    }
                    setData();
                }
            }
        });

        // User info drives location updates for its current trip when hosted by MainActivity. It
        // then redraws so employee and driver branches use it.
        DataLayer.getInstance()
                .getUserInfo("", new DataOptions(this, CacheOptions.FORCE_LOAD, new DataLayerHandler(this) {
                    @Override
                    public void onResponse(Result result) {
                        if (getActivity() == null) return;
                        if (result.value instanceof UserInfo) {
                            mUserInfo = (UserInfo) result.value;
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).startLocationUpdate(mUserInfo.currentTrip);
                            }
                            setData();
                        }
                    }
                }));
    }

    /**
     * Redraws the whole screen from the current fields. It is called after every response, error
     * and picker cancel, so it must stay repeatable: it resets the timer, listeners and
     * visibilities each time.
     */
    private void setData() {
        if (getContext() != null) {
            mContext = getContext();
        } else if (getActivity() != null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            // Font assets are reloaded on every call.
            mRobotoBold = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/roboto_bold.ttf");
            mRobotoLight = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/roboto_light.ttf");
        }
        // Only the credential type "Employee" shows the two request buttons and attaches their
        // listeners. Any other type hides them and shows payment info.
        if ("Employee".equals(AppCredentials.getInstance().type)) {
            mEmpButtons.setVisibility(View.VISIBLE);
            mEmpActionA.setOnClickListener(this);
            mEmpActionB.setOnClickListener(this);
            mPaymentInfo.setVisibility(View.GONE);
        } else {
            mEmpButtons.setVisibility(View.GONE);
            mPaymentInfo.setVisibility(View.VISIBLE);
        }
        if (mHome != null) {
            if (mHome.callToAction != null) {

                // Utils.getCallToActionIcon maps an icon name to a resource id. A result of zero
                // or less hides the image instead of setting it. The same rule applies to the
                // subtitle and description icons.
                if (Utils.getCallToActionIcon(mHome.callToAction.titleIcon) > 0) {
                    mTitleImageView.setVisibility(View.VISIBLE);
                    mTitleImageView
                            .setImageResource(Utils.getCallToActionIcon(mHome.callToAction.titleIcon));
                } else {
                    mTitleImageView.setVisibility(View.GONE);
                }

                mTitleTextView.setText(mHome.callToAction.title);

                if (Utils.getCallToActionIcon(mHome.callToAction.subtitleIcon) > 0) {
                    mSubTitleImageView.setVisibility(View.VISIBLE);
                    mSubTitleImageView
                            .setImageResource(Utils.getCallToActionIcon(mHome.callToAction.subtitleIcon));
                } else {
                    mSubTitleImageView.setVisibility(View.GONE);
                }

                mSubTitleTextView.setText(mHome.callToAction.subtitle);

                if (Utils.getCallToActionIcon(mHome.callToAction.descriptionIcon) > 0) {
                    mDescriptionImageView.setVisibility(View.VISIBLE);
                    mDescriptionImageView
                            .setImageResource(Utils.getCallToActionIcon(mHome.callToAction.descriptionIcon));
                } else {
                    mDescriptionImageView.setVisibility(View.GONE);
                }
                mDescriptionTextView.setText(mHome.callToAction.description);
                mCallToActionRelativeLayout.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                ValroTixApplication.sIsTripRunning = "trip-detail"
                        .equalsIgnoreCase(Uri.parse(mHome.callToAction.deeplink).getHost());
            } else {
                ValroTixApplication.sIsTripRunning = false;
                mCallToActionRelativeLayout.setVisibility(View.GONE);
                mShadow2.setVisibility(View.GONE);
            }
            // While a trip runs, the trip banner replaces the status controls. The status row goes
            // INVISIBLE rather than GONE, so it still takes its space.
            if (ValroTixApplication.sIsTripRunning) {
                mTripInProgress.setVisibility(View.VISIBLE);
                mStatusMessageBlockRelativeLayout.setVisibility(View.GONE);
                mStatusRelativeLayout.setVisibility(View.INVISIBLE);
            } else {
                // Switches to DataLayer's cached user info, which setAvailability updates with
                // each server status.
                mUserInfo = DataLayer.getUserInfo();
                mTripInProgress.setVisibility(View.GONE);
                // The listener is removed so the setChecked below does not fire onCheckedChanged
                // and post a new availability. It is restored after the status is applied.
                mStatusSwitch.setOnCheckedChangeListener(null);
                mStatusRelativeLayout.setVisibility(View.VISIBLE);
                // Clears any pending timer before the branches below may schedule a new one.
                if (mTimerTask != null) mTimerTask.cancel();
                if (mTimer != null) mTimer.cancel();
                mTimerTask = null;
                mTimer = null;
                // Maps the server status onto the UI. "Available" checks the switch. "Snoozed" or
                // "Unavailable" shows Unavailable for employees and Snoozed (with a timer) for
                // others. Any other value, such as "Priority", starts the timer and shows
                // Priority. An empty status leaves the switch and status UI as they were.
                if (StringUtil.isNotNullNorEmpty(mHome.availabilityStatus)) {
                    mStatusSwitch.setChecked("Available".equalsIgnoreCase(mHome.availabilityStatus));
                    if (mStatusSwitch.isChecked()) {
                        changeStatusUI("Available");
                    } else {
                        if ("Snoozed".equalsIgnoreCase(mHome.availabilityStatus)
                                || "Unavailable".equalsIgnoreCase(mHome.availabilityStatus)) {
                            // A timer needs non-null, non-employee user info. With null user info
                            // no timer starts and the Snoozed UI is shown.
                            if (mUserInfo != null && !mUserInfo.isEmployee()) {
                                startTimer();
                            }
                            changeStatusUI(mUserInfo != null && mUserInfo.isEmployee() ?
                                    "Unavailable" : "Snoozed");
                        } else {
                            // startTimer runs before changeStatusUI because it sets
                            // mAvailabilityDate, which the Priority label then displays.
                            startTimer();
                            changeStatusUI("Priority");
                        }
                    }
                }
                mStatusSwitch.setOnCheckedChangeListener(this);
            }
            mTodayTextView.setOnClickListener(this);
            mThisWeekTextView.setOnClickListener(this);
            mNextPayDateTextView.setText(mHome.payDate);
            mEstimatedDepositTextView.setText(mHome.estimatedDeposit);
            mErrorsHomeScreenENWidget.setMessageText(mHome.errors);
            mNoticesHomeScreenENWidget.setMessageText(mHome.notices);
            mStatusMessageBlockRelativeLayout.setOnClickListener(this);
            mCallToActionRelativeLayout.setOnClickListener(this);
            // Each redraw resets the totals to the this-week tab, whichever tab was selected
            // before.
            setTotalTrips(THIS_WEEK);
            // The only place a successful render hides the loading indicator, so it stays visible
            // while mHome is null.
            showLoading(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (getContext() != null) {
            mContext = getContext();
        } else if (getActivity() != null) {
            mContext = getActivity();
        }
        if (b) {
            if (mTimerTask != null) mTimerTask.cancel();
            if (mTimer != null) mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
            changeStatusUI("Available");
            if (mUserInfo != null && mUserInfo.isEmployee()) {
                showTimePicker("Available");
            } else {
                setAvailability("Available");
                if (mHome != null && mHome.callToAction != null) {
                    mCallToActionRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mUserInfo != null && mUserInfo.isEmployee()) {
                mStatusSwitch.setText(R.string.unavailable_title);
                changeStatusUI("Unavailable");
                setAvailability("Unavailable");
            } else {
                changeStatusUI("Priority");
                setAvailability("Priority");
            }
        }
    }

    /**
     * Builds the availability date from today's date plus the picked time and posts it with the
     * given status. onTimeSet's hour is 0 to 23 even though the dialog shows 12-hour format. For
     * example, 9:05 PM gives the suffix "21:05:00.000" after the date and "T". No time-zone suffix
     * is added.
     */
    public void showTimePicker(final String status) {
        if (mContext != null) {
            Calendar myCalendar = Calendar.getInstance();

            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    try {
                        // SimpleDateFormat formats the current date in the device's default time
                        // zone.
                        String avaialbilityDate = new SimpleDateFormat("yyyy-MM-dd'T'", Locale.US).format(new Date());
                        if (selectedHour < 10) {
                            avaialbilityDate = avaialbilityDate + "0" + selectedHour + ":";
                        } else {
                            avaialbilityDate = avaialbilityDate + selectedHour + ":";

                        }
                        if (selectedMinute < 10) {
                            avaialbilityDate = avaialbilityDate + "0" + selectedMinute + ":" + "00.000";
                        } else {
                            avaialbilityDate = avaialbilityDate + selectedMinute + ":" + "00.000";
                        }
                        setAvailability(status, avaialbilityDate);
                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
            }, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
            // Back presses cannot dismiss the picker. If it is cancelled anyway, setData redraws
            // from mHome, which undoes the optimistic Available UI set before the picker opened.
            mTimePicker.setCancelable(false);
            mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    setData();
                }
            });
            mTimePicker.show();
        }
    }

    /**
     * An empty date means the request carries only the status.
     */
    private void setAvailability(final String status) {
        setAvailability(status, "");
    }

    /**
     * Posts {"availability_status": status} plus "availability_date" when a date is non-empty. If
     * the server returns a non-empty status, it is copied into mHome and the cached user info
     * (with its date, if given). If the server returns no status, the requested one is stored
     * locally. Priority also forces a user-info reload so startTimer sees a fresh availability
     * date. A non-UserInfo response only hides loading. An error redraws from mHome, reverting the
     * optimistic UI.
     */
    private void setAvailability(final String status, String availabilityDate) {
        showLoading(true);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("availability_status", status);
            if (StringUtil.isNotNullNorEmpty(availabilityDate)) {
                jsonObj.put("availability_date", availabilityDate);
            }
            new BackendService().updateUserInfo(jsonObj.toString(), new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    if (getActivity() == null) return;
                    if (result.value instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) result.value;
                        if (StringUtil.isNotNullNorEmpty(userInfo.status)) {
                            if (mHome != null) mHome.availabilityStatus = userInfo.status;
                            if (DataLayer.getUserInfo() != null) {
                                DataLayer.getUserInfo().status = userInfo.status;
                                if (StringUtil.isNotNullNorEmpty(userInfo.availabilityDate)) {
                                    DataLayer.getUserInfo().availabilityDate = userInfo.availabilityDate;
                                }
                            }
                            setData();
                        } else {
                            if (mHome != null) mHome.availabilityStatus = status;
                            if (DataLayer.getUserInfo() != null) DataLayer.getUserInfo().status = status;
                            if (status.equalsIgnoreCase("Priority")) {
                                DataLayer.getInstance()
                                        .getUserInfo("", new DataOptions(HomeFragment.this, CacheOptions.FORCE_LOAD, new DataLayerHandler(HomeFragment.this) {
                                            @Override
                                            public void onResponse(Result result) {
                                                if (getActivity() == null) return;
                                                if (result.value instanceof UserInfo) {
                                                    mUserInfo = (UserInfo) result.value;
                                                    setData();
                                                }
                                            }
                                        }));
                            } else {
                                setData();
                            }
                        }
                    } else {
                        showLoading(false);
                    }
                }

                @Override
                public void onError(Result result) {
                    setData();
                    showLoading(false);
                }
            });
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
            showLoading(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (getContext() != null) {
            mContext = getContext();
        } else if (getActivity() != null) {
            mContext = getActivity();
        }
        switch (view.getId()) {
            case R.id.todayTextView:
                setTotalTrips(TODAY);
                break;
            case R.id.thisWeekTextView:
                setTotalTrips(THIS_WEEK);
                break;
            case R.id.statusMessageBlockRelativeLayout:
                // The tag comes from changeStatusUI. "Available" makes a tap request Priority,
                // "Snoozed" makes it request Available, and "" (Priority or Unavailable) ignores
                // the tap. A tag never set becomes the string "null" here and takes the Available
                // branch.
                if (StringUtil.isNotNullNorEmpty(mStatusMessageBlockRelativeLayout.getTag() + "")) {
                    if ("Available".equals(mStatusMessageBlockRelativeLayout.getTag() + "")) {
                        changeStatusUI("Priority");
                        setAvailability("Priority");
                    } else {
                        changeStatusUI("Available");
                        setAvailability("Available");
                    }
                }
                break;
            case R.id.callToActionRelativeLayout:
                if (mHome != null && mHome.callToAction != null && StringUtil.isNotNullNorEmpty(mHome.callToAction.deeplink)) {
                    Uri data = Uri.parse(mHome.callToAction.deeplink);
                    switch (data.getHost()) {
                        case "trip-detail":
                            Intent intent = new Intent(getActivity(), TripDetailActivity.class);
                            intent.putExtra("current_trip_id_key", data.getLastPathSegment()
                                    .replace("/", "")
                            );
                            startActivity(intent);
                            break;
                    }
                }
                break;
            // Both employee buttons ask for confirmation. Yes sends the matching action ("plan"
            // here, "rideshare" below), and No only dismisses.
            case R.id.empActionA:
                if (mContext != null) {
                    Utils.showAlert(mContext, "", mContext.getString(R.string.are_you_sure_you_want_to_request), mContext.getString(R.string.yes).toUpperCase(),
                            mContext.getString(R.string.no).toUpperCase(), new GenericAlertDialogListener() {

                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                    employeeAction("plan");
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            case R.id.empActionB:
                if (mContext != null) {
                    Utils.showAlert(mContext, "", mContext.getString(R.string.are_you_sure_you_want_to_request_a_rideshare_to_your_home), mContext.getString(R.string.yes).toUpperCase(),
                            mContext.getString(R.string.no).toUpperCase(), new GenericAlertDialogListener() {

                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                    employeeAction("rideshare");
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the action request and shows the server's responseMessage in an info alert. On error
     * it only hides loading, so failures show no message.
     */
    private void employeeAction(String action) {
        showLoading(true);
        new BackendService().getEmployeeActionInfo(action, new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                if (getActivity() == null) return;
                showLoading(false);
                Utils.showAlert(getActivity(), getActivity().getString(R.string.info), result.responseMessage,
                        getActivity().getString(R.string.ok).toUpperCase(), null);
            }

            @Override
            public void onError(Result result) {
                showLoading(false);
            }
        });
    }

    /**
     * Fills the three stats from the chosen period's fields. The chosen label becomes teal and
     * bold, and the other gray and light. Colours need mContext. The typefaces come from setData
     * and may be null if no context existed then.
     */
    private void setTotalTrips(String noOfDays) {
        if (mHome != null) {
            switch (noOfDays) {
                case TODAY:
                    mTotalTripsTextView.setText(mHome.todayTrips);
                    mMoneyEarnedTextView.setText(mHome.todayEarnings);
                    mVehiclesMovedTextView.setText(mHome.todayUnits);
                    if (mContext != null) {
                        mThisWeekTextView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_error_notice_item));
                        mTodayTextView.setTextColor(ContextCompat.getColor(mContext, R.color.that_teal));
                    }
                    mTodayTextView.setTypeface(mRobotoBold, Typeface.BOLD);
                    mThisWeekTextView.setTypeface(mRobotoLight, Typeface.NORMAL);
                    break;
                case THIS_WEEK:
                    mTotalTripsTextView.setText(mHome.weekTrips);
                    mMoneyEarnedTextView.setText(mHome.weekEarnings);
                    mVehiclesMovedTextView.setText(mHome.weekUnits);
                    if (mContext != null) {
                        mThisWeekTextView.setTextColor(ContextCompat.getColor(mContext, R.color.that_teal));
                        mTodayTextView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_error_notice_item));
                    }
                    mThisWeekTextView.setTypeface(mRobotoBold, Typeface.BOLD);
                    mTodayTextView.setTypeface(mRobotoLight, Typeface.NORMAL);
                    break;
            }
        }
    }

    /**
     * Changes only views, the status-block tag and mAvailabilityDate, and sends nothing to the
     * server. "Available", "Snoozed" and "Priority" match case-insensitively, and any other value
     * gets the Unavailable look. Priority leaves the header, info text and main icon as the
     * previous status set them.
     */
    private void changeStatusUI(String status) {
        if ("Available".equalsIgnoreCase(status)) {
            mStatusSwitch.setText(R.string.available_status);
            mStatusIconImageView.setVisibility(View.GONE);
            mAvailabilityDate = "";
            mStatusRelativeLayout.setBackgroundResource(R.color.green);
            mHeaderTextView.setText(R.string.get_priority);
            mInfoTextView.setText(R.string.priority_info);
            mIconImageView.setImageResource(R.drawable.ic_7s_timer);
            mStatusMessageBlockRelativeLayout.setTag("Available");
            // Employees never get the status block in the Available state, so they cannot tap it
            // to request Priority.
            if (mUserInfo != null && mUserInfo.isEmployee()) {
                mStatusMessageBlockRelativeLayout.setVisibility(View.GONE);
            } else {
                mStatusMessageBlockRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else if ("Snoozed".equalsIgnoreCase(status)) {
            mStatusSwitch.setText(R.string.snoozed);
            mStatusIconImageView.setVisibility(View.VISIBLE);
            mStatusIconImageView.setImageResource(R.drawable.ic_7s_bell);
            mAvailabilityDate = "";
            mStatusRelativeLayout.setBackgroundResource(R.color.dark_navy);
            mHeaderTextView.setText(R.string.ready_for_more);
            mInfoTextView.setText(R.string.snoozed_info);
            mIconImageView.setImageResource(R.drawable.ic_driving);
            mStatusMessageBlockRelativeLayout.setTag("Snoozed");
            mStatusMessageBlockRelativeLayout.setVisibility(View.VISIBLE);
        } else if ("Priority".equalsIgnoreCase(status)) {
            mStatusSwitch.setText(R.string.priority_title);
            mStatusIconImageView.setVisibility(View.VISIBLE);
            mStatusIconImageView.setImageResource(R.drawable.ic_7s_timer);
            // The label gets the date only when the user has an availability date and startTimer
            // extracted display text. Otherwise it reads just the Priority title.
            if (mUserInfo != null && StringUtil.isNotNullNorEmpty(mUserInfo.availabilityDate)
                    && StringUtil.isNotNullNorEmpty(mAvailabilityDate) && mContext != null) {
                mStatusSwitch.setText(mContext.getString(R.string.priority) + " " + mAvailabilityDate);
            }
            mStatusMessageBlockRelativeLayout.setVisibility(View.GONE);
            mStatusRelativeLayout.setBackgroundResource(R.color.sky_blue);
            mStatusMessageBlockRelativeLayout.setTag("");
        } else {
            mStatusSwitch.setText(R.string.unavailable_title);
            mStatusIconImageView.setVisibility(View.GONE);
            mAvailabilityDate = "";
            mHeaderTextView.setText(R.string.ready_for_more);
            mInfoTextView.setText(R.string.tap_offline_or_the_toggle_above_to_switch_your_status);
            mIconImageView.setImageResource(R.drawable.ic_driving);
            mStatusMessageBlockRelativeLayout.setTag("");
            mStatusRelativeLayout.setBackgroundResource(R.color.dark_navy);
            mStatusMessageBlockRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    // Schedules a switch back to "Available" at the user's availability date.
    private void startTimer() {
        // A new Timer is created on each call. Its task runs on the Timer's background thread, so
        // it switches to the UI thread before setAvailability touches views. If the fragment is
        // detached when it fires, nothing happens.
        mTimer = new Timer();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAvailability("Available");
                        }
                    });
                }
            }
        };

        if (mUserInfo != null) {
            // The formatted date is split on "-". With four or more parts, the fourth becomes the
            // display text; for example, "a-b-c-d" gives "d". An empty formatted date clears the
            // display text and schedules nothing. Null user info leaves both unchanged.
            String availabilityUTCDate = DateUtils.formatUTCToDate(mUserInfo.availabilityDate);
            if (StringUtil.isNotNullNorEmpty(availabilityUTCDate)) {
                String[] dateArray = availabilityUTCDate.split("-");
                if (dateArray != null && dateArray.length > 0) {
                    if (dateArray.length >= 4) {
                        mAvailabilityDate = dateArray[3];
                    }
                }
                // Timer.schedule runs a task whose date is already past right away, so an expired
                // availability date posts Available at once. A null date means the task is never
                // scheduled.
                Date date = DateUtils.formatUTCToLocalDate(mUserInfo.availabilityDate);
                if (date != null) {
                    mTimer.schedule(mTimerTask, date);
                }
            } else {
                mAvailabilityDate = "";
            }
        }
    }

}
