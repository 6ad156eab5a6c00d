/*
 * Lists the three actions a dialog can request: none, download or delete.
 */
package com.belrirex.android.definitions;

public enum DialogAction {
	NONE,
	DOWNLOAD,
	DELETE
}
