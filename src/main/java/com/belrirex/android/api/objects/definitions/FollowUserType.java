/*
 * Maps follow kinds to codes 0 to 2 for JSON. getSearchType writes the code, and fromValue reads
 * it back.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Wrapper class for follow types.
 * 
 */
public enum FollowUserType {
	PERSONAL_FEED(0),
	ACTIVITY(1),
	ALL(2);

	public final int numVal;

	FollowUserType(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static FollowUserType fromValue(int typeCode) {
	    // Linear scan. A code such as 3 or -1 matches nothing and throws IllegalArgumentException.
	    for (FollowUserType c: FollowUserType.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid Status type code: " + typeCode);
	}
	
}
