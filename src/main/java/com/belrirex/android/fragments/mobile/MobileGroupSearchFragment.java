/*
 * Lists groups or departments, either from a search or from favourites, with the kind taken from
 * the EXTRA_SEARCH_TYPE argument and the query from a shared search-text holder. Tapping a row
 * opens that group. On tablets the menu fragment's child is changed; on phones the content is
 * replaced with MobileGroupsFragment. Favourites lists first clear the favourites row selection in
 * the menu and reload it. updateAdapter reads the search text again, so a new query is used on
 * each refresh.
 */
package com.belrirex.android.fragments.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.SearchGroupsListViewTypes;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.items.mobile.MobileSearchGroupItem;
import com.belrirex.android.listview.SearchGroupListView;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ui.SearchTextSingleton;
import com.belrirex.android.views.FontableTextView;

public class MobileGroupSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

	public final static String EXTRA_SEARCH_TYPE = "extra_search_type";

	private SearchGroupsListViewTypes searchGroupsType;

	private View noFilesView;
	private SearchGroupListView groupListView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment instance is kept across configuration changes, so searchGroupsType and the
		// views are set again on each onViewCreated.
		setRetainInstance(true);
		View mProfileView = inflater.inflate(R.layout.search_group_fragment, container, false);
		return mProfileView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // getInt yields 0 when the key is missing, and that 0 is what fromValue then receives.
        int searchTypeValue = getArguments().getInt(EXTRA_SEARCH_TYPE);
		searchGroupsType = SearchGroupsListViewTypes.fromValue(searchTypeValue);
		noFilesView = view.findViewById(R.id.default_list_no_items_layout);

		configureNoFilesView(view);
		configureListView(view);
	}

	/**
	 * Tablets get white background, black text and the black face image. Offline always shows the
	 * no-connection text; otherwise the text depends on whether groups or departments are listed,
	 * and other kinds keep the layout's text.
	 */
	private void configureNoFilesView(View view) {
		FontableTextView default_list_no_items = (FontableTextView) view.findViewById(R.id.default_list_no_items);
		if (LauncherGeneric.isTablet) {
			noFilesView.setBackgroundColor(getResources().getColor(R.color.white));
			default_list_no_items.setTextColor(getResources().getColor(R.color.black));

			ImageView ivFaceNoItems = (ImageView) view.findViewById(R.id.ivFaceNoItems);
			ivFaceNoItems.setImageResource(R.drawable.face_no_items_black);
		}

		if (!BaseWrapper.isNetworkAvailable(getActivity())) {
			default_list_no_items.setText(R.string.no_connection_text);
		} else {
			switch (searchGroupsType) {
			case SEARCH_GROUPS:
			case FAVORITES_GROUPS:
                default_list_no_items.setText(getString(R.string.list_no_groups));
				break;
			case SEARCH_DEPARTAMENTS:
			case FAVORITES_DEPARTAMENTS:
                default_list_no_items.setText(getString(getCorrectNameToDepartaments()));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts from the documentation string. Only when the configuration does not force that name
	 * and an organization exists, a companies structure gives "no enterprises" and any other
	 * structure "no departments". With no organization, the documentation string stays.
	 */
	private int getCorrectNameToDepartaments() {
		int name_documentation = R.string.list_no_documentation;
		if (!TargetConfiguration.getConfiguration().getUseDocumentationNameForOrganization() && Session.sharedInstance().getOrganization() != null) {
			if(Session.sharedInstance().getOrganization().getStructureType() == OrganizationStructureTypes.OrganizationStructureTypesCompanies) {
				name_documentation = R.string.list_no_enterprises;
			} else {
				name_documentation = R.string.list_no_departments;
			}
		}
		return name_documentation;
	}

	private void configureListView(View view) {

		groupListView = (SearchGroupListView) view.findViewById(R.id.people_listView);
		groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		groupListView.setNoItemsView(noFilesView);
		// The search text is read once here; later queries reach the list only through
		// updateAdapter.
		groupListView.setGroupSource(searchGroupsType, SearchTextSingleton.getInstance().getSearchText());
		groupListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Each row view must be a MobileSearchGroupItem, since the group is taken from the clicked
		// view itself.
		MobileSearchGroupItem item = (MobileSearchGroupItem) arg1;
		Group group = item.getGroup();

		if (LoginActivity.isTablet(getActivity())) {
			if (isFavorites()) {
				((MainActivityTablet) getActivity()).getMenu_fragment().getSection().getRow(TabletMenuFragment.FAVORITES_POSITION).setSelected(false);
				((MainActivityTablet) getActivity()).getMenu_fragment().getMenuManager().reloadAdapter();
			}
			BelrirexApplication.getMenuFragment().changeChildFragment(2, 0, true, group);
		} else {
			if (isFavorites()) {
				((MainActivityMobile) getActivity()).getMenu_fragment().getSection().getRow(MobileMenuFragment.FAVORITES_POSITION).setSelected(false);
				((MainActivityMobile) getActivity()).getMenu_fragment().getMenuManager().reloadAdapter();
			}

			Fragment newContent = new MobileGroupsFragment();
			// The new fragment is registered as current before the switch and gets the group plus
			// the group type as arguments.
			BaseMenuFragment.setCurrentFragment(newContent);

			Bundle b = new Bundle();
			b.putSerializable("group", group);
			b.putInt("grouptype", GroupTypes.GroupTypeGroup.getNumVal());
			newContent.setArguments(b);

			BaseMenuFragment.switchFragment(newContent, false, 0);

		}
	}

	/**
	 * Hides the empty view, resets the source with the current search text, and starts a refresh.
	 */
	public void updateAdapter() {

        noFilesView.setVisibility(View.GONE);
		groupListView.setGroupSource(searchGroupsType, SearchTextSingleton.getInstance().getSearchText());
		groupListView.setRefreshing(true);
	}

	public boolean isFavorites() {
		return (searchGroupsType.equals(SearchGroupsListViewTypes.FAVORITES_DEPARTAMENTS) || searchGroupsType
				.equals(SearchGroupsListViewTypes.FAVORITES_GROUPS));
	}
}
