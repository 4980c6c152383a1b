/*
 * Holds trips grouped under header strings. setComputedValues flattens them into list, where each
 * header is followed by the trips in the section at the same index.
 */
package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DealerTripPreviewList extends BaseModel {

    @SerializedName("headers")
    public List<String> headers = null;

    @SerializedName("sections")
    public List<List<DealerTrip>> sections = null;

    public ArrayList<Object> list;

    public String status;

    @Override
    public void setComputedValues() { super.setComputedValues();

        // Rebuilds list from scratch. For example, headers ["A","B"] with sections [[t1,t2],[t3]]
        // gives [A, t1, t2, B, t3]. When sections is not empty, it needs at least headers.size()
        // entries for get(i) to work.
        if(CollectionsUtil.isNotNullNorEmpty(headers)) {
            list = new ArrayList<>();
            for (int i = 0; i < headers.size(); i++) {
                list.add(headers.get(i));

                if(CollectionsUtil.isNotNullNorEmpty(sections)) {
                    List<DealerTrip> trips = sections.get(i);

                    if(CollectionsUtil.isNotNullNorEmpty(trips)) {
                        for (int j = 0; j < trips.size(); j++)
                            list.add(trips.get(j));
                    }
                }
            }
        }

        // When headers is null or empty, list keeps its earlier value; this line only makes sure
        // it is never null.
        if(list == null) list = new ArrayList<>();
    }

}
