/*
 * Base for settings screens. referenceViews fills the optional version label, and init loads the
 * current user into mUserInfo for subclasses, hiding the loading state when the user arrives.
 */
package com.valrotix.fragments;

import android.view.View;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.UserInfo;
import com.valrotix.models.data_layer.CacheOptions;
import com.valrotix.models.data_layer.DataOptions;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.AppCredentials;

public abstract class SettingsBaseFragment extends AbstractFragment {
    protected TextView mVersionCodeTextView;

    protected UserInfo mUserInfo;

    @Override
    protected void referenceViews(View view) {
        this.mVersionCodeTextView = view.findViewById(R.id.version);
        if (mVersionCodeTextView != null) {
            // The version text is "205" with the environment appended directly, with no separator,
            // and is formatted into the version string resource.
            mVersionCodeTextView.setText(getString(R.string.version, "205" + AppCredentials.getInstance().environment));
        }
    }

    @Override
    public void init() {
        showLoading(true);
        // Passes CacheOptions.FORCE_LOAD, where ProfileFragment passes no cache option.
        DataLayer.getInstance().getUserInfo("", new DataOptions(this, CacheOptions.FORCE_LOAD, new DataLayerHandler(this) {
            @Override
            public void onResponse(Result result) {
                if (getActivity() == null) {
                    return;
                }

                if (result.value instanceof UserInfo) {
                    mUserInfo = (UserInfo) result.value;

                    // The loading state is hidden only when a UserInfo value arrives.
                    showLoading(false);
                }
            }
        }));
    }
}
