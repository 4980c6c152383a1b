/*
 * Binds one drop-off action sheet in the trip detail list to its views and checks that sheet
 * before it is marked complete. The constructor looks up the views once. setData fills them from
 * mActionSheet.data, attaches listeners that write user input back into that same data object, and
 * works out mPickUpMileage from earlier sheets for the same vehicle. validateFields then reads
 * that data together with mPickUpMileage and mMilageEdited, colours each required field green or
 * red, and calls updateActionSheetData(true) only when the number of passed checks equals the
 * required count. So setData must have run for the current sheet before validateFields gives a
 * meaningful mileage bound.
 */
package com.valrotix.adapters.trip_details;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.SignatureActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.models.ActionSheetData;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomButton;
import com.valrotix.widgets.KCompatEditText;
import com.valrotix.widgets.custom_spinner.CustomSpinner;
import com.valrotix.widgets.custom_spinner.OnSpinnerItemSelectListener;

import java.util.List;

import org.parceler.Parcels;

public class DropOffVehicleViewHolder extends BaseTripDetailViewHolder
{
	private KCompatEditText                 mKeysKCompatEditText;
	private KCompatEditText                 mAddNotesKCompatEditText;
	private KCompatEditText                 mCarKCompatEditText;
	private KCompatEditText                 mMilageKCompatEditText;
	private TextView                        mStateTextView;
	private TextView                        mMakeModelTextView;
	private TextView                        mColorDoorTextView;
	private TextView                        mVinTextView;
	private TextView                        mNotesTextView;
	private TextView                        mFuelValueTextView;
	private TextView                        mFuelTypeTextView;
	private TextView                        mPlateTextView;
	/**
	 * Despite its name this is a CustomButton. Its tag holds either "" or the signature
	 * ActionSheetAsset, and the click handler forwards that asset to SignatureActivity.
	 */
	private CustomButton                    mSignatureLinearLayout;
	private ImageView                       mImageView;
	private CustomSpinner                   mDeliveryIssuesCustomSpinner;
	private SeekBar                         mFuelBarSeekBar;

	// instructions section, shown only when instructions exist
	private View                            mInstructionsView;

	/**
	 * Lower bound for the drop-off mileage, recomputed on every setData. It is 0 when no earlier
	 * sheet shares this vehicle's id, and it feeds both the mileage hint and the check in
	 * validateFields.
	 */
	private int mPickUpMileage = 0;
	/**
	 * Cleared by OnEditTextFocusChange when a field other than the mileage box gains focus.
	 */
	private Boolean mMilageKeyBoardOpen = false;
	private LinearLayout mContainerLinksLinearLayout;
	private RelativeLayout mLinksLayout;
	/**
	 * Set to true by the mileage watcher on any text change, including empty or unparsable text.
	 * It decides which mileage rule validateFields applies, and it is reset to false when the
	 * stricter rule fails.
	 */
	private Boolean mMilageEdited = false;
	/**
	 * Kept between binds so the next setData can detach it before loading the saved mileage.
	 * Loading that value then neither fires an old watcher nor marks the mileage as edited.
	 */
	private TextWatcher mMilageTextWatcher;

	public DropOffVehicleViewHolder(View itemView)
	{
		super(itemView);
		// findViewById returns null for an id missing from the layout. setData null-checks only
		// the image, seek bar, instructions, notes and spinner views, so the other lookups must
		// succeed.
		mDeliveryIssuesCustomSpinner = (CustomSpinner) itemView.findViewById(R.id.deliveryIssuesCustomSpinner);
		mPlateTextView = (TextView) itemView.findViewById(R.id.textview6);
		mFuelValueTextView = (TextView) itemView.findViewById(R.id.fuel_value);
		mMilageKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.edittext4);
		mCarKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.edittext5);
		mKeysKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.edittext6);
		mNotesTextView = (TextView) itemView.findViewById(R.id.edittext7);
		mSignatureLinearLayout = (CustomButton) itemView.findViewById(R.id.linear_signature);
		mAddNotesKCompatEditText = (KCompatEditText) itemView.findViewById(R.id.additional_notes);
		mImageView = (ImageView) itemView.findViewById(R.id.imageview1);
		mMakeModelTextView = (TextView) itemView.findViewById(R.id.make_model);
		mColorDoorTextView = (TextView) itemView.findViewById(R.id.color_door);
		mVinTextView = (TextView) itemView.findViewById(R.id.textview7);
		mStateTextView = (TextView) itemView.findViewById(R.id.states_dropoff);
		mFuelBarSeekBar = (SeekBar) itemView.findViewById(R.id.seekbar1);
		mInstructionsView = itemView.findViewById(R.id.instructions);
		mFuelTypeTextView = (TextView) itemView.findViewById(R.id.dropOffFuelTypeLabelTextView);
		mContainerLinksLinearLayout = (LinearLayout) itemView.findViewById(R.id.linksContainer);
		mLinksLayout = (RelativeLayout) itemView.findViewById(R.id.linksAndReferenceParent);

	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void setData(int position)
	{
		// The binding below runs inside one try, so the first exception skips everything after it
		// in that block and is only logged. The delivery-issues spinner after the try is bound
		// either way.
		super.setData(position);
		// Index into the deliveryIssues array. It stays 0, the first entry, unless a saved issue
		// matches a later one.
		int selection = 0;
		try
		{
			if (mDamageFlowLayout != null)
			{
				mDamageFlowLayout.removeAllViews();
			}
			if (mImageView != null)
			{
				mImageView.setImageResource(R.drawable.ic_dropoff_car);
			}
			if (mActionSheet.data.vehicle != null)
			{
				if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.formattedTitle))
				{
					mMakeModelTextView.setText(mActionSheet.data.vehicle.formattedTitle);
					mMakeModelTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					mMakeModelTextView.setVisibility(View.GONE);
				}
				if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.formattedSubtitle))
				{
					mColorDoorTextView.setText(mActionSheet.data.vehicle.formattedSubtitle);
					mColorDoorTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					mColorDoorTextView.setVisibility(View.GONE);
				}
				if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.vin))
				{
					// A VIN equal to "Dry Run" in any case marks a dry run: the signature button
					// and VIN options are hidden and the notes hint changes. validateFields tests
					// "DRY RUN" with equalsIgnoreCase too, so both places agree on what a dry run
					// is.
					if ("Dry Run".equalsIgnoreCase(mActionSheet.data.vehicle.vin))
					{
						mSignatureLinearLayout.setVisibility(View.GONE);
						itemView.findViewById(R.id.vinAvailableOptionsRelativeLayout).setVisibility(View.GONE);
						mAddNotesKCompatEditText.setHint(itemView.getResources().getString(R.string.dry_run_notes_hint));
					}
					else
					{
						mSignatureLinearLayout.setVisibility(View.VISIBLE);
						mAddNotesKCompatEditText.setHint(itemView.getResources().getString(R.string.hint_addnotes));
						itemView.findViewById(R.id.vinAvailableOptionsRelativeLayout).setVisibility(View.VISIBLE);
					}
					mVinTextView.setText(mActionSheet.data.vehicle.vin);
					mVinTextView.setVisibility(View.VISIBLE);
					// Only this branch shows the tv_vin label. The empty-VIN and no-vehicle
					// branches clear the VIN text but leave the label's visibility as an earlier
					// bind or the layout left it.
					itemView.findViewById(R.id.tv_vin).setVisibility(View.VISIBLE);
				}
				else
				{
					mVinTextView.setText("");
					mAddNotesKCompatEditText.setHint(itemView.getResources().getString(R.string.hint_addnotes));
					mSignatureLinearLayout.setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.vinAvailableOptionsRelativeLayout).setVisibility(View.VISIBLE);
				}

				if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.fuel))
				{
					mFuelTypeTextView.setVisibility(View.VISIBLE);
					mFuelTypeTextView.setText("  (" + mActionSheet.data.vehicle.fuel + ")");
					// The label turns red when the fuel text contains the fuel_level_warning
					// string or the literal "Warning", and teal otherwise. For example, fuel
					// "Diesel" is shown as "  (Diesel)" in teal.
					if (mActionSheet.data.vehicle.fuel.contains(mTripDetailActivity.getString(R.string.fuel_level_warning)) || mActionSheet.data.vehicle.fuel.contains("Warning"))
					{
						mFuelTypeTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.red));
					}
					else
					{
						mFuelTypeTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal));
					}
				}
				else
				{
					mFuelTypeTextView.setVisibility(View.GONE);
				}
			}
			else
			{
				// With no vehicle, placeholder title and subtitle strings are shown. The fuel type
				// label is not touched in this branch.
				mMakeModelTextView.setText(R.string.vehicle_tbd);
				mColorDoorTextView.setText(R.string.consult_staff_instructions);
				mVinTextView.setText("");
				mSignatureLinearLayout.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.vinAvailableOptionsRelativeLayout).setVisibility(View.VISIBLE);
			}
			mStateTextView.setText(mActionSheet.data.plate_state);
			mPlateTextView.setText(mActionSheet.data.plate_number);
			if (mTripDetailAdapter.mActionSheets != null)
			{
				// Walks backwards from the sheet just before this one. The first earlier sheet
				// with the same vehicle id supplies the pick-up mileage used as the lower bound
				// for drop-off mileage. If nothing matches, it stays 0.
				mPickUpMileage = 0;
				// Example: sheet 0 has vehicle id 7 and mileage 12000, sheet 1 has another
				// vehicle, and this is sheet 2 for id 7. Then j=1 does not match and j=0 does, so
				// mPickUpMileage becomes 12000.
				for (int j = mPosition - 1; j >= 0; j--)
				{
					try
					{
						if (mTripDetailAdapter.mActionSheets.get(j).data.vehicle != null)
						{
							// If this sheet has no vehicle, reading its id throws on every pass.
							// The inner catch logs it and the scan goes on, so mPickUpMileage
							// stays 0.
							if (mActionSheet.data.vehicle.id.equals(mTripDetailAdapter.mActionSheets.get(j).data.vehicle.id))
							{
								mPickUpMileage = mTripDetailAdapter.mActionSheets.get(j).data.mileage;
								break;
							}
						}
					}
					catch (Exception e)
					{
						CLog.e(this, e.getLocalizedMessage(), e);
					}
				}
			}
			// A pick-up mileage of -1 leaves whatever hint the box already had.
			if (mPickUpMileage != -1)
			{
				mMilageKCompatEditText.setHint(mTripDetailActivity.getString(R.string.milage_hint, mPickUpMileage));
			}
			if (mMilageTextWatcher != null)
			{
				mMilageKCompatEditText.removeTextChangedListener(mMilageTextWatcher);
			}
			// old mileage
			int old_miles = mActionSheet.data.mileage;
			// A saved mileage of 0 or -1 counts as not entered, so the box is left empty and shows
			// the hint. Comparing the string forms gives the same result as comparing the ints.
			if (!String.valueOf(old_miles).equals("0") && !String.valueOf(old_miles).equals("-1"))
			{
				mMilageKCompatEditText.setText(String.valueOf(old_miles));
			}
			else
			{
				mMilageKCompatEditText.setText("");
			}
			mMilageTextWatcher = new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence cs, int i, int i1, int i2)
				{
				}

				@Override
				public void onTextChanged(CharSequence cs, int i, int i1, int i2)
				{
				}

				@Override
				public void afterTextChanged(Editable e)
				{
					String s = e.toString();
					try
					{
						if (StringUtil.isNotNullNorEmpty(s))
						{
							double miles = Double.parseDouble(s);
							// The text is parsed as a double and rounded, so "1234.6" is stored as
							// 1235. Empty text leaves the stored mileage unchanged, and a parse
							// failure is only logged.
							mActionSheet.data.mileage = (int) Math.round(miles);
						}
					}
					catch (Exception ex)
					{
						CLog.e(this, ex.getLocalizedMessage(), ex);
					}
					mMilageEdited = true;
				}
			};
			mMilageKCompatEditText.addTextChangedListener(mMilageTextWatcher);

			mMilageKCompatEditText.setOnFocusChangeListener(new OnEditTextFocusChange());

			if (mFuelBarSeekBar != null)
			{
				// Restores the bar position from the saved fuel. The label is then set from the
				// stored fuel text rather than from the progress value.
				mFuelBarSeekBar.setProgress(mActionSheet.data.getFuelInt());
				mFuelBarSeekBar.setOnSeekBarChangeListener(new OnFuelGaugeChanged());
				Utils.enableKeyBoardHiding(mFuelBarSeekBar);
			}

			mFuelValueTextView.setText(mActionSheet.data.fuel);

			mCarKCompatEditText.setText(mActionSheet.data.car_location);
			mActionSheet.data.bindWithEditText("car_location", mCarKCompatEditText);
			mCarKCompatEditText.setOnFocusChangeListener(new OnEditTextFocusChange());

			mKeysKCompatEditText.setText(mActionSheet.data.keys_location);
			mActionSheet.data.bindWithEditText("keys_location", mKeysKCompatEditText);
			mKeysKCompatEditText.setOnFocusChangeListener(new OnEditTextFocusChange());

			if (StringUtil.isNotNullNorEmpty(mActionSheet.data.instructions))
			{
				if (mInstructionsView != null)
				{
					mInstructionsView.setVisibility(View.VISIBLE);
				}
				if (mNotesTextView != null)
				{
					mNotesTextView.setText(mActionSheet.data.instructions);
					mNotesTextView.setClickable(true);
					mNotesTextView.setLinksClickable(true);
					// Linkify marks links in the instructions. The auto-link mask, red link colour
					// and LinkMovementMethod make those links visible and tappable.
					Linkify.addLinks(mNotesTextView, Linkify.ALL);
					mNotesTextView.setAutoLinkMask(Linkify.ALL);
					mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
					mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			else
			{
				if (mInstructionsView != null)
				{
					mInstructionsView.setVisibility(View.GONE);
				}
			}

			mAddNotesKCompatEditText.setText(mActionSheet.data.driver_notes);
			mActionSheet.data.bindWithEditText("driver_notes", mAddNotesKCompatEditText);

			final List<ActionSheetAsset> assets = mActionSheet.data.assets;

			// Resets the button to its "capture signature" state before the asset scan, so state
			// from an earlier bind does not stay. If several Signature assets exist, the last one
			// ends up as the tag.
			mSignatureLinearLayout.setTag("");
			mSignatureLinearLayout.setImage(R.drawable.ic_edit);
			mSignatureLinearLayout.setText(mTripDetailActivity.getString(R.string.dynamic_signature));
			// A null asset list throws here and is caught by the outer try, which skips the
			// signature button listener and the links section.
			for (ActionSheetAsset actionSheetAsset : assets)
			{
				String type = actionSheetAsset.type;
				if (AppConstants.ActionSheetAsset.Signature.equals(type))
				{
					mSignatureLinearLayout.setTag(actionSheetAsset);
					mSignatureLinearLayout.setImage(R.drawable.ic_eye);
					mSignatureLinearLayout.setText(mTripDetailActivity.getString(R.string.view_signature));
				}
			}

			mSignatureLinearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((TripDetailActivity) mTripDetailActivity).mShouldResume = false;
					// The listener is registered under request code 500, the same code used in
					// startActivityForResult below. mShouldResume on TripDetailActivity is cleared
					// first.
					mTripDetailActivity.setOnActivityResultListener(500,
							new OnSignatureResult());
					Intent signatureIntent = new Intent(mTripDetailActivity, SignatureActivity.class);
					if (v.getTag() instanceof ActionSheetAsset)
					{
						// An existing signature is wrapped with Parceler under the "asset" key.
						// With the "" tag no extra is added.
						signatureIntent.putExtra("asset", Parcels.wrap(v.getTag()));
					}
					mTripDetailActivity.startActivityForResult(signatureIntent, 500);

				}
			});

			fetchAssets(assets);

			// The container is cleared before rows are added so a rebind does not duplicate links.
			// When there are no links only the parent is hidden. Each row failure is logged and
			// the remaining links are still added.
			if (mActionSheet.data.links.size() > 0)
			{
				mContainerLinksLinearLayout.removeAllViews();
				mLinksLayout.setVisibility(View.VISIBLE);
				for (final ActionSheetAsset assetLink : mActionSheet.data.links)
				{
					try
					{
						View linkView = mTripDetailActivity.getLayoutInflater().inflate(R.layout.list_item_links_and_references, mContainerLinksLinearLayout, false);
						if (linkView != null)
						{
							TextView link = (TextView) linkView.findViewById(R.id.link);
							link.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if (StringUtil.isNotNullNorEmpty(assetLink.attachmentPath))
									{
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(assetLink.attachmentPath));
										mTripDetailActivity.startActivity(intent);
									}
								}
							});
							// Rows without an attachment path are disabled, and their click
							// handler does nothing for them anyway.
							link.setEnabled(StringUtil.isNotNullNorEmpty(assetLink.attachmentPath));
							link.setText(assetLink.metaDataObject.name);
							mContainerLinksLinearLayout.addView(linkView);
						}
					}
					catch (Exception e)
					{
						CLog.e(this, e.getLocalizedMessage(), e);
					}
				}
			}
			else
			{
				mLinksLayout.setVisibility(View.GONE);
			}

		}
		catch (Exception e)
		{
			CLog.e(this, e.getLocalizedMessage(), e);
		}

		// Runs outside the try above, so the spinner is bound even when the earlier binding failed
		// partway.
		final String[] deliveryIssuesArray = mTripDetailActivity.getResources().getStringArray(R.array.deliveryIssues);
		if (mDeliveryIssuesCustomSpinner != null)
		{
			if (StringUtil.isNotNullNorEmpty(mActionSheet.data.issues))
			{
				try
				{
					for (int i = 0; i < deliveryIssuesArray.length; i++)
					{
						// Each entry is compared, ignoring case, only up to its first "(": an
						// entry "A(b)" is compared as "A". There is no break, so the last matching
						// entry wins.
						if (deliveryIssuesArray[i].split("\\(")[0].equalsIgnoreCase(mActionSheet.data.issues))
						{
							selection = i;
						}
					}
				}
				catch (Exception e)
				{
					CLog.e(this, e.getLocalizedMessage(), e);
				}
			}
			else
			{
				selection = 0;
				// An empty saved issue is replaced with the delivered_no_issue string, so every
				// bound sheet leaves here with a non-empty issues value.
				mActionSheet.data.issues = mTripDetailActivity.getString(R.string.delivered_no_issue);
			}

			mDeliveryIssuesCustomSpinner.setSelection(selection);
			mDeliveryIssuesCustomSpinner.setSpinnerItemSelectListener(new OnSpinnerItemSelectListener()
			{
				@Override
				public void onSpinnerItemClick(String item, String abbrev, int position)
				{
					// Stores the abbreviation passed by the spinner, not the item text.
					mActionSheet.data.issues = abbrev;
				}
			});
			mDeliveryIssuesCustomSpinner.setText(mActionSheet.data.issues);
			// Touching the spinner hides the soft keyboard. Returning false lets the spinner still
			// handle the touch normally.
			mDeliveryIssuesCustomSpinner.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					InputMethodManager imm = (InputMethodManager) mTripDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						if (itemView != null)
						{
							imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * A dry run skips every check and marks the sheet complete. Otherwise each required field that
	 * passes adds one to passedChecks, and the total is compared with the size of required_fields.
	 */
	@Override
	public void validateFields()
	{
		// dry run
		if (mActionSheet.data.vehicle != null)
		{
			if (StringUtil.isNotNullNorEmpty(mActionSheet.data.vehicle.vin) && "DRY RUN".equalsIgnoreCase(mActionSheet.data.vehicle.vin))
			{
				updateActionSheetData(true);
				return;
			}
		}

		int passedChecks = 0;
		List requiredFields = mActionSheet.required_fields;
		// Fields are found by substring search in the list's string form, so a required name only
		// has to contain a key. For example, any name containing "fuel" triggers the fuel check.
		String stringRequiredFields = requiredFields.toString();

		// car location
		if (stringRequiredFields.contains("car_location"))
		{
			if (!StringUtil.isNullOrEmpty(mActionSheet.data.car_location))
			{
				mCarKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
				passedChecks++;
			}
			else
			{
				mCarKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
			}
		}
		// keys location
		if (stringRequiredFields.contains("keys_location"))
		{
			if (StringUtil.isNullOrEmpty(mActionSheet.data.keys_location))
			{
				mKeysKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
			}
			else
			{
				passedChecks++;
				mKeysKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
			}
		}

		//  milage must not be less than the pick-up mileage
		if (stringRequiredFields.contains("mileage"))
		{
			// After an edit the mileage must be at least mPickUpMileage. With pick-up 12000 and an
			// entry of 11950, the box turns red and an alert shows both values. Without an edit
			// the saved value only has to be above 0, and the pick-up bound is not applied.
			if (mMilageEdited)
			{
				if (mActionSheet.data.mileage < mPickUpMileage)
				{
					// Clearing focus and resetting the flag means a later check of the same
					// untouched value falls to the simpler above-0 rule.
					mMilageKCompatEditText.clearFocus();
					mMilageEdited = false;
					mMilageKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
					Utils.showAlert(mTripDetailActivity, mTripDetailActivity.getString(R.string.invalid_mileage), mTripDetailActivity.getString(R.string.invalid_milage_message, mPickUpMileage, mActionSheet.data.mileage), mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
				}
				else
				{
					passedChecks++;
					mMilageKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
				}
			}
			else
			{
				if (mActionSheet.data.mileage <= 0)
				{
					mMilageKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_red));
				}
				else
				{
					passedChecks++;
					mMilageKCompatEditText.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
				}
			}
		}

		// fuel
		if (stringRequiredFields.contains("fuel"))
		{
			// Fuel equal to "Empty", or missing, turns the bar, thumb and value label red. Any
			// other value turns them teal and counts as passed.
			if ("Empty".equals(mActionSheet.data.fuel) || StringUtil.isNullOrEmpty(mActionSheet.data.fuel))
			{
				mFuelBarSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.red), PorterDuff.Mode.MULTIPLY);
				mFuelBarSeekBar.getThumb().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.red), PorterDuff.Mode.SRC_ATOP);
				mFuelValueTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.red));
			}
			else
			{
				passedChecks++;
				mFuelValueTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal));
				mFuelBarSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal), PorterDuff.Mode.MULTIPLY);
				mFuelBarSeekBar.getThumb().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal), PorterDuff.Mode.SRC_ATOP);
			}
		}

		// vehicle photos
		if (stringRequiredFields.contains("vehicle_photos"))
		{
			try
			{
				List<ActionSheetAsset> assets = mActionSheet.data.assets;
				int counter = 0;
				// Only assets of type Other are counted, and at least 5 are needed. A null asset
				// list throws, the error is logged, and the check counts as not passed.
				if (!assets.isEmpty())
				{
					for (ActionSheetAsset asset : assets)
					{
						if (AppConstants.ActionSheetAsset.Other.equals(asset.type))
						{
							counter++;
						}
					}
				}
				// fewer than five photos
				if ((counter < 5))
				{
					Utils.showAlert(mTripDetailActivity, "", mTripDetailActivity.getString(R.string.please_take_pic_of_all_4_sides_of_vehicle), mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
				}
				else
				{
					passedChecks++;
				}
			}
			catch (Exception e)
			{
				CLog.e(this, e.getLocalizedMessage(), e);
			}
		}

		if (stringRequiredFields.contains("camera_only"))
		{
			// camera_only always counts as passed.
			passedChecks++;
		}

		// signature
		if (stringRequiredFields.contains("signature"))
		{
			try
			{
				Boolean signaturePresent = false;
				List<ActionSheetAsset> assets = mActionSheet.data.assets;
				// One Signature asset is enough. Without one an alert is shown and the check does
				// not pass.
				for (ActionSheetAsset asset : assets)
				{
					if (AppConstants.ActionSheetAsset.Signature.equals(asset.type))
					{
						signaturePresent = true;
						break;
					}
				}
				if (signaturePresent)
				{
					passedChecks++;
				}
				else
				{
					Utils.showAlert(mTripDetailActivity, "", mTripDetailActivity.getString(R.string.please_get_valid_signature_before_proceeding), mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
				}
			}
			catch (Exception e)
			{
				CLog.e(this, e.getLocalizedMessage(), e);
			}
		}

		int requiredFieldsCount = requiredFields.size();

		// This method has seven checks (car_location, keys_location, mileage, fuel,
		// vehicle_photos, camera_only, signature), so the expected count is capped at 7. For
		// example, with required [car_location, mileage], passing both gives 2 == 2 and the sheet
		// is updated. Failing either scrolls back to this row instead.
		if (requiredFieldsCount > 7)
		{
			requiredFieldsCount = 7;
		}
		if (passedChecks == requiredFieldsCount)
		{
			updateActionSheetData(true);
		}
		else
		{
			mTripDetailActivity.scrollToPosition(mPosition);
		}
	}

	/**
	 * Resets whichever field gains or loses focus to the green background, which removes a red
	 * mark left by validateFields.
	 */
	private class OnEditTextFocusChange implements View.OnFocusChangeListener
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			try
			{
				v.setBackgroundDrawable(mTripDetailActivity.getResources().getDrawable(R.drawable.selector_bg_edittext_green));
				// Only focus moving to a field other than the mileage box clears
				// mMilageKeyBoardOpen.
				if (R.id.edittext4 != v.getId() && hasFocus)
				{
					mMilageKeyBoardOpen = false;
				}
			}
			catch (Exception e)
			{
				CLog.e(this, e.getLocalizedMessage(), e);
			}
		}
	}

	// gauge selection listener
	private class OnFuelGaugeChanged implements SeekBar.OnSeekBarChangeListener
	{
		/**
		 * Starting to drag removes any red validation colouring from the label, bar and thumb.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			mFuelValueTextView.setTextColor(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal));
			mFuelBarSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal), PorterDuff.Mode.MULTIPLY);
			mFuelBarSeekBar.getThumb().setColorFilter(ContextCompat.getColor(mTripDetailActivity, R.color.that_teal), PorterDuff.Mode.SRC_ATOP);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		/**
		 * Fires for user drags and for setProgress calls in setData alike. Each change stores the
		 * fuel through setFuel and shows the text from parseFuelValue for that progress.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (mActionSheet != null)
			{
				mActionSheet.data.setFuel(progress);
			}
			if (mFuelValueTextView != null)
			{
				mFuelValueTextView.setText(ActionSheetData.parseFuelValue(progress));
			}
		}
	}

}
