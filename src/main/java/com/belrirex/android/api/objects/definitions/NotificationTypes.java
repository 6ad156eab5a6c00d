/*
 * Names the four notification kinds. The annotation asks Jackson for an object shape instead of
 * the plain constant name.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Defines types of notifications.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum NotificationTypes {
	COMPANY_FEED,
	PERSONAL_FEEDS,
	LIKES,
	FOLLOWS;
}
