/*
 * Chooses whether a result is posted on the bus; POST is the default.
 */
package com.valrotix.models.data_layer;

public enum OttoBusOptions {
    POST,
    DO_NOT_POST
}
