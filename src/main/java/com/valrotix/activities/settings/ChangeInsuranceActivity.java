/*
 * Edits the driver's insurance provider, policy number and expiry date, and uploads a photo of the
 * insurance document. referenceViews wires the views, setData fills them from mUserInfo, save
 * builds the JSON body for saveInBE, and onClick posts a chosen image through BackendService.
 * Whether the details must pass checkPersonalChaseDetails depends on the user's entry in
 * AppConstants.sChasePreferences, both on save and on load.
 */
package com.valrotix.activities.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.BaseActivity;
import com.valrotix.models.ImageData;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeInsuranceActivity extends BaseSettingsActivity {
    private static final String TAG = "ChangeInsurance";

    private EditText mCompanyEditText;
    private EditText mPolicyEditText;
    private Button mExpiryButton;
    private ImageView mCaptureInsuranceImageView;
    private Bitmap mInsuranceImageBitmap = null;
    private ProgressBar mImgUploadProgressBar;

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, ChangeInsuranceActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_insurance;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        super.referenceViews();
        setTitle(R.string.edit);
        mImgUploadProgressBar = (ProgressBar) findViewById(R.id.imgUploadProgressBar);
        mCompanyEditText = (EditText) findViewById(R.id.company);
        mPolicyEditText = (EditText) findViewById(R.id.policy);
        mExpiryButton = (Button) findViewById(R.id.expiry_date);
        mExpiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tap opens a fresh picker, and the chosen string goes straight into the
                // button text. save reads that text back as the expiry date.
                final DateUtils dateUtils = new DateUtils();
                dateUtils.showDatePickerDialog(ChangeInsuranceActivity.this, new DateUtils.OnDateSetListener() {
                    @Override
                    public void onDateSet(String mStrDOB) {
                        mExpiryButton.setText(mStrDOB);
                    }
                });
            }
        });
        mCaptureInsuranceImageView = (ImageView) findViewById(R.id.capture_insurance);
        // The activity itself handles this click, in onClick under R.id.capture_insurance.
        mCaptureInsuranceImageView.setOnClickListener(this);
    }

    /**
     * Hides the image and shows the progress bar while an upload runs. save in this class does not
     * read the bar's state.
     */
    public void showImageUploadProgress() {
        mImgUploadProgressBar.setVisibility(View.VISIBLE);
        mCaptureInsuranceImageView.setVisibility(View.GONE);
    }

    /**
     * Restores the views. The remote image is reloaded only when refreshImage is non-empty and
     * mUserInfo, its attachments and insuranceImagePath are all present. The error path passes
     * null, so there it only restores visibility.
     */
    public void HideImageUploadProgress(String refreshImage) {
        if (mImgUploadProgressBar != null) {
            mImgUploadProgressBar.setVisibility(View.GONE);
        }
        if (mCaptureInsuranceImageView != null) {
            mCaptureInsuranceImageView.setVisibility(View.VISIBLE);
            if (StringUtil.isNotNullNorEmpty(refreshImage)) {
                if(mUserInfo!=null && mUserInfo.attachments!=null){
                    try {
                        if(StringUtil.isNotNullNorEmpty(mUserInfo.attachments.insuranceImagePath)){
                            ImageLoader.loadImageFromWebUrl(mCaptureInsuranceImageView, mUserInfo.attachments.insuranceImagePath, "", false, null);
                        }
                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
            }
        }
    }

    @Override
    public void save() {
        try {
            final JSONObject json = new JSONObject();
            json.put("insurance_provider", "" + mCompanyEditText.getText());
            // The expiry is optional: it is added after formatOutDate only when the button has
            // text. Provider and policy are always sent, even when empty.
            if (StringUtil.isNotNullNorEmpty("" + mExpiryButton.getText())) {
                json.put("insurance_expiration", DateUtils.formatOutDate("" + mExpiryButton.getText()));
            }
            json.put("insurance_policy", "" + mPolicyEditText.getText());

            // When filterChase indexes sChasePreferences and that entry equals "Company or
            // Personal" (ignoring case), the body is sent only if checkPersonalChaseDetails
            // accepts the company, policy and expiry. Any other preference, or an index outside
            // the array such as -1, sends without that check.
            if (mUserInfo.filterChase >= 0 && mUserInfo.filterChase < AppConstants.sChasePreferences.length) {
                if ("Company or Personal".equalsIgnoreCase(AppConstants.sChasePreferences[mUserInfo.filterChase])) {
                    if (checkPersonalChaseDetails("" + mCompanyEditText.getText(), "" + mPolicyEditText.getText(), "" + mExpiryButton.getText()))
                        saveInBE(json.toString());
                } else {
                    saveInBE(json.toString());
                }
            } else {
                saveInBE(json.toString());
            }
        } catch (Exception e) {
            // A JSON or date formatting exception is logged, and nothing is sent.
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void setData() {
        if (mUserInfo != null) {
            mCompanyEditText.setText(mUserInfo.insuranceProvider);
            // The stored expiry goes through formatInDate. When it has three dash-separated parts,
            // the middle one is reparsed as an int to drop a leading zero, so a-07-b becomes
            // a-7-b. The result is set on the button even when empty.
            String mDate = DateUtils.formatInDate(mUserInfo.insuranceExpiration);
            if (StringUtil.isNotNullNorEmpty(mDate)) {
                String str[] = mDate.split("-");
                if (str != null && str.length == 3) {
                    int strMon = Integer.parseInt(str[1]) + 0;
                    mDate = str[0] + "-" + strMon + "-" + str[2];
                }
            }
            mExpiryButton.setText(mDate);
            mPolicyEditText.setText(mUserInfo.insurancePolicy);

            // The stored document image is shown only when attachments has a non-empty path. This
            // also hides the progress bar.
            if (mUserInfo.attachments != null && StringUtil.isNotNullNorEmpty(mUserInfo.attachments.insuranceImagePath)) {
                mImgUploadProgressBar.setVisibility(View.GONE);
                mCaptureInsuranceImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageFromWebUrl(mCaptureInsuranceImageView, mUserInfo.attachments.insuranceImagePath, "", false, null);
            }
            // On load, the same preference check runs checkPersonalChaseDetails against the filled
            // fields. Its return value is not used here.
            if (mUserInfo.filterChase >= 0 && mUserInfo.filterChase < AppConstants.sChasePreferences.length) {
                if ("Company or Personal".equalsIgnoreCase(AppConstants.sChasePreferences[mUserInfo.filterChase])) {
                    checkPersonalChaseDetails(mCompanyEditText.getText().toString(), mPolicyEditText.getText().toString(), mExpiryButton.getText().toString());
                }
            }
        }
    }

    /**
     * Passes the click to the base class first, then handles only the insurance image view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.capture_insurance:
                mShouldResume = false;
                showImageChooser(true, new AbstractActivity.OnImageActivityResultListener() {
                    @Override
                    public void onImage(ImageData imageData) {
                        // Shows the progress bar, then sends the large base64 image as a JPEG
                        // attachment. A JSONException while building the body is only logged, so
                        // the request still goes out.
                        showImageUploadProgress();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("insurance_image", imageData.largeBase64);
                            json.put("insurance_image_type", "image/jpeg");
                        } catch (JSONException e) {
                            CLog.d(e, e.getLocalizedMessage());
                        }
                        new BackendService().updateDriverAttachment(json.toString(), new DataLayerHandler(ChangeInsuranceActivity.this) {
                            @Override
                            public void onResponse(Result result) {
                                // On success only init() is called. The views are not restored
                                // directly in this callback.
                                init();
                            }

                            @Override
                            public void onError(Result result) {
                                super.onError(result);
                                // On failure the views are restored with null, so no image reload
                                // is attempted.
                                HideImageUploadProgress(null);
                                CLog.d(TAG, result.responseMessage);
                            }
                        });
                    }
                });
                break;
        }
    }
}
