/*
 * Shows a sheet's destination with its name, linkified notes, address, a tap-to-call phone number
 * and a signed static map image that opens a navigation chooser. Its validation first requires
 * fine-location permission and enabled location settings. It then compares the last known position
 * in Utils.sCurrentLocation with the destination and lets the base validation run directly only
 * within one mile. A failed check shows a popup whose proceed button still runs the base
 * validation, so the user can continue after confirming.
 */
package com.valrotix.adapters.trip_details;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.CLog;
import com.valrotix.utils.PermissionUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.UrlSigner;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class LocationTravelViewHolder extends BaseTripDetailViewHolder {

    private TextView mDestinationTextView;

    private TextView mNotesTextView;

    private View mNotesParentView;
    private TextView mAddressTextView;

    private ImageView mPhoneImageView;
    private TextView mPhoneTextView;

    private ImageView mMapImageView;

    private View mNavigateView;

    public LocationTravelViewHolder(View view) {
        super(view);
        mDestinationTextView = view.findViewById(R.id.destination);

        mNotesTextView = view.findViewById(R.id.notesTextView);
        mNotesParentView = view.findViewById(R.id.notes_parent);

        mAddressTextView = view.findViewById(R.id.address);

        mPhoneImageView = view.findViewById(R.id.phone_img);
        mPhoneTextView = view.findViewById(R.id.phone);

        mMapImageView = view.findViewById(R.id.map);

        mNavigateView = view.findViewById(R.id.map_include);
    }

    @Override
    public void validateFields() {
        // There are three outcomes. Granted permission continues to the settings check. When
        // PermissionUtils says it should still ask, the permission is requested with code 204,
        // marked as asked, and validation stops for this call. Otherwise the location popup is
        // shown.
        if(PermissionUtils.hasPermission(mTripDetailActivity, Manifest.permission.ACCESS_FINE_LOCATION)){
            checkIfLocationEnabled();
        }else if(PermissionUtils.shouldAskForPermission(mTripDetailActivity, Manifest.permission.ACCESS_FINE_LOCATION)){
            PermissionUtils.requestPermissions(mTripDetailActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 204);
            PermissionUtils.markedPermissionAsAsked(mTripDetailActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        }else {
            showLocationErrorPopUp();
        }
    }

    private void checkIfLocationEnabled(){
        Utils.isGPSEnabled(mTripDetailActivity, new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                // Only a SUCCESS status counts as location enabled; any other status shows the
                // popup.
                if(locationSettingsResult.getStatus().getStatusCode() == LocationSettingsStatusCodes.SUCCESS){
                    ValroTixLocationService.setInProgress(true);
                    if(Utils.sCurrentLocation != null){
                        try {
                            // A destination without coordinates skips the distance check and goes
                            // straight to the base validation.
                            if(mActionSheet.data.location.latitude != null && mActionSheet.data.location.longitude != null) {
                                Location destinationLocation = new Location("");
                                destinationLocation.setLatitude(mActionSheet.data.location.latitude);
                                destinationLocation.setLongitude(mActionSheet.data.location.longitude);

                                Location currentLocation = new Location("");
                                currentLocation.setLatitude(Utils.sCurrentLocation.getLatitude());
                                currentLocation.setLongitude(Utils.sCurrentLocation.getLongitude());

                                double distanceInMeters = currentLocation.distanceTo(destinationLocation);
                                // Meters are converted to miles at 1609.34 m per mile. Example:
                                // 2000 m is about 1.24 miles, above 1, so the popup appears; 1500
                                // m is about 0.93 miles and passes.
                                double distanceInMiles = distanceInMeters / 1609.34;

                                if(distanceInMiles > 1) {
                                    showLocationErrorPopUp();
                                }else {
                                    LocationTravelViewHolder.super.validateFields();
                                }
                            }else {
                                LocationTravelViewHolder.super.validateFields();
                            }
                        }catch (Exception ex){
                            showLocationErrorPopUp();
                        }
                    }else {
                        showLocationErrorPopUp();
                    }
                }else{
                    showLocationErrorPopUp();
                }
            }
        });
    }

    /**
     * Proceed dismisses the dialog and runs the base validation anyway; cancel only dismisses,
     * leaving validation unfinished.
     */
    public void showLocationErrorPopUp(){
        Utils.showAlert(mTripDetailActivity, "", mTripDetailActivity.getString(R.string.show_location_error_popup_message),
                mTripDetailActivity.getString(R.string.proceed),
                mTripDetailActivity.getString(R.string.cancel), new GenericAlertDialogListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int id) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        LocationTravelViewHolder.super.validateFields();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int id) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void setData(int position) {
        super.setData(position);
        mDestinationTextView.setText(mActionSheet.data.location.name);

        mNotesTextView.setText(mActionSheet.data.location.notes);

        mNotesTextView.setClickable(true);
        mNotesTextView.setLinksClickable(true);
        Linkify.addLinks(mNotesTextView, Linkify.ALL);
        mNotesTextView.setAutoLinkMask(Linkify.ALL);
        mNotesTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
        mNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The notes section is hidden when the notes are null or empty.
        mNotesParentView.setVisibility(StringUtil.isNotNullNorEmpty(mActionSheet.data.location.notes) ? View.VISIBLE : View.GONE);

        mAddressTextView.setText(mActionSheet.data.location.getAddress());

        // The phone icon and number appear together only when a phone exists, and the click
        // handler re-reads the phone at tap time.
        if(StringUtil.isNotNullNorEmpty(mActionSheet.data.location.phone)){
            mPhoneImageView.setVisibility(View.VISIBLE);

            mPhoneTextView.setText(mActionSheet.data.location.phone);
            mPhoneTextView.setVisibility(View.VISIBLE);
            mPhoneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(StringUtil.isNotNullNorEmpty(mActionSheet.data.location.phone)){
                        Utils.startCalling(mTripDetailActivity, mActionSheet.data.location.phone);
                    }
                }
            });
        } else{
            mPhoneTextView.setVisibility(View.GONE);
            mPhoneImageView.setVisibility(View.GONE);
        }

        // Image and click handler are cleared first so a recycled row does not keep the previous
        // destination's map or navigation target.
        mMapImageView.setImageBitmap(null);
        mNavigateView.setOnClickListener(null);

        // Coordinates must be present, non-zero and not NaN; a zero latitude or longitude leaves
        // the map empty and navigation disabled.
        if (mActionSheet.data.location.latitude != null && mActionSheet.data.location.longitude != null
                && mActionSheet.data.location.latitude != 0 && mActionSheet.data.location.longitude != 0
                && !mActionSheet.data.location.latitude.isNaN() && !mActionSheet.data.location.longitude.isNaN()) {
            mNavigateView.setOnClickListener(new OnNavigateButtonClick(mActionSheet.data.location.latitude, mActionSheet.data.location.longitude));

            String url = "";
            try {
                url = buildURL(mActionSheet.data.location.latitude, mActionSheet.data.location.longitude, "300x200");
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }

            // buildURL returns an empty string on failure, and in that case no image load is
            // attempted.
            if (StringUtil.isNotNullNorEmpty(url)) {
                ImageLoader.loadImageFromWebUrl(mMapImageView, url, "", false, null);
            }
        }
    }

    /**
     * Builds a static map request centred on the point at zoom 13, with a red marker labelled A at
     * the same point. The size and marker style are URL-encoded, the coordinates are appended as
     * Double text, and the whole URL goes through UrlSigner. Any exception is logged and an empty
     * string is returned, so the declared exception never leaves this method.
     */
    public String buildURL(Double lat, Double lng, String imageDimension) throws UnsupportedEncodingException {
        String URL = "";

        try {
            URL = UrlSigner.getSignedRequest("https://maps.googleapis.com/maps/api/staticmap?" + "center=" + lat + "," + lng + "&client=" + "YOUR_GOOGLE_MAPS_CLIENT_ID" + "&zoom=" + 13 + "&size=" + URLEncoder.encode(imageDimension, "UTF-8") + "&maptype=roadmap&markers=" + URLEncoder.encode("color:red|label:A|", "UTF-8") + lat + "," + lng);
        }catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }

        return URL;
    }

    /**
     * Keeps the coordinates captured at bind time so the click targets that destination.
     */
    private class OnNavigateButtonClick implements View.OnClickListener {
        private Double latitude;
        private Double longitude;

        public OnNavigateButtonClick(Double latitude, Double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void onClick(View view) {
            try {
                // The primary intent asks the com.google.android.apps.maps package for
                // turn-by-turn navigation to the point, with mode=d requesting driving.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");

                // Locale.ENGLISH keeps a dot as the decimal separator in the geo URI whatever the
                // device locale; %f also rounds each coordinate to six decimal places.
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
                Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                wazeIntent.setPackage("com.waze");

                // The chooser lists the maps intent and adds the com.waze intent as an extra
                // initial choice.
                Intent chooserIntent = Intent.createChooser(mapIntent, mTripDetailActivity.getString(R.string.select_one));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ wazeIntent });

                view.getContext().startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
                Utils.showAlert(view.getContext(), "", view.getResources().getString(R.string.error_navigation), mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
            }
        }
    }
}
