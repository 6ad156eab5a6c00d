package com.belrirex.android.api.objects.definitions;

/**
 * Type of views for the Livestream.
 *
 */
public enum EventsViewType {
	/**
	 * No numeric codes; serialization uses the constant names.
	 */
	CONVERSATION,
	BUBBLING,
	PLAIN,
	LIKES,
	TOTALVOTES,
	POSITIVEVOTES,
	NEGATIVEVOTES
;}
