/*
 * Feeds a paged list of documents for a group, a folder inside a group, a text search or the
 * user's favorites. reloadItems and loadNextPage both return early while a load runs, build an
 * AdapterConfiguration holding the page to ask for, and hand it to refreshData. With the extended
 * favorites feature on, refreshData first fetches favorite files and stores their URNs in the
 * session; favorites lists use that result directly, while other types go on to GroupsWrapperCall,
 * which runs the groups request in doInBackground. Both paths end in handleServiceResults, which
 * merges the page into the items and decides whether more pages exist.
 */
package com.belrirex.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.definitions.FilesListViewTypes;
import com.belrirex.android.items.mobile.MobileFileItem;
import com.belrirex.android.items.mobile.events.HomeEventView;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.ParallelAsyncTask;
import com.belrirex.android.utils.ui.SearchTextSingleton;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class FilesListViewAdapter extends PageableListViewAdapter<Document> {

	/*
	 * Attributes
	 */
	private FilesListViewTypes filesListViewType = null;
	private GroupsWrapper groupsWrapper = null;
	private FavoritesExtendedWrapper favoritesWrapper = null;
	private Group group = null;
	private Document document = null;
	/**
	 * Page number of the latest request, starting at 1; createConfigurationForNextCall resets or
	 * advances it before each call.
	 */
	private int lastPage = 1;
	private EventContextTypes eventContextType = null;
	
	/**
	 * Passed to each newly built MobileFileItem; reused views keep the value they were built with.
	 */
	private int fragmentScrollPosition;
	
	/**
	 * Class that encapsulate what the files adapter will call to the server
	 */
	private class AdapterConfiguration {
		private FilesListViewTypes fileType;
		private Group group = null;
		private Document document = null;
		private int lastPage = 1;
		
		public AdapterConfiguration(FilesListViewTypes fileType, Group group, Document document, int lastPage) {
			setFileType(fileType);
			setGroup(group);
			setDocument(document);
			setLastPage(lastPage);
		}

		public Group getGroup() {
			return group;
		}

		public void setGroup(Group group) {
			this.group = group;
		}

		public int getLastPage() {
			return lastPage;
		}

		public void setLastPage(int lastPage) {
			this.lastPage = lastPage;
		}
		
		public FilesListViewTypes getFileType() {
			return fileType;
		}

		public void setFileType(FilesListViewTypes fileType) {
			this.fileType = fileType;
		}

		public Document getDocument() {
			return document;
		}

		public void setDocument(Document document) {
			this.document = document;
		}
	}
	
	
	/**
	 * Constructor of the class. If constructed with the group to show filles from
	 * @param context
	 * @param fileType
	 * @param group
	 * @param document
	 */
	public FilesListViewAdapter(Context context, FilesListViewTypes fileType, Group group, Document document) {
		super(context);
		this.group = group;
		this.document = document;
		this.filesListViewType = fileType;
	}
	
	/*
	 * Overridden methods to work with the lazy loading
	 */
	
	/* (non-Javadoc)
	 * @see com.belrirex.android.adapters.PageableListViewAdapter#reloadItems()
	 */
	@Override
	public void reloadItems() {
		if (isLoading()) {
			return;
		}
		// Set before clearing, so a second reload or a loadNextPage during this request returns
		// early.
		setIsLoading(true);
		
		// Check if items are loaded
		if (getItems() != null && !getItems().isEmpty()) {
			getItems().clear();
			notifyDataSetChanged();
		}
		
		refreshData(createConfigurationForNextCall(true));
	}

	/* (non-Javadoc)
	 * @see com.belrirex.android.adapters.PageableListViewAdapter#loadNextPage()
	 */
	@Override
	public void loadNextPage() {
		if (isLoading()) {
			return;
		}
		
		setIsLoading(true);
		refreshData(createConfigurationForNextCall(false));
	}
	
	/**
	 * Creates the configuration for the next call, depending if it is the first call or a refined search
	 * @param isFullRefresh
	 * @return
	 */
	private AdapterConfiguration createConfigurationForNextCall(Boolean isFullRefresh) {
		// Example: with pages 1 and 2 loaded, lastPage is 2 and the next call asks for page 3; a
		// full refresh or an empty list starts again at page 1.
		if (isFullRefresh || getItems().size() <= 0) {
			lastPage = 1;
		} else {
			lastPage++;
		}
			
		return new AdapterConfiguration(getFileType(), getGroup(), getDocument(), getLastPage());
	}
	
		
	/* (non-Javadoc)
	 * @see com.belrirex.android.adapters.PageableListViewAdapter#getCustomView(com.belrirex.android.api.objects.BaseWallObject, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getCustomView(Document item, View convertView, ViewGroup parent) {		
		// The home view is used only when the context type is set and equals HOME_FILES; a null
		// context type falls to the normal view.
		return (eventContextType != null && (eventContextType == null || eventContextType.equals(EventContextTypes.HOME_FILES))) ? getHomeFilesCustomView(item, convertView) : getNormalFilesCustomView(item, convertView);
	}
	
	/**
	 * Returns normal files view used in Groups or Search mode
	 * @param item
	 * @param convertView
	 * @return
	 */
	private View getNormalFilesCustomView(Document item, View convertView) {
		// A recycled MobileFileItem is only rebound to the new item; its group, context type and
		// scroll position stay as built.
		if (convertView != null && convertView instanceof MobileFileItem) {
			((MobileFileItem) convertView).updateView(item);
		} else {
			convertView = new MobileFileItem(context, item, group, this.eventContextType, fragmentScrollPosition);
			((MobileFileItem) convertView).setUpdateAdapterListener(new MobileFileItem.UpdateAdapterListener() {
				
				@Override
				public void onUpdateNeeded(Document item) {
					// The listener removes the given document from the items, or with null just
					// redraws the list.
					if (item != null) {
						getItems().remove(item);
					}
					notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Returns simpler version of file events used in Home view
	 * @param item
	 * @param convertView
	 * @return
	 */
	private View getHomeFilesCustomView(Document item, View convertView) {
		// Unlike the normal view, a reused HomeEventView is rebound with both the item and the
		// group.
		if (convertView instanceof HomeEventView) {
			((HomeEventView) convertView).updateView(item, group);
		} else {
			convertView = new HomeEventView(context, item, group);
		}
		
		return convertView;
	}
	
	/**
	 * Decides if proceed with an extended call
	 * @param configuration
	 */
	private void refreshData(final AdapterConfiguration configuration) {
		// With the feature off, every type goes straight to the groups request.
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {
			getFavoritesWrapper().getFavoriteFiles(configuration.getLastPage(), new ApiListener<List<Document>>() {
				
				@Override
				public void onResponse(List<Document> data) {
					// Runs before either branch, so the session's favorite URNs are updated even
					// when the page itself then comes from the groups request.
					getDocumentsUrn(data);
					if (!filesListViewType.equals(FilesListViewTypes.FAVORITES)) {
						new GroupsWrapperCall(configuration).execute();
					} else {
						handleServiceResults(configuration.getFileType(), configuration.getLastPage() == 1, data);
					}
				}
				
				@Override
				public void onFailed(String message, Throwable throwable) {
					// For types other than FAVORITES the group request still follows. For FAVORITES
					// a failure is passed on as null: existing items stay, paging stops, and
					// loading still finishes.
					if (!filesListViewType.equals(FilesListViewTypes.FAVORITES)) {
						new GroupsWrapperCall(configuration).execute();
					} else {
						handleServiceResults(configuration.getFileType(), configuration.getLastPage() == 1, null);
					}
				}
			});
		} else {
			new GroupsWrapperCall(configuration).execute();
		}
	}
	
	/**
	 * Adds the retrieved documents to the items, clearing them first on a full refresh
	 * @param fileType
	 * @param doFullRefresh
	 * @param documents
	 */
	private void handleServiceResults(FilesListViewTypes fileType, Boolean doFullRefresh, List<Document> documents) {
		// A null list, as from a failed request or a type with no request, leaves the current
		// items in place.
		if (documents != null) {
			if (doFullRefresh) {
				getItems().clear();
			}
			
			getItems().addAll(documents);
		}
		// Favorites keep paging until an empty page comes back; other types stop on a short page.
		// Example: with 20 items per request, 20 results allow another page and 7 end paging.
		if (filesListViewType.equals(FilesListViewTypes.FAVORITES)) {
			setHasMoreItems(documents != null && !documents.isEmpty());
		} else {
			setHasMoreItems(!(documents == null || (documents.size() < getNumberOfItemsPerRequest())));
		}
		
		// For the NONE type finishedRetrievingItems is not called.
		if (!fileType.equals(FilesListViewTypes.NONE)) {
			finishedRetrievingItems();
		}
	}
	
	private void getDocumentsUrn(List<Document> data) {
		List<String> list_extended_files_favorites = null;
		
		// Null or empty data leaves the session's existing list untouched rather than clearing it.
		if (data != null && data.size() > 0) {
			list_extended_files_favorites = new ArrayList<String>();
			for(Document documentAux : data) {
				list_extended_files_favorites.add(documentAux.getUrn());
			}
			
			Session.sharedInstance().setExtendedFilesFavoritesList(list_extended_files_favorites);
		}
	}
	
	
	/*
	 * Getters & Setters
	 */
	
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public FilesListViewTypes getFileType() {
		return filesListViewType;
	}

	public void setFileType(FilesListViewTypes fileType) {
		this.filesListViewType = fileType;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}
	
	/**
	 * Returns extended Favorites wrapper getting data from the server
	 * @return
	 */
	private FavoritesExtendedWrapper getFavoritesWrapper() {
		if (favoritesWrapper == null) {
			favoritesWrapper = new FavoritesExtendedWrapper(context);
		}
		
		return favoritesWrapper;
	}
	
	/**
	 * Returns new Groups Wrapper to access to the server
	 * @return
	 */
	private GroupsWrapper getGroupsWrapper() {
		if (groupsWrapper == null) {
			groupsWrapper = new GroupsWrapper(context);
		}
		
		return groupsWrapper;
	}
	
	/**
	 * Sets new Groups Wrapper
	 * @param groupsWrapper
	 */
	public void setGroupsWrapper(GroupsWrapper groupsWrapper) {
		this.groupsWrapper = groupsWrapper;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}
	
	/**
	 * Sets new Event Context Type
	 * @param eventContextType
	 */
	public void setEventContextType(EventContextTypes eventContextType) {
		this.eventContextType = eventContextType;
	}

	/**
	 * Returns Event Context Type
	 * @return
	 */
	public EventContextTypes getEventContextType() {
		return eventContextType;
	}
	
	public void setFragmentScrollPosition(int fragmentScrollPosition) {
		this.fragmentScrollPosition = fragmentScrollPosition;
	}
	
	/*
	 * Async Task
	 */
	
	private class GroupsWrapperCall extends ParallelAsyncTask<Integer, Void, List<Document>> {
		
		private AdapterConfiguration configuration;
		
		public GroupsWrapperCall(AdapterConfiguration configuration) {
			this.configuration = configuration;
		}
		
		protected List<Document> doInBackground(Integer... params) {			
			List<Document> response = null;
			// Types other than FILES, FOLDER_FILES and SEARCH make no request and return null,
			// which handleServiceResults treats as no more items.
			switch (configuration.fileType) {
			case FILES:
				// A missing group or document is passed on as a null URN.
				response = getGroupsWrapper().getGroupDocuments(configuration.getGroup() != null ? configuration.getGroup().geturn() : null, 
																				configuration.getLastPage(),
																				getNumberOfItemsPerRequest());
				break;
			case FOLDER_FILES:
				response = getGroupsWrapper().getGroupDocumentSubdocuments(configuration.getGroup() != null ? configuration.getGroup().geturn() : null, 
																											(configuration.getDocument() != null ? configuration.getDocument().getUrn() : null), 
																											configuration.getLastPage(),
																											getNumberOfItemsPerRequest());
				break;
			case SEARCH:
				// The search text is read from the shared singleton when the task runs, not stored
				// in the configuration; the other filter arguments are fixed.
				response = getGroupsWrapper().searchGroupDocument(configuration.getLastPage(),
																					getNumberOfItemsPerRequest(),
																					SearchTextSingleton.getInstance().getSearchText(),
																					null,
																					null,
																					0L,
																					0L,
																					false);
				break;
			default:
				break;
			}
			return response;
		}
		
		protected void onPostExecute(List<Document> documents) {
			// Page 1 counts as a full refresh, so its results replace the items instead of being
			// appended.
			handleServiceResults(configuration.getFileType(), configuration.getLastPage() == 1, documents);
		}
	}
	
}
