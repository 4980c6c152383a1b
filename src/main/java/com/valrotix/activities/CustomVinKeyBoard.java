/*
 * An activity with an on-screen key grid for typing a VIN into an EditText, where each key inserts
 * its own label at the cursor. A TextWatcher re-checks the text after every change, swaps the
 * valid and invalid icons, and enables save once there are at least three characters. saveVin asks
 * for confirmation when the VIN fails Utils.validateVIN, then stores the text in the static
 * sVinText. If the launch extras ask for it, saveVin instead returns the VIN in a result intent
 * and clears sVinText. The static sCustomVinKeyboard refers to the running instance from onCreate
 * until onDestroy.
 */
package com.valrotix.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

public class CustomVinKeyBoard extends Activity implements View.OnClickListener {
	private EditText	mVinTvEditText;
	/**
	 * Last text written by the key handlers; onClick checks its length against the 17-character
	 * limit, so every path that calls setText must update it too.
	 */
	private String	mTempVinText=""	;
	private Button	mDeleteButton	;
	private Button	mSaveButton;
	private Button	mUnusedButton;
	private Boolean	mFromPickUp		= false;
	/**
	 * Static so the text can still be read after finish; cancel empties it, and so does saveVin
	 * when it hands the VIN back through a result intent.
	 */
	public static String	sVinText	= "";
	private boolean	mIsFromPersonalVehicle;
	public static Activity	sCustomVinKeyboard;
	public static final String	IS_PERSONAL_VEHICLE_SCANNER	= "isPersonalVehicleScanner";
	private boolean	mIsPersonalVehicleScanner;
	private ImageView	mValidVinImgageView;
	private ImageView	mInValidVinImgageView;
	/**
	 * Runs on every change, including the setText calls made by the key and delete handlers, so
	 * the icons and save button always follow the current text.
	 */
	private final TextWatcher	VinValidator = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String vinText = mVinTvEditText.getText().toString();
			if (Utils.validateVIN(vinText)) {
				mValidVinImgageView.setVisibility(View.VISIBLE);
				mInValidVinImgageView.setVisibility(View.GONE);
			
			} else {
				mValidVinImgageView.setVisibility(View.GONE);
				mInValidVinImgageView.setVisibility(View.VISIBLE);
			
			}
			
			// Save depends only on length, not validity; a 5-character entry enables save, and
			// saveVin then shows the confirmation dialog because the VIN is invalid.
			if (StringUtil.isNotNullNorEmpty(vinText) && vinText.length() >= 3) {
				mSaveButton.setEnabled(true);
				mSaveButton.setBackgroundResource(R.drawable.selector_button_green2);
				mSaveButton.setTextColor(getResources().getColorStateList(R.color.selector_text_green));
			} else {
				mSaveButton.setEnabled(false);
				mSaveButton.setBackgroundResource(R.drawable.rect_gray_border);
				mSaveButton.setTextColor(getResources().getColorStateList(R.color.selector_text_gray));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_custom_keyboard);
		sCustomVinKeyboard = this;
		mVinTvEditText = (EditText) findViewById(R.id.vin);
		mDeleteButton = (Button) findViewById(R.id.delete);
		mSaveButton = (Button) findViewById(R.id.save);
		mValidVinImgageView = (ImageView) findViewById(R.id.ValidVinImg);
		mInValidVinImgageView = (ImageView) findViewById(R.id.inValidVinImg);
		// A long press on delete empties the field and resets mTempVinText, so the 17-character
		// limit counts from zero again.
		mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mTempVinText="";
				mVinTvEditText.setText(mTempVinText);
				return false;
			}
		});
		
		mVinTvEditText.addTextChangedListener(VinValidator);
		
		// To move the cursor to the touched position
		mVinTvEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event returns true and is consumed, so the field's own touch handling does
				// not run; the cursor moves only through setSelection on ACTION_DOWN.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					TextView edittext = (TextView) v;
					int x = (int) event.getX();
					int y = (int) event.getY();

					Layout layout = edittext.getLayout();
					// getLayout returns null before the view has been laid out, in which case the
					// touch is ignored.
					if (layout != null) {
						// The y coordinate picks the text line, then x picks the character offset
						// within that line, which becomes the cursor position.
						int line = layout.getLineForVertical(y);
						int offset = layout.getOffsetForHorizontal(line, x);
						Log.v("index", offset + "");
						mVinTvEditText.setSelection(offset);
						Log.v("index", offset + "");
					}
				}
				return true;
			}
		});

		
		// Must run after mDeleteButton and mSaveButton have been found above, because it sets
		// their layout params.
		initButtonSizes();

		mValidVinImgageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Toast.makeText(getApplicationContext(), R.string.this_is_a_valid_vin, Toast.LENGTH_SHORT).show();
			}
		});
		
		mInValidVinImgageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Toast.makeText(getApplicationContext(), R.string.this_is_not_a_valid_vin, Toast.LENGTH_SHORT).show();
			}
		});

		
		// These flags decide whether saveVin returns the VIN through setResult or only through
		// sVinText.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			mFromPickUp = extras.getBoolean("fromPickUp", false);
			mIsFromPersonalVehicle = extras.getBoolean("isFromPersonalVehicle", false);
			mIsPersonalVehicleScanner = extras.getBoolean(IS_PERSONAL_VEHICLE_SCANNER, false);
		}

		try {

			// Each character key shares this activity's onClick, which inserts the button's label
			// text, so a key's label is exactly what gets typed.
			findViewById(R.id.one).setOnClickListener(this);
			findViewById(R.id.two).setOnClickListener(this);
			findViewById(R.id.three).setOnClickListener(this);
			findViewById(R.id.four).setOnClickListener(this);
			findViewById(R.id.five).setOnClickListener(this);
			findViewById(R.id.six).setOnClickListener(this);
			findViewById(R.id.seven).setOnClickListener(this);
			findViewById(R.id.eight).setOnClickListener(this);
			findViewById(R.id.nine).setOnClickListener(this);
			findViewById(R.id.zero).setOnClickListener(this);

			findViewById(R.id.w).setOnClickListener(this);
			findViewById(R.id.e).setOnClickListener(this);
			findViewById(R.id.r).setOnClickListener(this);
			findViewById(R.id.t).setOnClickListener(this);
			findViewById(R.id.y).setOnClickListener(this);
			findViewById(R.id.u).setOnClickListener(this);
			findViewById(R.id.p).setOnClickListener(this);

			findViewById(R.id.a).setOnClickListener(this);
			findViewById(R.id.s).setOnClickListener(this);
			findViewById(R.id.d).setOnClickListener(this);
			findViewById(R.id.f).setOnClickListener(this);
			findViewById(R.id.g).setOnClickListener(this);
			findViewById(R.id.h).setOnClickListener(this);
			findViewById(R.id.j).setOnClickListener(this);
			findViewById(R.id.k).setOnClickListener(this);
			findViewById(R.id.l).setOnClickListener(this);

			findViewById(R.id.z).setOnClickListener(this);
			findViewById(R.id.x).setOnClickListener(this);
			findViewById(R.id.c).setOnClickListener(this);
			findViewById(R.id.v).setOnClickListener(this);
			findViewById(R.id.b).setOnClickListener(this);
			findViewById(R.id.n).setOnClickListener(this);
			findViewById(R.id.m).setOnClickListener(this);
			mSaveButton.setOnClickListener(this);
			mDeleteButton.setOnClickListener(this);
			findViewById(R.id.cancel).setOnClickListener(this);
		} catch (Exception ex) {
			CLog.e(this, ex.getLocalizedMessage(), ex);
		}

	}

	@Override
	public void onClick(View view) {
		try {
			if (view != null) {
				if (view.getId() == R.id.cancel) {
					sVinText = "";
					finish();
				} else if (view.getId() == R.id.delete) {
					// At position 0 there is no character before the cursor, so nothing is
					// removed.
					int position = mVinTvEditText.getSelectionStart();

					if (position != 0) {
						String temp = mVinTvEditText.getText().toString();
						// Removes the character just before the cursor; for text "AB1C" with the
						// cursor at 2, temp2 is "AB" and temp3 is "1C", giving "A1C" with the
						// cursor at 1.
						String temp2 = temp.substring(0, position);
						String temp3 = temp.substring(position, temp.length());
						mTempVinText = temp2.substring(0, temp2.length() - 1) + temp3;
						mVinTvEditText.setText(mTempVinText);
						mVinTvEditText.setSelection(position - 1);
					}

				} else if (view.getId() == R.id.save) {

					saveVin();
				} else {
					// 17 is the length of a standard VIN; once reached, further key presses are
					// ignored.
					if (mTempVinText != null && mTempVinText.length() < 17) {
						String buttonCharText = ((Button) view).getText().toString();
						int position = mVinTvEditText.getSelectionStart();

						String temp = mVinTvEditText.getText().toString();
					
						// Inserts at the cursor; for "AB" with the cursor at 1 and key "X", the
						// text becomes "AXB" and the cursor moves to 2, just after the new
						// character.
						mTempVinText = temp.substring(0, position) + buttonCharText + temp.substring(position, temp.length());
						mVinTvEditText.setText(mTempVinText);
						
						int newPosition = position + 1;
						mVinTvEditText.setSelection(newPosition);
					}
				}
			}
		} catch (Exception ex) {
			CLog.e(this, ex.getLocalizedMessage(), ex);
		}

	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.0, 58 dp gives
	 * 116.5, which becomes 116 px.
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		int px = (int) (dp * density + 0.5f);
		return px;

	}

	public void initButtonSizes() {
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// For a screen 1080 px wide at density 2.0: (1080 − 116) / 4.5 = 214.2, cast to 214,
			// plus 14 px for 7 dp gives 228 px.
			int size = (int) ((displaymetrics.widthPixels - dpToPx(58)) / 4.5) + dpToPx(7);
			// Both buttons share one params object: fixed width, full parent height and a 3 dp
			// left margin.
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(  (int)size, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(dpToPx(3),0,0,0);
			mDeleteButton.setLayoutParams(layoutParams);
			mSaveButton.setLayoutParams(layoutParams);
			
			
			// Save stays disabled until the watcher sees at least three characters.
			mSaveButton.setEnabled(false);
			
		} catch (Exception ex) {
			CLog.e(this, ex.getLocalizedMessage(), ex);
		}

	}

	public void saveVin() {
	
		String vin = mVinTvEditText.getText().toString();
		
		
		// An invalid VIN needs confirmation; choosing yes follows the same steps as the valid
		// branch below, while cancel keeps the keyboard open.
		if (!Utils.validateVIN(vin)) {
			Utils.showAlert(CustomVinKeyBoard.this, getString(R.string.vin_not_recognized_alert_title).toUpperCase(),
					"" + getString(R.string.pickup_vehicle_alert_message2) + vin + (mIsPersonalVehicleScanner ? getString(R.string.personal_vehicle_alert_message2_addition) : getString(R.string.pickup_vehicle_alert_message2_addition)),
					getString(R.string.yes), getString(R.string.cancel), "", true, new GenericAlertDialogListener() {
						@Override
						public void onPositiveButtonClick(DialogInterface dialog, int which) {
							if (null != dialog)
								dialog.dismiss();

							sVinText = mVinTvEditText.getText().toString();
							if (mFromPickUp || mIsFromPersonalVehicle) {
								Intent intent = new Intent();
								intent.putExtra("com.pixovinscanner.EXTRA_VIN", mVinTvEditText.getText().toString());
								intent.putExtra("fromKeyboard", true);
								sVinText = "";
								setResult(RESULT_OK, intent);

							}
							finish();
						}

						@Override
						public void onNegativeButtonClick(DialogInterface dialog, int which) {
							if (null != dialog)
								dialog.dismiss();

						}
					});
		} else {
			sVinText = mVinTvEditText.getText().toString();
			// sVinText keeps the VIN only when neither launch flag is set; otherwise the caller
			// receives it under the VIN extra, along with fromKeyboard marking this screen as the
			// source.
			if (mFromPickUp || mIsFromPersonalVehicle) {
				Intent intent = new Intent();
				intent.putExtra("com.pixovinscanner.EXTRA_VIN", mVinTvEditText.getText().toString());
				intent.putExtra("fromKeyboard", true);
				sVinText = "";
				setResult(RESULT_OK, intent);

			}
			
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not keep the finished activity.
		sCustomVinKeyboard = null;
	}
}
