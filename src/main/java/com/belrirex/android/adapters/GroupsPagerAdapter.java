/*
 * Supplies the tabbed pages of a group screen. The messages and files tabs are always present, and
 * a people tab is added only when the group shows its members or the current membership is an
 * owner's. The constructor fixes the tab titles and builds one argument bundle, which every
 * fragment receives; it carries the group, its group type and the event list type. Each fragment
 * is made on first request and cached, so later requests for a position return the same instance.
 * getCount follows the title list, so the people page is only asked for when its tab exists.
 */
package com.belrirex.android.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.fragments.mobile.MobilePeopleFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupsPagerAdapter extends FragmentStatePagerAdapter {

	private List<String> tabTitles;
	private BaseActivity baseActivity;
	private Bundle bundle = null;

	private Group group;

	private MobileEventsFragment wallFragment;
	private MobileFilesFragment filesFragment;
	private MobilePeopleFragment peopleFragment;

	public GroupsPagerAdapter(FragmentManager fm, BaseActivity baseActivity, Group group) {
		super(fm);
		this.tabTitles = new ArrayList<String>();
		this.baseActivity = baseActivity;
		this.group = group;

        // False whenever group is null; when the membership is null, only is_showMembers decides.
        Boolean displayGroupPeople = (group!=null &&
                (group.is_showMembers() || ((group.getmember()!=null)? group.getmember().IsOwner : false)));

		this.tabTitles.add(this.baseActivity.getString(R.string.group_options_messages));
		this.tabTitles.add(this.baseActivity.getString(R.string.group_options_files));
        if(displayGroupPeople) this.tabTitles.add(this.baseActivity.getString(R.string.group_options_people));

		// One bundle is shared by all three fragments, so they all read the same arguments.
		bundle = new Bundle();
		bundle.putSerializable("group", group);
        bundle.putInt("grouptype", GroupTypes.GroupTypeGroup.getNumVal());
		bundle.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.GROUP.getNumber());
	}

	public MobileEventsFragment getMobileGroupsWallFragment() {
		if (wallFragment == null) {
			wallFragment = new MobileEventsFragment();
			wallFragment.setArguments(bundle);
		}
		return wallFragment;
	}

	public MobileFilesFragment getMobileFilesFragment() {
		if (filesFragment == null) {
			filesFragment = new MobileFilesFragment();
			filesFragment.setArguments(bundle);
		}
		return filesFragment;
	}

	public MobilePeopleFragment getMobilePeopleFragment() {
		if (peopleFragment == null) {
			peopleFragment = new MobilePeopleFragment();
			peopleFragment.setArguments(bundle);
		}
		return peopleFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles.get(position);
	}

	@Override
	public int getCount() {
		return tabTitles.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// Positions follow the order in which the constructor added the titles; any position past
		// 2 yields null.
		switch (position) {
		case 0:
			f = this.getMobileGroupsWallFragment();
			break;
		case 1:
			f = this.getMobileFilesFragment();
			break;
		case 2:
			f = this.getMobilePeopleFragment();
			break;
		default:
			break;
		}
		return f;
	}

}
