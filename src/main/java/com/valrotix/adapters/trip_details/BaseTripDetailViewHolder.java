/*
 * Binds one action sheet of a trip to a RecyclerView row and sends that row's changes to the
 * backend. setData pulls the sheet and its destination from the adapter, then enables or disables
 * the row's views from the trip and sheet status. Tapping the status button builds a type-specific
 * JSON update through updateActionSheetData; on success the next sheet is marked In Progress, or
 * the trip is completed after the last one. Photos from the add-pictures button go to the asset
 * endpoint, either directly or after DamageDetailsActivity returns under request code 700.
 * Signature and rideshare results follow the same pattern: show the activity's loader, call
 * BackendService, then patch the adapter's data and refresh.
 */
package com.valrotix.adapters.trip_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valrotix.R;
import com.valrotix.activities.AbstractActivity;
import com.valrotix.activities.DamageDetailsActivity;
import com.valrotix.activities.TripDetailActivity;
import com.valrotix.data_layer.DataLayer;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.models.Destination;
import com.valrotix.models.ImageData;
import com.valrotix.models.Location;
import com.valrotix.models.Metadata;
import com.valrotix.models.RideShare;
import com.valrotix.models.UserInfo;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.AppConstants;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.ASActionWidget;
import com.valrotix.widgets.CustomButton;
import com.valrotix.widgets.KCompatEditText;
import com.valrotix.widgets.TripStatusButton;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row layouts must contain status_button, or the constructor stops at its listener.
 * addPicturesCustomButton is optional. createViewInFlowLayout needs damageFlowLayout to be
 * present.
 */
public class BaseTripDetailViewHolder extends RecyclerView.ViewHolder {
    public TripDetailAdapter mTripDetailAdapter;
    /**
     * When true, updateActionSheetData sends a location update even without a status change, and
     * finishes the activity once the backend responds.
     */
    public boolean mOnBackPressed = false;
    protected View mRootView;
    protected FlowLayout mDamageFlowLayout;
    /**
     * Adapter index of the bound sheet. It is used to find the next sheet and to tell whether this
     * is the first or last row.
     */
    public int mPosition;
    public TripDetailActivity mTripDetailActivity;
    public ActionSheet mActionSheet;
    public TripStatusButton mTripStatusButton;
    protected boolean mIsClickedTripStatusButton;
    /**
     * When set, it replaces the next travel sheet's location as the end point of a rideshare
     * request.
     */
    protected Location mRideshareDestination;
    protected CustomButton mAddPicturesCustomButton;
    public Destination mDestination;
    /**
     * Recorded on each add-pictures tap from the sheet's required fields, then passed to
     * DamageDetailsActivity as the "isCamera" extra.
     */
    private boolean mIsCameraOnly;

    public BaseTripDetailViewHolder(View v) {
        super(v);
        // Everything is inside one try. If a lookup returns null, the listener call throws, the
        // trace is printed, and the remaining wiring is skipped.
        try {
            mRootView = v;
            mDamageFlowLayout = v.findViewById(R.id.damageFlowLayout);

            // Stays null when the view was inflated with a context that is not TripDetailActivity.
            // Later calls on it would then fail.
            if (v.getContext() instanceof TripDetailActivity) {
                mTripDetailActivity = (TripDetailActivity) v.getContext();
            }

            mTripStatusButton = v.findViewById(R.id.status_button);
            mTripStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsClickedTripStatusButton = true;
                    // "In Progress" is matched ignoring case, but "En route" must match exactly.
                    // For any other status the tap only sets the flag.
                    if ("In Progress".equalsIgnoreCase(mActionSheet.status)
                            || "En route".equals(mActionSheet.status)) {
                        validateFields();
                    }
                }
            });

            mAddPicturesCustomButton = v.findViewById(R.id.addPicturesCustomButton);
            if (mAddPicturesCustomButton != null) {
                mAddPicturesCustomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Cleared before the picker opens. The callbacks here and in
                        // DamageDetailsResult reset it again once the image flow returns.
                        mTripDetailActivity.mShouldResume = false;
                        AbstractActivity.OnImageActivityResultListener onImageActivityResultListener = new AbstractActivity.OnImageActivityResultListener() {
                            @Override
                            public void onImage(ImageData imageData) {
                                if (mTripDetailActivity.mShouldResume) {
                                    mTripDetailActivity.mShouldResume = false;
                                }
                                // The button's tag selects the flow. The dry-run tag uploads the
                                // image at once. Any other tag first opens DamageDetailsActivity,
                                // using the tag text as its title.
                                if (mAddPicturesCustomButton.getTag() != null && mAddPicturesCustomButton.getTag().equals(mTripDetailActivity.getString(R.string.dry_run_type_Tag))) {
                                    updateAssets(imageData);
                                } else {
                                    // The image goes through a static field instead of the intent.
                                    // DamageDetailsResult reads it back if the activity returns no
                                    // extras.
                                    DamageDetailsActivity.sImageData = imageData;
                                    // The listener is registered under 700 before the activity
                                    // starts, so the result is routed to DamageDetailsResult.
                                    mTripDetailActivity.setOnActivityResultListener(700, new DamageDetailsResult());
                                    Intent intent = new Intent(mTripDetailActivity, DamageDetailsActivity.class);
                                    intent.putExtra("title", "" + view.getTag());
                                    intent.putExtra("isCamera", mIsCameraOnly);
                                    intent.putExtra("isClickedCamera", AbstractActivity.sIsClickedCamera);
                                    mTripDetailActivity.startActivityForResult(intent, 700);
                                }
                            }
                        };

                        // Nothing opens when the sheet or its required_fields is null. Otherwise
                        // the string form of required_fields is searched for "camera_only", which
                        // forces the camera over the chooser.
                        if (mActionSheet != null && mActionSheet.required_fields != null) {
                            if (mActionSheet.required_fields.toString().contains("camera_only")) {
                                mIsCameraOnly = true;
                                mTripDetailActivity.openCamera(onImageActivityResultListener);
                            } else {
                                mIsCameraOnly = false;
                                mTripDetailActivity.showImageChooser(onImageActivityResultListener);
                            }
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before setData, which reads the sheet list, destinations and trip from this
     * adapter.
     */
    public void setAdapter(TripDetailAdapter adapter) {
        mTripDetailAdapter = adapter;
    }

    public void setData(int pos) {
        // The destination is looked up by the sheet's destinationId. mPosition is set before
        // processStatus because that method reads it.
        mActionSheet = mTripDetailAdapter.mActionSheets.get(pos);
        mDestination = mTripDetailAdapter.mDestinations.get(mActionSheet.destinationId);
        mPosition = pos;

        mTripStatusButton.setData(mActionSheet);
        processStatus();
    }

    public  void validateFields() {
        // Always sends with changeStatus true, so the sheet is marked complete and the row
        // advances once the backend responds.
        updateActionSheetData(true);
    }

    /**
     * Builds the JSON update for the bound sheet's type and posts it wrapped as {"data": ...}.
     * With changeStatus false, only the sheet's current field values are sent, and on success only
     * the loader is hidden.
     */
    public void updateActionSheetData(final boolean changeStatus) {
        try {
            JSONObject locationUpdate = null;
            // A completion or back press also marks the location service in progress for this trip
            // and attaches the current position.
            if (changeStatus || mOnBackPressed) {
                ValroTixLocationService.setInProgress(true);
                ValroTixLocationService.update(mTripDetailActivity, mTripDetailAdapter.mTrip.getTripId());
                mTripDetailActivity.showLoading(true);

                // If Utils has no current location, locationUpdate stays an empty object rather
                // than null. If putOpt throws, it becomes null and putOpt later omits it.
                locationUpdate = new JSONObject();
                if (Utils.sCurrentLocation != null) {
                    // Speed is converted to miles per hour. All three values are sent as strings,
                    // for example "12.5", not as JSON numbers.
                    float speed = Utils.toMilesPerHour(Utils.sCurrentLocation.getSpeed());
                    Double latitude = Utils.sCurrentLocation.getLatitude();
                    Double longitude = Utils.sCurrentLocation.getLongitude();
                    try {
                        locationUpdate.putOpt("speed", String.valueOf(speed));
                        locationUpdate.putOpt("latitude", String.valueOf(latitude));
                        locationUpdate.putOpt("longitude", String.valueOf(longitude));
                    } catch (Exception e) {
                        locationUpdate = null;
                    }
                }
            } else {
                mTripDetailActivity.showLoading(true);
            }

            JSONArray taskArray = null;
            JSONArray drivers = new JSONArray();
            if ("Errand | ToDo".equals(mActionSheet.type)) {
                try {
                    int count = (mActionSheet.data.todos != null) ? mActionSheet.data.todos.size() : 0;
                    for (int index = 0; index < count; index++) {
                        JSONObject item = new JSONObject();
                        item.putOpt("id", mActionSheet.data.todos.get(index).id);
                        item.putOpt("status", mActionSheet.data.todos.get(index).completed ? "Complete" : "Pending");
                        item.putOpt("completed", mActionSheet.data.todos.get(index).completed);
                        drivers.put(item);
                    }
                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage());
                }
            } else if ("Pick-Up | Driver".equals(mActionSheet.type)) {
                try {
                    int count = (mActionSheet.data.drivers != null) ? mActionSheet.data.drivers.size() : 0;
                    for (int index = 0; index < count; index++) {
                        JSONObject item = new JSONObject();
                        item.putOpt("id", mActionSheet.data.drivers.get(index).id);
                        item.putOpt("status", mActionSheet.data.drivers.get(index).status);
                        drivers.put(item);
                    }
                } catch (Exception e) {
                }
            } else if (("Errand | Check-in with Lead").equals(mActionSheet.type)) {
                try {
                    JSONObject item = new JSONObject();
                    item.putOpt("id", mActionSheet.data.drivers.get(0).id);
                    item.putOpt("status", "Ready");
                    drivers.put(item);
                } catch (Exception e) {
                }
            } else if ("Errand | Task".equals(mActionSheet.type)) {
                try {
                    // Task status is forced to "Complete" when completing the sheet; otherwise
                    // each task keeps its own status. putOpt drops a null barcode.
                    taskArray = new JSONArray();
                    int count = (mActionSheet.data.tasks != null) ? mActionSheet.data.tasks.size() : 0;
                    for (int index = 0; index < count; index++) {
                        JSONObject item = new JSONObject();
                        item.putOpt("id", mActionSheet.data.tasks.get(index).id);
                        item.putOpt("status", changeStatus ? "Complete" : mActionSheet.data.tasks.get(index).status);
                        item.putOpt("barcode", mActionSheet.data.tasks.get(index).barcode);
                        taskArray.put(item);
                    }
                } catch (Exception ex) {
                    CLog.e(this, ex.getLocalizedMessage(), ex);
                }
            }

            String jsonStr = "";
            try {
                JSONObject jsonObj = new JSONObject();

                if (changeStatus) {
                    // The backend receives lowercase "complete". The local copy is set to
                    // "Complete" only after a successful response.
                    jsonObj.putOpt("status", "complete");
                }

                // Vehicle sheets send their form fields. Pick-Up adds height, plate and approver
                // details, while Drop-Off adds keys and car location. Any null value is left out
                // by putOpt.
                if ("Pick-Up | Vehicle".equals(mActionSheet.type) || "Drop-Off | Vehicle".equals(mActionSheet.type)) {
                    jsonObj.putOpt("driver_notes", mActionSheet.data.driver_notes);
                    jsonObj.putOpt("mileage", mActionSheet.data.mileage);
                    jsonObj.putOpt("fuel", mActionSheet.data.fuel);
                    jsonObj.putOpt("issues", mActionSheet.data.issues);

                    if ("Pick-Up | Vehicle".equals(mActionSheet.type)) {
                        jsonObj.putOpt("height", mActionSheet.data.height);
                        jsonObj.putOpt("plate_state", mActionSheet.data.plate_state);
                        jsonObj.putOpt("plate_number", mActionSheet.data.plate_number);
                        jsonObj.putOpt("approver_name", mActionSheet.data.approverName);
                        jsonObj.putOpt("approver_provider", mActionSheet.data.approverProvider);
                    } else if ("Drop-Off | Vehicle".equals(mActionSheet.type)) {
                        jsonObj.putOpt("keys_location", mActionSheet.data.keys_location);
                        jsonObj.putOpt("car_location", mActionSheet.data.car_location);
                    }
                }

                if ("Errand | ToDo".equals(mActionSheet.type)) {
                    jsonObj.putOpt("todo", drivers);
                }

                if ("Pick-Up | Driver".equals(mActionSheet.type) || ("Errand | Check-in with Lead").equals(mActionSheet.type)) {
                    jsonObj.putOpt("drivers", drivers);
                }

                // Example: a Task sheet completed with one task gives
                // {"data":{"status":"complete","locationUpdate":{"speed":..,"latitude":..,"longitude":..},"tasks":[{"id":..,"status":"Complete"}]}}.
                if (changeStatus || mOnBackPressed || locationUpdate != null) {
                    jsonObj.putOpt("locationUpdate", locationUpdate);
                }

                if (taskArray != null) {
                    jsonObj.putOpt("tasks", taskArray);
                }

                jsonStr = jsonObj.toString();
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }

            // If building the body threw, jsonStr stays empty and no request is sent.
            if (StringUtil.isNotNullNorEmpty(jsonStr)) {
                String arguments = "{\"data\":" + jsonStr + "}";
                new BackendService().updateActionSheet(mTripDetailAdapter.mTrip.id, mActionSheet.id, arguments, new DataLayerHandler(mTripDetailActivity) {

                    @Override
                    public void onResponse(Result result) {
                        if (mTripDetailActivity != null) {
                            // A back press only closes the screen. The local status and next-row
                            // changes below are not applied.
                            if (mOnBackPressed) {
                                mTripDetailActivity.finish();
                            } else if (changeStatus) {
                                mActionSheet.status = "Complete";
                                if (mActionSheet.data != null) {
                                    if (mActionSheet.data.tasks != null) {
                                        int count = mActionSheet.data.tasks.size();
                                        for (int i = 0; i < count; i++) {
                                            mActionSheet.data.tasks.get(i).status = "Complete";
                                        }
                                    }
                                }
                                // Advance to the next action sheet, or finish the trip after the last one
                                if (mPosition + 1 < mTripDetailAdapter.getItemCount()) {
                                    // Example with three sheets: from position 1, sheet 2 becomes
                                    // In Progress and the list scrolls to it. From position 2, 3 <
                                    // 3 fails and 2 == 2 completes the trip.
                                    mTripDetailAdapter.mActionSheets.get(mPosition + 1).status = "In Progress";
                                    mTripDetailAdapter.notifyDataSetChanged();
                                    mTripDetailActivity.showLoading(false);
                                    mTripDetailActivity.updateProgress();
                                    mTripDetailActivity.setOverViewData();
                                    mTripDetailActivity.scrollToPosition(mPosition + 1);
                                } else if (mPosition == mTripDetailAdapter.getItemCount() - 1){
                                    mTripDetailActivity.handleTripComplete();
                                }
                            } else {
                                mTripDetailActivity.showLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Result result) {
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                        // Failed background saves (changeStatus false) only hide the loader. An
                        // alert appears only for a failed completion whose response has a message.
                        if (changeStatus) {
                            if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                                Utils.showAlert(mTripDetailActivity, "", result.responseMessage, mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
                            }
                        }
                    }

                    @Override
                    public void onConnectionError() {
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    private void processStatus() {
        // Rows are read-only while the trip is Pending or Assigned. A Pending or Complete sheet is
        // also read-only, except at position 0. Any other row is editable unless the activity is
        // in preview mode.
        if ("Pending".equals(mTripDetailAdapter.mTrip.status) || "Assigned".equals(mTripDetailAdapter.mTrip.status)) {
            enableViews((ViewGroup) mRootView, false);
        } else if (("Pending".equals(mActionSheet.status) || "Complete".equals(mActionSheet.status)) && mPosition != 0) {
            enableViews((ViewGroup) mRootView, false);
        } else {
            enableViews((ViewGroup) mRootView, !mTripDetailActivity.mIsPreviewMode);
        }
    }

    /**
     * Walks the tree depth-first and sets enabled and focusable on every descendant, but not on
     * the root passed in. The custom widgets also get their own enable calls so they can restyle
     * themselves.
     */
    private void enableViews(ViewGroup viewGroup, boolean enable) {
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = viewGroup.getChildAt(index);
            child.setEnabled(enable);
            child.setFocusable(enable);
            if (child instanceof KCompatEditText) {
                ((KCompatEditText) child).isInEditMode(enable);
            }
            if (child instanceof CustomButton) {
                ((CustomButton) child).setViewEnable(enable);
            }
            if (child instanceof ASActionWidget) {
                ((ASActionWidget) child).setViewEnable(enable);
            }
            if (child instanceof ViewGroup) {
                enableViews((ViewGroup) child, enable);
            }
        }
    }

    protected View createViewInFlowLayout() {
        LayoutInflater inflater = mTripDetailActivity.getLayoutInflater();
        // Inflated without attaching, then added at index 0, so each new tile is placed before the
        // earlier ones.
        View view = inflater.inflate(R.layout.list_item_imageview, mDamageFlowLayout, false);
        mDamageFlowLayout.addView(view, 0);
        return view;
    }

    /**
     * Damage assets (exact match) and Other assets (any case) each get a tile. Of the Plate
     * assets, only the newest is shown. With no plate, showImage receives null and does nothing.
     */
    protected void fetchAssets(List<ActionSheetAsset> assetList) {
        ActionSheetAsset plateAsset = null;
        List<ActionSheetAsset> plateAssetList = new ArrayList<>();

        for (final ActionSheetAsset asset : assetList) {
            String type = asset.type;
            if (type.equals(AppConstants.ActionSheetAsset.Damage) || type.equalsIgnoreCase(AppConstants.ActionSheetAsset.Other)) {
                showImage(asset);
            } else if (type.equals(AppConstants.ActionSheetAsset.Plate)) {
                plateAssetList.add(asset);
            }
        }

        if (plateAssetList.size() > 1) {
            sortNewest(plateAssetList);
        }

        if (plateAssetList.size() >= 1) {
            plateAsset = plateAssetList.get(0);
        }
        showImage(plateAsset);
    }

    private void sortNewest(List<ActionSheetAsset> plateAssets) {
        // Sorts by created time, newest first. Example: lhs at 100 and rhs at 200 gives 1, so the
        // 200 asset sorts ahead.
        Collections.sort(plateAssets, new Comparator<ActionSheetAsset>() {
            @Override
            public int compare(ActionSheetAsset lhs, ActionSheetAsset rhs) {
                long d1 = lhs.getCreatedDateInMillis();
                long d2 = rhs.getCreatedDateInMillis();
                return (d1 < d2) ? 1 : ((d1 == d2) ? 0 : -1);
            }
        });
    }

    /**
     * Plates load their thumbnail into the fixed capture_license view and hide the loader. Damage
     * and Other assets each get a new tile that loads the full attachment.
     */
    private void showImage(final ActionSheetAsset asset) {
        if (asset != null) {
            try {
                if (AppConstants.ActionSheetAsset.Plate.equals(asset.type)) {
                    ImageView plateImageView = mRootView.findViewById(R.id.capture_license);
                    ImageLoader.loadImageFromWebUrl(plateImageView, asset.thumbPath, "", false, null);
                    mTripDetailActivity.showLoading(false);
                } else if (AppConstants.ActionSheetAsset.Damage.equals(asset.type) || AppConstants.ActionSheetAsset.Other.equals(asset.type) && !AppConstants.ActionSheetAsset.Signature.equals(asset.type)) {
                    View view = createViewInFlowLayout();
                    final ProgressBar progressBar = view.findViewById(R.id.progress);
                    final ImageView imageView = view.findViewById(R.id.imageview);
                    RequestListener listener = new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false lets Glide continue its normal handling. On failure
                            // the tile's progress bar is not touched.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // Once the image arrives, the tile is shown, tapping opens the full
                            // attachment in a pop-up, and the spinner is hidden.
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                                ImageLoader.enablePopUpOnClick(mTripDetailActivity, imageView, asset.attachmentPath, "");
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    };
                    ImageLoader.loadImageFromWebUrl(imageView, asset.attachmentPath, "", false, listener);
                }
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
        }
    }

    private void updateAssets(Object object) {
        // The dry-run tag is sent as the damage type. Any other tag is sent as its own text, so ""
        // + null would give "null".
        String assetType = (mTripDetailActivity.getString(R.string.dry_run_type_Tag).equalsIgnoreCase("" + mAddPicturesCustomButton.getTag())) ? itemView.getResources().getString(R.string.damage_type_tag) : "" + mAddPicturesCustomButton.getTag();
        ImageData imageData = null;
        String metaData = "";
        if (object != null) {
            // A Bundle comes from DamageDetailsActivity and carries only the metadata string. Its
            // image is read back from the static sImageData. An ImageData comes straight from the
            // picker.
            if (object instanceof Bundle) {
                Bundle bundle = (Bundle) object;
                if (StringUtil.isNotNullNorEmpty(bundle.getString(("metadata")))) {
                    metaData = bundle.getString(("metadata"));
                }
                imageData = DamageDetailsActivity.sImageData;
            } else if (object instanceof ImageData) {
                imageData = (ImageData) object;
            }
        }

        mTripDetailActivity.showLoading(true);
        // With no image the loader is shown and at once hidden, and nothing is uploaded.
        if (imageData != null) {
            JSONObject assetJson = new JSONObject();
            try {
                assetJson.put("type", assetType);
                if (imageData != null) {
                    // Empty base64 strings are left out. Both MIME types are always declared as
                    // JPEG.
                    if (StringUtil.isNotNullNorEmpty(imageData.largeBase64)) {
                        assetJson.put("image", imageData.largeBase64);
                    }
                    if (StringUtil.isNotNullNorEmpty(imageData.thumbBase64)) {
                        assetJson.put("thumb", imageData.thumbBase64);
                    }
                }
                assetJson.put("image_type", "image/jpeg");
                assetJson.put("thumb_type", "image/jpeg");
                if (StringUtil.isNotNullNorEmpty(metaData)) {
                    assetJson.put("metadata", metaData);
                }
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage());
            }

            final String type = assetType;
            final String finalMetaData = metaData;
            String arguments = assetJson.toString();
            if (mTripDetailActivity != null) {
                new BackendService().updateActionSheetAsset(mTripDetailAdapter.mTrip.getTripId(), mActionSheet.id, arguments, new DataLayerHandler(mTripDetailActivity) {
                    @Override
                    public void onResponse(Result result) {
                        if (mTripDetailActivity != null) {
                            if (result.value instanceof ActionSheetAsset) {
                                ActionSheetAsset actionSheetAsset = (ActionSheetAsset) result.value;
                                // The asset is added only when the response has both an attachment
                                // path and an id. Otherwise it is dropped and only the loader is
                                // hidden.
                                if (StringUtil.isNotNullNorEmpty(actionSheetAsset.attachmentPath) && StringUtil.isNotNullNorEmpty(actionSheetAsset.id)) {
                                    // The type and metadata sent are copied onto the returned
                                    // asset. Created is stamped locally in UTC as
                                    // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
                                    actionSheetAsset.type = type;
                                    if (StringUtil.isNotNullNorEmpty(finalMetaData)) {
                                        actionSheetAsset.metaDataObject = new Gson().fromJson(finalMetaData, Metadata.class);
                                    }
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    actionSheetAsset.created = format.format(new Date());
                                    // Appending to the sheet's asset list and refreshing the
                                    // adapter rebinds the rows with the new asset included.
                                    mActionSheet.data.assets.add(actionSheetAsset);
                                    mTripDetailAdapter.notifyDataSetChanged();
                                }
                            }
                            mTripDetailActivity.showLoading(false);
                        }
                    }

                    @Override
                    public void onError(Result result) {
                        // Each failure callback runs the base handler first, then hides the
                        // loader.
                        super.onError(result);
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }

                    @Override
                    public void onConnectionError() {
                        super.onConnectionError();
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }

                    @Override
                    public void onConnectionError(String tag) {
                        super.onConnectionError(tag);
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }
                });
            }
        } else{
            mTripDetailActivity.showLoading(false);
        }
    }

    /**
     * Handles request code 700 from DamageDetailsActivity and uploads the image it returns.
     */
    protected class DamageDetailsResult implements AbstractActivity.OnActivityResultListener {

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            mTripDetailActivity.mShouldResume = false;
            // A cancelled or failed result uploads nothing. Without extras, the image stored
            // before launch is uploaded without metadata.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    updateAssets(data.getExtras());
                } else {
                    updateAssets(DamageDetailsActivity.sImageData);
                }
            }
        }
    }

    /**
     * Any exception while building or sending the request is logged and the loader is hidden. No
     * alert is shown.
     */
    protected void UpdateRequestRideShareBECall(double destinationLatitude, double destinationLongitude, int position) {
        // The whole request is skipped when either coordinate is exactly 0.
        if (destinationLatitude != 0 && destinationLongitude != 0) {
            try {
                JSONObject arguments = new JSONObject();
                UserInfo userInfo = DataLayer.getUserInfo();
                arguments.put("tripId", mTripDetailAdapter.mTrip.getTripId());
                arguments.put("tripName", mTripDetailAdapter.mTrip.name);

                if (userInfo != null) {
                    arguments.put("firstName", userInfo.firstName);
                    arguments.put("lastName", userInfo.lastName);
                    arguments.put("phone", userInfo.phone);
                    arguments.put("email", userInfo.email);
                }

                // Start address: nearest travel action sheet at or before the given position
                for (int i = position; i > -1; i--) {
                    // The start coordinates are the method's latitude and longitude arguments, not
                    // the travel sheet's own location. Only its address is taken from the sheet.
                    if ("Location | Travel".equalsIgnoreCase(mTripDetailAdapter.mActionSheets.get(i).type)) {
                        arguments.put("startAddress", mTripDetailAdapter.mActionSheets.get(i).data.location.getAddress());
                        if (destinationLatitude != 0 && destinationLongitude != 0) {
                            arguments.put("startLat", destinationLatitude);
                            arguments.put("startLon", destinationLongitude);
                        }
                        break;
                    }
                }
                if (mRideshareDestination == null) {
                    // The search includes position itself. Example: at position 3 with travel
                    // sheets at 1 and 5, the start comes from 1 and the end from 5. If 3 is a
                    // travel sheet, both come from 3.
                    for (int i = position; i < mTripDetailAdapter.mActionSheets.size(); i++) {
                        if ("Location | Travel".equalsIgnoreCase(mTripDetailAdapter.mActionSheets.get(i).type)) {
                            arguments.put("endAddress", mTripDetailAdapter.mActionSheets.get(i).data.location.getAddress());
                            arguments.put("endLat", mTripDetailAdapter.mActionSheets.get(i).data.location.latitude);
                            arguments.put("endLon", mTripDetailAdapter.mActionSheets.get(i).data.location.longitude);
                            break;
                        }
                    }
                } else {
                    arguments.put("endAddress", mRideshareDestination.getAddress());
                    arguments.put("endLat", mRideshareDestination.latitude);
                    arguments.put("endLon", mRideshareDestination.longitude);
                }
                mTripDetailActivity.showLoading(true);

                // This handler is given the view holder rather than the activity, unlike the other
                // requests here.
                new BackendService().requestRideShareStatus(arguments.toString(), new DataLayerHandler(this) {

                    @Override
                    public void onResponse(Result result) {
                        if (result.value instanceof RideShare) {
                            RideShare rideShareObject = (RideShare) result.value;
                            // The rideshare request id is stored as the sheet's integration_id.
                            // mShouldResume is then set so the activity can act on it when it
                            // resumes.
                            mActionSheet.data.integration_id = rideShareObject.requestId;
                            mTripDetailAdapter.notifyDataSetChanged();
                            ((TripDetailActivity) mTripDetailActivity).mShouldResume = true;
                        }
                        mTripDetailActivity.showLoading(false);
                    }

                    @Override
                    public void onError(Result result) {
                        mTripDetailActivity.showLoading(false);
                        if (StringUtil.isNotNullNorEmpty(result.responseMessage)) {
                            // Escaped "\n" sequences in the server message become real line breaks
                            // before the alert is shown.
                            Utils.showAlert(mTripDetailActivity, mTripDetailActivity.getString(R.string.request_failed_title), result.responseMessage.replace("\\n", "\n"), mTripDetailActivity.getString(R.string.ok).toUpperCase(), null);
                        }
                    }

                    @Override
                    public void onConnectionError() {
                        mTripDetailActivity.showLoading(false);
                    }
                });

            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
                if (mTripDetailActivity != null) {
                    mTripDetailActivity.showLoading(false);
                }
            }
        }
    }

    /**
     * Uploads a signature returned through the activity-result listener as a Signature asset of
     * the bound sheet.
     */
    protected class OnSignatureResult implements AbstractActivity.OnActivityResultListener {

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

            // Only RESULT_OK is handled, and its intent is expected to carry extras. A missing
            // bitmapString is sent as an empty image.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                final String metaData = bundle.getString("metadata");
                final String bitmapString = bundle.getString("bitmapString", "");
                mTripDetailActivity.showLoading(true);

                JSONObject signature = new JSONObject();
                // A failure while building the JSON is swallowed, and whatever fields were already
                // set are still sent.
                try {
                    signature.put("type", AppConstants.ActionSheetAsset.Signature);
                    signature.put("image", bitmapString);
                    signature.put("image_type", "image/jpeg");
                    if (StringUtil.isNotNullNorEmpty(metaData)) {
                        signature.put("metadata", metaData);
                    }
                } catch (Exception e) {
                }
                String arguments = signature.toString();
                new BackendService().updateActionSheetAsset(mTripDetailAdapter.mTrip.getTripId(), mActionSheet.id, arguments, new DataLayerHandler(mTripDetailActivity) {
                    @Override
                    public void onResponse(Result result) {
                        if (mTripDetailActivity != null) {
                            if (result.value instanceof ActionSheetAsset) {
                                ActionSheetAsset actionSheetAsset = (ActionSheetAsset) result.value;
                                // Unlike updateAssets, the response is not checked for a path or
                                // id. Any ActionSheetAsset is stamped as a signature with the
                                // current UTC time and appended.
                                actionSheetAsset.type = AppConstants.ActionSheetAsset.Signature;
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                actionSheetAsset.created = format.format(new Date());
                                // Gson returns null for a null metadata string, so the asset is
                                // kept with no metadata object.
                                actionSheetAsset.metaDataObject = new Gson().fromJson(metaData, Metadata.class);
                                mActionSheet.data.assets.add(actionSheetAsset);
                                mTripDetailAdapter.notifyDataSetChanged();
                            }
                            mTripDetailActivity.showLoading(false);
                        }
                    }

                    @Override
                    public void onError(Result result) {
                        // A failed upload also clears the activity's back-press flag before the
                        // loader is hidden.
                        if (mTripDetailActivity.mIsBackPressed) {
                            mTripDetailActivity.mIsBackPressed = false;
                        }
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }

                    @Override
                    public void onConnectionError() {
                        if (mTripDetailActivity.mIsBackPressed) {
                            mTripDetailActivity.mIsBackPressed = false;
                        }
                        if (mTripDetailActivity != null) {
                            mTripDetailActivity.showLoading(false);
                        }
                    }
                });
            }
        }
    }

}
