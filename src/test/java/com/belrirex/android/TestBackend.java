package com.belrirex.android;

import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.configuration.Configuration;
import com.belrirex.android.api.endpoints.EndpointProviderFactory;
import com.belrirex.backend.BackendServer;

/**
 * Starts the backend's stand-in once for the tests and points the API layer at it.
 */
public final class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
            EndpointProviderFactory.buildEndpointForTarget(server.getUrl(), "test-key", "test-secret");
            ApiConfiguration.setConfiguration(new Configuration().setDebug(false));
        }
        return server;
    }
}
