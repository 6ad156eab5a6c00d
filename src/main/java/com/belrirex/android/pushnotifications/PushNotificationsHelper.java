package com.belrirex.android.pushnotifications;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;

/**
 * Register the device for push notifications.
 *
 */
public class PushNotificationsHelper {

	/**
	 * Skips registration when the feature is off. When no registration id is stored yet, an empty
	 * one asks GCM to register, and the result arrives later in the intent service's onRegistered.
	 */
	public static void registerForPushNotifications(Context context) {
		
		// Only perform push notification if they are enabled for current configuration.
		if (!TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.PUSH_NOTIFICATIONS)) {
			Debugger.info(PushNotificationsHelper.class.getName(), "Push notifications are not enabled");
		}
		else {
			try {
				// These checks throw if the device or manifest cannot use GCM, and the catch below
				// logs that.
				GCMRegistrar.checkDevice(context);
				GCMRegistrar.checkManifest(context);
				final String regId = GCMRegistrar.getRegistrationId(context);
				
				// Check we already registered with this ID.
				if (regId.length() == 0) {
					// Register device to GCM sever.
					GCMRegistrar.register(context, TargetConfiguration.getConfiguration().getPushNotificationsSenderId());
				}		
				else {				
					Debugger.debug(PushNotificationsHelper.class.getName(), "Device already registered for push notification with device id: " + regId);
				}
			} catch (Exception ex) {
				Debugger.error(PushNotificationsHelper.class.getName(), "Error registering for push notifications", ex);
			}
		}
	}
	
	/**
	 * The server-side unregister and session teardown follow from GCM's onUnregistered callback,
	 * not from here.
	 */
	public static void unregisterFromPushNotifications(Context context) {
		try {
			// Unregister from GCM server.
			GCMRegistrar.unregister(context);
		} catch (Exception ex) {
			Debugger.error(PushNotificationsHelper.class.getName(), "Error unregistering from push notifications", ex);
		}
	}
}
