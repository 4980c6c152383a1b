package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * class to hold data about trip actions sheets
 * also accounts for all sub actions
 */
@Parcel
public class Destination extends BaseModel {


    /**
     * id of the action sheet
     */
    public String id;

    /**
     * status of the sheet
     */
    public String status;

    /**
     * boolean value to set if its the last sheet
     */
    public boolean isLast;

    /**
     * order of the sheet
     */
    public int order;

    /**
     * number of the sheet in the list
     */
    public int index;

    /**
     * first sheet in the list
     */
    public boolean isFirst;

    /**
     * number of completed sheets
     */
    public int completedCount = 0;

    /**
     * number of inprogress sheets
     */
    public int inProgressCount = 0;

    public boolean showOnMyWay;

    public boolean isLocationSheetInProgress = false;

    /**
     * list of action sheet data objects
     */
    @SerializedName(value = "action_sheets", alternate = {"actions"} )
    public ArrayList<ActionSheet> actionSheets;

    public Location location;

    /**
     * actionSheets count
     */
    public int actionSheetsCount;

    /**
     * Only the action sheets receive derived values. The counters and flags keep whatever was set
     * before. A null or empty actionSheets list leaves nothing to do.
     */
    @Override
    public void setComputedValues() {

        if(CollectionsUtil.isNotNullNorEmpty(actionSheets)) {
            for (ActionSheet sheet : actionSheets) {
                sheet.setComputedValues();
            }
        }
    }
}
