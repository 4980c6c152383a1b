/*
 * Shows the drop-off step of a trip: a header worded by driver count, one row per driver with
 * avatar, name and a ready check box, and the sheet's instructions with tappable links. Ticking a
 * box sends that driver's ready state through BackendService.updateActionSheet and updates the
 * local Driver once a response arrives. A button opens an email to the trip requestor. setData
 * reads mActionSheet, its data and the driver list with no null checks, so all three must be
 * present.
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
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DropOffDriverViewHolder extends BaseTripDetailViewHolder {

    private ViewGroup mViewGroup;
    private Button mAnotherDriverButton;
    private TextView mNotesTextView, mHeaderTextView;
    private View mNotesParentView;

    public DropOffDriverViewHolder(View itemView) {
        super(itemView);
        try {
            mHeaderTextView = itemView.findViewById(R.id.header);
            mAnotherDriverButton = itemView.findViewById(R.id.another_driver);
            // Set once per holder; it reads the trip from mTripDetailAdapter at tap time, so it
            // follows whatever trip is bound then.
            mAnotherDriverButton.setOnClickListener(new OnAnotherDriverButtonClick());
            mNotesTextView = itemView.findViewById(R.id.notesTextView);
            mNotesParentView = itemView.findViewById(R.id.notes_parent);
            mViewGroup = itemView.findViewById(R.id.container1);
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void setData(int position) {
        super.setData(position);
        createPickedDriverViews(mActionSheet.data.drivers);
        // Passes the driver count with a singular and a plural string resource to word the header.
        Utils.adjustText(mTripDetailActivity, mHeaderTextView, mActionSheet.data.drivers.size(), R.string.drop_off_rider, R.string.drop_off_riders);

        mNotesTextView.setText(mActionSheet.data.instructions);
        mNotesTextView.setClickable(true);
        mNotesTextView.setLinksClickable(true);
        // Links in the notes are found here and made tappable by LinkMovementMethod; the auto-link
        // mask also applies to text set on the view later.
        Linkify.addLinks(mNotesTextView, Linkify.ALL);
        mNotesTextView.setAutoLinkMask(Linkify.ALL);
        mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
        mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The whole notes section is hidden when instructions are null or empty.
        mNotesParentView.setVisibility(StringUtil.isNotNullNorEmpty(mActionSheet.data.instructions) ? View.VISIBLE : View.GONE);
    }

    private class OnAnotherDriverButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Passes the trip requestor's email and two string resources to the email helper.
            Utils.openEmailClient(mTripDetailActivity, mTripDetailAdapter.mTrip.requestor.person.email,
                    mTripDetailActivity.getString(R.string.need_another_driver), mTripDetailActivity.getString(R.string.description));
        }
    }

    private void createPickedDriverViews(List<Driver> driverList) {
        // Cleared first because holders are recycled; each bind rebuilds every driver row.
        mViewGroup.removeAllViews();
        for (int i = 0; i < driverList.size(); i++) {
            View view = mTripDetailActivity.getLayoutInflater().inflate(R.layout.list_item_picked_driver, mViewGroup, false);
            final Driver person = driverList.get(i);
            ImageView profileImage = view.findViewById(R.id.profile);
            String profileImageURL = person.avatar;

            // An avatar containing "http" is loaded as is with an empty token; anything else goes
            // through resolveUrl and is loaded with the access token, or as an empty URL when that
            // returns null.
            if (StringUtil.isNotNullNorEmpty(profileImageURL) && profileImageURL.contains("http")) {
                ImageLoader.loadImageFromWebUrl(profileImage, profileImageURL, "", true, R.color.white, R.drawable.ic_person_info, null);
            } else {
                ImageLoader.loadImageFromWebUrl(profileImage, Utils.resolveUrl(profileImageURL) != null ? Utils.resolveUrl(profileImageURL).toString() : "", AppCredentials.getInstance().accessToken, true, R.color.white, R.drawable.ic_person_info, null);
            }
            TextView driverName = view.findViewById(R.id.name);
            driverName.setText(person.name);
            final String status = person.status;
            final CheckBox readyCheckBox = view.findViewById(R.id.checkbox1);

            // Preview mode disables the box; setClickable further down also limits taps to an
            // in-progress sheet.
            readyCheckBox.setEnabled(!mTripDetailActivity.mIsPreviewMode);
            readyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The sheet status is checked again at tap time; outside "In Progress" a tap
                    // sends nothing.
                    if ("In Progress".equals(mActionSheet.status)) {
                        boolean isChecked = readyCheckBox.isChecked();
                        // Checked sends AppConstants.Driver.Ready and unchecked an empty status;
                        // this local status hides the driver's bound one.
                        String status = isChecked ? AppConstants.Driver.Ready : "";
                        // Only the tapped driver goes into the array, so each request carries
                        // exactly one driver.
                        JSONArray jsonArray = new JSONArray();
                        try {
                            JSONObject object = new JSONObject();
                            object.putOpt("id", person.id);
                            object.putOpt("status", status);
                            jsonArray.put(object);
                        } catch (Exception ex) {
                            CLog.e(this, ex.getLocalizedMessage(), ex);
                        }

                        JSONObject dataObject = new JSONObject();
                        String updateData = "";

                        try {
                            dataObject.putOpt("drivers", jsonArray);
                            updateData = dataObject.toString();
                        } catch (Exception ex) {
                            CLog.e(this, ex.getLocalizedMessage(), ex);
                        }
                        // updateData stays empty only if building the JSON threw, and then no
                        // request goes out.
                        if (StringUtil.isNotNullNorEmpty(updateData)) {
                            BackendService service = new BackendService();
                            // Wraps the payload under data, giving for example
                            // {"data":{"drivers":[{"id":...,"status":...}]}}.
                            updateData = "{\"data\":" + updateData + "}";

                            // The trip id comes from the adapter's trip and the sheet id from this
                            // holder's action sheet.
                            service.updateActionSheet(mTripDetailAdapter.mTrip.id, mActionSheet.id, updateData, new DataLayerHandler(mTripDetailActivity) {

                                @Override
                                public void onResponse(Result result) {
                                    // The model changes only once the response arrives, and then
                                    // follows the box. The result is not inspected.
                                    person.status = readyCheckBox.isChecked() ? AppConstants.Driver.Ready : "";
                                }
                            });
                        }
                    }
                }
            });
            // A status of "Ready" or "On Location" starts the box checked. setChecked does not
            // fire the OnClickListener above, so setting it here sends no request.
            boolean isChecked = false;
            if ("Ready".equals(status) || "On Location".equals(status))
                isChecked = true;

            readyCheckBox.setChecked(isChecked);
            readyCheckBox.setClickable("In Progress".equals(mActionSheet.status));
            mViewGroup.addView(view);
        }
    }
}
