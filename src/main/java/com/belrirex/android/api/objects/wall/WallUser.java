/*
 * A wall user record that Jackson fills from JSON, skipping unknown properties, and that ORMLite
 * stores in the WallUser table. AppID is the key, and FromEvent links the record to an Event.
 */
package com.belrirex.android.api.objects.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "WallUser")
public class WallUser implements Serializable {
	
	private static final long serialVersionUID = -3083399587334914689L;
	
	/**
	 * AppID is the table's id column, so each stored row is found and updated by this value.
	 */
	@DatabaseField(id = true)
	public String AppID;
	
	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		this.AppID = appID;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		this.FullName = fullName;
	}

	public String getImageProfileUrn() {
		return ImageProfileUrn;
	}

	public void setImageProfileUrn(String imageProfileUrn) {
		this.ImageProfileUrn = imageProfileUrn;
	}

	@DatabaseField
	public String FullName;
	
	@DatabaseField
	public String ImageProfileUrn;
	
	/**
	 * ORMLite stores this as a foreign column that holds the referenced Event's id, not the
	 * Event's own fields.
	 */
	@DatabaseField(foreign=true)
	public Event FromEvent;
}
