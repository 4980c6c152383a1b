/*
 * Stand-in for com.google.android.gms.location.places.AutocompleteFilter (the old Places SDK).
 * Why: play-services-places is served in no version. The PlaceAutocompleteFragment stand-in uses
 * the country to pick among the addresses the device's Geocoder finds; the type filter is dropped, as
 * the Geocoder knows no place types.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    private final String mCountry;

    private AutocompleteFilter(Builder builder) {
        mCountry = builder.mCountry;
    }

    /** The ISO 3166-1 alpha-2 country code, or null. */
    public String getCountry() {
        return mCountry;
    }

    public static class Builder {
        private String mCountry;

        public Builder() {
        }

        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(this);
        }
    }
}
