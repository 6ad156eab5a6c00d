/*
 * Builds and drives the tablet side menu. buildHomeSection assembles the "my" section of menu rows
 * and records where the home row landed. Each fire method creates the content fragment for one
 * menu action, attaches its arguments and passes it to switchFragment from the base menu fragment.
 * Most feed, people and search actions first call the activity's toggle; home, files, videos and
 * favorites do not. The section field and the static HOME_POSITION are shared state set by
 * buildHomeSection, so fireHomeFragment depends on a build having run first.
 */
package com.belrirex.android.fragments.tablet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.dialogs.DialogSearchOptionsFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.VideosFragment;
import com.belrirex.android.fragments.menu.MenuActions;
import com.belrirex.android.fragments.menu.RowInfo;
import com.belrirex.android.fragments.menu.RowTypes;
import com.belrirex.android.fragments.menu.SectionInfo;
import com.belrirex.android.fragments.menu.SectionTypes;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileFavoriteFragment;
import com.belrirex.android.fragments.mobile.MobilePeopleFragment;
import com.belrirex.android.fragments.mobile.MobileSearchFragment;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class TabletMenuFragment extends BaseMenuFragment {
    /**
     * Fixed index of the favorites row; buildHomeSection adds favorites before every other row
     * whenever it is enabled, so it is row 0 when present.
     */
    public static int FAVORITES_POSITION = 0;
    /**
     * Static and mutable: buildHomeSection sets this on every build, to 1 with favorites and to 0
     * without.
     */
    public static int HOME_POSITION = 1;

    /**
     * Null until the first buildHomeSection call, which replaces it with a new SectionInfo each
     * time; fireHomeFragment dereferences it directly.
     */
    private SectionInfo section;
    public SectionInfo getSection() {
        return section;
    }

    @Override
    public void fireHomeFragment() {
        // Marks the home row selected using the index buildHomeSection computed, which is row 1
        // with favorites and row 0 without; the null check skips marking when getRow returns no
        // row.
        if (section.getRow(HOME_POSITION) != null){
            section.getRow(HOME_POSITION).setSelected(true);
        }
        // Unlike most other actions, the home fragment is not passed to setCurrentFragment first.
        switchFragment(new TabletHomeFragment(), true, 0);
        GoogleAnalyticsHelper.getInstance().trackView(
                getActivity(),
                "Home"
        );
    }

    @Override
    public void fireNotificationsFragment() {
        //not implement
    }

    @Override
    public void fireDownloadsFragment() {
        //not implement
    }

    @Override
    public void fireHelpFragment() {
        //not implement
    }

    @Override
    public void fireWallFragment() {
        ((BaseActivity) getActivity()).toggle();
        // The wall feed gets no arguments bundle and passes false where the other feed actions
        // pass true.
        Fragment newContent = new MobileEventsFragment();
        setCurrentFragment(newContent);
        switchFragment(newContent, false, 1);
    }

    @Override
    public void firePersonalFeedFragment() {
        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobileEventsFragment();
   	 	Bundle args = new Bundle();
		// The personal, corporate and private feed actions differ only in this event type number
		// and the analytics view name.
		args.putInt("EXTRA_EVENT_TYPE",EventsListViewTypes.PERSONAL.getNumber());
    	newContent.setArguments(args);        
        setCurrentFragment(newContent);
        switchFragment(newContent, true, 1);
        GoogleAnalyticsHelper.getInstance().trackView(
                getActivity(),
                "PersonalFeed"
        );
    }


    @Override
	public void fireGroupFragment(Group group, boolean isUnlimitedGroup) {
    	// Selecting a group opens its feed, forwarding isUnlimitedGroup unchanged.
    	fireGroupFeedFragment(group, isUnlimitedGroup);
	}
    
    @Override
    public void fireGroupFeedFragment(Group group, boolean isUnlimitedGroup) {
        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobileEventsFragment();
        setCurrentFragment(newContent);
        // Arguments are attached before switchFragment, because Fragment.setArguments may not be
        // called once the fragment has been added and its state saved.
        Bundle args = new Bundle();
	 	args.putInt("EXTRA_EVENT_TYPE",EventsListViewTypes.GROUP.getNumber());
	 	// The Group goes in as a Serializable under "group"; the files, people and videos actions
	 	// use the same key.
	 	args.putSerializable("group", group);
		newContent.setArguments(args);			
		switchFragment(newContent, true, 1);
        
    }

    @Override
    public void fireCorporateFeedFragment() {
        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobileEventsFragment();
   	 	Bundle args = new Bundle();
		args.putInt("EXTRA_EVENT_TYPE",EventsListViewTypes.CORPORATE.getNumber());
    	newContent.setArguments(args);        
        setCurrentFragment(newContent);
        switchFragment(newContent, true, 1);
        GoogleAnalyticsHelper.getInstance().trackView(
                getActivity(),
                "CorporateFeed"
        );
    }

    @Override
    public void firePrivateFeedFragment() {
        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobileEventsFragment();
   	 	Bundle args = new Bundle();
		args.putInt("EXTRA_EVENT_TYPE",EventsListViewTypes.PRIVATE.getNumber());
    	newContent.setArguments(args);        
        setCurrentFragment(newContent);
        switchFragment(newContent, true, 1);
        GoogleAnalyticsHelper.getInstance().trackView(
                getActivity(),
                "PrivateMessages"
        );
    }

    @Override
    public void fireFilesFragment(GroupTypes groupType, Group group) {
      	// Files use the tablet-specific fragment, are not preceded by toggle, and carry the group
      	// type as its numeric value under "grouptype".
      	Fragment newContent = new TabletFilesEventsFragment();
    	Bundle args = new Bundle();
 		args.putSerializable("group", group);
 		args.putInt("grouptype", groupType.getNumVal());
 		newContent.setArguments(args);	
        setCurrentFragment(newContent);
        switchFragment(newContent, true, 0);
    }

    @Override
    public void firePeopleFragment(GroupTypes groupType, Group group) {

        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobilePeopleFragment();
        setCurrentFragment(newContent);
       	Bundle args = new Bundle();
 		args.putSerializable("group", group);
 		args.putInt("grouptype", groupType.getNumVal());
 		newContent.setArguments(args);	
 		switchFragment(newContent, true, 1);
    }

    @Override
    public void fireVideosFragment(GroupTypes groupType, Group group) {
      	// Videos are switched in without setCurrentFragment and without toggle.
      	Fragment newContent = new VideosFragment();
    	Bundle args = new Bundle();
 		args.putSerializable("group", group);
 		args.putInt("grouptype", groupType.getNumVal());
 		newContent.setArguments(args);	
        switchFragment(newContent, true, 0);    	
    }

    @Override
    public void fireHashtagFragment() {
        //not implement
    }

    @Override
    public void startMenuFragment() {
        // Starting the menu lands on home, which also selects the home row.
        fireHomeFragment();
    }

    @Override
    public void editSearchListener(TextView v) {

        ((MainActivityTablet)getActivity()).getMenu_fragment().getMenuManager().setAllUnselected();
        // Two local broadcasts announce a menu option change and set the action bar button's
        // action to TOGGLE; the receivers are outside this class.
        LocalBroadcastHelper.getInstance().sendMessage(getActivity(), "LOCAL_BROADCAST_MENU_OPTION_SELECTED");

        LocalBroadcastHelper.getInstance()
                .sendMessage(getActivity(),
                        "LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION",
                        "LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION",
                        "TOGGLE"
                );

        // The soft keyboard is dismissed through the search view's own window token.
        InputMethodManager imm = (InputMethodManager) BelrirexApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        ((BaseActivity) getActivity()).toggle();

        Fragment newContent = new MobileSearchFragment();

        setCurrentFragment(newContent);

        // Search results go through the same switchFragment path as the menu actions.
        switchFragment(newContent, true,0);
    }
    
    /**
     * InlinedApi lint is suppressed for the Holo dialog theme constant used below.
     */
    @SuppressLint("InlinedApi")
	@Override
    public void btnOptionsSearchListener(View v) {
    	((MainActivityTablet)getActivity()).getMenu_fragment().getMenuManager().setAllUnselected();
		  DialogSearchOptionsFragment newFragment = new DialogSearchOptionsFragment();
		  
		  Bundle args = new Bundle();
		  // The options dialog starts from whatever text is currently in the search field.
		  args.putString("search_value", edit_search.getText().toString());
		  newFragment.setArguments(args);
	      int style = DialogFragment.STYLE_NO_TITLE;
	      int theme = android.R.style.Theme_Holo_Dialog;
	
	    		newFragment.setStyle(style, theme);
	    		// Shown with an empty tag on the fragmentManager field inherited from the base
	    		// class.
	    		newFragment.show(fragmentManager, "");		
    }

    
	@Override
    public SectionInfo buildHomeSection() {
        // Records whether the favorites row was added so HOME_POSITION can be set once all rows
        // exist.
        boolean visibleFavorites = false;

        // Each call builds a new section and overwrites the field that fireHomeFragment reads.
        section =
                new SectionInfo(
                        SectionTypes.MY,
                        getActivity(),
                        getResources().getString(R.string.menu_header_my)
                );

        section.setBackgroundResource(R.drawable.first_row_menu_list);
        section.setImageResource(R.drawable.home_icon_selected);
        // The section cannot be closed and is marked not visible; the rows that follow are added
        // in display order.
        section.setClosable(false);
        section.setVisible(false);

        // Favorites is added only while the extended favorites feature is on, which
        // AppsServicesHelper can enable at runtime.
        if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)){
            RowInfo favorites =
                    new RowInfo(
                            MenuActions.FAVORITES,
                            RowTypes.MENU_ITEM,
                            getActivity(),
                            getResources().getString(R.string.menu_option_favorites)
                    );
            favorites.setImageResource(R.drawable.menu_icon_favorites);
            section.addRow(favorites);
            visibleFavorites = true;
        }

        // Home is added right after the optional favorites row, so its index depends on that row
        // alone.
        RowInfo row =
                new RowInfo(
                        MenuActions.HOME,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_home)
                );
        row.setImageResource(R.drawable.home_icon);
        section.addRow(row);

        row =
                new RowInfo(
                        MenuActions.WALL,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_wall)
                );
        row.setImageResource(R.drawable.messages_icon);
        section.addRow(row);

        row =
                new RowInfo(
                        MenuActions.CORPORATE_FEED,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_wall_corporate)
                );
        row.setImageResource(R.drawable.corporate_mobile_icon);
        section.addRow(row);

        row =
                new RowInfo(
                        MenuActions.PERSONAL_FEED,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_wall_personal)
                );
        row.setImageResource(R.drawable.personal_mobile_icon);
        section.addRow(row);

        row =
                new RowInfo(
                        MenuActions.PRIVATE_FEED,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_wall_private)
                );
        row.setImageResource(R.drawable.private_mobile_icon);
        section.addRow(row);

        row =
                new RowInfo(
                        MenuActions.PERSONAL_FILES,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_files)
                );
        row.setImageResource(R.drawable.personal_files_mobile_icon);
        section.addRow(row);
        
        row =
                new RowInfo(
                        MenuActions.GROUP_PEOPLE,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_my_people)
                );
        row.setImageResource(R.drawable.people_mobile_icon);
        section.addRow(row);
        
        row =

                new RowInfo(
                        MenuActions.LOGOUT,
                        RowTypes.MENU_ITEM,
                        getActivity(),
                        getResources().getString(R.string.menu_option_logout)
                );
        row.setImageResource(R.drawable.logout_mobile_icon);
        // Logout is the last row and has its separator hidden.
        row.setSeparatorVisible(false);
        section.addRow(row);

        // Example: with extended favorites the rows are favorites 0, home 1, wall 2 and so on,
        // giving 1; without favorites, home is row 0 and the value is 0.
        HOME_POSITION = visibleFavorites ? 1 : 0;

        return section;
    }

    @Override
    public void fireFavoritesFragment() {
        // Favorites opens without toggle, as home does.
        Fragment newContent = new MobileFavoriteFragment();
        setCurrentFragment(newContent);
        switchFragment(newContent, true,0);
    }

}
