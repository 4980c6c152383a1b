/*
 * Stand-in for com.google.android.gms.location.places.ui.PlaceAutocompleteFragment (the old Places
 * SDK of Play services).
 * Why: play-services-places is served in no version, and its suggestions come from Google's
 * servers. This fragment (a framework android.app.Fragment, as the real one) shows a search field,
 * an AppCompatEditText with the app's id "place_autocomplete_search_input". When a person finishes
 * typing (the IME action or Enter), the typed text becomes the Place handed to the
 * PlaceSelectionListener: its name and address are the text, it has no phone number, and its
 * LatLng is where the device's Geocoder puts the text (preferring the filter's country), or 0,0
 * when there is no Geocoder or it finds nothing. The listener is called on the main thread.
 */
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {

    private static final int MAX_RESULTS = 5;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AppCompatEditText mSearchInput;
    private CharSequence mHint;
    private AutocompleteFilter mFilter;
    private PlaceSelectionListener mPlaceSelectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        mSearchInput = new AppCompatEditText(context);
        mSearchInput.setId(context.getResources().getIdentifier("place_autocomplete_search_input", "id", context.getPackageName()));
        mSearchInput.setSingleLine(true);
        mSearchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        mSearchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSearchInput.setHint(mHint);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_NULL && !enter) {
                    return false;
                }
                // Enter sends a down and an up event: act once, on the down.
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                selectPlace(view.getText().toString().trim());
                return true;
            }
        });
        layout.addView(mSearchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    public void setFilter(AutocompleteFilter filter) {
        mFilter = filter;
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        if (mSearchInput != null) {
            mSearchInput.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        mPlaceSelectionListener = listener;
    }

    private void selectPlace(final String text) {
        if (text.isEmpty()) {
            return;
        }
        if (!Geocoder.isPresent() || getActivity() == null) {
            deliver(text, null);
            return;
        }
        final Geocoder geocoder = new Geocoder(getActivity().getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(text, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(text, pick(addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(text, null);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocationName(text, MAX_RESULTS);
                    } catch (IOException | IllegalArgumentException e) {
                        // no position then
                    }
                    deliver(text, pick(addresses));
                }
            }).start();
        }
    }

    /** The first address in the filter's country (or the first one), as a LatLng. */
    private LatLng pick(List<Address> addresses) {
        if (addresses == null) {
            return null;
        }
        String country = mFilter != null ? mFilter.getCountry() : null;
        Address picked = null;
        for (Address address : addresses) {
            if (address.hasLatitude() && address.hasLongitude()) {
                if (country == null || country.equalsIgnoreCase(address.getCountryCode())) {
                    picked = address;
                    break;
                }
                if (picked == null) {
                    picked = address;
                }
            }
        }
        return picked != null ? new LatLng(picked.getLatitude(), picked.getLongitude()) : null;
    }

    private void deliver(final String text, final LatLng latLng) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaceSelectionListener != null) {
                    mPlaceSelectionListener.onPlaceSelected(new Place() {
                        @Override
                        public CharSequence getName() {
                            return text;
                        }

                        @Override
                        public CharSequence getAddress() {
                            return text;
                        }

                        @Override
                        public CharSequence getPhoneNumber() {
                            return null;
                        }

                        @Override
                        public LatLng getLatLng() {
                            return latLng != null ? latLng : new LatLng(0, 0);
                        }
                    });
                }
            }
        });
    }
}
