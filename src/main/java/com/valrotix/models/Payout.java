/*
 * Holds payout amounts as nullable Doubles together with an int count, a creation time string and
 * an id. The @Parcel annotation makes the model usable with Parceler.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class Payout extends BaseModel {

    public Double chargeFee;
    public Double adjustments;
    public Double charge;
    public Double depositFee;
    public Double chargeAdjustment;
    public Double labor;
    /**
     * Because it is primitive, it defaults to 0 rather than null and is parcelled without a null
     * flag.
     */
    public int expensesCount;
    public Double wages;
    public Double depositAdjustment;
    public Double deposit;
    public String createdTime;
    public Double adjustment;
    public String id;
    public Double expenses;

}
