/*
 * Loads pages of events for one list type and feeds them into the item list inherited from the
 * pageable adapter. reloadItems and loadNextPage take a snapshot of the paging cursor (last date,
 * last event urn, page number) as an AdapterConfiguration and pass it to refreshData. For hashtag
 * search, favorites and group multicast, refreshData calls a wrapper with this adapter as the
 * ApiListener; for every other type it runs EventsWrapperCall in the background. Both paths end in
 * handleServiceResults, which merges the page, decides whether more pages exist and ends the
 * loading cycle. Row views come from an EventsViewListener, and deletions reported by rows remove
 * items and update an optional header.
 */
package com.belrirex.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.api.wrappers.hashtags.HashtagsWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.items.listeners.OnUpdateCommentsAdapterListener;
import com.belrirex.android.items.mobile.events.MobileEventView;
import com.belrirex.android.items.mobile.events.MobileLoadPreviousCommentsView;
import com.belrirex.android.items.mobile.events.UpdateAdapterListener;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.ParallelAsyncTask;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ui.SearchTextSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own ApiListener for the callback-based wrappers, so onResponse and onFailed take
 * the same result path as the background task.
 */
public class EventsListViewAdapter extends PageableListViewAdapter<Event>
		implements ApiListener<List<Event>> {

	/**
	 * Chooses the feed that refreshData and EventsWrapperCall query; it is compared with equals,
	 * so it must be set before any load.
	 */
	private EventsListViewTypes eventType = null;
	private Context mContext;

	/**
	 * Set only on the callback paths in refreshData; onResponse and onFailed read it to learn the
	 * type and whether the call was a full reload.
	 */
	private AdapterConfiguration configuration;
	/**
	 * The three wrappers are created on first use by their getters, and each is kept for reuse.
	 */
	private EventsWrapper eventsWrapper = null;
	private HashtagsWrapper hashtagsWrapper = null;
	private FavoritesExtendedWrapper favoritesWrapper = null;
	/**
	 * Group whose urn is passed for GROUP and GROUP_MULTICAST feeds.
	 */
	private Group group = null;
	/**
	 * Parent event whose comments are listed; its child count limits comment paging and is lowered
	 * when a comment is deleted.
	 */
	private Event event = null;
	private EventsViewListener viewListener;
	// Load more

	private long lastDate = 1;
	/**
	 * One-based page counter, reset to 1 on a full reload and raised by one for each next page.
	 */
	private int pageNumber = 1;
	/**
	 * Urn cursor for comment paging; it is empty after a full reload.
	 */
	private String lastEvent = "";
	private boolean isRefreshWallNeeded = false;

	/**
	 * Class constructor.
	 * 
	 * @param context
	 * @param eventTypes
	 * @param group
	 * @param event
	 */

	public EventsListViewAdapter(Context context, EventsListViewTypes eventTypes, Group group, Event event) {
		super(context);

		mContext = context;
		this.group = group;
		this.event = event;
		this.eventType = eventTypes;

		this.isRefreshWallNeeded = false;
	}

	@Override
	public void reloadItems() {
		// The loading flag blocks a second request while one is running, so pages are not fetched
		// twice.
		if (!isLoading()) {
			setIsLoading(true);
			// Clears the old rows and redraws before the fetch, so stale rows are not shown during
			// a reload.
			if (getItems() != null && !getItems().isEmpty()) {
				getItems().clear();
				notifyDataSetChanged();
			}
			refreshData(createConfigurationForNextCall(true));
		}
	}

	@Override
	public void loadNextPage() {
		if (!isLoading()) {
			setIsLoading(true);
			refreshData(createConfigurationForNextCall(false));
		}
	}

	/**
	 * A non-null header turns on the header handling in checkUpdate; passing null turns it off.
	 */
	public void configureListWithHeaderItem(MobileEventView headerView) {
		this.simulatedHeaderView = headerView;
		setHasHeader(headerView != null);
	}

	/**
	 * Builds the cursor for the next request. Example: with page 2 loaded and the last item dated
	 * 1700, lastDate becomes 1700 and pageNumber becomes 3. A full reload sets lastDate to 0,
	 * which later marks the result as a full refresh.
	 */
	private AdapterConfiguration createConfigurationForNextCall(Boolean isFullReload) {
		// An empty list also forces a reset, so loadNextPage on an empty list acts like a reload.
		if (isFullReload || getItems().size() <= 0) { // FULL RELOAD
			setLastDate(0);
			setLastEvent("");
			this.pageNumber = 1;
		} else {
			setLastDate(this.getItems().get(getItems().size() - 1).getDate());
			// Comments are stored in reverse (see handleServiceResults), so their urn cursor is
			// the first item, while other feeds use the last item.
			if (!this.eventType.equals(EventsListViewTypes.COMMENTS)) {
				setLastEvent(this.getItems().get(getItems().size() - 1).getUrnEvent());
			} else {
				if (this.getItems().size() > 0) {
					setLastEvent(this.getItems().get(0).getUrnEvent());
				}
			}
			this.pageNumber++;
		}
		// The request carries this snapshot, so its results are read against the cursor it was
		// started with.
		return new AdapterConfiguration(getFileType(), getGroup(), getEvent(), getLastDate(), getLastEvent(), getPageNumber());
	}
	/**
	 * Without a view listener, each row is an empty plain View.
	 */
	@Override
	public View getCustomView(Event item, View view, ViewGroup parent) {

		View aux;
		if (viewListener != null) {
			aux = viewListener.getView(item, view, parent);
		} else {
			aux = new View(this.context);
		}

		// Only event rows that are not the special details header get a delete listener.
		if ((aux instanceof MobileEventView) && (!((MobileEventView) aux).getIsSpecialHeaderForEventDetailsScreen())) {
			((MobileEventView) aux).setUpdateAdapterListener(new UpdateAdapterListener() {

				@Override
				public void onUpdateNeeded(Event eventToDelete, UpdateAdapterType updateType) {
					checkUpdate(eventToDelete, updateType);
				}
			});
		}
		return aux;
	}

	/**
	 * Acts only on DELETE. When a header is present, the parent's child count drops by one (for
	 * example 3 to 2), the header is redrawn and the wall is flagged for refresh.
	 */
	public void checkUpdate(Event eventToDelete, UpdateAdapterListener.UpdateAdapterType updateType) {
		switch (updateType) {
		case DELETE:
			if (getHasHeader()) {
				setRefreshWallNeeded(true);
				event.setChildsCount(event.getChildsCount() - 1);
				simulatedHeaderView.updateViews(event);
			}
			items.remove(eventToDelete);
			break;
		default:
			break;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Hashtag search pages are zero-based, so page 1 is sent as 0; favorites and multicast get the
	 * one-based number.
	 */
	@SuppressLint("NewApi")
	private void refreshData(AdapterConfiguration configuration) {
		if (this.eventType.equals(EventsListViewTypes.SEARCH_HASHTAGS)) {
			this.configuration = configuration;
			getHashtagsWrapper().searchMessagesByHashtag(SearchTextSingleton.getInstance().getSearchText(), configuration.getPageNumber() - 1,
					getNumberOfItemsPerRequest(), this);
		} else if (this.eventType.equals(EventsListViewTypes.FAVORITES)) {
			this.configuration = configuration;
			this.getFavoritesWrapper().getFavoriteMessages(configuration.getPageNumber(), this);
		} else if (this.eventType.equals(EventsListViewTypes.GROUP_MULTICAST)) {
			this.configuration = configuration;
			this.getEventsWrapper().getGroupMulticastWallEvents(configuration.getGroup().geturn(), configuration.getPageNumber(), this);
		} else {
			// On newer API levels the task uses the thread pool executor so several loads can run
			// in parallel; older levels use plain execute.
			if (AndroidUtils.isApiLevelHigherThan11()) {
				new EventsWrapperCall(configuration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new EventsWrapperCall(configuration).execute();
			}
		}
	}

	/**
	 * Fetches with the blocking wrapper calls in doInBackground and hands the list to
	 * handleServiceResults on the UI thread in onPostExecute.
	 */
	private class EventsWrapperCall extends ParallelAsyncTask<Integer, Void, List<Event>> {

		private AdapterConfiguration configuration;

		public EventsWrapperCall(AdapterConfiguration configuration) {
			this.configuration = configuration;
		}

		@Override
		protected List<Event> doInBackground(Integer... params) {
			List<Event> list = null;
			// Any type without a case here returns null, which handleServiceResults treats like a
			// failed call.
			switch (configuration.getFileType()) {
			// Wall tab.
			case WALL:
				// With extended favorites enabled, the wall also starts a favorites fetch whose
				// urns are stored in Session; the wall fetch below does not wait for it.
				if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {
					getFavoritesWrapper().getFavoriteMessages(configuration.getPageNumber(), new ApiListener<List<Event>>() {
						public void onResponse(List<Event> response) {
							Session.sharedInstance().setExtendedMessagesFavoritesList(getUrnFromResponseEventsList(response));
						}

						public void onFailed(String exceptionMessage, Throwable reason) {
							Debugger.error(this.getClass().getName(), exceptionMessage, reason);
						}
					});
				}
				// The feed cases below page by date cursor and request getNumberOfItemsPerRequest
				// items.
				list = getEventsWrapper().getWallEvents(configuration.getLastDate(), getNumberOfItemsPerRequest());
				break;

			// Personal file.
			case PERSONAL:
				list = getEventsWrapper().getPersonalFeed(configuration.getLastDate(), getNumberOfItemsPerRequest());
				break;

			// Private file.
			case PRIVATE:
				list = getEventsWrapper().getPrivateComments(configuration.getLastDate(), getNumberOfItemsPerRequest());
				break;

			// Group file.
			case GROUP:
				list = getEventsWrapper().getGroupWallEvents(configuration.getGroup().geturn(), configuration.getLastDate(),
						getNumberOfItemsPerRequest());
				break;

			// Corporate file.
			case CORPORATE:
				list = getEventsWrapper().getCompanyFeed(configuration.getLastDate(), getNumberOfItemsPerRequest());
				break;

			case COMMENTS:
				// Comments are fetched five at a time from the lastEvent cursor, and only when the
				// parent has children; otherwise the result stays null.
				if (configuration.getEvent() != null && configuration.getEvent().getChildsCount() > 0) {
					List<Event> listCommentsEvents = getEventsWrapper().getFeedsEvent(configuration.getEvent().getUrnEvent(), configuration.getLastEvent(), 5, false, true, null);
					list = listCommentsEvents;
				}
				break;

			case SEARCH:
				// Search pages by number instead of by date, using the shared search text.
				list = getEventsWrapper().searchEvent(configuration.getPageNumber(), getNumberOfItemsPerRequest(), SearchTextSingleton.getInstance().getSearchText());
				break;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Event> response) {
			// A lastDate of 0 is set only by a full reset, so it marks this result as a full
			// refresh.
			handleServiceResults(configuration.getFileType(), (configuration.getLastDate() == 0), response);
		}
	}

	/**
	 * A null list leaves the items as they are, yet still updates the paging state and ends the
	 * loading cycle.
	 */
	private void handleServiceResults(EventsListViewTypes eventType, Boolean doFullRefresh, List<Event> events) {

		Debugger.debug("home", eventType.name() + ": " + eventType.getNumber());

		if (events != null) {
			if (doFullRefresh) {
				getItems().clear();
			}

			if (!eventType.equals(EventsListViewTypes.COMMENTS)) {
				this.getItems().addAll(events);
			} else {
				// Reversing, appending and reversing again puts the new page in front in reverse
				// order: items [A,B] plus page [C,D] give [D,C,A,B].
				Collections.reverse(this.getItems());
				this.getItems().addAll(events);
				Collections.reverse(this.getItems());
			}

		}

		// Comment lists never page on scroll; older comments load only through the button.
		if (eventType.equals(EventsListViewTypes.COMMENTS)) {
			configureLoadMoreCommentsButton();
			setHasMoreItems(false);
			if (mobileLoadPreviousCommentsView != null && mobileLoadPreviousCommentsView.getProgressBar() != null) {

				mobileLoadPreviousCommentsView.getProgressBar().setVisibility(View.GONE);
			}

			if (mobileLoadPreviousCommentsView != null && mobileLoadPreviousCommentsView.getButtonLoadPreviousComments() != null) {

				mobileLoadPreviousCommentsView.getButtonLoadPreviousComments().setVisibility(View.VISIBLE);

			}
		} else if (eventType.equals(EventsListViewTypes.FAVORITES)) {
			// Favorites keep paging while a page comes back non-empty.
			setHasMoreItems(events != null && !events.isEmpty());
		} else {
			// Other feeds expect more only after a full page: with 20 per request, 20 results
			// means more and 12 means none.
			setHasMoreItems((events == null || events.size() < getNumberOfItemsPerRequest()) ? false : true);
		}

		// The NONE type skips finishing the loading cycle.
		if (!eventType.equals(EventsListViewTypes.NONE)) {
			finishedRetrievingItems();
		}
	}

	/**
	 * Shows the button when the parent has more than five comments, which is more than one page.
	 * The view is created once and calls loadNextPage when pressed. Example: 8 children with 5
	 * loaded shows it, and 8 loaded hides it.
	 */
	private void configureLoadMoreCommentsButton() {
		if (event.getChildsCount() > 5) {
			if (mobileLoadPreviousCommentsView == null) {
				mobileLoadPreviousCommentsView = new MobileLoadPreviousCommentsView(mContext);
				mobileLoadPreviousCommentsView.setOnUpdateCommentsAdapterListener(new OnUpdateCommentsAdapterListener() {

					@Override
					public void OnUpdateCommentsAdapter() {
						loadNextPage();
					}
				});
			}
			setHasLoadMoreCommentsButton(true);
		}
		if (event.getChildsCount() == items.size()) {
			setHasLoadMoreCommentsButton(false);
		}
	}

	/* AUXILIARS */

	/**
	 * Get group.
	 * 
	 * @return
	 */

	public Group getGroup() {
		return group;
	}

	/**
	 * Set group.
	 * 
	 * @param group
	 */

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Collects the urns in response order for the favorites list stored in Session.
	 */
	private List<String> getUrnFromResponseEventsList(List<Event> eventsResponse) {
		List<String> urnEventsList = new ArrayList<String>();
		for (Event eventAux : eventsResponse) {
			urnEventsList.add(eventAux.getUrnEvent());
		}
		return urnEventsList;
	}

	/**
	 * Get file type.
	 * 
	 * @return
	 */

	public EventsListViewTypes getFileType() {
		return eventType;
	}

	/**
	 * Set file type.
	 * 
	 * @param eventType
	 */

	public void setEventType(EventsListViewTypes eventType) {
		this.eventType = eventType;
	}

	public long getLastDate() {
		return lastDate;
	}

	public void setLastDate(long lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * Get the current page number.
	 * 
	 * @return
	 */

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Set the current page number.
	 * 
	 * @param pageNumber
	 */

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	private HashtagsWrapper getHashtagsWrapper() {
		if (this.hashtagsWrapper == null) {
			this.hashtagsWrapper = new HashtagsWrapper(context);
		}
		return hashtagsWrapper;
	}

	private FavoritesExtendedWrapper getFavoritesWrapper() {
		if (this.favoritesWrapper == null) {
			this.favoritesWrapper = new FavoritesExtendedWrapper(context);
		}
		return favoritesWrapper;
	}

	private EventsWrapper getEventsWrapper() {
		if (this.eventsWrapper == null) {
			this.eventsWrapper = new EventsWrapper(context);
		}
		return eventsWrapper;
	}

	/**
	 * Replaces the wrapper that getEventsWrapper would otherwise create on first use.
	 */
	public void setEventsWrapper(EventsWrapper eventsWrapper) {
		this.eventsWrapper = eventsWrapper;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setViewListener(EventsViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public String getLastEvent() {
		return lastEvent;
	}

	public void setLastEvent(String lastEvent) {
		this.lastEvent = lastEvent;
	}

	public boolean isRefreshWallNeeded() {
		return isRefreshWallNeeded;
	}

	public void setRefreshWallNeeded(boolean isRefreshWallNeeded) {
		this.isRefreshWallNeeded = isRefreshWallNeeded;
	}

	/**
	 * Favorites responses also refresh the favorites urn list in Session before the merge.
	 */
	@Override
	public void onResponse(List<Event> response) {
		if (this.configuration.getFileType().equals(EventsListViewTypes.FAVORITES)) {
			Session.sharedInstance().setExtendedMessagesFavoritesList(getUrnFromResponseEventsList(response));
		}
		handleServiceResults(this.configuration.getFileType(), (this.configuration.getLastDate() == 0), response);
	}

	@Override
	public void onFailed(String exceptionMessage, Throwable reason) {
		// Passes null, so no items change and the list reports no more pages.
		handleServiceResults(this.configuration.getFileType(), (this.configuration.getLastDate() == 0), null);
	}

	/**
	 * Supplies the row view for each event; getCustomView then adds the delete handling.
	 */
	public interface EventsViewListener {
		View getView(Event event, View view, ViewGroup parent);
	}

	/**
	 * Holds the cursor and type for a single request, so later changes to the adapter's fields do
	 * not affect a call already in flight.
	 */
	private class AdapterConfiguration {

		private EventsListViewTypes eventType;

		private Group group = null;
		private Event event = null;
		private long lastDate = 0;
		private int pageNumber = 1;
		private String lastEvent = "";

		public AdapterConfiguration(EventsListViewTypes eventType, Group group, Event event, long lastDate, String lastEvent, int pageNumber) {
			setFileType(eventType);
			setGroup(group);
			setEvent(event);
			setLastDate(lastDate);
			setLastEvent(lastEvent);
			setPageNumber(pageNumber);
		}

		public Group getGroup() {
			return group;
		}

		public void setGroup(Group group) {
			this.group = group;
		}

		public long getLastDate() {
			return lastDate;
		}

		public void setLastDate(long lastDate) {
			this.lastDate = lastDate;
		}

		public EventsListViewTypes getFileType() {
			return eventType;
		}

		public void setFileType(EventsListViewTypes eventType) {
			this.eventType = eventType;
		}

		public Event getEvent() {
			return event;
		}

		public void setEvent(Event event) {
			this.event = event;
		}

		public String getLastEvent() {
			return lastEvent;
		}

		public void setLastEvent(String lastEvent) {
			this.lastEvent = lastEvent;
		}

		public int getPageNumber() {
			return pageNumber;
		}

		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
	}
}
