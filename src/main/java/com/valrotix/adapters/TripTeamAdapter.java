/*
 * Renders a mixed list of plain objects as trip team rows: action buttons, note strings, a
 * requestor and details block, and driver cards. getItemViewType maps each element's runtime class
 * to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder picks the
 * holder by its class and casts the element at that position. Every click is forwarded to the one
 * TripTeamItemClickListener given through setTripTeamItemClickListener. Each handler checks that
 * listener for null, so clicks before it is set do nothing. setData swaps the whole list and
 * redraws every row.
 */
package com.valrotix.adapters;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.Driver;
import com.valrotix.models.TripTeamButton;
import com.valrotix.models.TripTeamDetailsRequestor;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.CustomButton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class TripTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setTripTeamItemClickListener is called, and every click handler below
     * checks it before use.
     */
    private TripTeamItemClickListener mTripTeamItemClickListener;

    /**
     * Keeps the caller's list reference as given and redraws every row. A null list is tolerated
     * because getItemCount then reports zero, so no position is ever requested.
     */
    public void setData(ArrayList<Object> newData) {
        this.mData = newData;
        notifyDataSetChanged();
    }

    private ArrayList<Object> mData = new ArrayList<>();

    /**
     * The values only need to be distinct from each other and from -1, which getItemViewType
     * returns for elements of any other class.
     */
    private final int TRIP_TEAM_BUTTON = 0;
    private final int TRIP_TEAM_DETAIL_REQUESTOR_INSURANCE = 2;
    private final int TRIP_TEAM_NOTES = 1;
    private final int TRIP_TEAM_DRIVER = 3;

    public void setTripTeamItemClickListener(TripTeamItemClickListener tripTeamItemClickListener) {
        mTripTeamItemClickListener = tripTeamItemClickListener;
    }

    /**
     * Tests the element's class in a fixed order. For example, a Driver yields TRIP_TEAM_DRIVER
     * (3). A null element or an object of another class fails every instanceof test and yields -1,
     * which falls to the empty layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof TripTeamButton) {
            return TRIP_TEAM_BUTTON;
        } else if (mData.get(position) instanceof String) {
            return TRIP_TEAM_NOTES;
        } else if (mData.get(position) instanceof TripTeamDetailsRequestor) {
            return TRIP_TEAM_DETAIL_REQUESTOR_INSURANCE;
        } else if (mData.get(position) instanceof Driver) {
            return TRIP_TEAM_DRIVER;
        } else
            return -1;
    }

    /**
     * Each view type gets its own layout. The default branch catches -1 so that unknown elements
     * still get a row instead of a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TRIP_TEAM_BUTTON:
                viewHolder = new ButtonsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_trip_team_button, parent, false));
                break;

            case TRIP_TEAM_DETAIL_REQUESTOR_INSURANCE:
                viewHolder = new TripTeamRequestorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_trip_team_details_requestor, parent, false));
                break;

            case TRIP_TEAM_NOTES:
                viewHolder = new TripTeamNotesViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_trip_team_notes, parent, false));
                break;

            case TRIP_TEAM_DRIVER:
                viewHolder = new TripTeamDriverViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_trip_team_driver, parent, false));
                break;

            default:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_empty_view, parent, false));
                break;

        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's class rather than the view type, so EmptyViewHolder rows bind
     * nothing. The casts assume the element at this position is still of the class getItemViewType
     * saw for it, which holds only if the list is replaced through setData.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ButtonsViewHolder) {
            ((ButtonsViewHolder) holder).setData((TripTeamButton) mData.get(position));
        } else if (holder instanceof TripTeamRequestorViewHolder) {
            ((TripTeamRequestorViewHolder) holder).setData((TripTeamDetailsRequestor) mData.get(position));
        } else if (holder instanceof TripTeamNotesViewHolder) {
            ((TripTeamNotesViewHolder) holder).setData((String) mData.get(position));
        } else if (holder instanceof TripTeamDriverViewHolder) {
            ((TripTeamDriverViewHolder) holder).setData((Driver) mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Callbacks for row actions. onCall receives a phone number plus a label, which is the
     * requestor name, the account, or the driver's account name, depending on the row.
     */
    public interface TripTeamItemClickListener {
        void onButtonClick(String desc);

        void onInsuranceClick();

        void onCall(String phone, String account);

        void onMapClick(double latitude, double longitude);
    }

    /**
     * Shows a single colored button whose click reports the button's text rather than the item
     * object.
     */
    public class ButtonsViewHolder extends RecyclerView.ViewHolder {

        private CustomButton mCustomButton;

        public ButtonsViewHolder(View itemView) {
            super(itemView);
            this.mCustomButton = (CustomButton) itemView.findViewById(R.id.customButton);
        }

        /**
         * The click listener is replaced on every bind, so a recycled holder always reports the
         * text of the item it currently shows.
         */
        public void setData(final TripTeamButton tripTeamButton) {
            mCustomButton.setVisibility(View.VISIBLE);
            mCustomButton.setText(tripTeamButton.buttonText);
            mCustomButton.setColor(tripTeamButton.colorResourceId);
            mCustomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTripTeamItemClickListener != null)
                        mTripTeamItemClickListener.onButtonClick(tripTeamButton.buttonText);
                }
            });
        }
    }

    /**
     * Shows the trip details summary, the requestor and account call rows, and the insurance row.
     */
    public class TripTeamRequestorViewHolder extends RecyclerView.ViewHolder {

        private Button mRequesterButton;
        private Button mRequesterAccButton;
        private RelativeLayout mCallRequesterRelativeLayout;
        private RelativeLayout mCallAccRequesterRelativeLayout;
        private RelativeLayout mInsuranceClickRelativeLayout;
        private TextView mDetailsSummaryTextView;

        public TripTeamRequestorViewHolder(View itemView) {
            super(itemView);
            mRequesterButton = itemView.findViewById(R.id.callRequestorbutton);
            mRequesterAccButton = itemView.findViewById(R.id.callRequestorAccountbutton);
            mCallRequesterRelativeLayout = itemView.findViewById(R.id.callRequestorbuttonClick);
            mCallAccRequesterRelativeLayout = itemView.findViewById(R.id.callRequestorAccountbuttonClick);
            mInsuranceClickRelativeLayout = itemView.findViewById(R.id.insuranceClick);
            mDetailsSummaryTextView = itemView.findViewById(R.id.detailsSummaryTv);
        }

        public void setData(final TripTeamDetailsRequestor tripTeamDetailsRequestor) {
            mDetailsSummaryTextView.setText(tripTeamDetailsRequestor.tripDetails);
            // With no requestor, the names are cleared and the call rows are hidden.
            if (tripTeamDetailsRequestor.requestor != null) {
                mRequesterButton.setText(tripTeamDetailsRequestor.requestor.name);
                mRequesterAccButton.setText(tripTeamDetailsRequestor.requestor.account);

                // A call row is hidden when its number is null or empty. The click handler checks
                // the number again before calling onCall.
                mCallRequesterRelativeLayout.setVisibility(StringUtil.isNullOrEmpty(tripTeamDetailsRequestor.requestor.phone) ?
                        View.GONE : View.VISIBLE);
                mCallRequesterRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isNotNullNorEmpty(tripTeamDetailsRequestor.requestor.phone)) {
                            if (mTripTeamItemClickListener != null)
                                mTripTeamItemClickListener.onCall(tripTeamDetailsRequestor.requestor.phone,
                                        tripTeamDetailsRequestor.requestor.name);
                        }
                    }
                });


                mCallAccRequesterRelativeLayout.setVisibility(StringUtil.isNullOrEmpty(tripTeamDetailsRequestor.requestor.accountPhone) ?
                        View.GONE : View.VISIBLE);
                mCallAccRequesterRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isNotNullNorEmpty(tripTeamDetailsRequestor.requestor.accountPhone)) {
                            if (mTripTeamItemClickListener != null)
                                mTripTeamItemClickListener.onCall(tripTeamDetailsRequestor.requestor.accountPhone,
                                        tripTeamDetailsRequestor.requestor.account);
                        }
                    }
                });

                // The insurance row shows only for a user who is not an employee and whose
                // insurance is approved. When no user info is available, it is force-loaded
                // through the DataLayer instance, and the visibility is set later in the callback.
                // If that callback yields no user, the row keeps whatever visibility it already
                // had.
                try {
                    UserInfo userInfo = DataLayer.getUserInfo();
                    if (userInfo != null) {
                        mInsuranceClickRelativeLayout.setVisibility(!userInfo.isEmployee() && userInfo.insuranceApproved ?
                                View.VISIBLE : View.GONE);
                    } else {
                        DataLayer.getInstance().getUserInfo("", new DataOptions(this, CacheOptions.FORCE_LOAD, new DataLayerHandler(this) {
                            @Override
                            public void onResponse(Result result) {
                                UserInfo userInfo = (UserInfo) result.value;
                                if (userInfo != null) {
                                    mInsuranceClickRelativeLayout.setVisibility(!userInfo.isEmployee() && userInfo.insuranceApproved ?
                                            View.VISIBLE : View.GONE);
                                }
                            }
                        }));
                    }
                } catch (Exception e) {
                    // A failure while reading user info is only logged. Binding continues, so the
                    // insurance click listener below is still attached.
                    CLog.e(this, e.getLocalizedMessage(), e);
                }
                // Attached whatever the visibility is, so a hidden row simply never receives the
                // click.
                mInsuranceClickRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTripTeamItemClickListener != null)
                            mTripTeamItemClickListener.onInsuranceClick();
                    }
                });
            } else {
                // Names are set to empty strings and listeners are removed so that a recycled
                // holder cannot show or call a previous requestor.
                mRequesterButton.setText("");
                mRequesterAccButton.setText("");
                mCallRequesterRelativeLayout.setVisibility(View.GONE);
                mCallRequesterRelativeLayout.setOnClickListener(null);
                mCallAccRequesterRelativeLayout.setVisibility(View.GONE);
                mCallAccRequesterRelativeLayout.setOnClickListener(null);
            }
        }

    }

    /**
     * Shows free text notes with web addresses, emails and phone numbers turned into tappable
     * links.
     */
    public class TripTeamNotesViewHolder extends RecyclerView.ViewHolder {

        private TextView mNotesTextView;

        public TripTeamNotesViewHolder(View itemView) {
            super(itemView);
            mNotesTextView = (TextView) itemView.findViewById(R.id.notesTextView);
        }

        /**
         * Linkify.addLinks creates link spans on the text just set. The auto-link mask applies
         * detection to any later setText on this view. LinkMovementMethod is what makes those
         * spans respond to taps.
         */
        private void setData(String tripNotes) {
            mNotesTextView.setText(tripNotes);
            mNotesTextView.setClickable(true);
            mNotesTextView.setLinksClickable(true);
            Linkify.addLinks(mNotesTextView, Linkify.ALL);
            mNotesTextView.setAutoLinkMask(Linkify.ALL);
            mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * One driver card. The header and footer are shown or hidden from the driver's own index and
     * size fields, so a group of cards forms one section.
     */
    public class TripTeamDriverViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mProfileImageView, mUserStatusRingRoundedImageView;
        private ImageView mCrownImageView, mPhoneImageView, mMapImageView;
        private TextView mNameTextView, mStatusTextView, mTitleTextView;
        private View mHeaderTitleParentView, mBottomView;

        public TripTeamDriverViewHolder(View itemView) {
            super(itemView);
            mProfileImageView = itemView.findViewById(R.id.profile);
            mCrownImageView = itemView.findViewById(R.id.crownImg);
            mNameTextView = itemView.findViewById(R.id.name);
            mStatusTextView = itemView.findViewById(R.id.status);
            mPhoneImageView = itemView.findViewById(R.id.phone_img);
            mMapImageView = itemView.findViewById(R.id.map_img);
            mTitleTextView = itemView.findViewById(R.id.headerTitle);
            mHeaderTitleParentView = itemView.findViewById(R.id.headerTitleParent);
            mBottomView = itemView.findViewById(R.id.bottomView);
        }

        /**
         * A null driver leaves the recycled views exactly as they were.
         */
        private void setData(final Driver driver) {
            if (driver == null) {
                return;
            }
            // With size 3, the card at index 0 shows the header titled with the plural for 3, and
            // the card at index 2 shows the bottom view. Cards at index 1 show neither.
            mHeaderTitleParentView.setVisibility(driver.size >= 1 && driver.index == 0 ? View.VISIBLE : View.GONE);
            mTitleTextView.setText(itemView.getResources().getQuantityString(R.plurals.drivers, driver.size, driver.size));
            mBottomView.setVisibility(driver.index == driver.size - 1 ? View.VISIBLE : View.GONE);

            // Resets to a white placeholder before loading, so a recycled card does not briefly
            // show the previous driver's photo. The border color comes from the driver's status,
            // or white when there is none.
            mProfileImageView.setImageResource(R.drawable.white_square);
            mProfileImageView.setBorderColor(itemView.getResources().getColor(driver.status != null ? Utils.getStatusColor(driver.status) : R.color.white));
            String avatarUrl = driver.avatar;
            // An avatar containing "http" is loaded as is with an empty token. Any other value is
            // resolved through Utils.resolveUrl and loaded with the app access token. An
            // unresolvable value becomes an empty URL, which leaves the ic_person_info fallback to
            // the loader.
            if (StringUtil.isNotNullNorEmpty(avatarUrl) && avatarUrl.contains("http")) {
                ImageLoader.loadImageFromWebUrl(mProfileImageView, avatarUrl,
                        "", true, R.color.white, R.drawable.ic_person_info, null);
            } else {
                ImageLoader.loadImageFromWebUrl(mProfileImageView, (Utils.resolveUrl(avatarUrl) != null ? Utils.resolveUrl(avatarUrl).toString() : ""),
                        AppCredentials.getInstance().accessToken, true, R.color.white, R.drawable.ic_person_info, null);
            }
            // The crown is shown only for drivers flagged as chase.
            mCrownImageView.setVisibility(driver.chase ? View.VISIBLE : View.GONE);
            mNameTextView.setText(driver.accountName);
            mStatusTextView.setText(driver.trip_status);
            // Disabled when no phone is known. The handler also checks the number, so onCall never
            // receives an empty phone.
            mPhoneImageView.setEnabled(StringUtil.isNotNullNorEmpty(driver.phone));
            mPhoneImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isNotNullNorEmpty(driver.phone)) {
                        if (mTripTeamItemClickListener != null)
                            mTripTeamItemClickListener.onCall(driver.phone, driver.accountName);
                    }
                }
            });
            // Enabled only when both coordinates are nonzero. For example, latitude 0.0 disables
            // the icon even if the longitude is set. The handler does not check the coordinates
            // itself and relies on the disabled state to block clicks.
            mMapImageView.setEnabled(driver.getLatitude() != 0.0 && driver.getLongitude() != 0.0);
            mMapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTripTeamItemClickListener != null)
                        mTripTeamItemClickListener.onMapClick(driver.getLatitude(), driver.getLongitude());
                }
            });
        }
    }

}
