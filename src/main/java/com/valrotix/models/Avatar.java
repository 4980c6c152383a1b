/*
 * Holds an avatar's full and thumb image paths from JSON, plus the URLs and the isS3Image flag
 * that setComputedValues fills in afterwards.
 */
package com.valrotix.models;

import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Avatar extends BaseModel {
    @SerializedName("full")
    public String full;

    @SerializedName("thumb")
    public String thumb;

    //this field doesn't come from JSON
    public String fullImageUrl;
    public String thumbImageUrl;
    public boolean isS3Image;

    /**
     * Set values that do not come from JSON.
     */
    public void setComputedValues() {

        try {
            // A path that is non-empty and lacks "http" is resolved through Utils.resolveUrl,
            // unless fullImageUrl is already set. An empty path, or one containing "http", sets
            // isS3Image instead.
            if (StringUtil.isNotNullNorEmpty(full) && !full.contains("http")) {
                fullImageUrl = StringUtil.isNullOrEmpty(fullImageUrl) ? Utils.resolveUrl(full).toString(): fullImageUrl;
            } else {
                isS3Image = true;
            }

            // The thumb is handled the same way, and either branch alone can set isS3Image.
            // Nothing here sets it back to false.
            if (StringUtil.isNotNullNorEmpty(thumb) && !thumb.contains("http")) {
                thumbImageUrl = StringUtil.isNullOrEmpty(thumbImageUrl) ? Utils.resolveUrl(thumb).toString(): thumbImageUrl;
            } else {
                isS3Image = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
