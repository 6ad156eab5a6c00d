/*
 * Maps plan kinds to codes for JSON: 0 for free and 1 for business. getNumVal writes the code, and
 * fromValue reads it back.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Different types of Plans and its values.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum PlanTypes {	
	PlanTypeFree(0),
	PlanTypeBusiness(1);
	
	private int numVal;
	
	PlanTypes(int numVal) {
        this.numVal = numVal;
    }
    
    @JsonValue
    public int getNumVal() {
        return numVal;
    }
    
    @JsonCreator
    public static PlanTypes fromValue(int typeCode) {
        // Only 0 and 1 match. Any other code, for example 2, throws IllegalArgumentException.
        for (PlanTypes c: PlanTypes.values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException(
              "Invalid Status type code: " + typeCode);
    }
}
