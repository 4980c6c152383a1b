/*
 * A ResponseHandler base class that sends every request error and every connection failure to
 * BaseDataLayer, together with the view object it was built with. Subclasses still have to provide
 * the success handling.
 */
package com.valrotix.network;

import com.valrotix.data_layer.BaseDataLayer;

public abstract class DataLayerHandler extends ResponseHandler {
    private Object mViewInstance;

    public DataLayerHandler(Object viewInstance) {
        mViewInstance = viewInstance;
    }

    public DataLayerHandler(Object viewInstance, boolean shouldReturnOnMainThread) {
        mViewInstance = viewInstance;
        // Sets the inherited main-thread flag; the one-argument constructor leaves that flag at
        // its inherited value.
        this.mShouldReturnOnMainThread = shouldReturnOnMainThread;
    }

    @Override
    public void onError(Result error) {
        // The view object goes along with the error so BaseDataLayer can report it on the right
        // screen.
        BaseDataLayer.onError(mViewInstance, error);
    }

    @Override
    public void onConnectionError() {
        BaseDataLayer.showConnectionErrorMessage(mViewInstance);
    }
}
