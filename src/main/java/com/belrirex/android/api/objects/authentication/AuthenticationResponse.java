/*
 * Mutable result that starts as a failure with error code NONE; setSucceed and setFailed each
 * overwrite both fields, so the last call wins.
 */
package com.belrirex.android.api.objects.authentication;

/**
 * Outcome of AuthenticationWrapper.authenticateCredentials; failed until setSucceed is called. The failure message is
 * not kept: callers read only the error code.
 */
public class AuthenticationResponse {

	private boolean succeed = false;
	/**
	 * The code is NONE both before any call and after success, so callers must check getSucceed,
	 * not the code, to tell the two apart.
	 */
	private AuthenticationResponseErrors errorCode = AuthenticationResponseErrors.NONE;

	public boolean getSucceed() {
		return succeed;
	}

	public void setSucceed() {
		succeed = true;
		errorCode = AuthenticationResponseErrors.NONE;
	}

	public void setFailed(AuthenticationResponseErrors errorCode, String errorMessage) {
		succeed = false;
		this.errorCode = errorCode;
	}

	public AuthenticationResponseErrors getErrorCode() {
		return errorCode;
	}
}
