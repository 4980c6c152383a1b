package com.valrotix.models;

import com.valrotix.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * class which holds the data model for the driver
 */
@Parcel
public class Driver extends BaseModel {

    /**
     * See {@link #getLatitude()}
     */
    public String latitude;

    /**
     * See {@link #getLongitude()}
     */
    public String longitude;

    /**
     * name of the driver
     */
    @SerializedName("driver_name")
    public String name;

    /**
     * related driver id
     */
    public String id;

    /**
     * index
     */
    public int index;

    /**
     * phone of the driver
     */
    public String phone;

    /**
     * trip status of driver
     */
    public String trip_status;

    /**
     * name of the account this driver is associated with
     */
    @SerializedName("name")
    public String accountName;

    public String account_phone;

    public String avatar;

    public boolean chase;

    /**
     * The server's driver_id fills driverId, while the JSON key name fills accountName and
     * driver_name fills name.
     */
    @SerializedName("driver_id")
    public String driverId;

    public int size;

    /**
     * account the driver belongs to
     */
    public String account;

    public String status;

    public String email;

    /**
     * method to get driver's latitude
     */
    public double getLatitude() {

        // Null, empty or unparseable text all give 0, so 0 also stands for no position. For
        // example, "12.5" gives 12.5 and "abc" gives 0.
        try {
            return StringUtil.isNotNullNorEmpty(latitude)? Double.parseDouble(latitude) : 0;
        }
        catch (Exception e) { return 0; }
    }

    /**
     * method to get driver's logitude
     */
    public double getLongitude() {

        // The same fallback applies as for latitude: anything that is not a parseable number
        // yields 0.
        try {
            return StringUtil.isNotNullNorEmpty(longitude)? Double.parseDouble(longitude) : 0;
        }
        catch (Exception e) { return 0; }
    }
}
