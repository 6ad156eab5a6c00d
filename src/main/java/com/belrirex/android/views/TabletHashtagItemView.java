/*
 * Reuses the hashtag comment chip, labelling its delete word unfollow when isFollow is true and
 * follow otherwise. setListener adapts the narrower TabletHashtagItemListener into the parent's
 * HashtagCommentListener, forwarding hashtag taps only.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.User;

/**
 * The hashtag chip of the tablet's hashtags dialog; tapping it hands the hashtag to the listener.
 * Its button's word tells whether a tap follows the hashtag or stops following it.
 */
public class TabletHashtagItemView extends HashtagCommentView {

	public interface TabletHashtagItemListener {
		void onDetele(String text);
	}

	public TabletHashtagItemView(Context context, String text, boolean isFollow) {
		super(context, text);
		((TextView) findViewById(R.id.word_delete)).setText(isFollow ? R.string.profile_unfollow : R.string.label_btn_follow);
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
