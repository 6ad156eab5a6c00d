/*
 * Names the group a wall thread belongs to, by group URN and group type, with a generated integer
 * id as its ORMLite key. Event stores it as a foreign field, so an Event row holds only this id.
 */
package com.belrirex.android.api.objects.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.definitions.GroupTypes;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Thread")
public class Thread  implements Serializable {

	private static final long serialVersionUID = 6461370372993242244L;
	
	public Thread(){}
	
	/**
	 * Sets only the group URN; the id stays 0 until ORMLite generates it when the row is created.
	 */
	public Thread(String groupURN) {
		this.ShareGroupURN = groupURN;
	};
	
	@DatabaseField(generatedId=true)
	public int id;
	
	@DatabaseField
	public String ShareGroupURN;
	
	@DatabaseField
	public GroupTypes ShareGroupType;

	public String getShareGroupURN() {
		return ShareGroupURN;
	}

	public void setShareGroupURN(String shareGroupURN) {
		ShareGroupURN = shareGroupURN;
	}

	public GroupTypes getShareGroupType() {
		return ShareGroupType;
	}

	public void setShareGroupType(GroupTypes shareGroupType) {
		ShareGroupType = shareGroupType;
	}
	
	
}
