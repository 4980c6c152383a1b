/*
 * Base for settings screens that edit the user's profile. referenceViews wires an optional submit
 * button, version label and title. init loads four typefaces and force-loads the user info; when a
 * UserInfo arrives, the subclass's setData fills the form. The submit button and title are styled
 * by whether the roles include "Driver". A submit click calls the subclass's save, which is
 * expected to pass a payload to saveInBE; that method finishes the screen on any response.
 * checkPersonalChaseDetails and checkExpiryDate validate insurance fields and show an alert on
 * failure.
 */
package com.valrotix.activities.settings;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extend all settings activity here
 */

public abstract class BaseSettingsActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Null when the layout has no R.id.submit view; every use checks for that.
   */
  protected Button mSubmitButton;
  /**
   * Assigned in init before the user-info request is sent, so setData can already use them.
   */
  protected Typeface  mMuliRegular, mRobotoBlack, mRobotoRegular, mMosterratRegular;
  /**
   * Null until the user-info request returns a UserInfo.
   */
  protected UserInfo mUserInfo;
  private TextView mVersionTextView;
  protected TextView mTitleTextView;

  @Override
  protected void referenceViews() {
    mSubmitButton = (Button) findViewById(R.id.submit);
    if (mSubmitButton != null) {
      mSubmitButton.setOnClickListener(this);
    }

    mVersionTextView = (TextView) findViewById(R.id.version);
    if (mVersionTextView != null) {
      // The version shown is "205" followed by the environment value.
      mVersionTextView.setText(getString(R.string.version, "205" + AppCredentials.getInstance().environment));
    }
    mTitleTextView = (TextView) findViewById(R.id.titleTextView);
  }

  @Override
  public void init() {
    mMuliRegular = Typeface.createFromAsset(getResources().getAssets(), "fonts/Muli-Regular.ttf");
    mRobotoBlack = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
    mRobotoRegular = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.ttf");
    mMosterratRegular = Typeface.createFromAsset(getResources().getAssets(), "fonts/Montserrat-Regular.ttf");

    // The loading state is cleared only when the result value is a UserInfo.
    showLoading(true);
    DataLayer.getInstance().getUserInfo("badges counters current_trip attachments",
        new DataOptions(this, CacheOptions.FORCE_LOAD, new DataLayerHandler(this) {
      @Override
      public void onResponse(Result result) {
        if (result.value instanceof  UserInfo) {
          mUserInfo = (UserInfo) result.value;
          setData();
          showLoading(false);
        }
      }
    }));

    if (mSubmitButton != null){
      // Null or empty roles, or roles without "Driver", get the teal style with Roboto; only a
      // "Driver" role gets the green selector and Montserrat.
      if (!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || !AppCredentials.getInstance().roles.contains("Driver")){
        mSubmitButton.setTypeface(mRobotoRegular);
        mSubmitButton.setBackgroundResource(R.drawable.rect_that_teal_gradient);
        mSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.white));
      }
      else{
        mSubmitButton.setBackgroundResource(R.drawable.selector_button_green);
        mSubmitButton.setTextColor(ContextCompat.getColorStateList(this,R.color.selector_text_green));
        mSubmitButton.setTypeface(mMosterratRegular);
      }
    }

    if (mTitleTextView != null){
      // The title also treats null or empty roles as non-driver, giving Roboto Black and the
      // business colour.
      mTitleTextView.setTypeface(AppCredentials.getInstance().roles != null && AppCredentials.getInstance().roles.contains("Driver")?mMuliRegular:mRobotoBlack);
      mTitleTextView.setTextColor(ContextCompat.getColor(this,AppCredentials.getInstance().roles != null && AppCredentials.getInstance().roles.contains("Driver") ? R.color.text : R.color.text_business));
    }
  }

  public abstract void save();
  public abstract void setData();

  @Override
  protected int getRootViewId() {
    return R.id.rootView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.submit:
        save();
      break;
    }
  }

  public void saveInBE(@SuppressWarnings("SameParameterValue") String data){
    showLoading(true);
    // finish runs on every response, whatever the result holds.
    new BackendService().updateUserInfo(data, new DataLayerHandler(this) {

      @Override
      public void onResponse(Result result) {
        finish();
      }
    });
  }

  public boolean checkPersonalChaseDetails(String insuranceExtra, String insurancePolicyExtra, String insuranceExpiryExtra){
    // All three fields are required; if any is missing, the alert shows and the check fails
    // without the date being parsed.
    if ( StringUtil.isNullOrEmpty(insuranceExtra) || StringUtil.isNullOrEmpty(insurancePolicyExtra) || StringUtil.isNullOrEmpty(insuranceExpiryExtra)) {
      showPopUp(getString(R.string.personal_chase_check_details));
      return false;
    }

    else {
      return checkExpiryDate(insuranceExpiryExtra, getString(R.string.personal_chase_check_details));
    }
  }

  public boolean checkExpiryDate(String insuranceExpiryExtra, String errorMessage){
    if (StringUtil.isNotNullNorEmpty(insuranceExpiryExtra)) {

      try {
        // The pattern is month-day-year with hyphens, and single-digit months and days are
        // accepted.
        SimpleDateFormat sdf = new SimpleDateFormat("M-d-yyyy");
        Date dateString = sdf.parse(insuranceExpiryExtra);
        // The parsed date is the start of that day in local time, so the expiry day itself already
        // counts as expired.
        if (dateString != null && System.currentTimeMillis() > dateString.getTime()) {
          showPopUp(errorMessage);
          return false;
        }
      } catch (ParseException e) {
        // An unparseable date is only logged and then passes the check.
        CLog.e(e,e.getLocalizedMessage());
      }

      return true;
    }

    // A null or empty date fails without any alert.
    return false;
  }

  private void showPopUp(String message){
    Utils.showAlert(this, "", message, getString(R.string.ok), null);
  }
}
