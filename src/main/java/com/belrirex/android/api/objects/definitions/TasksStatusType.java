/*
 * Maps the two task states to codes for JSON: 0 for pending and 1 for completed.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * This enum is used as a wrapper for the different states of tasks.
 */
public enum TasksStatusType {
	PENDING(0),
	COMPLETED(1);

	public final int numVal;

	TasksStatusType(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static TasksStatusType fromValue(int typeCode) {
	    // Only 0 and 1 match. Any other code, for example 2, throws IllegalArgumentException.
	    for (TasksStatusType c: TasksStatusType.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid status type code: " + typeCode);
	}
}
