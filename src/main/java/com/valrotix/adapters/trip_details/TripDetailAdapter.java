/*
 * Supplies the rows of a trip's detail screen, one per action sheet. setData stores the Trip, uses
 * its actionSheets list as the rows, indexes its destinations by id in mDestinations and redraws
 * the list. Each sheet's type string picks a view type constant, which onCreateViewHolder turns
 * into a layout and holder class, with an empty row for any unrecognised type. On bind, holders of
 * BaseTripDetailViewHolder get this adapter and the position, and they read mTrip and the other
 * public fields from it.
 */
package com.valrotix.adapters.trip_details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.adapters.EmptyViewHolder;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.Destination;
import com.valrotix.models.Trip;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TripDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Each constant is both the RecyclerView view type and the key onCreateViewHolder uses to
     * choose a layout; the values 0 to 8 must stay distinct, and -1 is left for unknown types.
     */
    private final int PICKUP_VEHICLE_TYPE = 0;
    private final int DROP_OFF_VEHICLE_TYPE = 1;
    private final int ERRAND_TODO_TYPE = 2;
    private final int LOCATION_TRAVEL_TYPE = 3;
    private final int ERRAND_CHECK_IN_WITH_LEAD_TYPE = 4;


    private final int PICK_UP_DRIVER_TYPE=5;
    private final int DROP_OFF_DRIVER_TYPE=6;
    private final int ERRAND_REQUEST_RIDE_SHARE_TYPE=7;
    private final int DYNAMIC_TYPE=8;

    private TripDetailActivity mTripDetailActivity;

    public TripDetailAdapter(TripDetailActivity tripDetailActivity){
        this.mTripDetailActivity= tripDetailActivity;
    }

    /**
     * These public fields are read directly by the holders; mActionSheets is the trip's own list,
     * not a copy, so changes to it show up on the next refresh.
     */
    public ArrayList<ActionSheet> mActionSheets;
    public Trip mTrip;
    public HashMap<String,Destination> mDestinations;

    @Override
    public int getItemViewType(int position) {
        // With no action sheets, or a type string that matches no case, the result stays -1 and
        // the row gets the empty layout.
        int type = -1;
        if (CollectionsUtil.isNotNullNorEmpty(mActionSheets)){
            String action=mActionSheets.get(position).type;
            // The labels are matched exactly, case and spacing included; for example "Errand |
            // Task" maps to DYNAMIC_TYPE (8) and list_item_dynamic.
            switch (action){
                case "Pick-Up | Driver":
                    type=PICK_UP_DRIVER_TYPE;
                    break;
                case "Drop-Off | Driver":
                    type=DROP_OFF_DRIVER_TYPE;
                    break;
                case "Errand | Request Rideshare":
                    type=ERRAND_REQUEST_RIDE_SHARE_TYPE;
                    break;

                case "Errand | Check-in with Lead":
                    type=ERRAND_CHECK_IN_WITH_LEAD_TYPE;
                    break;
                case "Pick-Up | Vehicle":
                    type=PICKUP_VEHICLE_TYPE;
                    break;
                case "Drop-Off | Vehicle":
                    type=DROP_OFF_VEHICLE_TYPE;
                    break;
                case "Errand | ToDo":
                    type=ERRAND_TODO_TYPE;
                    break;
                case "Location | Travel":
                    type=LOCATION_TRAVEL_TYPE;
                    break;
                case "Errand | Task":
                    type=DYNAMIC_TYPE;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return mActionSheets == null ? 0 : mActionSheets.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        // Any view type not handled by one of these branches, -1 included, falls through to the
        // empty view holder.
        if(viewType==LOCATION_TRAVEL_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location_travel, parent, false);
            holder = new LocationTravelViewHolder(v);
        }
        else if(viewType==DROP_OFF_DRIVER_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dropoff_driver, parent, false);
            holder = new DropOffDriverViewHolder(v);
        }else if(viewType==DROP_OFF_VEHICLE_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dropoff_vehicle, parent, false);
            holder = new DropOffVehicleViewHolder(v);
        }
        else if(viewType==ERRAND_CHECK_IN_WITH_LEAD_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_in_with_lead, parent, false);
            holder = new CheckInWithLeadViewHolder(v);
        }
        else if(viewType==ERRAND_TODO_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_errands_todo, parent, false);
            holder = new ErrandTodoViewHolder(v);
        }
        else if(viewType==PICK_UP_DRIVER_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pickup_driver, parent, false);
            holder = new PickUpDriverViewHolder(v);
        }
        else if(viewType==ERRAND_REQUEST_RIDE_SHARE_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_request_ride_share, parent, false);
            holder = new RequestRideShareViewHolder(v);
        }

        else if(viewType==PICKUP_VEHICLE_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pickup_vehicle, parent, false);
            holder = new PickupVehicleViewHolder(v);
        }
        else if(viewType==DYNAMIC_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dynamic, parent, false);
            holder = new DynamicViewHolder(v);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_view, parent, false);
            holder = new EmptyViewHolder(v);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // setAdapter runs before setData because the holders' binding code and click handlers
            // read mTripDetailAdapter.mTrip; holders of other classes are left unbound.
            if(holder instanceof BaseTripDetailViewHolder){
                ((BaseTripDetailViewHolder)holder).setAdapter(this);
                ((BaseTripDetailViewHolder)holder).setData(position);
            }
        } catch (Exception e) {
            // A failing bind is only logged, so the row shows whatever it held before.
            CLog.e(this, e.getLocalizedMessage(), e);
        }

    }

    public void setData(Trip mTrip){
        this.mTrip=mTrip;
        // The action sheets come straight from the trip, so mTrip must not be null here.
        this.mActionSheets=mTrip.actionSheets;
        // The map is created once and then reused; entries from an earlier trip stay unless a
        // destination with the same id replaces them.
        if(mDestinations==null){
            mDestinations= new HashMap<>();
        }
        if(CollectionsUtil.isNotNullNorEmpty(mTrip.destinations)){
            for (Destination destination:mTrip.destinations){
                // Destinations are keyed by id, so a later destination with a duplicate id
                // overwrites the earlier one.
                mDestinations.put(destination.id,destination);
            }
        }

        // Every row is rebound, since no finer change events are sent.
        notifyDataSetChanged();
    }

}
