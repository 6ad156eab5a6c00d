/*
 * Callback signalled after an event delete finishes, carrying no result.
 */
package com.belrirex.android.items.listeners;

public interface OnEventDeleteListener {
	public void onEventDeletePostExecute();
}
