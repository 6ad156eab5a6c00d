/*
 * Single callback asking the listener to refresh a comments adapter.
 */
package com.belrirex.android.items.listeners;

public interface OnUpdateCommentsAdapterListener {
	public void OnUpdateCommentsAdapter();
}
