/*
 * Callback passing a hashtag string to the listener for updating.
 */
package com.belrirex.android.items.listeners;

public interface OnUpdateHashtagsListener {
	public void onUpdateHashtag(String tag);
}
