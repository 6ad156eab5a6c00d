/*
 * Covers the notifications inbox: the menu's unread count, the inbox list, accepting an
 * invitation, marking a comment entry read and opening its post, and push messages. Tests start
 * from TestApp.mainScreen or open the inbox through the menu, then act on rows that TestApp.around
 * finds from their text by going up to the enclosing NotificationEventView. Outcomes are read from
 * the shared backend store: the inbox "readed" flags, group members and registered devices.
 */
package com.belrirex.android.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.items.mobile.events.NotificationEventView;
import com.belrirex.android.pushnotifications.BelrirexGCMIntentService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest extends JobTest {

    /**
     * Opens the main screen through the menu's notifications option; the returned activity holds
     * the inbox.
     */
    private Activity notifications() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_notifications));
        return main;
    }

    @Test
    public void theMenuShowsTheUnreadCountAndTheInboxListsInvitationsAndComments() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        // Two comments on Ann's post and Cleo's invitation.
        TestApp.waitFor(() -> "3".equals(((android.widget.TextView) main.findViewById(R.id.downloads_number)).getText().toString()));
        // A fresh layout gives the badge real bounds, so getGlobalVisibleRect returning true shows
        // it is on screen and not only filled in.
        TestApp.relayout(main.getWindow().getDecorView());
        assertTrue(main.findViewById(R.id.downloads_number).getGlobalVisibleRect(new android.graphics.Rect()));
        TestApp.tap(main, main.getString(R.string.menu_option_notifications));
        // The invitation's group name and the comment's text must both be listed.
        TestApp.waitForText(main, "Sales");
        TestApp.waitForText(main, "Thanks Ann");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheNotificationsButtonOpensTheInboxAndAnEntryItsPost() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        main.findViewById(R.id.rl_notifications).performClick();
        View entry = TestApp.around(TestApp.waitForText(main, "Thanks Ann"), NotificationEventView.class);
        // The inbox dialog is kept so the test can see another dialog, the opened post, become the
        // latest after the entry is touched.
        android.app.Dialog inbox = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TestApp.touch(entry);
        // Touching the entry must both set its "readed" flag in the store and open a new dialog.
        TestApp.waitFor(() -> store.inbox.stream().anyMatch(e -> e.get("readed").asBoolean()));
        TestApp.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != inbox);
    }

    @Test
    public void acceptingAnInvitationJoinsTheGroup() throws Exception {
        Activity main = notifications();
        View row = TestApp.around(TestApp.waitForText(main, "Sales"), NotificationEventView.class);
        // Joining shows as u1 among the members of group g2.
        row.findViewById(R.id.tv_invitation_accept).performClick();
        TestApp.waitFor(() -> store.members.get("syncrum:group:g2").contains("u1"));
    }

    @Test
    public void inboxEntriesAreTitledWithWhoActedAndACommentsEntryIsMarkedReadAndOpensItsPost() throws Exception {
        // Every post starting with that text gets a like from user u3, so the inbox gains an entry
        // titled with that user's name.
        for (ObjectNode e : store.events.values()) {
            if (e.get("Comment").asText().startsWith("The #mobile build")) store.like(e.get("UrnEvent").asText(), "u3", true);
        }
        Activity main = notifications();
        TestApp.waitForText(main, "Cleo Chen");
        // Entries are titled with who acted, so the signed-in user's own name must not appear.
        assertFalse(TestApp.shows(main, "Ann Archer"));
        TestApp.touch(TestApp.around(TestApp.waitForText(main, "Thanks Ann"), NotificationEventView.class));
        TestApp.waitFor(() -> store.inbox.stream().anyMatch(e -> e.get("readed").asBoolean()));
        // The comment entry leads to the post's detail screen, which shows the post and the
        // comment.
        Activity post = TestApp.follow(main);
        assertTrue(post instanceof MobileFeedDetailActivity);
        TestApp.waitForText(post, "The #mobile build is green again");
        TestApp.waitForText(post, "Thanks Ann");
    }

    @Test
    public void pushRegistersTheDeviceAndAMessageShowsANotificationThatOpensThePost() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.runStartedServices();
        TestApp.waitFor(() -> !store.devices.get("u1").isEmpty());

        ObjectNode entry = store.inbox.get(0);
        // A GCM receive intent for this package carrying id "comment", the first inbox entry's urn
        // as the notification and the actors' names as a JSON array.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(main.getPackageName())
                .putExtra("id", "comment").putExtra("notification", entry.get("urn").asText()).putExtra("values", "[\"Bob Baker\"]");
        // The service is created and handed the message directly, with flags 0 and start id 1.
        Robolectric.buildService(BelrirexGCMIntentService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        TestApp.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob Baker commented on your post", shadowOf(shown).getBigText().toString());
        // The last of the pending intent's saved intents is the activity that opens, and it must
        // be the post detail screen.
        Intent open = shadowOf(shown.contentIntent).getSavedIntents()[shadowOf(shown.contentIntent).getSavedIntents().length - 1];
        assertEquals(MobileFeedDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theMainScreenOpenedAgainCountsTheUnreadOnce() throws Exception {
        Activity first = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.waitFor(() -> "3".equals(((android.widget.TextView) first.findViewById(R.id.downloads_number)).getText().toString()));
        // The same activity class is built again with the same intent; the count must stay 3 and
        // not grow to 6 by counting the same unread entries twice.
        Activity again = Robolectric.buildActivity(first.getClass(), first.getIntent()).setup().get();
        TestApp.waitFor(() -> "3".equals(((android.widget.TextView) again.findViewById(R.id.downloads_number)).getText().toString()));
    }
}
