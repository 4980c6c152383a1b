/*
 * Holds a list of string labels and a selected index, starting at 0.
 */
package com.valrotix.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class SegmentedButtonList extends BaseModel {
    public ArrayList<String> list;
    public int selectedPosition = 0;
}
