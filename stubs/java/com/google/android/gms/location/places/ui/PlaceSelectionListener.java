/*
 * Stand-in for com.google.android.gms.location.places.ui.PlaceSelectionListener (old Places SDK).
 * Why: play-services-places is served in no version; see PlaceAutocompleteFragment.
 */
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
