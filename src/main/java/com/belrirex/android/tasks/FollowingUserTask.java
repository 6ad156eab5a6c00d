/*
 * Follows or unfollows a user on a background thread and passes the outcome to a listener. mode
 * picks the follow or unfollow wrapper call, and followType picks the relation. When the call
 * succeeds and updateUserIfSucceed is true, the matching flags on the given User object are set or
 * cleared in place.
 */
package com.belrirex.android.tasks;

import android.content.Context;

import com.belrirex.android.api.objects.definitions.FollowUserType;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.debug.Debugger;

public class FollowingUserTask extends ParallelAsyncTask<Void, Boolean, Boolean> {
	public enum FollowingUserTaskMode { FOLLOW, UNFOLLOW }
	
	private Context context = null;
	private User user = null;
	private FollowingUserTaskMode mode = null;
	private FollowUserType followType = null;
	private TaskListener<Boolean> listener = null;
	private UserWrapper userWrapper = null;
	private Boolean updateUserIfSucceed = false;
	
	public FollowingUserTask(Context context, User user, FollowUserType followType, FollowingUserTaskMode mode, Boolean updateUserIfSucceed, TaskListener<Boolean> listener) {
		this.context = context;
		this.user = user;
		this.followType = followType;
		this.mode = mode;
		this.updateUserIfSucceed = updateUserIfSucceed;
		this.listener = listener;		
	}
	
	private UserWrapper getUserWrapper() {
		if (userWrapper == null) {
			userWrapper = new UserWrapper(context);
		}	
		
		return userWrapper;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {	
			// A null mode makes the switch throw; the exception is logged and the result is false.
			switch (mode) {
				case FOLLOW:
					if (getUserWrapper().follow(user.getAppId(), followType)) {
						// The flag is unboxed here, so a null updateUserIfSucceed throws after the
						// server call has succeeded, and the task still reports false.
						if (updateUserIfSucceed) {
							// PERSONAL_FEED sets IsFollowing, ACTIVITY sets IsFollowingActivity
							// and ALL sets both. Any other type leaves the user unchanged.
							switch (followType) {
							case PERSONAL_FEED:
								user.IsFollowing = true;
								break;

							case ACTIVITY:
								user.IsFollowingActivity = true;
								break;

							case ALL:
								user.IsFollowingActivity = true;
								user.IsFollowing = true;
								break;

							default:
								break;
							}							
						}
						
						return true;
					}
					else {
						return false;
					}
					  
				case UNFOLLOW:
					if (getUserWrapper().unfollow(user.getAppId(), followType)) {
						
						// Mirrors the follow branch, clearing the same flags.
						if (updateUserIfSucceed) {
							switch (followType) {
							case PERSONAL_FEED:
								user.IsFollowing = false;
								break;

							case ACTIVITY:
								user.IsFollowingActivity = false;
								break;

							case ALL:
								user.IsFollowingActivity = false;
								user.IsFollowing = false;
								break;

							default:
								break;
							}							
						}
						
						return true;
					}
					else {
						return false;
					}
					 
				default:
					break;
			}						
		} catch (Exception ex) {
			Debugger.error(getClass().getName(),"Error while performing a background task", ex);
		}
		
		return false;
	}

	@Override 
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the listener sees the user's flags already updated by the
		// background step.
		listener.onCompleted(result);
	}	
}
