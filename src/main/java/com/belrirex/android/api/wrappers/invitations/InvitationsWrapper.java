/*
 * Reads and answers pending invitations through /api/v1/rest/invitations: getInvitations fetches
 * waiting group and follow-user invitations, getInvitationCount asks how many there are with the
 * same filters, and acceptInvitation and refuseInvitation post a new state for one invitation
 * through invitationAction. Replies arrive as strings and are parsed with the base wrapper's
 * mapper into ApiResponse. The two getters also wrap their setup in an outer try that logs through
 * ApiConfiguration.error before calling onFailed.
 */
package com.belrirex.android.api.wrappers.invitations;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.definitions.InvitationStateTypes;
import com.belrirex.android.api.objects.definitions.InvitationTypes;
import com.belrirex.android.api.objects.inbox.Invitation;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationsWrapper extends BaseWrapper {

	public InvitationsWrapper(Context context) {
		super(context);
	}

	public void getInvitations(final ApiListener<List<Invitation>> listener) {
		// The outer try catches exceptions thrown while building and sending the request; failures
		// inside the reply callback are handled by the callback's own try.
		try {
			// With no network this method calls onFailed, as invitationAction does.
			if (isNetworkAvailable(this.context)) {
				Map<String, String> parameters = new HashMap<String, String>();
				// A fixed page size of 50 is sent with no page parameter.
				parameters.put("itemsPerPage", String.valueOf(50));
				// The two type codes are joined with a comma and no spaces; getInvitationCount
				// sends the same filter, so changing one without the other makes the count
				// disagree with the list.
				parameters.put("invitationTypes", String.valueOf(InvitationTypes.GROUP.numVal) + "," + String.valueOf(InvitationTypes.FOLLOW_USER.numVal));
				parameters.put("invitationStates", String.valueOf(InvitationStateTypes.WAITING_RESPONSE.numVal));

				String endpoint = buildEndopoint("/api/v1/rest/invitations");

				makeGetRequest(ApiRequestTypes.API, endpoint, parameters, new ApiListener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {

								ApiResponse<Invitation> apiResp = getMapper().readValue(response, new TypeReference<ApiResponse<Invitation>>() {});
								if (apiResp != null) {
									listener.onResponse(apiResp.getElements());
								} else {
									// Unlike getInvitationCount, a reply that parses to null is
									// treated as a failure here, not as a null result.
									listener.onFailed("Response received but error while parsing to invitationsApiResponse", new Exception("Response received but error while parsing to invitationsApiResponse"));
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
		} catch (Exception ex) {
			ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);
			listener.onFailed(ex.getMessage(), ex);
		}
	}

	public void acceptInvitation(final String invitationURN, final ApiListener<Boolean> listener) {
		invitationAction(InvitationStateTypes.ACCEPTED, invitationURN, listener);
	}

	public void refuseInvitation(final String invitationURN, final ApiListener<Boolean> listener) {
		invitationAction(InvitationStateTypes.REJECTED, invitationURN, listener);
	}

	/**
	 * The invitation URN is appended to the path unchanged, and the chosen state goes as its
	 * numeric code under "state".
	 */
	private void invitationAction(final InvitationStateTypes invitationStateType, final String invitationURN, final ApiListener<Boolean> listener) {

		if (isNetworkAvailable(context)) {

			Map<String, String> args = new HashMap<String, String>();
			args.put("state", String.valueOf(invitationStateType.numVal));

			String endpoint = buildEndopoint("/api/v1/rest/invitations/" + invitationURN);

			makePostRequest(ApiRequestTypes.API, endpoint, args, new ApiListener<String>() {

				@Override
				public void onResponse(String response) {
					// Any reply, even null, counts as success because the body is not parsed; only
					// the onFailed path of makePostRequest reports an error.
					listener.onResponse(true);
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

	public void getInvitationCount(final ApiListener<Integer> listener) {
		try {
			if (isNetworkAvailable(context)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("invitationTypes", String.valueOf(InvitationTypes.GROUP.numVal) + "," + String.valueOf(InvitationTypes.FOLLOW_USER.numVal));
				params.put("invitationStates", String.valueOf(InvitationStateTypes.WAITING_RESPONSE.numVal));
				params.put("invitationRole", "0");

				String endpoint = buildEndopoint("/api/v1/rest/invitations/invitationscount");

				makeGetRequest(ApiRequestTypes.API, endpoint, params, new ApiListener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								ApiResponse<Integer> apiResp = getMapper().readValue(response, new TypeReference<ApiResponse<Integer>>() {});
								if (apiResp != null) {
									// Logs the count at warning level before passing it on.
									Log.w(getClass().getName(), "response invitations count: " + apiResp.getObject());
									// getObject holds the count; any exception from parsing or
									// from this cast falls into the catch below and becomes
									// onFailed.
									listener.onResponse((Integer) apiResp.getObject());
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
		} catch (Exception ex) {
			ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);
			listener.onFailed(ex.getMessage(), ex);
		}
	}
}
