/*
 * Pairs two AccountInfo values, person and account, as a Parceler-enabled model.
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class Requestor extends BaseModel {

    public AccountInfo person;
    public AccountInfo account;
}
