/*
 * Jackson-parsed pair of a quoted event and the text added to it; the class is Serializable.
 */
package com.belrirex.android.api.objects.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A quoted post inside an event's attributes: the quoted event and the quoting comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Quote implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing a Quote serializes this event too, since the field isn't transient.
	 */
	private Event event;
	private String comment;

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
