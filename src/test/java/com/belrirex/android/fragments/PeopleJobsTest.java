package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileProfileActivity;
import com.belrirex.android.items.BasePeopleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends JobTest {

    private Activity myPeople() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_my_people));
        TestApp.waitForText(main, "Bob Baker");
        return main;
    }

    @Test
    public void myPeopleListsTheUsersAndTheSearchNarrowsThem() throws Exception {
        Activity main = myPeople();
        assertTrue(TestApp.shows(main, "Cleo Chen"));
        EditText search = (EditText) main.findViewById(R.id.search_field);
        search.setText("cleo");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestApp.waitFor(() -> TestApp.shows(main, "Cleo Chen") && !TestApp.shows(main, "Bob Baker"));
    }

    @Test
    public void theFollowButtonFollowsAndUnfollows() throws Exception {
        Activity main = myPeople();
        View cleo = TestApp.around(TestApp.waitForText(main, "Cleo Chen"), BasePeopleItem.class);
        cleo.findViewById(R.id.linear_layout_follow).performClick();
        TestApp.waitFor(() -> store.following.get("u1").contains("u3"));
        View bob = TestApp.around(TestApp.waitForText(main, "Bob Baker"), BasePeopleItem.class);
        bob.findViewById(R.id.linear_layout_follow).performClick();
        TestApp.waitFor(() -> !store.following.get("u1").contains("u2"));
    }

    @Test
    public void tappingAPersonOpensTheProfile() throws Exception {
        Activity main = myPeople();
        TestApp.tap(main, "Cleo Chen");
        Activity profile = TestApp.follow(main);
        assertTrue(profile instanceof MobileProfileActivity);
        TestApp.waitForText(profile, "Cleo Chen");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenTappingAPersonShowsTheProfileInTheRightPane() throws Exception {
        Activity main = myPeople();
        TestApp.tap(main, "Cleo Chen");
        TestApp.waitFor(() -> ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame_right) instanceof com.belrirex.android.dialogs.ProfileDialogFragment);
        TestApp.waitFor(() -> TestApp.view(main, R.id.content_frame_right).isShown());
    }
}
