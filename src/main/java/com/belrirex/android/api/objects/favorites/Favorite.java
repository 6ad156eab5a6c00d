/*
 * Favorite is one row of the ORMLite "Favorites" table pairing a favorite id, which is the primary
 * key, with an owner id. Because it is the key, a given id_fav can be stored only once, whatever
 * its owner.
 */
package com.belrirex.android.api.objects.favorites;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName="Favorites")
public class Favorite {
	@DatabaseField(id=true)
	private String id_fav;
	@DatabaseField
	private String id_owner;
	
	public Favorite(){}

	public String getId_fav() {
		return id_fav;
	}

	public void setId_fav(String id_fav) {
		this.id_fav = id_fav;
	}

	public String getId_owner() {
		return id_owner;
	}

	public void setId_owner(String id_owner) {
		this.id_owner = id_owner;
	}
	
	
}
