/*
 * Checks once per process whether Google Play services can be used on the device. The result is
 * logged through Debugger, and when the caller asks for it, the platform's error dialog is shown
 * for a problem the user can fix. A static flag is set in a finally block, so whatever the first
 * outcome was, including an exception, every later call only writes a debug log and returns.
 */
package com.belrirex.android.utils.googleplay;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belrirex.android.debug.Debugger;

public class GooglePlayHelper {	
	private static final int REQUEST_CODE_GOOGLE_PLAY = 0;
	/**
	 * Shared by all callers and never reset here, so a failed first check is not retried.
	 */
	private static boolean alreadyRegistered = false;
	
	public static void checkGooglePlayServices(Activity activity, Boolean displayMessageOnError) {
		if (alreadyRegistered){
			Debugger.debug(
				GooglePlayHelper.class.getName(), 
				"Google Play Services - Already registered (or attempted once)"
			);
			return;
		}
		
		try {
			int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			if (statusCode != ConnectionResult.SUCCESS) {
				if (displayMessageOnError) {
					if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
						Debugger.warning(
							GooglePlayHelper.class.getName(), 
							"Google Play Services - Recoverable error: " + statusCode
						);
						// The dialog is bound to the given activity with request code 0, which is
						// the code that activity's result callback receives if the user acts on
						// the dialog.
						Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, 
							activity, 
							REQUEST_CODE_GOOGLE_PLAY
						);
						errorDialog.show();
					} else {
						Debugger.warning(
							GooglePlayHelper.class.getName(), 
							"Google Play Services is not installed on this device"
						);
					}
				} else {
					Debugger.warning(
						GooglePlayHelper.class.getName(), 
						"Google Play Services - Error: " + statusCode
					);
				}
			} else {
				Debugger.info(
					GooglePlayHelper.class.getName(), 
					"Google Play Services - Application registered"
				);
			}
		} catch (Exception ex) {
			Debugger.error(
				GooglePlayHelper.class.getName(), 
				"Google Play Services - An error ocurred while registering", 
				ex
			);
		} finally {
			alreadyRegistered = true;
		}
	}
}
