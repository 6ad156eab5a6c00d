/*
 * Favourites screen that hosts a ViewPager of favourite pages with a sliding tab strip above it.
 * After the view is created the child views are looked up and the tabs are styled. The pager then
 * gets its adapter, and the strip is bound to the pager last, because setViewPager reads the
 * adapter that must already be on the pager.
 */
package com.belrirex.android.fragments.mobile;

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
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.adapters.FavoritesPagerAdapter;

public class MobileFavoriteFragment extends Fragment {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private FavoritesPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.setRetainInstance(true);

		View v = inflater.inflate(R.layout.favorite_fragment_layout, container, false);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.getViews(view);
		this.configureTabsUI();
		this.initializeGroupsAdapter();
	}

	private void getViews(View view) {
		this.tabs = (PagerSlidingTabStrip)view.findViewById(R.id.groupsTabs);
		this.pager = (ViewPager)view.findViewById(R.id.groupsPager);
	}

	private void configureTabsUI() {
		this.tabs.setShouldExpand(false);
		this.tabs.setHorizontalFadingEdgeEnabled(true);
		// Tab text size comes from a dimension resource in pixels, and the colour is white on
		// tablets and groups_pager_text on phones.
		this.tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.groups_pager_text));
		if (LoginActivity.isTablet(getActivity())) {
			this.tabs.setTextColorResource(R.color.white);
		} else {
			this.tabs.setTextColorResource(R.color.groups_pager_text);
		}
	}

	private void initializeGroupsAdapter() {
		// The adapter is built from the fragment manager and the hosting activity, which must be a
		// BaseActivity for this cast to succeed.
		this.adapter = new FavoritesPagerAdapter(this.getFragmentManager(), (BaseActivity)this.getActivity());
		this.pager.setAdapter(this.adapter);
		
		// Below Jelly Bean this asks for no neighbouring pages to be kept off screen. From Jelly
		// Bean on, one page on each side is retained.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			this.pager.setOffscreenPageLimit(0);
		else
			this.pager.setOffscreenPageLimit(1);
		
		// Converts 4dp to pixels for the screen density, e.g. 8 px at density 2.0, and uses it as
		// the gap drawn between pages.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		this.pager.setPageMargin(pageMargin);

		this.tabs.setViewPager(this.pager);
	}	
}
