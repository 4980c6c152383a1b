/*
 * Shows a multi-leg trip's itinerary as a list and lets the user accept, start, cancel or reject
 * it. init takes the trip from the intent extras or from the deep-link id and fetches a
 * TripPreview through BackendService. setData then builds a mixed list of rows for
 * ItineraryAdapter; arrow clicks call setData again with another child-trip index. Adapter
 * callbacks go through onCheckForConflictingTrips and onAcceptCurrentTrip to a confirmation
 * dialog, then to changeTripStatus and updateTripInfo. A successful "enroute" passes
 * location-permission and location-settings checks before startTrip opens TripDetailActivity; the
 * accept-button countdown timers are cancelled when leaving through home or back.
 */
package com.valrotix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.adapters.itinerary.ItineraryAdapter;
import com.valrotix.adapters.itinerary.OnClickListener;
import com.valrotix.data_layer.BaseDataLayer;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.fragments.TripListFragment;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Destination;
import com.valrotix.models.Trip;
import com.valrotix.models.TripPreview;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.PermissionUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomToolbar;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Activity that both hosts the itinerary list and receives the adapter's click callbacks through
 * OnClickListener.
 */
public class ItineraryActivity extends BaseActivity implements OnClickListener {

    /**
     * Intent extra key init reads to get the Parceler-wrapped Trip this screen opens with.
     */
    public static final String TRIP_KEY = "trip";
    /**
     * This key and the two below are extras startTrip puts on the TripDetailActivity intent.
     */
    public static final String TRIP_DESTINATION_KEY = "destination";
    public static final String TRIP_ACTIONSHEET_KEY = "actionsheet";
    public static final String POSITION_KEY = "position";

    private ItineraryAdapter mItineraryAdapter;
    private CustomToolbar mCustomToolbar;
    private RecyclerView mRecyclerView;

    /**
     * Rows handed to the adapter, mixing TripPreview, Integer, String, Pair and Trip objects;
     * setData clears and refills it on every call.
     */
    private ArrayList<Object> mTripData = new ArrayList<>();
    /**
     * Child trip ids in display order; the index passed to setData and onArrowClick selects one of
     * them.
     */
    private ArrayList<String> mChildTripIds;
    /**
     * Per child trip id, the legs as pairs of a destination and its action sheets, taken from the
     * preview.
     */
    private HashMap<String, List<Pair<Destination, List<ActionSheet>>>> mChildTripMap;
    /**
     * Keyed by button, so a repeated onAcceptButtonTimer call for the same button cancels its old
     * timer before starting a new one.
     */
    private HashMap<Button, CountDownTimer> mAcceptButtonTimers = new HashMap<>();

    /**
     * mGStatus is set by onAcceptCurrentTrip and read when the dialog's positive button is
     * clicked; mConflictingTripNo holds the overlapping trip's name found by
     * onCheckForConflictingTrips.
     */
    private String mConflictingTripNo = "", mGStatus = "", mTripId = "";
    private ArrayList<Destination> mDestinations;
    private ArrayList<ActionSheet> mActionSheets;
    /**
     * mPreviewLockTime is -1 until the first countdown tick, then holds the seconds left, shared
     * by all accept buttons; mTripPreviewLock holds the starting lock length in seconds.
     */
    private int mPreviewLockTime = -1, mTripPreviewLock;
    private TripPreview mTripPreview;
    private Trip mTrip;
    /**
     * Child trip currently on screen; it is the target of child-level status changes and of
     * startTrip.
     */
    private String mChildTripId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_itinerary_recycler_view;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = findViewById(R.id.customToolbar);
        mRecyclerView = findViewById(R.id.recyclerView);
        mCustomToolbar.hideLogo();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Cancel every countdown first so no pending tick keeps updating buttons after the
            // screen closes.
            for (CountDownTimer timer : mAcceptButtonTimers.values())
                timer.cancel();

            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        for (CountDownTimer timer : mAcceptButtonTimers.values())
            timer.cancel();

        finish();
        super.onBackPressed();
    }

    @Override
    public void init() {
        // The loading indicator is cleared at the end of setData, once preview data has arrived.
        showLoading(true);

        if (getIntent().getExtras() != null) {
            // The extra is a Parceler wrapper and has to be unwrapped to get the Trip back.
            mTrip = Parcels.unwrap(getIntent().getExtras().getParcelable(TRIP_KEY));
            setTitle();
        }

        // The passed trip's parent id takes precedence; the inherited deep-link id is used only
        // when no trip was passed.
        if (mTrip != null) {
            mTripId = mTrip.getParentTripId();
        } else if (StringUtil.isNotNullNorEmpty(mDeepLinkID)) {
            mTripId = mDeepLinkID;
        }

        if (StringUtil.isNotNullNorEmpty(mTripId)) {
            // Fetch the preview for the parent trip; the response holds the child order, legs,
            // notes and per-child statuses.
            new BackendService().getTripPreview(mTripId, new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    if (result.value instanceof TripPreview) {
                        mTripPreview = (TripPreview) result.value;
                        mChildTripIds = mTripPreview.childOrder;
                        mChildTripMap = mTripPreview.childTripMap;

                        // A deep-link launch has no Trip, so a minimal one is built from the
                        // preview so that the title, status checks and conflict checks have a trip
                        // to read.
                        if (mTrip == null) {
                            mTrip = new Trip();
                            mTrip.overallId = mTripId;
                            mTrip.status = mTripPreview.status;
                            mTrip.overallName = mTripPreview.name;
                            setTitle();
                        }

                        // The first child trip in the preview's order is shown first.
                        setData(0);
                    }
                }

                @Override
                public void onError(Result result) {
                    super.onError(result);

                    // A server message is shown with an OK button that closes the screen; without
                    // one, the generic connection error is shown and the screen stays open.
                    if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                        Utils.showAlert(ItineraryActivity.this, "", result.responseMessage,
                                getString(R.string.ok).toUpperCase(), new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else
                        BaseDataLayer.showConnectionErrorMessage(ItineraryActivity.this);
                }
            });
        }
    }

    /**
     * Sets toolbar title with overall name
     */
    private void setTitle() {
        // With a non-empty overall name the title is the prefix string plus the name; otherwise it
        // is the generic itinerary title.
        String overAllName = mTrip != null ? mTrip.overallName : "";
        if (StringUtil.isNotNullNorEmpty(overAllName))
            mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + overAllName);
        else
            mCustomToolbar.setTitleText(getString(R.string.itinerary));
    }

    /**
     * Updating adapter with data
     *
     * @param indexOfChildTripId Index of the child trip to show
     */
    private void setData(int indexOfChildTripId) {

        // The index must be valid for mChildTripIds; when the list is empty, mChildTripId keeps
        // its previous value.
        if (CollectionsUtil.isNotNullNorEmpty(mChildTripIds))
            mChildTripId = mChildTripIds.get(indexOfChildTripId);

        // Stays null unless both the selected id and the map are present and the map has an entry
        // for that id.
        List<Pair<Destination, List<ActionSheet>>> childOrderTripInfos = null;

        if (StringUtil.isNotNullNorEmpty(mChildTripId) && CollectionsUtil.isNotNullNorEmpty(mChildTripMap))
            childOrderTripInfos = mChildTripMap.get(mChildTripId);

        if (CollectionsUtil.isNotNullNorEmpty(childOrderTripInfos)) {
            Utils.putIndexInfo(childOrderTripInfos);
            Pair<Destination, List<ActionSheet>> pair = childOrderTripInfos.get(0);
            // The first leg's destination takes the trip's showOnMyWay flag so the adapter can
            // read it from that row.
            if (mTrip != null && pair != null && pair.first != null)
                pair.first.showOnMyWay = mTrip.showOnMyWay;
        }

        //Clear existing data
        mTripData.clear();

        // Row order is preview, leg count, notes, legs, accept marker, cancel marker, trip; for
        // example, 3 child ids, notes for this child, 2 legs, status Pending, child status Ready
        // and showOnMyWay false give preview, 3, notes, leg 1, leg 2, "cancel", trip.
        if (mTripPreview != null) {
            //Trip preview for overview info
            mTripData.add(mTripPreview);

            //Itinerary number of legs
            if (CollectionsUtil.isNotNullNorEmpty(mChildTripIds))
                mTripData.add(mChildTripIds.size());

            //Notes for the selected child trip id
            if (CollectionsUtil.isNotNullNorEmpty(mTripPreview.tripNotesMap) &&
                    StringUtil.isNotNullNorEmpty(mChildTripId) &&
                    mTripPreview.tripNotesMap.containsKey(mChildTripId) &&
                    StringUtil.isNotNullNorEmpty(mTripPreview.tripNotesMap.get(mChildTripId)))
                mTripData.add(mTripPreview.tripNotesMap.get(mChildTripId));

            if (CollectionsUtil.isNotNullNorEmpty(childOrderTripInfos)) {
                mTripData.addAll(childOrderTripInfos);

                // "En route" is rewritten in memory to "In Progress" before the Pending checks
                // below read the status.
                if (mTrip != null && "En route".equalsIgnoreCase(mTrip.status))
                    mTrip.status = "In Progress";

                //offer accepting the itinerary on the last leg of a multi-leg trip that isn't pending
                Pair<Destination, List<ActionSheet>> trip = childOrderTripInfos.get(childOrderTripInfos.size() - 1);
                // The accept row is added only when the last leg shown is flagged isLast, the trip
                // is not Pending and the trip has more than one child id.
                if (trip != null && trip.first != null && mTrip != null && trip.first.isLast &&
                        !("Pending".equalsIgnoreCase(mTrip.status)) &&
                        CollectionsUtil.isNotNullNorEmpty(mChildTripIds) && mChildTripIds.size() > 1)
                    mTripData.add("Accept this itinerary");
            }

            // A Pending trip always gets the cancel row, and also the Trip row when showOnMyWay is
            // off and this child's status is "Ready".
            if (mTrip != null && "Pending".equalsIgnoreCase(mTrip.status)) {
                mTripData.add("cancel");
                if (!mTrip.showOnMyWay && mTripPreview.tripStatusMap != null
                        && "Ready".equalsIgnoreCase(mTripPreview.tripStatusMap.get(mChildTripId)))
                    mTripData.add(mTrip);
            }

            //Update adapter with data & set
            if (mItineraryAdapter == null) mItineraryAdapter = new ItineraryAdapter();
            // The adapter is created once and reused; later calls only swap its data.
            mItineraryAdapter.setData(mTripData);

            if (CollectionsUtil.isNotNullNorEmpty(mTripPreview.tripStatusMap) &&
                    StringUtil.isNotNullNorEmpty(mChildTripId) &&
                    StringUtil.isNotNullNorEmpty(mTripPreview.tripStatusMap.get(mChildTripId))){
                // The adapter gets the selected child's status and index only when that status is
                // non-empty.
                mItineraryAdapter.setFlags(mTripPreview.tripStatusMap.get(mChildTripId), indexOfChildTripId);
            }

            mItineraryAdapter.setOnClickListener(this);
            // The adapter is set again on every call, so the list is rebound for the newly
            // selected child.
            mRecyclerView.setAdapter(mItineraryAdapter);
        }
        // Reached even without a preview, so the loading indicator is always hidden here.
        showLoading(false);
    }

    @Override
    public void onAcceptCurrentTrip(String status, final boolean fromAcceptCurrentTrip) {
        // Default title and buttons, which the conflict and start branches below replace.
        String title = getResources().getString(R.string.confirm);
        String positiveButtonTitle =  getResources().getString(R.string.yes);
        String negativeButtonTitle =  getResources().getString(R.string.no);
        String message = "";
        // Maps the adapter's status to the value sent to the server: "accept" and "conflict
        // accept" send accept, "start" sends enroute, "cancel" and "reject" send themselves; any
        // other status leaves the message empty and mGStatus unchanged.
        if ("accept".equalsIgnoreCase(status)) {
            message =  getResources().getString(R.string.confirm_accept_trip);
            mGStatus = "accept";
        } else if ("conflict accept".equalsIgnoreCase(status)) {
            message =  getResources().getString(R.string.confirm_conflicting_accept_trip);
            if (StringUtil.isNotNullNorEmpty(mConflictingTripNo)) {
                // The placeholder text in the conflict message is replaced with the trip label,
                // the conflicting trip's name and a closing ").".
                message = message.replace(getResources().getString(R.string.trip_), getString(R.string.trip_label) + mConflictingTripNo + ").");
            }
            mGStatus = "accept";
            title = getResources().getString(R.string.trip_conflict);
            positiveButtonTitle = getResources().getString(R.string.yes_accept);
        } else if ("start".equalsIgnoreCase(status)) {
            mGStatus = "enroute";
            if (mTrip != null) {
                // With showOnMyWay the user is asked to confirm starting; without it the user gets
                // a warning that this is not their next scheduled trip.
                if (mTrip.showOnMyWay) {
                    title = getString(R.string.are_you_ready_to_start);
                    if (StringUtil.isNotNullNorEmpty("")) {
                        message = "<font color='#9f0d13'><b><medium>" + getString(R.string.warning_title)
                                + "</medium></b></font><br>" + getString(R.string.this_trip_is_not_sheduled_to_start_for) +
                                "<font color='#9f0d13'> </font>. " + getString(R.string.you_must_have_approval_from_requestor) +
                                "<br><br>" + getString(R.string.please_bring_phone_charger_money_and_your_pex_card_if_issued_for_potential_expenses) +
                                "<br><br>" + getString(R.string.by_starting_this_drive_i_agree_to_abide_by_the_terms_conditions_of_draiver);
                    } else if(mTripPreview != null && StringUtil.isNotNullNorEmpty(mTripPreview.enRouteMessage)){
                        // A non-empty en-route message from the preview takes the place of the
                        // default reminder and terms text below.
                        message = mTripPreview.enRouteMessage;
                    } else {
                        message = getString(R.string.please_bring_phone_charger_money_and_your_pex_card_if_issued_for_potential_expenses) +
                                "\n\n" + getString(R.string.by_starting_this_drive_i_agree_to_abide_by_the_terms_conditions_of_draiver);
                    }
                } else {
                    title = getResources().getString(R.string.warning_title);
                    positiveButtonTitle = getResources().getString(R.string.i_understand);
                    negativeButtonTitle = getResources().getString(R.string.cancel);
                    message = getResources().getString(R.string.this_trip_isnt_ur_next_schedule);
                }
            }
        } else if ("cancel".equalsIgnoreCase(status)) {
            message = getResources().getString(R.string.confirm_cancel_trip);
            mGStatus = "cancel";
        } else if ("reject".equalsIgnoreCase(status)) {
            message = getResources().getString(R.string.confirm_reject_trip);
            mGStatus = "reject";
        }

        // mGStatus is read only when the positive button is clicked, so the value set above is the
        // one sent.
        Utils.showAlert(ItineraryActivity.this, title, message, positiveButtonTitle, negativeButtonTitle, "", true,
                new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        changeTripStatus(mGStatus, fromAcceptCurrentTrip);
                    }
                });
    }

    @Override
    public void onCheckForConflictingTrips(boolean fromAcceptCurrentTrip) {
        // Reset so a name from an earlier check can't leak into this dialog.
        mConflictingTripNo = "";
        boolean hasConflictingTrip = false;

        // Reads the trip list held statically by TripListFragment; items that are not Trip objects
        // are skipped, and with no mTrip no conflict is found.
        if (CollectionsUtil.isNotNullNorEmpty(TripListFragment.sUpcomingTripList)) {
            for (int i = 0, size = TripListFragment.sUpcomingTripList.size(); i < size; i++) {
                if (TripListFragment.sUpcomingTripList.get(i) instanceof Trip) {
                    if (mTrip != null) {
                        // Three overlap tests, stopping at the first match: this trip ends inside
                        // the other, starts inside it, or contains it; for 10:00–12:00 against
                        // 11:00–13:00 the first test matches, against 9:00–10:30 the second,
                        // against 10:30–11:30 the third.
                        if (mTrip.getEndTimeInMillis() >= ((Trip) TripListFragment.sUpcomingTripList.get(i)).getStartTimeInMillis()
                                && mTrip.getEndTimeInMillis() <= ((Trip) TripListFragment.sUpcomingTripList.get(i)).getEndTimeInMillis()) {
                            mConflictingTripNo = ((Trip) TripListFragment.sUpcomingTripList.get(i)).overallName;
                            hasConflictingTrip = true;
                            break;
                        } else if (mTrip.getStartTimeInMillis() >= ((Trip) TripListFragment.sUpcomingTripList.get(i)).getStartTimeInMillis()
                                && mTrip.getStartTimeInMillis() <= ((Trip) TripListFragment.sUpcomingTripList.get(i)).getEndTimeInMillis()) {
                            mConflictingTripNo = ((Trip) TripListFragment.sUpcomingTripList.get(i)).overallName;
                            hasConflictingTrip = true;
                            break;
                        } else if (mTrip.getStartTimeInMillis() <= ((Trip) TripListFragment.sUpcomingTripList.get(i)).getStartTimeInMillis()
                                && mTrip.getEndTimeInMillis() >= ((Trip) TripListFragment.sUpcomingTripList.get(i)).getEndTimeInMillis()) {
                            mConflictingTripNo = ((Trip) TripListFragment.sUpcomingTripList.get(i)).overallName;
                            hasConflictingTrip = true;
                            break;
                        }
                    }
                }
            }

            // Any match asks through the conflict dialog; no match or an empty list asks through
            // the plain accept dialog.
            if (hasConflictingTrip) {
                onAcceptCurrentTrip("conflict accept", fromAcceptCurrentTrip);
            } else {
                onAcceptCurrentTrip("accept", fromAcceptCurrentTrip);
            }
        } else {
            onAcceptCurrentTrip("accept", fromAcceptCurrentTrip);
        }
    }

    @Override
    public void onAcceptButtonTimer(final Button button, int tripPreviewLock) {
        // The lock length is taken from the caller only while the field is still 0.
        if (mTripPreviewLock == 0)
            mTripPreviewLock = tripPreviewLock;

        // Strips a countdown suffix left by earlier ticks, so "Accept (12)" becomes "Accept "
        // before a new count is appended.
        final String buttonText = button.getText().toString().contains("(") ?
                button.getText().toString().substring(0, button.getText().toString().indexOf("(")) :
                button.getText().toString();

        // Once a countdown has reached 0 no new timer is started and the button is left as it is.
        if (mPreviewLockTime != -1 && mPreviewLockTime <= 0)
            return;

        // Cancel the button's earlier timer so two timers never write to the same button.
        if (mAcceptButtonTimers.get(button) != null)
            mAcceptButtonTimers.get(button).cancel();

        // The first countdown runs the full lock length; later calls resume from the seconds left,
        // so a 30-second lock rebound after 12 seconds restarts at about 18; it ticks each second.
        CountDownTimer acceptButtonTimer = new CountDownTimer((mPreviewLockTime == -1 ?
                mTripPreviewLock : mPreviewLockTime) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds left are stored in the shared field that later onAcceptButtonTimer
                // calls read.
                mPreviewLockTime = (int) millisUntilFinished / 1000;
                // At 0 the button is green with its plain label; above 0 it is gray and shows the
                // count, such as "Accept (5)".
                if (mPreviewLockTime == 0) {
                    button.setText(buttonText);
                    button.setBackgroundResource(R.drawable.selector_button_green);
                    button.setTextColor(ContextCompat.getColor(ItineraryActivity.this, R.color.selector_text_green));
                } else {
                    button.setBackgroundResource(R.drawable.rect_round_gray2);
                    button.setTextColor(ContextCompat.getColor(ItineraryActivity.this, R.color.gray2));
                    button.setText(buttonText + " (" + mPreviewLockTime + ")");
                }
            }

            @Override
            public void onFinish() {
                // Final green state, applied whether or not the last tick reached 0.
                button.setText(buttonText);
                button.setBackgroundResource(R.drawable.selector_button_green);
                button.setTextColor(ContextCompat.getColor(ItineraryActivity.this, R.color.selector_text_green));
            }
        };

        // The timer is kept so home, back or the next call for this button can cancel it.
        mAcceptButtonTimers.put(button, acceptButtonTimer);
        acceptButtonTimer.start();
    }

    /**
     * API used for changing trip status via {@link BackendService}
     *
     * @param status                Status to update
     * @param fromAcceptCurrentTrip True if the changing status is for child trip id or else it's for parent trip id
     */
    private void changeTripStatus(String status, boolean fromAcceptCurrentTrip) {
        // An empty status, as when no known status was chosen, sends nothing.
        if (StringUtil.isNotNullNorEmpty(status)) {
            // Child-level changes use the trip on screen; others use the parent id, and either
            // request is skipped when its id is empty.
            if (fromAcceptCurrentTrip) {
                if (StringUtil.isNotNullNorEmpty(mChildTripId))
                    updateTripInfo(mChildTripId, status);
            } else {
                String tripId = mTrip != null ? mTrip.getParentTripId() : "";
                if (StringUtil.isNotNullNorEmpty(tripId))
                    updateTripInfo(tripId, status);
            }
        }
    }

    public void updateTripInfo(final String tripId, final String status) {
        new BackendService().changeTripStatus(tripId, status, new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // The reply is handled by which id was updated; a match on the parent id wins and
                // also needs user info to be present.
                if (mTrip != null && mTrip.getParentTripId().equalsIgnoreCase(tripId) && DataLayer.getUserInfo() != null) {
                    // For a parent-level enroute the running flag is set, then runtime permissions
                    // are checked if the platform uses them, otherwise the trip starts directly.
                    if ("enroute".equalsIgnoreCase(status)) {
                        ValroTixApplication.sIsTripRunning = true;
                        if(PermissionUtils.useRunTimePermissions()) {
                            checkPermissionAndGetLocation();
                        }else{
                            startTrip();
                        }

                    } else if ("accept".equalsIgnoreCase(status)) {
                        // Parent-level accept, reject and cancel all close the screen.
                        finish();
                    } else if ("reject".equalsIgnoreCase(status) || "cancel".equalsIgnoreCase(status)) {
                        finish();
                    }
                } else if (StringUtil.isNotNullNorEmpty(mChildTripId) && mChildTripId.equalsIgnoreCase(tripId)) {
                    // A child-level enroute or accept is handled the same way as at parent level;
                    // a child-level reject or cancel leaves the screen open.
                    if ("enroute".equalsIgnoreCase(status)) {
                        ValroTixApplication.sIsTripRunning = true;
                        if(PermissionUtils.useRunTimePermissions()) {
                            checkPermissionAndGetLocation();
                        }else{
                            startTrip();
                        }

                    } else if ("accept".equalsIgnoreCase(status)) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(Result result) {
                String gStatus = "";
                // 410 builds a title from the status, e.g. "reject" gives "Reject" and "enroute"
                // gives the begin text, then closes the screen; 412 also closes; other errors
                // leave it open.
                if (result.code == 410) {
                    gStatus = "enroute".equalsIgnoreCase(status) ? getString(R.string.begin) :
                            status.substring(0, 1).toUpperCase(Locale.ENGLISH) + status.substring(1);
                    showRequestError(getString(R.string.could_not)+ gStatus + getString(R.string.trip_alert_tile), result.responseMessage, true);
                } else if (result.code == 412) {
                    showRequestError(getString(R.string.unable_to_start_trip), result.responseMessage, true);
                } else {
                    showRequestError(getString(R.string.unable_to_complete_action), result.responseMessage, false);
                }
            }
        });
    }


    /**
     * API used for showing error dialog in {@link ItineraryActivity}
     *
     * @param title             Message to show as title
     * @param responseMessage   Message to show as message
     * @param closeActivity     True if activity needs to be closed
     */
    private void showRequestError(String title, String responseMessage, final boolean closeActivity) {
        // Only an OK button is shown; it closes the screen when closeActivity is true.
        Utils.showAlert(ItineraryActivity.this, title, responseMessage,
                getString(R.string.ok).toUpperCase(), "", "", true,
                new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (closeActivity)
                            finish();
                    }
                });
    }


    /**
     * Starting {@link ValroTixLocationService} and showing {@link TripDetailActivity} with trip details
     */
    private void startTrip() {
        // Without a selected child trip there is nothing to start.
        if (StringUtil.isNotNullNorEmpty(mChildTripId)) {
            // The location service starts for the child trip before its details are fetched.
            ValroTixLocationService.start(this, mChildTripId);
            ValroTixLocationService.setInProgress(false);

            new BackendService().getTripDetail(mChildTripId, new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    if (result.value instanceof Trip) {
                        // If the reply isn't a Trip, the trip already held is used instead.
                        mTrip = (Trip) result.value;
                    }

                    if (mTrip != null) {
                        mDestinations = mTrip.destinations;
                        mActionSheets = mTrip.actionSheets;

                        // The first action sheet and first destination are marked In Progress
                        // locally before being handed to the detail screen.
                        if (CollectionsUtil.isNotNullNorEmpty(mActionSheets))
                            mActionSheets.get(0).status = "In Progress";

                        if (CollectionsUtil.isNotNullNorEmpty(mDestinations))
                            mDestinations.get(0).status = "In Progress";

                        //Saving data for the notification.
                        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.trip_data_for_notification),
                                Context.MODE_PRIVATE).edit();
                        // commit writes synchronously, so these values are saved before
                        // TripDetailActivity starts.
                        editor.putString("tripId", mTrip.getTripId());

                        if (mTrip.payment != null && mTrip.payment.estimatedTime != null)
                            editor.putString("estimatedTime", mTrip.payment.estimatedTime + "");
                        editor.putBoolean("isAlarmSet", false);
                        editor.commit();

                        Intent tripDetailIntent = new Intent(ItineraryActivity.this, TripDetailActivity.class);
                        // The detail screen gets the wrapped trip, action sheets and destinations,
                        // with position 0 selecting the first leg.
                        tripDetailIntent.putExtra("trip_key", Parcels.wrap(mTrip));
                        tripDetailIntent.putExtra(TRIP_ACTIONSHEET_KEY, Parcels.wrap(mActionSheets));
                        tripDetailIntent.putExtra(TRIP_DESTINATION_KEY, Parcels.wrap(mDestinations));
                        tripDetailIntent.putExtra(POSITION_KEY, 0);
                        startActivity(tripDetailIntent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Checking relevant permissions before starting trip.
     */

    private void checkPermissionAndGetLocation() {

        //checking if permission is granted
        if(PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
            // With location permission already granted, go straight to the location-settings
            // check.
            checkIfLocationEnabled();
        }else if(PermissionUtils.shouldAskForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
            //requesting permission
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    204);
            // Recorded as asked so shouldAskForPermission can answer differently next time; if it
            // returns false no further step runs here.
            PermissionUtils.markedPermissionAsAsked(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void checkIfLocationEnabled(){
        //asking user to enable location services if location service is not enabled.
        Utils.isGPSEnabled(ItineraryActivity.this, new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                // SUCCESS starts the trip; RESOLUTION_REQUIRED shows the system dialog with
                // request code 1, handled in onActivityResult; other codes do nothing.
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        startTrip();
                        break;
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(ItineraryActivity.this, 1);
                        } catch (IntentSender.SendIntentException e) {
                            CLog.e(this, e.getLocalizedMessage(), e);
                        }
                        break;
                }
            }
        });
    }


    /**
     * Callback for {@link Activity#requestPermissions(String[], int)}
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 204:
                // The permission is checked again instead of reading grantResults; if it is still
                // denied, checkPermissionAndGetLocation asks again only when
                // shouldAskForPermission allows it.
                if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    checkIfLocationEnabled();
                } else {
                    checkPermissionAndGetLocation();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Callback for {@link Activity#startActivityForResult(Intent, int)}
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Only RESULT_OK from the location-settings dialog starts the trip.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startTrip();
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onArrowClick(int indexOfChildTrip) {
        // Rebuilds the list for the chosen child trip; the index must be valid for mChildTripIds.
        setData(indexOfChildTrip);
    }
}
