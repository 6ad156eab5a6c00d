/*
 * User record that Jackson maps from JSON and ORMLite stores in the Users table keyed by AppId,
 * and that is Serializable so instances can be passed as Java-serialized objects. It holds profile
 * text, contact numbers, organization and feed URNs, nullable Boolean permission and follow flags,
 * and a foreign reference to a UserStatusInfo row. Fields are public, and accessors, where
 * present, only read or assign them, with two alias pairs sharing the feed URN fields. A static
 * comparator orders users by lastName.
 */
package com.belrirex.android.api.objects.users;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable (tableName = "Users")
public class User  implements Serializable {
	
	// The explicit no-argument constructor lets ORMLite and Jackson create instances reflectively
	// before filling in fields.
	public User(){}

	// Fixed so that serialized Users stay readable after compatible field changes; altering it
	// makes previously serialized instances fail with InvalidClassException.
	private static final long serialVersionUID = -4051085352640773097L;
	// As a foreign field, ORMLite stores only the UserStatusInfo's id column in this table, so on
	// a User loaded from the database that object has just its id set unless it is refreshed. Java
	// serialization of a User with a non-null value also needs UserStatusInfo to be Serializable
	// at runtime, or NotSerializableException is thrown.
	@DatabaseField (foreign = true)
	public UserStatusInfo UserStatusInfo;
	@DatabaseField
	public String Area;
	@DatabaseField
	public String Position;
	@DatabaseField
	public String Payload;
	@DatabaseField
	public String Status;
	@DatabaseField
	public String City;
	@DatabaseField
	public String Country;
	@DatabaseField
	public String Address;
	// AppId is the primary key, so two Users with the same AppId map to the same row.
	@DatabaseField (id=true)
	public String AppId;
	@DatabaseField
	public String CompanyFeedUrn;
	// Permission flags are nullable wrappers, so a missing value stays null rather than false.
	@DatabaseField
	public Boolean CanCreateDepartments;
	@DatabaseField
	public Boolean CanCreateGroups;
	@DatabaseField
	public Boolean CanPublishCompanyFeed;
	
	@DatabaseField
	public String DomainURN;
	
	@DatabaseField
	public String Education;
	@DatabaseField
	public String Email;
	// Primitive long, so it defaults to 0 when the JSON omits it.
	@DatabaseField
	public long Since;
	@DatabaseField
	public String ImageProfileUrn;
	@DatabaseField
	public String FullName;
	@DatabaseField
	public String  Experience;

	@DatabaseField
	public String  Others;
	@DatabaseField
	public String  Birthday;
	@DatabaseField
	public String  State;

	// The four follow flags are nullable; null means no value was supplied, and unboxing it throws
	// NullPointerException.
	@DatabaseField
	public Boolean IsFollowing;

	@DatabaseField
	public Boolean IsFollowedBy;

	@DatabaseField
	public Boolean IsFollowingActivity;

	@DatabaseField
	public Boolean IsFollowedActivityBy;

	@DatabaseField
	public String Mobile;
	@DatabaseField
	public String PersonalFilesGroupUrn;


	// Phone numbers are kept as Strings, so leading zeros and symbols such as '+' are stored
	// exactly as given.
	@DatabaseField
	public String Telephone1;
	@DatabaseField
	public String Ex1;
	@DatabaseField
	public String Telephone2;
	@DatabaseField
	public String Ext2;
	
	@DatabaseField
	public String Skype;

	@DatabaseField
	public String Skills;
	
	@DatabaseField
	public String Website;

	// Nullable like the other flags; Boolean.TRUE.equals(IsOrganizationAdmin) treats null as
	// false.
	@DatabaseField
	public Boolean IsOrganizationAdmin;

	// Storage values are Strings here, unlike Organization's long counts, so any arithmetic needs
	// parsing first.
	@DatabaseField
	public String StorageOccupied;
	@DatabaseField
	public String StorageAssigned;
	
	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}
	
	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}
	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getTelephone1() {
		return Telephone1;
	}

	public void setTelephone1(String telephone1) {
		Telephone1 = telephone1;
	}

	public String getEx1() {
		return Ex1;
	}

	public void setEx1(String ex1) {
		Ex1 = ex1;
	}

	public String getTelephone2() {
		return Telephone2;
	}

	public void setTelephone2(String telephone2) {
		Telephone2 = telephone2;
	}

	public String getExt2() {
		return Ext2;
	}

	public void setExt2(String ext2) {
		Ext2 = ext2;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}
	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	
	public String getSkype() {
		return Skype;
	}

	public void setSkype(String skype) {
		Skype = skype;
	}

	public String getOthers() {
		return Others;
	}

	public void setOthers(String others) {
		Others = others;
	}

	public String getSkills() {
		return Skills;
	}

	public void setSkills(String skills) {
		Skills = skills;
	}

	public String getExperience() {
		return Experience;
	}

	public void setExperience(String experience) {
		Experience = experience;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String education) {
		Education = education;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}
	
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	// These columns sit after methods, but ORMLite and Jackson find fields by annotation and name,
	// not by their position in the class.
	@DatabaseField
	public String Organization;
	@DatabaseField
	public String OrganizationUrn;
	@DatabaseField
	public String OrganizationName;
	@DatabaseField
	public String PersonalFeedUrn;
	// Lang and Language are separate columns with separate accessors; setting one leaves the other
	// unchanged.
	@DatabaseField
	public String Lang;
	@DatabaseField
	public String Name;
	@DatabaseField
	public String Language;
	// Lower-case lastName is the only field the sorting comparator reads.
	@DatabaseField
	public String lastName;
	
	public String getOrganization() {
		return Organization;
	}

	public void setOrganization(String organization) {
		Organization = organization;
	}

	public String getLang() {
		return Lang;
	}

	public void setLang(String lang) {
		Lang = lang;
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

	// Alias accessors for CompanyFeedUrn: getCompanyfeed and getCompanyFeedUrn read the same
	// field, and either setter overwrites it.
	public String getCompanyfeed() {
		return CompanyFeedUrn;
	}

	public void setCompanyfeed(String companyfeed) {
		CompanyFeedUrn = companyfeed;
	}

	public String getCompanyFeedUrn() {
		return CompanyFeedUrn;
	}

	public void setCompanyFeedUrn(String companyFeedUrn) {
		CompanyFeedUrn = companyFeedUrn;
	}

	// Same aliasing for PersonalFeedUrn.
	public String getPersonalfeed() {
		return PersonalFeedUrn;
	}

	public void setPersonalfeed(String personalfeed) {
		PersonalFeedUrn = personalfeed;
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

	// Returns the foreign object as held; after a database load it may carry only its id, as noted
	// on the field.
	public UserStatusInfo getUserStatusInfo() {
		return UserStatusInfo;
	}

	public void setUserStatusInfo(UserStatusInfo userStatusInfo) {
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

	public String getStorageOccupied() {
		return StorageOccupied;
	}

	public void setStorageOccupied(String storageOccupied) {
		StorageOccupied = storageOccupied;
	}

	public String getStorageAssigned() {
		return StorageAssigned;
	}

	public void setStorageAssigned(String storageAssigned) {
		StorageAssigned = storageAssigned;
	}

	
	
	public String getImageProfileUrn() {
		return ImageProfileUrn;
	}

	public void setImageProfileUrn(String imageProfileUrn) {
		ImageProfileUrn = imageProfileUrn;
	}
	
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	// Orders users by lastName with case-sensitive String.compareTo. A non-null lastName sorts
	// after a null one, and two null lastNames compare as equal.
	public static Comparator<User> getSortingComparator(){
		// Each call returns a new stateless anonymous comparator. Because compareTo compares
		// UTF-16 char values, "Zhu" sorts before "adams", since 'Z' (90) is below 'a' (97). A null
		// User argument throws NullPointerException when its lastName is read.
		return new Comparator<User>(){
			@Override
			public int compare(User lhs, User rhs){
				// Example: lhs "Smith" against an rhs with a null lastName returns 1, placing
				// "Smith" after the user with no last name.
				if(lhs.lastName != null){
					if(rhs.lastName != null){
						return lhs.lastName.compareTo(rhs.lastName);
					}else{
						return 1;
					}
				}
				// Reached only when lhs.lastName is null, so this line settles both remaining
				// cases.
				return rhs.lastName == null ? 0 : -1;
				
			}
		};
		
	}
	
	public boolean isComplete(){
		return true;
	}
	
	
	

}
