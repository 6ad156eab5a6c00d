/*
 * Supplies the pages of a tabbed search screen: the constructor builds the tab title list, whose
 * size becomes the page count, and getItem maps each position to a search fragment that is created
 * lazily and cached in a field. The first four tabs are fixed (messages, files, people, groups). A
 * department or enterprise tab and a hashtag tab are appended only when the session's organization
 * structure and the target configuration allow, so position 4 may hold either one. instantiateItem
 * keeps the cached fields in line with fragments the pager restores, and updateAdapter passes a
 * refresh to whichever cached fragments exist.
 */
package com.belrirex.android.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.configuration.PluggableFeatures;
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

public class SearchsPagerAdapter extends FragmentStatePagerAdapter {

    // MEMBERS

    private BaseActivity baseActivity;
    /**
     * Each fragment field starts null and is filled either by its lazy getter or by
     * instantiateItem, so a null field means that page has not been created or restored yet.
     */
    private MobileEventsFragment wallFragment;
    private MobileFilesFragment filesFragment;
    private MobilePeopleFragment peopleFragment;
    private MobileGroupSearchFragment groupsWallFragment;
    private MobileGroupSearchFragment departmentsFragment;
    private MobileEventsFragment hashtagsFragment;
    /**
     * Order matters: getItem and instantiateItem assume the same index-to-tab layout as the order
     * in which titles are added here, and the list's size is the page count.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * True when a structure tab was added, which makes position 4 the departments page and pushes
     * hashtags to position 5.
     */
    private boolean isDepartments;

    // CONSTRUCTORS

    public SearchsPagerAdapter(FragmentManager fm, BaseActivity baseActivity) {
        super(fm);
        this.baseActivity = baseActivity;
        tabTitles.add(this.baseActivity.getString(R.string.group_options_messages));
        tabTitles.add(this.baseActivity.getString(R.string.group_options_files));
        tabTitles.add(this.baseActivity.getString(R.string.group_options_people));
        tabTitles.add(this.baseActivity.getString(R.string.main_groups));

        // Any structure type other than none adds a fifth tab; with none, the list stays at four
        // tabs plus the optional hashtags tab.
        if (Session.sharedInstance().getOrganization().getStructureType() != OrganizationStructureTypes.OrganizationStructureTypesNone) {

            int name_documentation = R.string.menu_header_documentation;

            // The documentation title is the default; otherwise companies gives the enterprises
            // title and any other non-none structure gives the departments title.
            if(!TargetConfiguration.getConfiguration().getUseDocumentationNameForOrganization()) {
                name_documentation = Session.sharedInstance().getOrganization().getStructureType() == OrganizationStructureTypes.OrganizationStructureTypesCompanies ? R.string.main_enterprises : R.string.main_departments;
            }

            tabTitles.add(this.baseActivity.getString(name_documentation));
            isDepartments = true;
        }
        // Appended last, so hashtags land at position 5 when the structure tab exists and at 4
        // otherwise; e.g. no structure with hashtags enabled gives five tabs with hashtags at
        // index 4.
        if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
            tabTitles.add(this.baseActivity.getString(R.string.new_comment_hashtags));
        }
    }

    // FUNCTIONS

    public MobileEventsFragment getMobileEventsFragment() {
        // Created once and reused, so repeated getItem calls for position 0 return the same
        // instance; the arguments are set before the fragment is handed to the pager.
        if (wallFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.SEARCH.getNumber());

            wallFragment = new MobileEventsFragment();
            wallFragment.setArguments(bundle);
        }

        return wallFragment;
    }

    public MobileFilesFragment getMobileFilesFragment() {
        if (filesFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_file_type", FilesListViewTypes.SEARCH.getNumber());

            filesFragment = new MobileFilesFragment();
            filesFragment.setArguments(bundle);
        }

        return filesFragment;
    }

    public MobilePeopleFragment getMobilePeopleFragment() {
        if (peopleFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_file_type", PeopleListViewTypes.SEARCH.getNumber());

            peopleFragment = new MobilePeopleFragment();
            peopleFragment.setArguments(bundle);
        }

        return peopleFragment;
    }

    public MobileGroupSearchFragment getMobileGroupsWallFragment() {
        if (groupsWallFragment == null) {
            Bundle bundle = new Bundle();
            // Both group-search fragments share one class and differ only in the search type
            // argument: groups here, departments in the next getter.
            bundle.putInt("extra_search_type", SearchGroupsListViewTypes.SEARCH_GROUPS.getNumber());

            groupsWallFragment = new MobileGroupSearchFragment();
            groupsWallFragment.setArguments(bundle);
        }

        return groupsWallFragment;
    }

    public MobileGroupSearchFragment getMobileDepartmentsFragment() {
        if (departmentsFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_search_type", SearchGroupsListViewTypes.SEARCH_DEPARTAMENTS.getNumber());

            departmentsFragment = new MobileGroupSearchFragment();
            departmentsFragment.setArguments(bundle);
        }

        return departmentsFragment;
    }

    public MobileEventsFragment getSearchHashtagMobileEventsFragment() {
        if (hashtagsFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.SEARCH_HASHTAGS.getNumber());

            hashtagsFragment = new MobileEventsFragment();
            hashtagsFragment.setArguments(bundle);
        }

        return hashtagsFragment;
    }

    /**
     * Resolves position 4 from isDepartments, matching the order in which the constructor added
     * the titles.
     */
    public Fragment getCorrectFragment() {
        return isDepartments ? getMobileDepartmentsFragment() : getSearchHashtagMobileEventsFragment();
    }

    // PROPERTIES

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be below getCount; the list throws for anything out of range.
        return tabTitles.get(position);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    // METHODS

    @Override
    public Fragment getItem(int i) {
        // Any position outside 0 to 5 falls through the switch and returns null.
        Fragment result = null;

        switch (i) {
            case 0:
                result = getMobileEventsFragment();
                break;
            case 1:
                result = getMobileFilesFragment();
                break;
            case 2:
                result = getMobilePeopleFragment();
                break;
            case 3:
                result = getMobileGroupsWallFragment();
                break;
            case 4:
                result = getCorrectFragment();
                break;
            case 5:
                result = getSearchHashtagMobileEventsFragment();
                break;
        }

        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns a fragment it already holds or has restored, and calls getItem
        // only when it has none.
        Object item = super.instantiateItem(container, position);

        // Fragments restored from saved state bypass getItem, so keep the cached fields in step.
        switch (position) {
            case 0:
                wallFragment = (MobileEventsFragment) item;
                break;
            case 1:
                filesFragment = (MobileFilesFragment) item;
                break;
            case 2:
                peopleFragment = (MobilePeopleFragment) item;
                break;
            case 3:
                groupsWallFragment = (MobileGroupSearchFragment) item;
                break;
            case 4:
                // Position 4 is cast by the same isDepartments rule as getCorrectFragment; if the
                // two layouts disagreed, this cast would throw ClassCastException.
                if (isDepartments) {
                    departmentsFragment = (MobileGroupSearchFragment) item;
                } else {
                    hashtagsFragment = (MobileEventsFragment) item;
                }
                break;
            case 5:
                hashtagsFragment = (MobileEventsFragment) item;
                break;
        }

        return item;
    }

    public void updateAdapter() {
        // Only pages already created or restored are refreshed; null fields are skipped, so
        // calling this before any page exists does nothing.
        if(wallFragment != null) {
            wallFragment.updateAdapter();
        }
        if(filesFragment != null) {
            filesFragment.updateAdapter();
        }
        if(peopleFragment != null) {
            // The people fragment takes the list type explicitly, unlike the other fragments.
            peopleFragment.updateAdater(PeopleListViewTypes.SEARCH);
        }
        if(groupsWallFragment != null) {
            groupsWallFragment.updateAdapter();
        }
        if(departmentsFragment != null) {
            departmentsFragment.updateAdapter();
        }
        if(hashtagsFragment != null) {
            hashtagsFragment.updateAdapter();
        }
    }

}
