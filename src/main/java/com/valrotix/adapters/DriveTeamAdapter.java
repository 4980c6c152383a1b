/*
 * Lists Business entries as drive-team rows, each showing the name, a status icon and, for
 * in-progress entries, a join button. setData stores the list and triggers a full rebind. Each
 * bind sets the row's views from the Business status and attaches two click handlers. These
 * handlers read mDriveTeamItemClickListener when tapped, so a listener set after binding still
 * receives clicks. Tapping the row reports the business, and tapping join reports it with the
 * action "accept".
 */
package com.valrotix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.models.Business;
import com.valrotix.utils.CollectionsUtil;

import java.util.List;

public class DriveTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the only real view type. Null entries get -1 from getItemViewType and are shown as
     * an empty-view row.
     */
    private final int DRIVE_TEAM_VIEW_TYPE = 1;
    private DriveTeamItemClickListener mDriveTeamItemClickListener;
    private List<Business> mBusinesses;

    public interface DriveTeamItemClickListener {
        void onDriveTeamClick(Business business);

        void onJoin(String actionType, Business business);
    }

    public void setDriveTeamItemClickListener(DriveTeamItemClickListener driveTeamItemClickListener) {
        this.mDriveTeamItemClickListener = driveTeamItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionsUtil.isNotNullNorEmpty(mBusinesses)) {
            if (mBusinesses.get(position) instanceof Business) {
                return DRIVE_TEAM_VIEW_TYPE;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DRIVE_TEAM_VIEW_TYPE) {
            return new SetTeamInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drive_team, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false));
        }
    }

    public void setData(List<Business> businesses) {
        mBusinesses = businesses;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Unlike the other adapters here, binding has no try/catch, so an exception in setData,
        // such as one from a null status, propagates out of the bind.
        if (holder instanceof SetTeamInfoViewHolder) {
            ((SetTeamInfoViewHolder) holder).setData(mBusinesses.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mBusinesses != null ? mBusinesses.size() : 0;
    }

    private class SetTeamInfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusImageView;
        private TextView nameTextView;
        private View grayLineView;
        private Button joinButton;
        private ImageView infoIconImageView;
        private RelativeLayout driveTeamClickRelativeLayout;

        public SetTeamInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            driveTeamClickRelativeLayout = itemView.findViewById(R.id.driveTeamItemParent);
            statusImageView = itemView.findViewById(R.id.statusImg);
            nameTextView = itemView.findViewById(R.id.name);
            grayLineView = itemView.findViewById(R.id.grayLine);
            joinButton = itemView.findViewById(R.id.join);
            infoIconImageView = itemView.findViewById(R.id.infoIcon);
        }

        /**
         * position is used only to decide whether this is the last row.
         */
        private void setData(final Business business, final int position) {
            {
                nameTextView.setText(business.name);

                // Status strings are matched exactly and case-sensitively. A null status throws
                // NullPointerException, and an unknown status shows no icon. Only "In
                // progress" shows the join button and hides the info icon.
                statusImageView.clearColorFilter();
                // These defaults are reset on every bind because holders are recycled. Without the
                // reset, a row reused after an "In progress" business would keep its join button
                // and hidden info icon.
                joinButton.setVisibility(View.GONE);
                infoIconImageView.setVisibility(View.VISIBLE);
                switch (business.status) {
                    case "Approved":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(ValroTixApplication.getContext(), R.drawable.ic_7s_check));
                        statusImageView.setColorFilter(ContextCompat.getColor(ValroTixApplication.getContext(), R.color.link_green));
                        break;

                    case "Rejected":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(ValroTixApplication.getContext(), R.drawable.ic_7s_close_circle));
                        statusImageView.setColorFilter(ContextCompat.getColor(ValroTixApplication.getContext(), R.color.hot_lava));
                        break;

                    case "In progress":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(ValroTixApplication.getContext(), R.drawable.drive_team_pending));
                        joinButton.setVisibility(View.VISIBLE);
                        infoIconImageView.setVisibility(View.INVISIBLE);
                        break;

                    case "Linked":
                        statusImageView.setImageDrawable(ContextCompat.getDrawable(ValroTixApplication.getContext(), R.drawable.drive_team_linked));
                        break;

                    default:
                        statusImageView.setImageDrawable(null);
                        break;
                }

                // Only the last row hides its divider. With 3 businesses, position 2 gets an
                // invisible line and positions 0 and 1 get a visible one; INVISIBLE still keeps
                // the line's space in the layout.
                if (mBusinesses.size() - 1 == position) {
                    grayLineView.setVisibility(View.INVISIBLE);
                } else {
                    grayLineView.setVisibility(View.VISIBLE);
                }

                // The handlers are replaced on each bind and capture this row's Business, not its
                // position.
                driveTeamClickRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDriveTeamItemClickListener != null) {
                            mDriveTeamItemClickListener.onDriveTeamClick(business);
                        }
                    }
                });

                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDriveTeamItemClickListener != null) {
                            // The action type passed here is always "accept"; this adapter sends
                            // no other value.
                            mDriveTeamItemClickListener.onJoin("accept", business);
                        }
                    }
                });
            }
        }
    }
}
