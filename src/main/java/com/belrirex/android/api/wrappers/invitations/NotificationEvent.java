/*
 * Serializable Jackson data holder for an invitation notification: its URN, the inviting and
 * invited users, and a date stored as a long, exposed both as public annotated fields and through
 * getters and setters.
 */
package com.belrirex.android.api.wrappers.invitations;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belrirex.android.api.objects.users.User;

import java.io.Serializable;

public class NotificationEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	public String urn;

	@JsonProperty
	public User invitator;

	@JsonProperty
	public User invitee;

	@JsonProperty
	public long date;

	/**
	 * Jackson's default deserialization creates instances through this no-argument constructor
	 * before filling the fields.
	 */
	public NotificationEvent() {
		super();
	}

	public String getUrn() {
		return urn;
	}

	public void setUrn(String urn) {
		this.urn = urn;
	}

	public User getInvitator() {
		return invitator;
	}

	public void setInvitator(User invitator) {
		this.invitator = invitator;
	}

	public User getInvitee() {
		return invitee;
	}

	public void setInvitee(User invitee) {
		this.invitee = invitee;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
