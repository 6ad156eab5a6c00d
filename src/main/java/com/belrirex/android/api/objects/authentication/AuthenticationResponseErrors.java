package com.belrirex.android.api.objects.authentication;

/**
 * Error codes that the authentication service could provide
 * after a login request.
 */
public enum AuthenticationResponseErrors {

	/**
	 * NONE marks a request with no error.
	 */
	NONE,
	INVALID_CREDENTIALS,
	UNHANDLED_EXCEPTION,
	
	/**
	 * These three mark which OAuth step failed.
	 */
	ERROR_GET_REQUEST_TOKEN,
	ERROR_NO_BROWSER_AUTHORIZATION,
	ERROR_GET_ACCESS_TOKEN
}
