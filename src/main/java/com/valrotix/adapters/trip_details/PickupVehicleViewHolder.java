/*
 * Binds one pickup-vehicle action sheet in the trip detail list to its card, and writes the
 * driver's edits back into the shared action-sheet data. setData fills every widget from
 * mActionSheet.data, chooses among three layouts (no VIN, a normal VIN, or the "DRY RUN" marker
 * VIN) and attaches listeners again on each bind, because the holder is reused. The VIN,
 * plate-photo, signature and rideshare flows each open another screen with a fixed request code
 * (300, 500, 600, plus the activity's camera), take the result through a listener registered on
 * the activity, call the backend, then refresh the adapter so every card rebinds. validateFields
 * checks the sheet before it is saved, coloring each field red or green, and calls
 * updateActionSheetData only when every check passes.
 */
package com.valrotix.adapters.trip_details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.CurrentLocationPinActivity;
import com.valrotix.activities.CustomVinKeyBoard;
import com.valrotix.activities.GenericWebViewActivity;
import com.valrotix.activities.ScannerActivity;
import com.valrotix.activities.SignatureActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.models.Destination;
import com.valrotix.models.ImageData;
import com.valrotix.models.OpenALPR;
import com.valrotix.models.Results;
import com.valrotix.models.RideShare;
import com.valrotix.models.ToDo;
import com.valrotix.models.Vehicle;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomButton;
import com.valrotix.widgets.GenericStringPicker;
import com.valrotix.widgets.KCompatEditText;
import com.valrotix.widgets.VehicleHeightPicker;
import com.valrotix.widgets.custom_spinner.CustomSpinner;
import com.valrotix.widgets.custom_spinner.OnSpinnerItemSelectListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Card for the pickup step of a trip. It reads and writes mActionSheet, mTripDetailActivity,
 * mTripDetailAdapter, mPosition and the damage-photo widgets, all inherited from
 * BaseTripDetailViewHolder, and keeps only VIN-dialog and plate-OCR state of its own.
 */
public class PickupVehicleViewHolder extends BaseTripDetailViewHolder {
    private View mItemView;
    private TextView mRideShareStatusTextView, mRideShareStatusTitleTextView;
    private CustomButton mRequestRideShareCustomButton;
    private View mRideShareStatusRelativeLayout;
    private TextView mChangeDestinationTextView;
    /**
     * Shown only when the vehicle has a real VIN that is not the "DRY RUN" marker; hidden again by
     * hidePickupView.
     */
    private final RelativeLayout mVinAvailableOptionsRelativeLayout;
    private final RelativeLayout mVinAvailableButtonsRelativeLayout;
    private KCompatEditText mApprovalNameKCompatEditText;
    private RelativeLayout mApprovalProviderSpinnerRelativeLayout;
    private Spinner mApprovalProviderSpinner;
    private RelativeLayout mDryRunOptionsRelativeLayout;
    private Spinner mReasonOptionsSpinner;
    private RelativeLayout mReasonSpinnerRelativeLayout;
    private ImageView mPlateImageView;
    private TextView mMakeModelTextView;
    private TextView mEditTextVINTextView, mColorDoorTextView;
    private RelativeLayout mEnterVinButtonRelativeLayout;
    private CustomSpinner mStatesCustomSpinner;
    private KCompatEditText mLicensePlateKCompatEditText;
    private ImageView mScanVINImageView;
    private KCompatEditText mDNotesKCompatEditText;
    private TextView mFuelValueTextView, mFuelTypeTextView, mHeightTextView;
    private KCompatEditText mMileageKCompatEditText;
    private SeekBar mFuelGuageSeekBar;
    private LinearLayout mContainerToDoLinearLayout;
    private View mTodoTitleView;
    private CustomButton mGatePassLinearLayout, mConditionReportLinearLayout, mSignatureLinearLayout;
    private View mInstructionsView;
    private TextView mNotesTextView;
    private LinearLayout mLicensePlateLinearLayout;
    private RelativeLayout mCaptureThePlateRelativeLayout;
    private LinearLayout mContainerLinksLinearLayout;
    private RelativeLayout mLinksLayout;
    /**
     * True when the last VIN came from the manual VIN keyboard and not the camera scanner.
     * OnVINScan sets it from the result intent. checkVIN, confirmToChangeVIN and updateVIN read
     * it, and updateVIN sends it to the backend as "Manual" or "Scanned".
     */
    private Boolean mFromKeyboard = false;
    /**
     * Set when a VIN confirmation dialog opens and cleared only in that dialog's onCancel, so a
     * second VIN arriving while the flag is set gets the invalid-VIN alert and no second dialog.
     */
    private boolean mShowingVinDilog = false;
    /**
     * Set when the bound sheet already holds a Plate asset. It shows the plate entry fields even
     * when no plate number or state was typed. It is reset to false only when the asset list is
     * empty.
     */
    private boolean mLicensePlateAvailable = false;
    /**
     * Title and message for the VIN confirmation dialog, chosen in confirmToChangeVIN from whether
     * a VIN already exists, whether the new one passes Utils.validateVIN, and whether it was keyed
     * in by hand.
     */
    private String mCTitle = "", mCMsg = "";
    /**
     * Plate-recognition candidates from the most recent captureAndProcessPlate response; only the
     * first entry is ever used.
     */
    private List<Results> mResults;

    /**
     * Looks up every child view once so that setData, which runs on every rebind, only changes
     * their content and visibility.
     */
    public PickupVehicleViewHolder(View itemView) {

        super(itemView);
        mItemView = itemView;
        mRideShareStatusTextView = (TextView) itemView.findViewById(R.id.rideShareStatusTextView);
        mRideShareStatusTitleTextView = (TextView) itemView.findViewById(R.id.rideShareStatusTitleTextView);
        mRequestRideShareCustomButton = (CustomButton) itemView.findViewById(R.id.requestRideShareCustomButton);
        mRideShareStatusRelativeLayout = itemView.findViewById(R.id.rideShareStatusRelativeLayout);
        mChangeDestinationTextView = (TextView) itemView.findViewById(R.id.changeDestinationTextView);
        mVinAvailableOptionsRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.vinAvailableOptionsRelativeLayout);
        mVinAvailableButtonsRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.vinAvailableButtonsRelativeLayout);
        mApprovalNameKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.approvalNameKCompatEditText);
        mApprovalProviderSpinnerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.approvalProviderSpinnerRelativeLayout);
        mApprovalProviderSpinner = (Spinner) itemView.findViewById(R.id.approvalProviderSpinner);
        mDryRunOptionsRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.dryRunOptionsRelativeLayout);
        mReasonOptionsSpinner = (Spinner) itemView.findViewById(R.id.reasonSpinner);
        mReasonSpinnerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.reasonSpinnerRelativeLayout);
        mPlateImageView = (ImageView) itemView.findViewById(R.id.capture_license);
        mMakeModelTextView = (TextView) itemView.findViewById(R.id.make_model);
        mEditTextVINTextView = (TextView) itemView.findViewById(R.id.vin);
        mEnterVinButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.linear_EnterVin);
        mColorDoorTextView = (TextView) itemView.findViewById(R.id.color_door);
        mStatesCustomSpinner = (CustomSpinner) itemView.findViewById(R.id.states);
        mLicensePlateKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.license_plate);
        mScanVINImageView = (ImageView) itemView.findViewById(R.id.scan_vin);
        mDNotesKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.driver_notes);
        mFuelValueTextView = (TextView) itemView.findViewById(R.id.fuel_text);
        mFuelTypeTextView = (TextView) itemView.findViewById(R.id.pickup_Fuel_type_label);
        mHeightTextView = (TextView) itemView.findViewById(R.id.height);
        mMileageKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.mileage);
        mFuelGuageSeekBar = (SeekBar) itemView.findViewById(R.id.fuel_guage);
        mContainerToDoLinearLayout = (LinearLayout) itemView.findViewById(R.id.todos);
        mTodoTitleView = itemView.findViewById(R.id.pickup_checklist);
        mGatePassLinearLayout = (CustomButton) itemView.findViewById(R.id.linear_gatepass);
        mConditionReportLinearLayout = (CustomButton) itemView.findViewById(R.id.linear_conditionreport);
        mSignatureLinearLayout = (CustomButton) itemView.findViewById(R.id.linear_signature);
        mInstructionsView = itemView.findViewById(R.id.instructions);
        mNotesTextView = (TextView) itemView.findViewById(R.id.edittext7);
        mLicensePlateLinearLayout = (LinearLayout) itemView.findViewById(R.id.licensePlateLinearLayout);
        mCaptureThePlateRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.captureThePlateRelativeLayout);
        mContainerLinksLinearLayout = (LinearLayout) itemView.findViewById(R.id.linksContainer);
        mLinksLayout = (RelativeLayout) itemView.findViewById(R.id.linksAndReferenceParent);
    }


    /**
     * Fills the card from mActionSheet for the given adapter position. The order matters:
     * super.setData must run first so mActionSheet, mTripDetailActivity and the damage widgets are
     * ready, the vehicle block then sets the layout, and later blocks may hide or show parts of it
     * again, the rideshare views in particular.
     */
    @Override
    public void setData(int position) {

        super.setData(position);
        // Clears damage thumbnails left from the sheet this reused holder showed before.
        if (mDamageFlowLayout != null)
            mDamageFlowLayout.removeAllViews();

        // Resets the plate thumbnail to the camera icon so a reused holder never shows the
        // previous sheet's plate photo.
        mPlateImageView.setImageResource(R.drawable.ic_camera);

        // With a vehicle, the title and subtitle are shown only when not empty, and the VIN
        // decides the layout. With no vehicle at all, placeholder texts are shown and the
        // VIN-entry layout is used.
        if (mActionSheet.data.vehicle != null) {
            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.formattedTitle)) {
                mMakeModelTextView.setText(mActionSheet.data.vehicle.formattedTitle);
                mMakeModelTextView.setVisibility(View.VISIBLE);
            } else {
                mMakeModelTextView.setVisibility(View.GONE);
            }

            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.formattedSubtitle)) {
                mColorDoorTextView.setText(mActionSheet.data.vehicle.formattedSubtitle);
                mColorDoorTextView.setVisibility(View.VISIBLE);
            } else {
                mColorDoorTextView.setVisibility(View.GONE);
            }

            // A non-empty VIN means the vehicle is identified. The VIN, notes and photo controls
            // are shown and the enter-VIN button is hidden; the VIN value then picks dry-run or
            // normal mode.
            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.vin)) {
                itemView.findViewById(R.id.notes_label).setVisibility(View.VISIBLE);
                mEditTextVINTextView.setVisibility(View.VISIBLE);
                mEditTextVINTextView.setText(mActionSheet.data.vehicle.vin);
                mEnterVinButtonRelativeLayout.setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_vin).setVisibility(View.VISIBLE);
                mScanVINImageView.setVisibility(View.VISIBLE);
                mDNotesKCompatEditText.setVisibility(View.VISIBLE);
                mAddPicturesCustomButton.setVisibility(View.VISIBLE);
                mDamageFlowLayout.setVisibility(View.VISIBLE);

                // The literal VIN "DRY RUN", in any case, marks a dry run. The photo button gets
                // the dry-run tag and label, and the reason and approval section replaces the
                // normal VIN options. validateFields keys off the same marker.
                if ("DRY RUN".equalsIgnoreCase(mActionSheet.data.vehicle.vin)) {
                    mVinAvailableOptionsRelativeLayout.setVisibility(View.GONE);
                    mVinAvailableButtonsRelativeLayout.setVisibility(View.GONE);
                    mAddPicturesCustomButton.setTag(itemView.getResources().getString(R.string.dry_run_type_Tag));
                    mDryRunOptionsRelativeLayout.setVisibility(View.VISIBLE);
                    mAddPicturesCustomButton.setText(itemView.getResources().getString(R.string.add_dry_run_details));
                } else {
                    mDNotesKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
                    mChangeDestinationTextView.setVisibility(View.GONE);
                    mRideShareStatusRelativeLayout.setVisibility(View.GONE);
                    mRequestRideShareCustomButton.setVisibility(View.GONE);
                    mAddPicturesCustomButton.setTag(itemView.getResources().getString(R.string.damage_type_tag));
                    mDryRunOptionsRelativeLayout.setVisibility(View.GONE);
                    mVinAvailableOptionsRelativeLayout.setVisibility(View.VISIBLE);
                    mVinAvailableButtonsRelativeLayout.setVisibility(View.VISIBLE);
                    mAddPicturesCustomButton.setText(itemView.getResources().getString(R.string.add_pickup_details));
                }
            } else {
                // No VIN yet, so only the enter-VIN entry point is shown until checkVIN or
                // confirmToChangeVIN fills one in.
                hidePickupView();
            }

            // The fuel type label is shown in parentheses. It turns red when the text contains
            // either the localized warning string or the English word "Warning", and teal
            // otherwise.
            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.fuel)) {
                mFuelTypeTextView.setVisibility(View.VISIBLE);
                mFuelTypeTextView.setText("  (" + mActionSheet.data.vehicle.fuel + ")");
                if (mActionSheet.data.vehicle.fuel.contains(mTripDetailActivity.getString(R.string.fuel_level_warning)) || mActionSheet.data.vehicle.fuel.contains("Warning")) {
                    mFuelTypeTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.red));
                } else {
                    mFuelTypeTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal));
                }
            } else {
                mFuelTypeTextView.setVisibility(View.GONE);
            }
        } else {
            // No vehicle object at all: placeholder texts, and the same VIN-entry layout as an
            // empty VIN.
            mMakeModelTextView.setText(R.string.vehicle_tbd);
            mColorDoorTextView.setText(R.string.consult_staff_instructions);
            hidePickupView();
        }

        // Listeners are attached again on every bind because the holder is recycled across action
        // sheets; each new listener refers to this holder's current mActionSheet.
        mEditTextVINTextView.setOnFocusChangeListener(new OnVINFocusChange());
        if (mEnterVinButtonRelativeLayout != null) {
            mEnterVinButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
                    scanVIN();
                }
            });
        }
        // Picks the plate-state spinner's start index. The default is 0 when the abbreviation
        // array has 32 entries, otherwise 15. A saved plate_state overrides it, and failing that
        // the signed-in user's state does.
        String[] stateList = mTripDetailActivity.getResources().getStringArray(R.array.state_abbreviation);
        if (mStatesCustomSpinner != null) {
            int selectedIndex = stateList.length == 32 ? 0 : 15;
            // Case-insensitive match over every entry; when several match, the last one wins. No
            // match keeps the default index.
            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.plate_state)) {
                try {
                    for (int i = 0; i < stateList.length; i++) {
                        if (stateList[i].equalsIgnoreCase(mActionSheet.data.plate_state)) {
                            selectedIndex = i;
                        }
                    }
                } catch (Exception ex) {
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }
            } else {
                if (DataLayer.getUserInfo() != null && StringUtil.isNotNullNorEmpty(DataLayer.getUserInfo().state)) {
                    try {
                        for (int i = 0; i < stateList.length; i++) {
                            if (stateList[i].equalsIgnoreCase(DataLayer.getUserInfo().state)) {
                                selectedIndex = i;
                            }
                        }
                    } catch (Exception ex) {
                        CLog.e(this, ex.getLocalizedMessage(), ex);
                    }
                }
            }
            // Selects by index here and, after the listener is set, writes plate_state as the
            // spinner text; when plate_state is empty the spinner may show the default index while
            // the data still holds no state.
            mStatesCustomSpinner.setSelection(selectedIndex);

            mStatesCustomSpinner.setSpinnerItemSelectListener(new OnSpinnerItemSelectListener() {
                @Override
                public void onSpinnerItemClick(String text, String abbreviation, int position) {
                    // The spinner stores the abbreviation, not the display name, so plate_state
                    // holds values such as those in the state_abbreviation array.
                    mActionSheet.data.plate_state = abbreviation;
                }
            });
            mStatesCustomSpinner.setText(mActionSheet.data.plate_state);
            // Touching the state spinner hides the soft keyboard, clears the red error highlight
            // from validateFields and moves focus off the plate field. Returning false lets the
            // spinner still handle the touch.
            mStatesCustomSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputManager = (InputMethodManager)
                            mTripDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null && itemView != null)
                        inputManager.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
                    v.setBackground(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
                    mLicensePlateKCompatEditText.clearFocus();
                    return false;
                }
            });
        }

        // The text is set before binding so the initial value is shown; the "plate_number" key
        // names the data field this edit text feeds.
        mLicensePlateKCompatEditText.setText(mActionSheet.data.plate_number);
        mActionSheet.data.bindWithEditText("plate_number", mLicensePlateKCompatEditText);
        mLicensePlateKCompatEditText.setOnFocusChangeListener(new OnEditTextFocusChange());

        if (mScanVINImageView != null) {
            mScanVINImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
                    scanVIN();
                }
            });
        }

        // Mileage of 0 or less is shown as empty, matching validateFields, which treats mileage <=
        // 0 as missing.
        mMileageKCompatEditText.setText(mActionSheet.data.mileage > 0 ? (mActionSheet.data.mileage + "") : "");
        mActionSheet.data.bindWithEditText("mileage", mMileageKCompatEditText);
        mMileageKCompatEditText.setOnFocusChangeListener(new OnEditTextFocusChange());

        //set visibility for vehicle Height Edit Text.
        if (mActionSheet.data.vehicle != null && mActionSheet.data.vehicle.isBoxTruckOrSemi()) {
            itemView.findViewById(R.id.vehicleHeightTextView).setVisibility(View.VISIBLE);
            mHeightTextView.setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.vehicleHeightTextView).setVisibility(View.GONE);
            mHeightTextView.setVisibility(View.GONE);
        }

        // The height row is shown only for box trucks or semis, yet the click listener is attached
        // every time so a visible row always opens the picker.
        mHeightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeightPopUp();
            }
        });

        // Height is stored in inches, with -1 meaning not set. The feet shortcut resource decides
        // the units: "ft" shows feet and inches, anything else shows metres and centimetres in the
        // same two variables.
        if (mActionSheet.data.height != -1) {
            int inches, feet;

            // for US units
            if (mTripDetailActivity.getString(R.string.feet_short_cut).equalsIgnoreCase("ft")) {
                // US example: height 70 gives feet 70/12 = 5 and inches 70%12 = 10, shown as 5
                // feet 10 inches.
                inches = mActionSheet.data.height % 12;
                feet = mActionSheet.data.height / 12;
            } else {// for metric units
                // Metric example: height 70 gives round(177.8) = 178 cm, remainder 78 rounds to
                // 80, metres 178/100 = 1, shown as 1 and 80. Here "feet" holds metres and "inches"
                // holds centimetres rounded to tens.
                int centimeters = (int) Math.round(mActionSheet.data.height * 2.54);
                int temp = centimeters % 100;
                // A remainder above 90 is added to the total and the remainder zeroed, so height
                // 75 gives round(190.5) = 191, remainder 91, total 282 and a metre count of 2 with
                // no centimetre part.
                if (temp > 90) {
                    centimeters += temp;
                    temp = 0;
                }
                inches = (int) Math.round(temp / 10d) * 10;
                feet = centimeters / 100;
            }
            // The sub-unit part is left out when it is 0, so 72 inches shows only "6" plus the
            // feet shortcut.
            String pickupVehicleHeightString = "" + feet + mTripDetailActivity.getString(R.string.feet_short_cut)
                    + ((inches > 0) ? " " + inches + mTripDetailActivity.getString(R.string.inches_shortcut) : "");
            mHeightTextView.setText(pickupVehicleHeightString);

            // Heights over 60 inches start the location service's vehicle check with the stored
            // value; the picker callback applies the same threshold when a new height is chosen.
            if (mActionSheet.data.height > 60) {
                ValroTixLocationService.startVehicleCheckUp(mActionSheet.data.height, mTripDetailActivity);
            }
        } else
            mHeightTextView.setText("");

        // The seek bar position comes from the stored fuel via getFuelInt, and the label below
        // shows the stored fuel text; OnFuelGaugeChanged keeps the two in step from then on.
        if (mFuelGuageSeekBar != null) {
            mFuelGuageSeekBar.setProgress(mActionSheet.data.getFuelInt());
            mFuelGuageSeekBar.setOnSeekBarChangeListener(new OnFuelGaugeChanged());
            Utils.enableKeyBoardHiding(mFuelGuageSeekBar);
        }

        mFuelValueTextView.setText(mActionSheet.data.fuel);
        try {
            // The checklist section is shown only when at least one to-do exists; createToDoViews
            // rebuilds the rows from scratch.
            List<ToDo> todos = mActionSheet.data.todos;
            if (todos != null && todos.size() > 0) {
                if (mTodoTitleView != null)
                    mTodoTitleView.setVisibility(View.VISIBLE);
                if (mContainerToDoLinearLayout != null)
                    mContainerToDoLinearLayout.setVisibility(View.VISIBLE);
                createToDoViews(mContainerToDoLinearLayout, todos);
            } else {
                if (mTodoTitleView != null)
                    mTodoTitleView.setVisibility(View.GONE);
                if (mContainerToDoLinearLayout != null)
                    mContainerToDoLinearLayout.setVisibility(View.GONE);
            }

            // Rebuilds the links list on each bind; each link opens its attachment path with
            // ACTION_VIEW. A failure on one link is logged and the rest are still added.
            if (mActionSheet.data.links.size() > 0) {
                mContainerLinksLinearLayout.removeAllViews();
                mLinksLayout.setVisibility(View.VISIBLE);
                for (final ActionSheetAsset asset : mActionSheet.data.links) {
                    try {
                        View child = mTripDetailActivity.getLayoutInflater().inflate(R.layout.list_item_links_and_references, mContainerLinksLinearLayout, false);
                        if (child != null) {
                            TextView view = (TextView) child.findViewById(R.id.link);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click does nothing for an empty path; the link is also
                                    // disabled in that case.
                                    if (StringUtil.isNotNullNorEmpty(asset.attachmentPath)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(asset.attachmentPath));
                                        mTripDetailActivity.startActivity(intent);
                                    }
                                }
                            });

                            view.setEnabled(StringUtil.isNotNullNorEmpty(asset.attachmentPath));
                            view.setText(asset.metaDataObject.name);
                            mContainerLinksLinearLayout.addView(child);
                        }
                    } catch (Exception ex) {
                        CLog.e(this, ex.getLocalizedMessage(), ex);
                    }

                }
            } else {
                mLinksLayout.setVisibility(View.GONE);
            }

            // Both the plate thumbnail and the capture-the-plate prompt open the camera through
            // OnImageButtonClick.
            initCaptureImageListeners();

            // Gate pass and condition report buttons start hidden and the signature button starts
            // in "create" mode. The asset loop below changes them only for the asset types present
            // in this sheet.
            if (mGatePassLinearLayout != null) {
                mGatePassLinearLayout.setVisibility(View.GONE);
            }
            if (mConditionReportLinearLayout != null) {
                mConditionReportLinearLayout.setVisibility(View.GONE);
            }
            mSignatureLinearLayout.setTag("");
            mSignatureLinearLayout.setImage(R.drawable.ic_edit);
            mSignatureLinearLayout.setText(mTripDetailActivity.getString(R.string.dynamic_signature));

            // fetchAssets runs first with the whole list; then each asset is matched by type. Gate
            // pass and condition report buttons open the matching attachment, and a Signature
            // asset switches the signature button to view mode with the asset kept in its tag.
            List<ActionSheetAsset> assets = mActionSheet.data.assets;
            if (CollectionsUtil.isNotNullNorEmpty(assets)) {
                fetchAssets(assets);
                for (ActionSheetAsset asset : assets) {
                    String type = asset.type;
                    if (type.equals(AppConstants.ActionSheetAsset.Plate)) {
                        mLicensePlateAvailable = true;
                    }
                    if (type.equals(AppConstants.ActionSheetAsset.GatePass)) {
                        if (mGatePassLinearLayout != null) {
                            mGatePassLinearLayout.setVisibility(View.VISIBLE);
                            mGatePassLinearLayout.setOnClickListener(new OnGatePassConditionReportClick(asset));
                        }
                    }
                    if (type.equals(AppConstants.ActionSheetAsset.ConditionReport)) {
                        if (mConditionReportLinearLayout != null) {
                            mConditionReportLinearLayout.setVisibility(View.VISIBLE);
                            mConditionReportLinearLayout.setOnClickListener(new OnGatePassConditionReportClick(asset));
                        }
                    }
                    // The tag carries the asset to the signature click listener, which passes it
                    // to SignatureActivity so the existing signature is opened, not a new one.
                    if (type.equals(AppConstants.ActionSheetAsset.Signature)) {
                        mSignatureLinearLayout.setTag(asset);
                        mSignatureLinearLayout.setImage(R.drawable.ic_eye);
                        mSignatureLinearLayout.setText(mTripDetailActivity.getString(R.string.view_signature));
                    }
                }
            } else {
                // An empty asset list clears the plate flag; a non-empty list without a Plate
                // asset leaves it as a previous bind set it.
                mLicensePlateAvailable = false;
            }
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }

        // Instructions are linkified so web addresses, phone numbers and e-mail addresses become
        // tappable. LinkMovementMethod is needed for the links to react to taps.
        if (StringUtil.isNotNullNorEmpty(mActionSheet.data.instructions)) {
            mInstructionsView.setVisibility(View.VISIBLE);
            mNotesTextView.setText(mActionSheet.data.instructions);
            mNotesTextView.setClickable(true);
            mNotesTextView.setLinksClickable(true);
            Linkify.addLinks(mNotesTextView, Linkify.ALL);
            mNotesTextView.setAutoLinkMask(Linkify.ALL);
            mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else
            mInstructionsView.setVisibility(View.GONE);

        mDNotesKCompatEditText.setText(mActionSheet.data.driver_notes);
        mActionSheet.data.bindWithEditText("driver_notes", mDNotesKCompatEditText);

        // Registers OnSignatureResult for request code 500 before launching, so the activity can
        // route the result back to this holder. The asset is passed only when a signature already
        // exists.
        mSignatureLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
                mTripDetailActivity.setOnActivityResultListener(500, new OnSignatureResult());
                Intent intent = new Intent(mTripDetailActivity, SignatureActivity.class);
                if (v.getTag() instanceof ActionSheetAsset)
                    intent.putExtra("asset", Parcels.wrap(v.getTag()));
                mTripDetailActivity.startActivityForResult(intent, 500);
            }
        });

        // Plate entry fields are shown when a plate number, a plate state or a plate photo already
        // exists. Otherwise only the capture-the-plate prompt is offered, and only for a real VIN,
        // not for no VIN and not for a dry run.
        if (StringUtil.isNotNullNorEmpty(mActionSheet.data.plate_number) || StringUtil.isNotNullNorEmpty(mActionSheet.data.plate_state) || mLicensePlateAvailable) {
            mCaptureThePlateRelativeLayout.setVisibility(View.GONE);
            mLicensePlateLinearLayout.setVisibility(View.VISIBLE);
        } else {
            if (mActionSheet.data.vehicle != null && StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.vin) && !"Dry Run".equalsIgnoreCase(mActionSheet.data.vehicle.vin)) {
                mCaptureThePlateRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                mCaptureThePlateRelativeLayout.setVisibility(View.GONE);
            }
            mLicensePlateLinearLayout.setVisibility(View.GONE);
        }

        // The last entry of the reason array is hidden from the drop-down by reporting one item
        // fewer, and serves as the default selection. For example, with 4 reasons the list shows 3
        // and a missing issue selects index 3.
        final List<String> reasonOptionsList = Arrays.asList(itemView.getResources()
                .getStringArray(R.array.reasonOptions));
        final ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(mTripDetailActivity,
                android.R.layout.simple_spinner_item, reasonOptionsList) {
            @Override
            public int getCount() {
                return reasonOptionsList.size() - 1;
            }
        };
        reasonAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        mReasonOptionsSpinner.setAdapter(reasonAdapter);
        // getPosition searches the full list, so a stored issue matches any entry; -1 for an
        // unknown or empty issue falls back to the hidden last entry.
        int spinnerPosition = reasonAdapter.getPosition(StringUtil.isNotNullNorEmpty(mActionSheet.data.issues) ? mActionSheet.data.issues : "");
        mReasonOptionsSpinner.setPrompt(itemView.getResources().getString(R.string.reason));
        mReasonOptionsSpinner.setSelection(spinnerPosition == -1 ? reasonOptionsList.size() - 1 : spinnerPosition);

        mReasonOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes the shown text of the selected entry into the sheet, so issues always
                // holds the label text, not an index.
                mActionSheet.data.issues = adapterView.getItemAtPosition(i) + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same hidden-last-entry arrangement as the reason spinner, for the approval provider,
        // stored in approverProvider.
        final List<String> approvalProviderOptionsList = Arrays.asList(itemView.getResources()
                .getStringArray(R.array.approvalProviderOptions));
        ArrayAdapter<String> approvalAdapter = new ArrayAdapter<String>(mTripDetailActivity,
                android.R.layout.simple_spinner_item, approvalProviderOptionsList) {
            @Override
            public int getCount() {
                return approvalProviderOptionsList.size() - 1;
            }
        };
        approvalAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        mApprovalProviderSpinner.setAdapter(approvalAdapter);
        int approvalProviderSpinnerPosition = approvalAdapter.getPosition(StringUtil.isNotNullNorEmpty(mActionSheet.data.approverProvider)
                ? mActionSheet.data.approverProvider : "");
        mApprovalProviderSpinner.setPrompt(itemView.getResources().getString(R.string.approval_provider));
        mApprovalProviderSpinner.setSelection(approvalProviderSpinnerPosition == -1 ? approvalProviderOptionsList.size() - 1 : approvalProviderSpinnerPosition);

        mApprovalProviderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mActionSheet.data.approverProvider = adapterView.getItemAtPosition(i) + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // For a dry run, when the activity allows it, the change-destination link is shown. The
        // rideshare status row and request button appear only while the sheet is "In Progress" and
        // has an integration_id, which getRideShareStatus needs.
        if (mTripDetailActivity != null) {
            if (mTripDetailActivity.showTheChangeDestinationText()) {
                if (mActionSheet.data.vehicle != null && "DRY RUN".equalsIgnoreCase(mActionSheet.data.vehicle.vin)) {
                    mChangeDestinationTextView.setVisibility(View.VISIBLE);
                    if ("In Progress".equalsIgnoreCase(mActionSheet.status)) {
                        if (StringUtil.isNotNullNorEmpty(mActionSheet.data.integration_id)) {
                            mRideShareStatusRelativeLayout.setVisibility(View.VISIBLE);
                            mRequestRideShareCustomButton.setVisibility(View.VISIBLE);
                        } else {
                            mRequestRideShareCustomButton.setVisibility(View.GONE);
                            mRideShareStatusRelativeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mRequestRideShareCustomButton.setVisibility(View.GONE);
                        mRideShareStatusRelativeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the activity disallows it, all rideshare views are hidden whatever the VIN.
                mChangeDestinationTextView.setVisibility(View.GONE);
                mRequestRideShareCustomButton.setVisibility(View.GONE);
                mRideShareStatusRelativeLayout.setVisibility(View.GONE);
            }
        }

        // Makes only the localized "here" word clickable. The span runs from the first occurrence
        // of "here" to the first ". (" in the formatted text, so the string resource must contain
        // both in that order for the indices to be valid.
        if (mChangeDestinationTextView != null) {
            String mHere = mTripDetailActivity.getString(R.string.here);
            mChangeDestinationTextView.setText(mTripDetailActivity.getString(R.string.if_you_require_a_rideshare_to_reach_your_next_destination_in_trip_due_to_a_dry_run_please_click_here_note_support_will_be_notified, new Object[]{mHere}));
            int startIndex = ("" + mChangeDestinationTextView.getText()).indexOf(mHere);
            int endIndex = ("" + mChangeDestinationTextView.getText()).indexOf(". (");
            mChangeDestinationTextView.setText(mChangeDestinationTextView.getText(), TextView.BufferType.SPANNABLE);
            mChangeDestinationTextView.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable mSpannable = (Spannable) mChangeDestinationTextView.getText();
            ClickableSpan mClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The flag set to false tells validateFields this is the rideshare request and
                    // not the trip status button. After a valid dry run it saves the sheet with
                    // false and then opens the destination picker.
                    mIsClickedTripStatusButton = false;
                    validateFields();
                }
            };
            mSpannable.setSpan(mClickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mRequestRideShareCustomButton != null) {
            mRequestRideShareCustomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRideShareStatus();
                }
            });
        }

        // Approver name is bound under the "approver_name" key, while validateFields reads it back
        // as approverName.
        mApprovalNameKCompatEditText.setText(mActionSheet.data.approverName);
        mActionSheet.data.bindWithEditText("approver_name", mApprovalNameKCompatEditText);
    }

    /**
     * Fetches the rideshare status for the sheet's integration_id and shows the returned message
     * under its title. Nothing is requested when the id is empty, and errors with a message are
     * shown in an alert.
     */
    private void getRideShareStatus() {
        if (mActionSheet != null && mActionSheet.data != null && StringUtil.isNotNullNorEmpty(mActionSheet.data.integration_id)) {
            mTripDetailActivity.showLoading(true);
            new BackendService().getRideShareStatus(mActionSheet.data.integration_id, new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    // Only a RideShare value with a non-empty message updates the text; any other
                    // response just hides the loading indicator.
                    if (result.value instanceof RideShare) {
                        RideShare mRideShare = (RideShare) result.value;
                        if (mRideShare != null && StringUtil.isNotNullNorEmpty(mRideShare.message)) {
                            mRideShareStatusTextView.setText(mRideShare.message);
                            mRideShareStatusTitleTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    mTripDetailActivity.showLoading(false);
                }

                @Override
                public void onError(Result result) {
                    mTripDetailActivity.showLoading(false);
                    if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                        Utils.showAlert(mTripDetailActivity, "", result.responseMessage,
                                mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
                    }
                }

                @Override
                public void onConnectionError() {
                    mTripDetailActivity.showLoading(false);
                }
            });
        }
    }

    /**
     * Opens the height picker starting at the stored height. On selection it shows the picked feet
     * and inches (or metres and centimetres), stores the total in data.height and applies the same
     * thresholds as setData.
     */
    private void showHeightPopUp() {
        VehicleHeightPicker mVehicleHeightPicker = new VehicleHeightPicker(mTripDetailActivity);
        mVehicleHeightPicker.show();
        mVehicleHeightPicker.setHeight(mActionSheet.data.height);
        mVehicleHeightPicker.setHeightListener(new VehicleHeightPicker.OnVehicleHeightSelectedListener() {
            @Override
            public void OnVehicleHeightSelected(int units, int subUnits, int sum) {
                String pickupVehicleHeightString = "" + units + mTripDetailActivity.getString(R.string.feet_short_cut)
                        + ((subUnits > 0) ? " " + subUnits + mTripDetailActivity.getString(R.string.inches_shortcut) : "");
                mHeightTextView.setText(pickupVehicleHeightString);
                // sum is the total that validateFields checks against 0 and that setData converts
                // back for display.
                mActionSheet.data.height = sum;

                if (sum > 60) {
                    ValroTixLocationService.startVehicleCheckUp(sum, mTripDetailActivity);
                }

                // A total of 121 or more also shows a warning alert after the check-up service
                // starts.
                if (sum >= 121) {
                    Utils.showAlert(mTripDetailActivity,
                            mTripDetailActivity.getString(R.string.warning_title),
                            mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message4),
                            mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
                }
            }
        });
    }

    /**
     * Validates the sheet in one of two modes. A dry run needs five fixed items; any other sheet
     * checks only the names in required_fields. Invalid fields turn red, valid ones green, and the
     * list scrolls back to this card when anything is missing.
     */
    @Override
    public void validateFields() {
        List<String> requiredList = mActionSheet.required_fields;
        // Membership is tested by substring on the list's toString, so an entry such as
        // "vehicle_photos" is found by looking for that exact text anywhere in "[a, b, ...]".
        String requiredString = requiredList.toString();
        int notEmptyFieldCount = 0;
        String errorString = "";
        // Dry run: driver notes, approver name, reason, approval provider and at least one Damage
        // photo are all required, and all five must pass for requiredCount to reach 5.
        if (mActionSheet.data.vehicle != null && StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.vin) && "DRY RUN".equalsIgnoreCase(mActionSheet.data.vehicle.vin)) {
            int requiredCount = 0;
            if (StringUtil.isNullOrEmpty(mActionSheet.data.driver_notes)) {
                mDNotesKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().
                        getDrawable(R.drawable.selector_bg_edittext_red));
            } else {
                mDNotesKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().
                        getDrawable(R.drawable.selector_bg_edittext_green));
                requiredCount++;
            }

            if (StringUtil.isNullOrEmpty(mActionSheet.data.approverName)) {
                mApprovalNameKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().
                        getDrawable(R.drawable.selector_bg_edittext_red));
            } else {
                requiredCount++;
                mApprovalNameKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().
                        getDrawable(R.drawable.selector_bg_edittext_green));
            }

            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.issues)) {
                requiredCount++;
                mReasonSpinnerRelativeLayout.setBackground(ContextCompat.getDrawable(mTripDetailActivity, R.drawable.selector_bg_edittext_green));
            } else {
                mReasonSpinnerRelativeLayout.setBackground(ContextCompat.getDrawable(mTripDetailActivity, R.drawable.selector_bg_edittext_red));
            }

            if (StringUtil.isNotNullNorEmpty(mActionSheet.data.approverProvider)) {
                requiredCount++;
                mApprovalProviderSpinnerRelativeLayout.setBackground(ContextCompat.getDrawable(mTripDetailActivity, R.drawable.selector_bg_edittext_green));
            } else {
                mApprovalProviderSpinnerRelativeLayout.setBackground(ContextCompat.getDrawable(mTripDetailActivity, R.drawable.selector_bg_edittext_red));
            }

            try {
                List<ActionSheetAsset> assets = mActionSheet.data.assets;
                int damagePhotos = 0;
                if (!assets.isEmpty()) {
                    for (ActionSheetAsset asset : assets) {
                        String type = asset.type;
                        if (AppConstants.ActionSheetAsset.Damage.equals(type))
                            damagePhotos++;
                    }
                }
                // For a dry run a single damage photo is enough; with none, the missing-photo
                // alert is shown at once, while the other dry-run fields only turn red.
                if (damagePhotos < 1) {
                    Utils.showAlert(mTripDetailActivity, "",
                            mTripDetailActivity.getString(R.string.dry_run_photo_required_msg),
                            mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
                } else {
                    requiredCount++;
                }
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }

            // Only a complete dry run is saved. With the status button it is saved alone; from the
            // change-destination link it is saved with false and then the rideshare picker opens.
            if (requiredCount == 5) {
                updateActionSheetData(mIsClickedTripStatusButton);
                if (!mIsClickedTripStatusButton)
                    showRequestRideSharePicker();
            } else {
                mTripDetailActivity.scrollToPosition(mPosition);
            }
        } else {

            // Normal mode: each recognised name in required_fields adds one to notEmptyFieldCount
            // when satisfied. The sheet is saved only when that count equals the number of
            // required entries, capped at 9.
            if (requiredString.contains("plate_number")) {
                if (!StringUtil.isNullOrEmpty(mActionSheet.data.plate_number)) {
                    notEmptyFieldCount++;
                    mLicensePlateKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
                } else {
                    // When the plate is missing and the capture prompt is what the user sees, the
                    // prompt is highlighted red as well as the hidden text field.
                    if (mCaptureThePlateRelativeLayout.getVisibility() == View.VISIBLE)
                        mCaptureThePlateRelativeLayout.setBackgroundResource(R.drawable.selector_bg_edittext_red);
                    mLicensePlateKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
                }
            }
            if (requiredString.contains("plate_state")) {
                if (StringUtil.isNullOrEmpty(mActionSheet.data.plate_state)) {
                    mStatesCustomSpinner.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
                } else {
                    notEmptyFieldCount++;
                    mStatesCustomSpinner.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
                }
            }
            if (requiredString.contains("mileage")) {
                if (mActionSheet.data.mileage <= 0) {
                    mMileageKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
                } else {
                    notEmptyFieldCount++;
                    mMileageKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
                }
            }
            // A missing VIN has no field to color, so it is reported through errorString; only the
            // first such message is kept.
            if (requiredString.contains("vin")) {
                if (mActionSheet.data.vehicle != null && StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.vin))
                    notEmptyFieldCount++;
                else
                if (StringUtil.isNullOrEmpty(errorString))
                    errorString = mTripDetailActivity.getString(R.string.please_enter_a_vin);
            }
            if (requiredString.contains("fuel")) {
                // The fuel text "Empty" counts as missing, the same as no fuel at all; the gauge
                // and label turn red, and touching the gauge turns them teal again.
                if ("Empty".equals(mActionSheet.data.fuel) || StringUtil.isNullOrEmpty(mActionSheet.data.fuel)) {
                    mFuelGuageSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.red),
                            android.graphics.PorterDuff.Mode.MULTIPLY);
                    mFuelGuageSeekBar.getThumb().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.red),
                            android.graphics.PorterDuff.Mode.SRC_ATOP);
                    mFuelValueTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.red));
                } else {
                    notEmptyFieldCount++;
                    mFuelValueTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal));
                    mFuelGuageSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal),
                            android.graphics.PorterDuff.Mode.MULTIPLY);
                    mFuelGuageSeekBar.getThumb().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal),
                            android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
            }
            if (requiredString.contains("vehicle_photos")) {
                try {
                    List<ActionSheetAsset> assets = mActionSheet.data.assets;
                    int damagePhotos = 0;
                    if (!assets.isEmpty()) {
                        for (ActionSheetAsset asset : assets) {
                            String type = asset.type;
                            if (AppConstants.ActionSheetAsset.Damage.equals(type))
                                damagePhotos++;
                        }
                    }
                    // Normal mode needs at least 5 Damage assets, unlike the single photo needed
                    // for a dry run.
                    if (damagePhotos < 5) {
                        if (StringUtil.isNullOrEmpty(errorString))
                            errorString = mTripDetailActivity.getString(R.string.please_take_pic_of_all_4_sides_of_vehicle);
                    } else {
                        notEmptyFieldCount++;
                    }
                } catch (Exception ex) {
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }
            }
            // camera_only has no check and counts as satisfied whenever it is listed.
            if (requiredString.contains("camera_only")) {
                notEmptyFieldCount++;
            }
            // Satisfied by any asset of type Signature, as created through SignatureActivity.
            if (requiredString.contains("signature")) {
                try {
                    List<ActionSheetAsset> assets = mActionSheet.data.assets;
                    boolean signature = false;
                    for (ActionSheetAsset asset : assets) {
                        String type = asset.type;
                        if (type.equals(AppConstants.ActionSheetAsset.Signature)) {
                            signature = true;
                            break;
                        }
                    }
                    if (signature) {
                        notEmptyFieldCount++;
                    } else {
                        if (StringUtil.isNullOrEmpty(errorString))
                            errorString = mTripDetailActivity.getString(R.string.please_get_valid_signature_before_proceeding);
                    }
                } catch (Exception ex) {
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }

            }
            if (requiredString.contains("height")) {
                if (mActionSheet.data.height <= 0) {
                    mHeightTextView.setBackgroundDrawable(mTripDetailActivity
                            .getResources().getDrawable(R.drawable.selector_bg_edittext_red));
                } else {
                    notEmptyFieldCount++;
                    mHeightTextView.setBackgroundDrawable(mTripDetailActivity
                            .getResources().getDrawable(R.drawable.selector_bg_edittext_green));
                }
            }

            // Example: required_fields [plate_number, mileage, vin] gives 3; all three filled
            // gives notEmptyFieldCount 3 and the sheet is saved. A listed name with no check above
            // never adds to the count, so the two numbers cannot match.
            int requiredCount = requiredList.size();
            if (requiredCount > 9)
                requiredCount = 9;
            // On failure the list scrolls to this card and errorString, if set, explains the first
            // non-highlighted problem.
            if (notEmptyFieldCount == requiredCount)
                updateActionSheetData(true);
            else {
                mTripDetailActivity.scrollToPosition(mPosition);
                if (StringUtil.isNotNullNorEmpty(errorString))
                    Utils.showAlert(mTripDetailActivity, "", errorString, mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
            }
        }
    }

    /**
     * Receives the result of the VIN scanner or the manual VIN keyboard for request code 300,
     * records how the VIN was entered, and passes any non-empty VIN to checkVIN.
     */
    private class OnVINScan implements AbstractActivity.OnActivityResultListener {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                // Both VIN screens return the VIN under this extra key; "fromKeyboard" defaults to
                // false, which later counts as a scanned VIN.
                String CURRENT_VIN = data.getStringExtra("com.pixovinscanner.EXTRA_VIN");
                mFromKeyboard = data.getBooleanExtra("fromKeyboard", false);
                if (StringUtil.isNotNullNorEmpty(CURRENT_VIN))
                    checkVIN(CURRENT_VIN);
            }
        }
    }


    /**
     * Keeps the stored fuel value and its label in step with the gauge, and clears the red
     * highlight that validateFields may have applied.
     */
    private class OnFuelGaugeChanged implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setFuel turns the seek bar position into the fuel text, which is then shown as the
            // label.
            mActionSheet.data.setFuel(progress);
            mFuelValueTextView.setText(mActionSheet.data.fuel);
        }

        /**
         * Turns the gauge teal as soon as the user starts dragging, before any value changes.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mFuelValueTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal));
            mFuelGuageSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            mFuelGuageSeekBar.getThumb().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    private class OnToDoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private ToDo todo;

        public OnToDoCheckChangeListener(ToDo todo) {
            this.todo = todo;
        }

        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            try {
                todo.completed = isChecked;
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }


        }


    }


    /**
     * Resets an edit text's background to the green selector whenever its focus changes, clearing
     * a red highlight from validateFields.
     */
    private class OnEditTextFocusChange implements View.OnFocusChangeListener {

        public OnEditTextFocusChange() {
        }

        @Override
        public void onFocusChange(View view, boolean isFocused) {
            view.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
        }
    }


    /**
     * Both entry points use their own listener instance; OnImageButtonClick checks the view id
     * before opening the camera.
     */
    private void initCaptureImageListeners() {
        mItemView.findViewById(R.id.capture_license).setOnClickListener(new OnImageButtonClick());
        mCaptureThePlateRelativeLayout.setOnClickListener(new OnImageButtonClick());
    }

    /**
     * Takes a plate photo, uploads it as the sheet's Plate asset and, when no plate data exists
     * yet, runs plate recognition on the same image.
     */
    private class OnImageButtonClick implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
            // Built before the camera opens; onImage runs when the activity delivers the captured
            // image.
            AbstractActivity.OnImageActivityResultListener listener = new AbstractActivity.OnImageActivityResultListener() {
                @Override
                public void onImage(final ImageData imageData) {
                    if (((TripDetailActivity) mTripDetailActivity).mShouldResume)
                        ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
                    mTripDetailActivity.showLoading(true);
                    JSONObject object = new JSONObject();
                    try {
                        // Upload body: asset type Plate, full image and thumbnail as base64, both
                        // declared as image/jpeg. A JSON failure is ignored and sends whatever was
                        // added so far.
                        object.put("type", AppConstants.ActionSheetAsset.Plate);
                        object.put("image", imageData.largeBase64);
                        object.put("thumb", imageData.thumbBase64);
                        object.put("image_type", "image/jpeg");
                        object.put("thumb_type", "image/jpeg");
                    } catch (Exception ex) {
                    }

                    String data = object.toString();
                    // Uploads to the current trip and this action sheet's id; the handler checks
                    // mTripDetailActivity because the response may arrive after the screen has
                    // gone.
                    new BackendService().updateActionSheetAsset(
                            mTripDetailAdapter.mTrip.getTripId(),
                            mActionSheet.id,
                            data,
                            new DataLayerHandler(mTripDetailActivity) {
                                @Override
                                public void onResponse(Result result) {
                                    if (mTripDetailActivity != null) {
                                        mTripDetailActivity.showLoading(false);
                                        if (result.value instanceof ActionSheetAsset) {
                                            ActionSheetAsset asset = (ActionSheetAsset) result.value;
                                            // Only a returned asset with both an attachment path
                                            // and an id replaces the local plate asset; it is
                                            // forced to type Plate so later lookups by type find
                                            // it.
                                            if (StringUtil.isNotNullNorEmpty(asset.attachmentPath) && StringUtil.isNotNullNorEmpty(asset.id)) {
                                                asset.type = AppConstants.ActionSheetAsset.Plate;
                                                // Removes only the first existing Plate asset, so a
                                                // sheet keeps a single plate photo when it held at
                                                // most one before.
                                                for (int i = 0; i < mActionSheet.data.assets.size(); i++) {
                                                    if (AppConstants.ActionSheetAsset.Plate.equals(mActionSheet.data.assets.get(i).type)) {
                                                        mActionSheet.data.assets.remove(i);
                                                        break;
                                                    }
                                                }
                                                // Recognition runs only when neither plate number
                                                // nor state has been entered, so a new photo never
                                                // overwrites typed plate data.
                                                if (StringUtil.isNullOrEmpty(mActionSheet.data.plate_number) && StringUtil.isNullOrEmpty(mActionSheet.data.plate_state)) {
                                                    captureAndProcessPlate(imageData.largeBase64);
                                                }
                                                // The created time is stamped locally in UTC with
                                                // millisecond precision, in the ISO-8601 style with
                                                // a literal Z.
                                                SimpleDateFormat createdFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                                createdFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                asset.created = createdFormat.format(new Date());
                                                mActionSheet.data.assets.add(asset);
                                                mTripDetailAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Result result) {
                                    if (mTripDetailActivity != null) {
                                        mTripDetailActivity.showLoading(false);
                                    }
                                }

                                @Override
                                public void onConnectionError() {
                                    if (mTripDetailActivity != null) {
                                        mTripDetailActivity.showLoading(false);
                                    }
                                }
                            }
                    );

                }
            };

            // The check matches both views the listener is set on, so either one opens the camera.
            if (view.getId() == R.id.capture_license
                    || view.getId() == R.id.captureThePlateRelativeLayout) {
                mTripDetailActivity.openCamera(listener);
            }

        }
    }

    /**
     * Sends a base64 plate image to the recognition backend and fills the plate fields from the
     * first result when it is confident enough; otherwise, and on every error, it asks the user to
     * enter the plate by hand.
     */
    private void captureAndProcessPlate(String base64Image) {
        mTripDetailActivity.showLoading(true);
        new BackendService().updateLicencePlate(base64Image, new DataLayerHandler(mTripDetailActivity) {
            @Override
            public void onResponse(Result result) {
                if (result.value instanceof OpenALPR) {
                    mResults = ((OpenALPR) result.value).results;
                    if (CollectionsUtil.isNotNullNorEmpty(mResults)) {
                        // Above 60 fills plate number and state and shows the entry fields.
                        // Example: a confidence of 75 fills them but leaves them editable; 95
                        // fills and locks them.
                        if (mResults.get(0).confidence > 60) {
                            mLicensePlateLinearLayout.setVisibility(View.VISIBLE);
                            mCaptureThePlateRelativeLayout.setVisibility(View.GONE);
                            mActionSheet.data.plate_number = mResults.get(0).plate;
                            // The region is upper-cased so it matches the upper-case state
                            // abbreviations used by the spinner.
                            mActionSheet.data.plate_state = mResults.get(0).region.toUpperCase();
                            mLicensePlateKCompatEditText.setText(mResults.get(0).plate);
                            mActionSheet.data.bindWithEditText("plate_number", mLicensePlateKCompatEditText);
                            mStatesCustomSpinner.setText(mActionSheet.data.plate_state);
                            mTripDetailAdapter.notifyDataSetChanged();
                            // 90 and above locks the plate text and disables the state spinner;
                            // between 60 and 90 the user can still correct both.
                            if (mResults.get(0).confidence >= 90) {
                                mLicensePlateKCompatEditText.isInEditMode(false);
                                mStatesCustomSpinner.setEnabled(false);
                            } else {
                                mLicensePlateKCompatEditText.isInEditMode(true);
                                mStatesCustomSpinner.setEnabled(true);
                            }
                        } else {
                            showAlertToProcessPlateInfo();
                        }
                    } else {
                        showAlertToProcessPlateInfo();
                    }
                }
                mTripDetailActivity.showLoading(false);
            }

            @Override
            public void onError(Result result) {
                super.onError(result);

                // The logged text is the response message, or a fixed OCR fallback, followed by
                // the response value or, when there is none, the error code.
                String error = (StringUtil.isNotNullNorEmpty(result.responseMessage) ? result.responseMessage + "" : "some error with OCR") + (null != result.value ? result.value + "" : "errorCode: " + result.code);
                CLog.e("openalpr(OCR)", error);

                showAlertToProcessPlateInfo();
                if (mTripDetailActivity != null) {
                    mTripDetailActivity.showLoading(false);
                }
            }

            @Override
            public void onConnectionError() {
                super.onConnectionError();
                if (mTripDetailActivity != null) {
                    mTripDetailActivity.showLoading(false);
                }
                showAlertToProcessPlateInfo();
            }
        });
    }

    /**
     * Shown when recognition fails or is not confident. Pressing OK swaps the capture prompt for
     * the manual plate fields so the user can type the plate.
     */
    private void showAlertToProcessPlateInfo() {
        Utils.showAlert(mTripDetailActivity, mTripDetailActivity.getString(R.string.unable_to_procces_image),
                mTripDetailActivity.getString(R.string.plate_process_info),
                mTripDetailActivity.getString(R.string.ok), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        mCaptureThePlateRelativeLayout.setVisibility(View.GONE);
                        mLicensePlateLinearLayout.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Rebuilds the checklist rows: removes old rows, then inflates one row per to-do with its
     * title, description and completion checkbox.
     */
    private void createToDoViews(LinearLayout root, List<ToDo> todos) {
        root.removeAllViews();


        for (ToDo td : todos) {
            View view = mTripDetailActivity.getLayoutInflater().inflate(R.layout.list_item_errand_todo_checklist, null);

            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox1);
            // In preview mode the checkboxes are shown but cannot be changed.
            cb.setEnabled(!mTripDetailActivity.mIsPreviewMode);
            cb.setChecked(td.completed);
            cb.setOnCheckedChangeListener(new OnToDoCheckChangeListener(td));

            TextView tv = (TextView) view.findViewById(R.id.textview9);
            tv.setText(td.title);
            tv = (TextView) view.findViewById(R.id.textview10);
            tv.setText(td.description);

            root.addView(view);
        }
    }

    /**
     * Asks the user to confirm replacing the vehicle's VIN with currentVin, choosing title and
     * message by case. On "yes" the VIN is stored, shown and sent with updateVIN; on "no" the
     * field goes back to the stored VIN.
     */
    private void confirmToChangeVIN(final String currentVin) {
        // While a confirmation is open, a further VIN only produces the invalid-VIN alert.
        if (!mShowingVinDilog) {
            mShowingVinDilog = true;

            // No stored VIN: a valid VIN, or an invalid one typed by hand, gets the change-vehicle
            // text; an invalid scanned VIN gets the not-recognized text.
            if (StringUtil.isNullOrEmpty(mActionSheet.data.vehicle.vin)) {
                mCTitle = mTripDetailActivity.getString(R.string.change_vehicle_alert_titile).toUpperCase();
                if (Utils.validateVIN(currentVin)) {
                    mCMsg = mTripDetailActivity.getString(R.string.is_alert_message) + currentVin + mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message);
                } else {
                    if (!mFromKeyboard) {
                        mCTitle = mTripDetailActivity.getString(R.string.vin_not_recognized_alert_title).toUpperCase();
                        mCMsg = mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message2) + currentVin + mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message2_addition);
                    } else {
                        mCTitle = mTripDetailActivity.getString(R.string.change_vehicle_alert_titile).toUpperCase();
                        mCMsg = mTripDetailActivity.getString(R.string.is_alert_message) + currentVin + mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message);
                    }
                }
            } else if (Utils.validateVIN(currentVin)) {
                mCTitle = mTripDetailActivity.getString(R.string.change_vehicle_alert_titile).toUpperCase();
                mCMsg = mTripDetailActivity.getString(R.string.is_alert_message) + currentVin + mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message);
            } else {
                // Existing VIN and an invalid new one: a scanned VIN gets the not-recognized text,
                // a typed one the change title with the third alert message.
                if (!mFromKeyboard) {
                    mCTitle = mTripDetailActivity.getString(R.string.vin_not_recognized_alert_title).toUpperCase();
                    mCMsg = mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message2) + currentVin + mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message2_addition);
                } else {
                    mCTitle = mTripDetailActivity.getString(R.string.change_vehicle_alert_titile).toUpperCase();
                    mCMsg = mTripDetailActivity.getString(R.string.pickup_vehicle_alert_message3);
                }
            }

            // The dialog has yes-change and no buttons and no neutral text; the true flag is
            // passed to Utils.showAlert, and the dialog's cancel event clears mShowingVinDilog.
            Utils.showAlert(
                    mTripDetailActivity,
                    mCTitle ,
                    mCMsg,
                    mTripDetailActivity.getString(R.string.yes_change).toUpperCase(),
                    mTripDetailActivity.getString(R.string.no).toUpperCase(),
                    "", true, new GenericAlertDialogListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The VIN is written locally before the backend call so the card shows
                            // it at once; the vehicle itself is replaced when updateVIN's response
                            // arrives.
                            mActionSheet.data.vehicle.vin = currentVin;
                            mEditTextVINTextView.setText(currentVin);
                            mEnterVinButtonRelativeLayout.setVisibility(View.GONE);
                            mEditTextVINTextView.setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.tv_vin).setVisibility(View.VISIBLE);
                            mScanVINImageView.setVisibility(View.VISIBLE);
                            updateVIN(currentVin);
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Restores the field so the focus listener no longer sees a difference
                            // from the stored VIN.
                            mEditTextVINTextView.setText(mActionSheet.data.vehicle.vin);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Only the cancel event clears the flag that allows another
                            // confirmation dialog.
                            mShowingVinDilog = false;
                        }
                    });
        } else {
            // Reached when a confirmation dialog is already flagged as open.
            Utils.showAlert(mTripDetailActivity, "", mTripDetailActivity.getString(R.string.invalid_vin), mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
        }


    }

    /**
     * Opens a gate pass or condition report attachment in the in-app web view by building its body
     * URL from the server URL and the asset id.
     */
    private class OnGatePassConditionReportClick implements View.OnClickListener {
        private ActionSheetAsset asset;

        public OnGatePassConditionReportClick(ActionSheetAsset asset) {
            this.asset = asset;
        }

        @Override
        public void onClick(View v) {
            // The URL is the configured server URL plus a fixed attachment path containing the
            // asset id and ending in "/Body".
            String url = AppCredentials
                    .getInstance().serverUrl
                    + "/services/data/v30.0/sobjects/Attachment/" + asset.id + "/Body";
            Intent intent = new Intent(mTripDetailActivity, GenericWebViewActivity.class);
            intent.putExtra("url", url);
            mTripDetailActivity.startActivity(intent);
        }
    }


    /**
     * Sends the new VIN with the trip id, the current vehicle id (empty when unknown) and the
     * entry source. It then copies the returned vehicle into this sheet and into the next drop-off
     * sheet.
     */
    private void updateVIN(final String vin) {
        try {

            String data = "";

            try {
                JSONObject object = new JSONObject();
                object.put("vin", vin);
                object.put("trip_id", mTripDetailAdapter.mTrip.getTripId());
                // An empty vehicle_id is sent when the vehicle has no id, as after checkVIN
                // creates a new Vehicle.
                if (mActionSheet.data.vehicle != null && StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.id))
                    object.put("vehicle_id", mActionSheet.data.vehicle.id);
                else
                    object.put("vehicle_id", "");
                // mFromKeyboard, from the last VIN result, becomes "Manual" or "Scanned".
                String fromKeyboard = mFromKeyboard ? "Manual" : "Scanned";
                object.put("source", fromKeyboard);
                data = object.toString();
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }

            mTripDetailActivity.showLoading(true);
            new BackendService().updateVehicleInfo(
                    data,
                    new DataLayerHandler(mTripDetailActivity) {
                        @Override
                        public void onResponse(Result result) {
                            // The response is an ActionSheet whose vehicle replaces the local one;
                            // any other value leaves the data unchanged.
                            if (result.value instanceof ActionSheet) {
                                ActionSheet as = (ActionSheet) result.value;
                                mActionSheet.data.vehicle = as.vehicle;
                                if (mTripDetailAdapter.mActionSheets != null) {
                                    // Searches forward from this card for the first sheet of type
                                    // "Drop-Off | Vehicle" and gives it the same vehicle, so
                                    // pickup and drop-off describe one car. Sheets before this
                                    // position are never changed.
                                    int index = mPosition;
                                    while (true) {
                                        index++;
                                        if (index >= mTripDetailAdapter.mActionSheets.size())
                                            break;
                                        String type = mTripDetailAdapter.mActionSheets.get(index).type;
                                        if ("Drop-Off | Vehicle".equals(type)) {
                                            mTripDetailAdapter.mActionSheets.get(index).data.vehicle = as.vehicle;
                                            break;
                                        }
                                    }
                                }
                                // Refreshes the whole list, so this card and the drop-off card
                                // rebind from the updated data.
                                mTripDetailAdapter.notifyDataSetChanged();
                                mTripDetailActivity.showLoading(false);
                            }
                        }

                        @Override
                        public void onError(Result result) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }
            );
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Offers the VIN confirmation when the VIN field loses focus with text that differs from the
     * stored VIN; a missing vehicle counts as an empty VIN.
     */
    private class OnVINFocusChange implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String currentVin = "";
            currentVin = mEditTextVINTextView.getText().toString();
            if (!currentVin.equals(mActionSheet.data.vehicle != null ? mActionSheet.data.vehicle.vin : "")) {
                if (!hasFocus) {
                    confirmToChangeVIN(currentVin);
                }
            }
        }
    }

    /**
     * Handles a VIN from the scanner or keyboard. A first VIN typed by hand is accepted without a
     * dialog; otherwise a different VIN needs confirmation and the same VIN only shows a toast.
     */
    private void checkVIN(String currentVin) {
        try {
            // Creates an empty vehicle so the VIN can be stored when the sheet had none.
            if (mActionSheet.data.vehicle == null)
                mActionSheet.data.vehicle = new Vehicle();

            // Only a manual entry into an empty VIN skips confirmation; a scanned first VIN still
            // goes through confirmToChangeVIN.
            if (StringUtil.isNullOrEmpty(mActionSheet.data.vehicle.vin) && mFromKeyboard) {
                mActionSheet.data.vehicle.vin = currentVin;
                mEditTextVINTextView.setText(currentVin);
                mEnterVinButtonRelativeLayout.setVisibility(View.GONE);
                mEditTextVINTextView.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_vin).setVisibility(View.VISIBLE);
                mScanVINImageView.setVisibility(View.VISIBLE);
                updateVIN(currentVin);
            } else {
                // A null VIN is replaced by an empty string so equals can compare it.
                if (mActionSheet.data.vehicle.vin == null)
                    mActionSheet.data.vehicle.vin = "";
                if (!mActionSheet.data.vehicle.vin.equals(currentVin))
                    confirmToChangeVIN(currentVin);
                else
                    Toast.makeText(mTripDetailActivity, mTripDetailActivity.getString(R.string.same_vin), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the pin location picked in CurrentLocationPinActivity for request code 600 and sends
     * the rideshare request for this card's position; a missing coordinate is read as 0.
     */
    private class UpdateRequestRideShare implements AbstractActivity.OnActivityResultListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                double mLatitude = bundle.getDouble("latitude", 0);
                double mLongitude = bundle.getDouble("longitude", 0);
                UpdateRequestRideShareBECall(mLatitude, mLongitude, mPosition);
            }
        }
    }

    /**
     * Opens the camera VIN scanner when the device has an autofocus camera, otherwise the manual
     * VIN keyboard. Both return through OnVINScan on request code 300, registered before the
     * screen is launched.
     */
    public void scanVIN(){
        if(mTripDetailActivity != null) {
            if (mTripDetailActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                Intent intent = new Intent(mTripDetailActivity, ScannerActivity.class);
                mTripDetailActivity.setOnActivityResultListener(300, new OnVINScan());
                mTripDetailActivity.startActivityForResult(intent, 300);
            } else {
                Intent intent = new Intent(mTripDetailActivity, CustomVinKeyBoard.class);
                intent.putExtra("fromPickUp", true);
                mTripDetailActivity.setOnActivityResultListener(300, new OnVINScan());
                mTripDetailActivity.startActivityForResult(intent, 300);
            }
        }
    }
    /**
     * Lets the user choose a rideshare destination, then opens the pin screen for the pickup
     * location. The list holds each pending destination and the current destination while it is In
     * Progress, without duplicates.
     */
    private void showRequestRideSharePicker() {
        GenericStringPicker mGenericStringPicker = new GenericStringPicker(mTripDetailActivity);
        mGenericStringPicker.show();
        mGenericStringPicker.setOnStringSelectedListener(new GenericStringPicker.OnStringSelectedListener() {
            @Override
            public void OnStringSelected(final String value, int position) {
                // Picks the destination whose location name matches the chosen text, ignoring
                // case; when several match, the last one becomes mRideshareDestination.
                if (CollectionsUtil.isNotNullNorEmpty(mTripDetailAdapter.mTrip.destinations)) {
                    for (Destination destination : mTripDetailAdapter.mTrip.destinations) {
                        if (destination.location.name.equalsIgnoreCase(value)) {
                            mRideshareDestination = destination.location;
                        }
                    }
                }
                ((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
                // Registers UpdateRequestRideShare for request code 600 before launching, so the
                // pin result reaches this holder.
                mTripDetailActivity.setOnActivityResultListener(600, new UpdateRequestRideShare());
                Intent intent = new Intent(mTripDetailActivity, CurrentLocationPinActivity.class);
                mTripDetailActivity.startActivityForResult(intent, 600);
            }
        });

        // A HashSet removes repeated names, so its order and the picker's order are not tied to
        // the trip's destination order.
        Set<String> mLocations = new HashSet<>();
        if (CollectionsUtil.isNotNullNorEmpty(mTripDetailAdapter.mTrip.destinations)) {
            for (Destination destination : mTripDetailAdapter.mTrip.destinations) {
                // Includes any Pending destination, and the current destination only while its
                // status is "In Progress".
                if ((mDestination.location.name.equalsIgnoreCase(destination.location.name) && destination.status.equalsIgnoreCase("In Progress")) || (destination.status.equalsIgnoreCase("Pending"))) {
                    mLocations.add(destination.location.name);
                }
            }
        }
        if (CollectionsUtil.isNotNullNorEmpty(mLocations)) {
            // The size-1 guard never applies here because the set was checked as non-empty;
            // toArray fills the array in the set's order.
            final String[] mRegions = new String[mLocations.size() > 0 ? mLocations.size() : 1];
            mGenericStringPicker.setData(mLocations.toArray(mRegions));
        }
    }

    /**
     * Layout for a vehicle without a VIN: only the enter-VIN button stays visible, while the VIN,
     * dry-run, rideshare, notes and photo controls are hidden until a VIN is set.
     */
    private void hidePickupView(){
        mChangeDestinationTextView.setVisibility(View.GONE);
        mRideShareStatusRelativeLayout.setVisibility(View.GONE);
        mRequestRideShareCustomButton.setVisibility(View.GONE);
        mDryRunOptionsRelativeLayout.setVisibility(View.GONE);
        mEnterVinButtonRelativeLayout.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.tv_vin).setVisibility(View.GONE);
        mEditTextVINTextView.setVisibility(View.GONE);
        mScanVINImageView.setVisibility(View.GONE);
        mVinAvailableButtonsRelativeLayout.setVisibility(View.GONE);
        mVinAvailableOptionsRelativeLayout.setVisibility(View.GONE);
        mAddPicturesCustomButton.setVisibility(View.GONE);
        mDamageFlowLayout.setVisibility(View.GONE);
        mDNotesKCompatEditText.setVisibility(View.GONE);
        itemView.findViewById(R.id.notes_label).setVisibility(View.GONE);
    }
}
