/*
 * Holds one dealer employee as mapped from JSON by Gson, plus a full avatar URL computed from the
 * avatar value. The @Parcel mark lets its fields be carried through the matching Parcelable
 * wrapper.
 */
package com.valrotix.models;

import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DealerEmployee extends BaseModel {
    @SerializedName("id")
    public String id;
    @SerializedName("userId")
    public String userId;
    @SerializedName("employeeId")
    public String employeeId;
    @SerializedName("accountId")
    public String accountId;
    @SerializedName("avatar")
    public String avatar;
    public String avatarFullImageUrl;
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("avatarClass")
    public String avatarClass;
    @SerializedName("timezone")
    public String timezone;
    @SerializedName("accountName")
    public String accountName;
    @SerializedName("isTripAdmin")
    public boolean isTripAdmin;
    @SerializedName("isPaymentAuthorizer")
    public boolean isPaymentAuthorizer;
    @SerializedName("isDriver")
    public boolean isDriver;
    @SerializedName("isAdmin")
    public boolean isAdmin;
    /**
     * Lists of Integer lists; inner lists and single elements may be null, and the Parcelable
     * wrapper keeps those nulls in place.
     */
    @SerializedName("schedule")
    public List<List<Integer>> schedule;

    /**
     * When StringUtil.isNotNullNorEmpty accepts avatar, it is resolved through Utils.resolveUrl
     * and stored as text; otherwise the URL is set to an empty string, not null.
     */
    @Override
    public void setComputedValues() {
        /**Set Avatar Full URL*/
        if (StringUtil.isNotNullNorEmpty(avatar)) {
            avatarFullImageUrl = Utils.resolveUrl(avatar).toString();
        } else {
            avatarFullImageUrl = "";
        }
    }

}
