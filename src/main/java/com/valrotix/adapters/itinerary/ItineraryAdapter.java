/*
 * Renders a trip's itinerary screen from one mixed list, where each element's runtime class, and
 * for strings and destination pairs its content, picks the row layout. A host calls setFlags with
 * the trip status and the selected child-itinerary index before setData supplies the list, because
 * both values are read while rows are typed and bound. Row holders attach click handlers that
 * forward accept, reject, start, cancel, conflict-check, timer and arrow actions to the shared
 * OnClickListener. The trip-details row stores the preview lock in the adapter, and the
 * accept-itinerary row reads it, so that row sees a lock only after a details row holding one has
 * been bound.
 */
package com.valrotix.adapters.itinerary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.adapters.EmptyViewHolder;
import com.valrotix.fragments.TripListFragment;
import com.valrotix.models.AccountInfo;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Destination;
import com.valrotix.models.Trip;
import com.valrotix.models.TripPreview;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItineraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Mixed rows: TripPreview, Integer, String, a Pair of Destination and action sheets, or Trip;
     * any other class becomes an empty row. setData replaces it and may store null, which
     * getItemCount tolerates.
     */
    private ArrayList<Object> mTripData = new ArrayList<>();

    /**
     * Copied from the last bound TripPreview that had a nonzero lock while the status was
     * "Assigned"; the accept-itinerary row reads it to start its button timer, and 0 means no
     * timer is started there.
     */
    private int mTripPreviewLock;

    /**
     * Compared case-insensitively with "Ready", "Assigned" and "Pending" to choose row types and
     * button visibility.
     */
    private String mTripStatus;

    /**
     * False only when the status equals "Ready" ignoring case; any other status, null included,
     * counts as running and suppresses the on-my-way row.
     */
    private boolean mIsCurrentTripRunning;

    /**
     * Position in TripPreview.childOrder of the child itinerary being shown; the details row picks
     * its child trip with it and the header builds its label and arrows from it, so it must stay
     * below childOrder's size.
     */
    private int mIndexOfChildTripId;

    /**
     * Every call made to this listener below is preceded by a null check, so it may be left unset.
     */
    private OnClickListener mOnClickListener;

    /**
     * View-type codes returned by getItemViewType; the -1 used for unmatched items falls through
     * to the empty row in onCreateViewHolder.
     */
    private final int TRIP_DETAILS_VIEW_TYPE = 1;

    private final int HEADER_VIEW_TYPE = 2;

    private final int TRIP_NOTES_VIEW_TYPE = 3;

    private final int ON_MY_WAY_VIEW_TYPE = 4;

    private final int ITINERARY_VIEW_TYPE = 5;

    private final int CANCEL_TRIP_VIEW_TYPE = 6;

    private final int START_TRIP_EARLY_VIEW_TYPE = 7;

    private final int ACCEPT_ITINERARY_BUTTON_VIEW_TYPE = 8;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list appear only after
     * another notify; the full refresh re-runs typing and binding with the current flags.
     */
    public void setData(final ArrayList<Object> data)
    {
        this.mTripData = data;
        notifyDataSetChanged();
    }

    /**
     * This does not notify, so rows already bound keep the old status and index until the next
     * refresh; call it before setData.
     */
    public void setFlags(final String status, final int childOrderIndex)
    {
        mTripStatus = status;
        // Calling equalsIgnoreCase on the literal tolerates a null status, which lands in the
        // running branch.
        if("Ready".equalsIgnoreCase(status))
            mIsCurrentTripRunning = false;
        else
            mIsCurrentTripRunning = true;
        mIndexOfChildTripId = childOrderIndex;
    }

    /**
     * For String elements the text decides: "cancel" or "Accept this itinerary" in any letter case
     * get button rows, and anything else is shown as notes.
     */
    @Override
    public int getItemViewType(int position) {
        if(mTripData.get(position) instanceof TripPreview)
        {
            return TRIP_DETAILS_VIEW_TYPE;
        }
        else if(mTripData.get(position) instanceof Integer)
        {
            return HEADER_VIEW_TYPE;
        }
        else if(mTripData.get(position) instanceof String)
        {
            if("cancel".equalsIgnoreCase((String)mTripData.get(position)))
                return CANCEL_TRIP_VIEW_TYPE;
            else if("Accept this itinerary".equalsIgnoreCase((String)mTripData.get(position)))
                return ACCEPT_ITINERARY_BUTTON_VIEW_TYPE;
            else return TRIP_NOTES_VIEW_TYPE;
        }
        else if(mTripData.get(position) instanceof Pair)
        {
            // A destination pair is on-my-way only when its Destination has showOnMyWay set, has
            // index 0 and the trip is not running; e.g. status "Ready", showOnMyWay true and index
            // 0 give ON_MY_WAY, while the same pair under "Assigned" or at index 1 gives
            // ITINERARY. The pair's first element must be a Destination or the cast throws.
            if(!((Destination)((Pair)mTripData.get(position)).first).showOnMyWay || mIsCurrentTripRunning || ((Destination)((Pair)mTripData.get(position)).first).index != 0)
            {
                return ITINERARY_VIEW_TYPE;
            }
            else
            {
                return ON_MY_WAY_VIEW_TYPE;
            }
        }
        else if(mTripData.get(position) instanceof Trip)
        {
            return START_TRIP_EARLY_VIEW_TYPE;
        }
        else
            return -1;
    }

    /**
     * Each layout is inflated without attaching it to the parent, as RecyclerView requires; the -1
     * code and any unknown code get the empty layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType)
        {
            case TRIP_DETAILS_VIEW_TYPE:
                return new TripDetailsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary_trip_details, parent, false));
            case HEADER_VIEW_TYPE:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary_header, parent, false));
            case TRIP_NOTES_VIEW_TYPE:
                return new TripNotesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary_trip_notes, parent, false));
            case ON_MY_WAY_VIEW_TYPE:
                return new OnMyWayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary_on_my_way, parent, false));
            case ITINERARY_VIEW_TYPE:
                return new ItineraryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary, parent, false));
            case CANCEL_TRIP_VIEW_TYPE:
                return new CancelTripViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary_cancel_trip, parent, false));
            case START_TRIP_EARLY_VIEW_TYPE:
                return new StartTripEarlyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_itinerary_start_trip_early, parent, false));
            case ACCEPT_ITINERARY_BUTTON_VIEW_TYPE:
                return new OnAcceptItineraryTipButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accept_itinerary, parent, false));
            default:
            {
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
            }
        }
    }

    /**
     * Dispatches on holder class, so the OnMyWayViewHolder test must stay ahead of
     * ItineraryViewHolder: as a subclass it would otherwise match that test and be bound with
     * isOnMyWayItem false. Empty holders get no binding, and the accept-itinerary row ignores its
     * String and receives the stored lock instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TripDetailsViewHolder)
            ((TripDetailsViewHolder)holder).setData((TripPreview)mTripData.get(position), mOnClickListener);
        else if(holder instanceof HeaderViewHolder)
            ((HeaderViewHolder)holder).setData((Integer)mTripData.get(position), mOnClickListener);
        else if(holder instanceof TripNotesViewHolder)
            ((TripNotesViewHolder)holder).setData((String)mTripData.get(position), mOnClickListener);
        else if(holder instanceof OnMyWayViewHolder)
            ((OnMyWayViewHolder)holder).setData((Pair)mTripData.get(position), mOnClickListener, true);
        else if(holder instanceof ItineraryViewHolder)
            ((ItineraryViewHolder)holder).setData((Pair)mTripData.get(position), mOnClickListener, false);
        else if(holder instanceof StartTripEarlyViewHolder)
            ((StartTripEarlyViewHolder)holder).setData((Trip) mTripData.get(position), mOnClickListener);
        else if(holder instanceof CancelTripViewHolder)
            ((CancelTripViewHolder)holder).setData((String) mTripData.get(position), mOnClickListener);
        else if(holder instanceof OnAcceptItineraryTipButtonViewHolder)
            ((OnAcceptItineraryTipButtonViewHolder)holder).setData(mTripPreviewLock, mOnClickListener);
    }

    @Override
    public int getItemCount()
    {
        // Guards the null that setData may store; a count of zero means getItemViewType is never
        // called on the missing list.
        return mTripData != null ? mTripData.size() : 0;
    }

    /**
     * Top row of the itinerary, holding the trip text, accept and reject buttons, and a tappable
     * destination row that opens a map view.
     */
    public class TripDetailsViewHolder extends RecyclerView.ViewHolder
    {
        private View rootView;

        private RelativeLayout mEtaParentRelativeLayout;

        private Button mAcceptButton;

        private Button mRejectButton;

        private TextView mTripTextTextView;

        private TextView mEtaTextView;

        private LinearLayout mAcceptRejectParentLinearLayout;

        /**
         * Maps each child trip id to its destinations, each paired with its action sheets; it is
         * taken from the TripPreview on every bind.
         */
        private HashMap<String, List<Pair<Destination, List<ActionSheet>>>> mChildTripMap;

        private List<Pair<Destination, List<ActionSheet>>> mData;

        private Destination mDestination;

        private ArrayList<String> mChildTripIds;

        private String mDestinationName = "";

        private String mChildTripId;

        /**
         * The accept text the layout defines, kept so a recycled holder can restore it after the
         * single-itinerary text was set.
         */
        private CharSequence mAcceptButtonDefaultText;

        private Location mDestinationLocation = null;

        private Location mCurrentLocation = null;

        /**
         * Views are looked up once per holder, and the accept text read here is the layout
         * default, captured before any bind changes it.
         */
        public TripDetailsViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            mEtaParentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.etaParentRelativeLayout);
            mAcceptButton = (Button) itemView.findViewById(R.id.acceptButton);
            mAcceptButtonDefaultText = mAcceptButton.getText();
            mRejectButton = (Button) itemView.findViewById(R.id.rejectButton);
            mTripTextTextView = (TextView) itemView.findViewById(R.id.tripTextTextView);
            mEtaTextView = (TextView) itemView.findViewById(R.id.etaTextView);
            mAcceptRejectParentLinearLayout = (LinearLayout) itemView.findViewById(R.id.tripAcceptRejectLinearLayout);
        }

        /**
         * mIndexOfChildTripId must be a valid position in the preview's childOrder or get throws;
         * an id missing from the map leaves mData null and hides the destination row.
         */
        private void setData(final TripPreview tripPreview, final OnClickListener onClickListener)
        {
            mChildTripIds = tripPreview.childOrder;
            mChildTripMap = tripPreview.childTripMap;
            mChildTripId = mChildTripIds.get(mIndexOfChildTripId);
            mData = mChildTripMap.get(mChildTripId);
            // Reset on each bind because holders are recycled; without it a previous trip's
            // destination name and position could remain.
            mDestinationName = "";
            mDestinationLocation = null;
            if(mData != null && mData.size() > 0)
            {
                mDestination = mData.get(0).first;
                // A null location or null coordinate throws in here and is only logged; the name
                // may already be set while the position stays null, which hides the destination
                // row.
                try
                {
                    mDestinationName = mDestination.location.name;
                    // Exactly zero on either axis counts as no position, as does NaN; e.g. (0.0,
                    // 12.5) leaves mDestinationLocation null.
                    if(mDestination.location.latitude != 0 && mDestination.location.longitude != 0 && !mDestination.location.latitude.isNaN() && !mDestination.location.longitude.isNaN())
                    {
                        mDestinationLocation = new Location("destination");
                        mDestinationLocation.setLatitude(mDestination.location.latitude);
                        mDestinationLocation.setLongitude(mDestination.location.longitude);
                    }
                    else
                    {
                        mDestination.location.toString();
                    }
                }
                catch (Exception e)
                {
                    CLog.e(e, e.getLocalizedMessage());
                }
            }

            // A single child itinerary uses the plain accept string; more than one, or a null id
            // list, restores the layout's own text.
            if(mChildTripIds != null && mChildTripIds.size() == 1)
            {
                mAcceptButton.setText(rootView.getResources().getString(R.string.accept));
            }
            else
            {
                mAcceptButton.setText(mAcceptButtonDefaultText);
            }

            mTripTextTextView.setText(tripPreview.details);

            // Only an "Assigned" trip with a nonzero lock starts the accept timer; the value is
            // also stored in the adapter for the accept-itinerary row.
            if(tripPreview.tripPreviewLock != 0 && "Assigned".equalsIgnoreCase(mTripStatus))
            {
                mTripPreviewLock = tripPreview.tripPreviewLock;
                if(onClickListener != null)
                    onClickListener.onAcceptButtonTimer(mAcceptButton, mTripPreviewLock);
            }

            mAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button counts as locked while its text color equals gray2, and then an
                    // alert explains the lock instead of accepting; otherwise a non-empty static
                    // upcoming-trip list triggers a conflict check, else the trip is accepted
                    // directly. This row passes false where the accept-itinerary row passes true.
                    if(mAcceptButton.getCurrentTextColor() == ContextCompat.getColor(rootView.getContext(), R.color.gray2))
                    {
                        Utils.showAlert(rootView.getContext(), "", rootView.getResources().getString(R.string.trip_preview_lock_message), rootView.getResources().getString(R.string.ok), null);
                    }
                    else if(TripListFragment.sUpcomingTripList != null && TripListFragment.sUpcomingTripList.size() != 0)
                    {
                        if(onClickListener != null)
                            onClickListener.onCheckForConflictingTrips(false);
                    }
                    else
                    {
                        if(onClickListener != null)
                            onClickListener.onAcceptCurrentTrip("accept", false);
                    }
                }
            });

            // Reject always forwards "reject" with false and has no lock or conflict check.
            mRejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onClickListener != null)
                        onClickListener.onAcceptCurrentTrip("reject", false);
                }
            });

            // Accept and reject are hidden for Pending and Ready trips and shown for every other
            // status, null included.
            if("Pending".equalsIgnoreCase(mTripStatus) || "Ready".equalsIgnoreCase(mTripStatus))
                mAcceptRejectParentLinearLayout.setVisibility(View.GONE);
            else
                mAcceptRejectParentLinearLayout.setVisibility(View.VISIBLE);

            // Without braces the else pairs with the inner if: the destination row shows only when
            // valid coordinates were found, and nothing changes here if the layout lacks that row.
            if(mEtaParentRelativeLayout != null)
                if(mDestinationLocation != null)
                    mEtaParentRelativeLayout.setVisibility(View.VISIBLE);
                else
                mEtaParentRelativeLayout.setVisibility(View.GONE);

            // With no destination name the label ends right after the prefix string.
            mEtaTextView.setText(rootView.getResources().getString(R.string.see_location_of) + mDestinationName);
            this.mEtaParentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Builds a maps query: with a current location it holds saddr=lat,lng&
                    // followed by daddr=lat,lng, otherwise the saddr part is dropped and only
                    // daddr remains; e.g. destination 40.5, -73.2 with no current location ends in
                    // maps?daddr=40.5,-73.2.
                    try {
                        if (mDestinationLocation != null) {
                            String uriString = "http://maps.google.com/maps?saddr=";
                            if (mCurrentLocation != null) {
                                uriString += mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude() + "&";                            }
                            else {
                                uriString = "http://maps.google.com/maps?";
                            }
                            uriString += "daddr=" + mDestinationLocation.getLatitude() + "," + mDestinationLocation.getLongitude();
                            Uri uri = Uri.parse(uriString);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                            rootView.getContext().startActivity(intent);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        // Thrown when no installed app can handle the view intent; the tap is then
                        // only logged.
                        CLog.e(this, rootView.getResources().getString(R.string.error_navigation_duplicate), anfe);
                    }
                }
            });
        }
    }

    /**
     * Shows either a plain itinerary label or selector text built from the one-based index and the
     * total count, with arrows to move between child itineraries.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private View rootView;

        private AppCompatImageView mLeftArrowAppCompatImageView;

        private AppCompatImageView mRightArrowAppCompatImageView;

        private RelativeLayout mItinerarySelectionParentRelativeLayout;

        private TextView mItineraryLabelTextView;

        private TextView mItinerarySelectionLabelTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            mLeftArrowAppCompatImageView = (AppCompatImageView) itemView.findViewById(R.id.leftArrowAppCompatImageView);
            mRightArrowAppCompatImageView = (AppCompatImageView) itemView.findViewById(R.id.rightArrowAppCompatImageView);
            mItinerarySelectionParentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.itinerarySelectionRelativeLayout);
            mItineraryLabelTextView = (TextView) itemView.findViewById(R.id.itineraryLabelTextView);
            mItinerarySelectionLabelTextView = (TextView) itemView.findViewById(R.id.itinerarySelectionLabelTextView);
        }

        /**
         * size is the Integer list element, compared with the index as the number of child
         * itineraries; values below 1 match neither branch and leave a recycled row's previous
         * visibilities. The whole method does nothing if either arrow view is absent.
         */
        private void setData(final int size, final OnClickListener onClickListener)
        {
            if(mLeftArrowAppCompatImageView != null && mRightArrowAppCompatImageView != null)
            {
                if(size == 1)
                {
                    mLeftArrowAppCompatImageView.setVisibility(View.GONE);
                    mRightArrowAppCompatImageView.setVisibility(View.GONE);
                    mItineraryLabelTextView.setVisibility(View.VISIBLE);
                    mItinerarySelectionParentRelativeLayout.setVisibility(View.GONE);
                }
                else if(size > 1)
                {
                    mItineraryLabelTextView.setVisibility(View.GONE);
                    mItinerarySelectionParentRelativeLayout.setVisibility(View.VISIBLE);
                    mLeftArrowAppCompatImageView.setVisibility(View.VISIBLE);
                    mRightArrowAppCompatImageView.setVisibility(View.VISIBLE);
                    // E.g. index 0 and size 3 put 1 and 3 into the label, hide the left arrow and
                    // show the right one; at index 2 only the left arrow shows.
                    mItinerarySelectionLabelTextView.setText(rootView.getResources().getString(R.string.itinerary_label) + (mIndexOfChildTripId + 1) + rootView.getResources().getString(R.string.itinerary_label1) + String.valueOf(size));

                    mLeftArrowAppCompatImageView.setVisibility(mIndexOfChildTripId == 0 ? View.GONE : View.VISIBLE);
                    mRightArrowAppCompatImageView.setVisibility(mIndexOfChildTripId == size - 1 ? View.GONE : View.VISIBLE);
                }

                // Arrows only report the neighbouring index; the adapter's own index changes only
                // through a later setFlags call, and hiding the arrows at the ends keeps reported
                // values within 0 to size - 1.
                mLeftArrowAppCompatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener != null)
                            onClickListener.onArrowClick(mIndexOfChildTripId - 1);
                    }
                });

                mRightArrowAppCompatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener != null)
                            onClickListener.onArrowClick(mIndexOfChildTripId + 1);
                    }
                });
            }
        }
    }

    /**
     * Free-text notes row whose web links, emails, phone numbers and map addresses become tappable
     * red links.
     */
    public class TripNotesViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTripNotesTextView;

        public TripNotesViewHolder(View itemView) {
            super(itemView);

            mTripNotesTextView = (TextView) itemView.findViewById(R.id.notesTextView);
        }

        private void setData(final String data, final OnClickListener onClickListener)
        {
            mTripNotesTextView.setText(data);

            mTripNotesTextView.setClickable(true);
            mTripNotesTextView.setLinksClickable(true);
            // addLinks marks links in the text just set; the auto-link mask only affects later
            // setText calls on this recycled view, and LinkMovementMethod is what lets taps on the
            // link spans open them.
            Linkify.addLinks(mTripNotesTextView, Linkify.ALL);
            mTripNotesTextView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.ALL);
            mTripNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            mTripNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Reuses the itinerary row binding with isOnMyWayItem true and turns the whole row into a
     * start-trip control.
     */
    public class OnMyWayViewHolder extends ItineraryViewHolder
    {
        private View layout;

        public OnMyWayViewHolder(View itemView) {
            super(itemView);

            layout = itemView;
        }

        @Override
        public void setData(final Pair<Destination, List<ActionSheet>> routeDestination, final OnClickListener onClickListener, boolean isOnMyWayItem) {
            // The parent binding runs first, then the whole-row click is added; tapping it
            // requests "start", the same action as the start-early button.
            super.setData(routeDestination, onClickListener, isOnMyWayItem);

            if(layout != null) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null)
                            onClickListener.onAcceptCurrentTrip("start", false);
                    }
                });
            }
        }
    }

    /**
     * Row for a Trip element: a message with the formatted request time, a button to call the
     * requestor and a start button.
     */
    public class StartTripEarlyViewHolder extends RecyclerView.ViewHolder
    {
        private String mTripStartTime = "";

        private TextView mStartEarlyMsgTextView;

        private Button mCallRequestorButton;

        private Button mStartButton;

        private View rootView;

        public StartTripEarlyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            mStartEarlyMsgTextView = (TextView) itemView.findViewById(R.id.startEarlyMsgTextView);
            mCallRequestorButton = (Button) itemView.findViewById(R.id.callRequestorButton);
            mStartButton = (Button) itemView.findViewById(R.id.startButton);
        }

        /**
         * The request time is formatted as year-month name-day-time and split on "-", then
         * reordered as month, day, a comma, year, the at string and the time; if formatting fails
         * or yields fewer than four parts, the field's earlier value is used, which is empty on a
         * new holder.
         */
        private void setData(final Trip trip, final OnClickListener onClickListener)
        {
            String tripStartTime = DateUtils.formatUTCToDate(trip.requestTime, "yyyy-MMMM-d-h:mm a");
            if(StringUtil.isNotNullNorEmpty(tripStartTime) && tripStartTime.contains("-"))
            {
                String[] arr = tripStartTime.split("-");
                if(arr != null && arr.length > 3)
                    mTripStartTime = arr[1] + " " + arr[2] + ", " + arr[0] + " " + rootView.getResources().getString(R.string.at) + " " + arr[3];
            }
            // The message joins the start string, a space, the formatted time and the suffix
            // string with no further spacing.
            String startTripEarlyMsg = rootView.getResources().getString(R.string.itinerary_start_early_message) + " " + mTripStartTime + rootView.getResources().getString(R.string.itinerary_start_early_message_addition);
            mStartEarlyMsgTextView.setText(startTripEarlyMsg);

            mCallRequestorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // A null requestor throws here and is caught and logged along with any
                        // failure in placing the call; without a phone number nothing happens.
                        AccountInfo accountInfo = trip.requestor.person;
                        if(accountInfo != null && StringUtil.isNotNullNorEmpty(accountInfo.phone)) {
                            Utils.startCalling(rootView.getContext(), accountInfo.phone, rootView.getResources().getString(R.string.do_u_wanna_call_trip_requestor) + " " + accountInfo.name + "?", rootView.getResources().getString(R.string.call_title).toUpperCase());
                        }
                    }
                    catch (Exception e)
                    {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
            });

            // Starting early sends the same "start" action as tapping the on-my-way row.
            mStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onClickListener != null)
                        onClickListener.onAcceptCurrentTrip("start", false);
                }
            });
        }

    }

    /**
     * Sends the row's own text, a letter-case variant of "cancel", as the action, so the listener
     * receives the same string that chose this row type.
     */
    public class CancelTripViewHolder extends RecyclerView.ViewHolder
    {
        private Button mCancelButton;

        public CancelTripViewHolder(View itemView) {
            super(itemView);

            mCancelButton = (Button) itemView.findViewById(R.id.cancelTripButton);
        }

        private void setData(final String data, final OnClickListener onClickListener)
        {
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onClickListener != null)
                        onClickListener.onAcceptCurrentTrip(data, false);
                }
            });
        }
    }

    /**
     * Runs the same lock alert, conflict check and accept flow as the details row's accept button
     * but passes true, and its timer is driven by the adapter's stored lock.
     */
    public class OnAcceptItineraryTipButtonViewHolder extends RecyclerView.ViewHolder
    {
        private Button mAcceptItineraryTripButton;

        private View rootView;

        public OnAcceptItineraryTipButtonViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            mAcceptItineraryTripButton = (Button) itemView.findViewById(R.id.acceptItineraryTripButton);
        }

        private void setData(final int tripPreviewLock, final OnClickListener onClickListener)
        {
            // A zero lock, the value before any qualifying details row has been bound, starts no
            // timer.
            if(tripPreviewLock != 0 && onClickListener != null)
                onClickListener.onAcceptButtonTimer(mAcceptItineraryTripButton, tripPreviewLock);

            mAcceptItineraryTripButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same gray2 text-color test as in the details row decides whether the
                    // lock alert is shown.
                    if(mAcceptItineraryTripButton.getCurrentTextColor() == ContextCompat.getColor(rootView.getContext(), R.color.gray2))
                    {
                        Utils.showAlert(rootView.getContext(), "", rootView.getResources().getString(R.string.trip_preview_lock_message), rootView.getResources().getString(R.string.ok), null);
                    }
                    else if(TripListFragment.sUpcomingTripList != null && TripListFragment.sUpcomingTripList.size() != 0)
                    {
                        if(onClickListener != null)
                            onClickListener.onCheckForConflictingTrips(true);
                    }
                    else
                    {
                        if(onClickListener != null)
                            onClickListener.onAcceptCurrentTrip("accept", true);
                    }
                }
            });
        }
    }

}
