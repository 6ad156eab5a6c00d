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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrirex.android.api.wrappers.authentication.AuthenticationWrapper;
import com.belrirex.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Runs the app as its host would: a fresh backend stand-in on the port of the app's settings,
 * activities launched and followed, background work waited for, screens saved as PNG.
 */
public final class TestApp {

    private static BackendServer backend;

    /** A fresh backend, seeded anew, for a device that has Play services. */
    public static BackendServer startBackend() throws Exception {
        // One shared storage, as on a device: the public Download folder lies in it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        android.content.pm.PackageInfo playServices = new android.content.pm.PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        if (backend != null) {
            backend.stop();
        }
        Context context = RuntimeEnvironment.getApplication();
        backend = new BackendServer(Uri.parse(context.getString(R.string.settings_endpoint_url)).getPort());
        backend.start();
        return backend;
    }

    public static BackendServer backend() {
        return backend;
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

    /** Does what the system's download manager does with the app's queued downloads: fetches each, stores it and says so. */
    public static void completeDownloads() throws Exception {
        Object manager = com.belrirex.android.api.wrappers.BaseWrapper.getBelrirexDownloadManager();
        java.lang.reflect.Field field = manager.getClass().getDeclaredField("dm");
        field.setAccessible(true);
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) field.get(manager));
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            android.app.DownloadManager.Request request = downloads.getRequest(id);
            if (request == null || shadowOf(request).getStatus() == android.app.DownloadManager.STATUS_SUCCESSFUL) continue;
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(shadowOf(request).getUri().toString()).openConnection();
            File file = new File(shadowOf(request).getDestination().getPath());
            file.getParentFile().mkdirs();
            try (java.io.InputStream in = connection.getInputStream()) {
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setTotalSize(file.length());
            shadowOf(request).setBytesSoFar(file.length());
            shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown window on top: the latest dialog that still shows, or the activity's. */
    private static View top(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Opens the side menu with the menu button, as a person would, unless it shows already. */
    public static void openMenu(Activity main) {
        if (!((com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) main).getSlidingMenu().isMenuShowing()) {
            main.findViewById(R.id.icon_action_bar).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown alert dialog with this message, once it shows. */
    public static android.app.AlertDialog alert(String message) throws Exception {
        final android.app.AlertDialog[] found = new android.app.AlertDialog[1];
        waitFor(() -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()))) {
                    found[0] = (android.app.AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the services that the app started, as the system would. */
    public static void runStartedServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** The shown view whose text is exactly this, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text as a person would: the nearest view that handles the click, or its list row. */
    public static void tap(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = top(activity);
        View view = findText(root, text);
        // A row further down a list is scrolled into view first.
        for (AdapterView<?> list : lists(root, new java.util.ArrayList<AdapterView<?>>())) {
            for (int i = 0; view == null && i < list.getCount(); i++) {
                list.setSelection(i);
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
                view = findText(root, text);
            }
        }
        if (view == null) throw new AssertionError("not shown: " + text);
        for (View current = view; current != null; current = current.getParent() instanceof View ? (View) current.getParent() : null) {
            if (current.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) current.getParent();
                int position = list.getPositionForView(current);
                list.performItemClick(current, position, list.getItemIdAtPosition(position));
                break;
            }
            if (current.hasOnClickListeners()) {
                current.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static java.util.List<AdapterView<?>> lists(View root, java.util.List<AdapterView<?>> out) {
        if (root instanceof AdapterView && root.isShown()) out.add((AdapterView<?>) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) lists(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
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
