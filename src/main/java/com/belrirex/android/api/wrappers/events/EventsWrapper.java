/*
 * Wraps the wall REST endpoints: the wall, activity, group, company, personal and private-comment
 * feeds, comments on an event, likes, the inbox, search, link previews and posts with mentions.
 * Most read methods follow one path. They build a string-keyed parameter map, send a GET through
 * the inherited request helpers, and parse the body with the shared mapper into an ApiResponse.
 * They then pass the elements to the database helper and return them, and when no network is
 * reported several of them read the local store instead, filtered by a column name and value.
 * Write methods POST or DELETE and return either the raw body or a status flag. Most failures are
 * logged through ApiConfiguration and come back as an empty list, an empty object, null or false,
 * while the two listener-based methods report their results through ApiListener callbacks instead
 * of return values.
 */
package com.belrirex.android.api.wrappers.events;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.belrirex.android.api.R;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.EventsViewType;
import com.belrirex.android.api.objects.definitions.InboxTypes;
import com.belrirex.android.api.objects.definitions.SearchType;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.inbox.InboxEvent;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.EmbedLy;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Declares no fields of its own: every method relies on the context, mapper, request methods and
 * database helper inherited from BaseWrapper, so calls can be made in any order.
 */
public class EventsWrapper extends BaseWrapper {

	/**
	 * The context passed here is what the later isNetworkAvailable(context) checks and resource
	 * lookups read.
	 */
	public EventsWrapper(Context context) {
		super(context);
	}

	/**
	 * Defaults to no event-type or user filter, HTML off, private items and property previews on,
	 * and the view type fallback; a date of 0 leaves the date parameter out of the request.
	 */
	public List<Event> getWallEvents(long date, int itemsCount) {
		return getWallEvents(date, itemsCount, null, false, true, true, null, null);
	}
	
	/**
	 * Online, the page comes from /wall and is stored under the "WallEvent" tag; offline, the same
	 * date and count are used to read cached rows whose databaseEventType is that tag.
	 */
	private List<Event> getWallEvents(long date, int itemsCount, List<EventTypes> eventTypes, boolean includeHtml, boolean includePrivates, boolean includePropertiesPreview, EventsViewType viewType, List<User> users){
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		// This check alone picks the path: with a connection the local store is never read, even
		// if the request fails, and without one no request is sent.
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
			// Build call parameters
				// Adding date
				if (date != 0) parameters.put("date", String.valueOf(date));
				// Add items count
				parameters.put("itemsCount", String.valueOf(itemsCount));
				// Adding optional parameters
				if (eventTypes != null) {
					// Each code is followed by a comma, so codes 3 and 5 give "3,5," with a
					// trailing separator, and an empty list still sends the key with an empty
					// string.
					String eventAux = "";
					for (EventTypes eventType : eventTypes) {
						eventAux += eventType.getEventType() + ",";
					}
					parameters.put("eventTypes", eventAux);
				}
				// Adding optional include HTML
				parameters.put("includeHtml", String.valueOf(includeHtml));
				// Adding optional include include privates
				parameters.put("includePrivates", String.valueOf(includePrivates));
				// Adding optional include properties preview
				parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// Adding viewType
				if (viewType != null) {
					// The view type is sent as whatever its toString returns; a null view type
					// sends the literal 1 instead.
					parameters.put("viewType", String.valueOf(viewType));
				} else {
					parameters.put("viewType", "1");
				}
				// Adding users
				if (users != null) {
					// Joins each user's app id with a trailing comma, so ids a and b become
					// "a,b,".
					String userAux = "";
					for (User userArray : users) {
						userAux += userArray.getAppId() + ",";
					}
					parameters.put("users", userAux);
				}
			// buildEndopoint turns the relative path into the full URL; the map is sent as the
			// query parameters.
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall"), parameters);
			try{
				// A null response or a non-success status skips parsing, which leaves apiResp null
				// and leads to the empty list below.
				if (response != null && response.isSuccessStatusCode()) {
					// The anonymous TypeReference subclass keeps the generic element type at
					// runtime so the mapper can build Event elements; the cast itself is
					// unchecked.
					apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
					list = apiResp.getElements();
					// The offline branch filters on this same "WallEvent" literal, so the two
					// strings must change together or cached rows written here would not be read
					// back.
					getHelper().updateDatabaseEvents(list, "WallEvent");
					ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				}
			} catch (JsonGenerationException e) {
				// Failures are only logged and the method falls through. If the store step throws,
				// apiResp and list are already set, so the parsed page is still returned when
				// Succeed is true.
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			} catch (SQLException sqle){
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
			}
			// A reply with Succeed false also becomes an empty list, so callers cannot tell a
			// failed call from an empty page.
			if (apiResp == null || !apiResp.Succeed)
				return new ArrayList<Event>();
			return list;
		} else{
			try {
				// The date and itemsCount here act as the local paging bounds in place of the
				// server's.
				return getHelper().loadAllDatabaseDataFromEvent(date, itemsCount, "databaseEventType", "WallEvent");
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		// Reached only when the offline read threw; list is still null there, so an empty list
		// comes back.
		return list==null ? new ArrayList<Event>() : list;
	}

	/**
	 * Uses the same defaults as getWallEvents, except that this endpoint takes no private or user
	 * filter.
	 */
	public List<Event> getActivityEvents(long date, int itemsCount) {
		return getActivityEvents(date, itemsCount, null, false, true, null);
	}
	
	/**
	 * Unlike the other feed readers, this method has no network check and no offline branch, so
	 * without a connection it depends entirely on what doGetRequest returns.
	 */
	private List<Event> getActivityEvents(long date, int itemsCount, List<EventTypes> eventTypes, boolean includeHtml, boolean includePropertiesPreview, EventsViewType viewType) {
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		NetResponseData response = null;
		Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
		// Build call parameters
			// Adding date
			if (date != 0) parameters.put("date", String.valueOf(date));
			// Add items count
			parameters.put("itemsCount", String.valueOf(itemsCount));
			// Adding optional parameters
			if (eventTypes != null) {
				String eventAux = "";
				for (EventTypes eventType : eventTypes) {
					eventAux += eventType.getEventType() + ",";
				}
				parameters.put("eventTypes", eventAux);
			}
			// Adding optional include HTML
			parameters.put("includeHtml", String.valueOf(includeHtml));
			// Adding optional include properties preview
			parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
			// Adding viewType
			if (viewType != null) {
				parameters.put("viewType", String.valueOf(viewType));
			} else {
				parameters.put("viewType", "1");
			}
		// The parameters are built the same way as for the wall, but without includePrivates and
		// users.
		response = doGetRequest(buildEndopoint("/api/v1/rest/wall/activity"), parameters);
		try{
			if (response != null && response.isSuccessStatusCode()) {
				apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
				list = apiResp.getElements();
				// Stored with a null tag, so these rows do not carry one of the tags the offline
				// feed queries filter on.
				getHelper().updateDatabaseEvents(list, null);
			}
		} catch (JsonGenerationException e) {
			// The log message comes from the wrapper_error string resource through the context
			// rather than from a literal, which makes the context a requirement here too.
			ApiConfiguration.error(this.getClass().getName(), context.getResources().getString(R.string.wrapper_error), e);
		} catch (JsonMappingException e) {
			ApiConfiguration.error(this.getClass().getName(), context.getResources().getString(R.string.wrapper_error), e);
		} catch (IOException e1) {
			ApiConfiguration.error(this.getClass().getName(), context.getResources().getString(R.string.wrapper_error), e1);
		} catch (SQLException sqle){
			ApiConfiguration.error(this.getClass().getName(), context.getResources().getString(R.string.wrapper_error), sqle);
		}
		// Result is logged whenever a reply was parsed, even when Succeed is false.
		if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
		// The page is returned only when a reply was parsed and marked Succeed; every other
		// outcome gives a new empty list.
		return apiResp != null && apiResp.Succeed ? list : new ArrayList<Event>();
	}
	
	/**
	 * Reads the UrnEvent field directly, so the event argument must not be null.
	 */
	public List<Event> getFeedsEvent(Event event, int itemsCount) 
	{
		return getFeedsEvent(event.UrnEvent, null, itemsCount, false, false, null);
	}

	public List<Event> getFeedsEvent(String eventID, int itemsCount) 
	{
		return getFeedsEvent(eventID, null, itemsCount, false, false, null);
	}

	/**
	 * Fetches the comments under one event, optionally continuing after idlastevent. Online with a
	 * null eventID nothing is sent and an empty list is returned from the end; offline, cached
	 * rows whose ParentEventUrn equals eventID are read.
	 */
	public List<Event> getFeedsEvent(String eventID, String idlastevent, int itemsCount, boolean includeHtml, boolean includePropertiesPreview, List<User> users)
	{
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			// Without this guard the path below would contain the text "null".
			if (eventID != null) {
				Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Build call parameters
					// Adding idlastevent
					if (idlastevent != null) parameters.put("idlastevent", idlastevent);
					// Add items count
					parameters.put("itemsCount", String.valueOf(itemsCount));	
					// Adding optional include HTML
					parameters.put("includeHtml", String.valueOf(includeHtml));
					// Adding optional include properties preview
					parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
					// Adding users
					if (users != null) {
						String userAux = "";
						for (User userArray : users) {
							userAux += userArray.getAppId() + ",";
						}
						parameters.put("users", userAux);
					}
				// The event id goes into the path unencoded, so it must already be a valid path
				// segment.
				response = doGetRequest(buildEndopoint("/api/v1/rest/wall/feeds/" + eventID), parameters);
				try{
					if (response != null && response.isSuccessStatusCode()) {
						apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
						list = apiResp.getElements();
						// Update DB
						for (Event eventFeed : list) {
							// Each comment is stamped with its parent's id before storing, and the
							// offline branch later filters ParentEventUrn on the same id.
							eventFeed.setParentEventUrn(eventID);
						}
						getHelper().updateDatabaseEvents(list, null);
					}
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e1) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
				} catch (SQLException sqle){
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
				}
				if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				if (apiResp == null || !apiResp.Succeed)
					return new ArrayList<Event>();
				return list;
			}
		} else {
			try {
				// A date of 0 is passed because comments are selected by parent, not by time.
				return getHelper().loadAllDatabaseDataFromEvent(0, itemsCount, "ParentEventUrn", eventID);
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		// Reached online with a null eventID or offline after a failed read; list is null in both
		// cases, so the result is an empty list.
		return list==null ? new ArrayList<Event>() : list;
	}
	
	/**
	 * A null eventID marks every inbox item read through markallasread; otherwise only that item
	 * is marked. Returns true only for a non-null, successful response, and false after any
	 * exception.
	 */
	public Boolean postMarkInboxAsRead(String eventID) 
	{
		Boolean marked = false;
		try {
			NetResponseData response = null;
			
			if (eventID == null) {
				response = doPostRequest(buildEndopoint("/api/v1/rest/wall/inbox/markallasread"));
			} else {
				response = doPostRequest(buildEndopoint("/api/v1/rest/wall/inbox/" + eventID + "/markasread"));
			}

			// Covers the case where doPostRequest returns null without throwing.
			marked = response != null && response.isSuccessStatusCode() ? true : false;

		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), "Error setting notification as read", ex);
			marked = false;
		}
		return marked;
	}
	
	/**
	 * Sends the plain comment with no HTML, attributes or notify list, and both flags false.
	 */
	public String postFeedsEvent(Event event, String comment) 
	{
		return postFeedsEvent(event.UrnEvent, comment, null, null, null, null, false, false);
	}

	public String postFeedsEvent(String eventID, String comment) 
	{
		return postFeedsEvent(eventID, comment, null, null, null, null, false, false);
	}

	/**
	 * Returns the raw response body, or null if anything throws, including a null netResponse. A
	 * null comment is still put into the HashMap, which allows null values.
	 */
	public String postFeedsEvent(String eventID, String comment, String htmlComment, String indexableContent, String attributes, String usersToNotify, boolean forceNotifyAllMembers, boolean delayNotification) 
	{
		String response = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
			// Build call parameters
				// Adding comment
				parameters.put("comment", comment);
				// Adding optional parameters
				if (htmlComment != null) parameters.put("htmlcomment", htmlComment);
				// The optional values are left out of the map entirely when null, instead of being
				// sent empty.
				if (indexableContent != null) parameters.put("indexableContent", indexableContent);
				if (attributes != null) parameters.put("attributes", attributes);
				if (usersToNotify != null) parameters.put("usersToNotify", usersToNotify);
				parameters.put("forceNotifyAllMembers", String.valueOf(forceNotifyAllMembers));
				parameters.put("delayNotification", String.valueOf(delayNotification));
			// The POST goes to the same feeds/{id} path that getFeedsEvent reads with GET.
			NetResponseData netResponse = doPostRequest(buildEndopoint("/api/v1/rest/wall/feeds/" + eventID), parameters);
			// The body is returned whatever the status code is, so an error body from the server
			// reaches the caller as if it were a result.
			response = netResponse.getResponse();
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
		}
		return response;
	}
	
	/**
	 * Uses getUrnEvent() where other overloads read the UrnEvent field; both need a non-null
	 * event.
	 */
	public Event getFeedEvent(Event event) 
	{
		return getFeedEvent(event.getUrnEvent(), false, false);
	}

	public Event getFeedEvent(String eventID) 
	{
		return getFeedEvent(eventID, false, false);
	}

	/**
	 * Fetches one event and stores it. A failed call gives a new empty Event rather than null.
	 * Offline, the cached row with a matching UrnEvent is read, and a missing row also ends in an
	 * empty Event.
	 */
	public Event getFeedEvent(String eventID, boolean includeHtml, boolean includePropertiesPreview)
	{
		ApiResponse<Event> apiResp = null;
		Event event = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			if (eventID != null) {
				Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Build call parameters
					// Adding optional include HTML
					parameters.put("includeHtml", String.valueOf(includeHtml));
					// Adding optional include properties preview
					parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// The single-event path is /wall/feed/{id}, not the /wall/feeds/{id} path used for
				// its comments.
				response = doGetRequest(buildEndopoint("/api/v1/rest/wall/feed/" + eventID), parameters);
				try{
					if (response != null && response.isSuccessStatusCode()) {
						apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
						// getObject is read instead of getElements because this endpoint replies
						// with one event.
						event = apiResp.getObject();
						// Update DB
						getHelper().updateDatabaseEvents(event, null);
					}
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e1) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
				} catch (SQLException sqle){
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
				}
				if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				// A reply with Succeed false gives a blank Event; with Succeed true the parsed
				// object is returned as it is.
				if (apiResp == null || !apiResp.Succeed)
					return new Event();
				return event;
			}
		} else {
			try {
				// An empty result makes get(0) throw IndexOutOfBoundsException, which the catch
				// logs; the method then returns a new Event from the last line.
				return getHelper().loadAllDatabaseDataFromEvent(0, 1, "UrnEvent", eventID).get(0);
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		// Reached online with a null eventID or after a failed offline read; event is null in both
		// cases, so a blank Event is returned.
		return event==null ? new Event() : event;
	}
	
	/**
	 * Passes the event's URN on; the event must not be null.
	 */
	public List<WallUser> getEventLikes(Event event, int pageNumber, int itemsPerPage) 
	{
		return getEventLikes(event.getUrnEvent(), pageNumber, itemsPerPage);
	}

	/**
	 * Reads one page of likers. Online, the likers are also stored linked to the cached Event;
	 * offline, cached likers linked to that event id are paged with limit and offset.
	 */
	public List<WallUser> getEventLikes(String eventID, int pageNumber, int itemsPerPage)
	{
		ApiResponse<WallUser> apiResp = null;
		List<WallUser> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			if (eventID != null) {
				Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Build call parameters
					// pageNumber
					parameters.put("pageNumber", String.valueOf(pageNumber));
					// Add items count
					parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
				// Page and size go to the server as pageNumber and itemsPerPage, unlike the
				// date/itemsCount paging of the feed readers.
				response = doGetRequest(buildEndopoint("/api/v1/rest/wall/feeds/" + eventID + "/likes"), parameters);
				// Unlike the other readers, a failed status returns before parsing or touching the
				// store.
				if (response == null || !response.isSuccessStatusCode())
					return new ArrayList<WallUser>();
				try{
					apiResp = (ApiResponse<WallUser>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<WallUser> >(){});
					list = apiResp.getElements();
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e1) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
				}
				// Updating DB
				try {
					// Storing runs in its own try, so a store failure is logged without discarding
					// the parsed list.
					RuntimeExceptionDao<WallUser, String> wallUserDao = getHelper().getWallUserDao();
					// ORMLite's queryForId returns null when the event was never cached, and each
					// liker is then stored with a null FromEvent.
					Event event = getHelper().getEventDao().queryForId(eventID);
					// If parsing failed, list is null and this loop fails; the catch below logs
					// it, and the null apiResp then yields an empty list.
					for (WallUser wallUser : list) {
						wallUser.FromEvent = event;
						wallUserDao.createOrUpdate(wallUser);
					}
				} catch (Exception ex) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", ex);
				}

				if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				// The likers are stored before Succeed is checked, so rows from a reply marked
				// unsuccessful still reach the store.
				if (apiResp == null || !apiResp.Succeed)
					return new ArrayList<WallUser>();
				return list;
			}
		} else {
			try {
				RuntimeExceptionDao<WallUser, String> wallUserDao = getHelper().getWallUserDao();
				QueryBuilder<WallUser, String> wallUserQuery = wallUserDao.queryBuilder();
				// Only likers linked to this event are read, a page at a time.
				wallUserQuery.where().eq("FromEvent_id", new SelectArg(eventID));
				// Caps the page at itemsPerPage rows.
				wallUserQuery.limit((long) itemsPerPage);
				// Pages are counted from 1: page 3 with 20 per page skips (3-1)*20 = 40 rows, and
				// page 1 skips none.
				wallUserQuery.offset((long) ((pageNumber-1) * itemsPerPage));
				List<WallUser> wuList = wallUserQuery.query();
				return wuList;
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		// Reached online with a null eventID or after a failed offline query, and returns an empty
		// list in both cases.
		return list==null ? new ArrayList<WallUser>() : list;
	}
	
	public boolean unlikeEvent(Event event) 
	{
		return unlikeEvent(event.getUrnEvent());
	}

	/**
	 * Returns true only when the status is a success and the body is exactly "OK"; a null id sends
	 * nothing and returns false.
	 */
	public boolean unlikeEvent(String eventID) 
	{
		boolean unliked = false;
		try {
			if (eventID != null) {
				NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/wall/feeds/" + eventID + "/unlike"));
				if (response != null && response.isSuccessStatusCode()) {
					// The comparison is case-sensitive and exact, so "ok" or "OK" followed by a
					// newline counts as not unliked.
					unliked = response.getResponse().equals("OK") ? true : false;
				}
			}
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), "Error unliking event", ex);
		}
		return unliked;
	}
	
	public boolean likeEvent(Event event) 
	{
		return likeEvent(event.getUrnEvent());
	}

	/**
	 * Mirrors unlikeEvent against the /like path: true only for a successful status with the body
	 * "OK".
	 */
	public boolean likeEvent(String eventID) 
	{
		boolean liked = false;
		try {
			if (eventID != null) {
				NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/wall/feeds/" + eventID + "/like"));
				if (response != null && response.isSuccessStatusCode()) {
					// Any body other than exactly "OK" gives false even on a successful status.
					liked = response.getResponse().equals("OK") ? true : false;
				}
			}
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), "Error liking event", ex);
		}
		return liked;
	}
	
	/**
	 * A free-text search with no type, group, user or date filters; 0 for both dates leaves them
	 * unbounded.
	 */
	public List<Event> searchEvent(int pageNumber, int itemsPerPage, String text)
	{
		return searchEvent(pageNumber, itemsPerPage, text, null, null, null, 0, 0, false, false, false);
	}
	
	/**
	 * The whole call sits in one try, so any failure, including a null element in a filter list,
	 * is logged and returns an empty list. Zero dates are left out, as are null filter lists; the
	 * text is always sent, even when null.
	 */
	public List<Event> searchEvent(int pageNumber, int itemsPerPage, String text, List<SearchType> searchTypes, List<Group> groups, List<User> users, long fromDate, long toDate, boolean onlyResultSize, boolean includeHtml, boolean includePropertiesPreview)
	{
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Add page number
				parameters.put("pageNumber", String.valueOf(pageNumber));
				// Add items count
				parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
				// Add search text
				parameters.put("text", text);
				// Add optional searchTypes
				if (searchTypes != null) {
					// The search type codes are joined with a trailing comma, as in the feed
					// readers.
					String eventAux = "";
					for (SearchType searchType : searchTypes) {
						eventAux += searchType.getSearchType() + ",";
					}
					parameters.put("searchTypes", eventAux);
				}
				// Add optional fromDate
				if (fromDate != 0) parameters.put("fromDate", String.valueOf(fromDate));
				// Add optional toDate
				if (toDate != 0) parameters.put("toDate", String.valueOf(toDate));
				// Add optional includeHtml
				parameters.put("includeHtml", String.valueOf(includeHtml));
				// Add optional includePropertiesPreview
				parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// Adding groups
				if (groups != null) {
	                String userAux = "";
	                // One group is sent bare, while several are joined with a trailing comma: urns
	                // u1 and u2 become "u1,u2,". An empty list goes through the loop and sends an
	                // empty string.
	                if (groups.size() == 1) {
	                    userAux = groups.get(0).geturn();
	                } else {
	                    for (Group userArray : groups) {
	                        userAux += userArray.geturn() + ",";
	                    }
	                }
	                parameters.put("groups", userAux);
	            }
				// Adding users
				if (users != null) {
					String userAux = "";
					// The same rule applies to users: a single app id is sent without a comma, and
					// several get a trailing one.
					if (users.size() == 1) {
						userAux = users.get(0).getAppId();
					} else {
						for (User userArray : users) {
							userAux += userArray.getAppId() + ",";
						}
					}
					parameters.put("users", userAux);
				}
			
			// Do call
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/wall/search"), parameters);
			// A null response or a failed status skips to the final return, which then gives an
			// empty list.
			if (response != null && response.isSuccessStatusCode()) {
				apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
				list = apiResp.getElements();
				// Succeed false means an empty list even when the reply parsed.
				if (!apiResp.Succeed)
					return new ArrayList<Event>();
				return list;
			}
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), "Error searching events", ex);
		}
		// Reached only after an exception or a failed status; list is null then, so an empty list
		// is returned.
		return list==null ? new ArrayList<Event>() : list;
	}
	
	public int getInboxCount() {
		// Counts COMMENT and LIKE items by default. The double-brace initializer creates an
		// anonymous ArrayList subclass on each call, holding a reference to this wrapper.
		return getInboxCount(new ArrayList<InboxTypes>(){{add(InboxTypes.COMMENT);add(InboxTypes.LIKE);}}, false);
	}
	
	/**
	 * Offline, or on a null or failed response, the count is 0. A body that is not a plain integer
	 * makes parseInt throw NumberFormatException, which nothing here catches, so it reaches the
	 * caller.
	 */
	private int getInboxCount(List<InboxTypes> inboxTypes, boolean onlyUnread) {
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Adding optional parameters
				if (inboxTypes != null) {
					String eventAux = "";
					String glue = "";
					// The empty glue on the first pass puts a comma only between items, so COMMENT
					// and LIKE give "c,l" with no trailing separator, unlike the feed readers.
					for (InboxTypes inboxType : inboxTypes) {
						eventAux += glue + inboxType.getInboxType();
						glue = ",";
					}
					parameters.put("inboxTypes", eventAux);
				}
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall/inboxcount"), parameters);
			if (response != null && response.isSuccessStatusCode()) {
				// The body is parsed as a bare integer, not as an ApiResponse.
				return Integer.parseInt(response.getResponse());
			}
		}
		// Returns 0 both offline and on failure, so a zero count does not mean the server was
		// reached.
		return 0;
	}
	
	public List<InboxEvent> getInbox(long date, int itemsCount, boolean onlyUnread) {
		// Uses the same COMMENT and LIKE default as getInboxCount, built the same way.
		return getInbox(date, itemsCount, onlyUnread, new ArrayList<InboxTypes>(){{add(InboxTypes.COMMENT);add(InboxTypes.LIKE);}});
	}
	
	/**
	 * Inbox items are neither stored nor read from the local store: offline the result is always
	 * an empty list.
	 */
	private List<InboxEvent> getInbox(long date, int itemsCount, boolean onlyUnread, List<InboxTypes> inboxTypes) {
		ApiResponse<InboxEvent> apiResp = null;
		List<InboxEvent> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Add date
				if (date != 0) parameters.put("date", String.valueOf(date));
				// Add items count
				parameters.put("itemsCount", String.valueOf(itemsCount));
				// Adding optional parameters
				if (inboxTypes != null) {
					String eventAux = "";
					String glue = "";
					for (InboxTypes inboxType : inboxTypes) {
						eventAux += glue + inboxType.getInboxType();
						glue = ",";
					}
					parameters.put("inboxTypes", eventAux);
				}
				// Adding only unread
				parameters.put("onlyUnread", String.valueOf(onlyUnread));
			// onlyUnread is always sent, as true or false.
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall/inbox"), parameters);
			try{
				if (response != null && response.isSuccessStatusCode()) {
					apiResp = (ApiResponse<InboxEvent>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<InboxEvent> >(){});
					list = apiResp.getElements();
					ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				}
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			}
			// A null or failed response, a parse failure, or Succeed false all give an empty list.
			if (apiResp == null || !apiResp.Succeed)
				return new ArrayList<InboxEvent>();
			return list;
		}
		// Only the offline case reaches this line, and it returns an empty list there.
		return list==null ? new ArrayList<InboxEvent>() : list;
	}
	
	/**
	 * Fetches one inbox item by URN. There is no network check and no store access, and any
	 * failure or Succeed false returns a new blank InboxEvent instead of null.
	 */
	public InboxEvent getInboxEvent(String urn) {
		ApiResponse<InboxEvent> apiResp = null;
		InboxEvent event = null;
		NetResponseData response = null;
		Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
		// The empty map is still passed because the GET helper takes a parameter map; the URN goes
		// into the path unencoded.
		response = doGetRequest(buildEndopoint("/api/v1/rest/wall/inbox/" + urn), parameters);
		try{
			if (response != null && response.isSuccessStatusCode()) {
				apiResp = (ApiResponse<InboxEvent>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<InboxEvent> >(){});
				event = apiResp.getObject();
				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			}
		} catch (JsonGenerationException e) {
			ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
		} catch (JsonMappingException e) {
			ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
		} catch (IOException e1) {
			ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
		}
		// A reply marked Succeed returns its object even when that object is null.
		if (apiResp == null || !apiResp.Succeed)
			return new InboxEvent();
		else
			return event;
	}

	/**
	 * Loads the group messages through the external zmobile service and passes the events to the listener.
	 */
	public void getGroupMulticastWallEvents(String groupID, int page, final ApiListener<List<Event>> listener) {
		// Results reach the listener only, through exactly one call to onResponse or onFailed per
		// path below; without a network onFailed is called at once and no request is made.
		if (isNetworkAvailable(context)) {
			Map<String, String> arguments = new HashMap<String, String>();
			arguments.put("service", "zmobile");
			arguments.put("method", "get-group-messages");
			arguments.put("group", groupID);
			arguments.put("page", String.valueOf(page));
			arguments.put("includePropertiesPreview", String.valueOf(true));
			// The service and method names in the arguments select the external handler behind
			// /rest/external; the reply string is passed to the callback below, and these events
			// are not stored.
			makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/external"), arguments, new ApiListener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						if (response != null) {
							// A body that fails to parse throws, and the catch turns it into
							// onFailed with the exception's message.
							ApiResponse<Event> apiResp = (ApiResponse<Event>) getMapper().readValue(response, new TypeReference< ApiResponse<Event> >(){});
							// getSucceed() is read here, where the other methods read the Succeed
							// field directly.
							if (apiResp != null && apiResp.getSucceed()) {
								listener.onResponse(apiResp.getElements());
							} else {
								// A reply marked unsuccessful is reported with the same message as
								// an absent reply, so the listener cannot tell the two apart.
								listener.onFailed("No response received", new Exception("No response received"));
							}
						} else {
							listener.onFailed("No response received", new Exception("No response received"));
						}
					} catch (Exception ex) {
						listener.onFailed(ex.getMessage(), ex);
					}
				}

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					// Transport failures are passed on unchanged.
					listener.onFailed(exceptionMessage, reason);
				}
			});
		} else {
			// The listener gets an onFailed call here, so a caller waiting for a callback is never
			// left without one.
			listener.onFailed("No network available", new Exception("No network available"));
		}
	}
	
	/**
	 * Uses the wall defaults for one group; the group id is placed in the path.
	 */
	public List<Event> getGroupWallEvents(String groupID, long date, int itemsCount) {
		return getGroupWallEvents(groupID, date, itemsCount, null, false, true, null, null);
	}
	
	/**
	 * Online, the page comes from /wall/{groupID} and is stored with a null tag; offline, cached
	 * rows are filtered by groupUrn equal to groupID, with the same date and count bounds.
	 */
	private List<Event> getGroupWallEvents(String groupID, long date, int itemsCount, List<EventTypes> eventTypes, boolean includeHtml, boolean includePropertiesPreview, EventsViewType viewType, List<User> users) {
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Adding date
				if (date != 0) parameters.put("date", String.valueOf(date));
				// Add items count
				parameters.put("itemsCount", String.valueOf(itemsCount));
				// Adding optional parameters
				if (eventTypes != null) {
					String eventAux = "";
					for (EventTypes eventType : eventTypes) {
						eventAux += eventType.getEventType() + ",";
					}
					parameters.put("eventTypes", eventAux);
				}
				// Adding optional include HTML
				parameters.put("includeHtml", String.valueOf(includeHtml));
				// Adding optional include properties preview
				parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// Adding viewType
				if (viewType != null) {
					parameters.put("viewType", String.valueOf(viewType));
				} else {
					parameters.put("viewType", "1");
				}
				// Adding users
				if (users != null) {
					String userAux = "";
					// A single user is sent as a bare app id, while several get a trailing comma.
					if (users.size() == 1) {
						userAux = users.get(0).getAppId();
					} else {
						for (User userArray : users) {
							userAux += userArray.getAppId() + ",";
						}
					}
					parameters.put("users", userAux);
				}
			// A null groupID puts the text "null" into the path, since nothing checks it first.
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall/" + groupID), parameters);
			try{
				if (response != null && response.isSuccessStatusCode()) {
					apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
					list = apiResp.getElements();
					// No feed tag is passed, so the offline read relies on the groupUrn column
					// instead of databaseEventType.
					getHelper().updateDatabaseEvents(list, null);
				}
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			} catch (SQLException sqle){
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
			}
			if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			if (apiResp == null || !apiResp.Succeed)
				return new ArrayList<Event>();
			return list;
		} else{
			try {
				// This matches only when the stored rows carry the group's URN in groupUrn.
				return getHelper().loadAllDatabaseDataFromEvent(date, itemsCount, "groupUrn", groupID);
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		return list==null ? new ArrayList<Event>() : list;
	}
	
	/**
	 * The short overloads take (comment, group) while the full form takes (groupID, comment), so
	 * the argument order is reversed between them.
	 */
	public String postGroupWallEvent(String comment, Group group) {
		return postGroupWallEvent(group.geturn(), comment, null, null, null, null, null, null, false, false, false);
	}
	
	/**
	 * The arguments are reordered on the way in: groupID comes first in the full form.
	 */
	public String postGroupWallEvent(String comment, String groupID) {
		return postGroupWallEvent(groupID, comment, null, null, null, null, null, null, false, false, false);
	}

	/**
	 * Returns the raw body whatever the status code, or null if anything throws. The three flags
	 * are always sent; null optional values are left out.
	 */
	public String postGroupWallEvent(String groupID, String comment, String htmlComment, String indexableContent, String attributes, String idevent, String iddocument, String usersToNotify, boolean forceNotifyAllMembers, boolean delayNotification, boolean votable) {
		String response = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
			// Build call parameters
				// Adding comment
				parameters.put("comment", comment);
				// Adding optional parameters
				if (htmlComment != null) parameters.put("htmlcomment", htmlComment);
				if (indexableContent != null) parameters.put("indexableContent", indexableContent);
				if (attributes != null) parameters.put("attributes", attributes);
				if (idevent != null) parameters.put("idevent", idevent);
				if (iddocument != null) parameters.put("iddocument", iddocument);
				if (usersToNotify != null) parameters.put("usersToNotify", usersToNotify);
				parameters.put("forceNotifyAllMembers", String.valueOf(forceNotifyAllMembers));
				parameters.put("delayNotification", String.valueOf(delayNotification));
				parameters.put("votable", String.valueOf(votable));
			// The post goes to the same /wall/{groupID} path that getGroupWallEvents reads with
			// GET.
			NetResponseData netResponse = doPostRequest(buildEndopoint("/api/v1/rest/wall/" + groupID), parameters);
			response = netResponse.getResponse();
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
		}
		return response;
	}
	
	public boolean deleteGroupWallEvent(Group group, String urn) {
		return deleteGroupWallEvent(group.geturn(), urn);
	}
	
	public boolean deleteGroupWallEvent(String groupID, String urn) {
		// No try and no null check: an exception from the request, or a null response, reaches the
		// caller.
		NetResponseData response = doDeleteRequest(buildEndopoint("/api/v1/rest/wall/" + groupID + "/" + urn));
		// The result reflects the HTTP status only; the body is not read.
		return response.isSuccessStatusCode(); 
	}

	public List<Event> getCompanyFeed(long date, int itemsCount) {
		// Uses the same defaults as getWallEvents, minus the private flag.
		return getCompanyFeed(date, itemsCount, null, false, true, null, null);
	}
	
	/**
	 * Online results are stored under the "CompanyFeed" tag, and offline reads filter
	 * databaseEventType on that tag, so the two literals must match.
	 */
	private List<Event> getCompanyFeed(long date, int itemsCount, List<EventTypes> eventTypes, boolean includeHtml, boolean includePropertiesPreview, EventsViewType viewType, List<User> users) {
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Adding date
				if (date != 0) parameters.put("date", String.valueOf(date));
				// Add items count
				parameters.put("itemsCount", String.valueOf(itemsCount));
				// Adding optional parameters
				if (eventTypes != null) {
					String eventAux = "";
					for (EventTypes eventType : eventTypes) {
						eventAux += eventType.getEventType() + ",";
					}
					parameters.put("eventTypes", eventAux);
				}
				// Adding optional include HTML
				parameters.put("includeHtml", String.valueOf(includeHtml));
				// Adding optional include properties preview
				parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// Adding viewType
				if (viewType != null) {
					parameters.put("viewType", String.valueOf(viewType));
				} else {
					parameters.put("viewType", "1");
				}
				// Adding users
				if (users != null) {
					String userAux = "";
					if (users.size() == 1) {
						userAux = users.get(0).getAppId();
					} else {
						for (User userArray : users) {
							userAux += userArray.getAppId() + ",";
						}
					}
					parameters.put("users", userAux);
				}
			// The company feed has its own endpoint and takes the same parameters as a group wall.
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall/companyfeed"), parameters);
			try{
				if (response != null && response.isSuccessStatusCode()) {
					apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
					list = apiResp.getElements();
					// If storing throws, the catch below only logs it and the parsed list is still
					// returned when Succeed is true.
					getHelper().updateDatabaseEvents(list, "CompanyFeed");
				}
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			} catch (SQLException sqle){
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
			}
			if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			if (apiResp == null || !apiResp.Succeed)
				return new ArrayList<Event>();
			return list;
		} else{
			try {
				// Reads back the rows stored under the "CompanyFeed" tag, bounded by the caller's
				// date and count.
				return getHelper().loadAllDatabaseDataFromEvent(date, itemsCount, "databaseEventType", "CompanyFeed");
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		return list==null ? new ArrayList<Event>() : list;
	}
	
	public String postCompanyFeed(String comment) {
		// Sends only the comment; the three flags are false.
		return postCompanyFeed(comment, null, null, null, null, null, false, false, false);
	}

	/**
	 * Has the same contract as postGroupWallEvent without the group and iddocument: the raw body
	 * on any status, null after an exception.
	 */
	public String postCompanyFeed(String comment, String htmlComment, String indexableContent, String attributes, String idevent, String usersToNotify, boolean forceNotifyAllMembers, boolean delayNotification, boolean votable) {
		String response = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
			// Build call parameters
				// Adding comment
				parameters.put("comment", comment);
				// Adding optional parameters
				if (htmlComment != null) parameters.put("htmlcomment", htmlComment);
				if (indexableContent != null) parameters.put("indexableContent", indexableContent);
				if (attributes != null) parameters.put("attributes", attributes);
				if (idevent != null) parameters.put("idevent", idevent);
				if (usersToNotify != null) parameters.put("usersToNotify", usersToNotify);
				parameters.put("forceNotifyAllMembers", String.valueOf(forceNotifyAllMembers));
				parameters.put("delayNotification", String.valueOf(delayNotification));
				parameters.put("votable", String.valueOf(votable));
			// The post goes to the same path that getCompanyFeed reads.
			NetResponseData netResponse = doPostRequest(buildEndopoint("/api/v1/rest/wall/companyfeed"), parameters);
			response = netResponse.getResponse();
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
		}
		return response;
	}
	
	/**
	 * The result is the status alone; an exception or a null response reaches the caller.
	 */
	public boolean deleteCompanyFeed(String urn) {
		NetResponseData response = doDeleteRequest(buildEndopoint("/api/v1/rest/wall/companyfeed/" + urn));
		return response.isSuccessStatusCode(); 
	}
	
	public List<Event> getPersonalFeed(long date, int itemsCount) {
		// Uses the same defaults as getCompanyFeed.
		return getPersonalFeed(date, itemsCount, null, false, true, null, null);
	}
	
	/**
	 * Follows the company-feed pattern against /personalfeed, with "PersonalFeed" as the tag
	 * written online and filtered offline.
	 */
	private List<Event> getPersonalFeed(long date, int itemsCount, List<EventTypes> eventTypes, boolean includeHtml, boolean includePropertiesPreview, EventsViewType viewType, List<User> users) {
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Adding date
				if (date != 0) parameters.put("date", String.valueOf(date));
				// Add items count
				parameters.put("itemsCount", String.valueOf(itemsCount));
				// Adding optional parameters
				if (eventTypes != null) {
					String eventAux = "";
					for (EventTypes eventType : eventTypes) {
						eventAux += eventType.getEventType() + ",";
					}
					parameters.put("eventTypes", eventAux);
				}
				// Adding optional include HTML
				parameters.put("includeHtml", String.valueOf(includeHtml));
				// Adding optional include properties preview
				parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// Adding viewType
				if (viewType != null) {
					parameters.put("viewType", String.valueOf(viewType));
				} else {
					parameters.put("viewType", "1");
				}
				// Adding users
				if (users != null) {
					String userAux = "";
					if (users.size() == 1) {
						userAux = users.get(0).getAppId();
					} else {
						for (User userArray : users) {
							userAux += userArray.getAppId() + ",";
						}
					}
					parameters.put("users", userAux);
				}
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall/personalfeed"), parameters);
			try{
				if (response != null && response.isSuccessStatusCode()) {
					apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
					list = apiResp.getElements();
					// The tag here and in the offline branch must stay the same literal.
					getHelper().updateDatabaseEvents(list, "PersonalFeed");
				}
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			} catch (SQLException sqle){
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
			}
			if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			if (apiResp == null || !apiResp.Succeed)
				return new ArrayList<Event>();
			return list;
		} else{
			try {
				// Offline rows are picked by the "PersonalFeed" tag under the same date and count
				// bounds.
				return getHelper().loadAllDatabaseDataFromEvent(date, itemsCount, "databaseEventType", "PersonalFeed");
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		return list==null ? new ArrayList<Event>() : list;
	}
	
	/**
	 * Sends the comment alone with every flag false.
	 */
	public String postPersonalFeed(String comment) {
		return postPersonalFeed(comment, null, null, null, null, null, false, false, false);
	}

	/**
	 * Returns the raw body whatever the status code, or null after any exception.
	 */
	public String postPersonalFeed(String comment, String htmlComment, String indexableContent, String attributes, String idevent, String usersToNotify, boolean forceNotifyAllMembers, boolean delayNotification, boolean votable) {
		String response = null;
		try {
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
			// Build call parameters
				// Adding comment
				parameters.put("comment", comment);
				// Adding optional parameters
				if (htmlComment != null) parameters.put("htmlcomment", htmlComment);
				if (indexableContent != null) parameters.put("indexableContent", indexableContent);
				if (attributes != null) parameters.put("attributes", attributes);
				if (idevent != null) parameters.put("idevent", idevent);
				if (usersToNotify != null) parameters.put("usersToNotify", usersToNotify);
				parameters.put("forceNotifyAllMembers", String.valueOf(forceNotifyAllMembers));
				parameters.put("delayNotification", String.valueOf(delayNotification));
				parameters.put("votable", String.valueOf(votable));
			NetResponseData netResponse = doPostRequest(buildEndopoint("/api/v1/rest/wall/personalfeed"), parameters);
			response = netResponse.getResponse();
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
		}
		return response;
	}
	
	/**
	 * Same contract as the other deletes: the status decides, and nothing is caught.
	 */
	public boolean deletePersonalFeed(String urn) {
		NetResponseData response = doDeleteRequest(buildEndopoint("/api/v1/rest/wall/personalfeed/" + urn));
		return response.isSuccessStatusCode(); 
	}
	
	public List<Event> getPrivateComments(long date, int itemsCount) {
		// No event-type filter exists for this endpoint; HTML is off and previews are on.
		return getPrivateComments(date, itemsCount, false, true, null, null);
	}
	
	/**
	 * Follows the feed pattern against /privatecomments, storing online under the
	 * "PrivateComments" tag and reading that tag back offline.
	 */
	private List<Event> getPrivateComments(long date, int itemsCount, boolean includeHtml, boolean includePropertiesPreview, EventsViewType viewType, List<User> users) {
		ApiResponse<Event> apiResp = null;
		List<Event> list = null;
		if (isNetworkAvailable(context)) {
			NetResponseData response = null;
			Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				// Adding date
				if (date != 0) parameters.put("date", String.valueOf(date));
				// Add items count
				parameters.put("itemsCount", String.valueOf(itemsCount));
				// Adding include HTML
				parameters.put("includeHtml", String.valueOf(includeHtml));
				// Adding include properties preview
				parameters.put("includePropertiesPreview", String.valueOf(includePropertiesPreview));
				// Adding viewType
				if (viewType != null) {
					parameters.put("viewType", String.valueOf(viewType));
				} else {
					parameters.put("viewType", "1");
				}
				// Adding users
				if (users != null) {
					String userAux = "";
					if (users.size() == 1) {
						userAux = users.get(0).getAppId();
					} else {
						for (User userArray : users) {
							userAux += userArray.getAppId() + ",";
						}
					}
					parameters.put("users", userAux);
				}
			response = doGetRequest(buildEndopoint("/api/v1/rest/wall/privatecomments"), parameters);
			try{
				if (response != null && response.isSuccessStatusCode()) {
					apiResp = (ApiResponse<Event>) getMapper().readValue(response.getResponse(), new TypeReference< ApiResponse<Event> >(){});
					list = apiResp.getElements();
					// Storing comes before the Succeed check, so rows from a reply marked
					// unsuccessful are still written.
					getHelper().updateDatabaseEvents(list, "PrivateComments");
				}
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			} catch (SQLException sqle){
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", sqle);
			}
			if (apiResp != null) ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			if (apiResp == null || !apiResp.Succeed)
				return new ArrayList<Event>();
			return list;
		} else{
			try {
				// Offline rows come from the "PrivateComments" tag within the date and count
				// bounds.
				return getHelper().loadAllDatabaseDataFromEvent(date, itemsCount, "databaseEventType", "PrivateComments");
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
		}
		return list==null ? new ArrayList<Event>() : list;
	}
	
	/**
	 * Addresses the comment to every user in the list, with no HTML, attributes or referenced
	 * event.
	 */
	public boolean postPrivateComment(String comment, List<User> users){
		return postPrivateComment(comment, null, null, null, null, users);
	}
	
	public boolean postPrivateComment(String comment, User user){
		// Arrays.asList makes a one-element list, so the single-id branch below sends the bare app
		// id.
		return postPrivateComment(comment, null, null, null, null, Arrays.asList(user));
	}

	/**
	 * Returns true only for a successful status. Offline nothing is sent and the result is false,
	 * and any exception, including a null response, is logged and also gives false.
	 */
	public boolean postPrivateComment(String comment, String htmlComment, String indexableContent, String attributes, String idevent, List<User> users) {
		boolean posted = false;
		// The check runs before the try, so an exception from it reaches the caller.
		boolean networkAvailable = isNetworkAvailable(context);
		try {
			if (networkAvailable) {
				Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
					// Adding comment
					parameters.put("comment", comment);
					// Adding optional parameters
					if (htmlComment != null) parameters.put("htmlcomment", htmlComment);
					if (indexableContent != null) parameters.put("indexableContent", indexableContent);
					if (attributes != null) parameters.put("attributes", attributes);
					if (idevent != null) parameters.put("idevent", idevent);
					if (users != null) {
						String userAux = "";
						// One user is sent as a bare id. Several are joined with commas between
						// them and no trailing comma, unlike the other user lists in this class:
						// ids a, b, c give "a,b,c".
						if (users.size() == 1) {
							userAux = users.get(0).getAppId();
						} else {
							for (User userArray : users) {
								// The first id starts the string and each later one is appended
								// after a comma, which keeps a leading comma out.
								if (userAux == null || userAux.equals("")) {
									userAux = userArray.getAppId();
								} else {
									userAux += "," + userArray.getAppId();
								}
							}
						}
						parameters.put("users", userAux);
					}
				NetResponseData netResponse = doPostRequest(buildEndopoint("/api/v1/rest/wall/privatecomments"), parameters);
				// Only the status is checked; the body is ignored.
				posted = netResponse.isSuccessStatusCode(); 
			}
		} catch (Exception ex) {
			ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
		}
		return posted;
	}
	
	/**
	 * The status decides the result; exceptions and a null response are not caught.
	 */
	public boolean deletePrivateComment(String urn) {
		NetResponseData response = doDeleteRequest(buildEndopoint("/api/v1/rest/wall/privatecomments/" + urn));
		return response.isSuccessStatusCode(); 
	}
	
	/**
	 * Resolves a link preview, cache first. A cached entry keyed by URL goes straight to the
	 * listener; otherwise the preview service is called and the parsed result is stored under the
	 * URL and then delivered. Each path ends in exactly one listener call, except that an
	 * exception thrown from the listener's own onResponse for a cached entry also leads to
	 * onFailed.
	 */
	public void getEmbedLy(final String url, String embedApiKey, final ApiListener<EmbedLy> listener) {
		try {
			EmbedLy cachedEmbed = null;
			// A null url skips the cache lookup and is still sent to the service as the url
			// argument.
			if (url != null) {
				RuntimeExceptionDao<EmbedLy, String> embedlyDao = getHelper().getEmbedLyDao();
				cachedEmbed = embedlyDao.queryForId(url);
			}
			// A cache hit makes no network request, even when a connection is available.
			if (cachedEmbed != null) {
				listener.onResponse(cachedEmbed);
			} else {
				// Offline with no cached entry, onFailed is called at once.
				if (isNetworkAvailable(context)) {
					Map<String, String> arguments = new HashMap<String, String>();
					arguments.put("key", embedApiKey);
					arguments.put("url", url);
					// The EXTERNAL request type and the preview URL from the configuration send
					// this call to the preview service, not to the API host; the key argument
					// authenticates it there.
					makeGetRequest(ApiRequestTypes.EXTERNAL, ApiConfiguration.getConfiguration().getEmbedlyUrl(), arguments, new ApiListener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// The whole body is parsed as an EmbedLy, not wrapped in an
								// ApiResponse.
								EmbedLy embed = getMapper().readValue(response, new TypeReference<EmbedLy>() {});
								// The url is set to the exact string requested, so later
								// queryForId(url) calls find this entry as a cache hit.
								embed.setUrl(url);
								RuntimeExceptionDao<EmbedLy, String> embedlyDao = getHelper().getEmbedLyDao();
								// createOrUpdate replaces any existing row with the same url.
								embedlyDao.createOrUpdate(embed);
								listener.onResponse(embed);
							} catch (Exception ex) {
								// Inside the anonymous listener, this is the listener itself, so
								// the logged class name is the anonymous class, something like
								// EventsWrapper$N, and not EventsWrapper.
								ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
								listener.onFailed(ex.getMessage(), ex);
							}
						}

						@Override
						public void onFailed(String exceptionMessage, Throwable reason) {
							listener.onFailed(exceptionMessage, reason);
						}
					});
				} else {
					// The message and the exception text match those used in
					// getGroupMulticastWallEvents.
					listener.onFailed("No network available", new Exception("No network available"));
				}
			}
		} catch (Exception ex){
			// Catches store failures on the cache lookup as well as exceptions from the listener's
			// onResponse for a cached entry.
			ApiConfiguration.error(this.getClass().getName(), "Wrapper error", ex);
			listener.onFailed(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Reply to the event with a quote through the external quote service.
	 * @return the raw server response, or null on failure
	 */
	public String quoteEvent(String eventUrn, String groupUrn, String message) {
		// Stays null when offline, when the call fails or on any exception, so null is the single
		// failure signal.
		String quoted = null;
		if (isNetworkAvailable(context)) {
			try {
				Map<String, String> parameters = new HashMap<String, String>(); // Call Parameters
				parameters.put("service", "quote");
				parameters.put("method", "1");
				parameters.put("eventid", eventUrn);
				parameters.put("groupid", groupUrn);
				// Sends the device's default language code, for example "es" or "en", from
				// Locale.getDefault().
				parameters.put("lang", Locale.getDefault().getLanguage());
				if (message != null) parameters.put("comment", message);

				// The "quote" service is reached through the shared /rest/external endpoint, like
				// the other external services in this class.
				NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/external"), parameters);
				// Only a successful status returns the body; any other status leaves the result
				// null.
				if (response != null && response.isSuccessStatusCode()) {
					quoted = response.getResponse();
				}
			} catch (Exception ex) {
				ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
			}
		}
		return quoted;
	}

	/**
	 * Post a personal comment with mentions.
	 * @return the raw server response, or null on failure
	 */
	public String postPersonalCommentWithMention(String comment, List<Mention> mentions){
		return postPersonalCommentWithMention(comment, mentions, null);
	}

	public String postPersonalCommentWithMention(String comment, List<Mention> mentions, String parentEvent){
		// Personal comments pass type 0 and an empty feed URN; a non-null parentEvent replaces
		// both in postCommentWithMention.
		return postCommentWithMention(0, "", comment, mentions, parentEvent);
	}

	public String postCompanyCommentWithMention(String comment, List<Mention> mentions){
		return postCompanyCommentWithMention(comment, mentions, null);
	}

	public String postCompanyCommentWithMention(String comment, List<Mention> mentions, String parentEvent){
		// Company comments pass type 2 and an empty feed URN.
		return postCommentWithMention(2, "", comment, mentions, parentEvent);
	}

	/**
	 * Post a group mention comment into group.
	 * @return the raw server response, or null on failure
	 */
	public String postGroupCommentWithMention(String groupUrn, String comment, List<Mention> mentions){
		return postGroupCommentWithMention(groupUrn, comment, mentions, null);
	}

	public String postGroupCommentWithMention(String groupUrn, String comment, List<Mention> mentions, String parentEvent){
		// Group comments pass type 1 with the group URN as the feed.
		return postCommentWithMention(1, groupUrn, comment, mentions, parentEvent);
	}

	/**
	 * Builds a JSON object of the mentions by hand, keyed by position, and posts it with the
	 * comment to the "mentions" external service. Returns the body on a successful status, or null
	 * when offline, on a failed status, or on any exception, including a null mentions list.
	 */
	private String postCommentWithMention(int type, String feedUrn, String comment, List<Mention> mentions, String parentEvent){
		boolean networkAvailable = isNetworkAvailable(context);
		try {
			if (networkAvailable) {
				StringBuilder mentionsArgument = new StringBuilder();
				// A fresh ObjectMapper serializes each mention with default settings, independent
				// of the shared getMapper() configuration.
				ObjectMapper mapper = new ObjectMapper();

				int mentionsCounter = 0;
				// Mentions m0 and m1 become "0":{...},"1":{...}, each value being the mention
				// serialized by the mapper.
				for (Mention mention : mentions) {
					if (mentionsArgument.length() > 0) {
						mentionsArgument.append(",");
					}
					// The post-increment makes the first key "0", with each later key one higher.
					mentionsArgument.append("\"" + (mentionsCounter++) + "\":");
					String mentionJson = mapper.writeValueAsString(mention);
					mentionsArgument.append(mentionJson);
				}

				// With no mentions the builder stays empty and both parameters are sent as an
				// empty string rather than "{}"; otherwise the entries are wrapped as
				// {"mentions":{ ... }}.
				if (mentionsArgument.length() > 0) {
					mentionsArgument.insert(0, "{\"mentions\":{");
					mentionsArgument.append("}}");

				}

				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("service", "mentions");
				parameters.put("comment",comment);
				parameters.put("mentions", mentionsArgument.toString());
				// The same JSON string is sent both as mentions and as attributes.
				parameters.put("attributes", mentionsArgument.toString());
				// A parent event takes the place of the feed URN, so a reply goes to that event
				// whatever type was passed.
				parameters.put("urn", parentEvent != null ? parentEvent : feedUrn);
				// When parentEvent is set the type becomes 3, overriding 0, 1 or 2 from the public
				// overloads.
				parameters.put("type", String.valueOf(parentEvent != null ? 3 : type));
				NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/external"), parameters);
				// A null response or a failed status gives null; a success returns the raw body.
				return response != null && response.isSuccessStatusCode() ? response.getResponse() : null;
			}
		} catch(Exception ex) {
			// Exceptions from serialization, from a null mentions list and from the request are
			// all logged here and end in null.
			ApiConfiguration.error(this.getClass().getName(), "An error ocurred while sending a mentions event", ex);
		}
		return null;
	}
}
