/*
 * Edits the driver's licence details (state, number, issue and expiration dates) and uploads a
 * licence photo, as one settings screen built on BaseSettingsActivity. referenceViews wires the
 * views and date pickers, setData fills them from mUserInfo, save builds a JSON body for saveInBE,
 * and onClick sends a chosen image through BackendService. The upload progress bar's visibility is
 * the shared state between these methods. It is shown while an image upload runs, and save refuses
 * to send while it is visible.
 */
package com.valrotix.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.BaseActivity;
import com.valrotix.models.ImageData;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.custom_spinner.CustomSpinner;
import com.valrotix.widgets.custom_spinner.OnSpinnerItemSelectListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDriverLicenseActivity extends BaseSettingsActivity {
    private static final String TAG = "ChangeDriverLicense";
    private ImageView mCaptureLicenseImageView;

    /**
     * Thumbnail of the last image picked through the chooser. HideImageUploadProgress reloads the
     * licence image only when this is non-null.
     */
    private Bitmap mLicenseImageBitmap = null;
    private EditText mLicenseNumberEditText;
    private CustomSpinner mStatesCustomSpinner;
    private Button mIssueDateButton;
    private Button mExpirationDateButton;
    private View mRoot;
    private ProgressBar mImgUploadProgressBar;

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, ChangeDriverLicenseActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_driver_license;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Calls the base implementation first, then looks up this layout's views. The date buttons and
     * the image view get their listeners here, so setData and save rely on this having run.
     */
    @Override
    protected void referenceViews() {
        super.referenceViews();

        setTitle(R.string.edit);
        mImgUploadProgressBar = (ProgressBar) findViewById(R.id.imgUploadProgressBar);
        mRoot = findViewById(R.id.rootView);
        mLicenseNumberEditText = (EditText) findViewById(R.id.license_number);
        mStatesCustomSpinner = (CustomSpinner) findViewById(R.id.states);

        mIssueDateButton = (Button) findViewById(R.id.issue_date);
        mIssueDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tap makes a fresh DateUtils and opens a picker. The chosen string goes
                // straight into the button text, which save later reads back as the issue date.
                final DateUtils dateUtils = new DateUtils();
                dateUtils.showDatePickerDialog(ChangeDriverLicenseActivity.this, new DateUtils.OnDateSetListener() {
                    @Override
                    public void onDateSet(String mStrDOB) {
                        mIssueDateButton.setText(mStrDOB);
                    }
                });
            }
        });

        mExpirationDateButton = (Button) findViewById(R.id.expiration_date);
        mExpirationDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Works the same way as the issue date. This button's text is what save passes to
                // checkExpiryDate before sending.
                final DateUtils dateUtils = new DateUtils();
                dateUtils.showDatePickerDialog(ChangeDriverLicenseActivity.this, new DateUtils.OnDateSetListener() {
                    @Override
                    public void onDateSet(String mStrDOB) {
                        mExpirationDateButton.setText(mStrDOB);
                    }
                });
            }
        });
        mCaptureLicenseImageView = (ImageView) findViewById(R.id.capture_license);
        // The activity itself handles this click, in onClick under R.id.capture_license.
        mCaptureLicenseImageView.setOnClickListener(this);
    }

    /**
     * Swaps the image for the progress bar. While the bar is visible, save shows a toast instead
     * of sending.
     */
    public void showImageUploadProgress() {
        mImgUploadProgressBar.setVisibility(View.VISIBLE);
        mCaptureLicenseImageView.setVisibility(View.GONE);
    }

    /**
     * Reverses showImageUploadProgress and guards each view against null. The remote licence image
     * is reloaded only when refreshImage is non-empty and a bitmap has been picked. Passing null,
     * as the upload error path does, just restores the views.
     */
    public void HideImageUploadProgress(String refreshImage) {
        if (mImgUploadProgressBar != null) {
            mImgUploadProgressBar.setVisibility(View.GONE);
        }
        if (mCaptureLicenseImageView != null) {
            mCaptureLicenseImageView.setVisibility(View.VISIBLE);
            if (StringUtil.isNotNullNorEmpty(refreshImage)) {
                if(mLicenseImageBitmap!=null){
                    try {
                        ImageLoader.loadImageFromWebUrl(mCaptureLicenseImageView, mUserInfo.attachments.licenseImagePath, "", false, null);
                    } catch (Exception e) {
                        // A failure while loading the image is logged, and the image view stays
                        // visible.
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the progress bar was never found, and sends only when the bar is GONE. The
     * "" + prefix turns each view's CharSequence into a String.
     */
    @Override
    public void save() {
        if (mImgUploadProgressBar != null) {
            if (mImgUploadProgressBar.getVisibility() == View.GONE) {
                try {
                    final JSONObject json = new JSONObject();
                    json.put("license_state", "" + mStatesCustomSpinner.getText());
                    json.put("license_number", "" + mLicenseNumberEditText.getText());
                    // The issue date is optional: it is converted with DateUtils.formatOutDate and
                    // added only when the button has text.
                    if (StringUtil.isNotNullNorEmpty("" + mIssueDateButton.getText())) {
                        json.put("Issue_Date__c", DateUtils.formatOutDate("" + mIssueDateButton.getText()));
                    }
                    // The request is sent only when checkExpiryDate accepts the expiration text,
                    // which is passed together with the licence expiration message. Otherwise
                    // nothing is saved. Any JSON or date exception aborts the save and is logged.
                    if (checkExpiryDate("" + mExpirationDateButton.getText(), getString(R.string.licence_expiration_date_message))) {
                        json.put("license_expiration", DateUtils.formatOutDate("" + mExpirationDateButton.getText()));
                        saveInBE(json.toString());
                    }
                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                }
            } else {
                Toast.makeText(this, R.string.please_wait_until_the_image_upload_is_completed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs only when mUserInfo is loaded, and fills the spinner, the number, the dates and the
     * image from it.
     */
    @Override
    public void setData() {
        if (mUserInfo != null) {
            if (mStatesCustomSpinner != null) {
                final String[] statesArray = getApplicationContext().getResources().getStringArray(R.array.state_abbreviation);
                // Fallback selection used before any match: index 0 when the state array has
                // exactly 32 entries, otherwise index 15.
                int defaultStateIndex = (statesArray.length == 32) ? 0 : 15;
                if (mUserInfo != null && StringUtil.isNotNullNorEmpty(mUserInfo.licenseState)) {
                    try {
                        // Case-insensitive scan with no break, so the last matching index wins.
                        // When nothing matches, the fallback stays.
                        for (int i = 0; i < statesArray.length; i++) {
                            if (statesArray[i].equalsIgnoreCase(mUserInfo.licenseState)) {
                                defaultStateIndex = i;
                            }
                        }
                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }
                mStatesCustomSpinner.setSelection(defaultStateIndex);
                // Picking a state writes its name back into mUserInfo.licenseState, the same field
                // shown as the spinner's default text just below.
                mStatesCustomSpinner.setSpinnerItemSelectListener(new OnSpinnerItemSelectListener() {
                    @Override
                    public void onSpinnerItemClick(String item, String name, int position) {
                        mUserInfo.licenseState = name;
                    }
                });
                /* Default Text */
                mStatesCustomSpinner.setText(mUserInfo.licenseState);

                /* Hide the keyboard when the spinner is touched */
                mStatesCustomSpinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && mRoot != null) {
                            imm.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
                        }
                        // Returning false leaves the touch unconsumed, so the spinner still reacts
                        // after the keyboard is hidden.
                        return false;
                    }
                });
            }
            mLicenseNumberEditText.setText(mUserInfo.licenseNumber);
            String mDate = "";
            if (StringUtil.isNotNullNorEmpty(mDate)) {
                String str[] = mDate.split("-");
                if (str != null && str.length == 3) {
                    int strMon = Integer.parseInt(str[1]) + 0;
                    mDate = str[0] + "-" + strMon + "-" + str[2];
                }
                mIssueDateButton.setText(mDate);
            }
            // The stored expiration goes through formatInDate. When it has three dash-separated
            // parts, the middle one is reparsed as an int to drop a leading zero, so a-07-b
            // becomes a-7-b. Any other shape is shown unchanged. A non-numeric middle part makes
            // parseInt throw here, and nothing in this method catches it.
            mDate = DateUtils.formatInDate(mUserInfo.licenseExpiration);
            if (StringUtil.isNotNullNorEmpty(mDate)) {
                String str[] = mDate.split("-");
                if (str != null && str.length == 3) {
                    int strMon = Integer.parseInt(str[1]) + 0;
                    mDate = str[0] + "-" + strMon + "-" + str[2];
                }
                mExpirationDateButton.setText(mDate);
            }

            // The stored licence image is shown only when attachments has a non-empty path. This
            // also hides the progress bar.
            if (mUserInfo.attachments != null && StringUtil.isNotNullNorEmpty(mUserInfo.attachments.licenseImagePath)) {
                mCaptureLicenseImageView.setVisibility(View.VISIBLE);
                mImgUploadProgressBar.setVisibility(View.GONE);
                ImageLoader.loadImageFromWebUrl(mCaptureLicenseImageView, mUserInfo.attachments.licenseImagePath, "", false, null);
            }

        }
    }

    /**
     * Passes the click to the base class first, then handles only the licence image view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.capture_license:
                mShouldResume = false;
                // After an image is chosen, its thumbnail is kept, the progress bar is shown and
                // the large base64 data is sent as a JPEG attachment. A JSONException while
                // building the body is only logged, so the request still goes out with whatever
                // was put.
                showImageChooser(true, new AbstractActivity.OnImageActivityResultListener() {
                    @Override
                    public void onImage(ImageData imageData) {
                        mLicenseImageBitmap = imageData.bitmapThumb;
                        showImageUploadProgress();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("license_image", imageData.largeBase64);
                            json.put("license_image_type", "image/jpeg");
                        } catch (JSONException e) {
                            CLog.d(e, e.getLocalizedMessage());
                        }
                        new BackendService().updateDriverAttachment(json.toString(), new DataLayerHandler(ChangeDriverLicenseActivity.this) {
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
                                // is attempted and save can send again.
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
