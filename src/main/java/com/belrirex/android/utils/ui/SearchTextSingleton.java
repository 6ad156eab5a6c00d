/*
 * Holds one process-wide search string, created lazily. The UI reads it back either
 * accent-stripped for matching or exactly as typed for display.
 */
package com.belrirex.android.utils.ui;

import com.belrirex.android.utils.AndroidUtils;

public class SearchTextSingleton {

	private String searchText;
	private static SearchTextSingleton instance = null;

	public static SearchTextSingleton getInstance() {

		if (instance == null)
			instance = new SearchTextSingleton();

		return instance;
	};

	public String getSearchText() {
		// Accents are stripped on each read, so the stored text keeps its original form.
		return AndroidUtils.stripAccents(searchText);
	}

	/*
	 * Returns the search text as it was entered, without stripping accents
	 */
	public String getSearchTextToShow() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	};
}
