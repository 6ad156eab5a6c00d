package com.belrirex.android.definitions;

public enum NotificationsEventViewTypes {

	/**
	 * Codes start at 1, so 0 is not a valid value and fromValue(0) throws.
	 */
	NORMAL(1), GROUP_INVITATION(2);
	
	public final int numVal;
	
	public int getNumber() {
		return numVal;
	}

	NotificationsEventViewTypes(int numVal) {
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
	public static NotificationsEventViewTypes fromValue(int typeCode) {
        for (NotificationsEventViewTypes c : values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
