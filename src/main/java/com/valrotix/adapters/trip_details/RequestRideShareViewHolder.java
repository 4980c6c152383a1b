/*
 * Builds the "Request Rideshare" card of a trip's detail list: linkified notes, an info line, a
 * "change destination" link and one button whose label decides what it does. When the sheet has no
 * integration_id the button opens CurrentLocationPinActivity under request code 600, and
 * UpdateRequestRideShare passes the picked coordinates and mPosition to the base class's
 * UpdateRequestRideShareBECall. Once an integration_id exists, the same button fetches the
 * rideshare status and shows its message. The change-destination link opens a picker of
 * destination names, stores the chosen location in mRideshareDestination and then starts the same
 * pin activity with the same listener.
 */
package com.valrotix.adapters.trip_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.CurrentLocationPinActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.models.Destination;
import com.valrotix.models.RideShare;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomButton;
import com.valrotix.widgets.GenericStringPicker;

import java.util.HashSet;

/**
 * Bound by TripDetailAdapter for action sheets of type "Errand | Request Rideshare".
 */
public class RequestRideShareViewHolder extends BaseTripDetailViewHolder  {

    private TextView mNotesTextView,mRideShareStatusTitleTextView,mChangeDestinationTextView;
    private View mNotesParentView,mRideShareStatusParent;;
    private ImageView mMapImageView;

    /**
     * Its label, set in setData, is also the state the click handler reads to choose between
     * requesting a ride and refreshing its status.
     */
    private CustomButton mRequestRideShareButton;
    private TextView mRideShareInfoTextView,mRideShareStatusTextView;


    public RequestRideShareViewHolder(View itemView) {
        super(itemView);
        mNotesTextView= (TextView) itemView.findViewById(R.id.notesTextView);
        mRideShareInfoTextView= (TextView) itemView.findViewById(R.id.ride_share_info);
        mRideShareStatusTextView= (TextView) itemView.findViewById(R.id.ride_share_statusText);
        mRideShareStatusTitleTextView= (TextView) itemView.findViewById(R.id.ride_share_status_title);
        mRequestRideShareButton= (CustomButton) itemView.findViewById(R.id.requestRideShareButton);
        mRideShareStatusParent= itemView.findViewById(R.id.ride_share_status_parent);
        mNotesParentView= itemView.findViewById(R.id.notes_parent);
        mMapImageView=  (ImageView) itemView.findViewById(R.id.currentLocationImage);
        mChangeDestinationTextView= (TextView) itemView.findViewById(R.id.changeDestinationTextView);
        // The listener is attached once per holder, so it must read mActionSheet at click time
        // rather than capture the sheet of any one bind.
        mRequestRideShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is compared case-insensitively with the request_ride_share string; any
                // other label, such as update_status, falls through to the status refresh.
                if(mTripDetailActivity.getString(R.string.request_ride_share).equalsIgnoreCase(mRequestRideShareButton.getText())){
                    ((TripDetailActivity)mTripDetailActivity).mShouldResume=false;
                    // The listener is registered under 600 before the activity starts with 600;
                    // the two codes must match for the pin result to reach UpdateRequestRideShare.
                    mTripDetailActivity.setOnActivityResultListener(600, new UpdateRequestRideShare());
                    Intent intent = new Intent(mTripDetailActivity, CurrentLocationPinActivity.class);
                    mTripDetailActivity.startActivityForResult(intent, 600);
                }else{
                    // Without an integration_id there is nothing to query, so the click does
                    // nothing.
                    if(mActionSheet!=null && mActionSheet.data!=null && StringUtil.isNotNullNorEmpty(mActionSheet.data.integration_id)){
                        // The loading indicator is turned off again in onResponse, onError and
                        // onConnectionError, so every outcome the handler reports ends it.
                        mTripDetailActivity.showLoading(true);
                        BackendService ridesService = new BackendService();
                        ridesService.getRideShareStatus(mActionSheet.data.integration_id,new DataLayerHandler(this){
                            @Override
                            public void onResponse(Result result) {
                                // instanceof is false for null, so a missing or other-typed value
                                // leaves the status text as it was.
                                if(result.value instanceof RideShare){
                                    RideShare rideShare= (RideShare) result.value;
                                    if(rideShare!=null && StringUtil.isNotNullNorEmpty(rideShare.message)){
                                        // The title is made visible only once a non-empty message
                                        // has been shown under it.
                                        mRideShareStatusTextView.setText(rideShare.message);
                                        mRideShareStatusTitleTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                                mTripDetailActivity.showLoading(false);
                            }

                            @Override
                            public void onError(Result result) {
                                mTripDetailActivity.showLoading(false);
                                // An error is shown in an alert with an upper-cased OK button only
                                // when the response carries a message; otherwise only the spinner
                                // is hidden.
                                if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                                    String ok = mTripDetailActivity.getString(R.string.ok).toUpperCase();
                                    Utils.showAlert(mTripDetailActivity, "", result.responseMessage, ok, null);
                                }
                            }

                            @Override
                            public void onConnectionError() {
                                mTripDetailActivity.showLoading(false);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void setData(int position) {
        super.setData(position);
        // With no data on the sheet nothing below runs, so every view keeps whatever a previous
        // bind left in it.
        if(mActionSheet.data!=null){
            mNotesTextView.setText(mActionSheet.data.instructions);
            mNotesTextView.setClickable(true);
            mNotesTextView.setLinksClickable(true);
            Linkify.addLinks(mNotesTextView, Linkify.ALL);
            mNotesTextView.setAutoLinkMask(Linkify.ALL);
            mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mNotesParentView.setVisibility(StringUtil.isNotNullNorEmpty(mActionSheet.data.instructions)?View.VISIBLE:View.GONE);

            // When the flag and both location strings are present, both info strings are rebuilt
            // from resources and written back into the model; otherwise the stored rideShareInfo
            // and changeDestinationInfo are shown as they are.
            if(mActionSheet.data.isRideShareInfo && StringUtil.isNotNullNorEmpty(mActionSheet.data.locationAddress)
                    && StringUtil.isNotNullNorEmpty(mActionSheet.data.locationName))
            {
                mActionSheet.data.rideShareInfo = mTripDetailActivity.getResources().getString(R.string.request_ride_share_info2, mActionSheet.data.locationName, mActionSheet.data.locationAddress);
                mActionSheet.data.changeDestinationInfo =
                        mTripDetailActivity.getResources().getString(R.string.change_destination_info, mActionSheet.data.locationName);

            }
            if(StringUtil.isNotNullNorEmpty(mActionSheet.data.rideShareInfo)){
                mRideShareInfoTextView.setText(Utils.fromHtml(mActionSheet.data.rideShareInfo));
            }
            if(StringUtil.isNotNullNorEmpty(mActionSheet.data.changeDestinationInfo)){
                // The offsets are taken from the raw HTML. For "Tap <b>here</b> now", fromIndex is
                // 4 and toIndex is 11, and the span set below covers 4 to 8, which is "here" in
                // the rendered "Tap here now"; this holds only while no markup comes before the
                // <b> tag.
                int fromIndex = mActionSheet.data.changeDestinationInfo.indexOf("<b>");
                int toIndex =  mActionSheet.data.changeDestinationInfo.indexOf("</b>");


                // The SPANNABLE buffer type makes getText() return a Spannable, which the cast two
                // lines down relies on.
                mChangeDestinationTextView.setText(Utils.fromHtml(mActionSheet.data.changeDestinationInfo), TextView.BufferType.SPANNABLE);
                mChangeDestinationTextView.setMovementMethod(LinkMovementMethod.getInstance());
                Spannable mySpannable = (Spannable)mChangeDestinationTextView.getText();
                // Tapping the bold part opens a GenericStringPicker filled with destination names.
                ClickableSpan myClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        final GenericStringPicker picker = new GenericStringPicker(mTripDetailActivity);
                        picker.show();
                        // After a name is picked the flow is the same as the request button: the
                        // resume flag is cleared and the pin activity starts under request code
                        // 600.
                        picker.setOnStringSelectedListener(new GenericStringPicker.OnStringSelectedListener() {
                            @Override
                            public void OnStringSelected(String selectedString, int position) {
                                if(CollectionsUtil.isNotNullNorEmpty(mTripDetailAdapter.mTrip.destinations)){
                                    for (Destination destination:mTripDetailAdapter.mTrip.destinations){
                                        // The loop does not stop at a match, so with two
                                        // destinations of the same name the last one wins; with no
                                        // match mRideshareDestination keeps its earlier value.
                                        if(destination.location.name.equalsIgnoreCase(selectedString)){
                                            mRideshareDestination = destination.location;
                                        }
                                    }
                                }
                                ((TripDetailActivity)mTripDetailActivity).mShouldResume=false;
                                mTripDetailActivity.setOnActivityResultListener(600, new UpdateRequestRideShare());
                                Intent intent = new Intent(mTripDetailActivity, CurrentLocationPinActivity.class);
                                mTripDetailActivity.startActivityForResult(intent, 600);
                            }
                        });
                        // The HashSet removes duplicate names but keeps no order, so the picker
                        // may list names in any order.
                        HashSet<String> hashSet = new HashSet();
                        if(CollectionsUtil.isNotNullNorEmpty(mTripDetailAdapter.mTrip.destinations)){
                            for (Destination destination:mTripDetailAdapter.mTrip.destinations){
                                // By operator precedence a destination qualifies if it has the
                                // current destination's name and is "In Progress", or if it is
                                // "Pending" whatever its name; both status checks ignore case.
                                if((mDestination.location.name.equalsIgnoreCase(destination.location.name)
                                        && destination.status.equalsIgnoreCase("In Progress")
                                        || (destination.status.equalsIgnoreCase("Pending")))){
                                    hashSet.add(destination.location.name);
                                }
                            }
                        }
                        // With no qualifying names, setData is never called and the picker is
                        // shown without data.
                        if(CollectionsUtil.isNotNullNorEmpty(hashSet)){
                            picker.setData(hashSet.toArray(new String[hashSet.size()]));
                        }
                    }
                };
                // the rendered text lacks the "<b>" tag, so the end index shifts by its length
                mySpannable.setSpan(myClickableSpan, fromIndex, toIndex-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The map image is hidden in every branch; the status block appears only while the
            // sheet is "In Progress" and already has an integration_id, and the button label
            // switches to update_status in that case.
            if("In Progress".equalsIgnoreCase(mActionSheet.status)){
                if(StringUtil.isNotNullNorEmpty(mActionSheet.data.integration_id)){
                    mMapImageView.setVisibility(View.GONE);
                    mRideShareStatusParent.setVisibility(View.VISIBLE);
                    mRequestRideShareButton.setText(mTripDetailActivity.getString(R.string.update_status));
                }else{
                    mRequestRideShareButton.setText(mTripDetailActivity.getString(R.string.request_ride_share));
                    mMapImageView.setVisibility(View.GONE);
                    mRideShareStatusParent.setVisibility(View.GONE);
                }
            }else{
                mMapImageView.setVisibility(View.GONE);
                mRideShareStatusParent.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Runs when the pin activity returns; only RESULT_OK is handled, so a cancelled pick changes
     * nothing.
     */
    private class UpdateRequestRideShare implements AbstractActivity.OnActivityResultListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // A missing coordinate is read as 0, and that 0 is what gets sent.
                double latitude = bundle.getDouble("latitude", 0);
                double longitude = bundle.getDouble("longitude", 0);
                // mPosition is read when the result arrives, so it names the adapter position this
                // holder is bound to at that time.
                UpdateRequestRideShareBECall(latitude,longitude,mPosition);
            }
        }
    }
}
