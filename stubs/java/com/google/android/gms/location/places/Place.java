/*
 * Stand-in for com.google.android.gms.location.places.Place (the old Places SDK of Play services).
 * Why: play-services-places is served in no version, and its look-ups need Google's servers.
 * The PlaceAutocompleteFragment stand-in hands one of these over for the address a person typed.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getPhoneNumber();

    LatLng getLatLng();
}
