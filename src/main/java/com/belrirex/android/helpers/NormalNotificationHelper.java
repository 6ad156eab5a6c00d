/*
 * Builds the one-line notification text for an inbox event. It picks a comment or a like message
 * by inbox type and shortens the quoted message to N_CHARS characters when it is longer.
 */
package com.belrirex.android.helpers;

import android.content.Context;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.inbox.InboxEvent;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.utils.AndroidUtils;

public class NormalNotificationHelper {

    private Context context;
    /**
     * Messages of up to 30 characters are quoted whole; longer ones are cut to their first 30
     * characters and use the "splitted" string variants.
     */
    private final int N_CHARS = 30;

    public NormalNotificationHelper(Context context) {
        this.context = context;
    }

    public String generateAddedCommentText(InboxEvent ev, String messageText) {

        // Without a usable author name, the like count is used in its place as text.
        String authorName = AndroidUtils.hasName(ev.getAuthorFullname()) ?
                ev.getAuthorFullname() : String.valueOf(ev.getEvent().getLikeData().getLikeEventCount());

        String text;
        int inboxCode = ev.getInboxType().getInboxType();
        int likeEventCount = ev.getEvent().getLikeData().getLikeEventCount();

        // inbox type 0 is a comment, anything else a like
        if (inboxCode == 0) {
            text = getCommentNotificationText(ev, messageText, authorName);
        } else {
            text = getLikeNotificationText(messageText, authorName, likeEventCount);
        }
        // Carriage returns and newlines are removed so the notification reads as a single line.
        return text.replaceAll("(\\r|\\n)", "");
    }

    private String getCommentNotificationText(InboxEvent ev, String messageText, String authorName) {
        String text;
        Event event = ev.getEvent();

        if (event != null && event.getThread() != null
                && event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown) {
            text = context.getString(R.string.notifications_events_private_comment);
        } else if (messageText.length() <= N_CHARS) {
            text = String.format(context.getString(R.string.notifications_events_comment_added), messageText);
        } else {
            // Example: a 45-character message keeps only its characters 0 to 29.
            text = String.format(context.getString(R.string.feed_one_comment_added_splitted), messageText.substring(0, N_CHARS));
        }
        return text;
    }

    private String getLikeNotificationText(String messageText, String authorName, int likeEventCount) {
        String text;
        if (messageText.length() <= N_CHARS) {
            if (likeEventCount > 1) {
                // Example: with a like count of 3, the string gets the author name and 2, one less
                // than the count.
                text = String.format(context.getString(R.string.feed_comment_likes), authorName, likeEventCount - 1, messageText);
            } else {
                // A single like uses the string without an author or a count.
                text = String.format(context.getString(R.string.feed_comment_one_like), messageText);
            }
        } else {
            if (likeEventCount > 1) {
                text = String.format(context.getString(R.string.feed_comment_likes_splitted), authorName, likeEventCount - 1, messageText.substring(0, N_CHARS));
            } else {
                text = String.format(context.getString(R.string.feed_comment_one_like_splitted), messageText.substring(0, N_CHARS));
            }
        }
        return text;
    }
}
