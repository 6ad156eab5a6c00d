/*
 * Carries one follow relation: the follower's and followed user's app ids plus a FollowUserType
 * value, with plain getters and setters.
 */
package com.belrirex.android.api.objects.users;

import com.belrirex.android.api.objects.definitions.FollowUserType;

public class FollowState {
 /**
  * Package-private fields, so classes in this package may bypass the accessors.
  */
 String followerAppId;
 String followedAppId;
 FollowUserType followState;
 
public String getFollowerAppId() {
	return followerAppId;
}
public void setFollowerAppId(String followerAppId) {
	this.followerAppId = followerAppId;
}
public String getFollowedAppId() {
	return followedAppId;
}
public void setFollowedAppId(String followedAppId) {
	this.followedAppId = followedAppId;
}
public FollowUserType getFollowState() {
	return followState;
}
public void setFollowState(FollowUserType followState) {
	this.followState = followState;
}
 
}
