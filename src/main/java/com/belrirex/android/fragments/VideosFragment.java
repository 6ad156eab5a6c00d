/*
 * Shows a group's videos in a cover-flow view. onCreateView inflates the layout and records an
 * analytics view, and onViewCreated then reads the group and its type from the arguments and
 * builds a VideosListModel bound to the cover flow. The model is registered with the host
 * activity, which must be a BaseActivity, and the fragment's arguments must contain the "group"
 * and "grouptype" entries.
 */
package com.belrirex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.model.ListModelNew;
import com.belrirex.android.model.VideosListModel;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import fr.missingfeature.CoverFlowView;

/**
 * Fragment that shows the videos of a group
 * 
 */
public class VideosFragment extends Fragment implements ListModelNew.OnShowResultListener {

	private View mFilesView;
	private CoverFlowView coverFlow;
	private Group group;
	private int group_type;
	private VideosListModel mModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The instance is retained across configuration changes, but the view and the model are
		// rebuilt each time the view is recreated.
		setRetainInstance(true);

		mFilesView = inflater.inflate(R.layout.videos_fragment, container,
				false);

		GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "videos");

		return mFilesView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The arguments must hold a serializable Group under "group"; a missing int "grouptype"
		// reads as 0.
		group = (Group) getArguments().getSerializable("group");

		group_type = getArguments().getInt("grouptype");

		coverFlow = (CoverFlowView) view.findViewById(R.id.coverflow);

		// The model is given the cover flow directly, so it is rebuilt with each new view; the
		// final false is passed through unchanged.
		mModel = new VideosListModel(getActivity(), group, group_type, coverFlow, false);

		((BaseActivity) getActivity()).setModel(mModel);
		
		onShowResult();
	}

	@Override
	public void onShowResult() {

	}

}
