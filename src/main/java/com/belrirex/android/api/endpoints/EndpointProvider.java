/*
 * Immutable holder that hands out the endpoint URL, consumer key and consumer secret it was built
 * with; the constructor sets each of them once and checks none of them, so a null passes straight
 * through to its getter.
 */
package com.belrirex.android.api.endpoints;

/**
 * Endpoint URL and consumer credentials of the target, as built by EndpointProviderFactory.
 */
public class EndpointProvider implements IEndpointProvider {

	private final String endpointUrl;
	private final String consumerKey;
	private final String consumerSecret;

	public EndpointProvider(String endpointUrl, String consumerKey, String consumerSecret) {
		this.endpointUrl = endpointUrl;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	@Override
	public String getEndpointUrl() {
		return endpointUrl;
	}

	@Override
	public String getConsumerKey() {
		return consumerKey;
	}

	@Override
	public String getConsumerSecret() {
		return consumerSecret;
	}
}
