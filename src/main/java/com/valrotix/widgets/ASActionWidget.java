/*
 * Shows one action-sheet entry as a row in either a header layout or a data layout, with a title,
 * subtitle, description, icon and a completion checkbox. Optional camera and barcode buttons let
 * the user attach a photo, which is uploaded right away, or scan a code that is compared with the
 * expected value. setData copies a model into the views, and setFields decides which capture
 * buttons appear and which captures are required. Checking the box runs validation against those
 * required captures and reports the outcome to an OnCheckBoxSelectListener. Both capture flows
 * depend on the hosting context being an AbstractActivity, which delivers the results back to this
 * view.
 */
package com.valrotix.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.BarcodeScannerActivity;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ASActionItem;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Field;
import com.valrotix.models.ImageData;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class ASActionWidget extends RelativeLayout implements View.OnClickListener {

    // The checkbox has two listener states: setChecked attaches a new OnCheckListener after it
    // sets the state, and setData or resetData detach it first so that loading model data does not
    // start validation.
    private CheckBox mCheckBox;
    private TextView mType1TitleTextView;
    private TextView mType2TitleTextView;
    private TextView mType1SubTitleTextView;
    private TextView mType2SubTitleTextView;
    private ImageView mType1IconImageView;
    private RoundedImageView mType2IconRoundedImageView;
    private TextView mType1DescriptionTextView;
    private TextView mType2DescriptionTextView;
    private ImageView mBarCodeScanImageView;
    private ImageView mCameraImageView;

    private RelativeLayout mType1RelativeLayout;
    private RelativeLayout mType2RelativeLayout;
    private ProgressBar mImageUploadProgressBar;

    // Holds HEADER_VIEW or DATA_VIEW as chosen by setType; any other value leaves both layouts as
    // they are.
    private int mViewType;
    private ActionSheet mActionSheet;
    private ASActionItem mASActionItem;
    // Mirrors the last value passed to setChecked, which may differ from the box's state after a
    // user tap.
    private boolean mIsChecked;
    // Set by a scan result or by manual entry in editBarcodeValue, and read by validateFields to
    // decide whether a required barcode is present; a value that does not match the expected
    // barcode is still stored here.
    public String mBarcodeScanValue;
    // Keyed by lower-cased field type, with that field's message as the value. It is created
    // lazily in setFields and only added to, so a duplicate type keeps the message of the last
    // field.
    private Map<String, String> mRequiredFields;
    // Set only by a successful pick in captureImage, and it counts as a present photo in
    // validateFields even if the upload later fails.
    private ImageData mImageData;

    private String mTitle;
    private String mSubTitle;
    private String mIconValue;
    private String mDescription;
    private boolean mIsViewEnable;

    private OnCheckBoxSelectListener mOnCheckBoxSelectListener;

    // type 1
    public final int HEADER_VIEW = 1;

    // type 2
    public final int DATA_VIEW = 2;

    // The thumbnail string last passed to setImage; a non-empty value also satisfies a required
    // photo.
    private String mImage;

    public void setOnCheckBoxSelectListener(OnCheckBoxSelectListener onCheckBoxSelectListener) {
        mOnCheckBoxSelectListener = onCheckBoxSelectListener;
    }

    public ASActionWidget(Context context) {
        super(context);
        init(context, null);
    }

    public ASActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ASActionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ASActionWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    // The views are looked up before the attrs check, so every constructor path ends with valid
    // view references. A view built in code with null attrs returns early, and its layouts,
    // capture buttons and progress bar keep the visibility set in the layout file until setType
    // and setData are called.
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_as_action, this);

        mImageUploadProgressBar = findViewById(R.id.imageUploadProgressBar);
        mType1RelativeLayout = findViewById(R.id.type1RelativeLayout);
        mType2RelativeLayout = findViewById(R.id.type2RelativeLayout);
        mType1TitleTextView = findViewById(R.id.type1TitleTextView);
        mType2TitleTextView = findViewById(R.id.type2TitleTextView);
        mType1SubTitleTextView = findViewById(R.id.type1SubTitleTextView);
        mType2SubTitleTextView = findViewById(R.id.type2SubTitleTextView);
        mType1DescriptionTextView = findViewById(R.id.type1DescriptionTextView);
        mType2DescriptionTextView = findViewById(R.id.type2DescriptionTextView);
        mBarCodeScanImageView = findViewById(R.id.barcodeScanImageView);
        mCameraImageView = findViewById(R.id.cameraImageView);
        mType1IconImageView = findViewById(R.id.type1IconImageView);
        mType2IconRoundedImageView = findViewById(R.id.type2IconOrAvatarRoundedImageView);

        mCheckBox = findViewById(R.id.checkBox);

        if (attrs == null) {
            return;
        }

        // The attributes are read by position in the ASActionWidget styleable: index 0 is the
        // enabled flag and defaults to false, index 1 is the view type and defaults to 1, which is
        // HEADER_VIEW.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ASActionWidget, 0, 0);

        mIsViewEnable = attributes.getBoolean(0, false);

        mViewType = attributes.getInteger(1, 1);

        // Recycling the TypedArray right after the two reads returns it to the pool, so it must
        // not be read after this line.
        attributes.recycle();

        mImageUploadProgressBar.setVisibility(View.GONE);
        mCameraImageView.setVisibility(View.GONE);
        mBarCodeScanImageView.setVisibility(View.GONE);

        setType(mViewType);

        // The text and icon fields are still null at this point, so these calls hide the text and
        // icon views and attach the first checkbox listener; later setData calls fill them in.
        setChecked(mIsChecked);

        setTitle(mTitle);

        setDescription(mDescription);

        setSubTitle(mSubTitle);

        setIcon(mIconValue);

        setViewEnable(mIsViewEnable);
    }

    // Disables the row, the checkbox, both capture buttons and both layouts together, so a
    // disabled row accepts neither taps on the box nor capture requests.
    public void setViewEnable(boolean viewEnable) {
        mIsViewEnable = viewEnable;
        setEnabled(mIsViewEnable);
        mCheckBox.setEnabled(mIsViewEnable);
        mCameraImageView.setEnabled(mIsViewEnable);
        mBarCodeScanImageView.setEnabled(mIsViewEnable);
        mType2RelativeLayout.setEnabled(mIsViewEnable);
        mType1RelativeLayout.setEnabled(mIsViewEnable);
    }

    // The checkbox listener is removed before the state is restored. Without this, loading an item
    // whose status is Complete would fire OnCheckListener and run validation with its alerts.
    // setChecked attaches the listener again afterwards.
    public void setData(ASActionItem asActionItem) {
        mASActionItem = asActionItem;

        if (mASActionItem != null) {
            mCheckBox.setOnCheckedChangeListener(null);
            // Status is compared case-insensitively, so "complete" and "COMPLETE" also check the
            // box; a null or empty status leaves it unchecked.
            setChecked(StringUtil.isNotNullNorEmpty(mASActionItem.status) && mASActionItem.status.equalsIgnoreCase("Complete"));
            setTitle(mASActionItem.title);
            setSubTitle(mASActionItem.subtitle);
            setIcon(mASActionItem.icon);
            setDescription(mASActionItem.description);
            // setImage runs before setFields because setImage always shows the camera button.
            // setFields, called after it, then hides the button again when no photo field is
            // displayed.
            setImage(mASActionItem.thumbPath);
            setFields(mASActionItem.fields);
        } else {

            resetData();
        }
    }

    // Header data has no status, image or fields, so only the text and icon are applied, and the
    // checkbox and capture buttons keep their current state.
    public void setData(ActionSheet actionSheet) {
        mActionSheet = actionSheet;

        if (mActionSheet != null) {
            setTitle(mActionSheet.title);
            setSubTitle(mActionSheet.subtitle);
            setIcon(mActionSheet.icon);
            setDescription(mActionSheet.description);
        } else {

            resetData();
        }
    }

    // CompoundButton fires its change listener only when the state actually changes. When
    // validation calls setChecked(true) on a box that is already checked, no second event is
    // raised.
    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        mCheckBox.setChecked(mIsChecked);
        mCheckBox.setOnCheckedChangeListener(new OnCheckListener());
    }

    // Only the two capture buttons reach this handler; setFields registers this view as their
    // click listener when their fields are displayed.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraImageView:
                captureImage();
                break;
            case R.id.barcodeScanImageView:
                scanBarcode();
                break;
        }
    }

    // Nothing happens unless the view sits inside an AbstractActivity, because that activity shows
    // the chooser and returns the picked image. mShouldResume is cleared before the chooser opens.
    private void captureImage() {
        if (getContext() instanceof AbstractActivity) {
            ((AbstractActivity) getContext()).mShouldResume = false;

            ((AbstractActivity) getContext()).showImageChooser(new AbstractActivity.OnImageActivityResultListener() {
                @Override
                public void onImage(ImageData imageData) {
                    // The picked image is kept before the upload, so validateFields treats the
                    // photo as present even while the request is still running.
                    mImageData = imageData;

                    if (mImageData != null) {
                        // The camera button is swapped for the progress bar during the upload.
                        // Every callback below (response, error, connection error) swaps them
                        // back.
                        mCameraImageView.setVisibility(View.GONE);

                        mImageUploadProgressBar.setVisibility(View.VISIBLE);

                        // Stays empty if JSON building throws, and the empty check further down
                        // then skips the upload entirely.
                        String params = "";

                        try {
                            JSONObject paramsJSONObject;
                            JSONArray jsonArray = new JSONArray();

                            JSONObject imageJSONObject = new JSONObject();

                            // mASActionItem must be set through setData before a photo is
                            // captured, since its id, tripId and actionSheetId address the upload.
                            imageJSONObject.putOpt("id", mASActionItem.id);

                            // Image data entries are added only when non-empty, so the task object
                            // always has id and file_type but may lack one or both images.
                            if (StringUtil.isNotNullNorEmpty(mImageData.largeBase64))
                                imageJSONObject.putOpt("file_path", mImageData.largeBase64);
                            if (StringUtil.isNotNullNorEmpty(mImageData.thumbBase64))
                                imageJSONObject.putOpt("thumb_path", mImageData.thumbBase64);
                            imageJSONObject.putOpt("file_type", "image/jpeg");

                            jsonArray.put(imageJSONObject);

                            paramsJSONObject = new JSONObject();
                            paramsJSONObject.putOpt("tasks", jsonArray);

                            params = paramsJSONObject.toString();
                        } catch (JSONException e) {
                            CLog.e(e, e.getLocalizedMessage());
                        }

                        if (StringUtil.isNotNullNorEmpty(params)) {
                            // The request body ends up as
                            // {"data":{"tasks":[{"id":…,"file_path":…,"thumb_path":…,"file_type":"image/jpeg"}]}},
                            // with exactly one task for this item.
                            params = "{\"data\":" + params + "}";

                            new BackendService().updateActionSheet(
                                    mASActionItem.tripId,
                                    mASActionItem.actionSheetId,
                                    params,
                                    new DataLayerHandler(getContext()) {
                                        @Override
                                        public void onResponse(Result result) {

                                            // Only an ASActionItem response is used; any other
                                            // value type skips straight to restoring the camera
                                            // button.
                                            if (result.value instanceof ASActionItem) {
                                                ASActionItem asActionSheet = (ASActionItem) result.value;
                                                if (asActionSheet != null) {
                                                    //Set File Path or Thumb Path to ASActionWidget
                                                    if (StringUtil.isNotNullNorEmpty(asActionSheet.filePath) || StringUtil.isNotNullNorEmpty(asActionSheet.thumbPath)) {
                                                        mASActionItem.filePath = asActionSheet.filePath;
                                                        mASActionItem.thumbPath = asActionSheet.thumbPath;
                                                        ASActionWidget.this.setImage(mASActionItem.thumbPath);
                                                    } else {
                                                        if (mImageData.bitmapThumb != null) {
                                                            mCameraImageView.setImageBitmap(mImageData.bitmapThumb);
                                                        }
                                                    }
                                                }
                                            }

                                            mImageUploadProgressBar.setVisibility(View.GONE);
                                            mCameraImageView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onError(Result result) {
                                            mImageUploadProgressBar.setVisibility(View.GONE);
                                            mCameraImageView.setVisibility(View.VISIBLE);

                                            // The alert appears only for a non-empty server
                                            // message; otherwise the error is shown only by the
                                            // camera button coming back.
                                            if (ASActionWidget.this.getContext() != null) {
                                                if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                                                    Utils.showAlert(
                                                            ASActionWidget.this.getContext(),
                                                            "",
                                                            result.responseMessage,
                                                            ASActionWidget.this.getContext().getString(R.string.ok).toUpperCase(),
                                                            null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onConnectionError() {
                                            mImageUploadProgressBar.setVisibility(View.GONE);
                                            mCameraImageView.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    // Request code 800 ties the listener registered here to the startActivityForResult call below,
    // so the two values must stay equal. The listener is registered before the scanner starts so
    // the result cannot arrive first.
    private void scanBarcode() {
        if (getContext() instanceof AbstractActivity) {
            if (getContext() instanceof AbstractActivity) {
                ((AbstractActivity) getContext()).mShouldResume = false;
            }

            Intent barcodeScannerIntent = new Intent(getContext(), BarcodeScannerActivity.class);

            ((AbstractActivity) getContext()).setOnActivityResultListener(800
                    , new AbstractActivity.OnActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // A cancelled scan changes nothing. A successful one makes the scan
                            // button visible and reads the "barcodeScanValue" extra.
                            if (resultCode == Activity.RESULT_OK) {
                                mBarCodeScanImageView.setVisibility(VISIBLE);
                                mBarcodeScanValue = data.getStringExtra("barcodeScanValue");

                                // An empty scan result opens manual entry straight away instead of
                                // comparing values.
                                if (StringUtil.isNullOrEmpty(mBarcodeScanValue)) {
                                    editBarcodeValue(getContext());
                                } else {
                                    // The mismatch warning appears only when the item has a
                                    // non-empty expected barcode that differs, ignoring case. For
                                    // example, a scan of "abc123" against an expected "ABC123" is
                                    // accepted silently.
                                    if (mASActionItem != null && StringUtil.isNotNullNorEmpty(mASActionItem.barcode) && !mASActionItem.barcode.equalsIgnoreCase(mBarcodeScanValue)) {
                                        Utils.showAlert(
                                                getContext(),
                                                getResources().getString(R.string.warning_title),
                                                getContext().getString(R.string.barcode_not_match_msg_part1, mBarcodeScanValue) + " " +
                                                        getContext().getString(R.string.barcode_not_match_msg_part2, mASActionItem.barcode),
                                                getResources().getString(R.string.edit),
                                                getContext().getString(R.string.rescan),
                                                new GenericAlertDialogListener() {
                                                    @Override
                                                    public void onPositiveButtonClick(DialogInterface dialog, int id) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }

                                                        editBarcodeValue(getContext());
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    });

            ((AbstractActivity) getContext()).startActivityForResult(barcodeScannerIntent, 800);

        }
    }

    // Only one of the two layouts is visible at a time; the text setters fill both, so switching
    // type later needs no new data.
    public void setType(int type) {
        mViewType = type;
        switch (mViewType) {
            case HEADER_VIEW:
                mType1RelativeLayout.setVisibility(VISIBLE);
                mType2RelativeLayout.setVisibility(GONE);
                break;
            case DATA_VIEW:
                mType1RelativeLayout.setVisibility(GONE);
                mType2RelativeLayout.setVisibility(VISIBLE);
                break;
        }
    }

    // Both title views get the same text. A null or empty title hides both instead of showing
    // blank space.
    public void setTitle(String title) {
        mTitle = title;
        if (StringUtil.isNotNullNorEmpty(mTitle)) {
            mType1TitleTextView.setText(mTitle);
            mType2TitleTextView.setText(mTitle);

            mType1TitleTextView.setClickable(true);
            mType1TitleTextView.setLinksClickable(true);
            // addLinks runs after setText because it turns web, email, phone and map matches in
            // the current text into spans. The auto-link mask set next applies those matches again
            // on later setText calls.
            Linkify.addLinks(mType1TitleTextView, Linkify.ALL);

            mType1TitleTextView.setAutoLinkMask(Linkify.ALL);

            if (getContext() != null)
                mType1TitleTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.dark_that_teal));

            // LinkMovementMethod is what makes the link spans react to taps; without it they are
            // styled but inert.
            mType1TitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mType2TitleTextView.setClickable(true);
            mType2TitleTextView.setLinksClickable(true);
            Linkify.addLinks(mType2TitleTextView, Linkify.ALL);

            mType2TitleTextView.setAutoLinkMask(Linkify.ALL);

            if (getContext() != null)
                mType2TitleTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.dark_that_teal));

            mType2TitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mType1TitleTextView.setVisibility(VISIBLE);
            mType2TitleTextView.setVisibility(VISIBLE);
        } else {
            mType1TitleTextView.setVisibility(GONE);
            mType2TitleTextView.setVisibility(GONE);
        }
    }

    // Follows the same rules as setTitle: both subtitle views get the text and links, or both are
    // hidden when the value is empty.
    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        if (StringUtil.isNotNullNorEmpty(mSubTitle)) {
            mType1SubTitleTextView.setText(mSubTitle);
            mType2SubTitleTextView.setText(mSubTitle);

            mType1SubTitleTextView.setClickable(true);
            mType1SubTitleTextView.setLinksClickable(true);
            Linkify.addLinks(mType1SubTitleTextView, Linkify.ALL);

            mType1SubTitleTextView.setAutoLinkMask(Linkify.ALL);

            if (getContext() != null)
                mType1SubTitleTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.dark_that_teal));

            mType1SubTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mType2SubTitleTextView.setClickable(true);
            mType2SubTitleTextView.setLinksClickable(true);
            Linkify.addLinks(mType2SubTitleTextView, Linkify.ALL);

            mType2SubTitleTextView.setAutoLinkMask(Linkify.ALL);

            if (getContext() != null)
                mType2SubTitleTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.dark_that_teal));

            mType2SubTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mType1SubTitleTextView.setVisibility(VISIBLE);
            mType2SubTitleTextView.setVisibility(VISIBLE);
        } else {
            mType1SubTitleTextView.setVisibility(GONE);
            mType2SubTitleTextView.setVisibility(GONE);
        }
    }

    // A value containing "http" is loaded as a remote avatar into the data layout only. Any other
    // non-empty value is mapped to a drawable id, and an id of 0 means no match and hides both
    // icons.
    public void setIcon(String icon) {
        mIconValue = icon;

        int icon1;
        if (StringUtil.isNotNullNorEmpty(mIconValue)) {
            if (mIconValue.contains("http")) {
                // For a remote avatar, the data-layout description is placed to the right (or end)
                // of the 70dp avatar, and the checkbox is sized to 25dp with no top margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mType2DescriptionTextView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.type2IconOrAvatarRoundedImageView);
                layoutParams.addRule(RelativeLayout.END_OF, R.id.type2IconOrAvatarRoundedImageView);

                mType2IconRoundedImageView.getLayoutParams().width = Utils.dpToPx(70);
                mType2IconRoundedImageView.getLayoutParams().height = Utils.dpToPx(70);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mCheckBox.getLayoutParams();
                layoutParams1.topMargin = Utils.dpToPx(0);
                layoutParams1.width = Utils.dpToPx(25);
                layoutParams1.height = Utils.dpToPx(25);

                mType2DescriptionTextView.setLayoutParams(layoutParams);

                mType2IconRoundedImageView.setVisibility(VISIBLE);

                // In this branch the header icon view is neither set nor hidden, so it keeps
                // whatever an earlier call gave it.
                ImageLoader.loadImageFromWebUrl(mType2IconRoundedImageView, mIconValue, "", true, null);
            } else {
                icon1 = Utils.getCallToActionIcon(mIconValue);

                if (icon1 != 0) {
                    mType1IconImageView.setImageResource(icon1);
                    mType2IconRoundedImageView.setImageResource(icon1);
                    mType1IconImageView.setVisibility(VISIBLE);
                    mType2IconRoundedImageView.setVisibility(VISIBLE);
                } else {
                    mType1IconImageView.setVisibility(GONE);
                    mType2IconRoundedImageView.setVisibility(GONE);
                }
            }
        } else {
            mType1IconImageView.setVisibility(GONE);
            mType2IconRoundedImageView.setVisibility(GONE);
        }

    }

    // Follows the same rules as setTitle: both description views get the text and links, or both
    // are hidden when the value is empty.
    public void setDescription(String description) {
        mDescription = description;
        if (StringUtil.isNotNullNorEmpty(mDescription)) {
            mType1DescriptionTextView.setText(mDescription);
            mType2DescriptionTextView.setText(mDescription);

            mType1DescriptionTextView.setClickable(true);
            mType1DescriptionTextView.setLinksClickable(true);
            Linkify.addLinks(mType1DescriptionTextView, Linkify.ALL);

            mType1DescriptionTextView.setAutoLinkMask(Linkify.ALL);

            if (getContext() != null)
                mType1DescriptionTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.dark_that_teal));

            mType1DescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mType2DescriptionTextView.setClickable(true);
            mType2DescriptionTextView.setLinksClickable(true);
            Linkify.addLinks(mType2DescriptionTextView, Linkify.ALL);

            mType2DescriptionTextView.setAutoLinkMask(Linkify.ALL);

            if (getContext() != null)
                mType2DescriptionTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.dark_that_teal));

            mType2DescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mType1DescriptionTextView.setVisibility(VISIBLE);
            mType2DescriptionTextView.setVisibility(VISIBLE);
        } else {
            mType1DescriptionTextView.setVisibility(GONE);
            mType2DescriptionTextView.setVisibility(GONE);
        }
    }

    // Each field is handled by type, case-insensitively: "photo" controls the camera button and
    // "barcode" controls the scan button. A display value of 1 hides the button, and any other
    // value shows it and wires its click.
    public void setFields(List<Field> fields) {
        if (fields != null && !fields.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                // Each field has its own try block, so one bad field is logged and the rest are
                // still applied. For example, a field with a null type and display 3 throws on
                // toLowerCase and is skipped.
                try {
                    Field field = fields.get(i);

                    if ("photo".equalsIgnoreCase(field.type)) {
                        if (field.display == 1) {
                            mCameraImageView.setVisibility(View.GONE);
                        } else {
                            // A blank message is replaced with a default prompt, because the
                            // message stored for a required field is the alert text validateFields
                            // shows when the capture is missing.
                            if (StringUtil.isNullOrEmpty(field.message)) {
                                field.message = getResources().getString(R.string.please_capture_image);
                            }

                            mCameraImageView.setVisibility(VISIBLE);
                            mCameraImageView.setOnClickListener(this);
                        }
                    }

                    if ("barcode".equalsIgnoreCase(field.type)) {
                        if (field.display == 1) {
                            mBarCodeScanImageView.setVisibility(View.GONE);
                        } else {
                            if (StringUtil.isNullOrEmpty(field.message)) {
                                field.message = getResources().getString(R.string.please_scan_barcode);
                            }

                            mBarCodeScanImageView.setVisibility(VISIBLE);
                            mBarCodeScanImageView.setOnClickListener(this);
                        }
                    }

                    // display 3 marks a required field
                    if (field.display == 3) {
                        // Display 3 also differs from 1, so a required photo or barcode field
                        // always has its button shown in the branches above.
                        if (mRequiredFields == null) {
                            mRequiredFields = new HashMap<>();
                        }

                        mRequiredFields.put(field.type.toLowerCase(), field.message);
                    }
                } catch (Exception ex) {
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }
            }
        } else {
            // A null or empty list hides both capture buttons; any required entries from earlier
            // calls stay in the map.
            mCameraImageView.setVisibility(View.GONE);
            mBarCodeScanImageView.setVisibility(View.GONE);
        }
    }

    // Runs when the user checks the box. It counts the captures present among the required ones,
    // and only "barcode" and "photo" are counted. Example: with barcode and photo required, a scan
    // done and no photo, the count is 1 against a size of 2, so the box is unchecked and the photo
    // message is shown.
    private void validateFields() {
        if (mRequiredFields != null && !mRequiredFields.isEmpty()) {
            int validationCount = 0;
            String errorMessage = "";

            if (mRequiredFields.containsKey("barcode")) {
                if (StringUtil.isNotNullNorEmpty(mBarcodeScanValue)) {
                    validationCount++;
                } else {
                    // Only the first missing capture supplies the alert text, so when both are
                    // missing the barcode message is shown.
                    if (StringUtil.isNullOrEmpty(errorMessage)) {
                        errorMessage = mRequiredFields.get("barcode");
                    }
                }
            }

            if (mRequiredFields.containsKey("photo")) {
                if (mImageData != null || StringUtil.isNotNullNorEmpty(mImage)) {
                    validationCount++;
                } else {
                    if (StringUtil.isNullOrEmpty(errorMessage)) {
                        errorMessage = mRequiredFields.get("photo");
                    }
                }
            }

            // A required key other than "barcode" or "photo" is never counted, so its presence
            // always keeps the count below the map size.
            if (validationCount == mRequiredFields.size()) {
                setChecked(true);

                if (mOnCheckBoxSelectListener != null) {
                    mOnCheckBoxSelectListener.onCheckChanged(ASActionWidget.this, mCheckBox.isChecked());
                }
            } else {
                // Unchecking here goes through the attached OnCheckListener too, since the box was
                // checked when validation started.
                setChecked(false);

                if (mOnCheckBoxSelectListener != null) {
                    mOnCheckBoxSelectListener.onCheckChanged(ASActionWidget.this, mCheckBox.isChecked());
                }

                if (StringUtil.isNotNullNorEmpty(errorMessage)) {
                    Utils.showAlert(
                            getContext(),
                            getResources().getString(R.string.warning_title),
                            errorMessage,
                            getResources().getString(R.string.ok),
                            null);
                }
            }

        } else {
            // With nothing required, checking always succeeds and the listener is told the box is
            // checked.
            setChecked(true);

            if (mOnCheckBoxSelectListener != null) {
                mOnCheckBoxSelectListener.onCheckChanged(ASActionWidget.this, mCheckBox.isChecked());
            }
        }

    }

    // A value containing "http" is loaded from the web into the camera button; any other non-empty
    // value is converted to a bitmap by Utils.toBitmap. In every case the progress bar ends hidden
    // and the camera button ends visible.
    public void setImage(String fileList) {
        mImage = fileList;
        if (StringUtil.isNotNullNorEmpty(mImage)) {
            mCameraImageView.setVisibility(GONE);
            mImageUploadProgressBar.setVisibility(View.VISIBLE);
            if (mImage.contains("http")) {
                ImageLoader.loadImageFromWebUrl(mCameraImageView, mImage, "", false, null);
                mImageUploadProgressBar.setVisibility(GONE);
                mCameraImageView.setVisibility(VISIBLE);
            } else {
                mCameraImageView.setImageBitmap(Utils.toBitmap(mImage));
                mImageUploadProgressBar.setVisibility(GONE);
                mCameraImageView.setVisibility(VISIBLE);
            }
        } else {
            mImageUploadProgressBar.setVisibility(GONE);
            mCameraImageView.setVisibility(VISIBLE);
        }
    }

    // The listener is detached before the box is unchecked so that clearing does not report a
    // change, and the checkbox is then hidden. Text views are emptied but their visibility is left
    // as it was.
    private void resetData() {

        mType1TitleTextView.setText("");
        mType2TitleTextView.setText("");
        mType1SubTitleTextView.setText("");
        mType2SubTitleTextView.setText("");
        mType1DescriptionTextView.setText("");
        mType2DescriptionTextView.setText("");
        mBarCodeScanImageView.setImageResource(R.drawable.ic_vin_scan);
        mCameraImageView.setImageResource(R.drawable.ic_camera);
        mType1IconImageView.setImageResource(0);
        mType2IconRoundedImageView.setImageResource(0);

        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(false);
        mCheckBox.setVisibility(GONE);
    }

    // Receives the widget and the box state after each user check or uncheck. When validation
    // fails it receives false even though the user checked the box.
    public interface OnCheckBoxSelectListener {
        void onCheckChanged(ASActionWidget csActionSheetWidget, boolean isChecked);
    }

    // Opens a text prompt prefilled with the current value. Only the overload that receives the
    // EditText stores the entry; appending "" converts the editable text to a String.
    private void editBarcodeValue(final Context context) {
        Utils.showInputAlert(
                context,
                context.getString(R.string.barcode_title),
                context.getString(R.string.enter_the_value_barcode_msg),
                mBarcodeScanValue,
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                false,
                new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                    }

                    @Override
                    public void onPositiveButtonClick(final DialogInterface dialog, int which, final EditText et) {
                        mBarcodeScanValue = et.getText() + "";

                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
    }

    // Checking the box runs validateFields, which may uncheck it again; unchecking only reports
    // false to the listener. mShouldResume is cleared first on every change.
    public class OnCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (getContext() instanceof AbstractActivity) {
                ((AbstractActivity) getContext()).mShouldResume = false;
            }

            if (isChecked) {
                validateFields();
            } else {
                if (mOnCheckBoxSelectListener != null) {
                    mOnCheckBoxSelectListener.onCheckChanged(ASActionWidget.this, false);
                }
            }
        }
    }
}
