/*
 * Exercises what a logged-in session does on the main screen: the help tour, logging out on phone
 * and tablet, a session that expires while open, the app-store update offer and the Play services
 * check. setUp logs in before every test, so each start of InitActivity finds a stored session and
 * follows it to the main screen. Device registration is observed through store.devices and the
 * token through the "session" preferences. Results the app produces later are awaited with
 * TestApp.waitFor rather than read at once.
 */
package com.belrirex.android.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.dialogs.mobile.MobileHelpDialogFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.login("ann@belrirex.test", "ann-secret");
    }

    private Activity mainScreen() throws Exception {
        return TestApp.follow(Robolectric.buildActivity(InitActivity.class).setup().get());
    }

    private static Fragment content(Activity main) {
        // The fragment in the all_content_frame container, polled to tell which screen is in
        // front; null while none is attached.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.all_content_frame);
    }

    /**
     * A leftward swipe at y = 100: down at x = 300, a move to 150 after 10 ms, up at 50 after 20
     * ms, 250 px in all.
     */
    private static void swipeLeft(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void theFirstRunShowsTheHelpTourWhichLeadsHomeAndTheHelpRowOpensItAgain() throws Exception {
        Activity main = mainScreen();
        TestApp.waitFor(() -> content(main) instanceof MobileHelpDialogFragment);
        View pager = main.findViewById(R.id.help_horizontal_container);
        // Two swipes go two pages into the tour before its close button is used.
        swipeLeft(pager);
        swipeLeft(pager);
        // The first run opens the menu over most of the tour: the finger finds what shows of its close button.
        TestApp.tapShown(main.findViewById(R.id.help_image_view_close));
        // Closing the tour lands on the events fragment; after that, the menu's help row must
        // bring the tour back and its start button must leave it again.
        TestApp.waitFor(() -> content(main) instanceof MobileEventsFragment);

        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_help));
        TestApp.waitFor(() -> content(main) instanceof MobileHelpDialogFragment);
        TestApp.tap(main, main.getString(R.string.help_start));
        TestApp.waitFor(() -> content(main) instanceof MobileEventsFragment);
    }

    @Test
    public void logOutFromTheMenuUnregistersTheDeviceClearsTheSessionAndShowsTheLoginScreen() throws Exception {
        Activity main = mainScreen();
        TestApp.runStartedServices();
        // The device has to be registered for u1 before logout, so that its removal can be seen
        // afterwards.
        TestApp.waitFor(() -> !store.devices.get("u1").isEmpty());
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_logout));
        assertTrue(TestApp.follow(main) instanceof LoginActivity);
        // Started services run again after the logout; the test then waits until u1 has no device
        // and the stored token is gone from the session preferences.
        TestApp.runStartedServices();
        TestApp.waitFor(() -> store.devices.get("u1").isEmpty() && RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE)
                .getString("TOKEN_SETTING_KEY", null) == null);
        // A fresh start without the token leads to the login screen again.
        assertTrue(TestApp.follow(Robolectric.buildActivity(InitActivity.class).setup().get()) instanceof LoginActivity);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheProfileDialogLogsOut() throws Exception {
        Activity main = mainScreen();
        // On the xlarge-land layout the profile image opens a dialog whose logout row ends the
        // session.
        main.findViewById(R.id.profile_img).performClick();
        TestApp.tap(main, main.getString(R.string.menu_option_logout));
        assertTrue(TestApp.follow(main) instanceof LoginActivity);
    }

    @Test
    public void aSessionThatGrowsOldWhileOpenSendsTheUserToTheLoginScreen() throws Exception {
        // MainActivityMobile is built directly, without InitActivity, so that its controller can
        // pause and resume it.
        org.robolectric.android.controller.ActivityController<MainActivityMobile> main =
                Robolectric.buildActivity(MainActivityMobile.class).setup();
        // Past the help tour of a first run, the wall has loaded by the time the session grows old.
        String wall = "Read the release news: " + TestApp.backend().getUrl() + "/pages/release-news";
        TestApp.waitFor(() -> main.get().findViewById(R.id.help_image_view_close) != null
                || TestApp.findText(main.get().getWindow().getDecorView(), wall) != null);
        // The help tour shows only on a first run, so its close button is pressed only when
        // present.
        if (main.get().findViewById(R.id.help_image_view_close) != null) TestApp.press(main.get().findViewById(R.id.help_image_view_close));
        TestApp.waitFor(() -> TestApp.findText(main.get().getWindow().getDecorView(), wall) != null);
        // The last login is moved back while the screen is paused, to recheck + 1 minutes ago; the
        // resume must then send the user to the login screen.
        main.pause();
        long recheck = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.settings_authentication_recheck_minutes);
        com.belrirex.android.application.WrappersManager.getAuthenticationWrapper(main.get())
                .setLastLoginTime(System.currentTimeMillis() - (recheck + 1) * 60000);
        main.resume();
        assertTrue(TestApp.follow(main.get()) instanceof LoginActivity);
    }

    @Test
    public void aNewerVersionInTheAppStoreIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        ((com.fasterxml.jackson.databind.node.ObjectNode) TestApp.backend().getStore().seed.get("appStore").get(0)).put("internal_version", 2);
        // The store's first app entry is raised to internal version 2 before the login and start,
        // so the start finds it newer and offers the update.
        TestApp.login("ann@belrirex.test", "ann-secret");
        Activity main = mainScreen();
        AlertDialog offer = TestApp.alert(main.getString(R.string.updateAPK_update_available));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting adds a download to the download manager; its file name is checked before
        // completeDownloads finishes it.
        TestApp.waitFor(() -> !BaseWrapper.getBelrirexDownloadManager().getDownloads().isEmpty());
        assertEquals("belrirex 1.0.apk", BaseWrapper.getBelrirexDownloadManager().getDownloads().get(0).getFileName());
        TestApp.completeDownloads();
        // Once the download completes, the next started activity is the installer intent with the
        // APK MIME type and the downloaded file as its data.
        android.content.Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("belrirex 1.0.apk"));
    }

    @Test
    public void withoutPlayServicesTheCheckOffersTheirErrorDialog() throws Exception {
        // Removing the Play services package from the shadow package manager makes the
        // availability check fail, so the app shows that check's error dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        mainScreen();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theSameVersionInTheAppStoreOffersNothing() throws Exception {
        Activity main = mainScreen();
        TestApp.waitFor(() -> content(main) != null);
        // Half a second of real time and one more waitFor give a late update check the chance to
        // show its dialog before the assertion below.
        Thread.sleep(500);
        TestApp.waitFor(() -> true);
        // getMessage may return null, so String.valueOf turns it into text before comparing; only
        // an alert carrying the update message counts.
        assertFalse(ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && main.getString(R.string.updateAPK_update_available).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }
}
