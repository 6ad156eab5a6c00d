/*
 * Maps search result kinds to codes 0 to 6 for JSON. getSearchType writes the code, and fromValue
 * reads it back.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Defines types of search results.
 */
public enum SearchType {
	ALL(0),
	COMPANY_FEED(1),
	PERSONAL_FEED(2),
	PRIVATE_MESSAGES(3),
	ZLIKS( 4),
	GROUP( 5),
	DEPARTMENT( 6);

	public final int numVal;

	SearchType(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static SearchType fromValue(int typeCode) {
	    // Linear scan over all seven constants. For example, 4 returns ZLIKS, while 7 matches none
	    // and throws IllegalArgumentException.
	    for (SearchType c: SearchType.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid Status type code: " + typeCode);
	}
	
}
