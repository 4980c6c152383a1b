/*
 * Pairs a list of Server entries with a selected index, starting at 0.
 */
package com.valrotix.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ServersInfo {
    public int selectedServerPosition = 0;

    //this will be serialized
    public ArrayList<Server> serversList;
}
