/*
 * Finishes the Activity passed in as the receive context when a broadcast arrives, and logs a
 * debug message first.
 */
package com.belrirex.android.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrirex.android.debug.Debugger;

public class LogoutReceiver extends BroadcastReceiver {
	public static final String LOGOUT_BROADCAST = "com.belrirex.android.receiver.LOGOUT_BROADCAST";

	@Override
	public void onReceive(Context context, Intent intent) {
        // The context must be an Activity, or the cast on the next line throws ClassCastException.
        Debugger.debug("LogoutReceiver - Logout successful.");
		((Activity)context).finish();
	}
}
