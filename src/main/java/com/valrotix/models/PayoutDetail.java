/*
 * Holds the detail of one payout, including its payments and expense breakdown. After loading, it
 * sets every payment's status and its trip's status.
 */
package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PayoutDetail extends BaseModel {

    @SerializedName("id")
    public String id;
    @SerializedName("expenseCount")
    public int expenseCount;
    @SerializedName("fees")
    public Double fees;
    @SerializedName("adjustments")
    public Double adjustments;
    @SerializedName("created")
    public String created;
    @SerializedName("payments")
    public List<Payment> payments;
    /**
     * The JSON key paymentItemBreakdown is mapped onto this field.
     */
    @SerializedName("paymentItemBreakdown")
    public ExpensesBreakdown expenseBreakdown;
    @SerializedName("deposit")
    public Double deposit;
    @SerializedName("wages")
    public Double wages;
    public Double labor;
    public Double expenses;
    public Double depositFee;
    public Double depositAdjustment;

    @SerializedName("driverAdjustments")
    public Double driverAdjustments;

    @Override
    public void setComputedValues() {
        // For each payment, status is set to "Paid" and a missing trip is replaced with a new
        // Trip. The trip's own computed values are then set, and only after that is its status set
        // to "Complete", so "Complete" is what remains whatever that call assigned.
        if(CollectionsUtil.isNotNullNorEmpty(payments)){
            for(Payment payment : payments){
                payment.status = "Paid";
                if(payment.trip == null) payment.trip = new Trip();
                payment.trip.setComputedValues();
                payment.trip.status = "Complete";
            }
        }
    }
}
