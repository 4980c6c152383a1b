/*
 * Pin-placement screen for a single DealerLocation, built on BaseLocationPinActivity.
 * referenceViews unwraps the location from the intent and seeds the base class's latitude,
 * longitude and label. save() writes the pinned coordinates back into the location, sends
 * updateDealerLocation, and finishes once any response arrives.
 */
package com.valrotix.activities;

import com.valrotix.R;
import com.valrotix.models.DealerLocation;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.StringUtil;

import org.parceler.Parcels;

public class DealerLocationPinActivity extends BaseLocationPinActivity {
    public static final String DEALER_LOCATION_KEY = "dealerLocation";
    private DealerLocation mDealerLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_location_pin;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    public void setData() {
    }

    @Override
    public void save() {
        mDealerLocation.latitude = mLatitude;
        mDealerLocation.longitude = mLongitude;
        showLoading(true);
        BackendService backendService = new BackendService();
        // A location without an id is sent with an empty id string rather than null.
        backendService.updateDealerLocation(StringUtil.isNotNullNorEmpty(mDealerLocation.id) ? mDealerLocation.id : "", mDealerLocation, new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                showLoading(false);
                finish();
            }
        });

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void referenceViews() {
        super.referenceViews();
        // After the base views are referenced, the location's values replace the base fields. If
        // the extras or the location are missing, the base fields keep their own values.
        if (getIntent().getExtras() != null) {
            mDealerLocation = (DealerLocation) Parcels.unwrap(getIntent().getParcelableExtra(DEALER_LOCATION_KEY));
        }
        if (mDealerLocation != null) {
            mLatitude = mDealerLocation.latitude;
            mLongitude = mDealerLocation.longitude;
            mLabel = mDealerLocation.label;
        }
    }
}
