/*
 * Robolectric tests of walls and posts: opening feeds from the menu on phones and large screens,
 * pull-to-refresh, paging at the end of a list, and a post's detail screen with its comments. They
 * also cover likes, long-press menus and link previews. Tests add posts to the shared store before
 * or after opening a wall, then wait for their text, since wall content arrives after the screen
 * is shown. store.post takes the author, the wall and the text, with the parent post's urn as
 * fourth argument for a comment, and returns the new urn.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileGroupsFragment;
import com.belrirex.android.items.mobile.events.MobileEventView;
import com.belrirex.android.listview.EventsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WallJobsTest extends JobTest {

    @Test
    public void theMenuRowsOpenTheWalls() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        // On phones a wall opens in all_content_frame; the large-screen test below expects
        // content_frame_left instead.
        assertTrue(TestApp.shown(main, R.id.all_content_frame) instanceof MobileEventsFragment);
        TestApp.waitForText(main, "Welcome to the new intranet!");
        TestApp.openMenu(main);
        TestApp.tap(main, "Personal feed");
        TestApp.waitForText(main, "New mock-ups for the home screen");
        TestApp.openMenu(main);
        TestApp.tap(main, "Home");
        TestApp.waitForText(main, "The #mobile build is green again");
        // The private message goes in after the app is up, from u2 to u1 and u3, and its
        // recipients line names both receivers.
        store.privateMessage("u2", java.util.Arrays.asList("u1", "u3"), "Lunch at noon?");
        TestApp.openMenu(main);
        TestApp.tap(main, "Private messages");
        TestApp.waitForText(main, "Lunch at noon?");
        TestApp.waitForText(main, "> Ann Archer, Cleo Chen");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenAWallOpensInTheLeftPane() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        assertTrue(TestApp.shown(main, R.id.content_frame_left) instanceof MobileEventsFragment);
        TestApp.waitForText(main, "Welcome to the new intranet!");
    }

    @Test
    public void pullingTheWallDownLoadsWhatIsNew() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.waitForText(main, "Welcome to the new intranet!");
        // The post is added after the first load, so only a refresh can bring it in.
        store.post("u3", "syncrum:group:company", "Fresh news from sales", null, null);
        EventsListView list = (EventsListView) main.findViewById(R.id.events_listView);
        // The list is scrolled to its first row before the pull.
        list.getRefreshableView().setSelection(0);
        // The app drops a pull made while a page still loads; the finger pulls once it has loaded.
        TestApp.waitFor(() -> !list.getWallAdapter().isLoading());
        TestApp.pull(list);
        TestApp.waitForText(main, "Fresh news from sales");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Twenty-five new posts go ahead of the seeded ones, so the older welcome post appearing,
        // together with a larger row count, shows that a further page was loaded.
        for (int i = 1; i <= 25; i++) store.post("u2", "syncrum:group:company", "Announcement number " + i, null, null);
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.waitForText(main, "Announcement number 25");
        EventsListView list = (EventsListView) main.findViewById(R.id.events_listView);
        int firstPage = list.getRefreshableView().getCount();
        // Selecting the last loaded row reaches the end of the list, which asks for the next page.
        list.getRefreshableView().setSelection(firstPage - 1);
        TestApp.waitForText(main, "Welcome to the new intranet!");
        assertTrue(list.getRefreshableView().getCount() > firstPage);
    }

    @Test
    public void aGroupRowOpensTheGroupsMessages() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        assertTrue(TestApp.shown(main, R.id.all_content_frame) instanceof MobileGroupsFragment);
        TestApp.waitForText(main, "The #mobile build is green again");
    }

    @Test
    public void tappingAPostOpensItWithItsCommentsFiveAtATime() throws Exception {
        String post = store.post("u2", "syncrum:group:company", "Which day suits the offsite?", null, null);
        // Seven answers alternate authors, odd ones by u3 and even ones by u1; only the latest
        // five, Answer 3 to Answer 7, show at first, so Answer 2 and Answer 1 appear only after
        // load_more_comments.
        for (int i = 1; i <= 7; i++) store.post(i % 2 == 0 ? "u1" : "u3", "syncrum:group:company", "Answer " + i, post, null);
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Which day suits the offsite?");
        Activity detail = TestApp.follow(main);
        assertTrue(detail instanceof MobileFeedDetailActivity);
        TestApp.waitForText(detail, "Answer 7");
        assertTrue(TestApp.shows(detail, "Answer 3"));
        assertFalse(TestApp.shows(detail, "Answer 2"));
        TestApp.tap(detail, detail.getString(R.string.load_more_comments));
        TestApp.waitForText(detail, "Answer 1");
    }

    @Test
    public void aPostsScreenRestoredFromItsSavedStateStillGoesBack() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Welcome to the new intranet!");
        Activity detail = TestApp.follow(main);
        // A second detail screen is built from the same intent and driven through setup with a
        // saved-state bundle, as after recreation, and its back icon must still finish it.
        Activity restored = org.robolectric.Robolectric.buildActivity(MobileFeedDetailActivity.class, detail.getIntent()).setup(new android.os.Bundle()).get();
        TestApp.press(restored.findViewById(R.id.icon_back_bar));
        assertTrue(restored.isFinishing());
    }

    @Test
    public void theLikeButtonLikesAndUnlikes() throws Exception {
        String urn = store.post("u2", "syncrum:group:company", "Like me", null, null);
        Activity main = TestApp.openFromMenu("Corporate feed");
        View row = TestApp.around(TestApp.waitForText(main, "Like me"), MobileEventView.class);
        // A finger on the button's word reaches the button under it.
        TestApp.touch((View) TestApp.findText(row, main.getString(R.string.ctx_like)).getParent());
        TestApp.waitFor(() -> store.likes.get(urn).contains("u1"));
        // The count label must read one like once the store holds it.
        TestApp.waitForText(main, "1 like");
        row = TestApp.around(TestApp.waitForText(main, "Like me"), MobileEventView.class);
        TestApp.press(row.findViewById(R.id.footer_event_like_image_button));
        TestApp.waitFor(() -> !store.likes.get(urn).contains("u1"));
    }

    @Test
    public void theLongPressMenuLikesAndDeletesYourOwnPost() throws Exception {
        String mine = store.post("u1", "syncrum:group:company", "A post of mine to remove", null, null);
        Activity main = TestApp.openFromMenu("Corporate feed");
        // A long press on the header of u1's own post opens its menu; the first time it likes the
        // post, the second time it deletes it after confirmation.
        TestApp.around(TestApp.waitForText(main, "A post of mine to remove"), com.belrirex.android.items.mobile.events.MobileHeaderEventView.class).performLongClick();
        TestApp.tap(main, main.getString(R.string.ctx_like));
        TestApp.waitFor(() -> store.likes.get(mine).contains("u1"));
        TestApp.around(TestApp.waitForText(main, "A post of mine to remove"), com.belrirex.android.items.mobile.events.MobileHeaderEventView.class).performLongClick();
        TestApp.tap(main, main.getString(R.string.label_delete));
        // The confirmation carrying warning_delete_post must be accepted before the post goes.
        AlertDialog confirm = TestApp.alert(main.getString(R.string.warning_delete_post));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The post must leave both the store and the screen.
        TestApp.waitFor(() -> !store.events.containsKey(mine));
        TestApp.waitFor(() -> !TestApp.shows(main, "A post of mine to remove"));
    }

    @Test
    public void aCommentsLongPressMenuOffersNoCommentAndDeletesTheComment() throws Exception {
        String post = store.post("u2", "syncrum:group:company", "Who brings the cake?", null, null);
        // The comment's author is u1, the signed-in user, so its menu offers delete.
        String comment = store.post("u1", "syncrum:group:company", "I bring a cheesecake", post, null);
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Who brings the cake?");
        Activity detail = TestApp.follow(main);
        TestApp.around(TestApp.waitForText(detail, "I bring a cheesecake"), com.belrirex.android.items.mobile.events.MobileHeaderEventView.class).performLongClick();
        TestApp.waitForText(detail, detail.getString(R.string.label_delete));
        // A comment's menu offers no further comment, so the comment hint label must not show.
        assertFalse(TestApp.shows(detail, detail.getString(R.string.feed_comment_edittext_hint)));
        TestApp.tap(detail, detail.getString(R.string.label_delete));
        TestApp.alert(detail.getString(R.string.warning_delete_comment)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> !store.events.containsKey(comment));
    }

    @Test
    public void aPostWithALinkShowsThePreviewOfTheLinkedPage() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        // Both the post's text and the preview text of the page it links must appear.
        TestApp.waitForText(main, "Release 1.0 is out");
        TestApp.waitForText(main, "What the first release brings");
    }
}
