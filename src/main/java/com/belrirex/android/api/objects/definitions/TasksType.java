/*
 * Maps task kinds to codes 0 to 2 for JSON. getSearchType writes the code, and fromValue reads it
 * back.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * This enum is used as a wrapper for the different types of tasks
 */
public enum TasksType {
	INFORMATION(0),
	TASK(1),
	DECISION(2);

	public final int numVal;

	TasksType(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static TasksType fromValue(int typeCode) {
	    // Scans all three constants. For example, 1 returns TASK, while 3 matches none and throws
	    // IllegalArgumentException.
	    for (TasksType c: TasksType.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid status type code: " + typeCode);
	}
}
