/*
 * Stand-in for the hierarchy viewer's ViewServer, a debugging server for the SDK's tools that
 * this host can't use: it keeps the windows it is given and which one has the focus.
 */
package com.belrirex.android.debug;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewServer {

    private static ViewServer server;
    private final List<Activity> windows = new ArrayList<Activity>();
    private Activity focusedWindow;

    public static synchronized ViewServer get(Context context) {
        if (server == null) {
            server = new ViewServer();
        }
        return server;
    }

    public synchronized void addWindow(Activity activity) {
        windows.add(activity);
    }

    public synchronized void removeWindow(Activity activity) {
        windows.remove(activity);
        if (focusedWindow == activity) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = activity;
    }
}
