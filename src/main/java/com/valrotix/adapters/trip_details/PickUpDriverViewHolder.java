/*
 * Builds the pick-up card of a trip's detail list: a header, one row per driver with avatar, name
 * and a ready checkbox, a linkified notes block, and a button that opens an email to the trip's
 * requestor. setData first runs the base binding, then reads mActionSheet.data, and
 * createPickedDriverViews rebuilds every driver row from scratch on each bind. Each checkbox is
 * tied to one Driver object: a user click while the action sheet is "In Progress" sends that
 * driver's new status to the backend and copies it into the Driver when the response arrives.
 */
package com.valrotix.adapters.trip_details;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.models.Driver;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bound by TripDetailAdapter for action sheets of type "Pick-Up | Driver"; the
 * mTripDetailActivity, mTripDetailAdapter and mActionSheet fields it reads come from
 * BaseTripDetailViewHolder.
 */
public class PickUpDriverViewHolder extends BaseTripDetailViewHolder {

    private View mNotesParentView;
    private TextView mHeaderTextView,mNotesTextView;
    private Button mAnotherDriverButton;
    /**
     * Container for the inflated driver rows; it is emptied and refilled on every bind.
     */
    private ViewGroup mViewGroup;
    public PickUpDriverViewHolder(View itemView) {
        super(itemView);
        mHeaderTextView = (TextView) itemView.findViewById(R.id.header);
        mAnotherDriverButton= (Button) itemView.findViewById(R.id.another_driver);
        mNotesTextView= (TextView) itemView.findViewById(R.id.notesTextView);
        mNotesParentView= itemView.findViewById(R.id.notes_parent);
        mViewGroup= (ViewGroup) itemView.findViewById(R.id.container1);
    }

    @Override
    public void setData(final int position) {
        // The base binding runs first; everything below reads mActionSheet, whose data and drivers
        // list it expects to be present.
        super.setData(position);
        // Any exception while binding is only logged, so views bound before the failing step keep
        // their new state and the rest keep their old one.
        try{
            createPickedDriverViews(mActionSheet.data.drivers);
            // The singular string is chosen only when there is exactly one driver; zero and two or
            // more drivers both use the plural form.
            mHeaderTextView.setText(mTripDetailActivity.getString(mActionSheet.data.drivers.size()==1?
                    R.string.pick_up_rider: R.string.pick_up_riders));
            mHeaderTextView.setVisibility(CollectionsUtil.isNotNullNorEmpty(mActionSheet.data.drivers)?View.VISIBLE:View.GONE);
            mAnotherDriverButton.setOnClickListener(new OnAnotherDriverButtonClick());
            mNotesTextView.setText(mActionSheet.data.instructions);
            mNotesTextView.setClickable(true);
            mNotesTextView.setLinksClickable(true);
            // Linkify turns URLs, emails, phone numbers and addresses in the notes into spans, and
            // the LinkMovementMethod set below is what lets taps on those spans reach them.
            Linkify.addLinks(mNotesTextView, Linkify.ALL);
            mNotesTextView.setAutoLinkMask(Linkify.ALL);
            mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The notes block is hidden when the instructions are null or empty, even though the
            // text was set above.
            mNotesParentView.setVisibility(StringUtil.isNotNullNorEmpty(mActionSheet.data.instructions)?View.VISIBLE:View.GONE);
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }


    /**
     * Passes the trip requestor's email and two string resources to Utils.openEmailClient; the
     * trip is read from the adapter at click time, so it is whatever TripDetailAdapter.setData
     * stored last.
     */
    private class OnAnotherDriverButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Utils.openEmailClient(mTripDetailActivity,
                    mTripDetailAdapter.mTrip.requestor.person.email,
                    mTripDetailActivity.getString(R.string.need_another_driver),
                    mTripDetailActivity.getString(R.string.description));
        }
    }


    /**
     * Inflates one list_item_picked_driver row per driver, in list order, with inflate's attach
     * flag false so each row is added to mViewGroup only after it is fully set up.
     */
    private void createPickedDriverViews(List<Driver> drivers) {
        // A recycled holder still holds the rows of its previous bind; without clearing them, rows
        // would pile up on each rebind.
        mViewGroup.removeAllViews();
        for (int i = 0; i < drivers.size(); i++) {
            View child = mTripDetailActivity.getLayoutInflater().inflate(R.layout.list_item_picked_driver, mViewGroup, false);
            final Driver driver = drivers.get(i);
            ImageView profileImageView = (ImageView) child.findViewById(R.id.profile);
            String avatar = driver.avatar;
            // An avatar containing "http" is loaded as given with an empty token; any other value,
            // null included, goes through Utils.resolveUrl and is loaded with the stored access
            // token.
            if (StringUtil.isNotNullNorEmpty(avatar) && avatar.contains("http")) {
                ImageLoader.loadImageFromWebUrl(profileImageView, avatar, "", true, R.color.white, R.drawable.ic_person_info, null);
            } else {
                // When resolveUrl returns null the image URL becomes "", so ImageLoader is called
                // with an empty URL and the ic_person_info placeholder is the resource passed for
                // that case.
                String image = (Utils.resolveUrl(avatar) != null ? Utils.resolveUrl(avatar).toString() : "");
                ImageLoader.loadImageFromWebUrl(profileImageView, image, AppCredentials.getInstance().accessToken, true, R.color.white, R.drawable.ic_person_info, null);
            }
            ((TextView)child.findViewById(R.id.name)).setText(driver.name);
            final CheckBox buttonCheckBox = (CheckBox) child.findViewById(R.id.checkbox1);
            // In preview mode the checkbox is disabled.
            buttonCheckBox.setEnabled(!mTripDetailActivity.mIsPreviewMode);
            buttonCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked again at click time, so a stale row cannot send an
                    // update once the sheet has left "In Progress".
                    if("In Progress".equals(mActionSheet.status)){
                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // gives the new state: checked sends AppConstants.Driver.Ready, unchecked
                        // sends an empty status.
                        String status = buttonCheckBox.isChecked() ?AppConstants.Driver.Ready:"";
                        JSONArray drivers = new JSONArray();
                        try {
                            JSONObject object = new JSONObject();
                            // JSONObject.putOpt skips null values, so a null id or status leaves
                            // that key out of the object instead of failing.
                            object.putOpt("id",driver.id);
                            object.putOpt("status", status);
                            drivers.put(object);
                        } catch (Exception e) {
                            CLog.e(this,e.getLocalizedMessage(),e);
                        }

                        // data stays "" if building the JSON failed, and the check below then
                        // skips the request.
                        String data = "";
                        JSONObject propertyObject = new JSONObject();
                        try {
                            propertyObject.putOpt("drivers", drivers);
                            data = propertyObject.toString();
                        } catch (Exception e) {
                            CLog.e(this,e.getLocalizedMessage(),e);
                        }
                        if (StringUtil.isNotNullNorEmpty(data)) {
                            // Wraps the object so the body becomes, for example,
                            // {"data":{"drivers":[{"id":7,"status":"…"}]}}; only the clicked
                            // driver is sent, never the whole list.
                            data = "{\"data\":" +data+"}";
                            BackendService ridesService = new BackendService();
                            // driver.status changes only in onResponse, so if the request fails a
                            // later rebind sets the checkbox from the old status again.
                            ridesService.updateActionSheet(mTripDetailAdapter.mTrip.id, mActionSheet.id, data,new DataLayerHandler(mTripDetailActivity){
                                @Override
                                public void onResponse(Result result) {
                                    // The status sent with the request is stored locally once the
                                    // response arrives, including the empty status of an uncheck.
                                    driver.status=status;
                                }
                            });
                        }
                    }
                }
            });
            // setChecked does not call the OnClickListener set above, so setting the initial state
            // here sends no request; "Ready" and "On Location" both show as checked.
            buttonCheckBox.setChecked("Ready".equals(driver.status)
                    ||"On Location".equals(driver.status));
            // Outside "In Progress" the checkbox ignores taps, on top of the status check inside
            // onClick.
            buttonCheckBox.setClickable("In Progress".equals(mActionSheet.status));
            mViewGroup.addView(child);
        }
    }
}
