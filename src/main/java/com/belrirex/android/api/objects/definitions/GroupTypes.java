/*
 * Maps group kinds to integer codes for JSON. getNumVal is the JSON value, and fromValue rebuilds
 * a constant from a code. The codes skip 2 and 3.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Wrapper class for group types.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum GroupTypes implements Serializable {
	/**
	 * GroupTypeUnknown is the only constant with a negative code, -1.
	 */
	GroupTypeUnknown(-1),
	GroupTypePersonal(0),
	GroupTypeGroup(1),
	GroupTypePersonalFeed(4),
	GroupTypeCompanyFeed(5),
	GroupTypeDepartement(6),
	GroupTypeTag(7);
	
	private int numVal;
	
	GroupTypes(int numVal) {
        this.numVal = numVal;
    }
    
    @JsonValue
    public int getNumVal() {
        return numVal;
    }
    
    @JsonCreator
    public static GroupTypes fromValue(int typeCode) {
        // Only exact codes match. For example, 4 returns GroupTypePersonalFeed, while 2 or 3 find
        // nothing and throw IllegalArgumentException.
        for (GroupTypes c: GroupTypes.values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException(
              "Invalid Status type code: " + typeCode);
    }
}
