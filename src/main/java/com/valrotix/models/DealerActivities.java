/*
 * Groups dealer activities into pending and complete lists. setComputedValues stamps each
 * activity's status from the list that holds it, handling pending first, so an activity present in
 * both lists ends up as Complete.
 */
package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DealerActivities extends BaseModel {

    public ArrayList<DealerActivity> pending;
    public ArrayList<DealerActivity> complete;

    @Override
    public void setComputedValues() {
        if(CollectionsUtil.isNotNullNorEmpty(pending))
            for(DealerActivity activity: pending)
                activity.status = "Pending";
        if(CollectionsUtil.isNotNullNorEmpty(complete))
            for(DealerActivity activity: complete)
                activity.status = "Complete";
    }
}
