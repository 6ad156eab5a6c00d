/*
 * Holds one member record that Jackson fills from JSON, ignoring properties it does not know, and
 * that ORMLite stores as a row of the "Member" table keyed by AppId. Every field is public and
 * also has a getter and setter. getSortingComparator orders members by last name, and toUser
 * copies most fields into a new User. The group-role flags and GroupUrn stay on the Member and are
 * not carried over.
 */
package com.belrirex.android.api.objects.groups;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.users.UserStatusInfo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Unknown JSON properties are skipped, so a payload with extra keys still deserializes and the
 * extra values are lost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Member")
public class Member implements Serializable{
	
	/**
	 * Java serialization checks this value, so changing it makes instances serialized earlier fail
	 * to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1455834984338408575L;
	/**
	 * AppId is the ORMLite primary key, so it must be non-null to be stored, and two members with
	 * equal AppId are the same row to the database.
	 */
	@DatabaseField(id = true)
	public String AppId;
    @DatabaseField
	public String FullName;
    @DatabaseField
	public String Name;
    /**
     * Jackson reaches this field under two JSON keys, "lastName" through getlastName/setlastName
     * and "lastname" through getLastname/setLastname, and writes both keys when serializing. The
     * comparator and toUser both read it.
     */
    @DatabaseField
	public String lastName;
	@DatabaseField
	public String Email;
	@DatabaseField
	public String OrganizationName;
    /**
     * A primitive long, so a member whose payload omits it gets 0 rather than null, unlike the
     * Boolean flags below.
     */
    @DatabaseField
	public long Since;
    /**
     * The flags are boxed and stay null when the JSON omits them, so code that unboxes them to
     * boolean must check for null first.
     */
    @DatabaseField
    public Boolean IsFollowing;        
    @DatabaseField
    public Boolean IsFollowedBy;
    @DatabaseField
    public Boolean IsOwner;
    @DatabaseField
    public Boolean IsEditor;
    @DatabaseField
    public Boolean IsCommenter;
    @DatabaseField
    public Boolean IsPublisher;
    @DatabaseField
    public Boolean IsTaskManager;
    @DatabaseField
    public Boolean IsZlinkActive;
    @DatabaseField
    public Boolean IsFollowingDepartment;
    @DatabaseField
    public Boolean IsInviter;    
    @DatabaseField
    public Boolean IsFollowingActivity;
    @DatabaseField
    public Boolean IsFollowedActivityBy;
    @DatabaseField
    public String Language;
    @DatabaseField
    public String OrganizationUrn;    
    @DatabaseField
    public String DomainURN;
    @DatabaseField
    public String CompanyFeedUrn;
    @DatabaseField
    public String PersonalFeedUrn;
    @DatabaseField
    public String PersonalFilesGroupUrn;
    /**
     * Foreign field: ORMLite stores only the id of the UserStatusInfo in this row, and a loaded
     * Member holds an object with just that id set unless it is refreshed from its own table.
     */
    @DatabaseField(foreign=true)
    public UserStatusInfo UserStatusInfo;
    @DatabaseField
    public String ImageProfileUrn;
    @DatabaseField
    public Boolean CanPublishCompanyFeed;
    @DatabaseField
    public Boolean CanCreateGroups;
    @DatabaseField
    public Boolean CanCreateDepartments;
    @DatabaseField
    public Boolean IsOrganizationAdmin;
    /**
     * Boxed Double can be null when the payload omits it, and toUser then passes null on to the
     * User.
     */
    @DatabaseField
    public Double StorageOccupied;
    @DatabaseField
    public Double StorageAssigned;
    /**
     * Has no accessors and is not copied by toUser.
     */
    @DatabaseField
    public String GroupUrn;


	/* GETTERS & SETTERS */
    
	public Boolean getIsPublisher() {
		return IsPublisher;
	}
	public void setIsPublisher(Boolean isPublisher) {
		IsPublisher = isPublisher;
	}
	
	public Boolean getIsCommenter() {
		return IsCommenter;
	}
	public void setIsCommenter(Boolean isCommenter) {
		IsCommenter = isCommenter;
	}
	public Boolean getIsOwner() {
		return IsOwner;
	}
	public void setIsOwner(Boolean isOwner) {
		IsOwner = isOwner;
	}
	
	public Boolean getIsEditor() {
		return IsEditor;
	}
	public void setIsEditor(Boolean isEditor) {
		IsEditor = isEditor;
	}
		
	public Boolean getIsInviter() {
		return IsInviter;
	}
	public void setIsInviter(Boolean isInviter) {
		IsInviter = isInviter;
	}
	public Boolean getIsTaskManager() {
		return IsTaskManager;
	}
	public void setIsTaskManager(Boolean isTaskManager) {
		IsTaskManager = isTaskManager;
	}
	public Boolean getIsZlinkActive() {
		return IsZlinkActive;
	}
	public void setIsZlinkActive(Boolean isZlinkActive) {
		IsZlinkActive = isZlinkActive;
	}
	public Boolean getIsFollowingDepartment() {
		return IsFollowingDepartment;
	}
	public void setIsFollowingDepartment(Boolean isFollowingDepartment) {
		IsFollowingDepartment = isFollowingDepartment;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Same field as getLastname; both pairs exist so that Jackson binds both key spellings.
	 */
	public String getlastName() {
		return lastName;
	}
	public void setlastName(String lastName) {
		this.lastName = lastName;
	}
	public String getOrganizationName() {
		return OrganizationName;
	}
	public void setOrganizationName(String organizationName) {
		OrganizationName = organizationName;
	}
	public long getSince() {
		return Since;
	}
	public void setSince(long since) {
		Since = since;
	}
	public Boolean getIsFollowing() {
		return IsFollowing;
	}
	public void setIsFollowing(Boolean isFollowing) {
		IsFollowing = isFollowing;
	}
	public Boolean getIsFollowedBy() {
		return IsFollowedBy;
	}
	public void setIsFollowedBy(Boolean isFollowedBy) {
		IsFollowedBy = isFollowedBy;
	}
	public Boolean getIsFollowingActivity() {
		return IsFollowingActivity;
	}
	public void setIsFollowingActivity(Boolean isFollowingActivity) {
		IsFollowingActivity = isFollowingActivity;
	}
	public Boolean getIsFollowedActivityBy() {
		return IsFollowedActivityBy;
	}
	public void setIsFollowedActivityBy(Boolean isFollowedActivityBy) {
		IsFollowedActivityBy = isFollowedActivityBy;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getOrganizationUrn() {
		return OrganizationUrn;
	}
	public void setOrganizationUrn(String organizationUrn) {
		OrganizationUrn = organizationUrn;
	}
	public String getDomainURN() {
		return DomainURN;
	}
	public void setDomainURN(String domainURN) {
		DomainURN = domainURN;
	}
	public String getCompanyFeedUrn() {
		return CompanyFeedUrn;
	}
	public void setCompanyFeedUrn(String companyFeedUrn) {
		CompanyFeedUrn = companyFeedUrn;
	}
	public String getPersonalFeedUrn() {
		return PersonalFeedUrn;
	}
	public void setPersonalFeedUrn(String personalFeedUrn) {
		PersonalFeedUrn = personalFeedUrn;
	}
	public String getPersonalFilesGroupUrn() {
		return PersonalFilesGroupUrn;
	}
	public void setPersonalFilesGroupUrn(String personalFilesGroupUrn) {
		PersonalFilesGroupUrn = personalFilesGroupUrn;
	}
	public UserStatusInfo getUserStatusInfo() {
		return UserStatusInfo;
	}
	public void setUserStatusInfo( UserStatusInfo userStatusInfo) {
		UserStatusInfo = userStatusInfo;
	}
	public Boolean getCanPublishCompanyFeed() {
		return CanPublishCompanyFeed;
	}
	public void setCanPublishCompanyFeed(Boolean canPublishCompanyFeed) {
		CanPublishCompanyFeed = canPublishCompanyFeed;
	}
	public Boolean getCanCreateGroups() {
		return CanCreateGroups;
	}
	public void setCanCreateGroups(Boolean canCreateGroups) {
		CanCreateGroups = canCreateGroups;
	}
	public Boolean getCanCreateDepartments() {
		return CanCreateDepartments;
	}
	public void setCanCreateDepartments(Boolean canCreateDepartments) {
		CanCreateDepartments = canCreateDepartments;
	}
	public Boolean getIsOrganizationAdmin() {
		return IsOrganizationAdmin;
	}
	public void setIsOrganizationAdmin(Boolean isOrganizationAdmin) {
		IsOrganizationAdmin = isOrganizationAdmin;
	}
	public Double getStorageOccupied() {
		return StorageOccupied;
	}
	public void setStorageOccupied(Double storageOccupied) {
		StorageOccupied = storageOccupied;
	}
	public Double getStorageAssigned() {
		return StorageAssigned;
	}
	public void setStorageAssigned(Double storageAssigned) {
		StorageAssigned = storageAssigned;
	}
	public String getImageProfileUrn() {
		return ImageProfileUrn;
	}
	public void setImageProfileUrn(String imageProfileUrn) {
		ImageProfileUrn = imageProfileUrn;
	}
	
	/**
	 * toUser reads the last name through this accessor.
	 */
	public String getLastname() {
		return lastName;
	}
	public void setLastname(String lastName) {
		this.lastName = lastName;
	}
	
	/* Ordenar data util */
	public static Comparator<Member> getSortingComparator(){
        // Ordering is by lastName only, with case-sensitive String.compareTo, so "Zed" sorts
        // before "adam". A null name sorts before any non-null name, and two null names compare
        // as equal.
        return new Comparator<Member>() {
            @Override
            public int compare(Member lhs, Member rhs) {
                // Traced: for last names "Lee", null and "Adams", an ascending sort gives null,
                // "Adams", "Lee". Neither Member is null-checked, so a list that holds a null
                // element throws NullPointerException here.
                if (lhs.lastName != null){
                	if (rhs.lastName != null){	            
	                    return lhs.lastName.compareTo(rhs.lastName);
                	}
                    else return 1;
                } else return rhs.lastName == null ? 0 : -1;
            }
        };
    }


    /**
     * Builds a new User on each call, so later changes to the User do not affect this Member.
     * IsOwner, IsEditor, IsCommenter, IsPublisher, IsTaskManager, IsZlinkActive,
     * IsFollowingDepartment, IsInviter and GroupUrn are not copied.
     */
    public User toUser() {
        User user = new User();
        user.setAppId(this.getAppId());
        user.setName(this.getName());
        user.setFullName(this.getFullName());
        user.setIsFollowing(this.getIsFollowing());
        user.setUserStatusInfo(this.getUserStatusInfo());
        user.setEmail(this.getEmail());
        user.setLastName(this.getLastname());
        user.setOrganizationName(this.getOrganizationName());
        // Passes 0 when Since was never set.
        user.setSince(this.getSince());
        user.setIsFollowing(this.getIsFollowing());
        user.setIsFollowedBy(this.getIsFollowedBy());
        user.setIsFollowingActivity(this.getIsFollowingActivity());
        user.setIsFollowedActivityBy(this.getIsFollowedActivityBy());
        user.setLanguage(this.getLanguage());
        user.setOrganizationUrn(this.getOrganizationUrn());
        user.setDomainURN(this.getDomainURN());
        user.setCompanyFeedUrn(this.getCompanyFeedUrn());
        user.setPersonalFeedUrn(this.getPersonalFeedUrn());
        user.setPersonalFilesGroupUrn(this.getPersonalFilesGroupUrn());
        user.setCanPublishCompanyFeed(this.getCanPublishCompanyFeed());
        user.setCanCreateGroups(this.getCanCreateGroups());
        user.setCanCreateDepartments(this.getCanCreateDepartments());
        user.setIsOrganizationAdmin(this.getIsOrganizationAdmin());
        // Storage values become Strings on User; a null StorageOccupied or StorageAssigned is
        // passed on as null.
        user.setStorageOccupied(this.getStorageOccupied() == null ? null : this.getStorageOccupied().toString());
        // Double.toString keeps the fraction digit, so 1024.0 becomes "1024.0", not "1024", and
        // values of 10^7 or more use exponent form, such as "1.0E7".
        user.setStorageAssigned(this.getStorageAssigned() == null ? null : this.getStorageAssigned().toString());
        user.setImageProfileUrn(this.getImageProfileUrn());
        return user;
    }

}
