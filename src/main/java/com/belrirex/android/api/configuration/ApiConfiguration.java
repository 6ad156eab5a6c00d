/*
 * Static logging helpers tied to one shared Configuration: debug and info write only when its
 * debug flag is true, while warning and error always write.
 */
package com.belrirex.android.api.configuration;

import android.util.Log;

public class ApiConfiguration {
	private static Configuration configuration = null;

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static void setConfiguration(Configuration configuration) {
		ApiConfiguration.configuration = configuration;
	}

	/**
	 * setConfiguration must run first: with no configuration, or with a null debug flag being
	 * unboxed, this throws NullPointerException.
	 */
	public static void debug(String message) {
		if (getConfiguration().getDebug()) {
			Log.d("com.belrirex.android.api", message);
		}
	}

	public static void debug(String tag, String message) {
		if (getConfiguration().getDebug()) {
			Log.d(tag, message);
		}
	}

	public static void info(String tag, String message) {
		if (getConfiguration().getDebug()) {
			Log.i(tag, message);
		}
	}

	public static void warning(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable exception) {
		Log.e(tag, message, exception);
	}
}
