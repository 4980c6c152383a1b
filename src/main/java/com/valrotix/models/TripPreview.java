/*
 * Holds a trip preview mapped from JSON by Gson, whose childs are turned by setComputedValues into
 * lookup tables keyed by trip id, and is parceled by TripPreview$$Parcelable.
 */
package com.valrotix.models;

import androidx.core.util.Pair;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@org.parceler.Parcel
public class TripPreview extends BaseModel {

    /**
     * Gson fills childs from the JSON key "childTrips", and requestDate from "requestTime"; the
     * other annotated fields use keys equal to their names.
     */
    @SerializedName("childTrips")
    public ArrayList<Trip> childs;
    @SerializedName("chase")
    public String chase;
    public Requestor requestor;
    @SerializedName("id")
    public String id;
    @SerializedName("requestTime")
    public String requestDate;
    @SerializedName("name")
    public String name;
    @SerializedName("details")
    public String details;
    @SerializedName("status")
    public String status;

    public int tripPreviewLock;
    public HashMap<String,String> tripStatusMap; // used to not keep looking through the TripPreview to find the status of one trip
    /**
     * Trip ids in childs order, since the HashMaps here keep no order.
     */
    public ArrayList<String> childOrder;
    public HashMap<String,List<Pair<Destination,List<ActionSheet>>>> childTripMap;
    public HashMap<String,String> tripNotesMap;
    public String enRouteMessage;


    /**
     * Runs only when childs is non-null and non-empty, otherwise leaving the four derived fields
     * as they were, and replaces them with new containers each time. It also stamps each
     * ActionSheet with its Destination's id, changing the shared sheet objects. For one trip T
     * with destination D holding s1 and s2, childTripMap becomes {T.id: [(D, [s1, s2])]},
     * childOrder [T.id]. A repeated trip id overwrites its map entries but appears twice in
     * childOrder.
     */
    @Override
    public void setComputedValues() {
        if(CollectionsUtil.isNotNullNorEmpty(childs)) {
            childTripMap = new HashMap<>();
            tripNotesMap = new HashMap<>();
            tripStatusMap = new HashMap<>();
            childOrder = new ArrayList<>();
            for (Trip trip : childs) {
                tripNotesMap.put(trip.id,trip.notes);
                tripStatusMap.put(trip.id,trip.status);
                List<Pair<Destination, List<ActionSheet>>> destinationInfoList = new ArrayList<>();
                for (Destination destination : trip.destinations) {
                    List<ActionSheet> actionSheetList = new ArrayList<ActionSheet>();
                    for(int i =0; i<destination.actionSheets.size(); i++) {
                        destination.actionSheets.get(i).destinationId = destination.id;
                        actionSheetList.add(destination.actionSheets.get(i));

                    }
                    Pair<Destination, List<ActionSheet>> pair = new Pair<>(destination, actionSheetList);
                    destinationInfoList.add(pair);
                }
                childTripMap.put(trip.id, destinationInfoList);
                childOrder.add(trip.id);


            }
        }
    }

}
