/*
 * Organization record that Jackson maps from JSON and ORMLite stores in the Organization table,
 * keyed by Urn. It holds display data such as the name, image and header colors, storage and user
 * quotas as long counts, a plan and structure type, and nullable Boolean feature switches. Every
 * field is public and also has a getter and setter that only read or assign that same field with
 * no checks, so direct field writes and setter calls are interchangeable.
 */
package com.belrirex.android.api.objects.users;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.definitions.OrganizationStructureTypes;
import com.belrirex.android.api.objects.definitions.PlanTypes;

/**
 * JSON properties with no matching member are ignored rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable (tableName = "Organization")
public class Organization   {
	@DatabaseField
	public String Name;
	
	// Urn is the ORMLite primary key, so records with the same Urn refer to the same row.
	@DatabaseField (id=true)
	public String Urn;
	
	// Enum columns, here and in PlanType, are persisted by ORMLite, so a stored value must still
	// match a constant of the enum when the row is read back.
	@DatabaseField
	public OrganizationStructureTypes StructureType;
	
	@DatabaseField
	public String ImageUrl;
	
	@DatabaseField
	public String HeaderColor;
	
	@DatabaseField
	public String HeaderTextColor;
	
	// These four counts are primitive longs, so a missing JSON property or a fresh instance leaves
	// them at 0 rather than null; User keeps its storage values as Strings instead.
	@DatabaseField
	public long StorageAssigned;
	
	@DatabaseField
	public long StorageTotal;
	
	@DatabaseField
	public long UsersAssigned;
	
	@DatabaseField
	public long UsersTotal;
	
	@DatabaseField
	public PlanTypes PlanType;
	
	// This and the other Boolean flags are wrappers that stay null when not supplied; unboxing a
	// null one into a boolean throws NullPointerException, so callers should null-check or compare
	// with Boolean.TRUE.
	@DatabaseField
	public Boolean ZlinkEnabled;
	
	@DatabaseField
	public Boolean TasksEnabled;
	
	@DatabaseField
	public Boolean DeleteMessagesEnabled;
	
	// Holds a URN string like Urn; User carries its own CompanyFeedUrn column, and nothing here
	// keeps the two in step.
	@DatabaseField
	public String CompanyFeedUrn;
	
	@DatabaseField
	public Boolean AddUsersDepartmentEnabled;
	
	@DatabaseField
	public Boolean DeleteMessagesDepartmentEnabled;
	
	@DatabaseField
	public Boolean RenameDepartmentEnabled;
	
	@DatabaseField
	public Boolean HidePersonalFeed;
	
	@DatabaseField
	public Boolean HideGroupMembers;
	
	@DatabaseField
	public Boolean HideDepartmentMembers;
	
	@DatabaseField
	public Boolean CanCommentInCompanyFeed;
	
	@DatabaseField
	public String ImageProfileUrn;
	
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUrn() {
		return Urn;
	}

	public void setUrn(String urn) {
		Urn = urn;
	}

	public OrganizationStructureTypes getStructureType() {
		return StructureType;
	}

	public void setStructureType(OrganizationStructureTypes structureType) {
		StructureType = structureType;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getHeaderColor() {
		return HeaderColor;
	}

	public void setHeaderColor(String headerColor) {
		HeaderColor = headerColor;
	}

	public String getHeaderTextColor() {
		return HeaderTextColor;
	}

	public void setHeaderTextColor(String headerTextColor) {
		HeaderTextColor = headerTextColor;
	}

	// Returns 0 when the value was never set, which callers cannot tell apart from a real zero
	// quota.
	public long getStorageAssigned() {
		return StorageAssigned;
	}

	public void setStorageAssigned(long storageAssigned) {
		StorageAssigned = storageAssigned;
	}

	public long getStorageTotal() {
		return StorageTotal;
	}

	public void setStorageTotal(long storageTotal) {
		StorageTotal = storageTotal;
	}

	public long getUsersAssigned() {
		return UsersAssigned;
	}

	public void setUsersAssigned(long usersAssigned) {
		UsersAssigned = usersAssigned;
	}

	public long getUsersTotal() {
		return UsersTotal;
	}

	public void setUsersTotal(long usersTotal) {
		UsersTotal = usersTotal;
	}

	public PlanTypes getPlanType() {
		return PlanType;
	}

	public void setPlanType(PlanTypes planType) {
		PlanType = planType;
	}

	// Returns the wrapper as stored, possibly null; Boolean.TRUE.equals(getZlinkEnabled()) yields
	// false for null.
	public Boolean getZlinkEnabled() {
		return ZlinkEnabled;
	}

	public void setZlinkEnabled(Boolean zlinkEnabled) {
		ZlinkEnabled = zlinkEnabled;
	}

	public Boolean getTasksEnabled() {
		return TasksEnabled;
	}

	public void setTasksEnabled(Boolean tasksEnabled) {
		TasksEnabled = tasksEnabled;
	}

	public Boolean getDeleteMessagesEnabled() {
		return DeleteMessagesEnabled;
	}

	public void setDeleteMessagesEnabled(Boolean deleteMessagesEnabled) {
		DeleteMessagesEnabled = deleteMessagesEnabled;
	}

	public String getCompanyFeedUrn() {
		return CompanyFeedUrn;
	}

	public void setCompanyFeedUrn(String companyFeedUrn) {
		CompanyFeedUrn = companyFeedUrn;
	}
	
	public Boolean getAddUsersDepartmentEnabled() {
		return AddUsersDepartmentEnabled;
	}

	public void setAddUsersDepartmentEnabled(Boolean addUsersDepartmentEnabled) {
		AddUsersDepartmentEnabled = addUsersDepartmentEnabled;
	}

	public Boolean getDeleteMessagesDepartmentEnabled() {
		return DeleteMessagesDepartmentEnabled;
	}

	public void setDeleteMessagesDepartmentEnabled(
			Boolean deleteMessagesDepartmentEnabled) {
		DeleteMessagesDepartmentEnabled = deleteMessagesDepartmentEnabled;
	}

	public Boolean getRenameDepartmentEnabled() {
		return RenameDepartmentEnabled;
	}

	public void setRenameDepartmentEnabled(Boolean renameDepartmentEnabled) {
		RenameDepartmentEnabled = renameDepartmentEnabled;
	}

	public Boolean getHidePersonalFeed() {
		return HidePersonalFeed;
	}

	public void setHidePersonalFeed(Boolean hidePersonalFeed) {
		HidePersonalFeed = hidePersonalFeed;
	}

	public Boolean getHideGroupMembers() {
		return HideGroupMembers;
	}

	public void setHideGroupMembers(Boolean hideGroupMembers) {
		HideGroupMembers = hideGroupMembers;
	}

	public Boolean getHideDepartmentMembers() {
		return HideDepartmentMembers;
	}

	public void setHideDepartmentMembers(Boolean hideDepartmentMembers) {
		HideDepartmentMembers = hideDepartmentMembers;
	}

	public Boolean getCanCommentInCompanyFeed() {
		return CanCommentInCompanyFeed;
	}

	public void setCanCommentInCompanyFeed(Boolean canCommentInCompanyFeed) {
		CanCommentInCompanyFeed = canCommentInCompanyFeed;
	}

	public String getImageProfileUrn() {
		return ImageProfileUrn;
	}

	public void setImageProfileUrn(String imageProfileUrn) {
		ImageProfileUrn = imageProfileUrn;
	}



	
}
