/*
 * Obtains a Google Cloud Messaging registration ID, caches it in private shared preferences
 * together with the app version code, and sends it to or removes it from the backend through
 * PrepareRestUtil. pullNotification checks Play Services, reads the cached ID and, when none is
 * usable, registers on a background AsyncTask that stores the new ID. The static fields context,
 * gcm, regid and act are shared by every call, so the backend methods send whatever ID the
 * preferences hold at that moment. Each backend method adds its response handler before issuing
 * its request.
 */
package com.synevio.android.kupindo.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.GoogleNotificationRegistrationHandler;
import com.synevio.android.kupindo.rest.handlers.GoogleNotificationUnregistrationHandler;
import com.synevio.android.kupindo.ui.ApplicationTermsOfUseActivity;
import com.synevio.android.kupindo.ui.MainFragmentActivity;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GcmServiceUtil {

	static final String TAG = "GCM Demo";
	AtomicInteger msgId = new AtomicInteger();
	String realMesage = "";
	static GoogleCloudMessaging gcm;
	static Context context;
	static String regid;

	static Activity act;

	// Set this to your Google Project number.
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Registration runs asynchronously, so when a new ID is needed, regid is still blank when this
	 * returns and the stored ID only reaches later calls.
	 */
	public static void pullNotification(Activity act) {
		context = Kupindo.getContext();
		// Check device for Play Services APK.
		if (checkPlayServices(act)) {
			
			gcm = GoogleCloudMessaging.getInstance(context);
			
			regid = getRegistrationId(context);
			Log.i(TAG, "REGISTRATION ID:" + regid);

			// A blank result covers both "never registered" and "registered under another version
			// code", so either case triggers a fresh registration.
			if (regid.trim().equals("")) {
				// don't have a registration id initialized with google yet,
				// try again
				registerInBackground();
				Log.i(TAG, "REGISTRATION ID:" + regid);
			}

			System.err.println("REGISTRATION ID:" + regid);

		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	/**
	 * Returns true only on SUCCESS; otherwise it shows the library's resolution dialog for
	 * recoverable errors or finishes the activity, and returns false either way.
	 */
	private static boolean checkPlayServices(Activity activity) {
		act = activity;
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(Kupindo.getContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				activity.finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * An ID counts only if non-blank and saved under the current version code. For example, an ID
	 * stored under version 12 and read under version 13 yields blank. A missing appVersion reads
	 * as Integer.MIN_VALUE, which never equals a real version code.
	 */
	private static String getRegistrationId(Context context) {

		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.trim().equals("")) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * ID and version code go into one commit so getRegistrationId can detect an app update.
	 */
	private static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);

		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	private static void clearRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);

		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("registration_id");
		editor.remove("appVersion");
		editor.commit();
	}

	/**
	 * Any existing registration is dropped first, and an IOException there is ignored so
	 * registering still proceeds. If register throws, nothing is stored and the preferences keep
	 * their old values. The returned message is discarded by onPostExecute.
	 */
	private static void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				String msg;
				try {

					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					try {
						gcm.unregister();
					} catch (IOException e) {
						e.printStackTrace();
					}

					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;

					Log.i(TAG, msg);

					storeRegistrationId(context, regid);

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}

		}.execute(null, null, null);
	}

	/**
	 * Failure is rethrown unchecked because the app queries its own package name.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * GCM keys live in a file named after MainFragmentActivity's simple name, apart from the file
	 * Preferences uses.
	 */
	private static SharedPreferences getGcmPreferences(Context context) {
		return context.getSharedPreferences(
				MainFragmentActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * The handler only logs the outcome. context falls back to the application context if
	 * pullNotification has not set it, and a blank ID is sent as is when none is valid.
	 */
	public static void sendRegistrationIdToBackend() {

		PrepareRestUtil
				.addGoogleNotificationRegistrationHandler(new GoogleNotificationRegistrationHandler() {

					@Override
					public void onGoogleNotificationRegistrationResponse(Response response) {
						System.err.println("REGISTER SUCCESSFUL");
					}

					@Override
					public void onGoogleNotificationRegistrationException(Exception e) {
						
						System.err.println("REGISTER FAILED");
					}
				});

		if (context == null) {
			context = Kupindo.getContext();
		}
		regid = getRegistrationId(context);
		PrepareRestUtil.getGoogleNotificationRegistration(regid);
	}
	
	/**
	 * On success this clears login data and the access token, opens ApplicationTermsOfUseActivity
	 * and finishes the activity; on failure it only logs. The cached GCM ID stays in preferences.
	 */
	public static void deleteRegistrationIdFromBackend(final Activity activity) {

		PrepareRestUtil.addGoogleNotificationUnregistrationHandler(new GoogleNotificationUnregistrationHandler() {
			
			@Override
			public void onGoogleNotificationUnregistrationResponse(Response response) {
				
				Preferences.cleanAccessPreferences();
				System.err.println("UNREGISTER SUCCESSFUL");
				System.err.println("response.getOperationInfoId() = " + response.getOperationInfoId());
				
				Intent i = new Intent(activity, ApplicationTermsOfUseActivity.class);
				activity.startActivity(i);
				activity.finish();
			}
			
			@Override
			public void onGoogleNotificationUnregistrationException(Exception e) {
				
				System.err.println("UNREGISTER FAILED");
			}
		});
		
		if (context == null) {
			context = Kupindo.getContext();
		}
		
		regid = getRegistrationId(context);
		System.err.println("REGID = " + regid);
		
		PrepareRestUtil.getGoogleNotificationUnregistration(regid);
	}
}
