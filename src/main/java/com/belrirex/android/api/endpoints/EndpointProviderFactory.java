package com.belrirex.android.api.endpoints;

/**
 * FACTORY pattern to set the current endpoint and its credentials.
 * Services will ask for these credentials to be able to make API calls.
 * Endpoint credentials are provided by a IEndpointProvider implementation.
 * 
 *  see IEndpointProvider
 */
public final class EndpointProviderFactory {

    private static EndpointProvider sharedInstance = null;
	
	/**
	 * Only the first call creates the shared provider; later calls ignore their arguments and
	 * return that first instance. No locking, so concurrent first calls may each build one.
	 */
	public static EndpointProvider buildEndpointForTarget(String endpointUrl, String apiKey, String apiSecret) {
	
		if(EndpointProviderFactory.getSharedInstance() == null){
			sharedInstance = new EndpointProvider(endpointUrl, apiKey, apiSecret);
		}
		
	    return EndpointProviderFactory.getSharedInstance();
	}
	
	/**
	 * Null until buildEndpointForTarget has run once.
	 */
	public static EndpointProvider getSharedInstance(){
		return sharedInstance;
	}
}
