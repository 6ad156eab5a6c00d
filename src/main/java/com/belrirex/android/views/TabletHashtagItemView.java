package com.belrirex.android.views;

import android.content.Context;

import com.belrirex.android.api.objects.users.User;

/**
 * The hashtag chip of the tablet's hashtags dialog; tapping it hands the hashtag to the listener.
 * Followed and other hashtags look alike: the dialog keeps them in separate rows.
 */
public class TabletHashtagItemView extends HashtagCommentView {

	public interface TabletHashtagItemListener {
		void onDetele(String text);
	}

	public TabletHashtagItemView(Context context, String text, boolean isFollow) {
		super(context, text);
	}

	public void setListener(final TabletHashtagItemListener listener) {
		setListener(new HashtagCommentListener() {
			@Override
			public void onDeteleHashtag(String hashtag) {
				listener.onDetele(hashtag);
			}

			@Override
			public void onDeteleUser(User user) {
			}
		});
	}
}
