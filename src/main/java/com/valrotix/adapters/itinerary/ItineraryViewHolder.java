/*
 * Binds one itinerary stop, a Destination paired with its action sheets, into a timeline row: two
 * connector lines, the stop's name and number, one inflated child view per action sheet, and
 * status colors. setActionSheetClickListener has to run before setData, because a sheet view gets
 * a tap handler only if a listener is already stored when that view is built.
 * setNextDestinationStatus colors the second connector line from the following stop, apart from
 * setData. Binding errors are caught and logged, so a bad item leaves a partly bound row in place
 * of a crash.
 */
package com.valrotix.adapters.itinerary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Destination;
import com.valrotix.utils.CLog;
import com.valrotix.utils.Utils;

import java.util.List;

public class ItineraryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Container that receives one inflated child per action sheet on each setData call.
     */
    private ViewGroup mViewGroup;
    /**
     * Stored by setActionSheetClickListener; checked once when sheet views are built and again on
     * each tap.
     */
    private ActionSheetClickListener mActionSheetClickListener;
    private TextView mItineraryHeaderTextView, mDestinationNoTextView;
    private View rootView, mLine1View, mLine2View , mProgressIndicatorView;
    private ImageView mNavigationImageView;

    public ItineraryViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        mItineraryHeaderTextView = itemView.findViewById(R.id.itineraryHeaderTextView);
        mDestinationNoTextView = itemView.findViewById(R.id.destinationNoTextView);
        mLine1View = itemView.findViewById(R.id.line1View);
        mLine2View = itemView.findViewById(R.id.line2View);
        mViewGroup = itemView.findViewById(R.id.actionsheetItemsTableLayout);
        mNavigationImageView = itemView.findViewById(R.id.navigateImageView);
        mProgressIndicatorView = itemView.findViewById(R.id.progressIndicatorView);
    }

    public void setActionSheetClickListener(ActionSheetClickListener actionSheetClickListener) {
        this.mActionSheetClickListener = actionSheetClickListener;
    }

    /**
     * The pair's first is the stop and its second the stop's sheets. Only whether onClickListener
     * is null matters here: it picks between the progress layout and the navigation layout.
     */
    public void setData(Pair<Destination, List<ActionSheet>> data,
                        OnClickListener onClickListener, boolean isFromOnMyWay) {
        try {
            if (mLine1View != null) {
                // The first line is hidden only for the first stop outside on-my-way mode: isFirst
                // true with isFromOnMyWay false gives INVISIBLE, and flipping either flag gives
                // VISIBLE.
                mLine1View.setVisibility(!isFromOnMyWay && data.first.isFirst ? View.INVISIBLE : View.VISIBLE);
            }
            mLine2View.setVisibility(data.first.isLast ? View.INVISIBLE : View.VISIBLE);
            mItineraryHeaderTextView.setText(data.first.location.name);
            // Evaluated left to right, index + 1 is added as numbers before the empty string turns
            // it into text, so a zero-based index 0 shows "1".
            mDestinationNoTextView.setText(data.first.index + 1 + "");

            // A non-null listener shows the progress indicator and the number and drops the
            // navigation icon; null does the reverse.
            if (onClickListener != null) {
                mProgressIndicatorView.setVisibility(View.VISIBLE);
                mNavigationImageView.setVisibility(View.GONE);
                mDestinationNoTextView.setVisibility(View.VISIBLE);
            } else {
                mProgressIndicatorView.setVisibility(View.INVISIBLE);
                mNavigationImageView.setVisibility(View.VISIBLE);
                mDestinationNoTextView.setVisibility(View.GONE);
            }

            List<ActionSheet> actionSheets = data.second;
            // Holders are recycled, so sheet views from an earlier binding are removed first;
            // without this they would pile up under the new ones.
            mViewGroup.removeAllViews();

            if (actionSheets != null) {
                for (int i = 0 ; i < actionSheets.size() ; i++) {
                    // Per-sheet try: a sheet that fails is logged and skipped, and the remaining
                    // sheets still render.
                    try {
                        ActionSheet data1 = actionSheets.get(i);
                        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.list_item_actionsheet, mViewGroup, false);
                        ImageView imageView_actionSheet = view.findViewById(R.id.imageview_actionsheet);
                        TextView textview_actionSheet = view.findViewById(R.id.textview_actionsheet1);
                        try {
                            // A positive value is a drawable resource for the sheet's icon; zero
                            // or less hides the image view.
                            if (Utils.getCallToActionIcon(data1.icon) > 0) {
                                imageView_actionSheet.setVisibility(View.VISIBLE);
                                imageView_actionSheet.setImageResource(Utils.getCallToActionIcon(data1.icon));
                            } else {
                                imageView_actionSheet.setVisibility(View.GONE);
                            }

                            // A non-zero string resource ID overwrites the model's summary with
                            // the localized text, so the ActionSheet object itself is changed.
                            if (data1.summaryResourceID != 0) {
                                data1.summary = rootView.getResources().getString(data1.summaryResourceID);
                            }

                            textview_actionSheet.setText(data1.summary);
                        } catch (Exception ex) {
                            CLog.e(this, ex.getLocalizedMessage(), ex);
                        }

                        if (mActionSheetClickListener != null) {
                            view.setTag(data1);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mActionSheetClickListener != null) {
                                        // Reports the sheet's own index field, not the loop
                                        // position i.
                                        mActionSheetClickListener.onActionSheetClick(data1.index);
                                    }
                                }
                            });
                        }

                        // statusColor is one color resource used both to tint the icon and to
                        // color the summary text.
                        imageView_actionSheet.setImageTintList(ContextCompat.getColorStateList(imageView_actionSheet.getContext(), data1.statusColor));

                        textview_actionSheet.setTextColor(ContextCompat.getColor(textview_actionSheet.getContext(), data1.statusColor));
                        mViewGroup.addView(view);
                    } catch (Exception ex) {
                        CLog.e(this, ex.getLocalizedMessage(), ex);
                    }
                }

                // Checked in order for the header, first line and navigation icon: location sheet
                // in progress gives orange; otherwise any sheet in progress, or completedCount
                // equal to the list size, gives green; else a gray line with text color. An empty
                // list with completedCount 0 counts as complete and turns green. A null list skips
                // this block, so colors from an earlier binding stay.
                if (data.first.isLocationSheetInProgress) {
                    mLine1View.setBackgroundColor(ContextCompat.getColor(mLine1View.getContext(), R.color.orange));
                    mNavigationImageView.setImageTintList(ContextCompat.getColorStateList(mNavigationImageView.getContext(), R.color.orange));
                    mItineraryHeaderTextView.setTextColor(ContextCompat.getColor(mItineraryHeaderTextView.getContext(), R.color.orange));
                } else if (data.first.inProgressCount >= 1 || data.first.completedCount == actionSheets.size()) {
                    mLine1View.setBackgroundColor(ContextCompat.getColor(mLine1View.getContext(), R.color.app_green));
                    mNavigationImageView.setImageTintList(ContextCompat.getColorStateList(mNavigationImageView.getContext(), R.color.app_green));
                    mItineraryHeaderTextView.setTextColor(ContextCompat.getColor(mItineraryHeaderTextView.getContext(), R.color.app_green));
                } else {
                    mLine1View.setBackgroundColor(ContextCompat.getColor(mLine1View.getContext(), R.color.gray9));
                    mNavigationImageView.setImageTintList(ContextCompat.getColorStateList(mNavigationImageView.getContext(), R.color.text));
                    mItineraryHeaderTextView.setTextColor(ContextCompat.getColor(mItineraryHeaderTextView.getContext(), R.color.text));
                }
            }
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }

    public void setNextDestinationStatus(Destination nextDestination) {

        // Same orange, green or gray rule as setData, but taken from the following stop and
        // compared against its actionSheetsCount instead of a list size. A null stop or missing
        // line view leaves the color unchanged.
        if (nextDestination != null && mLine2View != null) {
            if (nextDestination.isLocationSheetInProgress) {
                mLine2View.setBackgroundColor(ContextCompat.getColor(mLine2View.getContext(), R.color.orange));
            } else if (nextDestination.inProgressCount >= 1 || nextDestination.completedCount == nextDestination.actionSheetsCount) {
                mLine2View.setBackgroundColor(ContextCompat.getColor(mLine2View.getContext(), R.color.app_green));
            } else {
                mLine2View.setBackgroundColor(ContextCompat.getColor(mLine2View.getContext(), R.color.gray9));
            }
        }
    }
}
