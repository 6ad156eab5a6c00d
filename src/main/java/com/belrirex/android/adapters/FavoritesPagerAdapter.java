/*
 * Supplies the pages of a favorites screen: a tab strip of four or five pages showing favorite
 * events, files, people, groups and, when the session's organization has a structure, its
 * departments or enterprises. The constructor fixes the tab titles once, and getCount and
 * getPageTitle both read that list, so the page count follows the organization state at
 * construction time. getItem maps each position to a fragment built lazily and held in a field, so
 * repeated calls for one position return the same instance.
 */
package com.belrirex.android.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.definitions.FilesListViewTypes;
import com.belrirex.android.definitions.PeopleListViewTypes;
import com.belrirex.android.definitions.SearchGroupsListViewTypes;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.fragments.mobile.MobileGroupSearchFragment;
import com.belrirex.android.fragments.mobile.MobilePeopleFragment;
import com.belrirex.android.session.Session;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPagerAdapter extends FragmentStatePagerAdapter {

	
	/**
	 * Each fragment field stays null until its getter first runs, then holds that one instance for
	 * the adapter's life.
	 */
	private MobileEventsFragment wallFragment;
	private MobileFilesFragment filesFragment;
	private MobilePeopleFragment peopleFragment;
	private MobileGroupSearchFragment groupsWallFragment;
	private MobileGroupSearchFragment departmentsFragment;
	/**
	 * Title order must match the positions in getItem: index 0 events, 1 files, 2 people, 3
	 * groups, 4 departments or enterprises.
	 */
	private List<String> tabTitles = new ArrayList<String>();
	private BaseActivity baseActivity;
	
	public FavoritesPagerAdapter(FragmentManager fm, BaseActivity act){
		super(fm);
		baseActivity = act;
		tabTitles.add(baseActivity.getString(R.string.group_options_messages));
		tabTitles.add(baseActivity.getString(R.string.group_options_files));
		tabTitles.add(baseActivity.getString(R.string.group_options_people));
		tabTitles.add(baseActivity.getString(R.string.main_groups));
		// With no organization loaded, no fifth tab is added.
		if(Session.sharedInstance().getOrganization() != null && Session.sharedInstance().getOrganization().getStructureType() != OrganizationStructureTypes.OrganizationStructureTypesNone){
			// The documentation title is kept when the configuration asks for it; otherwise a
			// companies structure gives the enterprises title and any other structure gives the
			// departments title.
			int name_documentation = R.string.menu_header_documentation;
			if(!TargetConfiguration.getConfiguration().getUseDocumentationNameForOrganization()) {
				if(Session.sharedInstance().getOrganization() != null){
					if(Session.sharedInstance().getOrganization().getStructureType() == OrganizationStructureTypes.OrganizationStructureTypesCompanies){
						name_documentation = R.string.main_enterprises;
					}
					else{
						name_documentation = R.string.main_departments;
					}
				}
				
			}
			tabTitles.add(baseActivity.getString(name_documentation));
		}
	}
	
	/**
	 * Built on the first call with the FAVORITES events type in its arguments bundle; later calls
	 * return the cached fragment and leave its bundle alone.
	 */
	public MobileEventsFragment getMobileEventsFragment(){
		if(wallFragment == null){
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.FAVORITES.getNumber());
			wallFragment = new MobileEventsFragment();
			wallFragment.setArguments(bundle);
		}
		return wallFragment;
	}
	
	public MobileFilesFragment getMobileFilesFragment(){
		if(filesFragment == null){
			Bundle bundle = new Bundle();
			bundle.putInt("extra_file_type", FilesListViewTypes.FAVORITES.getNumber());
			filesFragment = new MobileFilesFragment();
			filesFragment.setArguments(bundle);
		}
		return filesFragment;
	}
	
	public MobilePeopleFragment getMobilePeopleFragment(){
		if(peopleFragment == null){
			Bundle bundle = new Bundle();
			bundle.putInt("extra_file_type", PeopleListViewTypes.FAVORITES.getNumber());
			peopleFragment = new MobilePeopleFragment();
			peopleFragment.setArguments(bundle);
		}
		return peopleFragment;
	}
	
	/**
	 * The groups and departments pages share one fragment class and differ only in the search type
	 * put in their arguments.
	 */
	public MobileGroupSearchFragment getMobileGroupsWallFragment(){
		if(groupsWallFragment == null){
			Bundle bundle = new Bundle();
			bundle.putInt("extra_search_type", SearchGroupsListViewTypes.FAVORITES_GROUPS.getNumber());
			groupsWallFragment = new MobileGroupSearchFragment();
			groupsWallFragment.setArguments(bundle);
		}
		return groupsWallFragment;
	}
	
	public MobileGroupSearchFragment getMobileDepartmentsFragment(){
		if(departmentsFragment == null){
			Bundle bundle = new Bundle();
			bundle.putInt("extra_search_type", SearchGroupsListViewTypes.FAVORITES_DEPARTAMENTS.getNumber());
			departmentsFragment = new MobileGroupSearchFragment();
			departmentsFragment.setArguments(bundle);
		}
		return departmentsFragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		return tabTitles.get(position);
	}
	
	@Override
	public int getCount() {
		// Four pages without an organization structure and five with one, since the count is the
		// size of the title list.
		return tabTitles.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 4 leave fr null; the count never exceeds five, so the pager only
		// asks for mapped positions.
		Fragment fr = null;
		switch (position) {
		case 0:
			fr = getMobileEventsFragment();
			break;
		case 1:
			fr = getMobileFilesFragment();
			break;
		case 2:
			fr = getMobilePeopleFragment();
			break;
		case 3:
			fr = getMobileGroupsWallFragment();
			break;
		case 4:
			fr=getMobileDepartmentsFragment();
			break;
		}
		return fr;
	}
	
}
