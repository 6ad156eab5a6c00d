/*
 * Dialog that picks the scope for a search. The text being searched comes in the "search_value"
 * argument. Rows are found, then shown or relabelled by organization structure and by the hashtag
 * feature flag, then wired so each tap passes a hint string and a tab index to onClickPosition.
 * onClickPosition updates the tablet menu hint, the selected tab and the shared search text. If
 * the current fragment is MobileSearchFragment, it also tells that fragment which tab to show and
 * whether to reload, then closes the dialog.
 */
package com.belrirex.android.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileSearchFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.utils.ui.SearchTextSingleton;

/**
 * Dialog fragment to choose the search scope
 */
public class DialogSearchOptionsFragment extends DialogFragment {

	//parameters from fragment
	private String search_string;
	/**
	 * Set only when the documentation row is shown, which moves the hashtag tab from index 4 to 5.
	 */
	private boolean isDepartments;
	// views
	private LinearLayout ll_global_search;
	private LinearLayout ll_search_messages;
	private LinearLayout ll_search_people;
	private LinearLayout ll_search_groups;
	private LinearLayout ll_search_files;
	private LinearLayout ll_search_documentation;
	private LinearLayout ll_search_extended_profiles;
	private TextView documentation;
	
	/**
	 * String resource chosen in configureRows; it is used both as the row label and as the search
	 * hint when that row is tapped.
	 */
	private int name_documentation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		
		/** Google analytics */
		GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Search");
		
		return inflater.inflate(R.layout.options_search_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
		}
		// get argument search_string
		search_string = getArguments().getString("search_value");
		
		// Views must be bound before configureRows and setListeners touch them.
		initViews(view);
		
		configureRows();
		
		setListeners();
		
	}

	/**
	 * The hint and selected tab are always updated. The search text and tabs are updated only for
	 * a non-empty query.
	 */
	private void onClickPosition(int hintId, int position) {		
		final String hintText = getString(hintId);
		TabletMenuFragment.updateHintSearch(hintText);
		BaseMenuFragment.setSelectedTab(position);
		if(search_string != null && !search_string.equals("")) {
			boolean value_changed = false;
			// The comparison must come before setSearchText, or the text would always match. For
			// example, "abc" against a stored "ab" forces a reload, while "abc" against "abc" does
			// not.
			if(!search_string.equals(SearchTextSingleton.getInstance().getSearchText())) // the value changed, so we force refresh
				value_changed = true;
			SearchTextSingleton.getInstance().setSearchText(search_string);
			if(BaseMenuFragment.getCurrentFragment() instanceof MobileSearchFragment)
				((MobileSearchFragment)BaseMenuFragment.getCurrentFragment()).updateTabs(position,value_changed);
		}
		DialogSearchOptionsFragment.this.dismiss();
	}
	
	/**
	 * Initialise all the views 
	 */
	private void initViews(View mView) {
		ll_global_search = (LinearLayout) mView.findViewById(R.id.ll_global_search);
		ll_search_messages = (LinearLayout) mView.findViewById(R.id.ll_search_messages);
		ll_search_files = (LinearLayout) mView.findViewById(R.id.ll_search_files);
		ll_search_people = (LinearLayout) mView.findViewById(R.id.ll_search_people);
		ll_search_groups = (LinearLayout) mView.findViewById(R.id.ll_search_groups);
		ll_search_documentation = (LinearLayout) mView.findViewById(R.id.ll_search_documentation);
		ll_search_extended_profiles = (LinearLayout) mView.findViewById(R.id.ll_search_extended_profiles);
		documentation = (TextView) mView.findViewById(R.id.tv_search_documentation);
	}
	
	/** 
	 * Configure the rows to show or not
	 */
	private void configureRows() {
		//If the organization has a structure, show the documentation tab
		if(Session.sharedInstance().getOrganization().getStructureType() != OrganizationStructureTypes.OrganizationStructureTypesNone) {
			// Default label. When the configuration does not force that name, a companies
			// structure switches it to enterprises and any other structure switches it to
			// departments.
			name_documentation = R.string.search_documentation;
			if(!TargetConfiguration.getConfiguration().getUseDocumentationNameForOrganization()){
				if(Session.sharedInstance().getOrganization() != null) {
					if(Session.sharedInstance().getOrganization().getStructureType() == OrganizationStructureTypes.OrganizationStructureTypesCompanies)
						name_documentation = R.string.search_enterprises;
					else
						name_documentation = R.string.search_departments;
				}
			}
			documentation.setText(name_documentation);
			isDepartments = true;
		}
		else {
			// With no structure, the row is hidden and isDepartments stays false.
			ll_search_documentation.setVisibility(View.GONE);
		}
		
		//If Hashtag is not enabled, hide the Hashtag tab
		if(!TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS))
			ll_search_extended_profiles.setVisibility(View.GONE);
			
	}
	
	private void setListeners() {
		ll_global_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Global search uses -1; messages, files, people and groups use fixed indexes 0 to
				// 3.
				onClickPosition(R.string.global_search, -1);
			}
		});
		ll_search_messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPosition(R.string.search_messages, 0);
			}
		});
		ll_search_files.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPosition(R.string.search_files, 1);
			}
		});
		ll_search_people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPosition(R.string.search_people, 2);
			}
		});
		ll_search_groups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPosition(R.string.search_groups, 3);
			}
		});
		ll_search_documentation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPosition(name_documentation, 4);
			}
		});
		ll_search_extended_profiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hashtag index follows the documentation row: 5 when that row exists,
				// otherwise 4.
				onClickPosition(R.string.search_hashtags, (isDepartments ? 5 : 4));
			}
		});
	}
}
