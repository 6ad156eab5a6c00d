package com.belrirex.android.definitions;

public enum FilesListViewTypes {

	/**
	 * numVal is public here, unlike some sibling enums, so callers may read it directly as well as
	 * through getNumber.
	 */
	NONE(-1), FILES(0), FOLDER_FILES(1), SEARCH(2), FAVORITES(3);
	
	public final int numVal;
	
	public int getNumber() {
		return numVal;
	}

	FilesListViewTypes(int numVal) {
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
	public static FilesListViewTypes fromValue(int typeCode) {
        // Codes -1 to 3 resolve; anything else throws IllegalArgumentException.
        for (FilesListViewTypes c : values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
