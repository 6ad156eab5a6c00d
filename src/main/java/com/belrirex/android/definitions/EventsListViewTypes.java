package com.belrirex.android.definitions;

public enum EventsListViewTypes {

	/**
	 * NONE uses -1 so it can never collide with a real view type, which start at 0.
	 */
	NONE(-1), WALL(0), PERSONAL(1), PRIVATE(2), GROUP(3), CORPORATE(4), COMMENTS(5), SEARCH(6), SEARCH_HASHTAGS(7), FAVORITES(8), HOME(9), GROUP_MULTICAST(10)
	;
	
	private final int numVal;

	public int getNumber() {
		return numVal;
	}

	EventsListViewTypes(int numVal) {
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
	public static EventsListViewTypes fromValue(int typeCode) {
        // An unmatched code, including any value above 10, throws instead of falling back to NONE.
        for (EventsListViewTypes c : values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
