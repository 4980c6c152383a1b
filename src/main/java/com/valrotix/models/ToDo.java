/*
 * Holds an item's id, title, description and completion flag.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class ToDo extends BaseModel {
	public String id;

	public String title;
	public String description;
	public boolean completed;

}
