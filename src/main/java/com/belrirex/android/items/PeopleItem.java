/*
 * Holds shared state for list items that stand for people: a display name, the group type it was
 * shared with, the user and an optional click listener. Subclasses read these through the getters,
 * and the listener stays null until it is set.
 */
package com.belrirex.android.items;

import android.content.Context;

import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.users.User;

public abstract class PeopleItem extends ItemLayout {

	private String name;

	private GroupTypes shareGroupType;

	private OnUserClickListener onUserClickListener;

	private User user;

	public PeopleItem(Context context, String name, GroupTypes shareGroupType,
			User user) {
		super(context);
		this.name = name;
		this.shareGroupType = shareGroupType;
		setUser(user);
	}

	// -------------------------------------------------
	// GETTERS AND SETTERS
	// -------------------------------------------------

	protected boolean isPrivate() {
		// Only GroupTypeUnknown counts as private; every other group type, and a null type,
		// returns false.
		return shareGroupType == GroupTypes.GroupTypeUnknown;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public OnUserClickListener getOnUserClickListener() {
		return onUserClickListener;
	}

	public void setOnUserClickListener(
			OnUserClickListener onUserClickListener) {
		this.onUserClickListener = onUserClickListener;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	// -------------------------------------------------
	// USER INTERFACE
	// -------------------------------------------------

	public interface OnUserClickListener {

		/**
		 * Receives a name and an email, not a User object.
		 */
		public void onUserClick(String name, String email);

	}

}
