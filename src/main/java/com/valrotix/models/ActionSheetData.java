/*
 * Holds action sheet data parsed from JSON: Gson maps the renamed fields, and Parceler makes the
 * class parcelable. After parsing, setComputedValues replaces null lists with empty ones, fills
 * links from the assets of the link type, and copies the vin onto the vehicle. Fuel is kept as
 * text and converted to and from a 0 to 8 eighths scale by the two parseFuelValue overloads.
 * bindWithEditText lets form fields write their text straight into the matching fields as the user
 * types.
 */
package com.valrotix.models;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ActionSheetData extends BaseModel {

    public String instructions;
    public String car_location;
    public String keys_location;

    public String fuel;

    public String driver_notes;

    public ArrayList<ToDo> todos;

    public ArrayList<Driver> drivers;
    public Vehicle vehicle;
    public ArrayList<ASActionItem> tasks;

    @SerializedName("approver_name")
    public String approverName;
    @SerializedName("approver_provider")
    public String approverProvider;

    public String plate_number;
    public String plate_state;
    public String vin;

    public String integration_id;

    public String changeDestinationInfo;

    public ArrayList<ActionSheetAsset> assets;

    /**
     * Filled by setComputedValues with the entries of assets whose type is the link constant, so
     * it holds the same objects that assets holds.
     */
    public ArrayList<ActionSheetAsset> links; //additional computed field

    public String issues;

    /**
     * A whole number. Text typed into a bound mileage field is rounded, so "12.5" becomes 13.
     */
    public int mileage;

    public int height;
    public String locationName;

    public boolean isRideShareInfo = false;
    public String rideShareInfo;
    public String rideShareImageUrl;

    public Location location;

    public String locationAddress;


    /**
     * Returns fuel in eighths, for example "3/4" gives 6. Null, empty, "Empty" or any unlisted
     * text gives 0.
     */
    public int getFuelInt() {
        return parseFuelValue(fuel);
    }


    /**
     * Matching is exact and case-sensitive, so text such as "full" or " 1/2" falls through and
     * leaves 0.
     */
    private int parseFuelValue(String fuel) {
        int fuelVal = 0;

        if (StringUtil.isNotNullNorEmpty(fuel)) {
            switch (fuel) {
                case "1/8":
                    fuelVal = 1;
                    break;
                case "1/4":
                    fuelVal = 2;
                    break;
                case "3/8":
                    fuelVal = 3;
                    break;
                case "1/2":
                    fuelVal = 4;
                    break;
                case "5/8":
                    fuelVal = 5;
                    break;
                case "3/4":
                    fuelVal = 6;
                    break;
                case "7/8":
                    fuelVal = 7;
                    break;
                case "Full":
                    fuelVal = 8;
                    break;
            }
        }

        return fuelVal;
    }

    /**
     * Stores the text form of an eighths value through the static overload, so 4 becomes "1/2". A
     * value outside 0 to 8 stores an empty string.
     */
    public void setFuel(int fuel) {
        this.fuel = parseFuelValue(fuel);
    }

    /**
     * Listener tied to one field key. It copies each edited text into the outer instance's field
     * for that key and ignores any key without a case.
     */
    private class OnTextChange implements TextWatcher {
        String key;
        public OnTextChange(String key) {
            this.key = key;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable et) {


            try {
                String newText = et.toString();

                // Keys are compared as exact strings. "approver_name" maps to approverName, and
                // every other key maps to the field of the same name.
                switch (key) {
                    case "plate_state":
                        plate_state = newText;
                        break;
                    case "plate_number":
                        plate_number = newText;
                        break;
                    case "fuel":
                        // The raw text is stored unchecked, so getFuelInt returns 0 for anything
                        // outside the listed fractions.
                        fuel = newText;
                        break;
                    case "keys_location":
                        keys_location = newText;
                        break;
                    case "instructions":
                        instructions = newText;
                        break;
                    case "driver_notes":
                        driver_notes = newText;
                        break;
                    case "car_location":
                        car_location = newText;
                        break;
                    case "mileage":
                        try {
                            if (StringUtil.isNotNullNorEmpty(newText)) {
                                // Parsing through Double accepts decimals, so "1234.6" rounds to
                                // 1235. Non-numeric text throws, and the catch resets mileage to
                                // 0.
                                Double value = Double.parseDouble(newText);

                                mileage = (int) Math.round(value) ;
                            } else {
                                mileage = 0;
                            }

                        } catch (Exception e) {
                            mileage = 0;
                            CLog.e(this, e.getLocalizedMessage(), e);
                        }
                        break;
                    case "approver_name":
                        approverName = newText;
                        break;

                }
            }catch (Exception e) {
                e.printStackTrace();;
            }
        }
    }


    /**
     * Each call adds a new listener, so binding the same EditText twice attaches two listeners
     * that both write the field.
     */
    public void bindWithEditText(String key, EditText editText) {
        final OnTextChange onTextChange = new OnTextChange(key);
        editText.addTextChangedListener(onTextChange);
    }


    /**
     * Set values that do not come from JSON.
     */
    public void setComputedValues() {

        // Null lists become empty so that the loops below, and any caller, can iterate without
        // null checks.
        if (this.assets == null) {
            this.assets = new ArrayList<>();
        }

        if (this.drivers == null) {
            this.drivers = new ArrayList<>();
        }

        if (this.todos == null) {
            this.todos = new ArrayList<>();
        }

        if (this.links == null) {
            this.links = new ArrayList<>();
        }

        // Each asset gets its own computed values first, and any asset whose type equals the link
        // constant is also appended to links. links is not cleared here, so each call appends the
        // matching assets again.
        for (ActionSheetAsset asset : assets) {
            asset.setComputedValues();

            if(AppConstants.ActionSheetAsset.Link.equals(asset.type)) {
                links.add(asset);
            }
        }


        if (this.tasks == null) {
            this.tasks = new ArrayList<>();
        }

        for (ASActionItem item : this.tasks) {
            item.setComputedValues();
        }

        // The sheet-level vin fills the vehicle's vin only when the vehicle has none, so a vin
        // already on the vehicle is kept.
        if (this.vehicle != null) {
            if (StringUtil.isNullOrEmpty(this.vehicle.vin) && StringUtil.isNotNullNorEmpty(this.vin)) {
                this.vehicle.vin = vin;
            }
        }
    }


    /**
     * Maps eighths to text, with 0 as "Empty" and 8 as "Full". Any other value returns "".
     * getFuelInt maps "Empty" back to 0 through its default, so values 0 to 8 round-trip.
     */
    public static String parseFuelValue(int fVal) {

        String fuelValue = "";

        switch (fVal) {
            case 0:
                fuelValue = "Empty";
                break;
            case 1:
                fuelValue = "1/8";
                break;
            case 2:
                fuelValue = "1/4";
                break;
            case 3:
                fuelValue = "3/8";
                break;
            case 4:
                fuelValue = "1/2";
                break;
            case 5:
                fuelValue = "5/8";
                break;
            case 6:
                fuelValue = "3/4";
                break;
            case 7:
                fuelValue = "7/8";
                break;
            case 8:
                fuelValue = "Full";
                break;
            default:
                break;
        }

        return fuelValue;
    }
}
