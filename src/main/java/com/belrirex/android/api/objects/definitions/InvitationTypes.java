/*
 * Maps invitation kinds to codes for JSON. getSearchType writes the code, and fromValue reads it
 * back.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Defines invitation kinds.
 */
public enum InvitationTypes {
	
	EXTERNAL_CONTACT(1),
	GROUP(2),
	/**
	 * The codes are 1, 2 and 4, so no constant has code 3.
	 */
	FOLLOW_USER(4);

	public final int numVal;

	InvitationTypes(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static InvitationTypes fromValue(int typeCode) {
	    // A code of 3, or any value outside 1, 2 and 4, reaches the throw below.
	    for (InvitationTypes c: InvitationTypes.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid extended invitation type code: " + typeCode);
	}
	
}
