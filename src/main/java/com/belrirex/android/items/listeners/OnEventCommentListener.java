/*
 * Asks the listener to open a new comment view for an event.
 */
package com.belrirex.android.items.listeners;

import com.belrirex.android.api.objects.wall.Event;

public interface OnEventCommentListener {
	public void onEventShouldOpenNewCommentView(Event event);
}
