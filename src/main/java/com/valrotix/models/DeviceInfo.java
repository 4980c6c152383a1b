package com.valrotix.models;

import org.parceler.Parcel;

/**
 * Model to hold information about users device
 */
@Parcel
public class DeviceInfo extends BaseModel {

    /**
     * Either field may be null. A null string survives the parcel round trip as null.
     */
    public String phoneNumber;
    public String deviceID;
}
