/*
 * Lets a user view and edit four trip filter values: vehicle type, chase preference, chase
 * capacity and manual transmission. setData copies the stored values from mUserInfo into the int
 * fields and button labels. The three buttons open a GenericStringPicker, and the choice comes
 * back through OnStringSelected; the checkbox listener updates the transmission field directly.
 * save builds a JSON body holding only the fields that are not -1 and passes it to saveInBE. The
 * int fields are the state these paths share; the button labels mirror them, and save also reads
 * the chase label.
 */
package com.valrotix.activities.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.GenericStringPicker;

import org.json.JSONObject;

/**
 * ChangeTripPreferencesActivity is a class which represents the screen
 * for change vehicle filter preferences regarding of ValroTix application.
 */

public class ChangeTripPreferencesActivity extends BaseSettingsActivity implements GenericStringPicker.OnStringSelectedListener {

    /**=============================================================================================
     _ Constants
     =============================================================================================*/

    private final int CHASE_PREFERENCE = 0;
    private final int CHASE_CAPACITY = 1;
    private final int VEHICLE_PREFERENCE = 2;

    /**=============================================================================================
     _ Members
     =============================================================================================*/

    private Button mVehiclePreferenceButton;
    private Button mChasePreferenceButton;
    private Button mChaseCapacityButton;
    private CheckBox mTransmission;

    /**
     * Each filter holds a picker index or stored code; -1 means unset and makes save() leave that
     * key out of the request.
     */
    private int mVehicleFilter = -1;
    private int mChaseFilter = -1;
    private int mChaseCapacityFilter = -1;
    private int mTransmissionFilter = -1;

    /**
     * Insurance expiration text built in setData and handed to checkPersonalChaseDetails by both
     * setData and save.
     */
    private String mExpDateTxt;

    /**
     * Which picker is open, one of the three constants above: onClick sets it before a picker is
     * shown and OnStringSelected reads it; it stays -1 until a button is tapped.
     */
    private int mPickerType = -1;

    /**
     * Labels for capacities 1 to 15, so index i shows capacity i + 1.
     */
    private String[] mChaseCapacities = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
    /**
     * Vehicle options for licence class A or B; setData always labels the stored type from this
     * four-item list, whatever the class.
     */
    private String[] mVehiclePreferencesClassAorB = new String[]{"Cars",
            "Above Plus Small Box Truck",
            "Above Plus Large Box Trucks",
            "Above Plus Semis"};
    /**
     * Options for every other licence class, without semis, so position 3 cannot be picked from
     * this list.
     */
    private String[] mVehiclePreferences = new String[]{"Cars",
            "Above Plus Small Box Truck",
            "Above Plus Large Box Trucks",};

    /**=============================================================================================
     _ Public
     =============================================================================================*/

    /**
     * This is a public static factory method to start ChangeTripPreferencesActivity.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ChangeTripPreferencesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * This is a public functions that gets the changed vehicle filter preferences
     * fields and saves them in the Backend.
     */
    @Override
    public void save() {

        try {

            JSONObject jsonObject = new JSONObject();

            // Keys are added only when set, so an untouched field is omitted rather than sent as
            // -1.
            if (mVehicleFilter != -1) {
                jsonObject.put("filter_vehicle_type", mVehicleFilter);
            }
            if (mChaseCapacityFilter != -1) {
                // the backend counts the chase capacity from 1, the picker from 0
                jsonObject.put("filter_chase_capacity", mChaseCapacityFilter + 1);
            }
            if (mChaseFilter != -1) {
                jsonObject.put("filter_chase", mChaseFilter);
            }
            if (mTransmissionFilter != -1) {
                jsonObject.put("filter_transmission", mTransmissionFilter);
            }
            // The chase label serves as the state check. When it reads "Company or Personal", the
            // request is sent only if checkPersonalChaseDetails returns true for the stored
            // insurance provider, policy and expiration text; any other label calls saveInBE at
            // once.
            if (mChasePreferenceButton.getText().equals("Company or Personal")){
                if (checkPersonalChaseDetails(mUserInfo.insuranceProvider, mUserInfo.insurancePolicy, mExpDateTxt)) {
                    saveInBE(jsonObject.toString());
                }
            } else {
                saveInBE(jsonObject.toString());
            }

        } catch (Exception exc) {
            // A failed JSON put is logged and nothing is sent.
            CLog.e(this, exc.getLocalizedMessage(), exc);
        }

    }

    /**
     * This is a public functions that gets the vehicle filter preferences fields
     * from Backend and shows them to the user.
     */
    @Override
    public void setData() {

        // Without user info, nothing is loaded and the fields and labels keep their current
        // values.
        if (mUserInfo != null) {

            mVehicleFilter = mUserInfo.filterVehicleType;

            // The range check keeps a stored code from indexing past the array. The field still
            // takes the code, so save sends it back unchanged even when no label is shown.
            if (mVehicleFilter >= 0 && mVehicleFilter < mVehiclePreferencesClassAorB.length) {

                mVehiclePreferenceButton.setText(mVehiclePreferencesClassAorB[mVehicleFilter]);
            }

            mChaseFilter = mUserInfo.filterChase;

            if (mChaseFilter >= 0 && mChaseFilter < AppConstants.sChasePreferences.length) {

                mChasePreferenceButton.setText(AppConstants.sChasePreferences[mChaseFilter]);
            }

            // The formatted date is split on dashes and its middle part is re-parsed as a number,
            // which drops a leading zero: "05" becomes "5". Text that does not split into exactly
            // three parts is kept as formatted.
            mExpDateTxt = DateUtils.formatInDate(mUserInfo.insuranceExpiration);
            if (StringUtil.isNotNullNorEmpty(mExpDateTxt)) {
                String[] parts = mExpDateTxt.split("-");
                if (parts != null && parts.length == 3) {
                    int month = Integer.parseInt(parts[1]);
                    month += 0;
                    mExpDateTxt = parts[0] + "-" + month + "-" + parts[2];
                }
            }

            // Runs the same personal chase check as save when the loaded label is "Company or
            // Personal"; the boolean it returns is not used here.
            if (mChasePreferenceButton.getText().equals("Company or Personal")) {
                checkPersonalChaseDetails(mUserInfo.insuranceProvider, mUserInfo.insurancePolicy, mExpDateTxt);
            }

            // The backend counts capacity from 1 and the picker from 0, so a stored 3 becomes
            // index 2 and shows "3". A stored 0 means nothing chosen, so it becomes -1 and save()
            // leaves it out.
            mChaseCapacityFilter = (mUserInfo.filterChaseCapacity > 0) ? (mUserInfo.filterChaseCapacity - 1) : -1;

            if (mChaseCapacityFilter >= 0 && mChaseCapacityFilter < mChaseCapacities.length) {

                mChaseCapacityButton.setText(mChaseCapacities[mChaseCapacityFilter]);
            }

            mTransmissionFilter = mUserInfo.filterTransmission;

            // Only a stored 1 checks the box. The listener set in referenceViews fires when
            // setChecked changes the state, and it writes 1 or 0 back into mTransmissionFilter.
            mTransmission.setChecked((mTransmissionFilter == 1));
        }
    }

    /**
     * This is a public functions that that finds and casts all the View's and sets listeners for any Views needed.
     */
    @Override
    protected void referenceViews() {

        super.referenceViews();

        setTitle(R.string.edit);

        mVehiclePreferenceButton = (Button) findViewById(R.id.vehicle_preference);
        // The three buttons register this activity as their click listener, so taps arrive in
        // onClick below.
        mVehiclePreferenceButton.setOnClickListener(this);
        mChasePreferenceButton = (Button) findViewById(R.id.chase_preference);
        mChasePreferenceButton.setOnClickListener(this);
        mChaseCapacityButton = (Button) findViewById(R.id.chase_capacity);
        mChaseCapacityButton.setOnClickListener(this);
        mTransmission = (CheckBox) findViewById(R.id.manual_transmission);
        // The checkbox updates its field directly, with no picker; unchecking stores 0, so the key
        // is sent as 0 rather than left out.
        mTransmission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mTransmissionFilter = isChecked ? 1 : 0;
            }
        });
    }

    /**
     * This is a public functions that opens the picker for the clicked preference button.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.chase_capacity: {
                mPickerType = CHASE_CAPACITY;
                // Each tap builds a new picker, and its listener and items are set after show(). A
                // field still at -1 is passed as the preselected position unchanged.
                GenericStringPicker chaseCapacityPicker = new GenericStringPicker(this);
                chaseCapacityPicker.show();
                chaseCapacityPicker.setOnStringSelectedListener(this);
                chaseCapacityPicker.setData(mChaseCapacities);
                // Without user info the picker opens with no preselected position.
                if (mUserInfo != null) {
                    chaseCapacityPicker.setSelectedPosition(mChaseCapacityFilter);
                }
                break;
            }
            case R.id.chase_preference: {
                mPickerType = CHASE_PREFERENCE;
                GenericStringPicker chasePreferencePicker = new GenericStringPicker(this);
                chasePreferencePicker.show();
                chasePreferencePicker.setOnStringSelectedListener(this);
                chasePreferencePicker.setData(AppConstants.sChasePreferences);
                if (mUserInfo != null) {
                    chasePreferencePicker.setSelectedPosition(mChaseFilter);
                }
                break;
            }
            case R.id.vehicle_preference: {
                mPickerType = VEHICLE_PREFERENCE;
                GenericStringPicker vehiclePreferencePicker = new GenericStringPicker(this);
                vehiclePreferencePicker.show();
                vehiclePreferencePicker.setOnStringSelectedListener(this);
                if (mUserInfo != null) {

                    // Licence class A or B, in any letter case, gets the four-option list
                    // including semis; any other value, null included, gets three.
                    if ("A".equalsIgnoreCase(mUserInfo.licenseClass) || "B".equalsIgnoreCase(mUserInfo.licenseClass)) {
                        vehiclePreferencePicker.setData(mVehiclePreferencesClassAorB);
                    } else {
                        vehiclePreferencePicker.setData(mVehiclePreferences);
                    }

                    vehiclePreferencePicker.setSelectedPosition(mVehicleFilter);
                }
                break;
            }
        }
    }

    /**
     * This is a public callback functions that gets the changed vehicle filter preferences values from the
     * selector and changes the specific view label.
     */
    @Override
    public void OnStringSelected(String item, int position) {
        // mPickerType routes the one shared callback. The position is the index in the list the
        // picker was given and is stored unchanged, so capacity position 6 (label "7") is later
        // sent as 7.
        switch (mPickerType) {
            case CHASE_PREFERENCE:
                mChasePreferenceButton.setText(item);
                mChaseFilter = position;
                break;
            case CHASE_CAPACITY:
                mChaseCapacityButton.setText(item);
                mChaseCapacityFilter = position;
                break;
            case VEHICLE_PREFERENCE:
                mVehiclePreferenceButton.setText(item);
                mVehicleFilter = position;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_trip_preferences;
    }

}
