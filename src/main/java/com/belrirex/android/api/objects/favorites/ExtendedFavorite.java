/*
 * Maps one favorite both from JSON and to a row of an ORMLite table.
 */
package com.belrirex.android.api.objects.favorites;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favorite of the extended favorites service: the urn of a group, department, person, message or file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "ExtendedFavorites")
public class ExtendedFavorite {

	/**
	 * Primary key, so the table holds one row per urn.
	 */
	@DatabaseField(id = true)
	public String urn;
	@DatabaseField
	public int favoriteType;

	/**
	 * ORMLite and Jackson both need this no-argument constructor to build instances.
	 */
	public ExtendedFavorite() {}
}
