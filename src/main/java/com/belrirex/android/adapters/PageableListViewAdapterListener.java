/*
 * Callback fired when a paged load finishes, reporting whether any items exist.
 */
package com.belrirex.android.adapters;

public interface PageableListViewAdapterListener {
	
	void onLoadingDataCompleted(boolean hasResults);

}
