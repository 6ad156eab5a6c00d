/*
 * Maps the two favorite kinds to codes 1 and 2 for JSON. These reuse the GROUP and DEPARTMENT
 * codes of ExtendedFavoriteTypes.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Defines favorite kinds.
 */
public enum FavoriteKinds {
	GROUP(1),
	DEPARTMENT(2);

	public final int numVal;

	FavoriteKinds(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static FavoriteKinds fromValue(int typeCode) {
	    // Any code other than 1 or 2, for example 3, matches nothing and throws
	    // IllegalArgumentException.
	    for (FavoriteKinds c: FavoriteKinds.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid favorite kind code: " + typeCode);
	}
	
}
