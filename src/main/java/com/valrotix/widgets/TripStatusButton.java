/*
 * A trip action's status chip: it inflates a layout holding a button and a check icon, and setData
 * turns an ActionSheet into a label and a look. The label comes from completeText when it is
 * present, otherwise from the action type. The look then follows the status through setStatus,
 * which picks one of three background and text-color styles. The style helpers can also be called
 * directly, and each call only overwrites what it sets.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.models.ActionSheet;
import com.valrotix.utils.StringUtil;

public class TripStatusButton extends LinearLayout {

    private View mParentView;

    private Button mStatusButton;
    private ImageView mStatusImageView;

    public TripStatusButton(Context context) {
        super(context);
        init(context, null);

    }

    public TripStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TripStatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TripStatusButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflating with this view as the root attaches the layout's views as its children, so the
     * three lookups below find them; every constructor runs this before any setter can touch the
     * fields.
     */
    public void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.widget_trip_status_button, this);

        mParentView = findViewById(R.id.tripStatusButtonParent);
        mStatusButton = findViewById(R.id.status);
        mStatusImageView = findViewById(R.id.status_image);
    }

    /**
     * A null sheet clears the label and hides the icon but keeps whatever background and text
     * colors were applied last.
     */
    public void setData(ActionSheet data) {
        if (data != null) {

            // A non-empty completeText always wins over the type-based label below.
            if (StringUtil.isNotNullNorEmpty(data.completeText)) {
                mStatusButton.setText(data.completeText);

            } else {

                // With completeText empty, data.type must be non-null, because a switch on a null
                // String throws; an unknown type falls through to the generic completed label.
                switch (data.type) {

                    case "Drop-Off | Vehicle":

                        // A vehicle whose vin equals "Dry Run", ignoring case, marks a dry run and
                        // gets that label instead of the drop-off one.
                        if (data.data != null && data.data.vehicle != null && StringUtil.isNotNullNorEmpty(data.data.vehicle.vin) &&
                                "Dry Run".equalsIgnoreCase(data.data.vehicle.vin)) {

                            mStatusButton.setText(getResources().getString(R.string.completed_dry_run));
                        } else {

                            mStatusButton.setText(getResources().getString(R.string.completed_dropoff));
                        }
                        break;

                    case "Pick-Up | Vehicle":

                        // Same dry-run test as the drop-off case, with the pick-up label
                        // otherwise.
                        if (data.data != null && data.data.vehicle != null && StringUtil.isNotNullNorEmpty(data.data.vehicle.vin) &&
                                "Dry Run".equalsIgnoreCase(data.data.vehicle.vin)) {

                            mStatusButton.setText(getResources().getString(R.string.completed_dry_run));
                        } else {

                            mStatusButton.setText(getResources().getString(R.string.completed_pickup));
                        }
                        break;

                    case "Drop-Off | Driver":
                        mStatusButton.setText(getResources().getString(R.string.completed_dropoff));
                        break;

                    case "Pick-Up | Driver":
                        mStatusButton.setText(getResources().getString(R.string.completed_pickup));
                        break;

                    case "Errand | Request Rideshare":
                        // Only this case reads the status for its text: "Complete" in any letter
                        // case shows the requested label, and anything else, including null, shows
                        // the in-rideshare label.
                        if ("Complete".equalsIgnoreCase(data.status)) {
                            mStatusButton.setText(getResources().getString(R.string.ride_requested));
                        } else {
                            mStatusButton.setText(getResources().getString(R.string.in_rideshare));
                        }
                        break;

                    case "Location | Travel":

                        mStatusButton.setText(getResources().getString(R.string.arrived));
                        break;

                    case "Errand | Task":
                        mStatusButton.setText(getResources().getString(R.string.actions_completed));
                        break;

                    case "Errand | ToDo":
                        mStatusButton.setText(getResources().getString(R.string.tasks_complete));
                        break;

                    case "Errand | Check-in with Lead":
                        mStatusButton.setText(getResources().getString(R.string.found_lead));
                        break;

                    default:
                        mStatusButton.setText(getResources().getString(R.string.complete));
                        break;
                }
            }

            // Null becomes an empty string because a switch on a null String throws; the empty
            // string matches no case, so the look stays as it was.
            setStatus(data.status != null ? data.status : "");

        } else {
            mStatusButton.setText("");
            mStatusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Matching is exact and case-sensitive, unlike the rideshare check above; any other value,
     * such as "complete", leaves the icon and colors unchanged.
     */
    public void setStatus(String status) {
        switch (status) {
            case "Pending":
                setPending();
                break;

            case "In Progress":
                setInProgress();
                break;

            case "Complete":
                setComplete();
                break;
        }
    }

    /**
     * Shows the green check tinted white over a solid soft green background with white text.
     */
    public void setComplete() {

        mStatusImageView.setVisibility(VISIBLE);
        mStatusImageView.setImageResource(R.drawable.ic_checkmark_green);
        mStatusImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

        enableCompletedGreenLook();
    }

    /**
     * Pending hides the icon and uses the gray selector background and text colors.
     */
    public void setPending() {

        mStatusImageView.setVisibility(GONE);
        disableLook();
    }

    /**
     * In progress hides the icon and uses the green selector background, unlike the solid green of
     * the complete state.
     */
    public void setInProgress() {

        mStatusImageView.setVisibility(GONE);
        enableGreenLook();
    }

    public void enableGreenLook() {

        mParentView.setBackgroundResource(R.drawable.selector_button_green);
        mStatusButton.setTextColor(getResources().getColorStateList(R.color.selector_text_green));
    }

    public void enableCompletedGreenLook() {

        mParentView.setBackgroundResource(R.color.soft_green);
        // A plain color resource loaded as a state list gives the same white for every view state.
        mStatusButton.setTextColor(getResources().getColorStateList(R.color.white));
    }

    public void disableLook() {

        mParentView.setBackgroundResource(R.drawable.selector_button_gray);
        mStatusButton.setTextColor(getResources().getColorStateList(R.color.selector_text_gray));
    }
}
