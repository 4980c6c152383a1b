/*
 * Bundles a request object with an optional response handler, a cache mode and a bus-posting
 * choice. Each constructor sets only the fields it receives, so omitted ones keep LAZY_LOADING,
 * POST or a null handler. The object is stored as given, with no type check.
 */
package com.valrotix.models.data_layer;

import com.valrotix.network.ResponseHandler;

public class DataOptions {
    public Object mObject;
    public ResponseHandler mHandler;
    public CacheOptions mCacheOptions = CacheOptions.LAZY_LOADING;
    public OttoBusOptions mOttoBusOptions = OttoBusOptions.POST;

    public DataOptions(Object object){
        this.mObject = object;
    }

    public DataOptions(Object object, CacheOptions cacheOptions){
        this.mObject = object;
        this.mCacheOptions = cacheOptions;
    }

    public DataOptions(Object object, ResponseHandler handler){

        this.mObject = object;
        this.mHandler = handler;
    }

    public DataOptions(Object object, CacheOptions cacheOptions,ResponseHandler handler){
        this.mObject = object;
        this.mHandler = handler;
        this.mCacheOptions = cacheOptions;
    }

    /**
     * No handler is taken here, so mHandler stays null and only the bus option and cache mode are
     * set.
     */
    public DataOptions(Object object, CacheOptions cacheOptions,OttoBusOptions ottoBusOptions){
        this.mObject = object;
        this.mCacheOptions = cacheOptions;
        this.mOttoBusOptions = ottoBusOptions;
    }

    /**
     * The only form that sets all four fields at once.
     */
    public DataOptions(Object object, CacheOptions cacheOptions,OttoBusOptions ottoBusOptions,ResponseHandler handler){
        this.mObject = object;
        this.mHandler = handler;
        this.mCacheOptions = cacheOptions;
        this.mOttoBusOptions = ottoBusOptions;
    }
}
