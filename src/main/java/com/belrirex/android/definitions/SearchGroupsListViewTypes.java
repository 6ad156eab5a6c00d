package com.belrirex.android.definitions;

public enum SearchGroupsListViewTypes {

	/**
	 * NONE is -1; search and favorites variants for groups and departments take 0 to 3.
	 */
	NONE(-1), SEARCH_GROUPS(0), SEARCH_DEPARTAMENTS(1), FAVORITES_GROUPS(2), FAVORITES_DEPARTAMENTS(3);
	
	private final int numVal;
	
	public int getNumber() {
		return numVal;
	}

	SearchGroupsListViewTypes(int numVal) {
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
	public static SearchGroupsListViewTypes fromValue(int typeCode) {
        // Unmatched codes throw IllegalArgumentException instead of returning NONE.
        for (SearchGroupsListViewTypes c : values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
