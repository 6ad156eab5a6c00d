/*
 * Keeps the app-wide Configuration in a static field, and when it is set, builds the API endpoint
 * and the API layer's configuration from it. getConfiguration returns null until setConfiguration
 * has run.
 */
package com.belrirex.android.configuration;

import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.endpoints.EndpointProviderFactory;

public class TargetConfiguration {

	private static Configuration configuration = null;

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static void setConfiguration(Configuration _configuration) {
		configuration = _configuration;
		// The new value is read right away, so passing null throws here before any API
		// configuration is built.
		EndpointProviderFactory.buildEndpointForTarget(configuration.getEndpointUrl(), configuration.getEndpointConsumerKey(), configuration.getEndpointConsumerSecret() );
		
		com.belrirex.android.api.configuration.Configuration apiConfiguration = new com.belrirex.android.api.configuration.Configuration();
		apiConfiguration.setDebug(_configuration.getDebug());
		// API statistics are enabled exactly when the debug flag is.
		apiConfiguration.setEnableApiStatistics(_configuration.getDebug());
		apiConfiguration.setAppStoreCheckURL(_configuration.getAppStoreCheckURL());
		apiConfiguration.setTransactionalPostPublishUrl(_configuration.getTransactionalPostPublishUrl());
		apiConfiguration.setEmbedlyUrl(_configuration.getEmbedlyUrl());
		// getConfiguration() already returns the configuration stored a few lines above.
		apiConfiguration.setBlackBerry(getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.BLACKBERRY));
		
		ApiConfiguration.setConfiguration(apiConfiguration);
	}

}
