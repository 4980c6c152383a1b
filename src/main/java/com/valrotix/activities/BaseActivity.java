/*
 * Base for screens that need valid credentials: each resume opens LoginActivity and finishes when
 * AppCredentials is not valid, and otherwise may call the subclass's init. Intent extras from both
 * onCreate and onNewIntent are parsed into deep-link and notification fields that subclasses read.
 * updateVersionInfo compares a built-in version code with the minimum and maximum versions passed
 * in and may show an optional or required update dialog. Whether the optional dialog was dismissed
 * is remembered in shared preferences.
 */
package com.valrotix.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.valrotix.R;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

public abstract class BaseActivity extends AbstractActivity {
	/**
	 * Prevents a second version dialog from opening while one is showing; each dialog button
	 * clears it.
	 */
	private boolean showingAppVersionAlert = false;
	private int min = -1;
	private int max = -1;
	private int cur = -1;
	/**
	 * The min_version stored by the previous call, used to tell whether the minimum changed since
	 * the user dismissed the optional alert.
	 */
	private int savedMin = -1;
	private String title = "";
	private String message = "";
	protected String mDeepLink = "";
	protected Uri mDeepLinkUri;
	protected String mDeepLinkID = "";
	protected Bundle mExtras;
	protected boolean mFromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		checkIntentForExtras(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		checkIntentForExtras(intent);
	}

	/**
	 * Reads the deeplink and fromNotifications extras. A deep link is parsed to a Uri whose last
	 * path segment becomes mDeepLinkID, so a link ending in /items/42 gives 42. With no extras
	 * only mExtras is cleared, and earlier deep-link fields keep their values. Any exception is
	 * logged and swallowed.
	 */
	public void checkIntentForExtras(Intent intent) {
		try {
			if (intent.getExtras() != null) {

				mExtras = intent.getExtras();
				mDeepLink = intent.getExtras().getString("deeplink");
				mFromNotification = intent.getExtras().getBoolean("fromNotifications", false);

				if (StringUtil.isNotNullNorEmpty(mDeepLink)) {
					mDeepLinkUri = Uri.parse(mDeepLink);
					mDeepLinkID = mDeepLinkUri.getLastPathSegment();
				}
			} else {
				mExtras = null;
			}
		} catch (Exception e) {
			CLog.e(this, e.getLocalizedMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The credential check runs before init, so a subclass's init is not reached without valid
		// credentials.
		if (AppCredentials.isNotValid()) {
			Intent login = new Intent(this, LoginActivity.class);
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(login);
			finish();
		} else {
			// When mShouldResume is false, this resume only sets it and skips init once; later
			// resumes call init.
			if (mShouldResume) {
				init();
			} else {
				mShouldResume = true;
			}
		}
	}

	public void updateVersionInfo(String minVersion, String maxVersion) {
		// Nothing happens when either version string is empty or a version dialog is already
		// showing.
		if (StringUtil.isNotNullNorEmpty(minVersion) && StringUtil.isNotNullNorEmpty(maxVersion) && !showingAppVersionAlert) {
			SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCE_MAIN_", 0);
			Utils.sCheckAppVersion = false;
			Boolean showMessage = true;
			// savedMin is read before the new min is written, so it holds the value from the
			// previous call.
			savedMin = sharedPreferences.getInt("min_version", -1);
			if (StringUtil.isNotNullNorEmpty(minVersion)) {
				try {
					min = Integer.parseInt(minVersion);
					max = Integer.parseInt(maxVersion);
					cur = Integer.parseInt("205");
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("min_version", min);
					editor.commit();
				} catch (Exception ex) {
					min = -1;
					max = -1;
				}
				// Outcome by cur: at or above max, no alert. From min up to below max, the
				// optional alert, skipped when min matches savedMin and showAlert was stored
				// false. Below min, the required alert. For example, min 200, max 210 and cur 205
				// with savedMin 200 and showAlert false shows nothing.
				if (cur == max) {
					showMessage = false;
				} else if (cur > max) {
					showMessage = false;
				} else if ((cur < max) && (cur >= min)) {
					showMessage = (min == savedMin) ? sharedPreferences.getBoolean("showAlert", true) : true;
				} else if (cur < min) {
					showMessage = true;
				} else {
					showMessage = false;
				}

				if (showMessage) {
					// cur below min selects the required-update text, and the title is compared
					// below to pick which buttons the dialog gets.
					if (cur >= min) {
						title = getString(R.string.update_available);
						message = getString(R.string.new_version_update_available_message);
					} else {
						title = getString(R.string.update_required);
						message = getString(R.string.latest_version_update_required_message);
					}
					showingAppVersionAlert = true;
					AlertDialog.Builder dlgBuild = new AlertDialog.Builder(this);
					dlgBuild.setTitle(title);
					dlgBuild.setMessage(message);
					dlgBuild.setCancelable(false);

					// Optional dialog: both Update and OK store showAlert false, so it stays
					// hidden until a different min arrives.
					if (title.equals(getString(R.string.update_available))) {
						dlgBuild.setPositiveButton(getString(R.string.update).toUpperCase(), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCE_MAIN_", 0);
								showingAppVersionAlert = false;
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean("showAlert", false);
								editor.commit();

								try {
									// The market URI opens the store app; if starting it throws,
									// the web store page is opened instead.
									Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("market://details?id=com.valrotix"));
									startActivity(updateIntent);
								} catch (Exception ex) {
									Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("https://play.google.com/store/apps/details?id=com.valrotix"));
									startActivity(updateIntent);
								}
							}
						});
						dlgBuild.setNegativeButton(getString(R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCE_MAIN_", 0);
								showingAppVersionAlert = false;

								if (dialog != null) {
									dialog.dismiss();
								}
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean("showAlert", false);
								editor.commit();
							}
						});
					} else {
						// The required dialog cannot be cancelled and has only Update. That button
						// stores showAlert true and sets Utils.sCheckAppVersion again, which was
						// cleared at the start of this method.
						dlgBuild.setPositiveButton(getString(R.string.update).toUpperCase(), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCE_MAIN_", 0);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean("showAlert", true);
								editor.commit();
								Utils.sCheckAppVersion = true;
								showingAppVersionAlert = false;

								try {
									Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("market://details?id=com.valrotix"));
									startActivity(updateIntent);
								} catch (Exception ex) {
									Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("https://play.google.com/store/apps/details?id=com.valrotix"));
									startActivity(updateIntent);
								}
							}
						});
					}
					dlgBuild.show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses and clears the shared static dialog held in Utils before this activity is
		// destroyed.
		if (Utils.sAlertDialog != null && Utils.sAlertDialog.isShowing()) {
			Utils.sAlertDialog.dismiss();
			Utils.sAlertDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Subclass setup, run from onResume when mShouldResume is set.
	 */
	public abstract void init();
}
