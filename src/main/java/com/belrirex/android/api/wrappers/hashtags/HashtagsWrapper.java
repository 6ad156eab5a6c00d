/*
 * Wraps the tags service of the REST API at /api/v1/rest/external: the three list queries differ
 * only in their action and text arguments and share makeHashtagsRequest, subscribe and unsubscribe
 * share subscribeAction, and searchMessagesByHashtag pages through matching events. Each public
 * method builds a string argument map, checks the network, posts the request and turns the string
 * reply into the caller's listener type. No network, a null reply or a parse exception go to
 * onFailed, while a reply that parses to null goes to onResponse with null or false.
 */
package com.belrirex.android.api.wrappers.hashtags;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.hashtags.HashtagsResponse;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashtagsWrapper extends BaseWrapper {

	/**
	 * Chooses which action value subscribeAction sends; both values use the same endpoint and the
	 * same other arguments.
	 */
	private enum SubscribeAction {
		SUBSCRIBE,
		UNSUBSCRIBE
	}

	public HashtagsWrapper(Context context) {
		super(context);
	}

	/**
	 * Get subscribed hashtags
	 * @param listener						Listener: If successful, will return the hashtags subscribed, null or empty in other case.
	 */
	public void getSubscribed(final ApiListener<List<String>> listener) {
		Map<String, String> arguments = new HashMap<String, String>();
		arguments.put("service", "tags");
		arguments.put("action", "subscribed");

		makeHashtagsRequest(arguments, listener);
	}

	/**
	 * Return all available hashtags
	 * @param listener						Listener: If successful, will return all the available hashtags, null or empty in other case.
	 */
	public void getAllHashtags(final ApiListener<List<String>> listener) {
		Map<String, String> arguments = new HashMap<String, String>();
		arguments.put("service", "tags");
		arguments.put("action", "list");

		makeHashtagsRequest(arguments, listener);
	}

	public void searchHashtags(final String search, final ApiListener<List<String>> listener) {
		Map<String, String> arguments = new HashMap<String, String>();
		arguments.put("service", "tags");
		arguments.put("action", "searchtags");
		// The search text is sent as given; nothing here trims it or rejects null or empty input.
		arguments.put("text", search);

		makeHashtagsRequest(arguments, listener);
	}

	/**
	 * The caller supplies service and action, and this method adds no arguments of its own, so any
	 * extra key such as "text" reaches the server unchanged.
	 */
	private void makeHashtagsRequest(final Map<String, String> args, final ApiListener<List<String>> listener) {

		if (isNetworkAvailable(context)) {

			String endpoint = buildEndopoint("/api/v1/rest/external");

			makePostRequest(ApiRequestTypes.API, endpoint, args, new ApiListener<String>() {

				@Override
				public void onResponse(String response) {
					//Parse the requested tags from JSON
					try {
						if (response != null) {
							// The anonymous TypeReference subclass keeps the generic type for
							// Jackson; only the tag list of the parsed HashtagsResponse is passed
							// on.
							HashtagsResponse apiResp = getMapper().readValue(response, new TypeReference<HashtagsResponse>() {});
							if (apiResp != null) {
								listener.onResponse(apiResp.getTags());
							} else {
								// A reply that parses to null is reported as a successful call
								// with a null list, not as a failure.
								listener.onResponse(null);
							}
						} else {
							listener.onFailed("No response received", new Exception("No response received"));
						}
					} catch (Exception ex) {
						// Exceptions from reading the JSON land here, and so do exceptions thrown
						// by the caller's onResponse, so a listener that throws also receives
						// onFailed.
						listener.onFailed(ex.getMessage(), ex);
					}

				}

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					listener.onFailed(exceptionMessage, reason);
				}
			});
		} else {
			listener.onFailed("No network available", new Exception("No network available"));
		}
	}

	/**
	 * Subscribe to a tag
	 * @param tag							tag to subscribe
	 * @param listener						Listener with a boolean indicating if the tag was subscribed successfully
	 */
	public void subscribe(final String tag, final ApiListener<Boolean> listener) {
		subscribeAction(SubscribeAction.SUBSCRIBE, tag, listener);
	}

	/**
	 * Unsubscribe from a tag
	 * @param tag							tag to unsubscribe
	 * @param listener						Listener with a boolean indicating if the tag was unsubscribed successfully
	 */
	public void unsubscribe(final String tag, final ApiListener<Boolean> listener) {
		subscribeAction(SubscribeAction.UNSUBSCRIBE, tag, listener);
	}

	/**
	 * Unlike makeHashtagsRequest, the network check comes before the map is built; the single tag
	 * goes under the plural key "tags".
	 */
	private void subscribeAction(final SubscribeAction action, final String tag, final ApiListener<Boolean> listener) {
		if (isNetworkAvailable(context)) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("service", "tags");
			args.put("tags", tag);

			switch (action) {
			case SUBSCRIBE:
				args.put("action", "subscribe");
				break;
			case UNSUBSCRIBE:
				args.put("action", "unsubscribe");
				break;
			default:
				break;
			}

			String endpoint = buildEndopoint("/api/v1/rest/external");

			makePostRequest(ApiRequestTypes.API, endpoint, args, new ApiListener<String>() {

				@Override
				public void onResponse(String response) {
					//Parse the subscription result from JSON
					try {
						if (response != null) {
							HashtagsResponse apiResp = getMapper().readValue(response, new TypeReference<HashtagsResponse>() {});
							if (apiResp != null) {
								listener.onResponse(apiResp.getSucceed());
							} else {
								// A reply that parses to null is reported as false rather than as
								// a failure.
								listener.onResponse(false);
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
					listener.onFailed(exceptionMessage, reason);
				}
			});
		} else {
			listener.onFailed("No network available", new Exception("No network available"));
		}
	}

	/**
	 * Uses the zmobile service with a "method" key instead of "action"; pageNumber 2 and pageSize
	 * 20 are sent as page "2" and items "20", with no range check here.
	 */
	public void searchMessagesByHashtag(final String hashtag, final int pageNumber, final int pageSize, final ApiListener<List<Event>> listener) {
		if (isNetworkAvailable(context)) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("service", "zmobile");
			args.put("method", "searchtags");
			args.put("q", hashtag);
			args.put("page", String.valueOf(pageNumber));
			args.put("items", String.valueOf(pageSize));

			String endpoint = buildEndopoint("/api/v1/rest/external");

			makePostRequest(ApiRequestTypes.API, endpoint, args, new ApiListener<String>() {

				@Override
				public void onResponse(String response) {
					//Parse the found events from JSON
					try {
						if (response != null) {
							ApiResponse<Event> apiResp = getMapper().readValue(response, new TypeReference<ApiResponse<Event>>() {});
							// A null parse and missing elements both give onResponse(null), so
							// callers can tell these apart from an empty list but not from each
							// other.
							if (apiResp != null && apiResp.getElements() != null) {
								listener.onResponse(apiResp.getElements());
							} else {
								listener.onResponse(null);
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
					listener.onFailed(exceptionMessage, reason);
				}
			});
		} else {
			listener.onFailed("No network available", new Exception("No network available"));
		}
	}
}
