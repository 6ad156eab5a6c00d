/*
 * ORMLite row for a cached hashtag, keyed by its name.
 */
package com.belrirex.android.api.objects.hashtags;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A hashtag kept in the local cache; one row per name, and two hashtags are equal when their names are.
 */
@DatabaseTable(tableName = "Hashtags")
public class HashtagDB {

	@DatabaseField(id = true)
	private String name;

	/**
	 * Needed by ORMLite to build the rows it reads back.
	 */
	public HashtagDB() {}

	public HashtagDB(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// A hashtag whose name is null equals nothing.
		return o instanceof HashtagDB && name != null && name.equals(((HashtagDB) o).name);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal names give equal hashes, and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}
}
