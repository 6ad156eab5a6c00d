/*
 * Immutable record of one call whose toString prints the duration in milliseconds.
 */
package com.belrirex.android.api.stats;

/**
 * One traced API call: the service and how long it took, in nanoseconds.
 */
public class ApiCall {

	private final String service;
	private final long time;

	public ApiCall(String service, long time) {
		this.service = service;
		this.time = time;
	}

	@Override
	public String toString() {
		// Integer division truncates: 2,600,000 ns prints as "2 ms", and anything under 1,000,000
		// ns prints as "0 ms".
		return service + ": " + (time / 1000000) + " ms";
	}
}
