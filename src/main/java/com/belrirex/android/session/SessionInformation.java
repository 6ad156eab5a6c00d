/*
 * Holds the logged-in session's in-memory state: the user, the organization, and lists of groups,
 * departments, feed paths, followed hashtags and favorites. The constructor loads the user and
 * organization from cached data through the wrappers. Each list stays null until its setter stores
 * one. The urn lookups scan the all-groups and all-departments lists. restartSessionInformation
 * empties every list in place and drops the user and organization. It also unregisters push
 * notifications and, when the target configuration asks for it, resets the database.
 */
package com.belrirex.android.session;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.Organization;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.users.OrganizationWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.pushnotifications.PushNotificationsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionInformation {

	/**
	 * Every list field starts null and stays null until its setter runs. Getters return the stored
	 * reference itself, so a caller and this object share one list.
	 */
	private List<Group> all_departments_items;
	private List<Group> all_groups_items;
	private List<Group> favorite_departments_items;
	private List<Group> favorite_groups_items;
	private List<Group> not_favorite_departments_items;
	private List<Group> not_favorite_groups_items;
	private List<Group> follow_departments_items;
	private List<Group> follow_groups_items;
	private List<String> paths_from_feed;
	private List<String> paths_from_child_feed;
	private List<String> follow_hashtags;
    private List<String> list_extended_messages_favorites;
    private List<String> list_extended_files_favorites;
    private List<String> list_extended_people_favorites;
	/**
	 * Both start null and are replaced by cached values in the constructor when loading succeeds.
	 */
	private User user = null;
	private Organization organization = null;
    /**
     * Package-private, so code outside this package reaches the instance through
     * Session.sharedInstance().
     */
    SessionInformation() {
    	loadCachedInformation();
    }
    
    private void loadCachedInformation() {
    	// Any exception is logged and swallowed. If the user load fails after the organization
    	// load, the organization stays set and the user stays null.
    	try
    	{
	        // Load cache organization
	        OrganizationWrapper organizationWrapper = new OrganizationWrapper(BelrirexApplication.getContext());
	        setOrganization(organizationWrapper.getChachedOrganization());
	        
	        UserWrapper userWrapper = new UserWrapper(BelrirexApplication.getContext());
	        setUser(userWrapper.getCachedProfile());
    	}catch(Exception ex) {
    		Debugger.error(getClass().getName(), "Error loading cache user & organization data", ex);
    	}
    }
	
	public List<Group> getAll_departments_items() {
		return all_departments_items;
	}
	
	public void setAll_departments_items(List<Group> all_departments_items) {
		this.all_departments_items = all_departments_items;
	}
	
	public List<Group> getAll_groups_items() {
		return all_groups_items;
	}
		
	public void setAll_groups_items(List<Group> all_groups_items) {
		this.all_groups_items = all_groups_items;
	}	
	
	public List<Group> getFavorite_departments_items() {
		return favorite_departments_items;
	}
	
	public void setFavorite_departments_items(
			List<Group> favorite_departments_items) {
		this.favorite_departments_items = favorite_departments_items;
	}
	
	public List<Group> getFavorite_groups_items() {
		return favorite_groups_items;
	}
	
	public void setFavorite_groups_items(List<Group> favorite_groups_items) {
		this.favorite_groups_items = favorite_groups_items;
	}
	
	public List<Group> getNot_favorite_departments_items() {
		return not_favorite_departments_items;
	}
	
	public void setNot_favorite_departments_items(
			List<Group> not_favorite_departments_items) {
		this.not_favorite_departments_items = not_favorite_departments_items;
	}
	
	public List<Group> getNot_favorite_groups_items() {
		return not_favorite_groups_items;
	}
	
	public void setNot_favorite_groups_items(
			List<Group> not_favorite_groups_items) {
		this.not_favorite_groups_items = not_favorite_groups_items;
	}
	
	public List<Group> getFollow_departments_items() {
		return follow_departments_items;
	}
	
	public void setFollow_departments_items(
			List<Group> follow_departments_items) {
		this.follow_departments_items = follow_departments_items;
	}
	
	public List<Group> getFollow_groups_items() {
		return follow_groups_items;
	}
	
	public void setFollow_groups_items(List<Group> follow_groups_items) {
		this.follow_groups_items = follow_groups_items;
	}
	
	public List<String> getPaths_from_feed() {
		return paths_from_feed;
	}
	
	public void setPaths_from_feed(List<String> paths_from_feed) {
		this.paths_from_feed = paths_from_feed;
	}
	
	public List<String> getPaths_from_child_feed() {
		return paths_from_child_feed;
	}
	
	public void setPaths_from_child_feed(List<String> paths_from_child_feed) {
		this.paths_from_child_feed = paths_from_child_feed;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	
	/**
	 * Linear scan for the first group whose urn equals groupUrn, skipping groups whose urn is
	 * null. Returns null when the list is null, empty or has no match, so a null groupUrn never
	 * matches.
	 */
	public Group getGroupWithUrn(String groupUrn) {
		if (all_groups_items != null) {
			for (Iterator<Group> iterator = all_groups_items.iterator(); iterator.hasNext();) {
				Group group = (Group) iterator.next();
				if (group.geturn() != null && group.geturn().equals(groupUrn)) {
					return group;
				}			
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan as getGroupWithUrn, run over all_departments_items.
	 */
	public Group getDepartmentWithUrn(String departmentUrn) {
		if (all_departments_items != null) {
			for (Iterator<Group> iterator = all_departments_items.iterator(); iterator.hasNext();) {
				Group department = (Group) iterator.next();
				if (department.geturn() != null && department.geturn().equals(departmentUrn)) {
					return department;
				}			
			}
		}
		
		return null;
	}
	
	public void restartSessionInformation() {

        // Lists are emptied in place, not set to null, so a list a caller got from a getter
        // becomes empty too. Null lists are skipped.
        if (all_departments_items != null) {
			all_departments_items.clear();
        }

        if (all_groups_items != null) {
			all_groups_items.clear();
        }

        if (favorite_departments_items != null) {
            favorite_departments_items.clear();
        }

        if (favorite_groups_items != null) {
			favorite_groups_items.clear();
        }

        if (not_favorite_departments_items != null) {
			not_favorite_departments_items.clear();
        }

        if (not_favorite_groups_items != null) {
			not_favorite_groups_items.clear();
        }

        if (follow_departments_items != null) {
			follow_departments_items.clear();
        }

        if (follow_groups_items != null) {
			follow_groups_items.clear();
        }

        if (paths_from_feed != null) {
			paths_from_feed.clear();
        }

        if (paths_from_child_feed != null) {
			paths_from_child_feed.clear();
        }

        if (follow_hashtags != null) {
			follow_hashtags.clear();
        }
        
        // The messages, files and people favorites lists are emptied as well.
        if (list_extended_messages_favorites != null) {
        	list_extended_messages_favorites.clear();
        }

        if (list_extended_files_favorites != null) {
        	list_extended_files_favorites.clear();
        }

        if (list_extended_people_favorites != null) {
        	list_extended_people_favorites.clear();
        }

        // After this, getUser and getOrganization return null until a setter fills them again.
        user = null;
		organization = null;

		// Runs on every restart, before the optional database reset, using the application
		// context.
		PushNotificationsHelper.unregisterFromPushNotifications(BelrirexApplication.getContext());
		
		// Removes the cached information?
		if (TargetConfiguration.getConfiguration().shouldRemoveCachedInformationWhenLoggingOut()) {
			// The shared database helper is reset only for targets whose configuration enables it.
			BaseWrapper.getHelper().resetDatabase();
		}
	}

	public List<String> getFollowHashtags() {
		// With no stored list, a new empty ArrayList is returned but not kept, so adding to it
		// leaves the session unchanged.
		if (follow_hashtags == null) {
			return new ArrayList<String>();
		}
		
		return follow_hashtags;
	}

	public void setFollowHashtags(List<String> follow_hashtags) {
		this.follow_hashtags = follow_hashtags;
	}

	/**
	 * Get the extended list of messages favorites
	 */
	public List<String> getExtendedMessagesFavoritesList() {
		// Returns null until the setter has run once.
		return this.list_extended_messages_favorites;
	}
	
	/**
	 * Set the extended list of messages favorites
	 */
	public void setExtendedMessagesFavoritesList(List<String> list_extended_favorites) {
		// Despite its name, this setter appends. The list is created on the first call, and each
		// call adds the given items after the existing ones, so two calls with [a] leave [a, a]. A
		// null argument makes addAll throw NullPointerException.
		if (list_extended_messages_favorites == null) {
			list_extended_messages_favorites = new ArrayList<String>();
		}
		
		list_extended_messages_favorites.addAll(list_extended_favorites);		
	}
	
	/**
	 * Get the extended list of files favorites
	 */
	public List<String> getExtendedFilesFavoritesList() {
		// Returns null until the setter has run.
		return this.list_extended_files_favorites;
	}
	
	/**
	 * Set the extended list of files favorites
	 */
	public void setExtendedFilesFavoritesList(List<String> list_extended_files_favorites) {
		// Unlike the messages and people setters, this replaces the stored reference instead of
		// appending.
		this.list_extended_files_favorites = list_extended_files_favorites;
	}
	
	/**
	 * Get the extended owned list of people favorites
	 */
	public List<String> getExtendedPeopleFavoritesList() {
		return this.list_extended_people_favorites;
	}
	
	/**
	 * Set the extended owned list of people favorites
	 */
	public void setExtendedPeopleFavoritesList(List<String> list_extended_people_favorites) {
		// Appends like the messages setter: two calls with [p] leave [p, p], and a null argument
		// throws NullPointerException.
		if (this.list_extended_people_favorites == null) {
			this.list_extended_people_favorites = new ArrayList<String>();
		}
		
		this.list_extended_people_favorites.addAll(list_extended_people_favorites);		
	}
	
	/**
	 * Sets all Groups as not Multicast Selected
	 */
	public void cleanMulticastAllGroupsItems() {
		// Only all_groups_items is touched. The flag is cleared on each group in it, and a null
		// list does nothing.
		if (all_groups_items != null) {
			for (Group group : all_groups_items) {
				group.setMulticastSelected(false);
			}
		}
	}
}
