package com.belrirex.android.fragments;

import android.app.Activity;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashtagJobsTest extends JobTest {

    @Test
    public void theHashtagsRowListsTheTagsAndFollowsOne() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_hashtag));
        View row = (View) TestApp.waitForText(main, "#release").getParent();
        row.findViewById(R.id.btn_follow).performClick();
        TestApp.waitFor(() -> store.subscribedTags.get("u1").contains("release"));
    }
}
