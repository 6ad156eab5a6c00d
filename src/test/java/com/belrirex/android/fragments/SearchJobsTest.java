/*
 * Robolectric tests of the search box at the top of the side menu. A helper signs in, types the
 * text, fires the keyboard's search action and waits until MobileSearchFragment fills the content
 * frame. Each test then switches between the messages, groups, files, people and departments tabs.
 * The large-screen test instead picks the tab from the search options before searching.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.fragments.mobile.MobileGroupsFragment;
import com.belrirex.android.fragments.mobile.MobileSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends JobTest {

    private static Activity search(String text) throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        EditText search = (EditText) main.findViewById(R.id.edit_search);
        search.setText(text);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.all_content_frame) instanceof MobileSearchFragment);
        return main;
    }

    @Test
    public void theMenusSearchFindsMessagesAndGroups() throws Exception {
        Activity main = search("mobile");
        TestApp.waitForText(main, "The #mobile build is green again");
        ViewPager pager = (ViewPager) main.findViewById(R.id.groupsPager);
        TestApp.tap(main, main.getString(R.string.search_groups));
        TestApp.waitForText(main, "Mobile team");
        // The groups tab is not the pager's first page, so after the tap the current item is above
        // 0.
        assertTrue(pager.getCurrentItem() > 0);
        assertFalse(TestApp.shows(main, main.getString(R.string.list_no_groups)));
    }

    @Test
    public void theOtherTabsFindFilesPeopleAndDepartments() throws Exception {
        // The single letter e matches release-notes.txt, Cleo Chen and Engineering, so every tab
        // has a seeded result.
        Activity main = search("e");
        TestApp.tap(main, main.getString(R.string.search_files));
        TestApp.waitForText(main, "release-notes.txt");
        TestApp.tap(main, main.getString(R.string.search_people));
        TestApp.waitForText(main, "Cleo Chen");
        TestApp.tap(main, main.getString(R.string.search_departments));
        TestApp.waitForText(main, "Engineering");
    }

    @Test
    public void aGroupFoundOpensItsWall() throws Exception {
        Activity main = search("design");
        TestApp.tap(main, main.getString(R.string.search_groups));
        TestApp.tap(main, "Design");
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof MobileGroupsFragment);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheSearchOptionsPickTheTab() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        EditText search = (EditText) main.findViewById(R.id.edit_search);
        search.setText("release");
        // The global_search entry is found from the root view of the options button's window and
        // tapped, and the files tab is then picked before the search runs.
        TestApp.tapShown(TestApp.findText(main.findViewById(R.id.btn_options_search).getRootView(), main.getString(R.string.global_search)));
        TestApp.tap(main, main.getString(R.string.search_files));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitForText(main, "release-notes.txt");
        // Files was chosen before searching, so the results open on page 1 rather than page 0.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.groupsPager)).getCurrentItem());
    }
}
