package com.cydebex.rwanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class RWAnalytics {

	static boolean showPrivacyAlert;
	static SharedPreferences sharedPreferences;

	public RWAnalytics(String googleAnalyticID, Context context) {
	}

	/**
	 * The context must be an Activity when analytics is enabled, or the cast throws
	 * ClassCastException.
	 */
	public static void onStart(final Context context) {
		String PREFS_NAME = context.getString(R.string.sharedPrefs);
		sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		// The analytics flag defaults to false, so nothing is tracked until the user accepts.
		if (sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false)) {
			EasyTracker.getInstance(context).activityStart((Activity) context);
		}

	}

	public static void onStop(final Context context) {
		String PREFS_NAME = context.getString(R.string.sharedPrefs);
		sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		if (sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false)) {
			EasyTracker.getInstance(context).activityStop((Activity) context);
		}

	}

	/**
	 * The Method write the value 'firstLaunch' to user default key, so that we
	 * can check if it is the first launch or not
	 * 
	 */
	public static void showPrivacyAlert(Context context) {
		String PREFS_NAME = context.getString(R.string.sharedPrefs);
		sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		// firstLaunch defaults to true, so a missing key counts as first launch. It is stored as
		// false before the user answers.
		if (sharedPreferences.getBoolean(context.getString(R.string.firstLaunch),
				true)) {
			// we have not seen and accepted this before...
			showPrivacyAlert = true;
			// now add firstLaunch back to user defaults so we know we have seen
			// it
			// before
			sharedPreferences.edit()
					.putBoolean(context.getString(R.string.firstLaunch), false)
					.commit();
		}

		// The static flag stays true until a button is clicked, so a repeat call in the same
		// process shows the dialog again.
		if (showPrivacyAlert) {
			privacyAlert(context);
		}
	}

	/**
	 * The Method show privacy alert when app opened first time for user to opt
	 * in or out of analytics tracking.
	 * 
	 */
	public static void privacyAlert(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		TextView tv = new TextView(context);

		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html
				.fromHtml("<a href='http://www.vendor.example/privacy'>http://www.vendor.example/privacy</a>"));

		builder.setTitle("ZD Remote Privacy Policy");
		builder.setMessage(Html
				.fromHtml("By clicking Yes, you agree to accept the Example Vendor Privacy Policy and Terms and conditions."));
		tv.setPadding(50, 0, 0, 0);
		// Not cancelable, so the dialog closes only through Yes or No.
		builder.setCancelable(false);
		builder.setView(tv);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						showPrivacyAlert = false;
						// Starts TestFairy at once, without waiting for the next beginTestFairy
						// call.
						enableTestFairy(context);
						sharedPreferences.edit()
								.putBoolean(
										context.getString(R.string.kKeyAnalytics),
										true).commit();
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						showPrivacyAlert = false;
						// Declining stores false; onStart, onStop, onClick and beginTestFairy then
						// do nothing.
						sharedPreferences.edit()
								.putBoolean(
										context.getString(R.string.kKeyAnalytics),
										false).commit();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The Method sends onClick event for google analytics when user click on a
	 * button
	 * 
	 */
	public static void onClick(Context context, final String category,
			final String action, final String label, final Long value) {
		// Uses sharedPreferences without loading it. An earlier onStart, onStop, showPrivacyAlert,
		// beginTestFairy or getKeyAnalytics call must have set it, or this throws
		// NullPointerException.
		if (sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false)) {

			EasyTracker easyTracker = EasyTracker.getInstance(context);
			easyTracker.send(MapBuilder.createEvent(category, action, label,
					value).build());
		}
	}

	/**
	 * The Method enable Test Fairy if 'kKeyAnalytics' is true which is set true
	 * when user accept privacy policy at app launch
	 * 
	 */
	public static void beginTestFairy(Context context) {
		// Loads preferences only if no earlier call did.
		if (sharedPreferences == null) {
			String PREFS_NAME = context.getString(R.string.sharedPrefs);
			sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		}
		if (sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false)) {

			enableTestFairy(context);
		}
	}

	/**
	 * The Method call begin of Test Fairy
	 * 
	 */
	private static void enableTestFairy(Context context) {
		if (context != null && RWTFAnalytics.getInstance() != null) {
			RWTFAnalytics
					.getInstance()
					.init(context,
							context.getResources().getString(
									R.string.test_fairy_key),
							context.getResources().getString(
									R.string.test_fairy_value));
		}

	}

	/**
	 * The Method returns boolean to check if we can enabled Google Analytics
	 * and Test Fairy or not
	 * 
	 */
	public static boolean getKeyAnalytics(Context context) {
		if (sharedPreferences == null) {
			String PREFS_NAME = context.getString(R.string.sharedPrefs);
			sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		}
		return sharedPreferences.getBoolean(
				context.getResources().getString(R.string.kKeyAnalytics),
				false);

	}

}
