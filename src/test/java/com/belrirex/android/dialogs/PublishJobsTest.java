package com.belrirex.android.dialogs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileFeedPublishActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends JobTest {

    private ObjectNode lastPost() {
        ObjectNode last = null;
        for (ObjectNode e : store.events.values()) last = e;
        return last;
    }

    private static void write(Activity screen, String text) throws Exception {
        TestApp.waitFor(() -> TestApp.view(screen, R.id.commentEditText) != null);
        ((EditText) TestApp.view(screen, R.id.commentEditText)).setText(text);
        TestApp.view(screen, R.id.publish_button).performClick();
    }

    @Test
    public void aPostWrittenOnThePhonePublishesToTheCorporateFeedAndShowsThere() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, main.getString(R.string.new_message));
        Activity publish = TestApp.follow(main);
        assertTrue(publish instanceof MobileFeedPublishActivity);
        write(publish, "Our new office opens in May");
        TestApp.waitFor(() -> "Our new office opens in May".equals(lastPost().get("Comment").asText()));
        assertEquals("syncrum:group:company", lastPost().get("Thread").get("ShareGroupURN").asText());
        TestApp.waitForText(main, "Our new office opens in May");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenThePublishDialogPostsToTheFeed() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, main.getString(R.string.new_message));
        write(main, "Tablet post for everyone");
        TestApp.waitFor(() -> "Tablet post for everyone".equals(lastPost().get("Comment").asText()));
        assertEquals("syncrum:group:company", lastPost().get("Thread").get("ShareGroupURN").asText());
    }

    @Test
    public void anEmptyPostIsRefusedAndTheAppSaysItWasNotPublished() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, main.getString(R.string.new_message));
        Activity publish = TestApp.follow(main);
        int before = store.events.size();
        write(publish, "");
        TestApp.alert(publish.getString(R.string.error_publishing_post));
        assertEquals(before, store.events.size());
    }

    @Test
    public void aCommentWrittenOnThePostsScreenShowsUnderThePost() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Welcome to the new intranet!");
        Activity detail = TestApp.follow(main);
        TestApp.waitForText(detail, "Great news");
        TestApp.tap(detail, detail.getString(R.string.new_message));
        Activity publish = TestApp.follow(detail);
        write(publish, "Congratulations to the team");
        TestApp.waitFor(() -> "Congratulations to the team".equals(lastPost().get("Comment").asText()));
        assertFalse(lastPost().get("ParentEventUrn").isNull());
        TestApp.returnResult(publish);
        TestApp.waitForText(detail, "Congratulations to the team");
    }
}
