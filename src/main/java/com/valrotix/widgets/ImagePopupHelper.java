package com.valrotix.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Helper class to show image in popup dialog.
 */
public class ImagePopupHelper {
	
	private Activity mContext;
	private Dialog mDialog;
	private ImageView mPoppedImageView;
	private Bitmap mBitmap;
	private int mFinalImageWidth;
	private int mFinalImageHeight;
	private boolean mRequireResizingOfBitmap;

	/**
	 * Call this method to enable popup for a view
	 * @param context - the context to be used for displaying the dialog
	 * @param viewToClickOn - the view to be clicked on for displaying the dialog
	 * @param drawable - the Bitmap to be displayed on the dialog
	 */
	public static void enablePopUpOnClick(final Activity context, final View viewToClickOn, final Bitmap drawable) {
		// Each call builds its own helper, and the click listener keeps it alive, so every view
		// gets its own dialog and image view.
		new ImagePopupHelper().internalEnablePopUpOnClick(context, viewToClickOn, drawable, false);
	}
	
	/**
	 * Call this method to enable popup for a view and display the bitmap instantly in popup
	 * @param context - the context to be used for displaying the dialog
	 * @param viewToClickOn - the view to be clicked on for displaying the dialog
	 * @param drawable - the Bitmap to be displayed on the dialog
	 */
	public static void enablePopUpOnClickAndShow(final Activity context, final View viewToClickOn, final Bitmap drawable) {
		new ImagePopupHelper().internalEnablePopUpOnClick(context, viewToClickOn, drawable, true);
	}
	
	private void internalEnablePopUpOnClick(final Activity context, final View viewToClickOn, final Bitmap drawable, boolean showInstantly) {		
		
		this.mContext = context;
		// initialize popup instance
		mPoppedImageView = new ImageView(context);
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mPoppedImageView);
		// A null background leaves only the image visible, with no dialog frame behind it.
		mDialog.getWindow().setBackgroundDrawable(null);
		mDialog.setCanceledOnTouchOutside(true);
		
		// popup on click listener
		viewToClickOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null bitmap makes the click do nothing.
				if(drawable != null) {
					cacheResizedDrawable(drawable, true, true);
					mDialog.show();
				}
			}
		});
		
		// When shown at once, the bitmap is sized here and again on every later click.
		if(showInstantly) {
			if(drawable != null) {
				cacheResizedDrawable(drawable, true, true);
				mDialog.show();
			}
		}
	}
	
	/**
	 * Get the screen dimension including the width and height of the device
	 * @param activity
	 * @return Point : x is width, y is height of the device screen
	 */
	private Point getScreenDimensions(Activity activity) {
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		// The real size is the full display, including areas under the system bars.
		defaultDisplay.getRealSize(point);
		return point;
	}
	
	/**
	 * Fits the bitmap to the screen. It shrinks in 10% steps until both sides are smaller than the
	 * screen, then grows in 10% steps while a further step would still fit. Example on a 1080x1920
	 * screen with a 1200x800 bitmap: shrink gives 1080x720, then 972x648; grow gives 1069x712, and
	 * stops there because 1069 * 1.1 is more than 1080.
	 */
	private void cacheResizedDrawable(Bitmap drawable, boolean shouldScaleDown, boolean shouldScaleUp) {
		this.mBitmap = drawable;
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		
		Point screenDimensions = getScreenDimensions(this.mContext);
		
		int screenWidth = screenDimensions.x;
		int screenHeight = (int) (screenDimensions.y);
		
		// shrink by 10% steps until the image fits inside the screen
		while (shouldScaleDown && (width >= screenWidth || height >= screenHeight)) {
			// The compound assignment truncates to int at each step, so the aspect ratio can drift
			// by a pixel.
			width *= 0.9;
			height *= 0.9;
			mRequireResizingOfBitmap = true;
		}

		// grow by 10% steps while the image still fits inside the screen
		while (shouldScaleUp && (width * 1.1 <= screenWidth)
				&& (height * 1.1 <= screenHeight)) {
			width *= 1.1;
			height *= 1.1;
			mRequireResizingOfBitmap = true;
		}
		
		mFinalImageWidth = width;
		mFinalImageHeight = height;
		// Either loop sets this flag, and it stays true for later calls on this helper.
		if(mRequireResizingOfBitmap) {
			// With filter false the image is scaled without bilinear filtering.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(mBitmap, mFinalImageWidth, mFinalImageHeight, false);
			mPoppedImageView.setImageBitmap(resizedBitmap);
		} else {
			mPoppedImageView.setImageBitmap(mBitmap); // no resizing is required
		}
	}
}
