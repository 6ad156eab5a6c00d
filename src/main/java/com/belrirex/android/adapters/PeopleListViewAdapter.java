/*
 * Feeds a paged list of users into a list view. The source depends on the people type: all users
 * or a text search, the members of a group or department, a search, or favorites. reloadItems and
 * loadNextPage check the loading flag and set the page number in lastPage. They then copy type,
 * urn, page and search text into an AdapterConfiguration and hand it to refreshData. When the
 * extended-favorites feature is on, favorites are fetched first and their app ids stored in the
 * session; the favorites type stops there, while other types then start a background
 * UserWrapperCall. On success each path ends in handleServiceResults, which merges the users into
 * the items and sets the has-more flag.
 */
package com.belrirex.android.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.api.objects.groups.Member;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.departments.DepartmentsWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.PeopleListViewTypes;
import com.belrirex.android.items.BasePeopleItem;
import com.belrirex.android.session.Session;

import java.util.ArrayList;
import java.util.List;

public class PeopleListViewAdapter extends PageableListViewAdapter <User> {

    /**
     * Identifies the group or department whose members are listed; only the PEOPLE_GROUP and
     * PEOPLE_DEPARTMENT cases read it.
     */
    private String groupUrn = null;      
    /**
     * When non-null, the PEOPLE type searches contacts instead of listing all users; the SEARCH
     * type always passes it.
     */
    private String searchText;           
    private UserWrapper userWrapper = null;
    private FavoritesExtendedWrapper favoritesWrapper = null;
    private PeopleListViewTypes peopleType = null;
    private GroupsWrapper groupsWrapper;
    private DepartmentsWrapper departmentsWrapper;
    /**
     * One-based page number of the latest request; it changes before each request is sent and is
     * not restored if the request fails.
     */
    private int lastPage = 1;

    public PeopleListViewAdapter (Context context, PeopleListViewTypes peopleTypes, String groupUrn) {
        super (context);
        this.groupUrn = groupUrn;
        peopleType = peopleTypes;
    }

    /* GUI methods */
    @Override
    public void reloadItems() {
        // The loading flag turns a reload into a no-op while a request is in flight, so two
        // responses cannot mix pages into the list.
        if (!isLoading ()){
            setIsLoading (true);
            // Emptying the list and notifying right away clears the view before the answer
            // arrives; handleServiceResults clears again for page 1 when data comes back.
            if (getItems () != null && !getItems ().isEmpty ()) {
            	getItems ().clear ();
            	notifyDataSetChanged ();
            }
            refreshData (createConfigurationForNextCall (true));
        }
    }

    @Override
    public void loadNextPage() {
        if (!isLoading ()){
            setIsLoading (true);
            refreshData (createConfigurationForNextCall (false));
        }
    }

    /**
     * A full refresh, or an empty list, restarts at page 1; otherwise the page advances. For
     * example, lastPage 3 with items shown gives 4, and a reload gives 1.
     */
    private AdapterConfiguration createConfigurationForNextCall (Boolean isFullRefresh) {
        if(isFullRefresh || getItems().size() <= 0){
        	lastPage = 1;
        }else{
        	lastPage++;
        }
        return new AdapterConfiguration (getPeopleType(), getGroupUrn(), getLastPage(), getSearchText());
    }

    @Override
    public View getCustomView (User item, View convertView, ViewGroup parent) {
        // Only rows that are already BasePeopleItem are rebound with the new user; any other
        // recycled view is replaced by a fresh row.
        if (convertView != null && convertView instanceof BasePeopleItem){
        	((BasePeopleItem) convertView).updateView (item);
        }else{
            convertView = new BasePeopleItem (context, item, peopleType);
        }
        return convertView;
    }

    /* Private methods */
    private FavoritesExtendedWrapper getFavoritesWrapper() {
        // Wrappers are created on first use with the adapter's context and then kept for its
        // lifetime.
        if (favoritesWrapper == null){
            favoritesWrapper = new FavoritesExtendedWrapper (context);
        }
        return favoritesWrapper;
    }

    private UserWrapper getUserWrapper () {
        if (userWrapper == null){
            userWrapper = new UserWrapper (context);
        }
        return userWrapper;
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
        // With the feature on, every load fetches favorites first, whatever the people type.
        if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)){
            getFavoritesWrapper().getFavoritePeople(configuration.getLastPage(), new ApiListener<List<User>>(){
                @Override
                public void onFailed (String exceptionMessage, Throwable reason) {
                    // A failed favorites call ends the load with no new users for every type, so
                    // non-favorites types then start no UserWrapperCall.
                    handleServiceResults (configuration.getPeopleType() , configuration.getLastPage() == 1 ? true : false, null);
                }

                @Override
                public void onResponse (List<User> response) {
                	// Stores the favorites' app ids in the session before branching, for all
                	// types.
                	getPeopleUrn(response);
                	
                	// This reads the adapter's current peopleType field, not the copy in
                	// configuration, so setPeopleType between request and response changes this
                	// branch.
                	if (peopleType.equals(PeopleListViewTypes.FAVORITES)){
                		// A null response leaves the items unchanged and reports no further pages.
                		if (response == null) {
                			handleServiceResults (configuration.getPeopleType(), configuration.getLastPage() == 1 ? true : false, null);
                        } else{
                        	handleServiceResults (configuration.getPeopleType(), configuration.getLastPage() == 1 ? true : false, response);
                        }
                	} else {
                		new UserWrapperCall(configuration).execute();
                	}
                } // overridden onResponse
            });
        } else {
        	// Normal people
        	new UserWrapperCall(configuration).execute();
        }
    }
    
    /**
     * Replaces the session's favorites list with the app ids of the given users; a null or empty
     * list leaves the previous session list in place.
     */
    private void getPeopleUrn(List<User> users){
    	
    	if(users != null && users.size() > 0){
	    	List<String> list_extended_files_favorites = new ArrayList<String>();
	    	for(User userAux : users){ 	
	        	list_extended_files_favorites.add(userAux.getAppId());
	        }
	    	
	    	Session.sharedInstance().setExtendedPeopleFavoritesList(list_extended_files_favorites);
    	}
    }

    /**
     * Page 1 replaces the items and later pages append; a null list, which means failure or no
     * data, keeps what is shown.
     */
    private void handleServiceResults (PeopleListViewTypes peopleType, Boolean doFullRefresh, List<User> events) {
    	if (events != null) {
            if (doFullRefresh){
            	getItems ().clear ();
            }
            getItems ().addAll (events);
        }
        // More pages are assumed only when a full page came back. With 20 per request, 20 users
        // means more, while 7 or null means the end.
        setHasMoreItems (events != null && events.size() >= getNumberOfItemsPerRequest ());
        // The NONE type never calls finishedRetrievingItems.
        if (!peopleType.equals (PeopleListViewTypes.NONE)){
            this.finishedRetrievingItems ();
        }
    }

    /* Getters and setters */
    public String getGroupUrn () {
        return groupUrn;
    }

    public void setGroupUrn (String groupUrn) {
        this.groupUrn = groupUrn;
    }

    public PeopleListViewTypes getPeopleType () {
        return peopleType;
    }

    public void setPeopleType (PeopleListViewTypes peopleType) {
        this.peopleType = peopleType;
    }

    public int getLastPage () {
        return lastPage;
    }

    public void setLastPage (int lastPage) {
        this.lastPage  = lastPage;
    }

    public String getSearchText () {
        return searchText;
    }

    public void setSearchText (String searchText) {
        this.searchText = searchText;
    }
    
    /*
     * Inner Classes
     */
    private class AdapterConfiguration {

        /**
         * Holds values copied when a request starts, so the response is handled with the type and
         * page it asked for even if the adapter's fields change meanwhile.
         */
        private String groupUrn = null;
        private int lastPage    = 1;
        private PeopleListViewTypes peopleType = null;
        private String searchText;

        public AdapterConfiguration (PeopleListViewTypes peopleType, String groupUrn, int lastPage, String searchText) {
            setPeopleType (peopleType);
            setGroupUrn   (groupUrn);
            setLastPage   (lastPage);
            setSearchText (searchText);
        }

        public String getGroupUrn () {
            return groupUrn;
        }

        public void setGroupUrn (String groupUrn) {
            this.groupUrn = groupUrn;
        }

        public int getLastPage () {
            return lastPage;
        }

        public void setLastPage (int lastPage) {
            this.lastPage  = lastPage;
        }

        public PeopleListViewTypes getPeopleType () {
            return peopleType;
        }

        public void setPeopleType (PeopleListViewTypes peopleType) {
            this.peopleType = peopleType;
        }

        public String getSearchText () {
            return searchText;
        }

        public void setSearchText (String searchText) {
            this.searchText = searchText;
        }
    }
    
    /**
     * Runs the blocking wrapper call in AsyncTask's background thread and delivers the result in
     * onPostExecute on the UI thread.
     */
    private class UserWrapperCall extends AsyncTask <Integer, Void, List<User>> {

        private List<Member> memberList = null;
        private List<User> userList = null;
        private AdapterConfiguration configuration;

        public UserWrapperCall (AdapterConfiguration configuration){
            this.configuration = configuration;
        }

        @Override
        protected List<User> doInBackground (Integer... params) {
            List<User> response = null; 
            // Types without a case here, such as FAVORITES or NONE, return null, which
            // handleServiceResults treats as no data.
            switch (configuration.peopleType){
            case PEOPLE:
            	// Non-null search text means a contact search; null lists all users page by page.
            	response = configuration.getSearchText() != null ? getUserWrapper().searchContacts(configuration.getSearchText(), configuration.getLastPage(), getNumberOfItemsPerRequest()) :
            						   							   getUserWrapper().getUsers(configuration.getLastPage(), getNumberOfItemsPerRequest () );
            	break;
            case PEOPLE_GROUP:
            	// Group members come back as Member objects and are converted one by one with
            	// toUser; a null member list leaves the response null.
            	memberList = getGroupsWrapper().getGroupMembers (	configuration.getGroupUrn(), 
  						   										  configuration.getLastPage(),
  						   										  getNumberOfItemsPerRequest() );
            	// Transform Member to User
            	if (memberList != null){ 
	            	userList = new ArrayList<User>();
	            	for(Member member : memberList){
	            		userList.add(member.toUser());
	            	}
	            	response = userList;
            	}
            	break;
            case PEOPLE_DEPARTMENT:
            	// The same groupUrn field serves as the department identifier here.
            	memberList = getDepartmentsWrapper().getDepartmentMembers (	configuration.getGroupUrn(), 
						   										  configuration.getLastPage(),
						   										  getNumberOfItemsPerRequest() );
				// Transform Member to User
				if(memberList != null){
	               	userList = new ArrayList<User>();
				   	for(Member member : memberList)
				   		userList.add(member.toUser());
				   	response = userList;
				}
            	break;
            case SEARCH:
            	response = getUserWrapper().searchContacts(configuration.getSearchText(), configuration.getLastPage(), getNumberOfItemsPerRequest());
            	break;
            }
            return response;
        }

        @Override
        protected void onPostExecute (List<User> response) {
            // Page 1 is treated as a full refresh, so its users replace the current items.
            handleServiceResults (configuration.getPeopleType() , configuration.getLastPage() == 1 ? true : false, response);
        }
    }
}
