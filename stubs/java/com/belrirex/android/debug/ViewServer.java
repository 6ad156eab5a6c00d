/*
 * Stand-in for the hierarchy viewer's ViewServer, a debugging server for the SDK's tools that
 * this host can't use: it is handed the app's windows and serves none of them.
 */
package com.belrirex.android.debug;

import android.app.Activity;
import android.content.Context;

public class ViewServer {

    private static ViewServer server;

    public static synchronized ViewServer get(Context context) {
        if (server == null) {
            server = new ViewServer();
        }
        return server;
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
