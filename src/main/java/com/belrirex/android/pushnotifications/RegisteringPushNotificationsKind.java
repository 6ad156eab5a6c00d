package com.belrirex.android.pushnotifications;

/**
 * Defines the kind of push notifications task to perform, registering or unregistering.
 *
 */
public enum RegisteringPushNotificationsKind {
	/**
	 * Register and Unregister select the web service call made by PushNotificationsTasks.
	 */
	Register,
	Unregister
}
