/*
 * Holds a user's status both as an object parsed from JSON and as an ORMLite row of its own.
 */
package com.belrirex.android.api.objects.users;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user's availability and status message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "UserStatusInfo")
public class UserStatusInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this id on insert, so a freshly parsed instance holds 0 until it is
	 * stored.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	/**
	 * The enum is stored by its name, ORMLite's default for enum fields.
	 */
	@DatabaseField
	public UserStatus UserStatus;
	@DatabaseField
	public String Message;

	public UserStatusInfo() {}

	public UserStatus getUserStatus() {
		return UserStatus;
	}

	public String getMessage() {
		return Message;
	}
}
