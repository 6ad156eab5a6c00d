package com.belrirex.android.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.belrirex.android.R;
import com.belrirex.android.activities.InitActivity;
import com.belrirex.android.activities.LoginActivity;

import java.util.Date;
import java.util.Map;

public class NotificationsHelper {

	private static final int NOTIFICATION_LIGHTS_ON_TIME = 1000;
	private static final int NOTIFICATION_LIGHTS_OFF_TIME = 5000;

	/**
	 * Clears all presented notification of this app.
	 * 
	 * @param context
	 */
	public static void clearAllNotifications(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	/**
	 * Display a large text type of notification (by using a content, summary
	 * and title text).
	 * 
	 * @param context
	 * @param stacked
	 *            If true, the identifier is ignored and a shared tag is used
	 *            instead.
	 * @param notificationIdentifier
	 *            Identifier of the notification. If same identified it will
	 *            replace previous notifications.
	 * @param title
	 * @param shortText
	 *            Summary and substitute short text.
	 * @param longText
	 *            Long text to be shown when expanded (swipes down) the
	 *            notification.
	 * @param notificationHandlerIntent
	 * @param notificationHandlerActivities
	 *            In case of additional arguments for the handler activity.
	 */
	public static void displayLargeTextNotification(Context context,
			Boolean stacked, String notificationIdentifier, String title,
			String shortText, String longText,
			Class notificationHandlerIntent,
			Map<String, String> notificationHandlerActivities) {
		NotificationCompat.Builder mBuilder = getNotificationBuilder(context,
				title, longText, notificationHandlerIntent,
				notificationHandlerActivities);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(
				longText).setSummaryText(shortText));
		// A stacked notification passes an empty tag, so every stacked notification shares the tag
		// "<package>-" and replaces the previous one.
		presentNotification(context,
				stacked.booleanValue() ? "" : notificationIdentifier,
				mBuilder.build());
	}

	/**
	 * Display a simple content text of notification (by using a content and
	 * title text).
	 * 
	 * @param context
	 * @param stacked
	 *            If true, the identifier is ignored and a shared tag is used
	 *            instead.
	 * @param notificationIdentifier
	 *            Identifier of the notification. If same identified it will
	 *            replace previous notifications.
	 * @param title
	 *            Title for the notification.
	 * @param longText
	 *            Content text for the notification.
	 * @param notificationHandlerIntent
	 * @param notificationHandlerArguments
	 *            In case of additional arguments for the handler activity.
	 */
	public static void displayNotification(Context context, Boolean stacked,
			String notificationIdentifier, String title, String longText,
			Class notificationHandlerIntent,
			Map<String, String> notificationHandlerArguments) {
		NotificationCompat.Builder mBuilder = getNotificationBuilder(context,
				title, longText, notificationHandlerIntent,
				notificationHandlerArguments);
		// Same tag rule as the large text variant: stacked means one shared slot, otherwise one
		// slot per identifier.
		presentNotification(context,
				stacked.booleanValue() ? "" : notificationIdentifier,
				mBuilder.build());
	}

	private static NotificationCompat.Builder getNotificationBuilder(
			Context context, String title, String longText,
			Class notificationHandlerIntent,
			Map<String, String> notificationHandlerArguments) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.icon))
				.setLights(Color.MAGENTA, NOTIFICATION_LIGHTS_ON_TIME,
						NOTIFICATION_LIGHTS_OFF_TIME)
				.setWhen((new Date()).getTime()).setContentTitle(title)
				.setContentText(longText);
		Intent resultIntent = null;
		// On tablets the extras are delivered to InitActivity rather than to the handler class,
		// though the back stack is still built from the handler's parents.
		if (LoginActivity.isTablet(context)) {
			resultIntent = new Intent(context, InitActivity.class);
		} else {
			resultIntent = new Intent(context, notificationHandlerIntent);
		}
		if (notificationHandlerArguments != null) {
			for (String key : notificationHandlerArguments.keySet()) {
				resultIntent.putExtra(key,
						notificationHandlerArguments.get(key));
			}
		}
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Parents declared for the handler activity are pushed first so Back from the opened
		// screen returns through them instead of leaving the app.
		stackBuilder.addParentStack(notificationHandlerIntent);
		stackBuilder.addNextIntent(resultIntent);
		// The request code is derived from the arguments so notifications with different extras
		// get their own PendingIntent instead of overwriting each other's extras.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				notificationHandlerArguments != null ? notificationHandlerArguments
						.hashCode() : 0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		return mBuilder;
	}

	private static void presentNotification(Context context,
			String notificationTag, Notification notification) {
		// Set after build so the notification is dismissed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses id 0, so the tag alone decides whether a new one replaces an old
		// one.
		mNotificationManager.notify(new StringBuilder().append(
				context.getPackageName()).append("-").append(notificationTag)
				.toString(), 0, notification);
	}
}
