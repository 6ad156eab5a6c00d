/*
 * Robolectric tests of hashtags: following one from the list on phones and from the dialog on
 * large screens, and searching from a tag inside a post. A further test refreshes the locally
 * cached tag list only once the configured interval has passed. Each test drives the UI through
 * TestApp and checks the effect in the shared store or in the app's own database.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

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
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_hashtag));
        // The tag's text view sits directly inside its row, so its parent holds that row's
        // btn_follow.
        View row = (View) TestApp.waitForText(main, "#release").getParent();
        row.findViewById(R.id.btn_follow).performClick();
        TestApp.waitFor(() -> store.subscribedTags.get("u1").contains("release"));
    }

    @Test
    public void aTagInAPostSearchesTheMessagesThatCarryIt() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        android.widget.TextView post = TestApp.waitForText(main, "Welcome to the new intranet! #release");
        android.text.Spanned text = (android.text.Spanned) post.getText();
        // The tag's span, as a finger on it reaches it through the text's link movement.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(post);
        TestApp.tap(main, main.getString(R.string.label_see_all_with_hashtag));
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof com.belrirex.android.fragments.mobile.MobileSearchFragment);
        TestApp.waitForText(main, "Welcome to the new intranet! #release");
        // The search is by tag: a post that carries only #mobile must not be among the results.
        assertFalse(TestApp.shows(main, "The #mobile build is green again"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheHashtagsDialogFollowsATag() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        main.findViewById(R.id.rl_hashtags).performClick();
        // The dialog's flow layout is polled until it exists and holds #release, since the tags
        // arrive after the click.
        TestApp.waitFor(() -> TestApp.view(main, R.id.flow_layout_all) != null
                && TestApp.findText(TestApp.view(main, R.id.flow_layout_all), "#release") != null);
        View release = TestApp.findText(TestApp.view(main, R.id.flow_layout_all), "#release");
        // On a TabletHashtagItemView, the button with id buttonDelete is the one that follows the
        // tag, as the store check below shows.
        TestApp.press(TestApp.around(release, com.belrirex.android.views.TabletHashtagItemView.class).findViewById(R.id.buttonDelete));
        TestApp.waitFor(() -> store.subscribedTags.get("u1").contains("release"));
    }

    @Test
    public void theTagListIsFetchedAgainOnlyOnceTheConfiguredHoursHavePassed() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        // Reads tag names straight from the local hashtag table through its DAO, so the checks
        // below see the cache and not the store.
        java.util.concurrent.Callable<java.util.List<String>> cached = () -> {
            java.util.List<String> names = new java.util.ArrayList<String>();
            for (com.belrirex.android.api.objects.hashtags.HashtagDB tag
                    : com.belrirex.android.api.wrappers.BaseWrapper.getHelper().getHashtagsDao().queryForAll()) names.add(tag.getName());
            return names;
        };
        TestApp.waitFor(() -> cached.call().contains("release"));
        // The backend gains roadmap and loses release, so a refetch would show in the cache as
        // both changes.
        store.hashtags.add("roadmap");
        store.hashtags.remove("release");
        com.belrirex.android.utils.HashtagsHelper.checkAllHashtags(main);
        // The pause gives a fetch, had one started, time to land, so the missing roadmap below
        // shows that a check inside the interval fetched nothing.
        Thread.sleep(500);
        TestApp.waitFor(() -> true);
        assertFalse(cached.call().contains("roadmap"));
        long hours = com.belrirex.android.configuration.TargetConfiguration.getConfiguration().getUpdateHashtagsTimeInHours();
        // Backdating the last update by one hour more than the interval makes the next check
        // fetch; with 24 hours, for example, the stamp is set 25 × 3,600,000 = 90,000,000 ms
        // before now.
        new com.belrirex.android.configuration.AppPreferences(main).setLastDayHashtagsUpdated(System.currentTimeMillis() - (hours + 1) * 3600000L);
        com.belrirex.android.utils.HashtagsHelper.checkAllHashtags(main);
        TestApp.waitFor(() -> cached.call().contains("roadmap") && !cached.call().contains("release"));
    }
}
