package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The people on a trip: who requested it and the drivers.
 */
public class TripTeam extends BaseModel {

    @SerializedName("requestor")
    public AccountInfo requestor;

    @SerializedName("drivers")
    public ArrayList<Driver> drivers;

    /**
     * Gives every driver its position and the driver count, which the team list uses to show the
     * header above the first driver and the bottom line under the last.
     */
    @Override
    public void setComputedValues() {
        super.setComputedValues();
        if (this.drivers != null) {
            for (int i = 0; i < this.drivers.size(); i++) {
                this.drivers.get(i).index = i;
                this.drivers.get(i).size = this.drivers.size();
            }
        }
    }
}
