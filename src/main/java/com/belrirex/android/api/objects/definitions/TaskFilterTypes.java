/*
 * Maps task filter kinds to codes 0 to 8 for JSON. getSearchType writes the code, and fromValue
 * turns a code back into a filter.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * This enum is used as a wrapper for the different filters.
 * 
 */
public enum TaskFilterTypes {
	ALL(0),
	ONLY_INFORMATION(1),
	DECONLY_ISION(2),
	ONLY_MY_TASKS(3),
	ONLY_TASKS(4),
	ONLY_PENDING_TASKS(5),
	ONLY_COMPLETED_TASKS(6),
	ONLY_NEXT_MEETING_TASKS(7),
	ONLY_NEXT_MEETING_OR_PENDING_TASKS(8);

	public final int numVal;

	TaskFilterTypes(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static TaskFilterTypes fromValue(int typeCode) {
	    // Scans all nine constants. For example, 2 returns DECONLY_ISION, while 9 or a negative
	    // code throws IllegalArgumentException.
	    for (TaskFilterTypes c: TaskFilterTypes.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid status type code: " + typeCode);
	}
}
