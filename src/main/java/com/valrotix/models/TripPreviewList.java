/*
 * Model for trip sections with their headers, which setComputedValues flattens into one mixed
 * list.
 */
package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@org.parceler.Parcel
public class TripPreviewList extends BaseModel {

    @SerializedName("sections")
    public List<List<Trip>> sections = null;
    @SerializedName("headers")
    public List<Header> headers = null;
    public ArrayList<Object> list;
    public String status;

    /**
     * Builds list as each header followed by the trips of the section at the same index, and gives
     * each trip the list's status. Headers [H1, H2] with sections [[A, B], [C]] give [H1, A, B,
     * H2, C]. With status "Pending" only the first trip of the first section gets showOnMyWay, and
     * none does if that section is empty. Empty or null headers leave list untouched.
     */
    @Override
    public void setComputedValues() {
        super.setComputedValues();
        if(CollectionsUtil.isNotNullNorEmpty(headers)) {
            list = new ArrayList<>();
            for(int i = 0; i < headers.size(); i++) {
                list.add(headers.get(i));
                if(CollectionsUtil.isNotNullNorEmpty(sections)) {
                    List<Trip> sublist = sections.get(i);
                    if(CollectionsUtil.isNotNullNorEmpty(sublist)) {
                        for(int x=0; x<sublist.size(); x++) {
                            Trip trip = sublist.get(x);
                            trip.status = status;
                            if("Pending".equals(status)){
                                if(x == 0 && i==0){
                                    trip.showOnMyWay = true;
                                }
                            }
                            list.add(trip);
                        }
                    }
                }
            }
        }
    }
}
