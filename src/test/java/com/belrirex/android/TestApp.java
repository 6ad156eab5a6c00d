package com.belrirex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.belrirex.android.api.wrappers.authentication.AuthenticationWrapper;
import com.belrirex.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs the app as its host would: a fresh backend stand-in on the port of the app's settings,
 * activities launched and followed, background work waited for, screens saved as PNG.
 */
public final class TestApp {

    private static BackendServer backend;

    /** A fresh backend, seeded anew, and the app's own singletons cleared, as at a new start. */
    public static BackendServer startBackend() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        Context context = RuntimeEnvironment.getApplication();
        backend = new BackendServer(Uri.parse(context.getString(R.string.settings_endpoint_url)).getPort());
        backend.start();
        clearStatic("com.belrirex.android.application.WrappersManager");
        clearStatic("com.belrirex.android.session.Session");
        return backend;
    }

    private static void clearStatic(String className) throws Exception {
        for (Field field : Class.forName(className).getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                    && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Stores a session as a login does. */
    public static void login(String user, String password) {
        if (!new AuthenticationWrapper(RuntimeEnvironment.getApplication()).authenticateCredentials(user, password).getSucceed()) {
            throw new AssertionError("login refused for " + user);
        }
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that this one started, launched as the system would. */
    public static Activity follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Saves what the activity shows to target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
