/*
 * Robolectric tests that boot the app from InitActivity, once in the default configuration and
 * once in an extra-large landscape one, and save a screenshot of each screen reached. run follows
 * the activities started one after another. While the newest one is LoginActivity, it fills in
 * credentials from system properties and presses login. Any other screen ends the walk.
 */
package com.belrirex.android;

import android.app.Activity;
import android.widget.EditText;

import com.belrirex.android.activities.InitActivity;
import com.belrirex.android.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host, as the launcher does (README: mvn -B test -Dtest=AppStart):
 * the backend's stand-in, then InitActivity and each activity that the app starts, each saved as
 * target/screens/DEVICE-N-ACTIVITY.png. On the login screen it logs in as -Dbelrirex.user with
 * -Dbelrirex.password (the seed's first user by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void phone() throws Exception {
        run("phone");
    }

    /**
     * The qualifiers select the extra-large landscape resources.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tablet() throws Exception {
        run("tablet");
    }

    private void run(String device) throws Exception {
        // Each test gets its own backend; an earlier one is stopped first.
        TestApp.startBackend();
        Activity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        TestApp.screenshot(activity, device + "-1-" + activity.getClass().getSimpleName());
        // Numbers 2 to 4 continue the file names after InitActivity's 1, so at most three
        // activities are followed. Each follow waits up to 20 s for a start, and if none comes it
        // fails the test.
        for (int n = 2; n <= 4; n++) {
            activity = TestApp.follow(activity);
            TestApp.screenshot(activity, device + "-" + n + "-" + activity.getClass().getSimpleName());
            // A non-login screen is still saved before the loop stops.
            if (!(activity instanceof LoginActivity)) {
                break;
            }
            ((EditText) activity.findViewById(R.id.email_text)).setText(System.getProperty("belrirex.user", "ann@belrirex.test"));
            ((EditText) activity.findViewById(R.id.password_text)).setText(System.getProperty("belrirex.password", "ann-secret"));
            // Whatever this click starts is picked up by the next pass's follow.
            activity.findViewById(R.id.login_btn).performClick();
        }
    }
}
