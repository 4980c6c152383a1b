/*
 * Lists the cache modes a data request can choose; LAZY_LOADING is the default.
 */
package com.valrotix.models.data_layer;

public enum  CacheOptions {
    LAZY_LOADING,
    FORCE_LOAD,
    CACHE_ONLY,
    UPDATE_CACHE
}
