/*
 * An activity that shows a damage photo passed in through the static sImageData and lets the user
 * choose a damage area, type and severity from list dialogs. If there is no image, the details
 * section is hidden and a dialog offers to retry with the camera or an image chooser, or to leave.
 * On save, the first two characters of each chosen label become a code. The activity finishes with
 * RESULT_OK, adding the codes as JSON metadata unless none were chosen, and asks for confirmation
 * when only some were. init relies on the views found in referenceViews.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ImageData;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import org.json.JSONObject;

public class DamageDetailsActivity extends BaseActivity implements View.OnClickListener {

	public static final String		TITLE							= "title";
	public static final String		IS_CAMERA						= "isCamera";
	public static final String		IS_CLICKED_CAMERA				= "isClickedCamera";
	/**
	 * Set from outside before launch, replaced by the retry listener, and cleared in onDestroy so
	 * a later launch does not show a stale image.
	 */
	public static ImageData			sImageData;
	/**
	 * These three stay empty unless save finds a chosen label on the matching button, which is how
	 * save tells whether anything was picked.
	 */
	private String					mDamageArea						= "";
	private String					mDamageType						= "";
	private String					mDamageSeverity					= "";
	private Button					mDamageAreaButton;
	private Button					mDamageTypeButton;
	private Button					mDamageSeverityButton;
	private ImageView				mDamageImageView;
	private String					mTitle;
	private TextView				mTitleTextView;
	/**
	 * One builder is shared by all three pickers; each click sets its title and items again before
	 * show, so no picker keeps another's list.
	 */
	private AlertDialog.Builder		mBuilder;
	private boolean					mIsShowingCameraOnly;
	private boolean					mIsClickedCamera;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_damage_details;
	}

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	protected void referenceViews() {
		mDamageAreaButton = (Button) findViewById(R.id.damageAreaButton);
		mDamageTypeButton = (Button) findViewById(R.id.damageTypeButton);
		mDamageSeverityButton = (Button) findViewById(R.id.damageSeverityButton);
		mDamageImageView = (ImageView) findViewById(R.id.damageImageView);
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		findViewById(R.id.cancelButton).setOnClickListener(this);
		findViewById(R.id.saveButton).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		sImageData = null;
		super.onDestroy();
	}

	@Override
	public void init() {
		mDamageImageView.setOnClickListener(this);
		mDamageTypeButton.setOnClickListener(this);
		mDamageSeverityButton.setOnClickListener(this);
		mDamageAreaButton.setOnClickListener(this);
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setCancelable(true);
		mBuilder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});

		// TITLE chooses the heading, IS_CAMERA chooses camera or chooser for a retry, and
		// IS_CLICKED_CAMERA chooses the message shown when the image is missing.
		if (getIntent().getExtras() != null) {
			mTitle = getIntent().getStringExtra(TITLE);
			mIsShowingCameraOnly = getIntent().getBooleanExtra(IS_CAMERA, false);
			mIsClickedCamera = getIntent().getBooleanExtra(IS_CLICKED_CAMERA, false);
		}

		if (StringUtil.isNotNullNorEmpty(mTitle)) {
			// A title equal to the Damage action-sheet constant, ignoring case, shows the pickup
			// heading; any other non-empty title shows the drop-off heading.
			mTitleTextView.setText(getString(AppConstants.ActionSheetAsset.Damage.equalsIgnoreCase(mTitle) ? R.string.add_pickup_details
					: R.string.add_drop_off_details));
		}

		if (null != sImageData && null != sImageData.bitmap) {
			mDamageImageView.setImageBitmap(sImageData.bitmap);
		} else {
			findViewById(R.id.damageDetailsLinearLayout).setVisibility(View.GONE);
			Utils.showAlert(this, "", mIsClickedCamera ? getString(R.string.not_getting_image_msg_capture) : getString(R.string.not_getting_image_msg_gallery),
					getString(R.string.retry), getString(R.string.cancel), new GenericAlertDialogListener() {

						@Override
						public void onPositiveButtonClick(final DialogInterface dialog, int which) {
							AbstractActivity.OnImageActivityResultListener listener = new AbstractActivity.OnImageActivityResultListener() {

								@Override
								public void onImage(ImageData imageData) {
									sImageData = imageData;
									// A null result leaves the old image in place but still
									// reveals the details section.
									if (null != imageData)
										mDamageImageView.setImageBitmap(imageData.bitmap);
									findViewById(R.id.damageDetailsLinearLayout).setVisibility(View.VISIBLE);
								}
							};

							if (mIsShowingCameraOnly) {
								openCamera(listener);
							} else {
								showImageChooser(listener);
							}
						}

						@Override
						public void onNegativeButtonClick(DialogInterface dialog, int which) {
							super.onNegativeButtonClick(dialog, which);
							if (null != dialog)
								dialog.dismiss();
							finish();
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		// Every click removes the red border that save sets when the image is missing.
		mDamageImageView.setBackgroundResource(R.drawable.selector_button);
		switch (view.getId()) {
			case R.id.damageAreaButton:
				mBuilder.setTitle(R.string.select_damage_area);
				mBuilder.setItems(R.array.damage_area, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button text becomes the chosen entry, which save later reads to get
						// the code.
						mDamageAreaButton.setText(getResources().getStringArray(R.array.damage_area)[which]);
					}
				});
				mBuilder.show();
				break;
			case R.id.damageTypeButton:
				mBuilder.setTitle(R.string.select_damge_type);
				mBuilder.setItems(R.array.damage_type, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDamageTypeButton.setText(getResources().getStringArray(R.array.damage_type)[which]);
					}
				});
				mBuilder.show();
				break;
			case R.id.damageSeverityButton:
				mBuilder.setTitle(R.string.select_severity_of_damage);
				mBuilder.setItems(R.array.damage_severity, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the first newline is removed from the severity entry before it is
						// shown.
						mDamageSeverityButton.setText(getResources().getStringArray(R.array.damage_severity)[which].replaceFirst("\n", ""));
					}
				});
				mBuilder.show();
				break;
			case R.id.cancelButton:
				finish();
				break;
			case R.id.saveButton:
				// A button still showing its placeholder means nothing was chosen; otherwise its
				// first two characters, trimmed, form the code, so a label beginning "5 " gives
				// "5".
				if (!getString(R.string.damage_area).equalsIgnoreCase(mDamageAreaButton.getText() + "")) {
					mDamageArea = (mDamageAreaButton.getText().subSequence(0, 2) + "").trim();
				}

				if (!getString(R.string.damage_type).equalsIgnoreCase(mDamageTypeButton.getText() + "")) {
					mDamageType = (mDamageTypeButton.getText().subSequence(0, 2) + "").trim();
				}

				if (!getString(R.string.damage_severity).equalsIgnoreCase(mDamageSeverityButton.getText() + "")) {
					mDamageSeverity = (mDamageSeverityButton.getText().subSequence(0, 2) + "").trim();
				}

				// Without an image nothing is saved; the red border marks the missing photo.
				if (null == sImageData || null == sImageData.bitmap) {
					mDamageImageView.setBackgroundResource(R.drawable.rect_red_border);
				} else {
					// With nothing chosen the result carries no metadata, a partial choice asks
					// for confirmation first, and a full choice saves directly.
					if (StringUtil.isNullOrEmpty(mDamageArea) && StringUtil.isNullOrEmpty(mDamageType) && StringUtil.isNullOrEmpty(mDamageSeverity)) {
						save(false);
					} else if (StringUtil.isNullOrEmpty(mDamageArea) || StringUtil.isNullOrEmpty(mDamageType) || StringUtil.isNullOrEmpty(mDamageSeverity)) {
						Utils.showAlert(this, getString(R.string.warning_title), getString(R.string.save_without_damage_details_msg), getString(
								R.string.save).toUpperCase(), getString(R.string.cancel).toUpperCase(), new GenericAlertDialogListener() {

							@Override
							public void onPositiveButtonClick(DialogInterface dialog, int which) {
								save(true);
							}

							@Override
							public void onNegativeButtonClick(DialogInterface dialog, int which) {
								if (null != dialog)
									dialog.dismiss();
							}

						});
					} else {
						save(true);
					}
				}
				break;

		}

	}
	
	/**
	 * With metadata, the JSON holds only the non-empty keys; if building it throws, the error is
	 * logged and finish still runs without setting this result.
	 */
	private void save(boolean hasMetadata) {
		if (hasMetadata) {
			Intent returnIntent = new Intent();
			JSONObject jsonObject = new JSONObject();

			try {
				if (StringUtil.isNotNullNorEmpty(mDamageArea)) {
					jsonObject.put("area", mDamageArea);
				}
				if (StringUtil.isNotNullNorEmpty(mDamageType)) {
					jsonObject.put("type", mDamageType);
				}
				if (StringUtil.isNotNullNorEmpty(mDamageSeverity)) {
					jsonObject.put("severity", mDamageSeverity);
				}

				returnIntent.putExtra("metadata", jsonObject.toString());
				setResult(RESULT_OK, returnIntent);
			} catch (Exception e) {
				CLog.e(this, e.getLocalizedMessage(), e);
			}
		} else {
			setResult(RESULT_OK);
		}

		finish();
	}
}
