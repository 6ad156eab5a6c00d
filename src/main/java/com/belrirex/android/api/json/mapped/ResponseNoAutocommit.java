/*
 * Jackson target for the uncommitted publish reply; fixing the data type to Data here lets
 * getData() return the transaction id holder with no type hints at parse time.
 */
package com.belrirex.android.api.json.mapped;

import com.belrirex.android.api.objects.ExtensionApiResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the transactional post publish service: {"result":…,"data":{"idtransaction":…}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseNoAutocommit extends ExtensionApiResponse<ResponseNoAutocommit.Data> {

	/**
	 * Static nested, so Jackson can build it alone; a reply without idtransaction leaves the field
	 * null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String idtransaction;

		public String getIdtransaction() {
			return idtransaction;
		}

		public void setIdtransaction(String idtransaction) {
			this.idtransaction = idtransaction;
		}
	}
}
