/*
 * Adds a typed list of values to GenericExtendedApiResponse for Jackson to fill.
 */
package com.belrirex.android.api.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of the favorites services: result and the list of values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoritesApiResponse<T> extends GenericExtendedApiResponse {

	/**
	 * Null, not empty, when the reply carries no values key.
	 */
	private List<T> values;

	public List<T> getValues() {
		return values;
	}

	public void setValues(List<T> values) {
		this.values = values;
	}
}
