package com.belrirex.android.api.wrappers.apps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Object definition to represent service states
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "AppsService")
public class AppsService
{
   
	/**
	 * Result checker
	 */
	@JsonProperty("result")
	private String result;
	
	/**
	 * The name space of the service
	 */
	@JsonProperty("namespace")
	@DatabaseField(id = true)
	private String nameSpace;
		
	public AppsService() { }
	
	/**
	 * Sets only the ORM id; result stays null, so isResult must not be called on such an instance.
	 */
	public AppsService(String nameSpace)
	{
		this.nameSpace = nameSpace;
	}
	
    /**
     * Checks if call was succeed
     * @return true if call was succeed false in other case
     */
	public boolean isResult()
	{
		// Throws NullPointerException when no "result" was deserialized, e.g. for instances built
		// with either constructor; the match is exact and case-sensitive.
		return this.result.equals("OK");
	}

	public String getNameSpace() {
		return nameSpace;
	}
	
}
