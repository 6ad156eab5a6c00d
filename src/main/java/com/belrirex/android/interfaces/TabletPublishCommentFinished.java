/*
 * Callback for a published tablet comment, telling whether comments should reload.
 */
package com.belrirex.android.interfaces;

public interface TabletPublishCommentFinished {
	public void commentPublished(boolean refreshComments);

}
