/*
 * Stand-in for the GCM client: the push service can't be had. It keeps the device's registration
 * id (empty until registered), and register/unregister hand the result to the app's push service
 * as the push service's registration intents, which GCMBaseIntentService passes to its callbacks.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    // The intents' names and extras are the push protocol's, as the app's manifest declares them.
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String STORE = "push-registration";
    private static final String ID = "id";

    private GCMRegistrar() {}

    /** Any device that runs the app can take this stand-in's pushes: there is nothing to refuse. */
    public static void checkDevice(Context context) {
    }

    /** Pushes reach the app only through its own C2D_MESSAGE permission and a service for both intents. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The manifest lacks " + permission + ", so no push can reach the app");
        }
        for (String action : new String[] {ACTION_RECEIVE, ACTION_REGISTRATION}) {
            if (context.getPackageManager().queryIntentServices(intent(context, action), 0).isEmpty()) {
                throw new IllegalStateException("No service of the app takes " + action);
            }
        }
    }

    public static String getRegistrationId(Context context) {
        // The GCM client also gives an empty id after an app update, but here a stored id stays.
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // The id is a random UUID made on the device and the sender ids go unused, whereas the GCM
        // client gets the id from Google's servers.
        String registrationId = UUID.randomUUID().toString();
        keep(context, registrationId);
        context.startService(intent(context, ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        keep(context, "");
        context.startService(intent(context, ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, registrationId));
    }

    private static void keep(Context context, String registrationId) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(ID, registrationId).commit();
    }

    private static Intent intent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName());
    }
}
