/*
 * Handles GCM callbacks. An incoming message's id, notification and values extras are logged,
 * turned into localized text from a string resource named after the id, and shown as a large-text
 * status bar notification. Tapping it opens the feed detail activity with the URN as an extra.
 * Registration and unregistration hand the registration id to a background task, and errors are
 * only logged.
 */
package com.belrirex.android.pushnotifications;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.session.Session;
import com.belrirex.android.ui.notifications.NotificationsHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Manages incoming push notifications.
 *
 */
public class BelrirexGCMIntentService extends GCMBaseIntentService {

	/**
	 * The base service is given the sender id from the target configuration, the same id that the
	 * INVALID_SENDER log reports.
	 */
	public BelrirexGCMIntentService() {
		super(TargetConfiguration.getConfiguration().getPushNotificationsSenderId());
	}

	@Override
	protected void onError(Context context, String errorId) {
		// A null error id is ignored without logging.
		if (errorId != null) {
			if (errorId.equals("INVALID_SENDER")) {
				Debugger.error(getClass().getName(),
					  "Error managing push notifications: INVALID SENDER: " + TargetConfiguration.getConfiguration().getPushNotificationsSenderId(),
					  null);
			}
			else {
				Debugger.error(getClass().getName(), "Error managing push notifications: " + errorId, null);
			}
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// getExtras() can be null for a message with no extras, and such a message is ignored.
		if (intent.getExtras() == null) {
			return;
		}
		// Each extra is read as a string and may be null if it is absent.
		String notificationId = intent.getExtras().getString("id");
		String notificationUrn = intent.getExtras().getString("notification");
		String notificationValues = intent.getExtras().getString("values");
		
		Debugger.warning(getClass().getName(), "Push notifications message received: ");
		Debugger.warning(getClass().getName(), "notificationId: " + notificationId);
		Debugger.warning(getClass().getName(), "notificationUrn: " + notificationUrn);
		Debugger.warning(getClass().getName(), "notificationValues: " + notificationValues);
		
		displayStatusBarNotification(context, notificationId, notificationUrn, notificationValues);
	}

	private void displayStatusBarNotification(Context context, String notificationId, final String notificationUrn, String notificationValues) {
		// Build short and long notification text.
		String shortText = "";
		// The short text is the signed-in user's full name, or empty when there is no session or
		// user.
		if (Session.sharedInstance() != null && Session.sharedInstance().getUser() != null) {
			shortText = Session.sharedInstance().getUser().getFullName();
		}
		String notificationText = buildNotificationText(context, notificationId, notificationValues);
		
		// Display status bar push notification.
		if (notificationText != null && notificationText.length() > 0) {
			// Shown only for non-empty text, so an unknown id or a formatting failure produces no
			// notification. The title is the app name.
			NotificationsHelper.displayLargeTextNotification(context,
					                                         true,
					                                         notificationUrn,
					                                         context.getString(R.string.app_name),
					                                         shortText,
					                                         notificationText,
					                                         MobileFeedDetailActivity.class,
					                                         new HashMap<String, String>() {{
			                                        			// The final URN parameter is captured by this
			                                        			// anonymous map initializer and stored under
			                                        			// URN_EXTRA for the detail activity.
			                                        			put(PushNotificationsConstants.URN_EXTRA, notificationUrn);
					                                         }});
		}
	}
	
	private String buildNotificationText(Context context, String notificationId, String notificationValues)
	{
		String text = "";
		try
		{
			// For example, id "like" gives the key notification_like. getIdentifier returns 0 when
			// no such string exists in the app package, so the text stays empty.
			String key = "notification_" + notificationId;
			int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
			if (resId > 0)
			{
				// The parsed values become the format arguments. Extra arguments are ignored,
				// while too few make String.format throw, which is caught below.
				text = String.format(Locale.getDefault(), context.getString(resId), parseArguments(notificationValues));
			}
		}
		catch (Exception ex)
		{
			Debugger.error(getClass().getName(), "An error ocurred while building notification text", ex);
			// Reset to empty so that no notification is shown.
			text = "";
		}
		
		return text;
	}
	
	private String[] parseArguments(String notificationValues)
	{
		// Parse values: ["new","user","here"] -> [new, user, here]
		String[] values = null;
		if (notificationValues != null && notificationValues.length() != 0)
		{
			// Spaces after commas are kept and commas inside values also split, so "[a, b]" gives
			// "a" and " b".
			values = notificationValues.replace('[', ' ').replace(']', ' ').trim().replaceAll("\"", "").split(",");
		}
		else
		{
			// A null or empty value gives one empty argument.
			values = new String[] {""};
		}
		return values;
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Sends the new registration id to the server in the background.
		PushNotificationsTasks registerTask = new PushNotificationsTasks(context, RegisteringPushNotificationsKind.Register, regId);
		registerTask.execute();
	}
	
	@Override
	protected void onUnregistered(Context context, String regId) {
		// Besides removing the device server-side, this task also ends the session when it
		// completes.
		PushNotificationsTasks unregisterTask = new PushNotificationsTasks(context, RegisteringPushNotificationsKind.Unregister, regId);
		unregisterTask.execute();
	}
}
