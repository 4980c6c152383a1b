package com.valrotix.utils.image;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.image.glide.GlideApp;

/**
 * Class used to load images using Glide.
 */
public class ImageLoader {

	/**
	 * Constant to pass for the fixedDimensionsImage variable to scale the image
	 * to fit in the size of the container
	 */
	public static final String FIT_CENTER = "fit_center";

	/**
	 * Loads an image as a bitmap from a web url
	 * @param imageView the imageView to load into
	 * @param imageURI the URI to load
	 * @param accessToken the token for the request if non-null
	 * @param requestListener optional request listener for the image load request
	 */
	public static void loadImageFromWebUrlAsBitMap(ImageView imageView, String imageURI, String accessToken, boolean circularImage,
												   RequestListener requestListener){
		loadImageFromWebUrlAsBitMap(imageView, imageURI, accessToken, circularImage,
				com.valrotix.R.color.white, com.valrotix.R.color.white, requestListener);
	}

	/**
	 * Loads an image as a bitmap from a web url
	 * @param imageView the imageView to load into
	 * @param imageURI the URI to load
	 * @param accessToken the token for the request if non-null
	 * @param placeHolderDrawableID resource ID of the placeholder drawable (unused here)
	 * @param errorDrawableID resource ID of the drawable shown on error
	 * @param requestListener optional request listener for the image load request
	 */
	public static void loadImageFromWebUrlAsBitMap(ImageView imageView, String imageURI, String accessToken, boolean circularImage,
												   int placeHolderDrawableID, int errorDrawableID, RequestListener requestListener){
		// Building the URL sits inside the try, so a null or empty imageURI that Glide rejects is
		// logged instead of thrown to the caller.
		try {
			GlideUrl glideUrl;
			// A non-empty token adds a Bearer Authorization header; a null or empty token sends
			// the request with no extra headers.
			if (!StringUtil.isNullOrEmpty(accessToken)) {
				glideUrl = new GlideUrl(imageURI, new LazyHeaders.Builder()
						.addHeader("Authorization", "Bearer " + accessToken)
						.build());
			} else {
				glideUrl = new GlideUrl(imageURI);
			}
			if (imageView == null || imageView.getContext() == null) {
				return;
			}
			// With no explicit transform, Glide picks its scaling from the view's scale type; the
			// circle transform takes the place of that default.
			if(circularImage){
				GlideApp.with(imageView.getContext()).asBitmap().load(glideUrl)
						.error(errorDrawableID)
						.transform(new BitmapCircleTransform(imageView.getContext()))
						.listener(requestListener)
						.into(imageView);
			}else {
				GlideApp.with(imageView.getContext()).asBitmap().load(glideUrl)
						.error(errorDrawableID)
						.listener(requestListener)
						.into(imageView);
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads a GIF from a drawable resource ID
	 * @param imageView the imageView to load into
	 * @param imageDrawableID the drawable resource ID to load
	 */
	public static void loadGIFImage(ImageView imageView, int imageDrawableID){
		if(imageView.getContext() == null){
			return;
		}
		try {
			// The resource must be a GIF; asGif only decodes GIF data, so any other format goes to
			// the failure path.
			GlideApp.with(imageView.getContext())
					.asGif()
					.load(imageDrawableID)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageView);
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads an image from a web url
	 * @param imageView the imageView to load into
	 * @param imageURI the URI to load
	 * @param accessToken the token for the request if non-null
	 * @param requestListener optional request listener for the image load request
	 * @param circularImage determine whether the bitmap should be cropped to a circle
	 */
	public static void loadImageFromWebUrl(ImageView imageView, String imageURI, String accessToken, Boolean circularImage, RequestListener requestListener){
		// circularImage must be non-null, because it is unboxed for this call outside any try
		// block.
		loadImageFromWebUrl(imageView, imageURI , accessToken, circularImage, com.valrotix.R.color.white, com.valrotix.R.color.white, requestListener);
	}


	/**
	 * Loads an image from a web url
	 * @param imageView the imageView to load into
	 * @param imageURI the URI to load
	 * @param accessToken the token for the request if non-null
	 * @param placeHolderDrawableID resource ID of the drawable shown while loading
	 * @param errorDrawableID resource ID of the drawable shown on error
	 * @param requestListener optional request listener for the image load request
	 * @param fixedDimensionsImage optional scale option; pass FIT_CENTER to fit the image in the view
	 * @param circularImage determine whether the bitmap should be cropped to a circle
	 */
	public static void loadImageFromWebUrl(ImageView imageView, String imageURI, String accessToken, boolean circularImage,
										   int placeHolderDrawableID, int errorDrawableID, RequestListener requestListener, String... fixedDimensionsImage){
		try {
			if (imageView == null || imageView.getContext() == null) {
				return;
			}
			// A null or empty URI shows the error drawable through its own successful request, so
			// the listener is told the load succeeded, not that it failed.
			if (StringUtil.isNullOrEmpty(imageURI)) {
				loadErrorDrawable(imageView.getContext(), imageView, errorDrawableID, circularImage, requestListener);
				return;
			}
			GlideUrl glideUrl;
			if (!StringUtil.isNullOrEmpty(accessToken)) {
				glideUrl = new GlideUrl(imageURI, new LazyHeaders.Builder()
						.addHeader("Authorization", "Bearer " + accessToken)
						.build());
			} else {
				glideUrl = new GlideUrl(imageURI);
			}
			// Only the first vararg is read, and only an exact FIT_CENTER match selects fitCenter.
			// Any other value, or none, falls through to centerCrop. The four branches cover
			// circle or not crossed with the two scalings.
			if (circularImage && fixedDimensionsImage != null && fixedDimensionsImage.length > 0 && fixedDimensionsImage[0].equals(FIT_CENTER)) {
				GlideApp.with(imageView.getContext()).load(glideUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.fitCenter()
						.placeholder(placeHolderDrawableID)
						.error(errorDrawableID)
						.transform(new BitmapCircleTransform(imageView.getContext()))
						.listener(requestListener)
						.into(imageView);
			} else if (!circularImage && fixedDimensionsImage != null && fixedDimensionsImage.length > 0 && fixedDimensionsImage[0].equals(FIT_CENTER)) {
				GlideApp.with(imageView.getContext()).load(glideUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.fitCenter()
						.placeholder(placeHolderDrawableID)
						.error(errorDrawableID)
						.listener(requestListener)
						.into(imageView);
			} else if (circularImage) {
				GlideApp.with(imageView.getContext()).load(glideUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop()
						.placeholder(placeHolderDrawableID)
						.error(errorDrawableID)
						.transform(new BitmapCircleTransform(imageView.getContext()))
						.listener(requestListener)
						.into(imageView);
			} else {
				GlideApp.with(imageView.getContext()).load(glideUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop()
						.placeholder(placeHolderDrawableID)
						.error(errorDrawableID)
						.listener(requestListener)
						.into(imageView);
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads an image from a web url with the fixed height / width
	 * @param imageView the imageView to load into
	 * @param imageURI the URI to load
	 * @param circularImage determine whether the bitmap should be cropped to a circle
	 * @param mWidth the fixed width of the image we want to load
	 * @param mHeight the fixed height of the image we want to load
	 * @param placeHolderDrawableID resource ID of the drawable shown while loading
	 * @param errorDrawableID resource ID of the drawable shown on error
	 * @param requestListener optional request listener for the image load request
	 */
	public static void loadFixedDimensImageFromWebUrl(ImageView imageView, String imageURI, boolean circularImage,
													  int mWidth, int mHeight, int placeHolderDrawableID, int errorDrawableID,
													  RequestListener requestListener){
		// The URL is passed as a plain string, so no Authorization header is sent even when the
		// image needs a token.
		if (imageView == null || imageView.getContext() == null) {
			return;
		}
		try {
			if (StringUtil.isNullOrEmpty(imageURI)) {
				loadErrorDrawable(imageView.getContext(), imageView, errorDrawableID, circularImage, requestListener);
			} else {
				if (circularImage) {
					GlideApp.with(imageView.getContext()).asBitmap().load(imageURI)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.override(mWidth, mHeight)
							.transform(new BitmapCircleTransform(imageView.getContext()))
							.placeholder(placeHolderDrawableID)
							.error(errorDrawableID)
							.listener(requestListener)
							.into(imageView);
				} else {
					GlideApp.with(imageView.getContext()).asBitmap().load(imageURI)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.override(mWidth, mHeight)
							.centerCrop()
							.placeholder(placeHolderDrawableID)
							.error(errorDrawableID)
							.listener(requestListener)
							.into(imageView);
				}
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads an image from local storage from the image storage path
	 * @param imageView the imageView to load into
	 * @param imageStoragePath the local storage path of the image
	 * @param circularImage determine whether the bitmap should be cropped to a circle
	 * @param placeHolderDrawableID resource ID of the drawable shown while loading
	 * @param errorDrawableID resource ID of the drawable shown on error
	 * @param requestListener optional request listener for the image load request
	 */
	public static void loadLocalImageFromFilePath(ImageView imageView, String imageStoragePath, boolean circularImage,
												  int placeHolderDrawableID, int errorDrawableID, RequestListener requestListener){
		if (imageView == null || imageView.getContext() == null) {
			return;
		}
		try {
			// A null or empty path shows the error drawable instead of starting a file load.
			if (StringUtil.isNullOrEmpty(imageStoragePath)) {
				loadErrorDrawable(imageView.getContext(), imageView, errorDrawableID, circularImage, requestListener);
			} else {
				if (circularImage) {
					GlideApp.with(imageView.getContext()).load(imageStoragePath)
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.centerCrop()
							.transform(new BitmapCircleTransform(imageView.getContext()))
							.placeholder(placeHolderDrawableID)
							.error(errorDrawableID)
							.listener(requestListener)
							.into(imageView);
				} else {
					GlideApp.with(imageView.getContext()).load(imageStoragePath)
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.centerCrop()
							.placeholder(placeHolderDrawableID)
							.error(errorDrawableID)
							.listener(requestListener)
							.into(imageView);
				}
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads a local image from its URI
	 * @param imageView the imageView to load into
	 * @param imageURI the local URI of the image
	 * @param circularImage determine whether the bitmap should be cropped to a circle
	 * @param placeHolderDrawableID resource ID of the drawable shown while loading
	 * @param errorDrawableID resource ID of the drawable shown on error
	 * @param requestListener optional request listener for the image load request
	 */
	public static void loadLocalImageFromUri(ImageView imageView, Uri imageURI, boolean circularImage,
											 int placeHolderDrawableID, int errorDrawableID, RequestListener requestListener){
		if(imageView == null || imageView.getContext() == null){
			return;
		}
		try {
			// Only a null Uri counts as missing; any non-null Uri, even an empty one, goes to
			// Glide.
			if (imageURI == null) {
				loadErrorDrawable(imageView.getContext(), imageView, errorDrawableID, circularImage, requestListener);
			} else {
				if (circularImage) {
					GlideApp.with(imageView.getContext()).load(imageURI)
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.centerCrop()
							.transform(new BitmapCircleTransform(imageView.getContext()))
							.placeholder(placeHolderDrawableID)
							.error(errorDrawableID)
							.listener(requestListener)
							.into(imageView);
				} else {
					GlideApp.with(imageView.getContext()).load(imageURI)
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.centerCrop()
							.placeholder(placeHolderDrawableID)
							.error(errorDrawableID)
							.listener(requestListener)
							.into(imageView);
				}
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Load an error drawable with Glide. This is used when attempting to load an image
	 * from a URI or path that is missing.
	 * @param context the current activity context
	 * @param imageView the image view to populate with the error drawable
	 * @param imageDrawableID the resource ID of the error drawable
	 * @param circularImage determine whether the bitmap should be cropped to a circle
	 * @param requestListener optional request listener for the image load request
	 */
	private static void loadErrorDrawable(Context context, ImageView imageView, int imageDrawableID, boolean circularImage,
										  RequestListener requestListener){
		// imageView is not checked here; every caller has already returned when the view is null.
		if(context == null){
			return;
		}
		try {
			// The error drawable goes through Glide so the circle transform applies to it too,
			// matching the look of a successful circular load.
			if (circularImage) {
				GlideApp.with(context)
						.load(imageDrawableID)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.transform(new BitmapCircleTransform(context))
						.listener(requestListener)
						.into(imageView);
			} else {
				GlideApp.with(context)
						.load(imageDrawableID)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop()
						.listener(requestListener)
						.into(imageView);
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads a drawable resource into an image view
	 * @param  imageView the imageView to be populate with the drawable
	 * @param  imageDrawableID the resource ID of the drawable
	 * @param  circularImage determine whether the image should be cropped to a circle
	 */
	public static void loadImageDrawableID(final ImageView imageView, int imageDrawableID, boolean circularImage) {
		if(imageView.getContext() == null){
			return;
		}
		try {
			// Only the circular case needs Glide, for the transform. The plain case sets the
			// resource at once on the calling thread.
			if (circularImage) {
				GlideApp.with(imageView.getContext())
						.load(imageDrawableID)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop()
						.transform(new BitmapCircleTransform(imageView.getContext()))
						.into(imageView);
			} else {
				imageView.setImageResource(imageDrawableID);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}catch (Exception ex){
			CLog.e(com.valrotix.R.string.glide_failed, ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Displays a pop up image view when a user clicks on another image
	 * @param context the current activity context
	 * @param view The view that the user needs to click on to trigger the
	 *                     popout
	 * @param imageURI the URI of the image we need to show in the popout
	 */
	public static void enablePopUpOnClick(final Context context, final View view, final String imageURI){
		// The token is read once, when the listener is attached. A token refreshed later is not
		// seen by this view's clicks.
		enablePopUpOnClick(context, view, imageURI, AppCredentials.getInstance().accessToken);
	}

	/**
	 * Displays a pop up image view when a user clicks on another image
	 * @param context the current activity context
	 * @param view The view that the user needs to click on to trigger the
	 *                     popout
	 * @param imageURI the URI of the image we need to show in the popout
	 * @param accessToken the token to use when loading the image
	 */
	public static void enablePopUpOnClick(final Context context, final View view, final String imageURI, final String accessToken){
		if(context == null) return;
		// One dialog is built when the listener is attached and is reused for every click on the
		// view.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(com.valrotix.R.layout.screen_pop_up_image_view);
		//Remove the background tint for the dialog
		if(dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(null);
		}
		// Tapping outside the image dismisses the popup.
		dialog.setCanceledOnTouchOutside(true);
		// The popup layout must contain an ImageView with id imageView.
		final ImageView poppedImageView =  dialog.findViewById(com.valrotix.R.id.imageView);

		// This replaces any click listener already set on the view.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlideUrl glideUrl = null;
				if(StringUtil.isNotNullNorEmpty(accessToken)) {
					glideUrl = new GlideUrl(imageURI, new LazyHeaders.Builder()
							.addHeader("Authorization", "Bearer " + accessToken)
							.build());
				}else{
					glideUrl = new GlideUrl(imageURI);
				}
				// glideUrl is assigned in two branches, so it is not effectively final; the inner
				// target needs this final copy.
				final GlideUrl finalGlideUrl = glideUrl;

				// This first load fetches the bitmap only to read its size. The dialog is shown
				// only from onResourceReady, so a failed load never opens it.
				GlideApp.with(context).asBitmap().load(glideUrl).into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// Scale the image to the screen width, keeping its aspect ratio
						int mWidth = ImageLoader.getWidth(context);
						// Scales to the screen width while keeping the aspect ratio: with a 1080
						// px screen and an 800 x 600 bitmap, the height is 1080 * 600 / 800 = 810.
						// Integer division truncates.
						int mHeight = (mWidth * resource.getHeight()) / resource.getWidth();
						GlideApp.with(poppedImageView.getContext())
								.load(finalGlideUrl)
								.override(mWidth, mHeight)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.placeholder(android.R.color.transparent)
								.error(android.R.color.transparent)
								.listener(null)
								.into(poppedImageView);
						// This load sends no token, so it runs only when none is needed; otherwise it
						// would replace the authorised load above.
						if (StringUtil.isNullOrEmpty(accessToken)) {
							ImageLoader.loadFixedDimensImageFromWebUrl(poppedImageView, imageURI, false,
									mWidth, mHeight, android.R.color.transparent, android.R.color.transparent, null);
						}
						dialog.show();
					}
				});
			}
		});
	}

	/**
	 * A wrapper method for populating/clearing the error image in the parent error layout
	 * @param rootView the rootView view
	 * @param loadError indicator of whether we are loading an error message or not
	 * @param placeholderDrawableID the resource ID of the error icon, or null to hide it
	 * @param placeholderText the text to display in the error view
	 * @return imageView of the error holder
	 */
	public static ImageView loadErrorImage(View rootView, boolean loadError, Integer placeholderDrawableID,
										   String placeholderText){
		// Returns null when there is no root view; callers must handle a null result.
		if(rootView == null || rootView.getContext() == null){
			return null;
		}
		// Any of these lookups may be null if the layout lacks that id. Each part is updated only
		// when its views exist.
		RelativeLayout errorHolder = rootView.findViewById(com.valrotix.R.id.error_holder);
		TextView errorText = rootView.findViewById(com.valrotix.R.id.error_text);

		ImageView errorImage = rootView.findViewById(com.valrotix.R.id.error_image);
		if(errorImage != null){
			// A null ID hides the icon even while an error is shown; otherwise the Integer is
			// unboxed to set the resource.
			if(placeholderDrawableID == null){
				errorImage.setVisibility(View.GONE);
			}else{
				errorImage.setImageResource(placeholderDrawableID);
				errorImage.setVisibility(View.VISIBLE);
			}
		}

		if(errorHolder != null && errorText != null){
			// The text is set only when showing the error; hiding leaves the previous text in
			// place.
			if(loadError){
				errorHolder.setVisibility(View.VISIBLE);
				errorText.setText(placeholderText);
			}else{
				errorHolder.setVisibility(View.GONE);
			}
		}
		// Returns the icon view whether it ended up visible or gone, or null if the layout has
		// none.
		return errorImage;
	}

	/**
	 * get the current screen width (in pixels)
	 * @param mContext the current context
	 * @return the screen width in int
	 */
	public static int getWidth(Context mContext){
		int width;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getSize reports the area available to the app, which can be smaller than the physical
		// screen by the system bars.
		display.getSize(size);
		width = size.x;
		return width;
	}

	/**
	 * Convert dp to pixel
	 * @param dp the size in dp
	 * @return the size in px
	 */
	@SuppressWarnings("unused")
	private static int dpToPx(int dp){
		// The cast truncates toward zero, so 3 dp at density 2.625 gives 7.875, returned as 7.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
