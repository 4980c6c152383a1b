/*
 * Model for one action sheet, with display defaults that depend on its type. setComputedValues
 * runs after loading. It first computes the nested data and ensures the list fields are non-null.
 * It may rewrite a lead check-in into a rideshare request, then fills icon and summary from the
 * final type, but only where they are empty. Because the rewrite happens before both switches, a
 * rewritten sheet gets the rideshare icon and summary.
 */
package com.valrotix.models;

import com.valrotix.R;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ActionSheet extends BaseModel {

    public String summary;

    public String type;

    public String instructions;

    public ActionSheetData data;

    public int destinationIndex;

    /**
     * Defaults to the normal text color resource until something else sets it.
     */
    public int statusColor=R.color.text;

    /**
     * 0 means no string resource. The summary switch sets it alongside the text summary, while
     * types whose summary comes from the title or an address keep 0.
     */
    public int summaryResourceID=0;

    public String icon;

    public String description;

    public int index;

    public String completeText;

    public String title;

    public String destinationId;

    public Vehicle vehicle;

    public ArrayList<String> required_fields;

    public String subtitle;

    public String id;

    public boolean lastDestination;

    public ArrayList<Field> fields;

	public String status;

	public int order;

    @Override
    public void setComputedValues() {

		if(data!=null){
        	data.setComputedValues();
		}

		if (null==required_fields){
			required_fields = new ArrayList<>();
		}

        // finding a lead
        if("Errand | Check-in with Lead".equals(type)){
            // If data is null, reading data.drivers throws inside this try; the exception is
            // logged and type stays unchanged.
            try{
                List<Driver> drivers = this.data.drivers;
                if(null!=drivers && drivers.size()>0){
                    Driver first = drivers.get(0);
                    // Only the first driver is checked, and its name is compared
                    // case-insensitively with the rideshare request name.
                    if("Request an Uber".equalsIgnoreCase(first.name)){
                        type = "Errand | Request Rideshare";
                    }
                }
            }catch (Exception e){
                CLog.e(this,e.getLocalizedMessage(),e);
            }
        }


        // Switching on a null String would throw, so both switches need a non-empty type.
        if(StringUtil.isNotNullNorEmpty(type)) {

            // set the type icon as needed
            if(StringUtil.isNullOrEmpty(icon)) {
                // Fills the icon only when none came from the data; unmatched types, including
                // Errand | Task, keep an empty icon.
                switch (type) {
                    case "Drop-Off | Driver":
                    case "Drop-Off | Person":
                        icon = "dropoff-person";
                        break;

                    case "Drop-Off | Vehicle":
                        icon = "dropoff-car";
                        break;

                    case "Errand | Check-in with Lead":
                        icon = "driver-find-lead";
                        break;

                    case "Errand | ToDo":
                        icon = "tasklist";
                        break;

                    case "Errand | Request Rideshare":
                        icon = "driver-find-lead";
                        break;

                    case "Location | Travel":
                        icon = "location-address";
                        break;

                    case "Pick-Up | Driver":
                    case "Pick-Up | Person":
                        icon = "pickup-person";
                        break;

                    case "Pick-Up | Vehicle":
                        icon = "pickup-car";
                        break;
                }
            }

            // set the summary properly as needed
            if(StringUtil.isNullOrEmpty(summary)) {
                // Only an empty summary is replaced, so a summary that came with the data is kept.
                // Types without a case, such as Drop-Off | Person, keep it empty.
                switch (type) {
                    case "Drop-Off | Driver":
                        summary = "Drop Off Driver";
                        summaryResourceID=R.string.drop_off_driver;
                        break;

                    case "Drop-Off | Vehicle":
                        summary = "Drop Off Vehicle";
                        summaryResourceID=R.string.dropoff;
                        break;

                    case "Errand | ToDo":
                        summary = "Tasks";
                        summaryResourceID=R.string.tasks;
                        break;

                    case "Errand | Check-in with Lead":
                        summary = "Find Lead Driver";
                        summaryResourceID=R.string.find_lead_driver;
                        break;

                    case "Errand | Request Rideshare":
                        summary = "Request Rideshare";
                        summaryResourceID=R.string.request_ride_share;
                        break;

                    case "Errand | Task":
                        summary = title;
                        summaryResourceID=0;
                        break;

                    case "Location | Travel":
                        // Without a location the summary stays empty here, but summaryResourceID
                        // is still reset to 0.
                        if(data!=null && data.location!=null) {
                            summary = data.location.getAddress();
                        }
                        summaryResourceID=0;
                        break;

                    case "Pick-Up | Driver":
                        summary = "Pick Up Driver";
                        summaryResourceID=R.string.pick_up_driver;
                        break;

                    case "Pick-Up | Vehicle":
                        summary = "Pick Up Vehicle";
                        summaryResourceID=R.string.pick_up;
                        break;
                }
            }
        }

        // Ensures fields is non-null, as done for required_fields above, so callers can iterate
        // without a null check.
        if(null==fields){
        	fields = new ArrayList<>();
		}
    }

}
