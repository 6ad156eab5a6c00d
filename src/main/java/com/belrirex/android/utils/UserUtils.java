/*
 * Decides whether the session user may comment on a wall event, based on the share group type of
 * the event's thread. Unknown, personal and personal-feed threads always allow comments. The
 * company feed allows them if the user may publish there or the organization allows comments.
 * Department and group threads need the session's copy of that group to hold a member whose
 * publisher flag is set. An event with no thread gives false.
 */
package com.belrirex.android.utils;

import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.session.Session;

public class UserUtils {

	public static boolean userCanCommentOnEvent(Event event) {
		boolean canComment = false;
		
		if(event.getThread() != null) {
			// A thread whose share group type is null makes this switch throw
			// NullPointerException.
			switch (event.getThread().getShareGroupType()) {
				case GroupTypeUnknown:
						canComment = true;
					break;
				case GroupTypeDepartement:
						canComment = userCanCommentOnDepartment(event.getThread().getShareGroupURN());
					break;
				case GroupTypeCompanyFeed:
					if (Session.sharedInstance().getUser().getCanPublishCompanyFeed() || 
							Session.sharedInstance().getOrganization().getCanCommentInCompanyFeed()) {
						canComment = true;
					} else {
						canComment = false;
					}
					break;
				case GroupTypeGroup:
						canComment = userCanCommentOnGroup(event.getThread().getShareGroupURN());
					break;
				case GroupTypePersonal:
				case GroupTypePersonalFeed:
						canComment = true;
					break;
			}
		}
		
		return canComment;
	}

	/**
	 * Returns false when the session has no department for the URN or no member record for it, so
	 * not belonging means no commenting.
	 */
	private static boolean userCanCommentOnDepartment(String shareGroupURN) {
		boolean canComment = false;
		
		Group eventGroup = Session.sharedInstance().getDepartmentWithUrn(shareGroupURN);
		if(eventGroup != null && eventGroup.getmember() != null) {
			canComment = eventGroup.getmember().getIsPublisher();
		} else {
			canComment = false;
		}
		
		return canComment;
	}
	
	private static boolean userCanCommentOnGroup(String shareGroupURN) {
		boolean canComment = false;
		
		Group eventGroup = Session.sharedInstance().getGroupWithUrn(shareGroupURN);
		if(eventGroup != null && eventGroup.getmember() != null) {
			canComment = eventGroup.getmember().getIsPublisher();
		} else {
			canComment = false;
		}
		
		return canComment;
	}
}
