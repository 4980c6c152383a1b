/*
 * Groups a dealer's trips into in-progress, pending and complete lists, parsed by Gson and
 * parcelled through Parceler. setComputedValues cascades to each list that is not null.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class DealerTripList extends BaseModel {

    @SerializedName("complete")
    public DealerTripPreviewList complete;

    @SerializedName("pending")
    public DealerTripPreviewList pending;

    @SerializedName("inProgress")
    public DealerTripPreviewList inProgress;

    @Override
    public void setComputedValues() { super.setComputedValues();
        if(complete != null) complete.setComputedValues();
        if(pending != null) pending.setComputedValues();
        if(inProgress != null) inProgress.setComputedValues();
    }

}
