package com.belrirex.android.api.endpoints;

/**
 * Interface to be extended by classes that will provide endpoint and credentials necessaries to be able to use api calls.
 */
public interface IEndpointProvider {

	/**
	 * Base URL that OauthEndpoint prefixes to its token paths.
	 */
	public abstract String getEndpointUrl();

	public abstract String getConsumerKey();

	/**
	 * Paired with getConsumerKey as the consumer credentials for API calls.
	 */
	public abstract String getConsumerSecret();
}
