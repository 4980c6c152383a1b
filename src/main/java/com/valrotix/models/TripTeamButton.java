package com.valrotix.models;

/**
 * colorResourceId is boxed so it may be null. The parcel form keeps that null.
 */
@org.parceler.Parcel
public class TripTeamButton extends BaseModel {

    public String buttonText;
    public Integer colorResourceId;

    /**
     * No-arg constructor, used when the object is rebuilt from a parcel.
     */
    public TripTeamButton(){

    }
    public TripTeamButton( String buttonText, Integer colorResourceId) {
        super();
        this.buttonText = buttonText;
        this.colorResourceId = colorResourceId;
    }

}
