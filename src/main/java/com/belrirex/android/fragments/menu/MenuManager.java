package com.belrirex.android.fragments.menu;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.model.CollectionsModel;
import com.belrirex.android.session.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager that handles a list of sections so they can be used seamlesly
 * as the menu in the main fragment 
 *
 */
public class MenuManager extends BaseExpandableListAdapter implements CollectionsModel.OnCollectionsResultListener {

    /**
     * Data observer that will be notified anytime the data change
     */
    private DataSetObserver dataSetObserver = null;
    
    /**
     * The menu must notify another component that some events are occurring.
     * This object will receive these events.
     */
    private IMenuManagerListener listener = null;
    
    
    /**
     * {@link MenuManagerChildClickListener} to be set to the {@link ExpandableListView}
     * in order to obtaind the selection of an item.
     */
    private MenuManagerChildClickListener childClickListener;
      
     /**
     * {@link MenuManagerSectionClickListener} to be set to the {@link ExpandableListView}
     * in order to obtaind the selection of a section.
     */
    private MenuManagerSectionClickListener groupClickListener;
    
    /**
     * Sections list that will hold sections. Sectionswill contain many rows
     */
    private List<SectionInfo> sections = null;

    /**
     * Fragment the Manager works over
     */
    private Fragment baseFragment;
    /**
     * Creates an instance
     * @param expandableView View to be binded to this adapter
     * @param fragment Base fragment of this manager
     */
    public MenuManager(ExpandableListView expandableView, Fragment fragment) {
        
    	// The cast throws ClassCastException unless the fragment implements IMenuManagerListener;
    	// the same fragment is kept as baseFragment for resources and isAdded checks.
    	listener = (IMenuManagerListener) fragment;
        baseFragment = fragment;
        sections = new ArrayList<SectionInfo>();
        childClickListener = new MenuManagerChildClickListener();
        groupClickListener = new MenuManagerSectionClickListener();
        
        // The adapter is attached before the click listeners, so registerDataSetObserver has
        // already stored the list's observer by the time any click can arrive.
        expandableView.setAdapter(this);
        // Passing null removes the default expand arrow; section and row views draw their own
        // state.
        expandableView.setGroupIndicator(null);
        expandableView.setOnChildClickListener(childClickListener);
        expandableView.setOnGroupClickListener(groupClickListener);
        expandableView.setVerticalScrollBarEnabled(false);
    }
      
    /**
     * Set all {@link SectionInfo} selection to false
     */
    public void setAllUnselected()
    {
    	// Clearing walks three levels (row, sub-row, sub-sub-row), which is the deepest nesting
    	// the reload methods build.
    	for (int i=0 ; i<size() ;i++){
        	SectionInfo section_info = getSection(i);
        	
            // Update each row of the section
            for (RowInfo row : section_info.getRows()) {
                row.setSelected(false);
                
                // Update sub-menus as well
                for (RowInfo subRow : row.getSubRows()) {
                    subRow.setSelected(false);

                    for (RowInfo subSubRow: subRow.getSubRows()) {
                        subSubRow.setSelected(false);
                    }
                }
            }
        }
    	
    	// Update adapter
    	reloadAdapter();
    }
    
    /**
     * Notifies that the data changed
     */
    public void reloadAdapter(){
    	// Only one observer is kept, the last one registered; before the adapter is attached there
    	// is none and the reload is skipped.
    	if (dataSetObserver != null) {
        	dataSetObserver.onChanged();
        } 
    }
    
    /**
     * Adds one section to the menu
     * @param section Section to be added
     */
    public void addSection(SectionInfo section){
    	sections.add(section);
    }
    
    /**
     * Implementation of any method that implements an result for this class to get the 
     * data it needs to print in the menu
     */
    @Override
    public void onResult(int result, boolean open) {

    	// Results can arrive after the fragment is detached; getActivity() would then be null, so
    	// the reload is skipped entirely.
    	if (baseFragment.isAdded()){
    		
    		// 1 reloads groups, 0 reloads departments, anything else reloads both
    		if (result == 1)
    			reloadGroups(open);
    		else if (result == 0)
    			reloadDepartments(open);
    		else{
    			reloadGroups(open);
    			reloadDepartments(open);
    		}
    		
	       	// Runs once after both reloads, so a combined result triggers a single refresh.
	       	reloadAdapter();
    	}

    }
    
    /**
     * Reloads the department section with the departments
     */
    private void reloadDepartments(boolean open) {
    	
    	// Finding the section by type means this works at any position; a null here means the menu
    	// was built without a departments section.
    	SectionInfo section = getSection(SectionTypes.DEPARTMENTS);

        // Change the section header depending on the organization structure
        if (section != null && BelrirexApplication.isBelrirexEnvironment(baseFragment.getActivity())
                && Session.sharedInstance().getOrganization() != null) {
            if (Session.sharedInstance().getOrganization().getStructureType() == OrganizationStructureTypes.OrganizationStructureTypesCompanies) {
                // Corporation with different organizations
                section.setTitle(baseFragment.getActivity().getResources().getString(R.string.menu_header_business));
            } else {
                // Corporation with departents(simple structure)
                section.setTitle(baseFragment.getActivity().getResources().getString(R.string.menu_header_departments));
            }
        }

    	// A missing section only logs a warning; no rows are built and nothing is thrown.
    	if (section == null)
    		Debugger.warning(getClass().getName(), "Trying to reload departments while menu DEPARTMENTS node does not exists. We should not load departments if organization does not allow it.");
    	else {
    		// Department info got
            List<Group>groups = Session.sharedInstance().getFavorite_departments_items();
            List<Group>followedGroups = Session.sharedInstance().getFollow_departments_items();
            
            
            // Rows are rebuilt from scratch on every result, so selection and open state on
            // the old rows are lost unless set again below.
            section.removeAll();
            if (!groups.isEmpty() || !followedGroups.isEmpty()
                    || !Session.sharedInstance().getNot_favorite_departments_items().isEmpty()) {
                
                
                // Add favorite departments
                for (Group group : groups) {
                	// If the feature is enabled on tablets, display departments as if they were files
                	MenuActions	department_action = MenuActions.DEPARTMENTS;
                	// With the feature on and on a tablet, a department named "videos" (any case)
                	// maps to VIDEOS and every other one to GROUP_FILES; sub-rows are then skipped
                	// because the action is no longer DEPARTMENTS.
                	if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.DISPLAY_DEPARTMENTS_AS_FILES) && LoginActivity.isTablet(baseFragment.getActivity())) {
                		if (group.getname().equalsIgnoreCase("videos") || group.getname().equalsIgnoreCase("v\ufffddeos"))
                			department_action = MenuActions.VIDEOS;
                		else
                			department_action = MenuActions.GROUP_FILES;
                	}
                    RowInfo row = new RowInfo(department_action, RowTypes.MENU_ITEM_GROUP, baseFragment.getActivity(), group, this);
                    row.setImageResource(R.drawable.departments_mobile_icon);
                    // contains relies on Group equality; membership in the followed list decides
                    // the followed flag.
                    row.setFollowed(followedGroups.contains(group));
                    row.setFavorite(true);
                    row.setOpen(false);

                    // if we're in a tablet, add sub lists
                    if (LoginActivity.isTablet(getBaseFragment().getActivity()) && department_action == MenuActions.DEPARTMENTS) {
                        RowInfo sub_row = new RowInfo(MenuActions.GROUP_FEED, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_wall));
                        row.addSubRow(sub_row);

                        sub_row = new RowInfo(MenuActions.GROUP_FILES, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_files));
                        row.addSubRow(sub_row);

                        // The people sub-row is added only when the group allows showing members,
                        // so a row has two or three sub-rows.
                        if (group.is_showMembers()) {
                            sub_row = new RowInfo(MenuActions.GROUP_PEOPLE, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                            sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_people));
                            row.addSubRow(sub_row);
                        }
                    }

                    // Personal groups are built but never added, so they never show in the
                    // section.
                    if (!group.getshareGroupType().equals(GroupTypes.GroupTypePersonal)) {
                        section.addRow(row);
                    }
                }
                
                
                // Add "more department"
                RowInfo row = new RowInfo(MenuActions.NONE, RowTypes.MENU_ADD_MORE_GROUPS, baseFragment.getActivity(), "");
                // The "more" row keeps the open state passed in by the caller, so a reload does
                // not collapse it.
                row.setOpen(open);
                Group aux_group = new Group();
                // The placeholder group carries only the share type, which tells department "more"
                // rows apart from group "more" rows.
                aux_group.setshareGroupType(GroupTypes.GroupTypeDepartement);
                row.setGroup(aux_group);
                groups = Session.sharedInstance().getNot_favorite_departments_items();
                
                // Only add if it has enough to add
                if (groups.size() > 0)
                	section.addRow(row);
                
                
                // and add all not favorited departments
                for (int i = 0; i < groups.size(); i++) {
                    Group group = groups.get(i);
                    
                	// If the feature is enabled on tablets, display departments as if they were files
                	MenuActions	department_action = MenuActions.DEPARTMENTS;
                	if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.DISPLAY_DEPARTMENTS_AS_FILES) && LoginActivity.isTablet(baseFragment.getActivity())) {
                		if (group.getname().equalsIgnoreCase("videos") || group.getname().equalsIgnoreCase("v\ufffddeos"))
                			department_action = MenuActions.VIDEOS;
                		else
                			department_action = MenuActions.GROUP_FILES;
                	}
                	
                	RowInfo sub_row = new RowInfo(department_action, RowTypes.MENU_ITEM_GROUP, baseFragment.getActivity(), group, this);
                	sub_row.setImageResource(R.drawable.home_icon);
                	sub_row.setFollowed(followedGroups.contains(group));
                	sub_row.setFavorite(false);
                	sub_row.setOpen(false);

                	// The last non-favorite row hides its separator. If that last group is
                	// personal it is not added, so no visible row hides its separator.
                	if (i == groups.size()-1) {
                        sub_row.setSeparatorVisible(false);
                    }

                    // if we're in a tablet, add sub lists
                    if (LoginActivity.isTablet(getBaseFragment().getActivity()) && department_action == MenuActions.DEPARTMENTS) {
                        RowInfo sub_sub_row = new RowInfo(MenuActions.GROUP_FEED, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_wall));
                        sub_row.addSubRow(sub_sub_row);

                        sub_sub_row = new RowInfo(MenuActions.GROUP_FILES, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_files));
                        sub_row.addSubRow(sub_sub_row);

                        if (group.is_showMembers()) {
                            sub_sub_row = new RowInfo(MenuActions.GROUP_PEOPLE, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                            sub_sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_people));
                            sub_row.addSubRow(sub_sub_row);
                        }
                    }

                    // Non-favorite departments go under the "more" row as sub-rows, not into the
                    // section. They are still built when the "more" row was not added.
                    if (!group.getshareGroupType().equals(GroupTypes.GroupTypePersonal)) {
                        row.addSubRow(sub_row);
                    }
                }
            }
    	}
	}
    
    /**
     * Reloads the groups section with groups
     */
    private void reloadGroups(boolean open) {
    	
    	SectionInfo section = getSection(SectionTypes.GROUPS);
    	
    	if (section != null) {
    		// Groups info got
            List<Group> groups = Session.sharedInstance().getFavorite_groups_items();
            List<Group> followedGroups = Session.sharedInstance().getFollow_groups_items();

            // The same rule as departments applies: old rows are cleared first and the section is
            // rebuilt whenever any group list has items.
            section.removeAll();
            if (!groups.isEmpty() || !followedGroups.isEmpty()
                    || !Session.sharedInstance().getNot_favorite_groups_items().isEmpty()) {
                
                // Add favorite groups
                
                for (Group group : groups) {
                    RowInfo row = new RowInfo(MenuActions.GROUPS, RowTypes.MENU_ITEM_GROUP, baseFragment.getActivity(), group, this);
                    row.setImageResource(R.drawable.home_icon);
                    row.setFollowed(followedGroups.contains(group));
                    row.setFavorite(true);
                    row.setOpen(false);

                    // if we're in a tablet, add sub lists
                    if (LoginActivity.isTablet(getBaseFragment().getActivity())) {
                        RowInfo sub_row = new RowInfo(MenuActions.GROUP_FEED, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_wall));
                        row.addSubRow(sub_row);

                        sub_row = new RowInfo(MenuActions.GROUP_FILES, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_files));
                        row.addSubRow(sub_row);

                        if (group.is_showMembers()) {
                            sub_row = new RowInfo(MenuActions.GROUP_PEOPLE, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                            sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_people));
                            row.addSubRow(sub_row);
                        }
                    }

                    if (!group.getshareGroupType().equals(GroupTypes.GroupTypePersonal)) {
                        section.addRow(row);
                    }
                }
                
                // Add "More Groups"
                RowInfo row = new RowInfo(MenuActions.NONE, RowTypes.MENU_ADD_MORE_GROUPS, baseFragment.getActivity(), "");
                row.setOpen(open);
                Group aux_group = new Group();
                aux_group.setshareGroupType(GroupTypes.GroupTypeGroup);
                row.setGroup(aux_group);
                groups = Session.sharedInstance().getNot_favorite_groups_items();
          
                // Only add if it has enough to add
                if (groups.size() > 0)
                    section.addRow(row);

                // and add all not favorited groups
                for (int i = 0; i < groups.size(); i++) {
                    Group group = groups.get(i);

                    RowInfo sub_row = new RowInfo(MenuActions.GROUPS, RowTypes.MENU_ITEM_GROUP, baseFragment.getActivity(), group, this);
                    sub_row.setImageResource(R.drawable.home_icon);
                    sub_row.setFollowed(followedGroups.contains(group));
                    sub_row.setFavorite(false);
                    sub_row.setOpen(false);

                    // if is last element, do not paint a divisor
                    if (i == groups.size() - 1) {
                        sub_row.setSeparatorVisible(false);
                    }

                    // if we're in a tablet, add sub lists unless the group has visibility type 2 and no member info
                    if (LoginActivity.isTablet(getBaseFragment().getActivity())
					&& (group.getVisibilityType() != 2 || group.getmember() != null)) {
                        RowInfo sub_sub_row = new RowInfo(MenuActions.GROUP_FEED, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_wall));
                        sub_row.addSubRow(sub_sub_row);

                        sub_sub_row = new RowInfo(MenuActions.GROUP_FILES, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                        sub_sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_files));
                        sub_row.addSubRow(sub_sub_row);

                        if (group.is_showMembers()) {
                            sub_sub_row = new RowInfo(MenuActions.GROUP_PEOPLE, RowTypes.MENU_SUBITEM, baseFragment.getActivity(), group, this);
                            sub_sub_row.setTitle(baseFragment.getResources().getString(R.string.menu_option_my_people));
                            sub_row.addSubRow(sub_sub_row);
                        }
                    }

                    if (!group.getshareGroupType().equals(GroupTypes.GroupTypePersonal)) {
                        row.addSubRow(sub_row);
                    }

                }
            }
    	}
	}

	/**
	 * Obtains any section by type passed
	 * @param section_type Section to get
	 * @return {@link SectionInfo} requested
	 */
	public SectionInfo getSection(SectionTypes section_type){
		
		// Returns the first section of the type, so a duplicate type is never reached; no match
		// returns null.
		for(SectionInfo section : sections){
			if (section.getType() == section_type)
				return section;
		}
		
		return null;
	}

	/**
	 * Obtains a secion by position
	 * @param groupPosition Position of the section to be retrieved
	 * @return {@link SectionInfo} requested
	 */
	public SectionInfo getSection(int groupPosition) {
		// No bounds check; a bad position throws IndexOutOfBoundsException.
		return sections.get(groupPosition);
	}
   
    /**
     * Returns number of sections the manager has
     * @return Integer including the total number of sections in that menu
     */
    public int size(){
    	return sections.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sections.get(groupPosition).getRow(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids collide once a section has 100 or more rows; for example, group 0 child 100 and
        // group 1 child 0 both give 100.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = sections.get(groupPosition).getRow(childPosition).getView(convertView, parent);
                
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sections.get(groupPosition).size();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Uses the same base-100 scheme, e.g. group id 3 and child id 7 give 307.
        return groupId * 100 + childId;
    }
   
    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }
   
    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id comes from the section type, so each type must be unique for hasStableIds
        // to hold.
        return sections.get(groupPosition).getType().numVal;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = sections.get(groupPosition).getView(convertView, parent);
      
        // Expand automatically those groups that are not closable
        ExpandableListView eLV = (ExpandableListView) parent;
        // A section that cannot be closed is expanded every time it is drawn, so a user collapse
        // does not last.
        if (!sections.get(groupPosition).getClosable()) {
            eLV.expandGroup(groupPosition);
        }
      
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
   
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
   
    @Override
    public boolean isEmpty() {
        return sections.size() == 0;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObserver = observer;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Clears the single stored observer whichever observer is passed in.
        dataSetObserver = null;
    }
    
    
    /**
     * Nested class that implements a single child click listener.
     * This class will notify observers for every click a group may have.
     *
     */
    private class MenuManagerChildClickListener implements ExpandableListView.OnChildClickListener {
    	
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,	int groupPosition, int childPosition, long id) {
			
			boolean scroll_animation = false;
    		RowInfo selectedRow = sections.get(groupPosition).getRow(childPosition);
    		RowTypes rowTypes = selectedRow.getType();
    		
    		// Clicking a "more" row leaves the current selection as it is; any other row clears
    		// all selections first.
    		if (rowTypes != RowTypes.MENU_ADD_MORE_GROUPS) {
    			// Unselect previous selected ones
    			setAllUnselected();
    			
    			// Select the one that has been clicked (or first subrow)
    			if (selectedRow.getSubRows().isEmpty())
    				selectedRow.setSelected(true);
    			else
    				selectedRow.getSubRow(0).setSelected(true);
    		}
			
    		// Openable "more" rows always toggle; other openable rows only open when closed
    		if (selectedRow.isOpenable()) {
    			// "More" rows toggle open and closed; other openable rows only ever open here, so
    			// a second click does not close them.
    			if (rowTypes == RowTypes.MENU_ADD_MORE_GROUPS) {
    				scroll_animation = true;
    				selectedRow.toggle();
    			} else
    				if (!selectedRow.getOpen()) {
    					scroll_animation = true;
    					selectedRow.toggle();
    				}
    		}

			// Update all data
			if (dataSetObserver != null) {
				dataSetObserver.onChanged();
			}

			// notify the listener of the option clicked
			if (listener != null && selectedRow != null) {
				listener.onOptionClicked(selectedRow);
			}
			
			// Along with the observer call above, this makes the list refresh after the selection
			// change.
			MenuManager.this.notifyDataSetChanged();

            // making the list scroll to see the sublist items
            if (scroll_animation)
                parent.smoothScrollBy(250, 1000);

            // the click is always reported as handled
			return true;
		}
    }
    
    
    /**
     * Nested class that implements a group click listener.
     * This class will notify observers for every click a group may have.
     *
     */
    private class MenuManagerSectionClickListener implements ExpandableListView.OnGroupClickListener {
    	
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			
			// Only closable sections are reported to the listener; sections that cannot be closed
			// stay silent.
			if (listener != null && sections.get(groupPosition).getClosable()) {
				listener.onSectionClicked(sections.get(groupPosition));
			}
			// Returning false lets the list carry out its own expand or collapse after the
			// listener has been told.
			return false;
		}
    }

	public Fragment getBaseFragment() {
		return baseFragment;
	}

	public void setBaseFragment(Fragment baseFragment) {
		this.baseFragment = baseFragment;
	}
    
}
