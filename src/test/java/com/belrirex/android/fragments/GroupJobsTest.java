package com.belrirex.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.fragments.menu.views.MenuGroupItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends JobTest {

    @Test
    public void aMemberLeavesAGroupFromItsMenuRow() throws Exception {
        Activity main = TestApp.mainScreen("bob@belrirex.test", "bob-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, "Mobile team");
        TestApp.openMenu(main);
        View row = TestApp.around(TestApp.waitForText(main, "Mobile team"), MenuGroupItemView.class);
        row.findViewById(R.id.img_follow).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        TestApp.waitFor(() -> !store.members.get("syncrum:group:g1").contains("u2"));
    }
}
