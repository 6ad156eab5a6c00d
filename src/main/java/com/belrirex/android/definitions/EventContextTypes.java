/*
 * Gives each event context a fixed integer code from 0 to 6, and maps a code back to its constant
 * with fromValue.
 */
package com.belrirex.android.definitions;

public enum EventContextTypes {

	WALL(0), DETAIL_COMMENT(1), DETAIL(2), SEARCH(3), FAVORITES(4), HOME_FEED(5), HOME_FILES(6) ;

	private final int numVal;

	public int getNumber() {
		return numVal;
	}

	EventContextTypes(int numVal) {
		this.numVal = numVal;
	}
	
	/**
	 * The lookup scans values() in order, so fromValue(3) returns SEARCH and fromValue(7) throws
	 * IllegalArgumentException.
	 */
	public static EventContextTypes fromValue(int typeCode) {
        for (EventContextTypes actions : values()) {
            if (actions.numVal == typeCode) {
                return actions;
            }
        }
        throw new IllegalArgumentException("Invalid automatically actions type code: " + typeCode);
    }
}
