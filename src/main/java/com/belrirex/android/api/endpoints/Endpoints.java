package com.belrirex.android.api.endpoints;

/**
 * LIST OF POSSIBLE ENDPOINTS. 
 *
 */
public enum Endpoints {
	/**
	 * The only endpoint listed here.
	 */
	SANDBOX
}
