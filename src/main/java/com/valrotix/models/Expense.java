/*
 * Expense record filled by Gson from JSON and carried between Android components by
 * Expense$$Parcelable. Fields without @SerializedName use their own names under Gson's default
 * naming.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Expense extends BaseModel {
    @SerializedName("id")
    public String id;

    @SerializedName("instructions")
    public String instructions;

    @SerializedName("notes")
    public String notes;

    /**
     * Starts at -1 so an expense whose JSON omits access keeps -1 rather than 0.
     */
    @SerializedName("access")
    public int access = -1;

    @SerializedName("amount")
    public String amount;

    /**
     * Boxed Double so a missing cost stays null; the parcel code writes a marker before it for
     * that reason.
     */
    @SerializedName("cost")
    public Double cost;

    @SerializedName("type")
    public String type;

    @SerializedName("source")
    public String source;

    @SerializedName("category")
    public String category;

    @SerializedName("paymentStatus")
    public String paymentStatus;

    public String fileType;

    @SerializedName("attachment_id")
    public String attachmentId;

    public String file;

    public String thumb;

    public ArrayList<Vehicle> vehicles;

    /**
     * Gson accepts either "expense_vehicle" or "vehicle" when reading, but writes
     * "expense_vehicle".
     */
    @SerializedName(value = "expense_vehicle", alternate = {"vehicle"})
    public String vehicle;
}
