/*
 * Gives every caller the same Otto bus, created when the class loads.
 */
package com.belrirex.android.otto_bus;

import com.squareup.otto.Bus;

/**
 * The application's single event bus; events are posted and received on the main thread.
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	/**
	 * Private, so no instance is ever made.
	 */
	private BusProvider() {}

	public static Bus getInstance() {
		return BUS;
	}
}
