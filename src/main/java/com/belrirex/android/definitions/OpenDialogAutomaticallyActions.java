/*
 * Names which attach or picker dialog, if any, should open on its own, each with an integer code;
 * NONE is 4 rather than -1 here, and fromValue turns a code back into its constant.
 */
package com.belrirex.android.definitions;

public enum OpenDialogAutomaticallyActions {
	OPEN_MENTIONS_AUTOMATICALLY(0), OPEN_ATTACH_CAMERA_AUTOMATICALLY(1), OPEN_ATTACH_FILE_AUTOMATICALLY(2), OPEN_HASHTAGS_AUTOMATICALLY(3), NONE(4);

	private final int numVal;

	public int getNumber() {
		return numVal;
	}

	OpenDialogAutomaticallyActions(int numVal) {
		this.numVal = numVal;
	}
	
	/**
	 * Linear scan over values(); any code outside 0 to 4 throws IllegalArgumentException instead
	 * of falling back to NONE.
	 */
	public static OpenDialogAutomaticallyActions fromValue(int typeCode) {
        for (OpenDialogAutomaticallyActions actions : values()) {
            if (actions.numVal == typeCode) {
                return actions;
            }
        }
        throw new IllegalArgumentException("Invalid automatically actions type code: " + typeCode);
    }
}
