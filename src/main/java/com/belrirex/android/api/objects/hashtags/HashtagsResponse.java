/*
 * Jackson target that adds a list of tags to the ApiResponse envelope.
 */
package com.belrirex.android.api.objects.hashtags;

import com.belrirex.android.api.objects.ApiResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of the hashtag services: the ApiResponse envelope with a list of tag names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HashtagsResponse extends ApiResponse<String> {

	/**
	 * Null when the reply has no tags key; each entry is one hashtag name.
	 */
	private List<String> tags;

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
