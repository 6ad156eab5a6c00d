/*
 * Runs one push-notification web call off the UI thread, either registering or unregistering a
 * device token through the push wrapper. The result is true only when the wrapper returns true.
 * After an unregister, onPostExecute destroys the authentication session on the UI thread whatever
 * the result.
 */
package com.belrirex.android.pushnotifications;

import android.content.Context;
import android.os.AsyncTask;

import com.belrirex.android.api.wrappers.pushnotifications.PushNotificationsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.debug.Debugger;

/**
 * Defines a task to execute a push notificiations web service in a background thread.
 *
 */
public class PushNotificationsTasks extends AsyncTask<String, Void, Boolean>
{
	/**
	 * Used both to build the wrapper and to reach the authentication wrapper afterwards.
	 */
	private Context context;
	private RegisteringPushNotificationsKind mode;
	private String devicePushToken;
	
	
	/**
	 * Initialize a new push notificiations task to register/unregister devices.
	 */
	public PushNotificationsTasks(Context context, RegisteringPushNotificationsKind mode, String devicePushToken)
	{
		this.context = context;
		this.mode = mode;
		this.devicePushToken = devicePushToken;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Any exception, including a switch on a null mode, is logged and yields false.
		try {
			PushNotificationsWrapper notificationWrapper = new PushNotificationsWrapper(context);
			switch (mode)
			{
				case Register:
        			Debugger.debug(getClass().getName(), "Registering for push notifications with device id: " + devicePushToken);
        			return notificationWrapper.registerDevice(devicePushToken);
				case Unregister:
        			Debugger.debug(getClass().getName(), "Unregistering from push notifications with device id: " + devicePushToken);
        			return notificationWrapper.unregisterDevice(devicePushToken);
				default:
					return false;
			}
        } catch (Exception ex) {
			Debugger.error(getClass().getName(), ex.getMessage(), ex);
			return false;
        }
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The session is destroyed even when unregistering failed.
		if (mode == RegisteringPushNotificationsKind.Unregister) {
			WrappersManager.getAuthenticationWrapper(context).destroySession();
		}
	}
}
