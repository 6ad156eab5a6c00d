/*
 * Drives the login screen end to end under Robolectric: each test starts the app from InitActivity
 * and uses TestApp.follow to reach the activity it leads to, then types, taps or opens a link.
 * Credentials go through the type helper, which fills both fields before pressing the login
 * button, so every check sees one complete attempt. Session state lives in the "session" shared
 * preferences, which two tests edit directly to force the app to ask for a login again.
 */
package com.belrirex.android.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MainActivityMobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobTest {

    /**
     * With no stored session the start leads to the login screen, which every caller here needs
     * before it types.
     */
    private Activity loginScreen() throws Exception {
        return TestApp.follow(Robolectric.buildActivity(InitActivity.class).setup().get());
    }

    private static void type(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email_text)).setText(user);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void typedCredentialsOpenTheMainScreenAndTheUserNameIsRemembered() throws Exception {
        Activity login = loginScreen();
        type(login, "bob@belrirex.test", "bob-secret");
        assertTrue(TestApp.follow(login) instanceof MainActivityMobile);

        // Clearing the session preferences drops the login, yet the next login screen still shows
        // the typed address, so the remembered name must be kept outside that file; the backend is
        // started again before the second start.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().commit();
        TestApp.startBackend();
        Activity again = loginScreen();
        assertEquals("bob@belrirex.test", ((TextView) again.findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() throws Exception {
        Activity login = loginScreen();
        type(login, "ann@belrirex.test", "nope");
        TestApp.alert(login.getString(R.string.tst_incorrect_login));
        // No started activity means the refused attempt left the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldAsksForItAndSendsNothing() throws Exception {
        Activity login = loginScreen();
        type(login, "ann@belrirex.test", "");
        assertEquals(login.getString(R.string.tst_password_required), ShadowToast.getTextOfLatestToast());
        // A single space counts as an empty address. The first attempt above reported only the
        // missing password, and each toast is read right after its own attempt.
        type(login, " ", "ann-secret");
        assertEquals(login.getString(R.string.tst_email_required), ShadowToast.getTextOfLatestToast());
        // No alert dialog at all means neither attempt got as far as the error that a refused
        // login shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anAutoLoginLinkLogsInWithoutTyping() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("belrirex://login?email=ann@belrirex.test&password=ann-secret"));
        Activity login = TestApp.follow(Robolectric.buildActivity(InitActivity.class, link).setup().get());
        assertTrue(login instanceof LoginActivity);
        // The link's address shows in a confirmation alert, and only its positive button starts
        // the login.
        TestApp.alert("ann@belrirex.test").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.follow(login) instanceof MainActivityMobile);
    }

    @Test
    public void aStoredSessionOlderThanTheRecheckTimeAsksForTheLoginAgain() throws Exception {
        TestApp.login("ann@belrirex.test", "ann-secret");
        long recheck = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.settings_authentication_recheck_minutes);
        // The last login is set recheck + 1 minutes back at 60000 ms per minute: with a recheck of
        // 10 minutes that is 660000 ms ago, one minute past the limit.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putLong("SETTING_KEY_LAST_LOGIN_TIME", System.currentTimeMillis() - (recheck + 1) * 60000).commit();
        // The start then disregards the stored session and opens the login screen.
        assertTrue(loginScreen() instanceof LoginActivity);
    }
}
