/*
 * Public-field model with three ints and three strings that keeps BaseModel's empty
 * setComputedValues.
 */
package com.valrotix.models;

public class Bridge extends BaseModel {

    public int feet, inches, totalInches;
    public String clearance, latitude, longitude;

}
