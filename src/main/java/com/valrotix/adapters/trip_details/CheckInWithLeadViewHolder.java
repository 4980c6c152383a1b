/*
 * Shows the first driver of an action sheet as avatar, name and a phone number that starts a call
 * when tapped. It reads the inherited mActionSheet and mTripDetailActivity after
 * super.setData(position) runs, and logs any failure while leaving the views as they were.
 */
package com.valrotix.adapters.trip_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;

public class CheckInWithLeadViewHolder extends BaseTripDetailViewHolder {

    private ImageView mImageView;
    private TextView mNameTextView, mPhoneTextView;

    public CheckInWithLeadViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.profile);
        mNameTextView = itemView.findViewById(R.id.name);
        mPhoneTextView = itemView.findViewById(R.id.phone);
    }

    @Override
    public void setData(int position) {
        super.setData(position);
        try {
            // Only the first driver is used. A missing or empty list clears the views and the
            // tap listener.
            if (mActionSheet != null && mActionSheet.data != null && mActionSheet.data.drivers != null && mActionSheet.data.drivers.size() > 0) {
                String avatar = mActionSheet.data.drivers.get(0).avatar;
                // The avatar path goes through Utils.resolveUrl and is loaded with the app's
                // access token; a null result passes an empty URL, with ic_person_info, the same
                // drawable the empty case shows, given alongside.
                ImageLoader.loadImageFromWebUrl(mImageView, Utils.resolveUrl(avatar) != null ? Utils.resolveUrl(avatar).toString() : "", AppCredentials.getInstance().accessToken, true, R.color.white, R.drawable.ic_person_info, null);
                mNameTextView.setText(mActionSheet.data.drivers.get(0).name);
                mPhoneTextView.setText(mActionSheet.data.drivers.get(0).phone);
                mPhoneTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is read again from the list at tap time, and only a non-empty
                        // one starts a call.
                        if (StringUtil.isNotNullNorEmpty(mActionSheet.data.drivers.get(0).phone)) {
                            Utils.startCalling(mTripDetailActivity, mActionSheet.data.drivers.get(0).phone);
                        }
                    }
                });
            } else {
                mImageView.setImageResource(R.drawable.ic_person_info);
                mNameTextView.setText("");
                mPhoneTextView.setText("");
                mPhoneTextView.setOnClickListener(null);
            }
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }
}
