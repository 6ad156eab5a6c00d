/*
 * Carries the inputs for publishing a wall post as a mutable bean: text, mentions, attachment
 * strings, parent and group URNs, target users, hashtags, a privacy flag and a multicast flag.
 * Callers fill it through a constructor or the setters and read it back through the getters. The
 * lists are stored and returned by reference, with no validation.
 */
package com.belrirex.android.tasks.arguments;

import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Mention;

import java.util.List;

/**
 * Argument data wrapper to publish a wall post.
 */
public class PublishPostTaskArgument {
	private String postText;
	private List<Mention> mentionsList;
	private List<String> fileAttachments;
	private String parentURN;
	private String groupURN;
	private List<User> usersList;
	private List<String> hashtagsList;
	/**
	 * Boxed, so it stays null when the no-argument constructor is used and setIsPrivate is never
	 * called; unboxing that null throws a NullPointerException.
	 */
	private Boolean isPrivate;
	/**
	 * No constructor sets this, so it is false until setMulticast is called.
	 */
	private boolean isMulticast;

	public PublishPostTaskArgument() {
	}

	public PublishPostTaskArgument(Boolean is_private, String postText,
			List<Mention> mentionsList, List<String> fileAttachments,
			String parentURN, String groupURN, List<User> usersList,
			List<String> hashtags) {
		super();
		this.isPrivate = is_private;
		this.postText = postText;
		this.mentionsList = mentionsList;
		this.fileAttachments = fileAttachments;
		this.parentURN = parentURN;
		this.groupURN = groupURN;
		this.usersList = usersList;
		this.hashtagsList = hashtags;
	}

	public PublishPostTaskArgument(Boolean is_private, String post_text,
			List<User> participantsList) {
		// Leaves mentions, attachments, parent URN, group URN and hashtags null, so readers of
		// this argument must allow for null lists.
		this(is_private, post_text, null, null, null, null, participantsList,
				null);
	}

	public String getPostText() {
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public List<Mention> getMentionsList() {
		return mentionsList;
	}

	public void setMentionsList(List<Mention> mentionsList) {
		this.mentionsList = mentionsList;
	}

	public List<String> getFileAttachments() {
		return fileAttachments;
	}

	public void setFileAttachments(List<String> fileAttachments) {
		this.fileAttachments = fileAttachments;
	}

	public String getParentURN() {
		return parentURN;
	}

	public void setParentURN(String parentURN) {
		this.parentURN = parentURN;
	}

	public String getGroupURN() {
		return groupURN;
	}

	public void setGroupURN(String groupURN) {
		this.groupURN = groupURN;
	}

	public List<User> getUsersList() {
		return usersList;
	}

	public void setUsersList(List<User> usersList) {
		this.usersList = usersList;
	}

	public Boolean isPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(Boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public List<String> getHashtags() {
		return hashtagsList;
	}

	public void setHashtags(List<String> hashtags) {
		this.hashtagsList = hashtags;
	}

	public boolean isMulticast() {
		return isMulticast;
	}

	public void setMulticast(boolean isMulticast) {
		this.isMulticast = isMulticast;
	}

}
