/*
 * Shows a group's tabbed pages in a ViewPager with a sliding tab strip, both looked up in the host
 * activity's layout rather than this fragment's view. onViewCreated reads the group, styles the
 * tabs, builds the adapter and binds the strip to the pager, then announces the selected group.
 * The order matters because initializeGroupsAdapter attaches the tabs field that configureTabsUI
 * fills.
 */
package com.belrirex.android.fragments.mobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.adapters.GroupsPagerAdapter;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileGroupsFragment extends Fragment {

	private Group group;

	private GroupsPagerAdapter adapter;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setRetainInstance(true);

		View mProfileView = inflater.inflate(R.layout.groups_fragment_view, container, false);

		GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Groups");

		return mProfileView;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Null when no "group" argument is present; the adapter then receives null and no
		// broadcast is sent.
		group = (Group) getArguments().getSerializable("group");

		configureTabsUI();
		initializeGroupsAdapter();
		sendGroupSelectedBroadcast();
	}

	private void configureTabsUI() {
		// Looked up in the activity, so the activity's layout must contain groupsTabs and
		// groupsPager.
		tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.groupsTabs);
		tabs.setShouldExpand(true);
		tabs.setTextColorResource(R.color.groups_pager_text);
		// 4 dp is turned into pixels for this screen; at density 2.0 that gives 8 px, cast down to
		// an int.
		tabs.setFadingEdgeLength((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));

        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.groups_pager_text));
	}

	private void initializeGroupsAdapter() {
		
		pager = (ViewPager) getActivity().findViewById(R.id.groupsPager);
		adapter = new GroupsPagerAdapter(getFragmentManager(), (BaseActivity) getActivity(), group);
		pager.setAdapter(adapter);

		// Below Jelly Bean the requested offscreen limit is 0; newer versions keep one page on
		// each side alive.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			pager.setOffscreenPageLimit(0);
		} else {
			pager.setOffscreenPageLimit(1);
		}

		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
	}

	public GroupsPagerAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(GroupsPagerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Records an analytics event and sends the group in a local broadcast under the group-selected
	 * key, only when a group is present.
	 */
	private void sendGroupSelectedBroadcast() {
		if (group != null) {
			GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Groups", "click", "group");

			LocalBroadcastHelper.getInstance().sendMessage(getActivity(), "LOCAL_BROADCAST_GROUP_SELECTED",
					"LOCAL_BROADCAST_ARGUMENTS_GROUP", group);
		}
	}

	public Boolean onBackPressed() {
		return false;
	}
}
