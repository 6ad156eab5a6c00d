/*
 * Robolectric tests of people screens, stars and profile photos. They cover the My people list
 * with its search, follow and favorite buttons, a group's people tab, profiles on phones and in
 * the right pane of large screens, and taking a profile photo. myPeople opens the list and returns
 * once a seeded user shows. takeProfilePhoto reaches the camera from a post's avatar. Tests then
 * poll the shared store for follows, favorites and uploaded images.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

    /**
     * Opens My people from the menu and returns only once a seeded user's name is shown, so
     * callers can look up rows straight away.
     */
    private Activity myPeople() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_people));
        TestApp.waitForText(main, "Bob Baker");
        return main;
    }

    @Test
    public void myPeopleListsTheUsersAndTheSearchNarrowsThemUntilItIsEmptied() throws Exception {
        Activity main = myPeople();
        assertTrue(TestApp.shows(main, "Cleo Chen"));
        EditText search = (EditText) main.findViewById(R.id.search_field);
        search.setText("cleo");
        // The query is submitted by dispatching an Enter key-down to the field after its text is
        // set.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestApp.waitFor(() -> TestApp.shows(main, "Cleo Chen") && !TestApp.shows(main, "Bob Baker"));
        // A search that matches nobody says so.
        search.setText("nobody");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestApp.waitForText(main, main.getString(R.string.empty_users));
        // An emptied search lists everyone again.
        search.setText("");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both conditions are awaited together: the full list is back and the empty_users message
        // from the previous search is gone.
        TestApp.waitFor(() -> TestApp.shows(main, "Bob Baker") && !TestApp.shows(main, main.getString(R.string.empty_users)));
    }

    @Test
    public void aGroupsPeopleTabListsItsMembers() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        TestApp.tap(main, main.getString(R.string.group_options_people));
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) TestApp.view(main, R.id.groupsPager);
        // The people tab is page 2 of the group's pager, and instantiateItem hands back the
        // fragment for that page, whose view is searched for members.
        View people = ((android.support.v4.app.Fragment) tabs.getAdapter().instantiateItem(tabs, 2)).getView();
        TestApp.waitFor(() -> TestApp.find(people, "Bob Baker", true) != null);
        // Only members are listed, so u3, who is not in this group, must be absent.
        assertNull(TestApp.find(people, "Cleo Chen", true));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenAGroupsPeopleRowListsItsMembers() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        TestApp.openMenu(main);
        // The group's own "My people" row, under its feed and files rows (the home section has one too).
        android.widget.ExpandableListView menu = (android.widget.ExpandableListView) main.findViewById(R.id.listView);
        View row = null;
        // Every visible menu row is scanned and the last one carrying the My people label is kept,
        // which is the group's row since it comes after the home section's.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (TestApp.findText(menu.getChildAt(i), main.getString(R.string.menu_option_my_people)) != null) row = menu.getChildAt(i);
        }
        // performItemClick needs the row's flat list position, taken from the row view itself.
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        TestApp.waitFor(() -> TestApp.shown(main, R.id.content_frame_left) instanceof com.belrirex.android.fragments.mobile.MobilePeopleFragment);
        View people = TestApp.view(main, R.id.content_frame_left);
        TestApp.waitFor(() -> TestApp.find(people, "Bob Baker", true) != null);
        assertNull(TestApp.find(people, "Cleo Chen", true));
    }

    @Test
    public void theFollowButtonFollowsAndUnfollows() throws Exception {
        Activity main = myPeople();
        View cleo = TestApp.around(TestApp.waitForText(main, "Cleo Chen"), BasePeopleItem.class);
        cleo.findViewById(R.id.linear_layout_follow).performClick();
        // u1 did not follow u3 before, so this click follows; u2 was already followed, so the next
        // click on that row unfollows.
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
        // On large screens the profile is a ProfileDialogFragment in content_frame_right, and that
        // frame must also be shown.
        TestApp.waitFor(() -> ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame_right) instanceof com.belrirex.android.dialogs.ProfileDialogFragment);
        TestApp.waitFor(() -> TestApp.view(main, R.id.content_frame_right).isShown());
    }

    @Test
    public void aStarredMessageIsListedInTheFavoritesAndCanBeUnstarred() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        View post = TestApp.around(TestApp.waitForText(main, "Welcome to the new intranet!"), com.belrirex.android.items.mobile.events.MobileEventView.class);
        // The star answers the finger's touch, as HelperFavorites listens for it.
        TestApp.touch(post.findViewById(R.id.footer_event_favorite_image_button));
        TestApp.waitFor(() -> store.favorites.get("u1").containsKey("syncrum:event:101"));
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_favorites));
        TextView starred = TestApp.waitForText(main, "Welcome to the new intranet!");
        View star = TestApp.around(starred, com.belrirex.android.items.mobile.events.MobileEventView.class)
                .findViewById(R.id.footer_event_favorite_image_button);
        // In the favorites list, the star of the message just starred is selected, and touching it
        // again removes the favorite.
        assertTrue(star.isSelected());
        TestApp.touch(star);
        TestApp.waitFor(() -> !store.favorites.get("u1").containsKey("syncrum:event:101"));
    }

    /** From the avatar of this post of one's own, the profile's image options take a photo with the camera. */
    private static void takeProfilePhoto(Activity main, TextView post, byte[] photo) throws Exception {
        // The avatar in the post's header opens the profile, whose image header offers the image
        // options; TestApp.takePhoto then supplies the photo bytes.
        TestApp.around(post, com.belrirex.android.items.mobile.events.MobileHeaderEventView.class)
                .findViewById(R.id.header_event_profile_image).performClick();
        // The profile image header is waited for because the profile appears only after the avatar
        // click.
        TestApp.waitFor(() -> TestApp.view(main, R.id.item_profile_image_header) != null);
        TestApp.view(main, R.id.item_profile_image_header).performClick();
        TestApp.tap(main, main.getString(R.string.take_a_photo));
        TestApp.takePhoto(main, photo);
    }

    @Test
    public void aPhotoTakenForYourOwnProfileIsUploaded() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        // This post is the signed-in user's own, so its avatar leads to a profile whose photo can
        // be changed.
        TextView post = TestApp.waitForText(main, "The #mobile build is green again");
        takeProfilePhoto(main, post, new byte[] {9, 8, 7});
        TestApp.waitFor(() -> store.profileImages.containsKey("u1"));
        // The stored image must equal the three bytes taken, byte for byte.
        assertArrayEquals(new byte[] {9, 8, 7}, store.profileImages.get("u1"));
    }

    @Test
    public void aStarredPersonAndFileAreListedInTheirFavoritesTabs() throws Exception {
        Activity main = myPeople();
        View cleo = TestApp.around(TestApp.waitForText(main, "Cleo Chen"), BasePeopleItem.class);
        // The person row carries the same favorite button id as event rows.
        TestApp.touch(cleo.findViewById(R.id.footer_event_favorite_image_button));
        TestApp.waitFor(() -> store.favorites.get("u1").containsKey("u3"));
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_my_files));
        View todo = TestApp.around(TestApp.waitForText(main, "todo.txt"), com.belrirex.android.items.mobile.MobileFileItem.class);
        // The file's key isn't known here, so the count is polled instead: the three seeded stars
        // plus the person and the file make five.
        TestApp.touch(todo.findViewById(R.id.footer_event_favorite_image_button));
        // Beside the three groups that Ann starred in the seed.
        TestApp.waitFor(() -> store.favorites.get("u1").size() == 5);
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_favorites));
        // The favorites screen has people and files tabs, picked by their search_people and
        // search_files labels.
        TestApp.tap(main, main.getString(R.string.search_people));
        TestApp.waitForText(main, "Cleo Chen");
        TestApp.tap(main, main.getString(R.string.search_files));
        TestApp.waitForText(main, "todo.txt");
    }

    @Test
    public void aPersonStarredBeforeALogOutIsNotStarredForTheNextUser() throws Exception {
        // u3 is starred for u1 directly in the store, so the star comes from the backend and not
        // from a tap.
        store.favorites.get("u1").put("u3", 3);
        Activity main = myPeople();
        // The star must first show as selected for u1, so that the check after the log-out proves
        // something.
        TestApp.waitFor(() -> TestApp.around(TestApp.waitForText(main, "Cleo Chen"), BasePeopleItem.class).findViewById(R.id.footer_event_favorite_image_button).isSelected());
        TestApp.openMenu(main);
        // After logging out, the second account logs in within the same app, and u3's star must
        // not carry over from u1's session.
        TestApp.tap(main, main.getString(R.string.menu_option_logout));
        TestApp.follow(main);
        Activity bobs = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.menu_option_my_people));
        View cleo = TestApp.around(TestApp.waitForText(bobs, "Cleo Chen"), BasePeopleItem.class);
        assertFalse(cleo.findViewById(R.id.footer_event_favorite_image_button).isSelected());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenAPhotoTakenForYourOwnProfileIsUploadedAndAStarredMessageListed() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        TextView post = TestApp.waitForText(main, "The #mobile build is green again");
        TestApp.touch(TestApp.around(post, com.belrirex.android.items.mobile.events.MobileEventView.class)
                .findViewById(R.id.footer_event_favorite_image_button));
        // The three seeded group stars plus this message make four favorites.
        TestApp.waitFor(() -> store.favorites.get("u1").size() == 4);
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_favorites));
        // The favorites fragment must be shown before the photo is taken from a post in it.
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof com.belrirex.android.fragments.mobile.MobileFavoriteFragment);
        takeProfilePhoto(main, TestApp.waitForText(main, "The #mobile build is green again"), new byte[] {4, 4, 4});
        TestApp.waitFor(() -> store.profileImages.containsKey("u1"));
        // Once the picture changed, the tablet reads the profile again and goes home.
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof com.belrirex.android.fragments.tablet.TabletHomeFragment);
    }

    @Test
    public void anAuthorsProfileShowsTheExtendedFields() throws Exception {
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_groups), "Mobile team");
        TextView post = TestApp.waitForText(main, "The #mobile build is green again");
        TestApp.around(post, com.belrirex.android.items.mobile.events.MobileHeaderEventView.class)
                .findViewById(R.id.header_event_profile_image).performClick();
        // Waits for one extended field, then checks that another is on the profile too.
        TestApp.waitForText(main, "Android, Java");
        assertTrue(TestApp.shows(main, "Ten years of mobile apps"));
    }
}
