/*
 * Carries the follower and the follow type that an InboxEvent of type FOLLOW reads its author
 * from.
 */
package com.belrirex.android.api.objects.inbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrirex.android.api.objects.wall.WallUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InboxEventPayload {

    private WallUser follower;

    public InboxEventPayload() {
    }

    /**
     * A primitive int, so it is 0 when the JSON omits it.
     */
    private int followType;

    public WallUser getFollower() {
        return follower;
    }
    public void setFollower(WallUser follower) {
        this.follower = follower;
    }
    public int getFollowType() {
        return followType;
    }
    public void setFollowType(int followType) {
        this.followType = followType;
    }

}
