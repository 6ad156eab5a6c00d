/*
 * Builds the request-token and access-token URLs for a Scribe OAuth 1.0a flow by appending fixed
 * paths to the base URL of the shared EndpointProvider. The provider is read once, in the
 * constructor, so EndpointProviderFactory.buildEndpointForTarget must run before this object is
 * created.
 */
package com.belrirex.android.api.oauth;

import com.belrirex.android.api.endpoints.EndpointProvider;
import com.belrirex.android.api.endpoints.EndpointProviderFactory;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

/**
 * This class contains the URLs needed to authenticate
 * using the oauth API. No authorization URL is provided.
 */
public class OauthEndpoint extends DefaultApi10a {

	private static final String ACCESS_TOKEN_ENDPOINT_URL = "/tokenservice/oauth/v1/get_access_token";
	private static final String REQUEST_TOKEN_ENDPOINT_URL = "/tokenservice/oauth/v1/get_request_token";

	private EndpointProvider endpointProvider = null;

	public OauthEndpoint(){
		// If the factory has not built an instance yet, this stores null and both URL getters
		// later throw NullPointerException.
		endpointProvider = EndpointProviderFactory.getSharedInstance();
	}

	@Override
	public String getAccessTokenEndpoint() {
		// Plain concatenation, so a base URL ending in a slash yields a double slash before the
		// path.
		return endpointProvider.getEndpointUrl() + ACCESS_TOKEN_ENDPOINT_URL;
	}

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		return null;
	}

	@Override
	public String getRequestTokenEndpoint() {
		return endpointProvider.getEndpointUrl() + REQUEST_TOKEN_ENDPOINT_URL;
	}

}
