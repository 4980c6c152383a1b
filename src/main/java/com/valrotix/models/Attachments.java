/*
 * Plain holder for insurance and license strings and three image paths, made parcelable through
 * Parceler.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class Attachments extends BaseModel {

    public String insurance;
    public String license;

    public String insuranceImagePath;
    public String medicalImagePath;
    public String licenseImagePath;
}
