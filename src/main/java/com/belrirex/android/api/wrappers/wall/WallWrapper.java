package com.belrirex.android.api.wrappers.wall;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.inbox.InboxEvent;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin client for the wall, feed, comment and inbox endpoints. Every call is asynchronous and
 * reports back only through the given listener, never through a return value.
 */
public class WallWrapper extends BaseWrapper {

	public WallWrapper(Context context) {
		super(context);
	}
	
	/*
	 * 
	 * -------------------------------------------------------------------------------------
	 * Feeds and Childs methods
	 * -------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
     * Gets the principal wall
     *
     * @param date The starting date.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getWall(long date, int numberOfItems, final ApiListener<List<Event>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		// A date of zero or less leaves the parameter out, so the request has no starting date.
		if ( date > 0 )
			arguments.put("date", String.valueOf(date));
		
		// itemsCount is always sent, even when it is zero or negative. The value is not checked
		// here.
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		
		getEventsRequest(buildEndopoint("/api/v1/rest/wall"), arguments, listener);
	}
	
	/**
     * Gets a personal feed
     *
     * @param date The starting date.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getPersonalFeed(long date, int numberOfItems, final ApiListener<List<Event>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		if ( date > 0 )
			arguments.put("date", String.valueOf(date));
		
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		
		getEventsRequest(buildEndopoint("/api/v1/rest/wall/personalfeed"), arguments, listener);
	}
	
	/**
     * Gets private comments
     *
     * @param date The starting date.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getPrivateFeed(long date, int numberOfItems, final ApiListener<List<Event>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		if ( date > 0 )
			arguments.put("date", String.valueOf(date));
		
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		
		getEventsRequest(buildEndopoint("/api/v1/rest/wall/privatecomments"), arguments, listener);
	}
	
	/**
     * Gets the feed of the indicated group.
     *
     * @param groupUrn The group's URN.
     * @param date The starting date.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getGroupFeed(String groupUrn, long date, int numberOfItems, final ApiListener<List<Event>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		if ( date > 0 )
			arguments.put("date", String.valueOf(date));
		
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		
		// The group URN is appended to the path exactly as given, with no encoding here.
		getEventsRequest(buildEndopoint("/api/v1/rest/wall/" + groupUrn), arguments, listener);
	}
	
	/**
     * Gets the feed of the indicated user.
     *
     * @param userAppId The user's application ID.
     * @param date The starting date.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getUserFeed(String userAppId, long date, int numberOfItems, final ApiListener<List<Event>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		if ( date > 0 )
			arguments.put("date", String.valueOf(date));
		
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		
		// The user id is appended to the path exactly as given, with no encoding here.
		getEventsRequest(buildEndopoint("/api/v1/rest/wall/profile/" + userAppId), arguments, listener);
	}
	
	/**
     * Gets the childs of the indicated event.
     *
     * @param eventUrn The event's URN.
     * @param lastChildUrn The last child.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getEventChilds(String eventUrn, String lastChildUrn, int numberOfItems, final ApiListener<List<Event>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		// Child paging uses the last received child URN instead of a date. A null URN leaves the
		// parameter out.
		if ( lastChildUrn != null )
			arguments.put("idlastevent", lastChildUrn);
		
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		
		// This is the same path postEventComment posts to. GET reads the children and POST adds
		// one.
		getEventsRequest(buildEndopoint("/api/v1/rest/wall/feeds/" + eventUrn), arguments, listener);
	}
	
	/*
	 * 
	 * -------------------------------------------------------------------------------------
	 * Shared private methods for events
	 * -------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
     * Executes the request to the Mobile API.
     *
     * @param serviceUrl The URL for the request.
     * @param arguments The arguments of the request.
     * @param listener The callback controller.
     */
	private void getEventsRequest(
			String serviceUrl, Map<String,String> arguments, final ApiListener<List<Event>> listener) {
		
		// The raw body is parsed here, so all event feeds share one parse-and-dispatch path.
		super.makeGetRequest(ApiRequestTypes.API, serviceUrl, arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The anonymous TypeReference subclass keeps the generic Event type at
					// runtime. Jackson needs it to build ApiResponse<Event> instead of a plain
					// map.
					ApiResponse<Event> apiResp = getMapper().readValue(response, new TypeReference<ApiResponse<Event>>() {});
					
					// A response that parses but has succeed false is reported as a failure
					// carrying the server's result text and no Throwable.
					if ( apiResp != null && apiResp.getSucceed() )
						listener.onResponse(apiResp.getElements());
					else
						listener.onFailed(apiResp.getResult(), null);
				} catch (Exception ex) {
					// Parse errors go to onFailed. So does any exception thrown by the caller's
					// own onResponse, because that call sits inside the same try.
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				// Transport failures are passed through unchanged.
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/*
	 * 
	 * -------------------------------------------------------------------------------------
	 * Public comments
	 * -------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
     * Post a group feed comment.
     *
     * @param groupUrn The group's URN.
     * @param message the comment to post.
     * @param listener used for callback control.
     */
	public void postGroupFeedMessage(String groupUrn, String message, final ApiListener<String> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		arguments.put("comment", message);
		// Group posts go to the same path that getGroupFeed reads from.
		super.makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/" + groupUrn), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				// The raw response body is handed back unparsed. Success means only that the
				// request layer reported a response.
				listener.onResponse(response);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/**
     * Post a user feed (NOT PRIVATE) comment.
     *
     * @param message the comment to post.
     * @param listener used for callback control.
     */
	public void postPersonalFeedMessage(String message, final ApiListener<String> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		arguments.put("comment", message);
		super.makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/personalfeed"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/*
	 * 
	 * -------------------------------------------------------------------------------------
	 * Private comments
	 * -------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
     * Post a private message to a group of users.
     *
     * @param message the message to post.
     * @param users the user that will receive the message.
     * @param listener used for callback control.
     */
	public void postPrivateFeedMessage(String message, List<String> users, final ApiListener<String> listener) {
		// This builds a comma-separated list, e.g. ["a","b","c"] gives "a,b,c". The glue is empty
		// only before the first entry, so there is no leading or trailing comma. An empty list
		// sends an empty users value.
		StringBuilder sb = new StringBuilder();
		String glue = "";
		
		for ( String user : users ) {
			sb.append(glue + user);
			glue = ",";
		}
		
		Map<String,String> arguments = new HashMap<String,String>();
		arguments.put("comment", message);
		arguments.put("users", sb.toString());
		
		// Same endpoint that getPrivateFeed reads from.
		super.makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/privatecomments"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/*
	 * 
	 * -------------------------------------------------------------------------------------
	 * Childs comments
	 * -------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
     * Post a child comment.
     *
     * @param parentUrn The comment's parent
     * @param message the comment to post.
     * @param listener used for callback control.
     */
	public void postEventComment(String parentUrn, String message, final ApiListener<String> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		arguments.put("comment", message);
		super.makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/feeds/" + parentUrn), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/*
	 * 
	 * -------------------------------------------------------------------------------------
	 * Inbox Methods
	 * -------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
     * Get the current inbox count.
     *
     * @param listener used for callback control.
     */
	public void getInboxCount(final ApiListener<Integer> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		// The filter is inbox types 0, 1 and 2, with read and unread items. getInbox sends the
		// same filter; keep the two in step so the count describes the same set as the list.
		arguments.put("inboxTypes", "0,1,2");
		arguments.put("onlyUnread", "false");
		
		super.makeGetRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/inboxcount"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The body must be a bare integer such as "12". Anything else, including
					// surrounding whitespace, ends in onFailed with the parse exception.
					listener.onResponse(Integer.parseInt(response));
				} catch ( Exception ex ) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/**
     * Get the inbox.
     *
     * @param date The starting date.
     * @param numberOfItems The number of items to fetch.
     * @param listener used for callback control.
     */
	public void getInbox(long date, int numberOfItems, final ApiListener<List<InboxEvent>> listener) {
		Map<String,String> arguments = new HashMap<String,String>();
		
		if ( date > 0 )
			arguments.put("date", String.valueOf(date));
		
		arguments.put("itemsCount", String.valueOf(numberOfItems));
		arguments.put("inboxTypes", "0,1,2");
		arguments.put("onlyUnread", "false");

		super.makeGetRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/inbox"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Same parse-and-dispatch rules as getEventsRequest, but for InboxEvent
					// elements.
					ApiResponse<InboxEvent> apiResp = getMapper().readValue(response, new TypeReference<ApiResponse<InboxEvent>>() {});
					
					if ( apiResp != null && apiResp.getSucceed() )
						listener.onResponse(apiResp.getElements());
					else
						listener.onFailed(apiResp.getResult(), null);
				} catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	/**
     * Marks all inbox events as read.
     *
     * @param listener used for callback control.
     */
	public void markAllInboxRead(final ApiListener<Boolean> listener) {
		// No argument map is sent; null is passed in its place.
		super.makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/wall/inbox/markallasread"), null, new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				// Any response counts as success; the body is not inspected.
				listener.onResponse(true);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
}
