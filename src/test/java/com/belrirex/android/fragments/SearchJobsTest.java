package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.fragments.mobile.MobileSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends JobTest {

    @Test
    public void theMenusSearchFindsMessagesAndGroups() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        EditText search = (EditText) main.findViewById(R.id.edit_search);
        search.setText("mobile");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.all_content_frame) instanceof MobileSearchFragment);
        TestApp.waitForText(main, "The #mobile build is green again");
        ViewPager pager = (ViewPager) main.findViewById(R.id.groupsPager);
        TestApp.tap(main, main.getString(R.string.search_groups));
        TestApp.waitForText(main, "Mobile team");
        assertTrue(pager.getCurrentItem() > 0);
    }
}
