/*
 * Jackson target for the committed publish reply; binding ExtensionApiResponse's data to the
 * nested Data class lets getData() return the event id holder.
 */
package com.belrirex.android.api.json.mapped;

import com.belrirex.android.api.objects.ExtensionApiResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the transactional post publish service: {"result":…,"data":{"idevent":…}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseAutocommit extends ExtensionApiResponse<ResponseAutocommit.Data> {

	/**
	 * Static, so Jackson can create it without an outer instance; unknown keys inside data are
	 * skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String idevent;

		public String getIdevent() {
			return idevent;
		}

		public void setIdevent(String idevent) {
			this.idevent = idevent;
		}
	}
}
