/*
 * Keeps one Volley request queue in a static field; init must run before any getRequestQueue call,
 * which otherwise throws IllegalStateException.
 */
package com.belrirex.android.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the single Volley request queue of the application.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	/**
	 * Only the first call builds the queue; later calls keep it.
	 */
	public static void init(Context context) {
		if (mRequestQueue == null) {
			// The application context is used so the queue never holds on to the activity or
			// service that first called init.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}
}
