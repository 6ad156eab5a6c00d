/*
 * Keeps a link preview both as a Jackson-parsed object and as an ORMLite row.
 */
package com.belrirex.android.api.objects.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * oEmbed preview of a link, cached by the link's URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "EmbedLy")
public class EmbedLy {

	/**
	 * Primary key, so one preview is kept per URL, and setUrl decides which row an instance maps
	 * to.
	 */
	@DatabaseField(id = true)
	public String url;
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	/**
	 * Snake case, to match the oEmbed key thumbnail_url as it stands.
	 */
	@DatabaseField
	public String thumbnail_url;

	public EmbedLy() {}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
