/*
 * Builds one flat list for the hashtag screen. It holds a followed-hashtags header, then the
 * user's followed hashtags from the session, then an all-hashtags header, then each stored hashtag
 * that is not already followed. The adapter also receives the index of the second header, so it
 * can tell that header apart from the entries.
 */
package com.belrirex.android.fragments.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrirex.android.R;
import com.belrirex.android.adapters.HashtagListAdapter;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.session.Session;

import java.util.ArrayList;
import java.util.List;

public class HashtagListFragment extends Fragment {

	private ListView listView;
	private ProgressBar pbHashtag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.setRetainInstance(true);

		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.layout_hashtag_list, container, false);
		this.listView = (ListView) v.findViewById(R.id.lvHashtag);
		this.pbHashtag = (ProgressBar) v.findViewById(R.id.pbHashtag);

		List<String> mData = new ArrayList<String>();
		List<String> myHashtags = Session.sharedInstance().getFollowHashtags();
		List<HashtagDB> allHashtags = BaseWrapper.getHelper().getHashtagsDao().queryForAll();
		// Index of the second header. The first header sits at 0 and the followed tags fill 1..n,
		// so with 3 followed tags the all-hashtags header lands at 4.
		int separator = myHashtags.size() + 1;

		mData.add(getString(R.string.hashtag_list_follow).toUpperCase());
		mData.addAll(myHashtags);
		mData.add(getString(R.string.hashtag_list_all).toUpperCase());
		for (HashtagDB hashtag : allHashtags) {
			String stHashtag = hashtag.getName();
			// Skips tags already listed in the followed section so none appears twice. contains is
			// a linear scan of the followed list for each stored tag.
			if (!myHashtags.contains(stHashtag)){
				mData.add(stHashtag);
			}
		}

		// The data is gathered synchronously above, so the progress bar is hidden as soon as the
		// list is ready.
		pbHashtag.setVisibility(View.GONE);
		this.listView.setAdapter(new HashtagListAdapter(getActivity(), mData, separator));

		return v;
	}
}
