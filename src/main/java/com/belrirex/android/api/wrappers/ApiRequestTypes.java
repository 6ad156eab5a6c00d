/*
 * The three request kinds that decide signing, token handling and parameter placement.
 */
package com.belrirex.android.api.wrappers;

public enum ApiRequestTypes {
	
	API,
	EXTENSION_API,
	EXTERNAL,
}
