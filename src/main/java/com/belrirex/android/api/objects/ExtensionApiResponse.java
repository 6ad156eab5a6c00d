/*
 * Adds a typed data payload to GenericExtendedApiResponse; subclasses fix T so Jackson knows what
 * to build.
 */
package com.belrirex.android.api.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the extension services: result and its data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtensionApiResponse<T> extends GenericExtendedApiResponse {

	/**
	 * Left null when the reply has no data key.
	 */
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
