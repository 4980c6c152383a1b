/*
 * Four string values, color, background, name and id, parcelled by Header$$Parcelable.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class Header extends BaseModel{
    public String color;
    public String background;
    public String name;
    public String id;
}
