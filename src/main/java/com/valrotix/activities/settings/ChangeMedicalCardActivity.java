/*
 * Edits the medical card number and expiry date, and uploads a photo of the card. referenceViews
 * wires the views and the date picker, setData fills them from mUserInfo, and save sends the
 * number and expiry to saveInBE once checkExpiryDate accepts the date. onClick posts a chosen
 * image through BackendService and shows the progress bar in place of the image until the upload
 * succeeds or fails.
 */
package com.valrotix.activities.settings;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.models.ImageData;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMedicalCardActivity extends BaseSettingsActivity {

    private static final String TAG = "ChangeMedicalCard";
    private ImageView mCaptureMedicalCardImageView;
    private EditText mMedicalNumberEditText;
    private Button mMedicalExpiryDateButton;
    private ProgressBar mImgUploadProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_medical_card;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void save() {

        try {
            final JSONObject json = new JSONObject();
            json.put("medical_number", "" + mMedicalNumberEditText.getText());

            // The body is sent only when checkExpiryDate accepts the button text, so the number is
            // never saved on its own. A JSON or date formatting exception is logged and stops the
            // save.
            if (checkExpiryDate("" + mMedicalExpiryDateButton.getText(), getString(R.string.check_medical_expiry_date))) {
                json.put("medical_expiration", DateUtils.formatOutDate("" + mMedicalExpiryDateButton.getText()));
                saveInBE(json.toString());
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void setData() {
        if (mUserInfo != null) {
            mMedicalNumberEditText.setText(mUserInfo.medicalNumber);
            // The stored expiry goes through formatInDate. When it has three dash-separated parts,
            // the middle one is reparsed as an int to drop a leading zero, so a-07-b becomes
            // a-7-b. The result is set on the button even when empty.
            String mDate = DateUtils.formatInDate(mUserInfo.medicalExpiration);
            if (StringUtil.isNotNullNorEmpty(mDate)) {
                String str[] = mDate.split("-");
                if (str != null && str.length == 3) {
                    int strMon = Integer.parseInt(str[1]) + 0;
                    mDate = str[0] + "-" + strMon + "-" + str[2];
                }
            }
            mMedicalExpiryDateButton.setText(mDate);
            // The stored card image is shown only when attachments has a non-empty medical image
            // path. This also hides the progress bar.
            if (mUserInfo.attachments != null && StringUtil.isNotNullNorEmpty(mUserInfo.attachments.medicalImagePath)) {
                mImgUploadProgressBar.setVisibility(View.GONE);
                mCaptureMedicalCardImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageFromWebUrl(mCaptureMedicalCardImageView, mUserInfo.attachments.medicalImagePath, "", false, null);
            }
        }
    }

    /**
     * Calls the base implementation first, then looks up the views. setData, save and onClick all
     * use these without null checks.
     */
    @Override
    protected void referenceViews() {
        super.referenceViews();
        mImgUploadProgressBar = (ProgressBar) findViewById(R.id.imgUploadProgressBar);
        mMedicalNumberEditText = (EditText) findViewById(R.id.medicalNumberEditText);
        mMedicalExpiryDateButton = (Button) findViewById(R.id.medicalExpiryDateButton);

        mMedicalExpiryDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final DateUtils dateUtils = new DateUtils();
                // Each tap opens a fresh picker, and the chosen string goes straight into the
                // button text. save validates and sends that text.
                dateUtils.showDatePickerDialog(ChangeMedicalCardActivity.this, new DateUtils.OnDateSetListener() {
                    @Override
                    public void onDateSet(String mStrDOB) {
                        mMedicalExpiryDateButton.setText(mStrDOB);
                    }
                });
            }
        });

        mCaptureMedicalCardImageView = (ImageView) findViewById(R.id.captureMedicalCardImageView);
        // The activity itself handles this click, in onClick under
        // R.id.captureMedicalCardImageView.
        mCaptureMedicalCardImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.captureMedicalCardImageView:
                mShouldResume = false;
                showImageChooser(true, new AbstractActivity.OnImageActivityResultListener() {
                    @Override
                    public void onImage(ImageData imageData) {
                        // The progress bar replaces the image directly here rather than through a
                        // helper. The large base64 image is then sent as a JPEG attachment, and a
                        // JSONException while building the body is only logged.
                        mImgUploadProgressBar.setVisibility(View.VISIBLE);
                        mCaptureMedicalCardImageView.setVisibility(View.GONE);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("medical_card", imageData.largeBase64);
                            json.put("medical_card_type", "image/jpeg");
                        } catch (JSONException e) {
                            CLog.d(e, e.getLocalizedMessage());
                        }
                        new BackendService().updateDriverAttachment(json.toString(), new DataLayerHandler(ChangeMedicalCardActivity.this) {
                            @Override
                            public void onResponse(Result result) {
                                // On success only init() is called. The views are not restored
                                // directly in this callback.
                                init();
                            }

                            @Override
                            public void onError(Result result) {
                                super.onError(result);
                                // On failure the progress bar is hidden and the image shown again.
                                // The response message is logged through android.util.Log under
                                // this class's TAG.
                                mImgUploadProgressBar.setVisibility(View.GONE);
                                mCaptureMedicalCardImageView.setVisibility(View.VISIBLE);
                                Log.d(TAG, result.responseMessage);
                            }
                        });
                    }
                });
                break;
        }
    }
}
