/*
 * Holds one task both as parsed from the tasks service and as a row of the ORMLite Tasks table.
 * All fields are public and are written by Jackson or ORMLite; the getters only read them back.
 * Being Serializable, a task can be written whole by Java serialization, which also serializes its
 * Responsible user.
 */
package com.belrirex.android.api.objects.tasks;

import com.belrirex.android.api.objects.definitions.TasksStatusType;
import com.belrirex.android.api.objects.definitions.TasksType;
import com.belrirex.android.api.objects.users.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * A task of a group, as the tasks service sends it; Urn is the key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Tasks")
public class Task implements Serializable {

	/**
	 * Kept fixed, so the serialized form's id doesn't depend on the class's members.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key: storing a task with an existing Urn addresses the same row.
	 */
	@DatabaseField(id = true)
	public String Urn;
	@DatabaseField
	public String Title;
	@DatabaseField
	public String Description;
	/**
	 * ORMLite stores enum fields by their names by default; the same holds for Status.
	 */
	@DatabaseField
	public TasksType Type;
	@DatabaseField
	public TasksStatusType Status;
	/**
	 * Stored as one serialized blob, so User must stay Serializable, and a change to User's
	 * serialized form affects tasks already stored.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public User Responsible;
	@DatabaseField
	public String ResponsibleText;
	@DatabaseField
	public Date DueDate;
	@DatabaseField
	public String GroupUrn;

	/**
	 * ORMLite and Jackson build tasks through this constructor.
	 */
	public Task() {}

	public String getUrn() {
		return Urn;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescription() {
		return Description;
	}

	public TasksType getType() {
		return Type;
	}

	public TasksStatusType getStatus() {
		return Status;
	}

	public User getResponsible() {
		return Responsible;
	}

	public String getResponsibleText() {
		return ResponsibleText;
	}

	public Date getDueDate() {
		return DueDate;
	}

	public String getGroupUrn() {
		return GroupUrn;
	}
}
