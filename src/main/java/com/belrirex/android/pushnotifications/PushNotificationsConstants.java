package com.belrirex.android.pushnotifications;

/**
 * Defines constants used for push notifications.
 * 
 */
public class PushNotificationsConstants {
	
	/**
	 * Defines the key used to send publication id to open.
	 */
	public static final String URN_EXTRA = "PUSH_NOTIFICATIONS_URN_EXTRA";

}
