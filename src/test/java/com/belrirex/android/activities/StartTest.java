/*
 * Checks where the start activity leads: to the login screen without a session, and with one to
 * the phone or, under the xlarge-land qualifier, the tablet main screen. Each test builds
 * InitActivity, follows the activity it starts, and checks a view that only that screen inflates,
 * login_btn or menu_frame.
 */
package com.belrirex.android.activities;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends JobTest {

    @Test
    public void withoutSessionTheStartOpensTheLoginScreen() throws Exception {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Activity next = TestApp.follow(init);
        assertTrue(next instanceof LoginActivity);
        assertNotNull(next.findViewById(R.id.login_btn));
    }

    @Test
    public void withSessionTheStartOpensTheMainScreenWithItsMenu() throws Exception {
        TestApp.login("ann@belrirex.test", "ann-secret");
        Activity main = TestApp.follow(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertTrue(main instanceof MainActivityMobile);
        assertNotNull(main.findViewById(R.id.menu_frame));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheStartOpensTheTabletMainScreen() throws Exception {
        // Under xlarge-land the start picks MainActivityTablet rather than the phone screen.
        TestApp.login("ann@belrirex.test", "ann-secret");
        Activity main = TestApp.follow(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertTrue(main instanceof MainActivityTablet);
        assertNotNull(main.findViewById(R.id.menu_frame));
    }
}
