/*
 * Maps livestream event kinds to the integer codes used in JSON. getEventType writes the code and
 * fromValue reads it back. The codes have gaps, so 8, 9, 12 to 49 and other unlisted values have
 * no constant.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Type of events within the Livestream.
 *
 */
public enum EventTypes {
	EventTypeCreateGroup(0),
	EventTypeMemberAdded(1),
	EventTypeMemberRemoved(2),
	EventTypeDocumentsAdded(3),
	EventTypeDocumentsRemoves(4),
	EventTypeDocumentUpdated(5),
	EventTypeDocumentRenamed(6),
	EventTypeComment(7),
	EventTypeGroupRenamed(10),
	EventTypeDocumentMoved(11),
	EventTypeRssFeed(50),
	EventTypeFacebookFeed(60),
	EventTypeTaskEvent(80);

	public final int numVal;

	EventTypes(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getEventType() {return numVal;}

	@JsonCreator
	public static EventTypes fromValue(int typeCode) {
	    // Linear scan over all constants. For example, 60 returns EventTypeFacebookFeed, while 9
	    // matches nothing and reaches the throw.
	    for (EventTypes c: EventTypes.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid Status type code: " + typeCode);
	}
	
}
