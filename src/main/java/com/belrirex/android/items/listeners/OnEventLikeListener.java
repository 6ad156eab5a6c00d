/*
 * Three callbacks for an event like: completion, success and error.
 */
package com.belrirex.android.items.listeners;

public interface OnEventLikeListener {

	public void onEventLikePostExecute();

	public void onEventLikeSuccess();

	public void onEventLikeError();

}
