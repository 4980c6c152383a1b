/*
 * Lets the user add a new expense to a payment, or view, edit and delete an existing one, with an
 * amount, an expense type, an optional vehicle, notes and a receipt photo. Starting the screen
 * through start() passes the payment and, when editing, the expense; init() then fetches either
 * the full expense item or the trip's vehicles and hands the result to setData(), which fills the
 * spinners and wires the listeners. The cost field's watcher keeps mCost in step with the text,
 * and the image listener fills mImageData. validateFields() reads both of these and calls
 * createPaymentItem() to send a JSON body to the backend. setExpenseViews() decides which buttons
 * show, based on the expense's access code.
 */
package com.valrotix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.Expense;
import com.valrotix.models.ImageData;
import com.valrotix.models.Payment;
import com.valrotix.models.Vehicle;
import com.valrotix.models.Vehicles;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.NumberUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class AddEditExpenseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: start() uses them to write the extras and init() uses the same constants
     * to read them back, so each pair stays matched through the shared constant.
     */
    public final static String GET_TRIP_ID = "getTripId";
    public final static String IS_PERSONAL_CHASE = "isPersonalChase";
    public final static String PAYMENT = "payment";
    public final static String CURRENT_SHEET_ID = "currentSheetId";
    public final static String EXPENSE = " expense";

    /**
     * Payment the expense belongs to; its id is the first argument of every fetch, update and
     * delete call in this screen.
     */
    private Payment mPayment;
    /**
     * Null while adding a new expense; set from the intent when editing, replaced by the fetched
     * item, and created in validateFields() just before the first save.
     */
    private Expense mExpense;
    private View mRoot;
    private EditText mEtCost, mNotes;
    /**
     * Amount in currency units, written by OnCostSelect on each edit and by init() from the
     * existing amount; validateFields() requires it to be above zero.
     */
    private double mCost;
    private Button mTakePhoto, mFromAlbum, mDeleteButton, mSaveButton, mDeleteSelectedImage;
    private String mCurrentSheetId = "", mGetTripId = "";
    private LinearLayout mPhotoSelectParent;
    private RelativeLayout mShowProgress, mPhotoSelectedParent;
    private ImageView mExpenseSelectedImg;
    /**
     * Receipt chosen in this session; null when none has been picked or after the selected image
     * is removed.
     */
    private ImageData mImageData;
    private Spinner mVehicleTypeSpinner, mPaymentOptionsSpinner;
    private boolean mIsPersonalChase;
    private Vehicles mVehiclesData;
    private Vehicle mSelectedVehicle;
    /**
     * Index into mVehicleList of the preselected vehicle, or -1 when none is known.
     */
    private int mSelected = -1;
    private OnImageActivityResultListener mOnImageActivityResultListener;
    private TextView mTitleTv, mVehicleHintTv, mReceiptPhotoTv, mNotesLetterCountTextView;
    private ArrayList<Vehicle> mVehicleList = new ArrayList<>();
    private RelativeLayout mPaymentTypeParent;

    private View mInstructionParentView;
    private TextView mInstructionTextTextView;


    /**
     * Nothing is started when context is null. The expense extra is added only when editing, so
     * init() treats a missing expense as add mode.
     */
    public static void start(Context context, Payment payment, String currentSheetId, boolean isPersonalChase, String getTripId, Expense expense) {
        if (context != null) {
            Intent intent = new Intent(context, AddEditExpenseActivity.class);
            intent.putExtra(PAYMENT, Parcels.wrap(payment));
            intent.putExtra(CURRENT_SHEET_ID, currentSheetId);
            intent.putExtra(IS_PERSONAL_CHASE, isPersonalChase);
            intent.putExtra(GET_TRIP_ID, getTripId);
            if (expense != null) {
                intent.putExtra(EXPENSE, Parcels.wrap(expense));
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_detail_add_expense;
    }

    @Override
    protected int getRootViewId() {
        return R.id.root;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Finds the views and registers this activity as the click handler for the cancel, album,
     * camera, save, remove-image and delete buttons; onClick() tells them apart by view id.
     */
    @Override
    protected void referenceViews() {
        mRoot = findViewById(R.id.root);
        mEtCost = (EditText) findViewById(R.id.cost);
        mNotes = (EditText) findViewById(R.id.expense_notes);
        mReceiptPhotoTv = (TextView) findViewById(R.id.recieptPhotoTv);
        mTitleTv = (TextView) findViewById(R.id.title);
        mVehicleHintTv = (TextView) findViewById(R.id.associatedVehicleNoteTv);
        mPaymentTypeParent = (RelativeLayout) findViewById(R.id.paymentTypeParent);
        mTakePhoto = (Button) findViewById(R.id.takePhoto);
        mFromAlbum = (Button) findViewById(R.id.fromAlbum);
        mPhotoSelectParent = (LinearLayout) findViewById(R.id.photoSelectParent);
        mPhotoSelectedParent = (RelativeLayout) findViewById(R.id.photoSelectedParent);
        mExpenseSelectedImg = (ImageView) findViewById(R.id.selectedImage);
        mDeleteSelectedImage = (Button) findViewById(R.id.deleteSelectedImage);
        mDeleteButton = (Button) findViewById(R.id.delete);
        mSaveButton = (Button) findViewById(R.id.saveExpense);
        mShowProgress = (RelativeLayout) findViewById(R.id.showProgress);

        mInstructionParentView = findViewById(R.id.instructionRelativeLayout);
        mInstructionTextTextView = (TextView) findViewById(R.id.instructionTextTextView);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.fromAlbum).setOnClickListener(this);
        findViewById(R.id.takePhoto).setOnClickListener(this);
        findViewById(R.id.saveExpense).setOnClickListener(this);
        findViewById(R.id.deleteSelectedImage).setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mPaymentOptionsSpinner = (Spinner) findViewById(R.id.paymentTypeSpinner);
        mVehicleTypeSpinner = (Spinner) findViewById(R.id.vehicleTypeSpinner);
        mNotesLetterCountTextView = (TextView) findViewById(R.id.notesLetterCountTextView);
    }

    @Override
    public void init() {
        // The loading state stays on until setData() runs from a backend response, so the form
        // cannot be used half filled.
        showLoading(true);
        if (getIntent().getExtras() != null) {
            mCurrentSheetId = getIntent().getStringExtra(CURRENT_SHEET_ID);
            mIsPersonalChase = getIntent().getBooleanExtra(IS_PERSONAL_CHASE, false);
            mPayment = (Payment) Parcels.unwrap(getIntent().getExtras().getParcelable(PAYMENT));
            mExpense = (Expense) Parcels.unwrap(getIntent().getExtras().getParcelable(EXPENSE));
            // The album button is hidden only when the payment's restrictions text contains
            // "camera_only"; a missing payment or missing restrictions keeps it visible.
            if (mPayment == null || mPayment.restrictions == null || !mPayment.restrictions.toString().contains("camera_only")) {
                mFromAlbum.setVisibility(View.VISIBLE);
            } else {
                mFromAlbum.setVisibility(View.GONE);
            }
            if (mExpense != null) {
                // An expense with an id is an existing item: it gets the edit title and shows the
                // stored image area in place of the picker, and it cannot have its image removed.
                if (StringUtil.isNotNullNorEmpty(mExpense.id)) {
                    mTitleTv.setText(R.string.edit_expense_title);
                    mPhotoSelectParent.setVisibility(View.GONE);
                    mPhotoSelectedParent.setVisibility(View.VISIBLE);
                    mDeleteSelectedImage.setVisibility(View.GONE);
                }
                // The thumbnail URL is loaded only when a full file exists; otherwise a "no image"
                // label is shown.
                if (StringUtil.isNotNullNorEmpty(mExpense.file)) {
                    ImageLoader.loadImageFromWebUrl(mExpenseSelectedImg, mExpense.thumb, "", false, null);
                } else {
                    findViewById(R.id.noImageTv).setVisibility(View.VISIBLE);
                }
                if (StringUtil.isNotNullNorEmpty(mExpense.amount)) {
                    // The amount is shown with the currency symbol before the cost watcher is
                    // attached in setData(), so this text is not reformatted until the user edits
                    // it. mCost is parsed separately from the raw amount, and a parse failure
                    // leaves it at 0, which validation then rejects.
                    mEtCost.setText(getResources().getString(R.string.currency_symbol) + NumberUtils.round(mExpense.amount));
                    try {
                        mCost = Double.parseDouble(mExpense.amount);
                    } catch (Exception ignored) {
                    }
                }
                BackendService backendService = new BackendService();
                // Edit path: fetches the full expense, which also carries the vehicles that can be
                // chosen. The form is filled only when the response value is an Expense.
                backendService.getPaymentItem(mPayment.id, mExpense.id, new DataLayerHandler(this) {

                    @Override
                    public void onResponse(Result result) {
                        if (result.value instanceof Expense) {
                            mExpense = (Expense) result.value;
                            mVehicleList = mExpense.vehicles != null ? mExpense.vehicles : new ArrayList<Vehicle>();
                            // Preselect the vehicle the expense is linked to
                            if (mExpense != null && StringUtil.isNotNullNorEmpty(mExpense.vehicle) && mVehicleList != null) {
                                // In this path the expense's vehicle is matched against each
                                // vehicle's sheetId; the first match wins.
                                for (int i = 0; i < mVehicleList.size(); i++) {
                                    if (mExpense.vehicle.equals(mVehicleList.get(i).sheetId)) {
                                        mSelected = i;
                                        break;
                                    }
                                }
                            }
                            setData();
                        }
                    }
                });
            } else {
                mTitleTv.setText(R.string.add_expense_title);
                // Add path: vehicles are looked up by trip id, and the server's own selected index
                // is taken as the default choice.
                mGetTripId = getIntent().getStringExtra(GET_TRIP_ID);
                BackendService backendService = new BackendService();
                backendService.getVehicles(mGetTripId, new DataLayerHandler(this) {

                    @Override
                    public void onResponse(Result result) {
                        if (result.value instanceof Vehicles) {
                            mVehiclesData = (Vehicles) result.value;
                            mSelected = mVehiclesData.selected;
                            mVehicleList = mVehiclesData.vehicles != null ? mVehiclesData.vehicles : new ArrayList<Vehicle>();
                            // Preselect the vehicle the expense is linked to
                            if (mExpense != null && StringUtil.isNotNullNorEmpty(mExpense.vehicle)) {
                                for (int i = 0; i < mVehicleList.size(); i++) {
                                    if (mExpense.vehicle.equals(mVehicleList.get(i).id)) {
                                        mSelected = i;
                                        break;
                                    }
                                }
                            }
                            setData();
                        }
                    }
                });
            }
            // Runs right away with the intent's expense, before any response arrives; setData()
            // runs it again once the fetched expense has replaced mExpense.
            setExpenseViews();
        }
    }

    /**
     * Called only from the fetch callbacks. It builds both spinners and attaches the text, touch,
     * selection and image listeners, then ends the loading state.
     */
    private void setData() {
        if (mEtCost != null) {
            TextWatcher costTw = new OnCostSelect(mEtCost);
            mEtCost.addTextChangedListener(costTw);
            // Touching the cost field clears focus from the type spinner; returning false lets the
            // field still handle the touch as usual.
            mEtCost.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPaymentOptionsSpinner.clearFocus();
                    return false;
                }
            });
        }
        if (mRoot != null) {
            mRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        // With exactly one vehicle it is chosen outright. With several, the spinner is filled only
        // when a preselected index exists; with zero vehicles, or several and no index, the
        // spinner stays empty and mSelectedVehicle stays null.
        ArrayList<String> vehicleType = new ArrayList<>();
        if (mVehicleList.size() == 1) {
            mVehicleHintTv.setText(getString(R.string.single_associated_vehicle_note));
            mSelectedVehicle = mVehicleList.get(0);
            vehicleType.add(mSelectedVehicle.formattedTitle);
        } else if (mVehicleList.size() > 1) {
            mVehicleHintTv.setText(getString(R.string.multiple_associated_vehicles_note));
            if (mSelected != -1) {
                mSelectedVehicle = mVehicleList.get(mSelected);
                // The selected vehicle's sheetId replaces the sheet id passed in the intent.
                mCurrentSheetId = mVehicleList.get(mSelected).sheetId;
                for (Vehicle vehicle : mVehicleList) {
                    vehicleType.add(vehicle.formattedTitle);
                }
            }
        }

        ArrayAdapter<String> vehicleTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, vehicleType);
        vehicleTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        mVehicleTypeSpinner.setAdapter(vehicleTypeAdapter);
        mVehicleTypeSpinner.setSelection(mSelected);


        // The adapter reports one item fewer than the array holds, so the last array entry never
        // shows in the dropdown but can still be set as the selection. It is selected whenever the
        // expense's type is not found in the list; for example, with five entries the dropdown
        // lists four and a new expense opens at index 4.
        final List<String> paymentTypeList = Arrays.asList(getResources().getStringArray(R.array.payment_options));
        // Initializing an ArrayAdapter
        final ArrayAdapter<String> paymentTypeAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, paymentTypeList) {
            @Override
            public int getCount() {
                return paymentTypeList.size() - 1;
            }
        };
        paymentTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        mPaymentOptionsSpinner.setAdapter(paymentTypeAdapter);
        int spinnerPosition = paymentTypeAdapter.getPosition(mExpense != null ? mExpense.type : "");
        mPaymentOptionsSpinner.setPrompt(getString(R.string.expense_type));
        mPaymentOptionsSpinner.setSelection(spinnerPosition == -1 ? paymentTypeList.size() - 1 : spinnerPosition);

        mPaymentOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the meal type always shows a warning. Choosing fuel shows one only when
                // the trip is marked as a personal chase. Other types show nothing.
                String expenseTypeValue = "" + adapterView.getItemAtPosition(i);
                if (expenseTypeValue.equalsIgnoreCase(getString(R.string.meal))) {
                    Utils.showAlert(AddEditExpenseActivity.this, getString(R.string.warning_title), getString(R.string.do_not_request_reimbursment_for_meal), getString(R.string.okay).toUpperCase(), new GenericAlertDialogListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (expenseTypeValue.equalsIgnoreCase(getString(R.string.fuel))) {
                    if (mIsPersonalChase) {
                        Utils.showAlert(AddEditExpenseActivity.this, getString(R.string.warning_title), getString(R.string.do_not_submit_fuel_expenses_on_trips_marked_as_personal_chase), getString(R.string.okay).toUpperCase(), new GenericAlertDialogListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        mVehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position maps straight into mVehicleList, since both were filled in
                // the same order.
                mSelectedVehicle = mVehicleList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        mEtCost.clearFocus();


        // Runs after the camera or gallery returns an image: it stores the image, swaps the picker
        // for the preview, and resets the receipt label that validation may have turned red.
        mOnImageActivityResultListener = new OnImageActivityResultListener() {
            @Override
            public void onImage(ImageData imageData) {
                mImageData = imageData;
                mPhotoSelectParent.setVisibility(View.GONE);
                mPhotoSelectedParent.setVisibility(View.VISIBLE);
                mExpenseSelectedImg.setImageBitmap(imageData.bitmapThumb);
                mReceiptPhotoTv.setTextColor(ContextCompat.getColorStateList(AddEditExpenseActivity.this, R.color.navy_gray));
                mReceiptPhotoTv.setText(R.string.receipt_photo);
                findViewById(R.id.noImageTv).setVisibility(View.GONE);
            }
        };

        // Without an expense there is nothing to delete. With one, the notes, their counter and
        // any instructions are filled in, and the access rules are applied again against the
        // fetched item.
        if (mExpense == null) {
            mDeleteButton.setVisibility(View.GONE);
        } else {
            mNotes.setText(mExpense.notes);
            if (StringUtil.isNotNullNorEmpty(mExpense.notes)) {
                // The counter shows the used length against 255, for example "12/255"; it is blank
                // when the notes are empty.
                mNotesLetterCountTextView.setText(mExpense.notes.length() + "/255");
            } else {
                mNotesLetterCountTextView.setText("");
            }

            mInstructionParentView.setVisibility(StringUtil.isNotNullNorEmpty(mExpense.instructions) ? View.VISIBLE : View.GONE);
            mInstructionTextTextView.setText(mExpense.instructions);


            setExpenseViews();
        }
        // Keeps the counter current as the user types, using the same format as above.
        mNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    mNotesLetterCountTextView.setText(s.length() + "/255");
                } else {
                    mNotesLetterCountTextView.setText("");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showLoading(false);
    }

    /**
     * Applies the expense's access code: -1 hides delete and shows save and the photo picker. 1
     * hides delete and shows save. 3 shows delete and save. For 1 and 3 the picker shows only when
     * no file is stored. 2 shows delete only. 4 hides delete, save and the picker. Other codes, or
     * a null expense, leave the views as they are.
     */
    public void setExpenseViews() {

        if (mExpense != null) {
            switch (mExpense.access) {
                case -1:
                    mDeleteButton.setVisibility(View.GONE);
                    mSaveButton.setVisibility(View.VISIBLE);
                    mPhotoSelectParent.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mDeleteButton.setVisibility(View.GONE);
                    mSaveButton.setVisibility(View.VISIBLE);
                    if (StringUtil.isNullOrEmpty(mExpense.file)) {
                        mPhotoSelectParent.setVisibility(View.VISIBLE);
                    } else {
                        mPhotoSelectParent.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    mDeleteButton.setVisibility(View.VISIBLE);
                    mSaveButton.setVisibility(View.VISIBLE);
                    if (StringUtil.isNullOrEmpty(mExpense.file)) {
                        mPhotoSelectParent.setVisibility(View.VISIBLE);
                    } else {
                        mPhotoSelectParent.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mDeleteButton.setVisibility(View.VISIBLE);
                    mSaveButton.setVisibility(View.GONE);
                    mPhotoSelectParent.setVisibility(View.GONE);
                    break;
                case 4:
                    mDeleteButton.setVisibility(View.GONE);
                    mSaveButton.setVisibility(View.GONE);
                    mPhotoSelectParent.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.takePhoto:
                // The inherited resume flag is cleared before the camera or gallery screen opens.
                mShouldResume = false;
                openCamera(mOnImageActivityResultListener);
                break;
            case R.id.fromAlbum:
                mShouldResume = false;
                openGalleryForImage(mOnImageActivityResultListener);
                break;
            case R.id.delete:
                confirmDeleteExpense(mExpense);
                break;
            case R.id.saveExpense:
                validateFields();
                break;
            case R.id.deleteSelectedImage:
                // Clearing mImageData keeps createPaymentItem() from sending a file, and makes
                // validation ask for a photo again unless the expense already has a stored one.
                mImageData = null;
                mPhotoSelectedParent.setVisibility(View.GONE);
                mPhotoSelectParent.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mRoot != null) {
            imm.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
        }
    }

    /**
     * Only expenses that already have a server id can be deleted. After the user confirms, the
     * screen closes on any response from the delete call.
     */
    private void confirmDeleteExpense(final Expense expense) {
        if (expense != null && StringUtil.isNotNullNorEmpty(expense.id)) {
            Utils.showAlert(this, getString(R.string.confirm), getString(R.string.confirm_delete_expense), getString(R.string.yes), getString(R.string.no), "", true, new GenericAlertDialogListener() {

                @Override
                public void onPositiveButtonClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    try {
                        final BackendService backendService = new BackendService();
                        backendService.deletePaymentItem(mPayment.id, expense.id, new DataLayerHandler(AddEditExpenseActivity.this) {
                            @Override
                            public void onResponse(Result result) {
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        CLog.e(this, e.getLocalizedMessage(), e);
                    }
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Counts three checks: a type other than the prompt text, a cost above zero, and a receipt.
     * Each failed check marks its field in red, and saving goes ahead only when all three pass.
     */
    private void validateFields() {
        int count = 0;
        String expenseType = "" + mPaymentOptionsSpinner.getSelectedItem();
        if (StringUtil.isNotNullNorEmpty(expenseType) && !expenseType.equalsIgnoreCase(getString(R.string.expense_type))) {
            mPaymentTypeParent.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edittext));
            count++;
        } else {
            mPaymentTypeParent.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_red_edittext));

        }
        // mCost comes from OnCostSelect, so a field holding no digits yields 0 and fails this
        // check.
        if (mCost > 0) {
            count++;
            mEtCost.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edittext));
        } else {
            mEtCost.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_red_border));
        }

        // An existing expense with no stored file and no new image fails and brings the picker
        // back into view. A new expense with no image also fails. An expense that already has a
        // stored file passes without a new image.
        if (mExpense != null && StringUtil.isNullOrEmpty(mExpense.file) && mImageData == null) {

            mTakePhoto.setBackgroundResource(R.drawable.selector_button_red);
            mTakePhoto.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_red));

            mFromAlbum.setBackgroundResource(R.drawable.selector_button_red);
            mFromAlbum.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_red));

            mReceiptPhotoTv.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_red));
            mReceiptPhotoTv.setText(R.string.receipt_photo_required_to_save_expense);

            mPhotoSelectParent.setVisibility(View.VISIBLE);
            mPhotoSelectedParent.setVisibility(View.GONE);

        } else if (mExpense == null && mImageData == null) {

            mTakePhoto.setBackgroundResource(R.drawable.selector_button_red);
            mTakePhoto.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_red));

            mFromAlbum.setBackgroundResource(R.drawable.selector_button_red);
            mFromAlbum.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_red));

            mReceiptPhotoTv.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_red));
            mReceiptPhotoTv.setText(R.string.receipt_photo_required_to_save_expense);

        } else {
            count++;

            mTakePhoto.setBackgroundResource(R.drawable.selector_button_blue);
            mTakePhoto.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_blue));

            mFromAlbum.setBackgroundResource(R.drawable.selector_button_blue);
            mFromAlbum.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_blue));
            mReceiptPhotoTv.setTextColor(ContextCompat.getColorStateList(this, R.color.navy_gray));
            mReceiptPhotoTv.setText(R.string.receipt_photo);
        }
        if (count == 3) {
            // When offline the screen closes without saving. When a save is already running, shown
            // by the visible progress overlay, a second tap does nothing.
            if (Utils.isNetworkAvailable(this)) {
                if (mShowProgress.getVisibility() == View.GONE) {
                    hideKeyboard();
                    if (StringUtil.isNotNullNorEmpty(expenseType) && !getString(R.string.expense_type).equalsIgnoreCase(expenseType) && mCost != 0) {
                        try {
                            if (mExpense == null) {
                                mExpense = new Expense();
                            }
                            mExpense.amount = String.valueOf(mCost);
                            mExpense.type = expenseType;
                            mExpense.notes = mNotes.getText().toString();
                            // The vehicle is sent by sheetId, and only when one is selected;
                            // otherwise the expense's existing vehicle value is kept.
                            if (mSelectedVehicle != null && StringUtil.isNotNullNorEmpty(mSelectedVehicle.sheetId)) {
                                mExpense.vehicle = mSelectedVehicle.sheetId;
                            }
                            createPaymentItem(mExpense);
                        } catch (Exception e) {
                            CLog.e(this, e.getLocalizedMessage(), e);
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }


    /**
     * Builds the request body. The file and its type are added only when a large base64 image
     * exists, the thumbnail only together with that file, and the id only for an existing item.
     * The same update call is used whether the expense is new or existing, with expense.id null
     * for a new one.
     */
    private void createPaymentItem(Expense expense) {
        try {
            JSONObject json = new JSONObject();

            // Json Build
            json.put("type", expense.type);
            json.put("amount", expense.amount);

            if (StringUtil.isNotNullNorEmpty(expense.vehicle)) {
                json.put("vehicle", expense.vehicle);
            }

            if (mImageData != null && StringUtil.isNotNullNorEmpty(mImageData.largeBase64)) {
                json.put("file", mImageData.largeBase64);
                json.put("fileType", "image/jpeg");
                if (StringUtil.isNotNullNorEmpty(mImageData.thumbBase64)) {
                    json.put("thumb", mImageData.thumbBase64);
                    json.put("thumbType", "image/jpeg");
                }
            }

            if (StringUtil.isNotNullNorEmpty(expense.notes)) {
                json.put("notes", expense.notes);
            }

            if (StringUtil.isNotNullNorEmpty(expense.id)) {
                json.put("id", expense.id);
            }

            // The overlay both shows progress and blocks repeat saves in validateFields(). It is
            // hidden again on error so the user can retry, while success closes the screen.
            mShowProgress.setVisibility(View.VISIBLE);
            final BackendService backendService = new BackendService();
            backendService.updatePaymentItem(mPayment.id, expense.id, json.toString(), new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    finish();
                }

                @Override
                public void onError(Result result) {
                    mShowProgress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    // dismiss keyboard
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch that falls outside the window's decor bounds hides the keyboard and is consumed
        // rather than dispatched.
        Rect dialogRect = new Rect();
        getWindow().getDecorView().getHitRect(dialogRect);
        if (!dialogRect.contains((int) event.getX(), (int) event.getY())) {
            hideKeyboard();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Treats the digits typed into the cost field as cents and rewrites the field as a currency
     * string, keeping mCost in step with it.
     */
    private class OnCostSelect implements TextWatcher {

        private EditText mEt;

        public OnCostSelect(EditText et) {
            mEt = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!StringUtil.isAllNullOrEmpty(s.toString())) {
                try {
                    // The watcher removes itself before setText so its own change does not trigger
                    // it again, and adds itself back afterwards.
                    mEt.removeTextChangedListener(this);

                    // Strips every character that is not a digit, so any currency symbol or
                    // separator in the formatted output is removed before parsing.
                    String v = s.toString().replaceAll("[^0-9]", "");

                    // Digits are divided by 100, so the last two typed digits become cents. For
                    // example, typing 5 after "$12.34" gives "$12.345", which becomes the digits
                    // 12345 and the value 123.45, shown as "$123.45" in a US-dollar default
                    // locale.
                    Double val = (StringUtil.isNotNullNorEmpty(v) ? Double.parseDouble(v) : 0d) / 100;

                    mCost = val;
                    String formatted = NumberFormat.getCurrencyInstance().format(val);
                    mEt.setText(formatted);
                    // The cursor is moved to the end, so new digits are always appended on the
                    // right.
                    mEt.setSelection(mEt.getText().toString().length());
                    mEt.addTextChangedListener(this);
                    mEtCost.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_edittext));
                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                    // On failure the listener is added back so the field keeps formatting;
                    // removing it first stops it from being registered twice.
                    mEt.removeTextChangedListener(this);
                    mEt.addTextChangedListener(this);
                }
            }
        }
    }
}
