/*
 * Checks that on an extra-large landscape screen a group opened from the menu fills the left pane
 * and a tapped post opens another events fragment in the right pane.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs in a test process of its own, apart from WallJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class WallTabletTest extends JobTest {

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenAGroupRowOpensItsFeedAndAPostOpensInTheRightPane() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        assertTrue(TestApp.shown(main, R.id.content_frame_left) instanceof MobileEventsFragment);
        TestApp.tap(main, "The #mobile build is green again");
        // The right pane fills in only after the tap, so it is polled, not checked at once.
        TestApp.waitFor(() -> TestApp.shown(main, R.id.content_frame_right) instanceof MobileEventsFragment);
        TestApp.waitForText(main, "Shipping it tomorrow");
    }
}
