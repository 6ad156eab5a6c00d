/*
 * Drives the app's writing screens end to end under Robolectric, as a user would: open a screen
 * through TestApp's menu helpers, type, tap publish, then check both the record that lands in the
 * inherited store's events and what the feed shows afterwards. Private helpers hold the repeated
 * gestures: newPost opens the composer, pickRecipient and mention fill contact fields through
 * their adapters, write replaces the text and presses publish, and publishWithPickedFile runs the
 * attach dialog before writing. lastPost and postSaying read store.events, which stands as the
 * server's record of every post. Tests marked xlarge-land do the same flows in dialogs and panes
 * of the main activity, so they pass main where phone tests pass the followed activity.
 */
package com.belrirex.android.dialogs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileFeedPublishActivity;
import com.belrirex.android.listview.EventsListView;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends JobTest {

    /**
     * Keeps the last event the map's iteration yields, so it reads as the newest post only while
     * store.events iterates in insertion order; with no events it returns null.
     */
    private ObjectNode lastPost() {
        ObjectNode last = null;
        for (ObjectNode e : store.events.values()) last = e;
        return last;
    }

    /**
     * Returns the first event whose Comment text equals the given text, or null when none does;
     * the tests wait until it is non-null before reading other fields.
     */
    private ObjectNode postSaying(String comment) {
        // Every event is expected to carry a Comment field, since Jackson's get gives null for a
        // missing field and asText would then fail.
        for (ObjectNode e : store.events.values()) if (comment.equals(e.get("Comment").asText())) return e;
        return null;
    }

    /** The span that a finger on this text would hit, as the text's link movement finds it. */
    private static ClickableSpan span(TextView text) {
        // The cast needs the view to hold Spanned text, and indexing [0] fails with an
        // out-of-bounds error when the text has no clickable span at all.
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
    }

    private static Activity newPost(Activity main) throws Exception {
        // The wall drops a reload asked for while a page still loads, so the post waits until it has loaded.
        EventsListView wall = (EventsListView) main.findViewById(R.id.events_listView);
        // Once the wall reports it is not loading, the new message button is tapped and the
        // activity it starts is followed.
        TestApp.waitFor(() -> !wall.getWallAdapter().isLoading());
        TestApp.tap(main, main.getString(R.string.new_message));
        Activity publish = TestApp.follow(main);
        // Callers fill the comment field straight away, so this returns only after that view
        // exists.
        TestApp.waitFor(() -> TestApp.view(publish, R.id.commentEditText) != null);
        return publish;
    }

    /** Picks the one contact whose name holds this text as the message's recipient. */
    private static void pickRecipient(Activity writer, String typed) throws Exception {
        // The field exists only after the composer has built its layout, so the helper waits for
        // it first.
        TestApp.waitFor(() -> TestApp.view(writer, R.id.peopleEditText) != null);
        MultiAutoCompleteTextView people = (MultiAutoCompleteTextView) TestApp.view(writer, R.id.peopleEditText);
        // Focus comes before typing so the field's filtering reacts to the appended text.
        people.requestFocus();
        people.append(typed);
        // The adapter searches the contacts cached at start once typing pauses.
        TestApp.waitFor(() -> people.getAdapter().getCount() == 1);
        // The row is built fresh by the adapter, not taken from the drop-down, and its own click
        // handling is what adds the contact to the field.
        people.getAdapter().getView(0, null, (ViewGroup) people.getParent()).performClick();
    }

    /** Mentions the one contact whose name starts so, picked from the mentions dialog's suggestions. */
    private static void mention(Activity writer, String typed) throws Exception {
        // The mention button is found by its label, then the dialog's search field is filled the
        // same way as the recipient field.
        TestApp.tapShown(TestApp.waitForText(writer, writer.getString(R.string.word_mention)));
        AutoCompleteTextView name = (AutoCompleteTextView) TestApp.view(writer, R.id.edit_search_people);
        name.requestFocus();
        name.append(typed);
        TestApp.waitFor(() -> name.getAdapter().getCount() == 1);
        // The suggestion list as the field shows it, and a finger on its row.
        name.showDropDown();
        // AutoCompleteTextView keeps its popup in the private mPopup field, so reflection is the
        // only way here to reach the list the user would touch; this ties the test to the
        // framework's internal field name.
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(name)).getListView();
        // The list has no rows until it has been laid out after showDropDown, so the click waits
        // for the first child.
        TestApp.waitFor(() -> list.getChildCount() > 0);
        // Position 0 and id 0 match the single suggestion waited for above.
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /**
     * setText replaces whatever the field held, and publish is pressed even for empty text, which
     * the empty-post test relies on.
     */
    private static void write(Activity screen, String text) throws Exception {
        TestApp.waitFor(() -> TestApp.view(screen, R.id.commentEditText) != null);
        ((EditText) TestApp.view(screen, R.id.commentEditText)).setText(text);
        TestApp.view(screen, R.id.publish_button).performClick();
    }

    /** Attaches a file picked through the attach dialog and publishes this text; the post carries the file. */
    private void publishWithPickedFile(Activity writer, String name, String text) throws Exception {
        // The file button appears only after the composer's layout is built.
        TestApp.waitFor(() -> TestApp.view(writer, R.id.fileButton) != null);
        TestApp.tapShown(TestApp.waitForText(writer, writer.getString(R.string.word_file)));
        TestApp.view(writer, R.id.btn_attach_file).performClick();
        // The three bytes are the picked file's whole content; only its name is checked later.
        TestApp.pick(writer, name, new byte[] {1, 2, 3});
        // The attached preview shows once the pick has been read, and only then does submit carry
        // the file.
        TestApp.waitFor(() -> TestApp.shownView(writer, R.id.img_attached) != null);
        TestApp.view(writer, R.id.btn_submit).performClick();
        write(writer, text);
        // The post may be stored before its attachment is counted, so the wait covers both the
        // post and a FilesCount of 1.
        TestApp.waitFor(() -> postSaying(text) != null && postSaying(text).get("FilesCount").asInt() == 1);
        // PropertiesPreview's first entry describes the single attached file.
        assertEquals(name, postSaying(text).get("PropertiesPreview").get(0).get("Name").asText());
    }

    @Test
    public void aPostWrittenOnThePhonePublishesToTheCorporateFeedAndShowsThere() throws Exception {
        // Publishes into the corporate feed and checks that the thread's ShareGroupURN is the
        // company group and that the text then appears in the main feed.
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
    public void anEmptyPostIsRefusedAndTheAppSaysItWasNotPublished() throws Exception {
        // An empty comment is refused: the error alert shows and the number of stored events stays
        // what it was before publishing.
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, main.getString(R.string.new_message));
        Activity publish = TestApp.follow(main);
        int before = store.events.size();
        write(publish, "");
        TestApp.alert(publish.getString(R.string.error_publishing_post));
        assertEquals(before, store.events.size());
    }

    @Test
    public void theCorporateFeedOffersNoWritingToSomeoneWhoMayNotPublishThere() throws Exception {
        // Signs in as another account that may not publish here.
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", "Corporate feed");
        // Waiting for a known post first proves the feed has loaded, so the missing new message
        // button is not just a screen still loading.
        TestApp.waitForText(main, "Welcome to the new intranet!");
        assertFalse(TestApp.shows(main, main.getString(R.string.new_message)));
    }

    @Test
    public void aMemberWhoMayNotPublishInAGroupIsOfferedNoWritingOnItsPosts() throws Exception {
        // The same check inside a group post's detail, reached through the list of all groups.
        Activity main = TestApp.openFromMenu("bob@belrirex.test", "bob-secret", TestApp.getString(R.string.show_all_groups), "Mobile team");
        TestApp.tap(main, "The #mobile build is green again");
        Activity detail = TestApp.follow(main);
        TestApp.waitForText(detail, "Thanks Ann");
        assertFalse(TestApp.shows(detail, detail.getString(R.string.new_message)));
    }

    @Test
    public void aCommentWrittenOnThePostsScreenShowsUnderThePost() throws Exception {
        // A comment from the post's detail screen is stored as a reply, marked by a non-null
        // ParentEventUrn.
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Welcome to the new intranet!");
        Activity detail = TestApp.follow(main);
        TestApp.waitForText(detail, "Great news");
        TestApp.tap(detail, detail.getString(R.string.new_message));
        Activity publish = TestApp.follow(detail);
        write(publish, "Congratulations to the team");
        TestApp.waitFor(() -> "Congratulations to the team".equals(lastPost().get("Comment").asText()));
        assertFalse(lastPost().get("ParentEventUrn").isNull());
        // Returning the publish screen's result is what makes the detail screen show the new
        // comment.
        TestApp.returnResult(publish);
        TestApp.waitForText(detail, "Congratulations to the team");
    }

    @Test
    public void aPrivateMessageGoesToThePersonPickedFromTheContacts() throws Exception {
        // The recipient picked by typed text becomes the first TargetUsers entry of the stored
        // message.
        Activity main = TestApp.openFromMenu("Private messages");
        TestApp.tap(main, main.getString(R.string.send_private_msg));
        Activity publish = TestApp.follow(main);
        pickRecipient(publish, "Bob");
        write(publish, "Lunch tomorrow?");
        TestApp.waitFor(() -> postSaying("Lunch tomorrow?") != null);
        assertEquals("u2", postSaying("Lunch tomorrow?").get("TargetUsers").get(0).get("AppID").asText());
        TestApp.returnResult(publish);
        TestApp.waitForText(main, "Lunch tomorrow?");
        // The list shows the recipient after a "> " prefix.
        TestApp.waitForText(main, "> Bob Baker");
    }

    @Test
    public void aMentionPickedFromTheContactsIsPublishedAndOpensThatProfile() throws Exception {
        // The mention inserts the contact's full name between the typed words, and the post's
        // attributes JSON carries that contact's userId.
        Activity main = TestApp.openFromMenu("Corporate feed");
        Activity publish = newPost(main);
        ((EditText) TestApp.view(publish, R.id.commentEditText)).append("Thanks ");
        mention(publish, "Cle");
        ((EditText) TestApp.view(publish, R.id.commentEditText)).append("for the review");
        TestApp.view(publish, R.id.publish_button).performClick();
        TestApp.waitFor(() -> postSaying("Thanks Cleo Chen for the review") != null);
        assertTrue(postSaying("Thanks Cleo Chen for the review").get("Payload").get("attributes").asText().contains("\"userId\":\"u3\""));
        // Tapping the name's span in the feed opens that contact's profile, checked by its email
        // field.
        TextView shown = TestApp.waitForText(main, "Thanks Cleo Chen");
        span(shown).onClick(shown);
        TestApp.waitFor(() -> TestApp.view(main, R.id.item_email_text) != null);
        assertEquals("cleo@belrirex.test", ((TextView) TestApp.view(main, R.id.item_email_text)).getText().toString());
    }

    @Test
    public void hashtagsAddedToAPostShowWithItAndOpenTheirOptions() throws Exception {
        // The tag text is stored exactly as typed, trailing space included, in the tags array of
        // the attributes.
        Activity main = TestApp.openFromMenu("Corporate feed");
        Activity publish = newPost(main);
        ((EditText) TestApp.view(publish, R.id.commentEditText)).append("Version 2 is out");
        TestApp.tapShown(TestApp.waitForText(publish, publish.getString(R.string.word_hashtag)));
        ((EditText) TestApp.view(publish, R.id.etHashtag)).append("launch ");
        TestApp.view(publish, R.id.publish_button).performClick();
        TestApp.waitFor(() -> postSaying("Version 2 is out") != null);
        assertEquals("{\"tags\":[\"launch \"]}", postSaying("Version 2 is out").get("Payload").get("attributes").asText());
        // The feed shows the tag prefixed with #, and tapping it opens the dialog that offers to
        // follow it.
        TextView tags = TestApp.waitForText(main, "#launch");
        span(tags).onClick(tags);
        TestApp.waitForText(main, main.getString(R.string.dialog_hashtag_follow) + " #launch");
    }

    @Test
    public void aMulticastPostGoesToTheGroupsPickedAndItsPostListsThem() throws Exception {
        // Picks one extra group through the multicast list; the attributes then hold exactly that
        // group's URN under multicast.
        Activity main = TestApp.openFromMenu("Corporate feed");
        Activity publish = newPost(main);
        ((EditText) TestApp.view(publish, R.id.commentEditText)).append("Sprint review on Monday");
        TestApp.view(publish, R.id.tvMulticast).performClick();
        TestApp.tap(publish, "Mobile team");
        // Publish is pressed twice: once while the group list is open, and again after the
        // multicast label shows, which is the press that stores the post.
        TestApp.view(publish, R.id.publish_button).performClick();
        TestApp.waitForText(publish, publish.getString(R.string.multicast));
        TestApp.view(publish, R.id.publish_button).performClick();
        TestApp.waitFor(() -> postSaying("Sprint review on Monday") != null);
        assertEquals("{\"multicast\":\"syncrum:group:g1\"}", postSaying("Sprint review on Monday").get("Payload").get("attributes").asText());
        TestApp.openMenu(main);
        TestApp.tap(main, "Mobile team");
        TestApp.tap(main, "Sprint review on Monday");
        Activity detail = TestApp.follow(main);
        TestApp.waitForText(detail, "Sprint review on Monday");
        // The group name in the post's header opens the group's information, which must name the
        // picked group.
        TestApp.view(detail, R.id.header_event_group_name).performClick();
        TestApp.waitFor(() -> TestApp.view(detail, R.id.txt_group) != null);
        assertEquals("Mobile team", ((TextView) TestApp.view(detail, R.id.txt_group)).getText().toString());
    }

    @Test
    public void aQuotedPostIsResharedIntoTheGroupPicked() throws Exception {
        // Quotes the welcome post from its detail screen into a group chosen in the quote screen's
        // spinner.
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Welcome to the new intranet!");
        Activity detail = TestApp.follow(main);
        TestApp.waitForText(detail, "Welcome to the new intranet! #release");
        // The post on top of its comments is the one that offers quoting.
        TestApp.press(TestApp.shownView(detail, R.id.footer_event_quote_image_button));
        Activity quotes = TestApp.follow(detail);
        Spinner groups = (Spinner) TestApp.view(quotes, R.id.spinner);
        // The spinner offers four entries, and publish stays disabled until one other than the
        // first is chosen.
        TestApp.waitFor(() -> groups.getCount() == 4);
        assertFalse(TestApp.view(quotes, R.id.publish_button).isEnabled());
        // Index 3, the last entry, is the group whose URN the stored post must carry.
        groups.setSelection(3);
        TestApp.waitFor(() -> TestApp.view(quotes, R.id.publish_button).isEnabled());
        ((EditText) TestApp.view(quotes, R.id.commentEditText)).setText("Worth reading");
        TestApp.view(quotes, R.id.publish_button).performClick();
        TestApp.waitFor(() -> postSaying("Worth reading") != null);
        assertEquals("syncrum:group:g1", postSaying("Worth reading").get("Thread").get("ShareGroupURN").asText());
        // Finishing the detail screen returns to main so its menu can open the group's feed, which
        // must show both the quote and the quoted post.
        detail.finish();
        TestApp.openMenu(main);
        TestApp.tap(main, "Mobile team");
        TestApp.waitForText(main, "Worth reading");
        TestApp.waitForText(main, "Welcome to the new intranet!");
    }

    @Test
    public void aFilePickedForAPostIsAttachedToIt() throws Exception {
        // The feed shows the attachment count under the post once the file is stored.
        Activity main = TestApp.openFromMenu("Corporate feed");
        publishWithPickedFile(newPost(main), "plan.png", "Floor plan attached");
        TestApp.waitForText(main, "1 document");
    }

    @Test
    public void aProfilesSendMessageWritesToThatPerson() throws Exception {
        // Opening a profile's send message prefills the recipient, so no picking is needed before
        // writing.
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_people));
        TestApp.tap(main, "Cleo Chen");
        Activity profile = TestApp.follow(main);
        TestApp.tap(profile, profile.getString(R.string.label_item_button_sendmsg));
        Activity publish = TestApp.follow(profile);
        write(publish, "Coffee later?");
        TestApp.waitFor(() -> postSaying("Coffee later?") != null);
        // The stored message goes to that profile's user as its first target.
        assertEquals("u3", postSaying("Coffee later?").get("TargetUsers").get(0).get("AppID").asText());
    }

    /** On a large screen, opens the welcome post's quote dialog and picks Mobile team in it. */
    private static Activity quoteTheWelcomeIntoTheTeam() throws Exception {
        // On a large screen the tapped post opens in the right pane, and the wait covers both the
        // pane and its quote button.
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Welcome to the new intranet!");
        TestApp.waitFor(() -> TestApp.shown(main, R.id.content_frame_right) != null
                && TestApp.shownView(main, R.id.footer_event_quote_image_button) != null);
        TestApp.press(TestApp.shownView(main, R.id.footer_event_quote_image_button));
        // The quote dialog's spinner has the same four entries as on a phone, and index 3 again
        // enables publish.
        TestApp.waitFor(() -> TestApp.view(main, R.id.spinner) != null && ((Spinner) TestApp.view(main, R.id.spinner)).getCount() == 4);
        ((Spinner) TestApp.view(main, R.id.spinner)).setSelection(3);
        TestApp.waitFor(() -> TestApp.view(main, R.id.publish_button).isEnabled());
        return main;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheQuoteDialogResharesIntoAGroup() throws Exception {
        Activity main = quoteTheWelcomeIntoTheTeam();
        TestApp.view(main, R.id.publish_button).performClick();
        // Any stored event whose attributes mention quote and whose thread is shared to the picked
        // group counts as the reshare.
        TestApp.waitFor(() -> store.events.values().stream().anyMatch(e -> e.get("Payload").get("attributes").asText().contains("quote")
                && e.get("Thread").get("ShareGroupURN").asText().equals("syncrum:group:g1")));
        // Success is reported by the message_sent toast.
        TestApp.waitFor(() -> main.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aQuoteOfAPostDeletedMeanwhileSaysItWasNotSent() throws Exception {
        // Removes the quoted post from the store between opening the dialog and publishing; remove
        // returning true proves the post existed.
        Activity main = quoteTheWelcomeIntoTheTeam();
        // Its author deletes the post while the dialog is open.
        assertTrue(store.events.values().remove(postSaying("Welcome to the new intranet! #release")));
        TestApp.view(main, R.id.publish_button).performClick();
        // Publishing then fails, and the app reports it with the group error toast.
        TestApp.waitFor(() -> main.getString(R.string.message_sent_error_group).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenThePublishDialogCarriesAMentionATagAndSeveralGroups() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, main.getString(R.string.new_message));
        TestApp.waitFor(() -> TestApp.view(main, R.id.commentEditText) != null);
        ((EditText) TestApp.view(main, R.id.commentEditText)).append("Ask ");
        // On a large screen the composer is a dialog in main, so every lookup goes through main.
        mention(main, "Bob");
        TestApp.waitFor(() -> TestApp.view(main, R.id.tvMulticast) != null);
        TestApp.view(main, R.id.tvMulticast).performClick();
        TestApp.tap(main, "Mobile team");
        // As on the phone, this press comes while the group list is open, before the hashtag field
        // is used.
        TestApp.view(main, R.id.publish_button).performClick();
        TestApp.waitFor(() -> TestApp.view(main, R.id.hashtag_button) != null);
        TestApp.tapShown(TestApp.waitForText(main, main.getString(R.string.word_hashtag)));
        TestApp.waitFor(() -> TestApp.view(main, R.id.etHashtag) != null);
        ((EditText) TestApp.view(main, R.id.etHashtag)).append("launch ");
        TestApp.view(main, R.id.publish_button).performClick();
        // The stored comment ends with the inserted name and a trailing space, since nothing was
        // typed after the mention.
        TestApp.waitFor(() -> postSaying("Ask Bob Baker ") != null);
        String attributes = postSaying("Ask Bob Baker ").get("Payload").get("attributes").asText();
        // The attributes string is passed as the message so a failure shows what was stored.
        assertTrue(attributes, attributes.contains("\"userId\":\"u2\"") && attributes.contains("launch") && attributes.contains("syncrum:group:g1"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenACommentWrittenInTheRightPaneShowsUnderThePost() throws Exception {
        // Writes a comment from the post's pane on the right of a large screen.
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, "Welcome to the new intranet!");
        TestApp.waitFor(() -> TestApp.shown(main, R.id.content_frame_right) != null);
        TestApp.waitForText(main, "Great news");
        // The write button is the footer under the post's comments, shown once the list is scrolled down.
        View pane = main.findViewById(R.id.content_frame_right);
        ListView comments = (ListView) pane.findViewById(android.R.id.list);
        // Selecting the last row scrolls the comment list so that the footer holding the write
        // button is built.
        comments.setSelection(comments.getCount() - 1);
        TestApp.waitFor(() -> TestApp.findText(pane, main.getString(R.string.new_message)) != null);
        TestApp.findText(pane, main.getString(R.string.new_message)).performClick();
        write(main, "Well done from the tablet");
        TestApp.waitFor(() -> postSaying("Well done from the tablet") != null);
        // The reply's parent is the welcome post's event URN.
        assertEquals("syncrum:event:101", postSaying("Well done from the tablet").get("ParentEventUrn").asText());
        TestApp.waitFor(() -> TestApp.findText(pane, "Well done from the tablet") != null);
    }

    @Test
    public void theLongPressMenusCommentOpensThePostsCommentsScreen() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        // Long-presses the post's header view found around its text, then picks the comment entry
        // of the menu.
        TestApp.around(TestApp.waitForText(main, "Welcome to the new intranet!"),
                com.belrirex.android.items.mobile.events.MobileHeaderEventView.class).performLongClick();
        TestApp.tap(main, main.getString(R.string.feed_comment_edittext_hint));
        // The post's own screen, where its comments are written (as the test above writes one).
        Activity detail = TestApp.follow(main);
        assertTrue(detail instanceof com.belrirex.android.activities.mobile.MobileFeedDetailActivity);
        TestApp.waitForText(detail, "Great news");
    }

    @Test
    public void theFootersCommentButtonWritesACommentUnderThatPost() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        // The footer's comment button of the post found around its text writes straight into a
        // reply to that post.
        View post = TestApp.around(TestApp.waitForText(main, "Welcome to the new intranet!"), com.belrirex.android.items.mobile.events.MobileEventView.class);
        TestApp.press(post.findViewById(R.id.footer_event_comment_image_button));
        Activity publish = TestApp.follow(main);
        write(publish, "See you there");
        TestApp.waitFor(() -> postSaying("See you there") != null);
        assertEquals("syncrum:event:101", postSaying("See you there").get("ParentEventUrn").asText());
    }

    @Test
    public void aPhotoTakenForAPostIsAttachedToIt() throws Exception {
        // A photo taken through the photo option is attached like a picked file, and the stored
        // file's name gets a .jpg ending.
        Activity main = TestApp.openFromMenu("Corporate feed");
        Activity publish = newPost(main);
        TestApp.tapShown(TestApp.waitForText(publish, publish.getString(R.string.word_photo)));
        TestApp.view(publish, R.id.btn_attach_file).performClick();
        // The bytes are the photo's whole content; only the file name is checked.
        TestApp.takePhoto(publish, new byte[] {7, 7, 7});
        TestApp.waitFor(() -> TestApp.shownView(publish, R.id.img_attached) != null);
        TestApp.view(publish, R.id.btn_submit).performClick();
        write(publish, "Whiteboard photo");
        TestApp.waitFor(() -> postSaying("Whiteboard photo") != null && postSaying("Whiteboard photo").get("FilesCount").asInt() == 1);
        assertTrue(postSaying("Whiteboard photo").get("PropertiesPreview").get(0).get("Name").asText().endsWith(".jpg"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenAFilePickedInThePublishDialogIsAttached() throws Exception {
        // The same file flow as on a phone, but inside main's publish dialog.
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.tap(main, main.getString(R.string.new_message));
        publishWithPickedFile(main, "budget.png", "Budget attached");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenAPrivateMessageGoesToThePersonPicked() throws Exception {
        // The same recipient flow inside main on a large screen; the picked contact becomes the
        // first target.
        Activity main = TestApp.openFromMenu("Private messages");
        TestApp.tap(main, main.getString(R.string.send_private_msg));
        pickRecipient(main, "Cleo");
        write(main, "Tablet hello");
        TestApp.waitFor(() -> postSaying("Tablet hello") != null);
        assertEquals("u3", postSaying("Tablet hello").get("TargetUsers").get(0).get("AppID").asText());
    }
}
