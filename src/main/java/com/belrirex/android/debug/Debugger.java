package com.belrirex.android.debug;

import com.belrirex.android.api.configuration.ApiConfiguration;

/**
 * The app's logger: the API layer's logging members under the name the app uses.
 */
public class Debugger extends ApiConfiguration {
}
