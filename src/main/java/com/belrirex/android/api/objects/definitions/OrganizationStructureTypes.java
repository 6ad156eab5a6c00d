/*
 * Maps organization structure kinds to codes 0 to 2 for JSON. getNumVal supplies the JSON value,
 * and fromValue turns a code back into a constant.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum OrganizationStructureTypes {
	OrganizationStructureTypesNone(0),
	OrganizationStructureTypesDepartments(1),
	OrganizationStructureTypesCompanies(2);
	
	private int numVal;
	
	OrganizationStructureTypes(int numVal) {
        this.numVal = numVal;
    }
    
    @JsonValue
    public int getNumVal() {
        return numVal;
    }
    
    @JsonCreator
    public static OrganizationStructureTypes fromValue(int typeCode) {
        // Linear scan over the three constants. For example, 2 returns
        // OrganizationStructureTypesCompanies, while 3 or -1 match none and throw
        // IllegalArgumentException.
        for (OrganizationStructureTypes c: OrganizationStructureTypes.values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException(
              "Invalid Status type code: " + typeCode);
    }
}
