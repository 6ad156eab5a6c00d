/*
 * Builds the app's side navigation menu and routes menu choices to content fragments. onCreateView
 * inflates the menu layout. onActivityCreated then runs three steps in order: onActivityCreatedOld
 * stores the host activity, its FragmentManager and its frames in static fields and wires the
 * search box, loadViewControls finds the list, and configureMenu fills a MenuManager with
 * sections. Row clicks reach onOptionClicked, which logs an analytics event and calls one of the
 * abstract fire methods that subclasses implement. The static helpers (switchFragment,
 * addFragment, removeFragment and others) read those static fields, so they only work after some
 * instance has run onActivityCreated.
 */
package com.belrirex.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.ProfileDialogFragment;
import com.belrirex.android.fragments.menu.IMenuManagerListener;
import com.belrirex.android.fragments.menu.MenuActions;
import com.belrirex.android.fragments.menu.MenuManager;
import com.belrirex.android.fragments.menu.RowInfo;
import com.belrirex.android.fragments.menu.RowTypes;
import com.belrirex.android.fragments.menu.SectionInfo;
import com.belrirex.android.fragments.menu.SectionTypes;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileProfileFragment;
import com.belrirex.android.model.CollectionsModel;
import com.belrirex.android.session.Session;
import com.belrirex.android.session.SessionInformation;
import com.belrirex.android.tasks.LogoutTask;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.utils.ui.SearchTextSingleton;

public abstract class BaseMenuFragment extends Fragment implements
		IMenuManagerListener {

	/**
	 * Set in onActivityCreatedOld from BaseActivity and shared by every static helper; it is null
	 * until the first onActivityCreated.
	 */
	protected static FragmentManager fragmentManager;
	private static Activity activity;
	private static FrameLayout left_frame_layout;
	private static FrameLayout right_frame_layout;
	private static FrameLayout all_frame_layout;
	/**
	 * Filled by switchFragment in TYPE_PARCIAL mode, while detailEventFragment is filled by the
	 * addFragment methods; each new events fragment overwrites the previous one.
	 */
	public static MobileEventsFragment wallEventFragment;
	public static MobileEventsFragment detailEventFragment;
	/**
	 * Reset to -1 on every onActivityCreated through setSelectedTab.
	 */
	private static int selected_tab;
	private static Fragment currentFragment;
	private CollectionsModel collectionModel;
	private ExpandableListView mainExpandableView;
	private MenuManager menuManager = null;
	/**
	 * These match switchFragment's cases: 0 fills the full-width frame and 1 fills the left frame.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_PARCIAL = 1;

	private SectionInfo section_departments = null;

	private View menuView;

	protected static EditText edit_search;

	private ImageView btn_options_search;

	/**
	 * Indexes read by changeChildFragment; groupNumber picks which switch reads childNumber, so
	 * children may share values across groups (MENU_CHILD_PEOPLE and MENU_GROUPS are both 2).
	 */
	public static final int MENU_CHILD_WALL = 0;
	public static final int MENU_GROUPS = 2;
	private static final int MENU_CHILD_COMPANY_FEED = 1;
	private static final int MENU_INICIO = 0;
	private static final int MENU_CHILD_PEOPLE = 2;
	private static final int MENU_CHILD_FILES = 1;
	private static final int MENU_CHILD_PERSONAL_FEED = 0;
	private static final int MENU_CHILD_PRIVATE_FEED = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Keeps this fragment instance across configuration changes, but menuView is still
		// inflated again on every onCreateView.
		setRetainInstance(true);

		// The root view is kept in menuView because onActivityCreatedOld and loadViewControls look
		// up child views through it.
		menuView = inflater.inflate(R.layout.main_menu_fragment_layout, null);

		return menuView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: onActivityCreatedOld needs menuView and the activity, and configureMenu
		// hands mainExpandableView, set by loadViewControls, to MenuManager.
		onActivityCreatedOld(savedInstanceState);

		loadViewControls();

		configureMenu();

	}

	private void configureMenu() {

		// This fragment is the MenuManager listener, so row clicks come back to onOptionClicked
		// and onSectionClicked.
		menuManager = new MenuManager(mainExpandableView, this);

		this.collectionModel = new CollectionsModel(getActivity());

		// The collection type requested depends on whether the organization has a documentation
		// structure; the MenuManager is then registered to receive the results.
		if (isDocumentationAllowed())
			this.collectionModel.getCollectionByType(2);
		else
			this.collectionModel
					.getCollectionByType(1);
		this.collectionModel.setOnResultCollectionListener(menuManager);

		// Sections are added in this order: home, departments (only when documentation is
		// allowed), then groups.
		SectionInfo section_home = buildHomeSection();

		menuManager.addSection(section_home);

		if (isDocumentationAllowed())
			menuManager.addSection(buildDepartmentsSection());
		menuManager.addSection(buildGroupsSection());

		mainExpandableView.setVisibility(View.VISIBLE);

	}

	/**
	 * True only when the session has an organization with a non-null structure type other than
	 * OrganizationStructureTypesNone.
	 */
	private boolean isDocumentationAllowed() {
		SessionInformation sessionInformation = Session.sharedInstance();
		return sessionInformation.getOrganization() != null
				&& sessionInformation.getOrganization().getStructureType() != null
				&& sessionInformation.getOrganization().getStructureType() != OrganizationStructureTypes.OrganizationStructureTypesNone;
	}

	private void loadViewControls() {
		mainExpandableView = (ExpandableListView) menuView
				.findViewById(R.id.listView);

	}

	@Override
	public void onSectionClicked(SectionInfo section) {
	}

	@Override
	public void onOptionClicked(RowInfo row) {
		// With no session user the click is ignored completely: no action, no analytics, no
		// broadcast.
		if(Session.sharedInstance().getUser() != null){
			// Starts true, and only the GROUPS case can set it to false, so every other action
			// closes the menu afterwards.
			Boolean cuts_menu = true;
			// The action bar is shown again for every click with a user, including LOGOUT and
			// unmatched actions.
			getActivity().findViewById(R.id.rl_action_bar).setVisibility(View.VISIBLE);
			switch (row.getAction()) {
			case LOGOUT:
				setGoogleAnalyticsMenuItemSelected("logoutButton");
				new LogoutTask(getActivity()).execute();
				break;
			case HOME:
				setGoogleAnalyticsMenuItemSelected("homeButton");
				fireHomeFragment();
				break;
			case WALL:
				setGoogleAnalyticsMenuItemSelected("wallButton");
				fireWallFragment();
				break;
			case PERSONAL_FEED:
				setGoogleAnalyticsMenuItemSelected("personalFeedButton");
				firePersonalFeedFragment();
				break;
			case GROUP_FEED:
				setGoogleAnalyticsMenuItemSelected("groupFeedButton");
				fireGroupFeedFragment(row.getGroup(), true);
				break;
			case CORPORATE_FEED:
				setGoogleAnalyticsMenuItemSelected("corporateFeedButton");
				fireCorporateFeedFragment();
				break;
			case PRIVATE_FEED:
				setGoogleAnalyticsMenuItemSelected("privateFeedButton");
				firePrivateFeedFragment();
				break;
			case PERSONAL_FILES:
				setGoogleAnalyticsMenuItemSelected("personalFilesButton");
				fireFilesFragment(GroupTypes.GroupTypePersonal, null);
				break;
			case GROUP_FILES:
				setGoogleAnalyticsMenuItemSelected("groupFilesButton");
				fireFilesFragment(row.getGroup().getshareGroupType(),
						row.getGroup());
				break;
			case ORGANIZATION_PEOPLE:
				setGoogleAnalyticsMenuItemSelected("organizationPeopleButton");
				firePeopleFragment(GroupTypes.GroupTypePersonal, null);
				break;
			case GROUP_PEOPLE:
				setGoogleAnalyticsMenuItemSelected("groupPeopleButton");
				if (row.getGroup() != null) {
					firePeopleFragment(row.getGroup().getshareGroupType(),
							row.getGroup());
				} else {
					firePeopleFragment(GroupTypes.GroupTypeUnknown, null);
				}
				break;
			case GROUPS:
				// For a group whose visibility type is 2 and that has no member, nothing is fired
				// or tracked and the menu stays open, because cuts_menu stays false.
				if (row.getGroup().getVisibilityType() == 2 && row.getGroup().getmember() == null)
					cuts_menu = false;
				else
					cuts_menu = true;

				if (cuts_menu){
					setGoogleAnalyticsMenuItemSelected("groupsButton");
					fireGroupFragment(row.getGroup(), true);
				}
				break;
			case VIDEOS:
				setGoogleAnalyticsMenuItemSelected("videosButton");
				fireVideosFragment(row.getGroup().getshareGroupType(),
						row.getGroup());
				break;
			case DEPARTMENTS:
				setGoogleAnalyticsMenuItemSelected("groupsButton");
				fireGroupFragment(row.getGroup(), true);
				break;
			case DOWNLOADS:
				setGoogleAnalyticsMenuItemSelected("downloadsButton");
				fireDownloadsFragment();
				break;
			case NOTIFICATIONS:
				setGoogleAnalyticsMenuItemSelected("notificationsButton");
				fireNotificationsFragment();
				break;
			case HELP:
				setGoogleAnalyticsMenuItemSelected("helpButton");
				fireHelpFragment();
				break;
			case HASHTAG:
				setGoogleAnalyticsMenuItemSelected("hashtagButton");
				fireHashtagFragment();
				break;
			case FAVORITES:
				setGoogleAnalyticsMenuItemSelected("favoritesButton");
				fireFavoritesFragment();
				break;
			default:
				break;
			}
			// When set, the menu is closed, the action bar button is reset to TOGGLE and the soft
			// keyboard is hidden.
			if(cuts_menu){
				LocalBroadcastHelper.getInstance().sendMessage(getActivity(), "LOCAL_BROADCAST_MENU_OPTION_SELECTED"); // cierra el menú cuando se selecciona cualquier opción

				// para que se dibujen los botones correctos
				LocalBroadcastHelper.getInstance().sendMessage(getActivity(),"LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION","LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION", "TOGGLE");
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is only hidden when a focused view with a window token exists;
				// otherwise the call would have no window to act on.
				if (imm != null && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null ){
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);	
				}
			}
		}

	}

	private SectionInfo buildDepartmentsSection() {
		// The documentation header is used when the configuration asks for it or when there is no
		// organization.
		int name_documentation = R.string.menu_header_documentation;

		// Use the organization structure name unless configured to use the documentation name
		if (!TargetConfiguration.getConfiguration()
				.getUseDocumentationNameForOrganization()
				&& Session.sharedInstance().getOrganization() != null) {
			// A Companies structure gets the business header, and any other structure gets the
			// departments header.
			if (Session.sharedInstance().getOrganization().getStructureType() == OrganizationStructureTypes.OrganizationStructureTypesCompanies) {
				name_documentation = R.string.menu_header_business;
			} else {
				name_documentation = R.string.menu_header_departments;
			}
		}

		section_departments = new SectionInfo(SectionTypes.DEPARTMENTS,
				this.getActivity(), getResources().getString(
						name_documentation));

		section_departments.setImageResource(R.drawable.documentation_icon);
		section_departments.setClosable(false);
		section_departments.setVisible(true);

		// A placeholder row with no action and empty text; unlike the groups section, it is marked
		// open.
		RowInfo loading_message = new RowInfo(MenuActions.NONE,
				RowTypes.MENU_LOADING, this.getActivity(), "");
		loading_message.setOpen(true);
		section_departments.addRow(loading_message);

		return section_departments;
	}

	private SectionInfo buildGroupsSection() {
		SectionInfo section_groups = new SectionInfo(SectionTypes.GROUPS,
				this.getActivity(), getResources().getString(
						R.string.menu_header_groups));

		section_groups.setImageResource(R.drawable.groups_icon);
		section_groups.setClosable(false);
		section_groups.setVisible(true);

		RowInfo loading_message = new RowInfo(MenuActions.NONE,
				RowTypes.MENU_LOADING, this.getActivity(), "");
		section_groups.addRow(loading_message);

		return section_groups;
	}

	private void onActivityCreatedOld(Bundle savedInstanceState) {
		// Each onActivityCreated overwrites these static fields, so the static helpers always act
		// on the most recently created host activity.
		fragmentManager = BaseActivity.getMyFragmentManager();

		activity = getActivity();
		left_frame_layout = (FrameLayout) activity
				.findViewById(R.id.content_frame_left);

		right_frame_layout = (FrameLayout) activity
				.findViewById(R.id.content_frame_right);

		// switchFragment uses all_frame_layout without a null check, so the host layout must
		// contain all_content_frame; the left and right frames are optional.
		all_frame_layout = (FrameLayout) activity
				.findViewById(R.id.all_content_frame);

		edit_search = (EditText) menuView.findViewById(R.id.edit_search);
		setSelectedTab(-1);
		btn_options_search = (ImageView) menuView
				.findViewById(R.id.btn_options_search);

		// Any editor action stores the text in SearchTextSingleton before the subclass handler
		// runs, and returning true consumes the action.
		edit_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				SearchTextSingleton.getInstance().setSearchText(
						v.getText().toString());
				editSearchListener(v);
				return true;
			}
		});

		btn_options_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only on phones does the button copy the search text into the singleton; on
				// tablets the subclass handler runs without it.
				if (!LauncherGeneric.isTablet)
					SearchTextSingleton.getInstance().setSearchText(
							edit_search.getText().toString());
				btnOptionsSearchListener(arg0);
			}
		});
	}

	public abstract void startMenuFragment();

	public abstract void fireWallFragment();

	public abstract void firePersonalFeedFragment();

	public abstract void fireCorporateFeedFragment();

	public abstract void firePrivateFeedFragment();

	public abstract void fireFilesFragment(GroupTypes filestype, Group group);

	public abstract void firePeopleFragment(GroupTypes filestype, Group group);

	public abstract void fireGroupFragment(Group group, boolean update_counters);

	public abstract void fireVideosFragment(GroupTypes filestype, Group group);

	public abstract void fireDownloadsFragment();

	public abstract void fireNotificationsFragment();

	public abstract void fireGroupFeedFragment(Group group,
			boolean update_counters);

	public abstract void fireHomeFragment();

	public abstract void btnOptionsSearchListener(View v);

	public abstract void editSearchListener(TextView v);

	public abstract void fireHelpFragment();

	public abstract void fireHashtagFragment();

	public abstract void fireFavoritesFragment();

	public abstract SectionInfo buildHomeSection();

	/**
	 * Example: (MENU_GROUPS, 1, true, g) calls fireFilesFragment(GroupTypeGroup, g), and
	 * (MENU_INICIO, 2, ...) fires the private feed; other pairs do nothing, and closeMenu is only
	 * passed on as update_counters for the group feed.
	 */
	public void changeChildFragment(int groupNumber, int childNumber, boolean closeMenu, Group group) {
		if (groupNumber == MENU_INICIO) {
			switch (childNumber) {
			case MENU_CHILD_PERSONAL_FEED:
				firePersonalFeedFragment();
				break;
			case MENU_CHILD_COMPANY_FEED:
				fireCorporateFeedFragment();
				break;
			case MENU_CHILD_PRIVATE_FEED:
				firePrivateFeedFragment();
				break;
			}
		}

		if (groupNumber == MENU_GROUPS) {
			switch (childNumber) {
			case 0:
				fireGroupFeedFragment(group, closeMenu);
				break;
			case MENU_CHILD_FILES:
				fireFilesFragment(GroupTypes.GroupTypeGroup, group);
				break;
			case MENU_CHILD_PEOPLE:
				firePeopleFragment(GroupTypes.GroupTypePersonal, group);
				break;
			}
		}
	}

	/**
	 * Shows the fragment in the full-width frame or in the left frame
	 * 
	 * @param fragment
	 *            Fragment
	 * @param close_menu
	 *            boolean
	 * @param type
	 *            TYPE_ALL or TYPE_PARCIAL
	 */
	public static void switchFragment(Fragment fragment, boolean close_menu, int type) {
		// Any failure, such as a missing frame or fragment manager, is logged and the method
		// returns without rethrowing.
		try {

			// Pops the top back stack entry, such as a detail pushed by addFragment(Fragment),
			// before the main content is replaced.
			if (fragmentManager != null)
				fragmentManager.popBackStack();

			if (right_frame_layout != null)
				right_frame_layout.setVisibility(View.INVISIBLE);
			// Only values 0 and 1 perform a transaction; any other type still reaches setmContent
			// below.
			switch (type) {
			  case 0:
				if(left_frame_layout!= null)
					left_frame_layout.setVisibility(View.GONE);
				all_frame_layout.setVisibility(View.VISIBLE);
				fragmentManager.beginTransaction().replace(R.id.all_content_frame, fragment).commit();
				break;
			  case 1:
				if(left_frame_layout!= null)
					left_frame_layout.setVisibility(View.VISIBLE);
				all_frame_layout.setVisibility(View.GONE);
				fragmentManager.beginTransaction().replace(R.id.content_frame_left, fragment).commit();
				// Only a left-frame MobileEventsFragment is remembered as the wall fragment.
				if (fragment instanceof MobileEventsFragment) {
					saveWallFragment((MobileEventsFragment) fragment);
				}
				break;
			}

			BaseActivity.setmContent(fragment);

		} catch (Exception ex) {
			Debugger.error(BaseMenuFragment.class.getName(), ex.getMessage(), ex);
		}

	}

	public static void removeFragmentMobile(Fragment fragment) {
		// The current fragment reference is cleared before the slide-out removal is committed.
		setCurrentFragment(null);
		fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_right).remove(fragment).commit();
	}

	public static void addFragment(Fragment fragment) {

		// With no right frame in the layout nothing happens, and the fragment is neither shown nor
		// saved.
		if (right_frame_layout != null) {
			right_frame_layout.setVisibility(View.VISIBLE);

			FragmentTransaction transac = fragmentManager.beginTransaction();
			transac.replace(R.id.content_frame_right, fragment);
			transac.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // An animation for this transac.
			// Adding to the back stack lets the back button, or popBackStack in switchFragment,
			// undo this replacement.
			transac.addToBackStack(null);

			transac.commit();

			if (fragment instanceof MobileEventsFragment) {
				saveDetailFragment((MobileEventsFragment) fragment);
			}
		}

	}

	/**
	 * Unlike addFragment(Fragment), this replacement is not added to the back stack and runs even
	 * when the right frame is missing.
	 */
	public static void addFragment(Fragment fragment, String tag) {

		if (right_frame_layout != null)
			right_frame_layout.setVisibility(View.VISIBLE);
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame_right, fragment, tag).commit();
		if (fragment instanceof MobileEventsFragment) {
			saveDetailFragment((MobileEventsFragment) fragment);
		}
	}

	public static void removeFragment(Fragment fragment) {
		fragmentManager.beginTransaction().remove(fragment).commit();
	}

	private static void saveWallFragment(MobileEventsFragment fragment) {
		wallEventFragment = fragment;
		Debugger.debug("FRAGMENTS", "WALL FRAGMENT SAVED!");
	}

	private static void saveDetailFragment(MobileEventsFragment fragment) {
		detailEventFragment = fragment;
		Debugger.debug("FRAGMENTS", "DETAIL FRAGMENT SAVED!");
	}

	/**
	 * Launch people dialog fragment
	 * 
	 * @param userid
	 *            userid
	 * @param context
	 *            activity
	 */
	public static void showPeopleDialogFragment(String userid, Context context) {
		// The context is cast to FragmentActivity, so any other Context throws ClassCastException.
		FragmentTransaction ft = ((FragmentActivity) context)
				.getSupportFragmentManager().beginTransaction();
		ProfileDialogFragment newFragment = ProfileDialogFragment
				.newInstance(userid);

		// show commits the transaction with the tag "dialog".
		newFragment.show(ft, "dialog");

	}

	/**
	 * Launch people dialog fragment with user
	 * 
	 * @param user
	 *            user object
	 * @param context
	 *            activity
	 */
	public static void showPeopleDialogFragment(User user, Context context) {
		FragmentTransaction ft = ((FragmentActivity) context)
				.getSupportFragmentManager().beginTransaction();
		ProfileDialogFragment newFragment = ProfileDialogFragment
				.newInstance(user);

		newFragment.show(ft, "dialog");

	}

	/**
	 * Launch People dialog fragment with user
	 * 
	 * @param user
	 *            user
	 * @param manager
	 *            fragmentManager
	 */
	public static void showMobilePeopleDialogFragment(WallUser user,
			FragmentManager manager) {
		FragmentTransaction ft = manager.beginTransaction();

		// Any earlier dialog with the same tag is removed in the same transaction, so only one
		// profile dialog is shown at a time.
		Fragment prev = manager.findFragmentByTag("dialog");

		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null); // Save the transaction on the BackStack

		// Create and show the dialog.
		MobileProfileFragment.newInstance(user).show(ft, "dialog");

	}

	/**
	 * edit_search is set in onActivityCreatedOld, which must have run first.
	 */
	public static void updateHintSearch(String hint_search) {
		edit_search.setHint(hint_search);
	}

	public static int getSelectedtab() {
		return selected_tab;
	}

	public static void setSelectedTab(int selected_tab_temp) {
		selected_tab = selected_tab_temp;
	}

	public CollectionsModel getCollectionModel() {
		return collectionModel;
	}

	public static Fragment getCurrentFragment() {
		return currentFragment;
	}

	public static void setCurrentFragment(Fragment currentFragment) {
		BaseMenuFragment.currentFragment = currentFragment;
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	/**
	 * Logs each menu choice under category MainMenu with action click and the given label.
	 */
	private void setGoogleAnalyticsMenuItemSelected(String menuItemSelected) {
		GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
				"MainMenu",
				"click", menuItemSelected);
	}
}
