/*
 * Menu section kinds, each with a fixed integer code that Jackson writes through getSectionType
 * and reads back through fromValue.
 */
package com.belrirex.android.fragments.menu;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum SectionTypes
{
	MY(1),
	GROUPS(2),
	DEPARTMENTS(3),
	TASKS(4),
	APPLICATIONS(5),
	SETTINGS(6);
	
	public final int numVal;

    SectionTypes(int numVal) {
        this.numVal = numVal;
    }

    @JsonValue
    public int getSectionType() {
        return numVal;
    }
    
    @JsonCreator
    public static SectionTypes fromValue(int v) {
        for (SectionTypes c: SectionTypes.values()) {
            if (c.numVal == v) return c;
        }
        throw new IllegalArgumentException("Invalid section type code: "+v);
    }

}
