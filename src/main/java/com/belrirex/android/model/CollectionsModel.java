/*
 * Loads departments and groups page by page, sorts them against the user's favorites or
 * memberships, and stores the resulting lists in the shared Session. getCollectionByType first
 * obtains favorites, either through the extended favorites API or through the getFavorites task.
 * afterGetFavorites then starts one getCollectionsTask per collection type. Each task fetches all
 * pages in the background and splits the groups into favorite, follow and not-favorite lists
 * through the synchronized set methods. On the UI thread it then stores the non-personal groups
 * and notifies the listener; the favorites list is shared by every task, and the API wrappers are
 * created on first use.
 */
package com.belrirex.android.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.FavoriteKinds;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.favorites.Favorite;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.departments.DepartmentsWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.session.Session;

import java.util.ArrayList;
import java.util.List;

public class CollectionsModel
{
	/**
	 * Mode values passed as which_department; GROUPS_DEPARTMENTS_MODE only selects loading both
	 * other modes and is never stored itself.
	 */
	public static final int	DEPARTMENTS_MODE			= 0;
	public static final int GROUPS_MODE					= 1;
	public static final int GROUPS_DEPARTMENTS_MODE		= 2;
	/**
	 * Page size sent to the wrappers; the paging loops compare against the literal 50, so the two
	 * must change together.
	 */
	private static final int	MAX_FILES_PAGE			= 50;
	

	private DepartmentsWrapper departmentsWrapper		= null;
	private GroupsWrapper groupsWrapper					= null;
	private FavoritesWrapper favoritesWrapper			= null;
	private FavoritesExtendedWrapper favoritesExtendedWrapper	= null;

	
	/**
	 * Working lists rebuilt on every sort and then handed to Session; concurrent tasks share them,
	 * so only the synchronized set methods write them.
	 */
	private List<Group> response_favorite_group 		= null;
	private List<Group> response_follow_group 			= null;
	private List<Group> response_not_favorite_group 	= null;
	/**
	 * Favorites are loaded once and reused: the getFavorites task fetches again only while this is
	 * null or empty.
	 */
	private List<Favorite> favorites 					= null;
	
	
	private OnCollectionsResultListener onCollectionsResultListener;
	
	private Context	context 						= null;
	
	public CollectionsModel(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Called on the UI thread once per loaded collection type, so GROUPS_DEPARTMENTS_MODE causes
	 * two calls; this class always passes fromCache as false.
	 */
	public interface OnCollectionsResultListener
	{
		/**
		 * onResult
		 * 
		 * Here we notify the result from the task in async way
		 * 
		 * @param which_department
		 * 			the type of collection that was loaded
		 */
		void onResult(int which_department, boolean fromCache);
	}
	
	public void setOnResultCollectionListener(OnCollectionsResultListener onCollectionsResultListener)
	{
		this.onCollectionsResultListener = onCollectionsResultListener;
	}
	
	/**
	 * get favorite departments first and launch async task for downloading
	 * departments and post processing
	 * 
	 * @param which_department
	 * 
	 */
	@SuppressLint("NewApi")
    public void getCollectionByType(final int which_department)
	{
	    // Extended favorites arrive through a listener callback, while plain favorites use an
	    // AsyncTask; both paths end in afterGetFavorites.
	    if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {
	        getExtendedFavorites(which_department);
	    } else {
	        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
	        // behind them on the default executor.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        {
	            (new getFavorites(which_department)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	        }
	        else
	        {
	            (new getFavorites(which_department)).execute();
	        }
	    }
	}

	/**
	 * Using extended favorites api we get all kinds of favorites and fake them
	 * to make it compatible with the rest of the code.
	 * 
	 * @param which_department
	 */
	private void getExtendedFavorites(final int which_department) {
        getFavoritesExtendedWrapper().getFavoritesV1Compatible(new ApiListener<List<Favorite>>() {

            @Override
            public void onResponse(List<Favorite> response) {
                favorites = response;
                afterGetFavorites(which_department);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // We continue the execution, otherwise it won't ever perform
                // afterGetFavorites
                favorites = new ArrayList<Favorite>();
                afterGetFavorites(which_department);
            }
        });

    }

    @SuppressLint({ "InlinedApi", "NewApi" })
	private void afterGetFavorites(int which_department)
	{
		// A single type starts one task; GROUPS_DEPARTMENTS_MODE starts one departments task and
		// one groups task.
		if(which_department != GROUPS_DEPARTMENTS_MODE) //One of both types 
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				(new getCollectionsTask(which_department)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
			else
			{
				(new getCollectionsTask(which_department)).execute();
			}
		} else 						//We launch two tasks to load both types
		{
			// Both tasks may run at once and sort through the same fields, which is why the set
			// methods are synchronized.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				(new getCollectionsTask(DEPARTMENTS_MODE)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				(new getCollectionsTask(GROUPS_MODE)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
			else
			{
				(new getCollectionsTask(DEPARTMENTS_MODE)).execute();
				(new getCollectionsTask(GROUPS_MODE)).execute();
			}
		}
	}
	
	/**
	 * Produces the full list of one collection type, or null when any background step threw.
	 */
	private class getCollectionsTask extends AsyncTask<String, List<Group>, List<Group>>
	{
		private int which_department = 0;
		
		public getCollectionsTask(int which_department)
		{
			this.which_department = which_department;
		}
		@Override
		protected List<Group> doInBackground(String... params) 
		{

			List<Group> list_result = new ArrayList<Group>();
			try {
				// Pages are requested while every previous page came back full
				switch (which_department) 
				{
					case DEPARTMENTS_MODE:
						int offset_d = 0;
						// Worked example: page 1 returns 50, so size 50 equals 1*50 and page 2 is
						// requested; page 2 returns 20, size 70 differs from 2*50 and the loop
						// stops. A null or short page always ends the loop, and offsets start at
						// 1.
						while(list_result.size() == (offset_d * 50))
						{
							offset_d ++;
							List<Group> aux_list = getDepartmentsWrapper().getDepartments(offset_d,MAX_FILES_PAGE);
							if(aux_list != null)
								list_result.addAll(aux_list);
						}
						break;
					case GROUPS_MODE:
						int offset_g = 0;
						while(list_result.size() == (offset_g * 50))
						{
							offset_g ++;
							List<Group> aux_list = getGroupsWrapper().getGroups(offset_g,MAX_FILES_PAGE);
							if(aux_list != null)
								list_result.addAll(aux_list);
						}
						break;
					default:
						break;
				}
				
				// With favorites enabled, groups are sorted by the favorites list; otherwise
				// membership alone decides.
				if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.FAVORITES))
				{
					setFavoriteGroups(list_result, which_department);
				} else {
					setFollowGroups(list_result, which_department);
				}
			}
			catch (Exception e) 
			{
				// Any exception from the wrappers or the sorting becomes a null result, which
				// onPostExecute reports as a connection error.
				list_result = null;
			}
			
			return list_result;
		}
		
		@Override
		protected void onPostExecute(List<Group> result)
		{
			if(result != null)
			{
				// Personal groups are removed only from this all-items list; the sorted lists were
				// already saved to Session in the background.
				List<Group> final_list = new ArrayList<Group>();
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).getshareGroupType() != GroupTypes.GroupTypePersonal) {
						final_list.add(result.get(i));
					}
				}
				// Any mode other than DEPARTMENTS_MODE is stored as groups.
				if(which_department == DEPARTMENTS_MODE)
					Session.sharedInstance().setAll_departments_items(final_list);
				else
					Session.sharedInstance().setAll_groups_items(final_list);
				
				if(onCollectionsResultListener != null)
					onCollectionsResultListener.onResult(which_department, false);
			} else {
				// On failure the listener is not called, so callers see only the toast.
				Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	private class getFavorites extends AsyncTask<String, Boolean, Boolean>
	{
		private int which_department = 0;
		
		public getFavorites(int which_department)
		{
			this.which_department = which_department;
		}
		@Override
		protected Boolean doInBackground(String... params) 
		{
			// Reuses favorites from an earlier load; an empty list counts as not loaded and is
			// fetched again.
			if(favorites == null || favorites.size() == 0)
				favorites = getFavoritesWrapper().getFavorites();
			// Always reports true; onPostExecute ignores the value and moves on to the collection
			// tasks on the UI thread.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			afterGetFavorites(which_department);
		}
	}
	
	
	/**
	 * Example: with favorites whose ids are A and B, a group with urn A goes to the favorite list.
	 * A group with urn C goes to not-favorite and, when getmember is non-null, also to follow.
	 * Favorite groups never enter the follow list.
	 */
	private synchronized void setFavoriteGroups(List<Group> groups, int which_department)
	{
		response_favorite_group = new ArrayList<Group>();
		response_follow_group = new ArrayList<Group>();
		response_not_favorite_group = new ArrayList<Group>();

		for (int i = 0; i < groups.size(); i++) 
		{
			boolean encontrado = false;
			// With no favorites, every group is treated as a non-favorite.
			if (favorites != null && favorites.size() > 0) 
			{
				for (int j = 0; j < favorites.size(); j++) 
				{
					Group aux_group = groups.get(i);
					Favorite aux_favorite = favorites.get(j);
					if (aux_group.geturn().equals(aux_favorite.getId_fav())) 
					{
						encontrado = true;
						break;
					}
				}
			}

			if (encontrado) 
			{
				response_favorite_group.add(groups.get(i));
			} else 
			{
				response_not_favorite_group.add(groups.get(i));
				if (groups.get(i).getmember() != null)
					response_follow_group.add(groups.get(i));
			}
		}
		
		saveListsToSession(which_department);
	}
	
	/**
	 * Membership decides here: member groups form the favorite list, and the same list object also
	 * serves as the follow list.
	 */
	private synchronized void setFollowGroups(List<Group> groups, int which_department)
	{
		response_favorite_group = new ArrayList<Group>();
		response_follow_group = new ArrayList<Group>();
		response_not_favorite_group = new ArrayList<Group>();
		
		for (int i = 0; i < groups.size(); i++) 
		{
			Group aux = groups.get(i);
			if (aux.getmember() != null)
				response_favorite_group.add(groups.get(i));
			else
				response_not_favorite_group.add(groups.get(i));
		}
		
		// Both fields now refer to one list, so Session receives the same instance for favorites
		// and follows.
		response_follow_group = response_favorite_group;
		
		saveListsToSession(which_department);
	}
	
	private void saveListsToSession(int which_department)
	{
		// Only the two single modes are stored; any other value leaves Session unchanged.
		switch (which_department) 
		{
			case DEPARTMENTS_MODE:
				Session.sharedInstance().setFavorite_departments_items(response_favorite_group);
				Session.sharedInstance().setFollow_departments_items(response_follow_group);
				Session.sharedInstance().setNot_favorite_departments_items(response_not_favorite_group);
				break;
			case GROUPS_MODE:
				Session.sharedInstance().setFavorite_groups_items(response_favorite_group);
				Session.sharedInstance().setFollow_groups_items(response_follow_group);
				Session.sharedInstance().setNot_favorite_groups_items(response_not_favorite_group);
			default:
				break;
		}
	}
	

	/**
	 * Runs the wrapper call on the calling thread and returns its result; it does not update the
	 * favorites list or Session.
	 */
	public boolean addToFavorites(String groupUrn, FavoriteKinds kind) 
	{
		return getFavoritesWrapper().addFavorite(groupUrn, kind);
	}
	
	public boolean removeFromFavorites(String groupUrn) 
	{
		return getFavoritesWrapper().removeFavorite(groupUrn);
	}
	
	/**
	 * Departments are followed and groups joined; any other mode returns false without a request.
	 */
	public boolean followGroup(String group_id, int which_department)
	{
		boolean result = false;
		switch (which_department) 
		{
			case DEPARTMENTS_MODE:
				result = getDepartmentsWrapper().postFollowDepartment(group_id);
				break;
			case GROUPS_MODE:
				result = getGroupsWrapper().postJoinGroup(group_id);
			default:
				break;
		}
		
		return result;
	}
	
	public boolean unfollowGroup(String group_id, int which_department)
	{
		boolean result = false;
		switch (which_department) 
		{
			case DEPARTMENTS_MODE:
				result = getDepartmentsWrapper().postUnfollowDepartment(group_id);
				break;
			case GROUPS_MODE:
				result = getGroupsWrapper().postLeaveGroup(group_id);
			default:
				break;
		}

		return result;
	}
	
	/**
	 * Created on first use and reused by all later calls, including calls from background tasks.
	 */
	private DepartmentsWrapper getDepartmentsWrapper()
	{
		if (departmentsWrapper == null)
		{
			departmentsWrapper = new DepartmentsWrapper(context);
		}
		return departmentsWrapper;
	}
	
	private GroupsWrapper getGroupsWrapper()
	{
		if (groupsWrapper == null)
		{
			groupsWrapper = new GroupsWrapper(context);
		}
		return groupsWrapper;
	}

	private FavoritesWrapper getFavoritesWrapper()
	{
		if (favoritesWrapper == null)
		{
			favoritesWrapper = new FavoritesWrapper(context);
		}
		return favoritesWrapper;
	}

	private FavoritesExtendedWrapper getFavoritesExtendedWrapper() {
	    if (favoritesExtendedWrapper == null) {
	        favoritesExtendedWrapper = new FavoritesExtendedWrapper(context);
        }
	    return favoritesExtendedWrapper;
    }
	
}
