/*
 * Lets the user pick start and end dealer locations and passes the choice to the pickup and
 * drop-off time screen. init stores the unit count from the intent, asks the backend for dealer
 * locations, and wires the next button. When the locations arrive, setData builds a fresh
 * DealerActivity and gives both autocomplete fields the same location list. Each field's item
 * click copies the chosen location into that DealerActivity, into the start fields or the end
 * fields. The next button sends the DealerActivity, wrapped with Parcels, to
 * PickupAndDropoffTimeActivity.
 */
package com.valrotix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.valrotix.R;
import com.valrotix.adapters.DealerLocationsAutoCompleteAdapter;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.DealerLocation;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;

import java.util.ArrayList;

import org.parceler.Parcels;

public class LocationSelectionActivity extends BaseActivity {

    /**
     * Static, so the value read from the intent in init stays readable from other classes after
     * this screen starts.
     */
    public static String noOfUnits;
    public static final String NO_OF_UNITS = "noOfUnits";
    public static boolean sFlagForVehicle;
    private AutoCompleteTextView mFromAutoComplete;
    private AutoCompleteTextView mToAutoComplete;
    private Button mNextButton;
    private DealerActivity mDealerActivity;
    private ArrayList<DealerLocation> mLocations;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_selection;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mFromAutoComplete = findViewById(R.id.fromAutoComplete);
        mToAutoComplete = findViewById(R.id.toAutoComplete);
        mNextButton = findViewById(R.id.nextButton);
    }

    @Override
    public void init() {
        noOfUnits = getIntent().getStringExtra(NO_OF_UNITS);
        BackendService bs = new BackendService();
        bs.getDealerLocations(new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                // A result that is not an ArrayList, such as null from a failed call, becomes an
                // empty list. The adapters then show no suggestions instead of being given null.
                mLocations = result.value instanceof ArrayList ? (ArrayList<DealerLocation>) result.value : new ArrayList<DealerLocation>();

                setData();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever DealerActivity holds at click time, so any field the user has not
                // chosen is left unset.
                Intent intent = new Intent(LocationSelectionActivity.this,
                        PickupAndDropoffTimeActivity.class);
                intent.putExtra("dealerActivities", Parcels.wrap(mDealerActivity));
                startActivity(intent);
            }
        });
    }

    private void setData() {
        // Made anew on each backend response, so selections made before the list is reloaded are
        // dropped.
        mDealerActivity = new DealerActivity();
        // One list backs both adapters, so the start and end fields offer the same locations.
        ArrayList<Object> customerLocations = new ArrayList<>();
        // Add all dealer locations
        customerLocations.addAll(mLocations);
        DealerLocationsAutoCompleteAdapter adapter1 = new DealerLocationsAutoCompleteAdapter(this,
                getLayoutId(), R.id.locationItem, customerLocations);
        mFromAutoComplete.setAdapter(adapter1);
        mFromAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // load selected location
                if (view.getTag() instanceof DealerLocation) {
                    DealerLocation temp = (DealerLocation)view.getTag();
                    mDealerActivity.startLabel = temp.label;
                    mDealerActivity.startAddress = temp.address;
                    mDealerActivity.startCity = temp.city;
                    mDealerActivity.startState = temp.state;
                    mDealerActivity.startId = temp.id;
                    mDealerActivity.startPostalCode = temp.postalCode;
                    mDealerActivity.startLatitude = temp.latitude;
                    mDealerActivity.startLongitude = temp.longitude;
                }
            }
        });

        // Same dealer locations for the destination
        DealerLocationsAutoCompleteAdapter adapter2 = new DealerLocationsAutoCompleteAdapter(this,
                getLayoutId(), R.id.locationItem, customerLocations);
        mToAutoComplete.setAdapter(adapter2);
        mToAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // load selected location
                if (view.getTag() instanceof DealerLocation) {
                    DealerLocation temp = (DealerLocation)view.getTag();
                    mDealerActivity.endLabel = temp.label;
                    mDealerActivity.endAddress = temp.address;
                    mDealerActivity.endCity = temp.city;
                    mDealerActivity.endState = temp.state;
                    mDealerActivity.endId = temp.id;
                    mDealerActivity.endPostalCode = temp.postalCode;
                    mDealerActivity.endLatitude = temp.latitude;
                    mDealerActivity.endLongitude = temp.longitude;
                }
            }
        });

    }
}
