/*
 * Model for one action sheet item, filled from JSON through Gson annotations and parcelled through
 * Parceler. setComputedValues normalises it after loading by ensuring a non-null fields list and
 * classifying the icon value.
 */
package com.valrotix.models;

import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ASActionItem extends BaseModel {

	public String actionSheetId;

    @SerializedName("quantity")
    public int quantity;
    public String notes;

	/**
	 * Gson reads this from file_path, or from attachment_path when the JSON uses that key instead.
	 */
	@SerializedName(value="file_path", alternate="attachment_path")
    public String filePath;

    @SerializedName("icon")
    public String icon;

    @SerializedName("length")
    public double length;

    @SerializedName("description")
    public String description;

    @SerializedName("weight")
    public int weight;

    public String tripId;

    @SerializedName("title")
    public String title;

    public boolean isS3Image;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("width")
    public double width;

    @SerializedName("thumb_path")
    public String thumbPath;

    public String id;

    @SerializedName("fields")
    public ArrayList<Field> fields;

	@SerializedName("barcode")
	public String barcode;

	@SerializedName("height")
	public double height;

	public String status;

	public int order;

	@Override
	public void setComputedValues(){
		// init if null
		if (null==fields){
			fields = new ArrayList<>();
		}

        // An icon containing profilephoto but not http is replaced by the string form of
        // Utils.resolveUrl's result. An icon containing http but not profilephoto sets isS3Image.
        // Other values, such as ones containing both, stay unchanged, and isS3Image is never reset
        // to false here.
        if (StringUtil.isNotNullNorEmpty(icon)){
            if(icon.contains("profilephoto")&&!icon.contains("http")){
                icon = Utils.resolveUrl(icon).toString();
            }else {
                if(!icon.contains("profilephoto")&&icon.contains("http")){
                    isS3Image = true;
                }
            }
        }

	}
}
