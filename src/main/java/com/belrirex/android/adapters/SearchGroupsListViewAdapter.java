/*
 * Feeds a paged list of groups or departments into a list view, as favorites or as text search
 * results, chosen by groupType. reloadItems and loadNextPage check the loading flag and work out
 * lastPage. They then copy type, page and search text into an AdapterConfiguration and pass it to
 * refreshData. Favorite groups and departments are fetched through the favorites wrapper with the
 * adapter itself as listener, and the callbacks read the copy stored in the configuration field.
 * Searches run in a GroupWrapperCall background task that carries its own copy. Both routes end in
 * handleServiceResults, which replaces or appends items and sets the has-more flag.
 */
package com.belrirex.android.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.departments.DepartmentsWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.definitions.SearchGroupsListViewTypes;
import com.belrirex.android.items.mobile.MobileSearchGroupItem;

import java.util.List;

/**
 * The adapter is its own ApiListener, so favorites responses arrive in onResponse and onFailed
 * below.
 */
public class SearchGroupsListViewAdapter extends PageableListViewAdapter <Group> implements
        ApiListener<List<Group>> {

    private String searchText; 
    private SearchGroupsListViewTypes groupType = null;
    private GroupsWrapper groupsWrapper;
    private FavoritesExtendedWrapper favoritesWrapper;
    private DepartmentsWrapper departmentsWrapper;
    /**
     * Overwritten by each refreshData call; the favorites callbacks read page and type from it.
     */
    private AdapterConfiguration configuration;
    private int lastPage = 1;

    public SearchGroupsListViewAdapter (Context context, SearchGroupsListViewTypes groupTypes) {
        super (context);
        groupType = groupTypes;
    }

    /* GUI methods */
    @Override  
    public void reloadItems (){
        // The loading flag makes a reload a no-op while a request is pending.
        if( !isLoading() ){ 
            setIsLoading(true);
            // Clears the view at once; page 1 results clear the list again when they arrive.
            if( getItems() != null && !getItems().isEmpty() ){ 
                getItems ().clear ();
                notifyDataSetChanged();
            }
            refreshData (createConfigurationForNextCall (true ));
        }
    }

    @Override
    public void loadNextPage () {
        if (!isLoading()){
            setIsLoading (true);
            refreshData (createConfigurationForNextCall (false ));
        }
    }

    /**
     * Reload or an empty list restarts at page 1; otherwise the page advances, for example from 2
     * to 3.
     */
    private AdapterConfiguration createConfigurationForNextCall (Boolean isFullRefresh) {
        if(isFullRefresh || getItems().size() <= 0){
        	lastPage = 1;
        }else{
        	lastPage++;
        }
        return new AdapterConfiguration (getGroupType(), getLastPage(),getSearchText());
    }

    @Override
    public View getCustomView (Group item, View convertView, ViewGroup parent) {
        // Only MobileSearchGroupItem rows are reused, rebound with the group and the current
        // groupType; other views are replaced.
        if (convertView != null && convertView instanceof MobileSearchGroupItem ){
            ((MobileSearchGroupItem) convertView).updateView (item, groupType);
        }else{
            convertView = new MobileSearchGroupItem(context, item, groupType);
        }
        return convertView;
    }

    /* Private methods */
    private FavoritesExtendedWrapper getFavoritesWrapper () {
        // Wrappers are created lazily with the adapter's context and kept afterwards.
        if (favoritesWrapper == null){
            favoritesWrapper = new FavoritesExtendedWrapper (context);
        }
        return favoritesWrapper;
    }

    private GroupsWrapper getGroupsWrapper () {
        if (groupsWrapper == null){
            groupsWrapper = new GroupsWrapper (context);
        }
        return groupsWrapper;
    }
    
    private DepartmentsWrapper getDepartmentsWrapper () {
        if (departmentsWrapper == null){
            departmentsWrapper = new DepartmentsWrapper (context);
        }
        return departmentsWrapper;
    }

    private void refreshData (final AdapterConfiguration configuration) {
    	this.configuration = configuration;
        // Favorites use the listener callbacks; every other type goes to the background task.
        switch (configuration.getGroupType()){
            case FAVORITES_GROUPS:
                getFavoritesWrapper().getFavoriteGroups(configuration.getLastPage(), this);
                break;
            case FAVORITES_DEPARTAMENTS:
            	getFavoritesWrapper().getFavoriteDepartments(configuration.getLastPage(), this);
                break;
            // Search types land here, and so does any type without a favorites case, such as NONE.
            default:
            	new GroupWrapperCall(configuration).execute();
                break;
        }
    }

    /**
     * Page 1 replaces the items and later pages append; a null list keeps what is shown.
     */
    private void handleServiceResults (SearchGroupsListViewTypes groupType, Boolean doFullRefresh, List<Group> events) {
        if (events != null) {
            if (doFullRefresh){
            	getItems ().clear ();
            }
            getItems ().addAll (events);
        }
        
        // More pages are assumed only after a full page. With 20 per request, 20 groups means
        // more, while 12 or null means the end.
        setHasMoreItems (events != null && events.size() >= getNumberOfItemsPerRequest ());
        // The NONE type never calls finishedRetrievingItems.
        if (!groupType.equals (SearchGroupsListViewTypes.NONE)){
            this.finishedRetrievingItems ();
        }
    }

    /* Getters and setters */
    public SearchGroupsListViewTypes getGroupType () {
        return groupType;
    }

    public void setGroupType (SearchGroupsListViewTypes groupType) {
        this.groupType = groupType;
    }

    public int getLastPage () {
        return lastPage;
    }

    public void setLastPage (int lastPage) {
        this.lastPage = lastPage;
    }

    public String getSearchText () {
        return searchText;
    }

    public void setSearchText (String searchText) {
        this.searchText = searchText;
    }
    
    @Override
    public void onResponse(List<Group> response) {
    	// Page 1 counts as a full refresh here too.
    	handleServiceResults(configuration.getGroupType(), configuration.getLastPage() == 1, response);
    }

    @Override
    public void onFailed(String exceptionMessage, Throwable reason) {
    	// On failure the items stay as they are and no further pages are reported.
    	handleServiceResults(configuration.getGroupType(), configuration.getLastPage() == 1, null);
    }

    /*
     * Inner Classes
     */
	private class AdapterConfiguration {		
        /**
         * Copies of the adapter's values taken at request time, so a task answers for the page and
         * type it was started with.
         */
        private int lastPage = 1;
        private SearchGroupsListViewTypes groupType = null;
        private String searchText;

        public AdapterConfiguration (SearchGroupsListViewTypes groupType,  int lastPage, String searchText) {
            setgroupType(groupType);
            setLastPage (lastPage);
            setSearchText (searchText);
        }

        
        public int getLastPage () {
            return lastPage;
        }

        public void setLastPage (int lastPage) {
            this.lastPage  = lastPage;
        }

        public SearchGroupsListViewTypes getGroupType () {
            return groupType;
        }

        public void setgroupType (SearchGroupsListViewTypes groupType) {
            this.groupType = groupType;
        }

        public String getSearchText () {
            return searchText;
        }

        public void setSearchText (String searchText) {
            this.searchText = searchText;
        }
    }
	
	/**
	 * Runs the blocking search call on AsyncTask's background thread and applies the result on the
	 * UI thread.
	 */
	private class GroupWrapperCall extends AsyncTask <Integer, Void, List<Group>> {

		private AdapterConfiguration configuration;

		public GroupWrapperCall(AdapterConfiguration configuration){
			this.configuration = configuration;
		}

		@Override
		protected List<Group> doInBackground(Integer... params) {
			List<Group> response = null; 
			// Only the two search types make a call; any other type returns null, which
			// handleServiceResults treats as no data.
			switch (configuration.groupType){		
			case SEARCH_GROUPS:
				// Only page, page size and search text vary; the other arguments are fixed for
				// every search.
				response = getGroupsWrapper().searchGroup(	configuration.getLastPage(), 
														getNumberOfItemsPerRequest(),
														configuration.getSearchText(), null, 0L, 0L, false );
				break;
			case SEARCH_DEPARTAMENTS:
				response = getDepartmentsWrapper().searchDepartment(	configuration.getLastPage(), 
																	 getNumberOfItemsPerRequest(),
																	 configuration.getSearchText(), null, 0L, 0L, false );
				break;			
			}
			return response;
		}

		@Override
		protected void onPostExecute(List<Group> response) {
			// Page 1 results replace the list, and later pages append to it.
			handleServiceResults (configuration.getGroupType() , configuration.getLastPage() == 1 ? true : false, response);
		}
	}
}
