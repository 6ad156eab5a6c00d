/*
 * Mutable holder of options for LauncherGeneric.launchWriteAPost. Callers fill it through setters,
 * and it is read when the publish intent or dialog arguments are built.
 */
package com.belrirex.android.utils;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Event;

public class PublishPutExtra {

	/**
	 * Sent as feed_bean only when it is not null and the network is available.
	 */
	private Event EXTRA_FEED_BEAN;
	private Group EXTRA_GROUP;
	/**
	 * Boolean options default to false, so a caller sets only the ones it needs.
	 */
	private boolean EXTRA_IS_CHILD_COMMENT = false;
	private boolean EXTRA_IS_PRIVATE = false;
	private boolean NEED_LAUNCH_DETAIL_ACTIVITY = false;
	private User EXTRA_PEOPLE;
	/**
	 * -1 means unset. launchWriteAPost leaves out the OPEN_DIALOG_AUTOMATICALLY_ACTION and
	 * EXTRA_EVENT_TYPE keys while they hold -1, so any real value must differ from it.
	 */
	private int OPEN_DIALOG_AUTOMATICALLY_ACTION = -1;
	private int EXTRA_EVENT_TYPE = -1;
	
	public Event getEXTRA_FEED_BEAN() {
		return EXTRA_FEED_BEAN;
	}
	
	public void setEXTRA_FEED_BEAN(Event eXTRA_FEED_BEAN) {
		EXTRA_FEED_BEAN = eXTRA_FEED_BEAN;
	}
	
	public Group getEXTRA_GROUP() {
		return EXTRA_GROUP;
	}
	
	public void setEXTRA_GROUP(Group eXTRA_GROUP) {
		EXTRA_GROUP = eXTRA_GROUP;
	}
	
	public boolean isEXTRA_IS_CHILD_COMMENT() {
		return EXTRA_IS_CHILD_COMMENT;
	}
	
	public void setEXTRA_IS_CHILD_COMMENT(boolean eXTRA_IS_CHILD_COMMENT) {
		EXTRA_IS_CHILD_COMMENT = eXTRA_IS_CHILD_COMMENT;
	}
	
	public boolean isEXTRA_IS_PRIVATE() {
		return EXTRA_IS_PRIVATE;
	}
	
	public void setEXTRA_IS_PRIVATE(boolean eXTRA_IS_PRIVATE) {
		EXTRA_IS_PRIVATE = eXTRA_IS_PRIVATE;
	}
	
	public boolean isNEED_LAUNCH_DETAIL_ACTIVITY() {
		return NEED_LAUNCH_DETAIL_ACTIVITY;
	}
	
	public void setNEED_LAUNCH_DETAIL_ACTIVITY(boolean nEED_LAUNCH_DETAIL_ACTIVITY) {
		NEED_LAUNCH_DETAIL_ACTIVITY = nEED_LAUNCH_DETAIL_ACTIVITY;
	}
	
	public User getEXTRA_PEOPLE() {
		return EXTRA_PEOPLE;
	}
	
	public void setEXTRA_PEOPLE(User eXTRA_PEOPLE) {
		EXTRA_PEOPLE = eXTRA_PEOPLE;
	}

	public int getOPEN_DIALOG_AUTOMATICALLY_ACTION() {
		return OPEN_DIALOG_AUTOMATICALLY_ACTION;
	}

	public void setOPEN_DIALOG_AUTOMATICALLY_ACTION(int oPEN_DIALOG_AUTOMATICALLY_ACTION) {
		OPEN_DIALOG_AUTOMATICALLY_ACTION = oPEN_DIALOG_AUTOMATICALLY_ACTION;
	}

	public int getEXTRA_EVENT_TYPE() {
		return EXTRA_EVENT_TYPE;
	}

	public void setEXTRA_EVENT_TYPE(int eXTRA_EVENT_TYPE) {
		EXTRA_EVENT_TYPE = eXTRA_EVENT_TYPE;
	}

}
