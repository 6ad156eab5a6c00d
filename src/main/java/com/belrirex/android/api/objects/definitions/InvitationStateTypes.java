/*
 * Maps invitation states to codes 1 to 4 for JSON. getSearchType writes the code, and fromValue
 * turns a code back into a state.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Defines invitation state kinds.
 */
public enum InvitationStateTypes {

	WAITING_RESPONSE(1),
	CANCELED(2),
	ACCEPTED(3),
	REJECTED(4);


	public final int numVal;

	InvitationStateTypes(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static InvitationStateTypes fromValue(int typeCode) {
	    // Scans all four states. Code 0, or any code above 4, matches nothing and throws
	    // IllegalArgumentException.
	    for (InvitationStateTypes c: InvitationStateTypes.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid extended invitation type code: " + typeCode);
	}
	
}
