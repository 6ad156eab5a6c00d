/*
 * Stand-in for Google Analytics (v2 API): a tracker that logs each hit instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void sendView(String screen) {
        Log.i(TAG, trackingId + " view " + screen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(TAG, trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void sendException(String description, Throwable throwable, boolean fatal) {
        Log.i(TAG, trackingId + " exception " + description + (fatal ? " (fatal)" : ""), throwable);
    }
}
