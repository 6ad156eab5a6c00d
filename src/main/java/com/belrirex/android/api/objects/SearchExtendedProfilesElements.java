package com.belrirex.android.api.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The elements found by the extended profiles search, in the ApiResponse envelope.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchExtendedProfilesElements<T> extends ApiResponse<T> {
}
