/*
 * Trip is a trip record filled from JSON through Gson, whose SerializedName annotations give wire
 * names and alternates, and carried between Android components through Parceler. setComputedValues
 * must run after the raw fields are filled. It derives a display name from name and builds
 * requestor and payment from the flat fields when they are absent. It then flattens each
 * destination's action sheets into one trip-wide list with running indexes and links rideshare
 * sheets to the next travel sheet. The remaining getters turn payment estimates and the request
 * time into display strings and epoch milliseconds, falling back to 0 or an empty string when
 * payment is missing.
 */
package com.valrotix.models;

import com.valrotix.utils.CLog;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Trip extends BaseModel{

    public String notes;
    @SerializedName("requestor_contact") public AccountInfo requestorContact;
    public String chase;

    public String overallName;
    public String currentSheetId;

    public boolean fromTripComplete;
    public Location startLocation;
    @SerializedName("payment_id") public String paymentId;
    /**
     * Accepts either "overallId" or "parent_id" from JSON, and getParentTripId falls back to id
     * when this field is empty.
     */
    @SerializedName(alternate = { "parent_id" }, value = "overallId") public String overallId;
    @SerializedName("additional_info") public String additionalInfo;
    @SerializedName("payment") public Payment payment;
    public String details;
    public String startTime;
    @SerializedName(alternate = { "tripId" }, value = "id") public String id;
    @SerializedName(alternate = { "showOnMyWay" }, value = "Show_On_My_Way") public boolean showOnMyWay;
    public ArrayList<Destination> destinations;
    public Requestor requestor;

    public String requestTime;
    @SerializedName("name") public String name;
    public Header header;
    public ArrayList<ActionSheet> actionSheets;
    public String status;

    @SerializedName("expiration") public String expiration;
    public String endTime;
    @SerializedName("requestor_account") public AccountInfo requestorAccount;

    @Override
    public void setComputedValues(){

        // An empty overallName is replaced by the integer part of name, so name "12.3" gives "12".
        // An unparsable or null name gives "0".
        if (StringUtil.isNullOrEmpty(this.overallName)){
            this.overallName = getParentTripName() +"";
        }
        // When there is no nested requestor, one is assembled from the flat requestor_contact and
        // requestor_account fields. An existing requestor is kept as it is.
        if (this.requestor==null){
            this.requestor = new Requestor();
            requestor.person = this.requestorContact;
            requestor.account = this.requestorAccount;
        }
        // A missing payment is created carrying only paymentId, so the call below always has a
        // payment to work on.
        if (this.payment==null){
            this.payment = new Payment();
            payment.id = this.paymentId;
        }
        this.payment.setComputedValues();
        if(this.destinations!=null){
            int destinationCount = this.destinations.size();

            // Sheets are appended to whatever list is already present.
            if (this.actionSheets==null){
                this.actionSheets = new ArrayList<>();
            }

            ArrayList<Integer> actionSheetRideShareIds = new ArrayList<>();

            // index runs across all destinations. With two sheets on destination 0 and one on
            // destination 1, the sheets get index 0, 1, 2 and destinationIndex 0, 0, 1.
            // Destinations whose actionSheets is null are skipped, and their actionSheetsCount is
            // left untouched.
            int index = 0;
            for (int i = 0; i < destinationCount; i++){
                if (this.destinations.get(i).actionSheets!=null){
                    this.destinations.get(i).actionSheetsCount = this.destinations.get(i).actionSheets.size();

                    for (int j = 0; j < this.destinations.get(i).actionSheets.size(); j++){
                        this.destinations.get(i).actionSheets.get(j).destinationId = this.destinations.get(i).id;
                        this.destinations.get(i).actionSheets.get(j).destinationIndex = i;

                        this.destinations.get(i).actionSheets.get(j).index = index;
                        index++;

                        this.destinations.get(i).actionSheets.get(j).setComputedValues();
                        this.actionSheets.add(this.destinations.get(i).actionSheets.get(j));

                        // The type match ignores case. Only the rideshare sheet's running index is
                        // remembered, for use in the pass below.
                        if ("Errand | Request Rideshare".equalsIgnoreCase(this.destinations.get(i).actionSheets.get(j).type)){
                            actionSheetRideShareIds.add(this.destinations.get(i).actionSheets.get(j).index);
                        }
                    }
                }
            }

            // Each rideshare request takes its location from the next travel sheet after it
            for (int i = 0; i < actionSheetRideShareIds.size(); i++){
                // Each rideshare lookup is guarded on its own. A sheet with missing data or
                // location is logged and skipped, and later rideshare sheets are still processed.
                try{
                    ActionSheet rideShare = this.actionSheets.get(actionSheetRideShareIds.get(i));

                    // Searches forward from the sheet after the rideshare and stops at the first
                    // travel sheet. If none follows, the rideshare data is left unchanged.
                    for (int j = rideShare.index+1; j < this.actionSheets.size(); j++){
                        if ("Location | Travel".equalsIgnoreCase(this.actionSheets.get(j).type)){
                            rideShare.data.isRideShareInfo = true;
                            rideShare.data.locationName = this.actionSheets.get(j).data.location.name;
                            rideShare.data.locationAddress = this.actionSheets.get(j).data.location.getAddress();
                            break;
                        }
                    }

                }catch (Exception e){
                    CLog.e(this, e.getLocalizedMessage(), e);
                }
            }
        }

    }

    public boolean isPersonalChase(){
        return "Personal Chase".equalsIgnoreCase(this.chase);
    }

    /**
     * Removes every dot followed by digits and every literal "null" before parsing, so "7.2.5"
     * becomes 7. Any parse failure, including a null name, yields 0.
     */
    public int getParentTripName(){
        int name = 0;
        try{
            name = Integer.parseInt(this.name.replaceAll("\\.[0-9]+", "").replace("null", ""));
        }catch (Exception e){

        }

        return name;
    }

    public String parsedRate() {
        return (this.payment!=null)?this.payment.parsedRateNew():"";
    }

    public int getType() {
        return (this.payment!=null)?this.payment.getType():0;
    }

    /**
     * Rounds the payment's estimated distance up, so 12.1 gives "13". With no payment or no
     * distance the result is "0".
     */
    public String getEstimatedDistanceCeiled() {
        int distance = 0;
        try {
            distance = (this.payment != null && this.payment.estimatedDistance != null) ? (int)Math.ceil(this.payment.estimatedDistance) : 0;
        }catch (Exception e){
        }
        return distance+"";
    }

    public String getTripId(){
        return id;
    }

    public String getParentTripId() {
        return StringUtil.isNullOrEmpty(this.overallId) ? id : this.overallId;
    }

    @Deprecated
    public String getEstimatedTimeConverted() {
        // Splits the estimate, taken as seconds, into hours and minutes and drops the leftover
        // seconds. For example, 3725 gives "1 hour 2 minutes", 7200 gives "2 hours", and anything
        // under a minute gives "0 minutes".
        int seconds = (int)((this.payment != null && this.payment.estimatedTime != null) ? this.payment.estimatedTime : 0);

        int estimatedSeconds = seconds % 60;
        int buffer = seconds / 60;
        int minutes = buffer % 60;
        int hours = buffer / 60;

        String time = "";

        if (hours==1){
            time = hours+" hour";
        }else if (hours>1){
            time = hours+" hours";
        }

        if (minutes>0){
            if (hours>0){
                time += " ";
            }
            time+=minutes;
            if (minutes==1){
                time += " minute";
            }else{
                time += " minutes";
            }
        }

        if (hours==0 && minutes == 0){
            time = "0 minutes";
        }
        return time;
    }

    public int getEstimatedTime(){
        return (int)((this.payment != null && this.payment.estimatedTime != null) ? this.payment.estimatedTime : 0);
    }

    /**
     * Adds the payment's estimated time, multiplied by 1000 as seconds, to requestTime, so an
     * estimate of 600 lands 600000 ms later. Without an estimate the result equals
     * getStartTimeInMillis.
     */
    public long getEndTimeInMillis(){
        return DateUtils.toMillis(requestTime) + ((this.payment != null && this.payment.estimatedTime != null) ? (long)(((1000)*this.payment.estimatedTime)) : 0);
    }

    /**
     * The start is taken from requestTime, not from the startTime field.
     */
    public long getStartTimeInMillis(){
        return DateUtils.toMillis(requestTime);
    }

}
