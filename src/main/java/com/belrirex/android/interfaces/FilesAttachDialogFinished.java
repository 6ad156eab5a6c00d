/*
 * Callback fired when attaching files through a dialog has finished.
 */
package com.belrirex.android.interfaces;

public interface FilesAttachDialogFinished {
	void onFinishedAttachingFiles();
}
