/*
 * Walks a user through a staged form that builds one DealerActivity record and sends it to the
 * backend once for each vehicle unit chosen. mCurrentStage selects the screen: 0 picks a unit
 * count, 1 picks from and to dealer locations, 2 checks those picks and shows the date picker, 3
 * stores the date and shows one vehicle entry view per unit, and 4 starts the save chain. The Next
 * button moves forward only while mFlag and mUnitButtonFlag are both true, and Back moves one
 * stage back. Each stage change goes through setCurrentStage, which also refreshes the summary
 * through setDataViews. The location click handlers, the date step and save all write into the one
 * shared mDealerActivity.
 */
package com.valrotix.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.adapters.DealerLocationsAutoCompleteAdapter;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.DealerLocation;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomVehicleDetailsView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Listens for clicks on the Next and unit buttons, and for focus changes on the two location
 * fields.
 */
public class TripCreationWidgetActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Number of vehicle units chosen (1 to 5); being static, it is shared by every instance of
     * this activity in the process.
     */
    private static int sCount;
    /**
     * Index of the next vehicle entry view to send in the save chain; stage 4 resets it to 0.
     */
    private static int sSaveCount;
    private View mRootView;
    private RelativeLayout mNoOfUnitsTransportRelativeLayout;
    private ImageView mLogoImageView;
    private Button mNextButton;
    /**
     * The button's starting label, kept so stages below 3 can restore it after stage 3 changes it
     * to the confirm text.
     */
    private CharSequence mNextButtonText;
    /**
     * Index i in this array stands for a unit count of i + 1; onClick and setSelectedButton both
     * rely on this order.
     */
    private int[] mButtonIDs = new int[]{R.id.unit1Button, R.id.unit2Button, R.id.unit3Button, R.id.unit4Button, R.id.unit5Button};
    private ScrollView mLocationSelectionLayout;
    private AutoCompleteTextView mFromAutoComplete;
    private AutoCompleteTextView mToAutoComplete;
    private ScrollView mPickupAndDropofLayout;
    private TextView mPickupAddressTextView;
    private TextView mDropoffAddressTextView;
    private DatePicker mDatePicker;
    private TextView mDropoffCityTextView;
    private TextView mPickupCityTextView;
    private TextView mPickupMonthTextView;
    private TextView mPickupDateTextView;
    /**
     * Becomes true once any unit button is picked and then stays true, since only
     * setSelectedButton writes it; while it is false, Next never advances.
     */
    private boolean mUnitButtonFlag;
    private TextView mDropOffMonthTextView;
    private TextView mDropOffDateTextView;
    private Calendar calendar;
    private DealerActivity mDealerActivity;
    private ArrayList<DealerLocation> mLocations;
    /**
     * Gate for the Next button: each stage sets it, and stage 2 clears it when a location pick is
     * missing.
     */
    private boolean mFlag;
    /**
     * True only after a suggestion is clicked in the from field; any later text change in that
     * field sets it back to false.
     */
    private boolean mFromLocationPicked;
    private boolean mToLocationPicked;
    View pickUpdateHolder, dropOffdateHolder;
    private LinearLayout mVehicleHolderLinearLayout;
    /**
     * Current step, from 0 to 5; onClick never raises it past 5 and onBackPressed never lowers it
     * below 0.
     */
    int mCurrentStage = 0;

    @Override
    protected int getRootViewId() {
        return R.id.rootViewParent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip_creation_widget;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mRootView = findViewById(R.id.rootViewParent);
        mNoOfUnitsTransportRelativeLayout = findViewById(R.id.noOfUnitsTransportLayout);
        mLogoImageView = findViewById(R.id.logoImageView);
        mNextButton = findViewById(R.id.nextButton);
        mNextButtonText = mNextButton.getText();
        mNextButton.setOnClickListener(this);
        mLogoImageView.setVisibility(View.VISIBLE);
        findViewById(mButtonIDs[0]).setOnClickListener(this);
        findViewById(mButtonIDs[1]).setOnClickListener(this);
        findViewById(mButtonIDs[2]).setOnClickListener(this);
        findViewById(mButtonIDs[3]).setOnClickListener(this);
        findViewById(mButtonIDs[4]).setOnClickListener(this);
        mLocationSelectionLayout = findViewById(R.id.locationSelectionLayout);
        mFromAutoComplete = findViewById(R.id.fromAutoComplete);
        mToAutoComplete = findViewById(R.id.toAutoComplete);
        mFromAutoComplete.setOnFocusChangeListener(this);
        mToAutoComplete.setOnFocusChangeListener(this);
        // Typing in the field means the shown text may no longer match the stored start location,
        // so the picked flag is dropped until a suggestion is clicked again.
        mFromAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFromLocationPicked = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same reset for the destination field and the end location fields.
        mToAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mToLocationPicked = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPickupAndDropofLayout = findViewById(R.id.pickupAndDropofLayout);
        mPickupAddressTextView = findViewById(R.id.pickupAddressTextView);
        mDropoffAddressTextView = findViewById(R.id.dropoffAddressTextView);
        mDropoffCityTextView = findViewById(R.id.dropOffCityTextView);
        mPickupCityTextView = findViewById(R.id.pickupCityTextView);
        mPickupMonthTextView = findViewById(R.id.monthTextView);
        mPickupDateTextView = findViewById(R.id.dateTextView);
        mDropOffMonthTextView = findViewById(R.id.dmonthTextView);
        mDropOffDateTextView = findViewById(R.id.ddateTextView);
        mDatePicker = findViewById(R.id.datePicker);
        pickUpdateHolder = findViewById(R.id.pickUpdateHolder);
        dropOffdateHolder = findViewById(R.id.dropOffdateHolder);
        mVehicleHolderLinearLayout = findViewById(R.id.vehicleHolder);
        // This calendar is reused by stage 3 to build the pickup date.
        calendar = Calendar.getInstance();
        // The minimum is one second before now, so today is still selectable while
        // earlier days are not.
        mDatePicker.setMinDate(calendar.getTimeInMillis() - 1000);
        // The one record that every later step fills in and that save sends for each vehicle.
        mDealerActivity = new DealerActivity();
    }

    /**
     * Loads dealer locations once; later calls reuse mLocations and only redraw the current stage.
     */
    @Override
    public void init() {
        if (CollectionsUtil.isNull(mLocations)) {
            showLoading(true);
            new BackendService().getDealerLocations(new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    // Any response value that is not an ArrayList becomes an empty list, and stage
                    // 1 then will not switch screens, because it needs a non-empty list.
                    mLocations = result.value instanceof ArrayList ? (ArrayList<DealerLocation>) result.value : new ArrayList<DealerLocation>();
                    mNoOfUnitsTransportRelativeLayout.setVisibility(View.GONE);
                    mLocationSelectionLayout.setVisibility(View.VISIBLE);
                    setLocationData();
                    showLoading(false);
                    // Redraws the saved stage after the fixed visibility changes above; at stage 0
                    // this shows the unit picker again.
                    setCurrentStage(mCurrentStage);
                }
            });
        } else {
            setCurrentStage(mCurrentStage);
        }

    }

    /**
     * Sets the stage, switches which layout is visible, and sets mFlag so the next Next press
     * knows whether it may advance.
     */
    public void setCurrentStage(int pStage) {
        mCurrentStage = pStage;
        // Stage 3 changes the button to the confirm text, so any lower stage puts the original
        // label back, for example after Back from stage 3.
        if (mCurrentStage < 3) {
            mNextButton.setText(mNextButtonText);
        }
        switch (mCurrentStage) {
            case 0:
                mFlag = true;
                mNoOfUnitsTransportRelativeLayout.setVisibility(View.VISIBLE);
                mLocationSelectionLayout.setVisibility(View.GONE);
                mPickupAndDropofLayout.setVisibility(View.GONE);

                break;
            case 1:
                // With no locations the layouts stay as they were and mFlag keeps its earlier
                // value.
                if (CollectionsUtil.isNotNullNorEmpty(mLocations)) {
                    mNoOfUnitsTransportRelativeLayout.setVisibility(View.GONE);
                    mLocationSelectionLayout.setVisibility(View.VISIBLE);
                    mPickupAndDropofLayout.setVisibility(View.GONE);
                    setLocationData();
                    mFlag = true;
                }
                break;

            case 2:
                // Checks that a suggestion is picked in each field, since the start and end fields
                // of mDealerActivity are filled only then. Editing the text afterwards counts as
                // not picked.
                if (!mFromLocationPicked && !mToLocationPicked) {
                    mFlag = false;
                    mToAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_round_red));
                    mFromAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_round_red));

                } else if (!mFromLocationPicked) {
                    mFlag = false;
                    mFromAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_round_red));
                } else if (!mToLocationPicked) {
                    mFlag = false;
                    mToAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_round_red));
                } else {
                    mFromAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_button_white));
                    mToAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_button_white));
                    mFlag = true;
                    mNoOfUnitsTransportRelativeLayout.setVisibility(View.GONE);
                    mLocationSelectionLayout.setVisibility(View.GONE);
                    mPickupAndDropofLayout.setVisibility(View.VISIBLE);
                    mDatePicker.setVisibility(View.VISIBLE);
                    mVehicleHolderLinearLayout.setVisibility(View.GONE);
                }

                break;
            case 3:
                mFlag = true;
                // Sets the calendar to local midnight of the picked day. The formatter below has
                // no time zone set, so it writes device-local time and the Z is literal text, for
                // example yyyy-MM-ddT00:00:00.000Z for that day.
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                mDealerActivity.activityDate = simpleDateFormat.format(calendar.getTime());
                mNoOfUnitsTransportRelativeLayout.setVisibility(View.GONE);
                mLocationSelectionLayout.setVisibility(View.GONE);
                mPickupAndDropofLayout.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                // The entry views are rebuilt only when the unit count changed. Going Back to
                // stage 2 and forward again with the same count keeps what was typed in each view.
                if (mVehicleHolderLinearLayout.getChildCount() != sCount) {
                    mVehicleHolderLinearLayout.removeAllViews();
                    for (int i = 0; i < sCount; i++) {
                        mVehicleHolderLinearLayout.addView(new CustomVehicleDetailsView(this));
                    }
                }
                mVehicleHolderLinearLayout.setVisibility(View.VISIBLE);
                mNextButton.setText(R.string.confirm_title);
                break;
            case 4:
                // Stage 4 starts the save chain from the first vehicle. Reaching stage 5 falls
                // through to the default case.
                sSaveCount = 0;
                save();
                break;
            // Stage 5, reached by pressing Next during stage 4, only refreshes the summary below.
            default:
                break;
        }
        setDataViews();
    }

    /**
     * Fills the pickup and drop-off summary from mDealerActivity. Until activityDate is set,
     * parsing it fails and the catch hides both date holders and clears their text.
     */
    public void setDataViews() {
        try {
            mPickupAddressTextView.setText(mDealerActivity.startAddress);

            // City line format is city, state, postal code.
            mPickupCityTextView.setText(mDealerActivity.startCity + ", " + mDealerActivity.startState + ", " + mDealerActivity.startPostalCode);
            mDropoffAddressTextView.setText(mDealerActivity.endAddress);
            mDropoffCityTextView.setText(mDealerActivity.endCity + ", " + mDealerActivity.endState + ", " + mDealerActivity.endPostalCode);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date date = dateFormat.parse(mDealerActivity.activityDate);
            // The output splits on hyphens into four parts: year, short month, day and time. For a
            // text like year-Mar-5-12:00 AM, index 1 is "Mar" and index 2 is "5".
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MMM-d-h:mm a", Locale.getDefault());
            dateFormatter.setTimeZone(TimeZone.getDefault());

            String text = dateFormatter.format(date);
            String finalText[] = text.split("-");

            mPickupMonthTextView.setText(finalText[1]);
            mPickupDateTextView.setText(finalText[2]);

            // Pickup and drop-off show the same date, because only one activityDate is kept.
            mDropOffMonthTextView.setText(finalText[1]);
            mDropOffDateTextView.setText(finalText[2]);

            pickUpdateHolder.setVisibility(View.VISIBLE);
            dropOffdateHolder.setVisibility(View.VISIBLE);
        } catch (Exception pE) {
            mPickupMonthTextView.setText("");
            mPickupDateTextView.setText("");
            mDropOffMonthTextView.setText("");
            mDropOffDateTextView.setText("");
            pickUpdateHolder.setVisibility(View.GONE);
            dropOffdateHolder.setVisibility(View.GONE);
            CLog.e(this, pE.getLocalizedMessage(), pE);
        }
    }

    /**
     * Attaches the loaded locations to both fields, with both adapters using the same copied list,
     * and sets click handlers that copy the chosen location into the start or end fields of
     * mDealerActivity.
     */
    private void setLocationData() {
        ArrayList<Object> values = new ArrayList<>();
        values.addAll(mLocations);
        mFromAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(this, getLayoutId(), R.id.locationItem, values));
        mFromAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The location is read from the row view's tag, not from the position. If the tag
                // is not a DealerLocation, nothing is copied and the picked flag stays false, but
                // the keyboard is still hidden.
                if (view.getTag() instanceof DealerLocation) {
                    DealerLocation dealerLocation = (DealerLocation) view.getTag();
                    mDealerActivity.startLabel = dealerLocation.label;
                    mDealerActivity.startAddress = dealerLocation.address;
                    mDealerActivity.startCity = dealerLocation.city;
                    mDealerActivity.startState = dealerLocation.state;
                    mDealerActivity.startId = dealerLocation.id;
                    mDealerActivity.startPostalCode = dealerLocation.postalCode;
                    mDealerActivity.startLatitude = dealerLocation.latitude;
                    mDealerActivity.startLongitude = dealerLocation.longitude;
                    mFromLocationPicked = true;
                }
                Utils.hideKeyboard(mRootView);
            }
        });
        mToAutoComplete.setAdapter(new DealerLocationsAutoCompleteAdapter(this, getLayoutId(), R.id.locationItem, values));
        mToAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() instanceof DealerLocation) {
                    DealerLocation dealerLocation = (DealerLocation) view.getTag();
                    mDealerActivity.endLabel = dealerLocation.label;
                    mDealerActivity.endAddress = dealerLocation.address;
                    mDealerActivity.endCity = dealerLocation.city;
                    mDealerActivity.endState = dealerLocation.state;
                    mDealerActivity.endId = dealerLocation.id;
                    mDealerActivity.endPostalCode = dealerLocation.postalCode;
                    mDealerActivity.endLatitude = dealerLocation.latitude;
                    mDealerActivity.endLongitude = dealerLocation.longitude;
                    mToLocationPicked = true;
                }
                Utils.hideKeyboard(mRootView);
            }
        });
        // Refreshes the summary so it shows whatever start and end data the record already holds.
        setDataViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                // Advances only when a unit count is chosen and the current stage allowed it. In
                // every case the current stage is then run again, so a failed stage 2 check is
                // re-run on each press.
                if (mCurrentStage < 5 && mFlag && mUnitButtonFlag) {
                    mCurrentStage++;
                } else {
                    // Marks all five unit buttons red when no count has been chosen yet;
                    // setSelectedButton later replaces these backgrounds.
                    if (!mUnitButtonFlag) {
                        for (int i = 0; i < mButtonIDs.length; i++) {
                            findViewById(mButtonIDs[i]).setBackground(ContextCompat.getDrawable(this, R.drawable.rect_round_red));
                        }
                    }
                }
                setCurrentStage(mCurrentStage);
                Utils.hideKeyboard(mRootView);
                break;
            // Each unit button highlights its own index and stores its count, from 1 for the first
            // to 5 for the fifth.
            case R.id.unit1Button:
                setSelectedButton(0);
                sCount = 1;
                break;
            case R.id.unit2Button:
                setSelectedButton(1);
                sCount = 2;
                break;
            case R.id.unit3Button:
                setSelectedButton(2);
                sCount = 3;
                break;
            case R.id.unit4Button:
                setSelectedButton(3);
                sCount = 4;
                break;
            case R.id.unit5Button:
                setSelectedButton(4);
                sCount = 5;
                break;

        }

    }

    /**
     * Marks the selected index with white text on sky blue and resets the other buttons to gray,
     * which also removes any red error background.
     */
    private void setSelectedButton(int selectedButton) {
        mUnitButtonFlag = true;
        try {
            for (int i = 0; i < mButtonIDs.length; i++) {
                ((Button) findViewById(mButtonIDs[i])).setTextColor(ContextCompat.getColor(this, i == selectedButton ? R.color.white : R.color.dark_gray_business));
                findViewById(mButtonIDs[i]).setBackground(ContextCompat.getDrawable(this, i == selectedButton ? R.color.sky_blue : R.drawable.rect_rounded_bottom_gray_border2));
            }
        } catch (Exception pE) {
            CLog.e(this, pE.getLocalizedMessage(), pE);
        }


    }

    /**
     * Sends mDealerActivity once per vehicle view, one request at a time: each response triggers
     * the next call. Trace with sCount = 2 and two views: index 0 is sent, the response raises it
     * to 1 and sends again, the next response raises it to 2, and then the guard fails and the
     * activity finishes.
     */
    private void save() {
        showLoading(true);
        if (sSaveCount < sCount && sSaveCount < mVehicleHolderLinearLayout.getChildCount()) {
            if (mVehicleHolderLinearLayout.getChildAt(sSaveCount) instanceof CustomVehicleDetailsView) {
                CustomVehicleDetailsView customVehicleDetailsView = (CustomVehicleDetailsView) mVehicleHolderLinearLayout.getChildAt(sSaveCount);
                // If the date step was never reached, the pickup date falls back to today's local
                // midnight, in the same format as stage 3.
                if (StringUtil.isNullOrEmpty(mDealerActivity.activityDate)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    mDealerActivity.activityDate = simpleDateFormat.format(calendar.getTime());
                }
                // Cleared for each vehicle so a note from the previous vehicle is not sent again;
                // resetVehicle may set it.
                mDealerActivity.pickNotes = null;
                if (customVehicleDetailsView.mVehicle == null) {
                    resetVehicle(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString());
                } else {
                    String displayName = customVehicleDetailsView.mVehicle.year + " " + customVehicleDetailsView.mVehicle.make + " " + customVehicleDetailsView.mVehicle.model;
                    // The chosen vehicle is used only if the field still shows its VIN or its
                    // "year make model" name. If the user edited the text, it is treated as free
                    // input instead.
                    if ((customVehicleDetailsView.mVehicle.vin.equals(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString()) || displayName.equals(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString()))) {
                        mDealerActivity.vehicleId = customVehicleDetailsView.mVehicle.id;
                        mDealerActivity.make = customVehicleDetailsView.mVehicle.make;
                        mDealerActivity.model = customVehicleDetailsView.mVehicle.model;
                        mDealerActivity.year = customVehicleDetailsView.mVehicle.year;
                        mDealerActivity.vin = customVehicleDetailsView.mVehicle.vin;
                    } else {
                        resetVehicle(customVehicleDetailsView.mVehicleDetailsEditText.getText().toString());
                    }
                }
            }
            // The start, end and date fields stay the same for every vehicle; only the vehicle
            // fields and notes change between requests.
            new BackendService().updateDealerActivity("", mDealerActivity, new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    if (sSaveCount < mVehicleHolderLinearLayout.getChildCount()) {
                        sSaveCount++;
                        save();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }

    }

    /**
     * Clears the stored vehicle identity, then keeps the typed text as the VIN when
     * Utils.validateVIN accepts it, or as the pickup notes otherwise.
     */
    private void resetVehicle(String value) {
        mDealerActivity.vehicleId = null;
        mDealerActivity.make = null;
        mDealerActivity.model = null;
        mDealerActivity.year = null;
        if (Utils.validateVIN(value)) {
            mDealerActivity.vin = value;
        } else {
            mDealerActivity.vin = null;
            mDealerActivity.pickNotes = value;
        }
    }

    /**
     * Hides the Next button while loading. INVISIBLE keeps its space in the layout, so nothing
     * shifts, and it also stops extra presses during a request.
     */
    @Override
    public void showLoading(boolean pShow) {
        super.showLoading(pShow);
        mNextButton.setVisibility(pShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * At stage 0 Back closes the screen; at any other stage it steps back one stage and redraws
     * it. Back from stage 3 reruns the stage 2 check, which passes again because the location
     * picks remain.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentStage == 0) {
            finish();
            super.onBackPressed();
        } else {
            if (mCurrentStage > 0) {
                mCurrentStage--;
            }
            setCurrentStage(mCurrentStage);
        }

    }

    /**
     * When either location field gains or loses focus, the red error backgrounds are cleared from
     * both fields and the keyboard is hidden.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {

            case R.id.fromAutoComplete:
            case R.id.toAutoComplete:
                mFromAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_button_white));
                mToAutoComplete.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_button_white));
                Utils.hideKeyboard(view);
                break;
            default:
                break;

        }
    }
}
