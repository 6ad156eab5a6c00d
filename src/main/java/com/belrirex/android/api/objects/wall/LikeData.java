/*
 * Stores an event's like information: the user, a like count and a nullable like flag, with a
 * generated numeric id. Event refers to it through its LikeData foreign field.
 */
package com.belrirex.android.api.objects.wall;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LikeData implements Serializable {
	private static final long serialVersionUID = 3221769541914121311L;
	
	@DatabaseField(generatedId=true)
	public long id;
	
	@DatabaseField(foreign=true)
	public WallUser User;
	
	@DatabaseField
	public int LikeEventCount;
	
	/**
	 * Boxed, so null means the flag was not provided.
	 */
	@DatabaseField
	public Boolean Like;
	
	
	public WallUser getUser() {
		return User;
	}
	public void setUser(WallUser user) {
		User = user;
	}
	public int getLikeEventCount() {
		return LikeEventCount;
	}
	public void setLikeEventCount(int likeEventCount) {
		LikeEventCount = likeEventCount;
	}
	public Boolean getLike() {
		return Like;
	}
	public void setLike(Boolean like) {
		Like = like;
	}
	

	

}
