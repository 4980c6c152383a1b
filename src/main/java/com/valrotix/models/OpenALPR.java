/*
 * Gson model holding the list parsed from the JSON key results.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenALPR extends BaseModel {

    @SerializedName("results")
    public List<Results> results;

}
