package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.fragments.menu.views.MenuGroupItemView;
import com.belrirex.android.fragments.mobile.MobileGroupsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends JobTest {

    /** Leaves the group or department of this menu row by its follow button, and confirms. */
    private static void leaveFromMenuRow(Activity main, String name) throws Exception {
        TestApp.openMenu(main);
        View row = TestApp.around(TestApp.waitForText(main, name), MenuGroupItemView.class);
        row.findViewById(R.id.img_follow).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
    }

    @Test
    public void aMemberLeavesAGroupFromItsMenuRow() throws Exception {
        Activity main = TestApp.mainScreen("bob@belrirex.test", "bob-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, "Mobile team");
        leaveFromMenuRow(main, "Mobile team");
        TestApp.waitFor(() -> !store.members.get("syncrum:group:g1").contains("u2"));
    }

    @Test
    public void theMenuAsksForGroupsPageAfterPageUntilOneComesBackShort() throws Exception {
        for (int i = 1; i <= 60; i++) {
            com.fasterxml.jackson.databind.node.ObjectNode group = store.groups.get("syncrum:group:g3").deepCopy();
            group.put("urn", "syncrum:group:t" + i).put("name", "Team " + i);
            store.groups.put("syncrum:group:t" + i, group);
            store.members.put("syncrum:group:t" + i, new java.util.HashSet<String>());
        }
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.show_all_groups));
        TestApp.openMenu(main);
        TestApp.waitForText(main, "Team 60");
    }

    @Test
    public void aGroupUnderShowAllIsJoinedFromItsRowAndAPrivateOneDoesNotOpen() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.show_all_groups));
        Object shownBefore = TestApp.shown(main, R.id.all_content_frame);
        TestApp.tap(main, "Sales");
        assertSame(shownBefore, TestApp.shown(main, R.id.all_content_frame));
        TestApp.openMenu(main);
        View design = TestApp.around(TestApp.waitForText(main, "Design"), MenuGroupItemView.class);
        design.findViewById(R.id.img_follow).performClick();
        TestApp.waitFor(() -> store.members.get("syncrum:group:g3").contains("u1"));
    }

    @Test
    public void aDepartmentRowOpensItsTabsAndItsFollowButtonUnfollowsIt() throws Exception {
        Activity main = TestApp.mainScreen("bob@belrirex.test", "bob-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, "Engineering");
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof MobileGroupsFragment);
        leaveFromMenuRow(main, "Engineering");
        TestApp.waitFor(() -> !store.members.get("syncrum:group:d1").contains("u2"));
    }

    @Test
    public void aGroupStarredInTheMenuIsKeptAsAFavorite() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.show_all_groups));
        View design = TestApp.around(TestApp.waitForText(main, "Design"), MenuGroupItemView.class);
        design.findViewById(R.id.img_favorite).performClick();
        TestApp.waitFor(() -> store.favorites.get("u1").containsKey("syncrum:group:g3"));
    }
}
