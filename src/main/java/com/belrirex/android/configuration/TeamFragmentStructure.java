/*
 * Declares four setup steps a team fragment implements: variables, bundle data, views, listeners.
 */
package com.belrirex.android.configuration;

public interface TeamFragmentStructure {
	public void initializeVariables();
	public void getInfoFromBundle();
	public void getViews();
	public void setListenersToViews();
	
}
