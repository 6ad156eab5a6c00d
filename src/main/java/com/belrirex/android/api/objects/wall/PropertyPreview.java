/*
 * Describes a document shown as a preview on an event: URN as primary key, name and document type,
 * stored in the "PropertyPreview" table. FromEvent is the foreign key that places a row in the
 * owning Event's eager PropertiesPreview collection, so it must point at that event when the row
 * is saved.
 */
package com.belrirex.android.api.objects.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.definitions.DocumentTypes;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "PropertyPreview")
public class PropertyPreview implements Serializable {
	private static final long serialVersionUID = -1043401794300669584L;
	
	@DatabaseField(id=true)
	public String Urn;
	
	@DatabaseField
	public String Name;
	
	@DatabaseField
	public DocumentTypes Type;
	
	@DatabaseField(foreign=true)
	public Event FromEvent;
	
	public Event getFromEvent() {
		return FromEvent;
	}
	public void setFromEvent(Event fromEvent) {
		FromEvent = fromEvent;
	}
	
	public String getUrn() {
		return Urn;
	}
	public void setUrn(String urn) {
		Urn = urn;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public DocumentTypes getType() {
		return Type;
	}
	public void setType(DocumentTypes type) {
		Type = type;
	}
	

}
