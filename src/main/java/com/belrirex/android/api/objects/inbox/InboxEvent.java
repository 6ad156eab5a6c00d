/*
 * Describes one inbox notification, built by Jackson, that is linked to a wall Event or a follow
 * payload and tagged with an InboxTypes value. getRealAuthor uses that type to choose where the
 * author comes from, and the three author accessors turn a missing author into "".
 * getInboxEventText builds the localized notification line once and caches it in the instance.
 */
package com.belrirex.android.api.objects.inbox;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrirex.android.api.R;
import com.belrirex.android.api.objects.definitions.InboxTypes;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.invitations.NotificationEvent;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InboxEvent extends NotificationEvent {

    private static final long serialVersionUID = 1L;

    Event event;
    boolean readed;
    InboxTypes inboxType;
    WallUser likeData;
    InboxEventPayload payload; //Only FollowEvent

    /**
     * Set by the first getInboxEventText call that yields a non-null text, and never cleared. If
     * event or inboxType changes after that call, the text goes stale.
     */
    private String cachedEventText = null;

    public Event getEvent() {
        return event;
    }
    public void setEvent(Event event) {
        this.event = event;
    }
    public boolean isReaded() {
        return readed;
    }
    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public InboxTypes getInboxType() {
        return inboxType;
    }
    public void setInboxType(InboxTypes inboxType) {
        this.inboxType = inboxType;
    }

    public WallUser getLikeData() {
        return likeData;
    }
    public void setLikeData(WallUser likeData) {
        this.likeData = likeData;
    }

    public InboxEventPayload getPayload() {
        return payload;
    }
    public void setPayload(InboxEventPayload payload) {
        this.payload = payload;
    }

    /**
     * COMMENT, LIKE and INVITATION need a non-null event. FOLLOW takes the follower from the
     * payload and gives null when the payload is missing, as do other types. A null inboxType
     * throws NullPointerException at the switch.
     */
    public WallUser getRealAuthor() {
        WallUser author = null;
        switch (this.getInboxType()) {
            case COMMENT:
                author = this.getEvent().getAuthor();
                break;

            case LIKE:
                author = this.getEvent().getAuthor();
                break;

            case FOLLOW:
                if (this.getPayload() != null) {
                    author = this.getPayload().getFollower();
                }
                break;

            case INVITATION:
                author = this.getEvent().getAuthor();
                break;

            default:
                break;
        }
        return author;
    }

    public String getAuthorAppId() {
        WallUser author = getRealAuthor();
        // Gives "" only when there is no author. An author whose AppID is null still yields null.
        return (author != null) ? author.getAppID() : "";
    }

    public String getAuthorImageProfileUrn() {
        WallUser author = getRealAuthor();
        return (author != null) ? author.getImageProfileUrn() : "";
    }

    public String getAuthorFullname() {
        WallUser author = getRealAuthor();
        return (author != null) ? author.getFullName() : "";
    }


    /*Returns the cached description of the type of event that has generated the notification.*/
    public String getInboxEventText(Context context) {
        // Types that fall to the default case leave the cache null, so they are worked out again
        // on every call. INVITATION caches "", which counts as cached.
        if (cachedEventText != null) {
            return cachedEventText;
        } else {
            switch (this.getInboxType()) {
                case COMMENT:
                    // The text uses the resources of the first Context passed in, so a later
                    // locale change does not reach a cached instance. LIKE below also fills its
                    // format with the event's comment.
                    cachedEventText = String.format(context.getResources().getString(R.string.inbox_event_type_comment), this.getEvent().getComment());
                    break;

                case LIKE:
                    cachedEventText = String.format(context.getResources().getString(R.string.inbox_event_type_like), this.getEvent().getComment());
                    break;

                case FOLLOW:
                    cachedEventText = context.getResources().getString(R.string.inbox_event_type_follow);
                    break;

                case INVITATION:
                	cachedEventText = "";
                    break;

                default:
                    break;
            }

            return cachedEventText;
        }
    }

}
