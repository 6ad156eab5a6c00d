/*
 * Maps extended favorite kinds to codes 1 to 5 for JSON. getSearchType writes the code, and
 * fromValue turns a code back into a constant.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Defines extended favorite kinds.
 */
public enum ExtendedFavoriteTypes {
	GROUP(1),
	DEPARTMENT(2),
	PEOPLE(3),
	MESSAGE(4),
	FILE(5);

	public final int numVal;

	ExtendedFavoriteTypes(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static ExtendedFavoriteTypes fromValue(int typeCode) {
	    // Scans all five constants. Codes 0 or 6 match none and throw IllegalArgumentException,
	    // which fails the JSON read.
	    for (ExtendedFavoriteTypes c: ExtendedFavoriteTypes.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid extended favorite type code: " + typeCode);
	}
}
