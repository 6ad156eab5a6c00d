package com.belrirex.android.definitions;

public enum PeopleListViewTypes {

	/**
	 * NONE is -1; the real people list types run from 0 to 4.
	 */
	NONE(-1), PEOPLE(0), PEOPLE_GROUP(1), PEOPLE_DEPARTMENT(2), SEARCH(3), FAVORITES(4);
	
	public final int numVal;
	
	public int getNumber() {
		return numVal;
	}

	PeopleListViewTypes(int numVal) {
		this.numVal = numVal;
	}
	
	/**
	 * Gets the enumerated values fits int value.
	 * 
	 * @param typeCode
	 * 		Input numerical code.
	 * 
	 * @return
	 * 		Enumerated value fits typeId.
	 */
	public static PeopleListViewTypes fromValue(int typeCode) {
        // Unknown codes throw, so callers must pass one of -1 to 4.
        for (PeopleListViewTypes c : values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
