/*
 * Keeps two kinds of hashtag state in step with the server. The full hashtag list is cached in a
 * local database table and refreshed when it is older than a configured number of hours or the
 * table is empty. The user's followed hashtags are held in the shared Session. getHashtags starts
 * both refreshes, which run independently. subscribe and unsubscribe change one follow on the
 * server, update the Session list only on a true response, and show a non-cancelable progress
 * dialog until the request answers.
 */
package com.belrirex.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.hashtags.HashtagsWrapper;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HashtagsHelper {

	public static void checkAllHashtags(Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		long dateDB = appPreferences.getLastDayHashtagsUpdated();
		Date date = new Date();
		long difference = date.getTime() - dateDB;
		// Integer division truncates the elapsed milliseconds to whole hours. For example, 5 h 59
		// min gives 5, so with a configured limit of 5 no refresh happens, because the test needs
		// strictly more than the limit.
		long diffHours = difference / (60 * 60 * 1000);
		if (diffHours > TargetConfiguration.getConfiguration().getUpdateHashtagsTimeInHours() || BaseWrapper.getHelper().getHashtagsDao().queryForAll().isEmpty()) {
			updateHashtags(context);
			// The timestamp is stored as soon as the request is started, not when the response
			// arrives.
			appPreferences.setLastDayHashtagsUpdated(date.getTime());
		}
	}

	public static void updateHashtags(Context context) {
		HashtagsWrapper hashtagsWrapper = new HashtagsWrapper(context);
		hashtagsWrapper.getAllHashtags(new ApiListener<List<String>>() {

			@Override
			public void onResponse(List<String> response) {
				new SaveHashtagsToDB(response).execute();
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {

			}
		});
	}

	/**
	 * Replaces the whole hashtags table with the names from one server response, in
	 * doInBackground.
	 */
	private static class SaveHashtagsToDB extends ParallelAsyncTask<Void, Void, Boolean> {

		private List<String> response;

		public SaveHashtagsToDB(List<String> response) {
			super();
			this.response = response;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// All existing rows are deleted before the new names are inserted, so names the server
			// no longer returns do not remain.
			BaseWrapper.getHelper().getHashtagsDao().delete(BaseWrapper.getHelper().getHashtagsDao().queryForAll());
			for (String name : response) {
				HashtagDB hashtagDB = new HashtagDB(name);
				BaseWrapper.getHelper().getHashtagsDao().createOrUpdate(hashtagDB);
			}
			return null;
		}

	}

	public static void checkFollowHashtags(Context context) {
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
			HashtagsWrapper hashtagsWrapper = new HashtagsWrapper(context);
			hashtagsWrapper.getSubscribed(new ApiListener<List<String>>() {

				@Override
				public void onResponse(List<String> response) {
					Session.sharedInstance().setFollowHashtags(response);
				}

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					// On failure the Session gets an empty list rather than keeping the earlier
					// one.
					Session.sharedInstance().setFollowHashtags(new ArrayList<String>());
				}
			});
		}
	}

	/**
	 * Both checks only start requests; neither waits for the other to finish.
	 */
	public static void getHashtags(Context context) {
		checkAllHashtags(context);
		checkFollowHashtags(context);
	}

	/**
	 * listener must not be null, because both callbacks call it without a check.
	 */
	public static void subscribe(Context context, final String hashtag, final ApiListener<Boolean> listener) {

		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(context.getString(R.string.profile_unfollow));
		dialog.show();
		HashtagsWrapper hashtagsWrapper = new HashtagsWrapper(context);
		hashtagsWrapper.subscribe(hashtag, new ApiListener<Boolean>() {

			@Override
			public void onResponse(Boolean response) {
				if (response) {
					// The contains test keeps a hashtag from being added twice when it is already
					// followed.
					if (!Session.sharedInstance().getFollowHashtags().contains(hashtag)) {
						Session.sharedInstance().getFollowHashtags().add(hashtag);
					}
				}
				// The caller is told the result before the dialog is dismissed, on success and on
				// failure alike.
				listener.onResponse(response);
				dialog.dismiss();
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
				dialog.dismiss();
			}
		});
	}

	public static void unsubscribe(Context context, final String hashtag, final ApiListener<Boolean> listener) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(context.getString(R.string.stop_following));
		dialog.show();
		HashtagsWrapper hashtagsWrapper = new HashtagsWrapper(context);
		hashtagsWrapper.unsubscribe(hashtag, new ApiListener<Boolean>() {

			@Override
			public void onResponse(Boolean response) {
				if (response) {
					// The hashtag is removed from the Session list only when the server answers
					// true.
					Session.sharedInstance().getFollowHashtags().remove(hashtag);
				}
				listener.onResponse(response);
				dialog.dismiss();
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
				dialog.dismiss();
			}
		});
	}
}
