/*
 * Maps task event kinds to codes 0 to 5 for JSON. getSearchType writes the code, and fromValue
 * reads it back.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * This enum is used as a wrapper for the different types of task events.
 * 
 */
public enum TasksEventType {
	CREATE(0),
	ASSIGNATION(1),
	DATE_CHANGE(2),
	STATE_CHANGE(3),
	DELETE(4),
	FINISHED(5);

	public final int numVal;

	TasksEventType(int numVal) {
		this.numVal = numVal;
	}

	@JsonValue()
	public int getSearchType() {return numVal;}

	@JsonCreator
	public static TasksEventType fromValue(int typeCode) {
	    // Linear scan over six constants. For example, 5 returns FINISHED, while 6 matches none
	    // and throws IllegalArgumentException.
	    for (TasksEventType c: TasksEventType.values()) {
	        if (c.numVal == typeCode) {
	            return c;
	        }
	    }
	    throw new IllegalArgumentException(
	            "Invalid code: " + typeCode);
	}
}
