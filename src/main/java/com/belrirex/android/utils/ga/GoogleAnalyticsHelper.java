/*
 * Sends screen views, events and exceptions through the analytics library's tracker. A single
 * shared instance is created lazily by getInstance. Every call looks the tracker up again, using
 * the tracking id string resource and the given context. The shorter trackEvent overloads fill in
 * a null label and a value of -1.
 */
package com.belrirex.android.utils.ga;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.belrirex.android.R;
import com.belrirex.android.debug.Debugger;

public class GoogleAnalyticsHelper {

	private static GoogleAnalyticsHelper sharedInstance = null;

	private GoogleAnalyticsHelper() {}

	public void trackView(Context context, String screenName) {
		Debugger.debug("Google analytics tests", screenName);
		Tracker tracker = getTracker(context);
		tracker.sendView(screenName);
	}

	public void trackEvent(Context context, String category, String action) {
		trackEvent(context, category, action, null, -1L);
	}

	public void trackEvent(Context context, String category, String action, String label) {
		trackEvent(context, category, action, label, -1L);
	}

	public void trackEvent(Context context, String category, String action, String label, long value) {
		Tracker tracker = getTracker(context);
		tracker.sendEvent(category, action, label, value);
	}
	
	public void trackException(Context context, String description, Throwable t) {
		Tracker tracker = getTracker(context);
		// false marks the exception as non-fatal.
		tracker.sendException(description, t, false);
	}

	/**
	 * Tracker to share data with Google Analytics
	 */
	private Tracker getTracker(Context context) {
		return GoogleAnalytics.getInstance(context).getTracker(context.getString(R.string.ga_trackingId));
	}

	/**
	 * Created on first call and reused afterwards; no state is kept besides this instance.
	 */
	public static GoogleAnalyticsHelper getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new GoogleAnalyticsHelper();
		}
		return sharedInstance;
	}
}
