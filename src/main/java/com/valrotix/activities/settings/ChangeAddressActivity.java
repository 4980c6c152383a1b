/*
 * Lets the user edit a street address and send it to the backend. referenceViews finds the four
 * text fields and the state and country spinners. setData runs after the base class loads the user
 * info: it styles the six labels and the fields by role, then fills the fields and selects
 * matching spinner entries. save packs the six visible values into JSON and sends it through
 * saveInBE, which closes the screen once the backend responds.
 */
package com.valrotix.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.custom_spinner.CustomSpinner;
import com.valrotix.widgets.custom_spinner.OnSpinnerItemSelectListener;

import org.json.JSONObject;

public class ChangeAddressActivity extends BaseSettingsActivity {

  private EditText mStreet1EditText, mStreet2EditText, mCityEditText, mPostalCodeEditText;
  private View mRoot;
  private CustomSpinner mStateCustomerSpinner, mCountryCustomerSpinner;
  /**
   * Labels restyled in setData; each id must exist in the layout, since findViewById is cast and
   * used without a null check.
   */
  private int[] mTxtIDs = {
      R.id.addressTextView,
      R.id.suiteTextView,
      R.id.cityTextView,
      R.id.stateTextView,
      R.id.zipTextView,
      R.id.countryTextView
  };

  /**
   * Launches the screen with no extras; all data comes from the base class's user-info fetch.
   */
  public static void start(BaseActivity baseActivity) {
    Intent intent = new Intent(baseActivity, ChangeAddressActivity.class);
    baseActivity.startActivity(intent);
  }

  @Override
  protected void referenceViews() {
    // Runs first so the base class wires the submit button before this class finds its own views.
    super.referenceViews();

    setTitle(R.string.edit);
    mStreet1EditText = (EditText) findViewById(R.id.street1);
    mStreet2EditText = (EditText) findViewById(R.id.street2);
    mCityEditText = (EditText) findViewById(R.id.city);
    mRoot = findViewById(R.id.rootView);
    mStateCustomerSpinner = (CustomSpinner) findViewById(R.id.state);
    mCountryCustomerSpinner = (CustomSpinner) findViewById(R.id.countryCustomSpinner);
    mPostalCodeEditText = (EditText) findViewById(R.id.zip);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_change_address;
  }

  @Override
  protected String getScreenName() {
    return null;
  }

  @Override
  public void save() {
    // The state and country values come from the spinners' displayed text, not from mUserInfo. If
    // anything throws, it is logged and nothing is sent.
    try {
      JSONObject data = new JSONObject();
      data.put("street", mStreet1EditText.getText().toString());
      data.put("street2", mStreet2EditText.getText().toString());
      data.put("city", mCityEditText.getText().toString());
      data.put("state", mStateCustomerSpinner.getText().toString());
      data.put("country", mCountryCustomerSpinner.getText().toString());
      data.put("zip", mPostalCodeEditText.getText().toString());

      saveInBE(data.toString());
    } catch (Exception e) {
      CLog.e(this, e.getLocalizedMessage(), e);
    }
  }

  @Override
  public void setData() {
    // A label's style depends on the role: "Driver" uses Montserrat and the text colour, all
    // others Roboto and the business colour. Null or empty roles count as driver, as for the fields.
    if (mTxtIDs != null){
      for (int i = 0; i < mTxtIDs.length; i++){
        ((TextView)findViewById(mTxtIDs[i])).setTypeface((!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || AppCredentials.getInstance().roles.contains("Driver"))?mMosterratRegular:mRobotoRegular);
        ((TextView)findViewById(mTxtIDs[i])).setTextColor((!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || AppCredentials.getInstance().roles.contains("Driver"))?getResources().getColor(R.color.text):getResources().getColor(R.color.text_business));
      }
    }

    // Null or empty roles fail this test and take the else branch with Muli and the default text
    // colour.
    if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && !AppCredentials.getInstance().roles.contains("Driver")){
      // Business-role style: yellow field backgrounds, Roboto and the business colour. The driver
      // branch changes only the typeface and colour, leaving the backgrounds as they are.
      mStreet1EditText.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
      mStreet2EditText.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
      mCityEditText.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
      mCountryCustomerSpinner.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
      mPostalCodeEditText.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
      mStateCustomerSpinner.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);

      mStreet1EditText.setTypeface(mRobotoRegular);
      mStreet2EditText.setTypeface(mRobotoRegular);
      mCityEditText.setTypeface(mRobotoRegular);
      mCountryCustomerSpinner.setTypeface(mRobotoRegular);
      mPostalCodeEditText.setTypeface(mRobotoRegular);
      mStateCustomerSpinner.setTypeface(mRobotoRegular);

      mStreet1EditText.setTextColor(getResources().getColor(R.color.text_business));
      mStreet2EditText.setTextColor(getResources().getColor(R.color.text_business));
      mCityEditText.setTextColor(getResources().getColor(R.color.text_business));
      mCountryCustomerSpinner.setTextColor(getResources().getColor(R.color.text_business));
      mPostalCodeEditText.setTextColor(getResources().getColor(R.color.text_business));
      mStateCustomerSpinner.setTextColor(getResources().getColor(R.color.text_business));
    }
    else {
      mStreet1EditText.setTypeface(mMuliRegular);
      mStreet2EditText.setTypeface(mMuliRegular);
      mCityEditText.setTypeface(mMuliRegular);
      mCountryCustomerSpinner.setTypeface(mMuliRegular);
      mPostalCodeEditText.setTypeface(mMuliRegular);
      mStateCustomerSpinner.setTypeface(mMuliRegular);

      mStreet1EditText.setTextColor(getResources().getColor(R.color.text));
      mStreet2EditText.setTextColor(getResources().getColor(R.color.text));
      mCityEditText.setTextColor(getResources().getColor(R.color.text));
      mCountryCustomerSpinner.setTextColor(getResources().getColor(R.color.text));
      mPostalCodeEditText.setTextColor(getResources().getColor(R.color.text));
      mStateCustomerSpinner.setTextColor(getResources().getColor(R.color.text));
    }

    // With no user info, the fields stay empty but keep the styling applied above.
    if (mUserInfo != null) {
      mStreet1EditText.setText(mUserInfo.street);
      mStreet2EditText.setText(mUserInfo.street2);
      mCityEditText.setText(mUserInfo.city);

      if (mStateCustomerSpinner != null) {
        String personalStateArray[] = getApplicationContext().getResources().getStringArray(R.array.state_abbreviation);
        // The default is index 0 when the array has 32 entries and index 15 otherwise; a stored
        // state overrides it below.
        int defaultStateIndex = personalStateArray.length == 32 ? 0 : 15;
        if (StringUtil.isNotNullNorEmpty(mUserInfo.state)) {
          try {
            // There is no break, so the last case-insensitive match wins; no match keeps the
            // default.
            for (int index = 0; index < personalStateArray.length; index++) {
              if (personalStateArray[index].equalsIgnoreCase(mUserInfo.state)) {
                defaultStateIndex = index;
              }
            }
          } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
          }
        }

        mStateCustomerSpinner.setSelection(defaultStateIndex);
        mStateCustomerSpinner.setSpinnerItemSelectListener(new OnSpinnerItemSelectListener() {
          @Override
          public void onSpinnerItemClick(String title, String value, int position) {
            // A state pick stores the item's value, while the country listener below stores the
            // title.
            mUserInfo.state = value;
          }
        });
        // The stored state string is written into the spinner text, which save later reads back.
        mStateCustomerSpinner.setText(mUserInfo.state);
        mStateCustomerSpinner.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && mRoot != null) {
              imm.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
            }
            // Returning false leaves the touch unconsumed, so the spinner still opens after the
            // keyboard is hidden.
            return false;
          }
        });
      }

      if (mCountryCustomerSpinner != null) {
        String countryArray[] = getApplicationContext().getResources().getStringArray(R.array.country);
        // With no stored country or no match, the first entry is selected.
        int defaultCountryIndex = 0;
        if (StringUtil.isNotNullNorEmpty(mUserInfo.country)) {
          try {
            for (int index = 0; index < countryArray.length; index++) {
              if (countryArray[index].equalsIgnoreCase(mUserInfo.country)) {
                defaultCountryIndex = index;
              }
            }
          } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
          }
        }

        mCountryCustomerSpinner.setSelection(defaultCountryIndex);
        mCountryCustomerSpinner.setSpinnerItemSelectListener(new OnSpinnerItemSelectListener() {
          @Override
          public void onSpinnerItemClick(String title, String value, int position) {
            mUserInfo.country = title;
          }
        });
        mCountryCustomerSpinner.setText(mUserInfo.country);
        mCountryCustomerSpinner.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && mRoot != null) {
              imm.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
            }
            return false;
          }
        });
      }

      // The zip is filled last, from the same user info as the other fields.
      mPostalCodeEditText.setText(mUserInfo.zip);
    }
  }
}
