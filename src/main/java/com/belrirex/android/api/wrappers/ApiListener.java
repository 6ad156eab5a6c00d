/*
 * A pair of callbacks: one for a typed result, one for a failure message with its cause.
 */
package com.belrirex.android.api.wrappers;

public interface ApiListener<T> {
	
	public void onResponse(T response);
	public void onFailed(String message, Throwable ex);

}
