/*
 * Robolectric tests of the side menu's group and department rows. Each test starts the app through
 * TestApp, acts on a MenuGroupItemView row, then polls the shared store for the membership or
 * favorite change the action should cause. The two private helpers find a row by its visible name
 * and climb to the enclosing MenuGroupItemView, so a test only needs the name on screen. Where a
 * test needs a different starting state, it changes the seeded store before opening the app.
 */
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

    /** Leaves the group or department of this menu row, under the row that shows them all, by its follow button, and confirms. */
    private static void leaveFromMenuRow(Activity main, int showAll, String name) throws Exception {
        TestApp.openMenu(main);
        // The show-all row is tapped only while its label is on screen, so a menu that doesn't
        // show that label is left alone.
        if (TestApp.shows(main, TestApp.getString(showAll))) TestApp.tap(main, TestApp.getString(showAll));
        View row = TestApp.around(TestApp.waitForText(main, name), MenuGroupItemView.class);
        TestApp.tapShown(row.findViewById(R.id.word_follow));
        // Waits for a showing AlertDialog before clicking, so btn_accept is looked up on the
        // confirmation and not on an older or unfinished dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
    }

    @Test
    public void aMemberLeavesAGroupFromItsMenuRow() throws Exception {
        // Bob stars nothing: his groups are under the row that shows all groups.
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_groups), "Mobile team");
        leaveFromMenuRow(main, R.string.show_all_groups, "Mobile team");
        // Leaving is checked in the store rather than on screen: u2, the account logged in above,
        // must drop out of g1's member set.
        TestApp.waitFor(() -> !store.members.get("syncrum:group:g1").contains("u2"));
    }

    @Test
    public void theMenuAsksForGroupsPageAfterPageUntilOneComesBackShort() throws Exception {
        // Sixty extra groups, each with its own urn, name and empty member set, are added before
        // the app starts; the last of them, Team 60, reaches the menu only if the menu keeps
        // asking for later pages.
        for (int i = 1; i <= 60; i++) {
            // deepCopy leaves the seeded g3 node untouched while urn and name are overwritten on
            // the copy.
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
    public void aUserInNoGroupFindsThemAllUnderTheRowThatShowsAllGroups() throws Exception {
        // Removing u2 from g1 and g3 leaves that account outside the seeded groups it was in,
        // before it logs in.
        store.members.get("syncrum:group:g1").remove("u2");
        store.members.get("syncrum:group:g3").remove("u2");
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_groups));
        TestApp.openMenu(main);
        TestApp.waitForText(main, "Design");
    }

    @Test
    public void aLoneGroupUnderShowAllIsJoinedFromItsRowAndAPrivateOneDoesNotOpen() throws Exception {
        // With Sales starred too, Design is the one group outside Ann's favorites.
        store.favorites.get("u1").put("syncrum:group:g2", 1);
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.show_all_groups));
        // The fragment shown before the tap is kept so that assertSame can prove the tap on the
        // private Sales row opened nothing.
        Object shownBefore = TestApp.shown(main, R.id.all_content_frame);
        TestApp.tap(main, "Sales");
        assertSame(shownBefore, TestApp.shown(main, R.id.all_content_frame));
        TestApp.openMenu(main);
        View design = TestApp.around(TestApp.waitForText(main, "Design"), MenuGroupItemView.class);
        // Following a group the user is not in joins it with no dialog to accept, unlike leaving
        // in leaveFromMenuRow.
        TestApp.tapShown(design.findViewById(R.id.word_follow));
        TestApp.waitFor(() -> store.members.get("syncrum:group:g3").contains("u1"));
    }

    @Test
    public void aDepartmentRowOpensItsTabsAndItsFollowButtonUnfollowsIt() throws Exception {
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_departments), "Engineering");
        // The department's screen must fill the content frame before the menu is opened again to
        // leave it.
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof MobileGroupsFragment);
        leaveFromMenuRow(main, R.string.show_all_departments, "Engineering");
        TestApp.waitFor(() -> !store.members.get("syncrum:group:d1").contains("u2"));
    }

    @Test
    public void onlyTheGroupsStarredInTheBackendShowAStarAndAStarTappedOnAndOffIsKept() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.show_all_groups));
        // In the seed, u1 starred Mobile team and not Design, so their stars start on and off.
        assertEquals(R.drawable.menu_favorites_on, star(main, "Mobile team"));
        assertEquals(R.drawable.menu_favorites_off, star(main, "Design"));
        TestApp.press(TestApp.around(TestApp.waitForText(main, "Design"), MenuGroupItemView.class).findViewById(R.id.img_favorite));
        TestApp.waitFor(() -> store.favorites.get("u1").containsKey("syncrum:group:g3"));
        TestApp.waitFor(() -> star(main, "Design") == R.drawable.menu_favorites_on);
        TestApp.press(TestApp.around(TestApp.waitForText(main, "Design"), MenuGroupItemView.class).findViewById(R.id.img_favorite));
        TestApp.waitFor(() -> !store.favorites.get("u1").containsKey("syncrum:group:g3"));
    }

    @Test
    public void aRowsButtonWorksAfterTheMenuIsRebuiltOverAPrivateGroupsDisabledRow() throws Exception {
        // Bob is outside the private Sales group, whose row's buttons are off; showing the departments rebuilds the menu.
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_groups), TestApp.getString(R.string.show_all_departments));
        TestApp.press(TestApp.around(TestApp.waitForText(main, "Videos"), MenuGroupItemView.class).findViewById(R.id.img_favorite));
        // containsKey is checked before get, so the poll doesn't fail on a null map while u2 has
        // no favorites entry yet.
        TestApp.waitFor(() -> store.favorites.containsKey("u2") && store.favorites.get("u2").containsKey("syncrum:group:d2"));
    }

    @Test
    public void anOwnersGroupRowOffersNoButtonToLeaveIt() throws Exception {
        // Bob owns Design and is a plain member of Mobile team; he stars neither.
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_groups));
        // img_follow is visible on the row of a group u2 only belongs to and hidden on the one it
        // owns, so an owner can't leave from the menu.
        assertTrue(TestApp.around(TestApp.waitForText(main, "Mobile team"), MenuGroupItemView.class).findViewById(R.id.img_follow).isShown());
        assertFalse(TestApp.around(TestApp.waitForText(main, "Design"), MenuGroupItemView.class).findViewById(R.id.img_follow).isShown());
    }

    /** The star that this group's menu row shows. */
    private static int star(Activity main, String group) throws Exception {
        View row = TestApp.around(TestApp.waitForText(main, group), MenuGroupItemView.class);
        // Robolectric's shadow of the drawable reports the resource id it was created from, which
        // callers compare with menu_favorites_on and menu_favorites_off.
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_favorite)).getDrawable()).getCreatedFromResId();
    }
}
