/*
 * TripList groups trips from JSON into three preview lists plus the current trip.
 * setComputedValues labels each list's status before asking that list to compute its own values.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class TripList extends BaseModel {

    @SerializedName("rejected") public TripPreviewList rejected;
    @SerializedName("pending") public TripPreviewList pending;
    @SerializedName("current_trip") public CurrentTrip currentTrip;
    @SerializedName("requests") public TripPreviewList requests;

    /**
     * super runs first. Null lists are skipped, and currentTrip is not touched here.
     */
    @Override
    public void setComputedValues(){
        super.setComputedValues();
        if (this.requests!=null){
            this.requests.status = "Assigned";
            this.requests.setComputedValues();
        }
        if (this.pending!=null){
            this.pending.status = "Pending";
            this.pending.setComputedValues();
        }
        if (this.rejected!=null){
            this.rejected.status = "Rejected";
            this.rejected.setComputedValues();
        }
    }

}
