/*
 * Lets the user add a dealer location, or edit one passed in the intent under DEALER_LOCATION_KEY.
 * In edit mode, init fetches the current copy by id, and setData fills the form and shows a static
 * satellite map when the coordinates are usable. Picking a place from the Places autocomplete
 * fragment splits its formatted address into street, city, state and zip, and stores its
 * coordinates. It also sets mIsPlaceSearchDone, which stops a later init from fetching the
 * location again. returnDealerLocation gathers the form into mDealerLocation. Saving sends that
 * object through updateDealerLocation, and a map tap passes it to DealerLocationPinActivity.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.valrotix.R;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.DealerLocation;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.UrlSigner;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.CustomToolbar;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.parceler.Parcels;

public class AddEditDealerLocationActivity extends BaseActivity implements PlaceSelectionListener, View.OnClickListener {

    /**
     * Intent extra key for the Parcels-wrapped DealerLocation. It is read when the screen opens
     * and reused when the pin screen is started.
     */
    public static final String DEALER_LOCATION_KEY = "dealerLocation";

    /**
     * Non-null from the start means edit mode. In add mode it is created on first use by
     * returnDealerLocation.
     */
    private DealerLocation mDealerLocation;

    private EditText mDestinationNameEditText;
    private EditText mAddressEditText;
    private EditText mDestinationPhoneEditText;
    private EditText mCityEditText;
    private EditText mStateEditText;
    private EditText mZipEditText;
    private EditText mContactNameEditText;
    private EditText mContactPhoneEditText;
    private EditText mGeneralInstructionsEditText;
    private EditText mPickUpInstructionsEditText;
    private EditText mDropOffInstructionsEditText;
    private EditText mReferenceEditText;

    private Button mRemoveButton;
    private Button mSaveButton;
    private Button mCancelButton;

    private LinearLayout mAddressLinearLayout;

    private CustomToolbar mCustomToolbar;

    private CheckBox mReportExcludeCheckBox;

    private ImageView mMapImageView;

    private PlaceAutocompleteFragment mAutocompleteFragment;

    private AutocompleteFilter mTypeFilter;

    /**
     * Coordinates from the loaded location or the picked place. They stay null until one of these
     * sets them, and returnDealerLocation copies them as they are.
     */
    private Double mLatitude;
    private Double mLongitude;

    /**
     * Set by a place pick and cleared by setData. While true, init skips the backend fetch, so a
     * picked place is not replaced.
     */
    private boolean mIsPlaceSearchDone;

    private View mNavigateMapView;


    @Override
    protected void referenceViews() {

        if (getIntent().getExtras() != null) {
            mDealerLocation = Parcels.unwrap(getIntent().getParcelableExtra(DEALER_LOCATION_KEY));
        }

        mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);

        mNavigateMapView = findViewById(R.id.map_include);

        mMapImageView = (ImageView) findViewById(R.id.map);

        mAutocompleteFragment = (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        mReportExcludeCheckBox = (CheckBox) findViewById(R.id.reportExcludeCheckBox);

        mDestinationNameEditText = (EditText) findViewById(R.id.destinationNameEditText);

        mDestinationPhoneEditText = (EditText) findViewById(R.id.destinationPhoneEditText);

        mContactNameEditText = (EditText) findViewById(R.id.contactNameEditText);

        mContactPhoneEditText = (EditText) findViewById(R.id.contactPhoneEditText);

        mGeneralInstructionsEditText = (EditText) findViewById(R.id.generalInstructionsEditText);

        mPickUpInstructionsEditText = (EditText) findViewById(R.id.pickUpInstructionsEditText);

        mDropOffInstructionsEditText = (EditText) findViewById(R.id.dropOffInstructionsEditText);

        mReferenceEditText = (EditText) findViewById(R.id.referenceEditText);

        mAddressEditText = (EditText) findViewById(R.id.addressEditText);

        mAddressLinearLayout = (LinearLayout) findViewById(R.id.addressLinearLayout);

        mCityEditText = (EditText) findViewById(R.id.cityEditText);

        mStateEditText = (EditText) findViewById(R.id.stateEditText);

        mZipEditText = (EditText) findViewById(R.id.zipEditText);

        mRemoveButton = (Button) findViewById(R.id.removeButton);

        mSaveButton = (Button) findViewById(R.id.saveButton);

        mCancelButton = (Button) findViewById(R.id.cancelButton);

        // Limits place suggestions to the US country code.
        mTypeFilter = new AutocompleteFilter.Builder()
                .setCountry("US")
                .setTypeFilter(2)
                .setTypeFilter(0)
                .build();

        mAutocompleteFragment.setFilter(mTypeFilter);

        mAutocompleteFragment.setHint(getString(R.string.place_auto_complete_fragment_hint));

        // Reaches into the fragment's own search input to set its text size to 12.
        // TextView.setTextSize(float) reads this value as scaled pixels.
        AppCompatEditText appCompatEditText = ((AppCompatEditText) mAutocompleteFragment.getView().findViewById(R.id.place_autocomplete_search_input));

        appCompatEditText.setTextSize(12);


        mSaveButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mCustomToolbar.hideLogo();

        // Both the title and the save button's text switch on whether a location came in with the
        // intent.
        mCustomToolbar.setTitleText(getString(mDealerLocation != null ? R.string.edit_custom_destination_title_of_add_edit_dealer_location : R.string.add_custom_destination_title_of_add_dealer_location));

        mAutocompleteFragment.setOnPlaceSelectedListener(this);

        mNavigateMapView.setOnClickListener(this);

        mSaveButton.setText(getString(mDealerLocation != null ? R.string.update : R.string.add));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_add_edit_dealer_location;

    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    public void init() {

        // Only edit mode fetches, and only while no place has been picked.
        if (mDealerLocation != null && !mIsPlaceSearchDone) {

            showLoading(true);

            new BackendService().getDealerLocation(mDealerLocation.id, new DataLayerHandler(this) {

                @Override
                public void onResponse(Result result) {

                    // setData, which also hides the loading indicator, runs only when the response
                    // holds a DealerLocation.
                    if (result.value instanceof DealerLocation) {

                        mDealerLocation = (DealerLocation) result.value;

                        setData();
                    }
                }
            });
        }

    }

    private void setData() {

        if (mDealerLocation != null) {

            mAddressLinearLayout.setVisibility(View.VISIBLE);

            mDestinationNameEditText.setText(mDealerLocation.label);

            mAddressEditText.setText(mDealerLocation.address);

            mCityEditText.setText(mDealerLocation.city);

            mStateEditText.setText(mDealerLocation.state);

            mZipEditText.setText(mDealerLocation.postalCode);

            mDestinationPhoneEditText.setText(mDealerLocation.phone);

            mGeneralInstructionsEditText.setText(mDealerLocation.specialInstructions);

            mDropOffInstructionsEditText.setText(mDealerLocation.dropoffInstructions);

            mContactNameEditText.setText(mDealerLocation.contactName);

            mContactPhoneEditText.setText(mDealerLocation.contactPhone);

            mPickUpInstructionsEditText.setText(mDealerLocation.pickupInstructions);

            mReferenceEditText.setText(mDealerLocation.reference);

            mReportExcludeCheckBox.setChecked(mDealerLocation.reportsExcluded);

            // The remove button gets its listener only here. In add mode, tapping it does nothing.
            mRemoveButton.setOnClickListener(this);

            mIsPlaceSearchDone = false;

            // The map appears only when both coordinates are present, non-zero and not NaN. A
            // latitude of exactly 0 hides it.
            if (mDealerLocation.latitude != null && mDealerLocation.longitude != null && mDealerLocation.latitude != 0 && mDealerLocation.longitude != 0 && !mDealerLocation.latitude.isNaN() && !mDealerLocation.longitude.isNaN()) {
                mNavigateMapView.setVisibility(View.VISIBLE);


                mLatitude = mDealerLocation.latitude;
                mLongitude = mDealerLocation.longitude;

                // If building or signing the URL throws, url stays empty and no image is
                // requested.
                String url = "";

                try {
                    url = buildURL(mLatitude, mLongitude, "300x200");

                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                }

                if (StringUtil.isNotNullNorEmpty(url))
                    ImageLoader.loadImageFromWebUrl(mMapImageView, url, "", false, null);

            }
        }

        showLoading(false);

    }

    @Override
    public void onPlaceSelected(Place place) {

        try {

            mIsPlaceSearchDone = true;

            mAddressLinearLayout.setVisibility(View.VISIBLE);

            mDestinationNameEditText.setText(place.getName());

            // The formatted address is split on ", " into parts.
            String placeAddress = (String) place.getAddress();

            if (StringUtil.isNotNullNorEmpty(placeAddress)) {

                String address[] = placeAddress.split(", ");

                // With four or more parts, part 0 is the street, the third part from the end is
                // the city, and the second from the end holds state and zip. For "street, city, ST
                // 12345, country" that gives city "city", state "ST" and zip "12345". With five
                // parts, the second part is dropped.
                if (address.length >= 4) {
                    // Both branches write part 0, so any earlier street text is replaced.
                    if (mAddressEditText.getText().toString().isEmpty()) {
                        String addressStr = address[0];
                        mAddressEditText.setText(addressStr);
                    } else {
                        String addressStr = address[0];
                        mAddressEditText.setText(addressStr);
                    }

                    mCityEditText.setText(address[address.length - 3]);

                    // Splits on whitespace. A state name with a space puts part of the name into
                    // the zip field.
                    String stateZipCode[] = address[address.length - 2].split("\\s");

                    if (stateZipCode.length > 0) {
                        mStateEditText.setText(stateZipCode[0]);
                    }

                    if (stateZipCode.length > 1) {
                        mZipEditText.setText("" + stateZipCode[1]);
                    }
                } else {
                    // With fewer than four parts, the whole string goes into the address field.
                    // Part 0 is taken as the city and part 1 as state and zip. With a single part,
                    // state and zip are left as they are.
                    mAddressEditText.setText(placeAddress);

                    mCityEditText.setText(address[0]);

                    String stateZipCode[] = address.length > 1 ? address[1].split("\\s") : new String[0];

                    if (stateZipCode.length > 0) {
                        mStateEditText.setText(stateZipCode[0]);
                    }

                    if (stateZipCode.length > 1) {
                        mZipEditText.setText(stateZipCode[1]);
                    }
                }
            }

            // The phone is written only when the place has one, so an earlier phone is kept
            // otherwise.
            if (place.getPhoneNumber() != null)
                mDestinationPhoneEditText.setText(place.getPhoneNumber());

            // Only a zero check here. The coordinates are stored even if the URL fails to build.
            if (place.getLatLng().latitude != 0 && place.getLatLng().longitude != 0) {

                mNavigateMapView.setVisibility(View.VISIBLE);

                String url = "";
                try {
                    url = buildURL(place.getLatLng().latitude, place.getLatLng().longitude, "300x200");
                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                }

                mLatitude = place.getLatLng().latitude;
                mLongitude = place.getLatLng().longitude;

                if (StringUtil.isNotNullNorEmpty(url))
                    ImageLoader.loadImageFromWebUrl(mMapImageView, url, "", false, null);
            }

        } catch (Exception e) {

            // Any failure hides the map view. Fields already filled from the place keep their new
            // text.
            mNavigateMapView.setVisibility(View.GONE);

            CLog.e(this, e.getLocalizedMessage(), e);

        }
    }

    @Override
    public void onError(Status status) {

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Shows a confirmation dialog. remove() runs only on the positive button, after the
            // dialog is dismissed.
            case R.id.removeButton:

                Utils.showAlert(this, "", getString(R.string.dealer_location_remove_confirmation_message),
                        getString(R.string.dealer_location_remove_confirmation), getString(R.string.no),
                        new GenericAlertDialogListener() {
                            @Override
                            public void onNegativeButtonClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }

                            @Override
                            public void onPositiveButtonClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                                remove();
                            }
                        });

                break;

            case R.id.saveButton:

                updateOrSave();

                break;

            // Works only when Google services are available. Building the extra also copies the
            // current form into mDealerLocation.
            case R.id.map_include:

                if (Utils.googleServicesAvailable(this)) {

                    Intent intent = new Intent(this, DealerLocationPinActivity.class);

                    intent.putExtra(DEALER_LOCATION_KEY, Parcels.wrap(returnDealerLocation()));

                    startActivity(intent);
                }

                break;

            case R.id.cancelButton:

                finish();
                break;
        }

    }

    /**
     * Builds a Static Maps URL centred on the given point at zoom 17, satellite type, with a red
     * marker labelled A at the same point. It is then signed by UrlSigner. Coordinates are
     * appended as Double text. URLEncoder escapes each "|" and ":" in the marker prefix; for the
     * size, "300x200" comes out unchanged.
     */
    private String buildURL(Double mLat, Double mLng, String mSize) throws UnsupportedEncodingException {
        StringBuilder sb;
        sb = new StringBuilder("https://maps.googleapis.com/maps/api/staticmap?");
        sb.append("center=").append(mLat).append(",").append(mLng);
        sb.append("&client=").append("gme-CLIENT_ID");
        sb.append("&zoom=").append("17");
        sb.append("&size=").append(URLEncoder.encode(mSize, "UTF-8"));
        sb.append("&maptype=satellite");
        sb.append("&markers=").append(URLEncoder.encode("color:red|label:A|", "UTF-8")).append(mLat).append(",").append(mLng);
        String urlWithoutIcon = sb.toString();

        return UrlSigner.getSignedRequest(urlWithoutIcon);
    }

    private void remove() {

        String id = mDealerLocation.id;

        mAddressEditText.setText(id);

        JSONObject basicObject = new JSONObject();

        try {
            basicObject.remove("id");
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Writes every form field, plus the stored coordinates, over the current object and returns
     * that same instance. If an exception occurs partway, it is logged, and the object is returned
     * with the fields set up to that point.
     */
    private DealerLocation returnDealerLocation() {

        try {

            if (mDealerLocation == null) {
                mDealerLocation = new DealerLocation();
            }

            mDealerLocation.label = mDestinationNameEditText.getText().toString();

            mDealerLocation.address = mAddressEditText.getText().toString();

            mDealerLocation.city = mCityEditText.getText().toString();

            mDealerLocation.state = mStateEditText.getText().toString();

            mDealerLocation.postalCode = mZipEditText.getText().toString();

            mDealerLocation.phone = mDestinationPhoneEditText.getText().toString();

            mDealerLocation.contactName = mContactNameEditText.getText().toString();

            mDealerLocation.longitude = mLongitude;

            mDealerLocation.latitude = mLatitude;

            mDealerLocation.contactPhone = mContactPhoneEditText.getText().toString();

            mDealerLocation.specialInstructions = mGeneralInstructionsEditText.getText().toString();

            mDealerLocation.pickupInstructions = mPickUpInstructionsEditText.getText().toString();

            mDealerLocation.dropoffInstructions = mDropOffInstructionsEditText.getText().toString();

            mDealerLocation.reference = mReferenceEditText.getText().toString();

            mDealerLocation.reportsExcluded = mReportExcludeCheckBox.isChecked();

        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }

        return mDealerLocation;
    }

    /**
     * After returnDealerLocation the object is non-null, so its own id is sent. In add mode, that
     * id is whatever a new DealerLocation holds. The screen finishes on any response.
     */
    private void updateOrSave() {

        try {
            mDealerLocation = returnDealerLocation();

            new BackendService().updateDealerLocation(mDealerLocation != null ? mDealerLocation.id : "", mDealerLocation, new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    finish();
                }
            });


        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }

    }
}
