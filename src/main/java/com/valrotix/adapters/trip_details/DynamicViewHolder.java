/*
 * Binds one action sheet into a trip detail row: a header action widget, linkified instructions,
 * one checkable task widget per task, and a signature button whose icon, label and click target
 * depend on whether a signature asset already exists. Checking or unchecking a task rewrites that
 * task's status in the sheet and saves it straight away. The signature button launches the
 * signature screen with request code 500 and hands the result to a listener registered on the
 * activity just before the launch. validateFields counts satisfied requirements, built from the
 * fields marked required in setData plus the task list, and either saves the sheet or asks the
 * user to confirm saving anyway.
 */
package com.valrotix.adapters.trip_details;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.SignatureActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ASActionItem;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.models.Field;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.ASActionWidget;
import com.valrotix.widgets.CustomButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class DynamicViewHolder extends BaseTripDetailViewHolder {

    private ASActionWidget mHeaderASActionWidget;

    private LinearLayout mInstructionsLinearLayout;
    private TextView mInstructionsTextView;

    private TableLayout mItemSectionTableLayout;

    private CustomButton mSignatureButton;

    /**
     * Maps a required field's lower-cased type to its message. It is rebuilt on each setData from
     * fields with display 3 and left null when there are none, which validateFields treats as no
     * required fields.
     */
    private Map<String, String> mRequiredFields;

    public DynamicViewHolder(View view) {
        super(view);

        mHeaderASActionWidget = view.findViewById(R.id.headerASActionWidget);

        mInstructionsLinearLayout = view.findViewById(R.id.instructionsLinearLayout);
        mInstructionsTextView = view.findViewById(R.id.instructionsTextView);

        mItemSectionTableLayout = view.findViewById(R.id.itemSectionTableLayout);

        mSignatureButton = view.findViewById(R.id.linear_signature);
    }

    @Override
    public void setData(int position) {
        super.setData(position);
        // Controls are disabled while the activity is in preview mode, here and for every task row
        // below.
        mHeaderASActionWidget.setViewEnable(!mTripDetailActivity.mIsPreviewMode);
        mHeaderASActionWidget.setData(mActionSheet);

        mInstructionsLinearLayout.setVisibility(StringUtil.isNotNullNorEmpty(mActionSheet.instructions) ? View.VISIBLE : View.GONE);
        mInstructionsTextView.setText(mActionSheet.instructions);

        mInstructionsTextView.setClickable(true);
        mInstructionsTextView.setLinksClickable(true);
        // Links are added to the text already set, and the LinkMovementMethod set below is what
        // makes the resulting link spans respond to taps.
        Linkify.addLinks(mInstructionsTextView, Linkify.ALL);
        mInstructionsTextView.setAutoLinkMask(Linkify.ALL);
        mInstructionsTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
        mInstructionsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Rows from a previous binding are removed so a recycled holder does not show another
        // sheet's tasks.
        if (mItemSectionTableLayout != null)
        mItemSectionTableLayout.removeAllViews();

        List<ASActionItem> tasks = mActionSheet.data.tasks;
        if (tasks != null && tasks.size() > 0) {
            for (int taskCount = 0; taskCount < tasks.size(); ++taskCount) {
                try {
                    ASActionItem item = tasks.get(taskCount);
                    // Each task is stamped with its sheet and trip ids before the widget receives
                    // it.
                    item.actionSheetId = mActionSheet.id;
                    item.tripId = mTripDetailAdapter.mTrip.id;

                    ASActionWidget subLayout = new ASActionWidget(itemView.getContext());

                    subLayout.setType(2);
                    subLayout.setViewEnable(!mTripDetailActivity.mIsPreviewMode);
                    subLayout.setData(item);

                    // The loop index is copied into a final local so the listener can reach the
                    // same position later; at click time it indexes mActionSheet.data.tasks, not
                    // the item object captured here.
                    final int finalTaskCount = taskCount;
                    subLayout.setOnCheckBoxSelectListener(new ASActionWidget.OnCheckBoxSelectListener() {
                        @Override
                        public void onCheckChanged(ASActionWidget actionWidget, boolean isChecked) {
                            // A checkbox change always saves with the flag false. Checked stores
                            // the widget's scanned barcode and marks the task Complete; unchecked
                            // marks it Pending, which validateFields later looks for.
                            mIsClickedTripStatusButton = false;
                            if (isChecked) {
                                mActionSheet.data.tasks.get(finalTaskCount).barcode = actionWidget.mBarcodeScanValue;
                                mActionSheet.data.tasks.get(finalTaskCount).status = "Complete";
                            } else {
                                mActionSheet.data.tasks.get(finalTaskCount).status = "Pending";
                            }
                            updateActionSheetData(mIsClickedTripStatusButton);
                        }
                    });

                    mItemSectionTableLayout.addView(subLayout);
                } catch (Exception ex) {
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }
            }
        }

        List<Field> fields = mActionSheet.fields;

        // Reset on each binding so required fields from a previous sheet do not leak into
        // validation.
        mRequiredFields = null;
        mSignatureButton.setVisibility(View.VISIBLE);

        for (int i = 0; i < fields.size(); i++) {
            try {
                Field field = fields.get(i);
                // Display value 3 marks a field as required; when two fields share a type, the
                // last message wins.
                if(field.display == 3){
                    if(mRequiredFields == null)
                        mRequiredFields = new HashMap<>();

                    mRequiredFields.put(field.type.toLowerCase(), field.message);
                }

                // A signature field with display 1 hides the button; any other display value, or
                // no signature field at all, leaves it visible.
                if ("signature".equalsIgnoreCase(field.type)) {
                    if(field.display == 1) {
                        mSignatureButton.setVisibility(View.GONE);
                    } else {
                        mSignatureButton.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception ex){
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }
        }

        List<ActionSheetAsset> assets = mActionSheet.data.assets;

        // Tag, icon and label are reset to the capture state first. A signature asset switches
        // them to the view state, and with several such assets the last one wins.
        mSignatureButton.setTag("");

        mSignatureButton.setImage(R.drawable.ic_edit);
        mSignatureButton.setText(mTripDetailActivity.getString(R.string.dynamic_signature));

        for (ActionSheetAsset asset : assets) {
            if (asset.type.equals(AppConstants.ActionSheetAsset.Signature)) {
                mSignatureButton.setTag(asset);

                mSignatureButton.setImage(R.drawable.ic_eye);
                mSignatureButton.setText(mTripDetailActivity.getString(R.string.view_signature));
            }
        }

        mSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignatureButton.setColor(R.color.that_teal);

                ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;

                // The result listener is registered before launching so the activity can route
                // request code 500 back to OnSignatureResult.
                mTripDetailActivity.setOnActivityResultListener(500, new OnSignatureResult());

                Intent intent = new Intent(mTripDetailActivity, SignatureActivity.class);

                // The existing asset is passed only when the tag holds one; with the empty-string
                // tag the signature screen opens without an asset.
                if (view.getTag() instanceof ActionSheetAsset) {
                    intent.putExtra("asset", Parcels.wrap(view.getTag()));
                }
                mTripDetailActivity.startActivityForResult(intent, 500);
            }
        });

    }

    @Override
    public void validateFields() {
        // Whichever unmet requirement sets message first keeps it: the signature message is
        // checked before the pending-task warning.
        String message = "";
        int matchCriteria = 0;
        int totalRequired = 0;

        //validate fields
        if (mRequiredFields != null && !mRequiredFields.isEmpty()) {
            if (mRequiredFields.containsKey("signature")) {
                try {
                    Boolean hasSign = false;
                    for (ActionSheetAsset asset : mActionSheet.data.assets) {
                        if (asset.type.equals(AppConstants.ActionSheetAsset.Signature)) {
                            hasSign = true;
                            break;
                        }
                    }

                    if(hasSign){
                        matchCriteria++;
                    }else {

                        if (StringUtil.isNullOrEmpty(message)) {
                            message = mRequiredFields.get("signature");
                        }

                        if (StringUtil.isNullOrEmpty(message))
                            mSignatureButton.setColor(R.color.dark_error_red);
                    }
                }catch (Exception ex){
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }
            }

            // Every required field counts toward the total, but only signature can add to
            // matchCriteria in this block.
            totalRequired = mRequiredFields.size();
        }

        // the task list always counts as one more requirement
        totalRequired++;

        // A single task whose status contains Pending is enough to fail the task requirement.
        // Example: required fields {signature}, a signature asset present and no pending tasks
        // gives total 2 and match 2, so the sheet is saved at once.
        if (mActionSheet.data.tasks != null) {
            boolean isTaskRequired = false;
            for (ASActionItem item : mActionSheet.data.tasks) {
                if (StringUtil.isNotNullNorEmpty(item.status) && item.status.contains("Pending")) {
                    isTaskRequired = true;
                }
            }
            if (isTaskRequired) {
                if (StringUtil.isNullOrEmpty(message)) {
                    message = mTripDetailActivity.getString(R.string.not_checked_item_warning);
                }
            }else {
                matchCriteria++;
            }
        }

        // When the counts differ and no message was produced, nothing is shown and nothing is
        // saved. Otherwise the user sees the message and can answer yes to save anyway.
        if(matchCriteria == totalRequired) {
            updateActionSheetData(true);
        }else if(StringUtil.isNotNullNorEmpty(message)) {
            Utils.showAlert(mTripDetailActivity, mTripDetailActivity.getResources().getString(R.string.warning_title), message, mTripDetailActivity.getResources().getString(R.string.yes), mTripDetailActivity.getResources().getString(R.string.no), new GenericAlertDialogListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialogInterface, int methodId) {
                    updateActionSheetData(true);
                }
            });
        }
    }

}
