package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A requestor's person or account: name, contact details and address. AccountInfo$$Parcelable
 * writes these fields by hand, so it must change whenever a field is added.
 */
@Parcel
public class AccountInfo extends BaseModel {

    public String name;

    public String email;

    public String phone;

    /**
     * phone of the account the person belongs to
     */
    @SerializedName(value = "accountPhone", alternate = {"account_phone"})
    public String accountPhone;

    /**
     * name of the account the person belongs to
     */
    public String account;

    public String street;

    public String city;

    public String state;

    public String zipcode;
}
