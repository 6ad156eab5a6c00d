/*
 * Static helpers for Robolectric tests that drive the app end to end. startBackend prepares the
 * device state and a BackendServer on the port of the app's endpoint setting. Activities are then
 * launched with follow, answered with pick, takePhoto or returnResult, and waited on with waitFor.
 * waitFor alternates main-looper time with real sleeps, so both delayed messages and background
 * threads make progress. Views are looked up in the topmost shown window of an activity and
 * touched with synthetic MotionEvents or clicks. One static backend and the launchers map are
 * shared by all helpers.
 */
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

    /**
     * Replaced by startBackend and stopped by settle; backend() returns it, stopped or not.
     */
    private static BackendServer backend;

    /** A fresh backend, seeded anew, for a device that has Play services. */
    public static BackendServer startBackend() throws Exception {
        // One shared storage, as on a device: the public Download folder lies in it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Lets code that checks Environment.getExternalStorageState treat external storage as
        // available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Gives downloaded .apk files the package-archive MIME type in MimeTypeMap lookups.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        // Registers an empty package under the Play services name, so presence checks by package
        // name find it.
        android.content.pm.PackageInfo playServices = new android.content.pm.PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // Frees the port before it is bound again.
        if (backend != null) {
            backend.stop();
        }
        Context context = RuntimeEnvironment.getApplication();
        // The port comes from the endpoint URL resource; Uri.getPort gives -1 for a URL with no
        // explicit port.
        backend = new BackendServer(Uri.parse(context.getString(R.string.settings_endpoint_url)).getPort());
        backend.start();
        return backend;
    }

    /**
     * Ends a test as a process's end would: the app's background work that was still running gets
     * to finish, against the backend, then the backend goes, before the next test's app starts.
     */
    public static void settle() throws Exception {
        // Ten rounds of 100 ms looper time and 50 ms real sleep, about a second of app time.
        // Requests still in flight can complete while the backend still answers.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (backend != null) backend.stop();
        // Five more rounds run on the main thread whatever the stop set off, before the next test
        // starts.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    public static BackendServer backend() {
        return backend;
    }

    /** Stores a session as a login does. */
    public static void login(String user, String password) {
        // Authenticates directly through the app's wrapper on the calling thread; a refusal fails
        // the test rather than continuing logged out.
        if (!new AuthenticationWrapper(RuntimeEnvironment.getApplication()).authenticateCredentials(user, password).getSucceed()) {
            throw new AssertionError("login refused for " + user);
        }
    }

    /** Logs in and starts the app to its main screen, past the first run's help tour as a person leaves it. */
    public static Activity mainScreen(String user, String password) throws Exception {
        login(user, password);
        // With a session stored, InitActivity starts the next activity, which follow launches and
        // returns.
        Activity main = follow(Robolectric.buildActivity(com.belrirex.android.activities.InitActivity.class).setup().get());
        // A person waits for the start to settle: a tablet slides its menu open by itself two seconds in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // A condition that holds at once skips the loop and only idles the looper, running what
        // the 2 s advance posted.
        waitFor(() -> true);
        View close = main.findViewById(R.id.help_image_view_close);
        // A missing or hidden close view means no tour shows, and nothing is pressed.
        if (close != null && close.isShown()) press(close);
        waitFor(() -> true);
        return main;
    }

    public static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The seed's first user, logged in, opens this row of the side menu. */
    public static Activity openFromMenu(String row) throws Exception {
        // The same default credentials that AppStart uses.
        return openFromMenu("ann@belrirex.test", "ann-secret", row);
    }

    /** This user, logged in, taps these rows of the side menu one after the other. */
    public static Activity openFromMenu(String user, String password, String... rows) throws Exception {
        Activity main = mainScreen(user, password);
        openMenu(main);
        // Rows are tapped in the given order, so a row that opens a submenu can be followed by one
        // of its rows.
        for (String row : rows) tap(main, row);
        return main;
    }

    /** The fragment that the activity shows in this container. */
    public static android.support.v4.app.Fragment shown(Activity activity, int container) {
        // Needs a support FragmentActivity; any other activity throws ClassCastException.
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s of wall time. Each pass advances the looper 20 ms and sleeps 20 ms,
        // so about 500 passes fit. The condition is checked before the first pass.
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The app's clock runs on as real time does, so its delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final idle runs what the last change posted, so callers see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the condition; one that read the backend's store while a request changed it is checked again. */
    private static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return condition.call();
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /** The next activity that this one started, launched as the system would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = nextStarted(from);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // setup drives the activity through creation to resumed and visible, with next as its
        // intent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recorded so returnResult can deliver this activity's result to from with the same
        // intent.
        launchers.put(controller.get(), new Object[] {from, next});
        return controller.get();
    }

    /** The next activity that this one started, once it has started one. */
    public static Intent nextStarted(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call yields the next
        // start and no later call sees it again.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Answers the picker or camera that the activity started, as the host does: with a new file of these bytes. */
    public static File pick(Activity activity, String name, byte[] content) throws Exception {
        // The picker's intent is taken off the queue but not launched; the answer carries a file
        // Uri into the activity's cache directory.
        Intent picker = nextStarted(activity);
        File file = new File(activity.getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), content);
        // receiveResult looks up the request code the activity used for this intent and calls
        // onActivityResult with it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** Answers the camera that the activity started, as the host does: the photo written where the app asked. */
    public static File takePhoto(Activity activity, byte[] photo) throws Exception {
        Intent camera = nextStarted(activity);
        // The path is read from the EXTRA_OUTPUT Uri with getPath and written as a local file.
        File file = new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), photo);
        // No data intent is sent, since the photo lies at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /**
     * Weak keys let finished activities be collected; each value is the launching activity and the
     * intent it used.
     */
    private static final java.util.Map<Activity, Object[]> launchers = new java.util.WeakHashMap<Activity, Object[]>();

    /** Once the activity finishes, hands its result back to the one that started it, as the system does. */
    public static void returnResult(Activity finished) throws Exception {
        waitFor(finished::isFinishing);
        // finished must have been launched through follow; otherwise launcher is null and the next
        // line throws.
        Object[] launcher = launchers.get(finished);
        shadowOf((Activity) launcher[0]).receiveResult((Intent) launcher[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what the system's download manager does with the app's queued downloads: fetches each, stores it and says so. */
    public static void completeDownloads() throws Exception {
        org.robolectric.shadows.ShadowDownloadManager downloads = hostDownloads();
        // Ids from 0 up to the request count inclusive are tried. Ids with no request are skipped,
        // and so are finished ones, so a second call fetches only new requests.
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            android.app.DownloadManager.Request request = downloads.getRequest(id);
            if (request == null || shadowOf(request).getStatus() == android.app.DownloadManager.STATUS_SUCCESSFUL) continue;
            // Fetched from the test JVM with HttpURLConnection, so the backend must still be
            // answering.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(shadowOf(request).getUri().toString()).openConnection();
            File file = new File(shadowOf(request).getDestination().getPath());
            file.getParentFile().mkdirs();
            try (java.io.InputStream in = connection.getInputStream()) {
                // An existing file at the destination is overwritten.
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            // Both sizes equal the file length; HostDownloadManager also gives them through
            // getInt.
            shadowOf(request).setTotalSize(file.length());
            shadowOf(request).setBytesSoFar(file.length());
            shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            // The completion broadcast carries the id, so the app can query this download.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's download manager that the app hands its downloads to. */
    public static org.robolectric.shadows.ShadowDownloadManager hostDownloads() throws Exception {
        Object manager = com.belrirex.android.api.wrappers.BaseWrapper.getBelrirexDownloadManager();
        // Reads the wrapper's private field dm by reflection; if the field is renamed, this throws
        // NoSuchFieldException.
        java.lang.reflect.Field field = manager.getClass().getDeclaredField("dm");
        field.setAccessible(true);
        return shadowOf((android.app.DownloadManager) field.get(manager));
    }

    /** The view with this id in the window on top (a dialog or the activity). */
    public static View view(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = top(activity).findViewById(id);
        // Falls back to the activity's own window when the top dialog lacks the id.
        return found != null ? found : activity.findViewById(id);
    }

    /** The first shown view with this id in the window on top, where lists hold several. */
    public static View shownView(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return shownView(top(activity), id);
    }

    private static View shownView(View root, int id) {
        // Searches depth first, checking a parent before its children; the first match in child
        // order wins. Under a hidden parent, isShown is false for every descendant.
        if (root.getId() == id && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownView(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown window on top: the activity's latest dialog that still shows, or the activity's own. */
    private static View top(Activity activity) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searched from the end, so the last listed dialog that still shows wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs whose context unwraps to another activity are skipped.
            if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == activity) return shown.get(i).getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around the activity. The
        // application context ends at a non-wrapper base and yields null.
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Opens the side menu with the menu button, as a person would, unless it shows already. */
    public static void openMenu(Activity main) {
        // Requires a SlidingFragmentActivity; the button is pressed only while the menu is closed.
        if (!((com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) main).getSlidingMenu().isMenuShowing()) {
            press(main.findViewById(R.id.icon_action_bar));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device loses its network, as in flight mode. */
    public static void offline() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which connectivity checks
        // read as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** A finger's tap on the view: down and up at its middle. */
    public static void touch(View view) {
        finger(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger put down and lifted at this point of the view. */
    private static void finger(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        // Coordinates are relative to the view passed. The up comes 50 ms after the down, well
        // under the long-press timeout.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on a control, which it reaches only where the control shows on the screen; a disabled one ignores it. */
    public static void press(View view) {
        // Called for its check: a view not on screen fails the test before any click.
        shownRect(view);
        // performClick bypasses touch dispatch and runs the view's click handling directly; a
        // disabled view is passed over without failing.
        if (view.isEnabled()) view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What shows of this view on the screen, once the window is laid out; a view that does not show fails the test. */
    private static android.graphics.Rect shownRect(View view) {
        // Laying out first makes the visible rectangle reflect the latest changes.
        relayout(view.getRootView());
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect is false when the view is fully clipped, for example scrolled out
        // of its parent.
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) throw new AssertionError("not shown: " + view);
        return shown;
    }

    /** A finger on what shows of this view, as on a control's word: the window hands the touch to what lies on top there. */
    public static void tapShown(View word) {
        android.graphics.Rect shown = shownRect(word);
        // The touch goes through the root at the centre of the visible part, so whichever view
        // lies on top there receives it, not necessarily word.
        finger(word.getRootView(), shown.exactCenterX(), shown.exactCenterY());
    }

    /** Swipes a finger across the view from its left to its right. */
    public static void swipeRight(View view) {
        relayout(view.getRootView());
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down at x 20, move to 200, up at 400, all at mid-height. On a HorizontalPager the 180 px
        // move passes its 25 px intercept test, and the 380 px release turns back one page.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 200, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 400, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the view down from its top, as a finger would. */
    public static void pull(View view) {
        relayout(view.getRootView());
        long t = android.os.SystemClock.uptimeMillis();
        // A downward drag at x 100 from y 20 to 120 and then 260, released at 260. A view that
        // reacts to the pull distance sees it grow over two moves before release.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 120, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 260, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 260, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown alert dialog with this message, once it shows. */
    public static android.app.AlertDialog alert(String message) throws Exception {
        final android.app.AlertDialog[] found = new android.app.AlertDialog[1];
        waitFor(() -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // The message goes through String.valueOf, so a null one compares as the text
                // null; when several dialogs match, the last in the list is kept.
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
        // Drains the started-service queue. Services that these services start in turn are picked
        // up by the same loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // An implicit intent is resolved through the package manager; resolveService returns
            // null when nothing matches, and the field access then throws.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
            // Runs create, then one onStartCommand with flags 0 and start id 1; the service is
            // never destroyed here.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** The shown view whose text holds this text, once it shows (scrolling lists as needed). */
    public static TextView waitForText(Activity activity, String text) throws Exception {
        final TextView[] found = new TextView[1];
        // A substring match with list scrolling, retried until it shows or the 20 s wait fails.
        waitFor(() -> (found[0] = find(top(activity), text, true)) != null);
        return found[0];
    }

    /** Whether some shown view's text holds this text now. */
    public static boolean shows(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(top(activity), text, true) != null;
    }

    /** The shown view under root whose text holds this text, scrolling root's lists to find it if asked. */
    public static TextView find(View root, String text, boolean scroll) {
        // Tries without scrolling first, with a substring match.
        TextView view = findText(root, text, false);
        if (view != null || !scroll) return view;
        // For each shown list in turn, positions are selected from 0 upward, with a relayout after
        // each, until a match appears. The last selection stays in effect after the search.
        for (AdapterView<?> list : lists(root, new java.util.ArrayList<AdapterView<?>>())) {
            for (int i = 0; view == null && i < list.getCount(); i++) {
                list.setSelection(i);
                relayout(root);
                view = findText(root, text, false);
            }
        }
        return view;
    }

    /** Lays the window out again at once, as the next frame would. */
    public static void relayout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        // Re-measures at the current size with EXACTLY specs, so the window keeps its bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** The shown view whose text is exactly this, or null. */
    public static TextView findText(View root, String text) {
        return findText(root, text, true);
    }

    private static TextView findText(View root, String text, boolean exact) {
        // Hidden text views never match; exact decides between equality and substring.
        if (root instanceof TextView && root.isShown()) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? text.equals(shown) : shown.contains(text)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest view around this one of the given type. */
    public static <T extends View> T around(View view, Class<T> type) {
        // Starts at view itself, so a view of the type is its own answer. The walk stops at the
        // root, whose parent is not a View.
        for (View current = view; current != null; current = current.getParent() instanceof View ? (View) current.getParent() : null) {
            if (type.isInstance(current)) return type.cast(current);
        }
        return null;
    }

    /** Taps the shown text as a person would: the nearest view that handles the click, or its list row. */
    public static void tap(Activity activity, String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = findText(top(activity), text);
        // A row further down a list is scrolled into view first; a row still loading is waited for.
        if (view == null) {
            final View[] found = new View[1];
            try {
                // The fallback matches substrings and scrolls lists, so it can land on a view
                // whose text only contains text.
                waitFor(() -> (found[0] = find(top(activity), text, true)) != null);
            } catch (AssertionError e) {
                throw new AssertionError("not shown: " + text);
            }
            view = found[0];
        }
        // Walks up from the text view. A list row gets performItemClick with its position and id;
        // otherwise the first ancestor with an OnClickListener gets performClick. If neither is
        // found, nothing happens.
        for (View current = view; current != null; current = current.getParent() instanceof View ? (View) current.getParent() : null) {
            // Checked before the view's own listener, so a list row is clicked as an item even if
            // it has a listener.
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
        // Collects shown lists depth first, including lists nested inside other lists.
        if (root instanceof AdapterView && root.isShown()) out.add((AdapterView<?>) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) lists(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
    }

    /** Saves what the activity shows to target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view not yet laid out has size 0, which createBitmap rejects, so each side is at
        // least 1.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A file of the same name is overwritten, so a rerun replaces earlier screens; PNG ignores
        // the quality of 100.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
