/*
 * Stand-in for Crashlytics, a crash-reporting service that can't be had: start only logs that
 * reporting would begin.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    public static void start(Context context) {
        Log.i("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
    }
}
