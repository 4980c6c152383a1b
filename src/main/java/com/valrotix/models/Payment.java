/*
 * Payment data filled in by Gson through the @SerializedName keys and carried between Android
 * components as a Parcelable through Payment$$Parcelable. Helper methods format the rate according
 * to rateType, give the deposit and the sender's name, and setComputedValues copies the payment
 * status onto its expense items and makes sure a trip with a name is present.
 */
package com.valrotix.models;

import com.valrotix.R;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.NumberUtils;
import com.valrotix.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Payment$$Parcelable reads and writes these public fields directly and calls the empty
 * constructor, so the fields must stay accessible.
 */
@Parcel
public class Payment extends BaseModel {

    @SerializedName("id")
    public String id;
    @SerializedName("deposit")
    public Double deposit = 0.00;
    @SerializedName("estimatedDistance")
    public Double estimatedDistance = 0.00;
    @SerializedName("estimatedDuration")
    public Double estimatedTime;
    @SerializedName("fees")
    public Double fees;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("expenseCount")
    public Double expenseCount;
    @SerializedName("paymentItems")
    public ArrayList<Expense> paymentItems;
    @SerializedName("rate")
    public Double rate;
    @SerializedName("rateType")
    public String type;
    @SerializedName("adjustments")
    public int adjustments;
    @SerializedName("adjustment")
    public Double adjustment;
    @SerializedName("driverAdjustments")
    public Double driverAdjustments;
    /**
     * Gson reads adjustment_reason first and also accepts adjustmentReason. The other fields
     * declared with alternate keys follow the same rule.
     */
    @SerializedName(alternate = "adjustmentReason", value = "adjustment_reason")
    public String adjustmentReason;
    @SerializedName("submitTime")
    public String submitTime;
    @SerializedName("submitted")
    public String submitted;
    @SerializedName("actual_cost")
    public Double actualCost;
    @SerializedName("unit")
    public String unit;
    @SerializedName(alternate = "depositFee", value = "receiver_fees")
    public Double receiverFees;
    @SerializedName("depositStatus")
    public String status;
    public String submissionMessage;
    @SerializedName("required_types")
    public ArrayList<Integer> requiredTypes;
    public Requestor requestor;
    @SerializedName(alternate = "depositTime", value = "paid_date")
    public String paidDate;
    @SerializedName("restrictions")
    public ArrayList<String> restrictions;
    @SerializedName("account")
    public String account;
    public int expensesCount;
    public Double expenses;
    public Double labor;
    @SerializedName("wages")
    public Double wages;
    public Trip trip;
    public String disputeReason;

    public Payment() {
        // Required empty bean.
    }

    @Deprecated
    public String parsedRate() {
        // Builds a label such as "$" + NumberUtils.round(rate) + "/mile" for "Per Mile". Any type
        // other than the three listed returns "".
        if ("Flat Fee".equals(type)) {
            return "$" + NumberUtils.round(rate) + " flat fee";
        }
        if ("Per Mile".equals(type)) {
            return "$" + NumberUtils.round(rate) + "/mile";
        }
        if ("Per Hour".equals(type)) {
            return "$" + NumberUtils.round(rate) + "/hr";
        }
        return "";
    }

    public String parsedRateNew() {
        // Returns only the rounded rate; the caller supplies the unit text, for example through
        // getType's resource.
        if ("Flat Fee".equals(type) || "Per Mile".equals(type) || "Per Hour".equals(type)) {
            return NumberUtils.round(rate);
        }
        return "";
    }

    public int getType() {
        // Maps the rate type to a string resource id. It returns 0 for any other value, and 0 is
        // not a resource id.
        switch (type) {
            case "Flat Fee":
                return R.string.flat_fee;
            case "Per Mile":
                return R.string.slash_mile;
            case "Per Hour":
                return R.string.slash_hour;
            default:
                return 0;
        }
    }

    public String getEstimatedCost() {
        // The estimated cost is the rounded deposit; it is not worked out from rate or distance.
        return NumberUtils.round(deposit);
    }

    public String getSender() {
        // Both levels are checked, so a missing requestor or a missing account gives "".
        if (requestor != null && requestor.account != null) {
            return requestor.account.name;
        }
        return "";
    }

    @Override
    public void setComputedValues() {
        if (CollectionsUtil.isNotNullNorEmpty(paymentItems)) {
            for (Expense expense : paymentItems) {
                // Each item takes the payment's own status, so every expense carries the status of
                // the payment it belongs to.
                expense.paymentStatus = status;
            }
        }

        if (trip == null) {
            // After this call trip is never null.
            trip = new Trip();
        }
        if (StringUtil.isNullOrEmpty(trip.overallName)) {
            // The + "" makes the result a String whatever getParentTripName returns.
            trip.overallName = trip.getParentTripName() + "";
        }
    }
}
