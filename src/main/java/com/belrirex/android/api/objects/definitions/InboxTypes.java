package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * This enum is used as a wrapper for the different types of inbox items.
 *
 */
public enum InboxTypes {
	/**
	 * Codes 0 to 3 are sent as JSON numbers.
	 */
	COMMENT(0),
	LIKE(1),
	FOLLOW(2),
	INVITATION(3);

	public final int numVal;

	InboxTypes(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getInboxType() {return numVal;}

	/**
	 * Any code outside 0 to 3 throws IllegalArgumentException.
	 */
	@JsonCreator
	public static InboxTypes fromValue(int typeCode) {
	    for (InboxTypes c: InboxTypes.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid Status type code: " + typeCode);
	}

}
