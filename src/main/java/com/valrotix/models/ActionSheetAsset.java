/*
 * Model for an action sheet asset, holding paths and ids plus metadata both as a raw JSON string
 * and as a decoded Metadata object. setComputedValues decodes the string and maps gate-pass and
 * condition-report types to the Link type, naming the metadata after the original type.
 * getCreatedDateInMillis turns the created timestamp into epoch milliseconds.
 */
package com.valrotix.models;

import com.valrotix.utils.AppConstants;
import com.valrotix.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class ActionSheetAsset extends BaseModel {

	public String metadata;
	 
	public String created;
 
	public String id;
	 
	@SerializedName("attachment_id")
	public String attachmentId;

	@SerializedName("thumb_path")
	public String thumbPath;

	public String type;

	@SerializedName("attachment_path")
	public String attachmentPath;

	public String status;

	@SerializedName("thumb_id")
	public String thumbId;

	public Metadata metaDataObject;

	public long getCreatedDateInMillis(){
		return toMillis(created);
	}

	/**
	 * Parses UTC timestamps with milliseconds and a literal Z. An empty, null or unparseable value
	 * returns 0, so 0 also stands for a missing date.
	 */
	private long toMillis(String timeString){
		if (StringUtil.isNotNullNorEmpty(timeString)){
			try{
				String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
				SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = formatter.parse(timeString);
				return date.getTime();
			}catch (ParseException e){
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public void setComputedValues(){
		if (StringUtil.isNotNullNorEmpty(metadata)){

			// Any decoding failure is swallowed and leaves metaDataObject as it was.
			try{
				// attempting to decode
				JSONObject mdObject = new JSONObject(metadata);
				Gson gson = new Gson();
				metaDataObject = gson.fromJson(mdObject.toString(), Metadata.class);

			}catch (Exception e){}

		}

		// Runs after decoding, so the name set here replaces any decoded name. The type becomes
		// Link, which also keeps the next check from matching.
		if (AppConstants.ActionSheetAsset.GatePass.equals(type)){
			type = "Link";

			if(null==metaDataObject){
				metaDataObject = new Metadata();
			}
			metaDataObject.name = AppConstants.ActionSheetAsset.GatePass;

		}

		if (AppConstants.ActionSheetAsset.ConditionReport.equals(type)){
			type = "Link";

			if(null==metaDataObject){
				metaDataObject = new Metadata();
			}
			metaDataObject.name = AppConstants.ActionSheetAsset.ConditionReport;
		}
	}

}
