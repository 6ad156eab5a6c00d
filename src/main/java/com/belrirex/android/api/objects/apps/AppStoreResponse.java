/*
 * Wraps the list of apps from a store reply for Jackson. Any other JSON fields are ignored.
 */
package com.belrirex.android.api.objects.apps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStoreResponse {

	/**
	 * Stays null, not empty, when no apps value is ever set.
	 */
	private List<AppStoreApp> apps = null;

	public List<AppStoreApp> getApps() {
		return apps;
	}

	public void setApps(List<AppStoreApp> apps) {
		this.apps = apps;
	}

}
