/*
 * Document describes a stored file as one row of the ORMLite "Document" table and as a
 * Jackson-bound object that skips unknown JSON properties. Urn is the primary key, so saving a
 * second object with the same Urn targets the same row. Three fields point to other tables: the
 * creator and last writer as User rows, and LastVersion as a DocumentVersion row. Each of these is
 * stored by that object's id. The getters and setters only read and write the public fields, so
 * both routes reach the same state.
 */
package com.belrirex.android.api.objects.documents;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.users.User;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName="Document")
public class Document implements Serializable {
    /**
     * Fixes the Java serialization stream version; changing it makes instances serialized before
     * the change fail to deserialize.
     */
    private static final long serialVersionUID = 2487220472181862244L;

    @DatabaseField
    public String Description;
    @DatabaseField()
    public long CreationTime;
    @DatabaseField()
    public long LastWriteTime;
    @DatabaseField()
    public long Size;
    @DatabaseField
    public String Name;

    @DatabaseField
    public DocumentTypes DocumentType;
    @DatabaseField
    public GroupTypes GroupType;
    @DatabaseField
    public String Link;

    /**
     * Foreign field: only the User's id is kept in this row, and after a query the object carries
     * just that id unless it is refreshed from the User table.
     */
    @DatabaseField(foreign = true)
    public User CreatorMember;

    @DatabaseField(foreign = true)
    public User LastWriteMember;

    @DatabaseField
    public String AppIdCreator;

    @DatabaseField
    public String AppIdLastWriteUser;

    @DatabaseField
    public String RelativePath;

    /**
     * A plain number set by callers; nothing here counts DocumentVersion rows or keeps it in step
     * with LastVersion.
     */
    @DatabaseField
    public int VersionsCount;

    /**
     * Primary key that ORMLite does not generate, so it must be set before the row is created.
     */
    @DatabaseField(id=true)
    public String Urn;

    @DatabaseField
    public String GroupUrn;

    @DatabaseField
    public String SubdocumentUrn;

    /**
     * Foreign DocumentVersion stored by id. BelrirexDownload and DownloadedFile read its Version
     * string and treat a null here as having no version information.
     */
    @DatabaseField(foreign = true)
    public DocumentVersion LastVersion;


    public Document() {

    }

    public String getUrn() {
        return Urn;
    }

    public void setUrn(String mUrn) {
        this.Urn = mUrn;
    }

    public long getLastWriteTime() {
        return LastWriteTime;
    }

    public void setLastWriteTime(long mLastWriteTime) {
        this.LastWriteTime = mLastWriteTime;
    }

    public long getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(long mCreationTime) {
        this.CreationTime = mCreationTime;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long mSize) {
        this.Size = mSize;
    }

    public String getName() {
        return Name;
    }

    public void setName(String mName) {
        this.Name = mName;
    }

    public DocumentTypes getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(DocumentTypes mDocType) {
        this.DocumentType = mDocType;
    }

    public User getCreatorMember() {
        return CreatorMember;
    }

    public void setCreatorMember(User mCreatorMember) {
        this.CreatorMember = mCreatorMember;
    }

    public User getLastWriteMember() {
        return LastWriteMember;
    }

    public void setLastWriteMember(User mLastWriteMember) {
        this.LastWriteMember = mLastWriteMember;
    }

    public String getAppIdCreator() {
        return AppIdCreator;
    }

    public void setAppIdCreator(String mAppIdCreator) {
        this.AppIdCreator = mAppIdCreator;
    }

    public String getAppIdLastWriteUser() {
        return AppIdLastWriteUser;
    }

    public void setAppIdLastWriteUser(String mAppIdLastWriteUser) {
        this.AppIdLastWriteUser = mAppIdLastWriteUser;
    }

    public String getRelativePath() {
        return RelativePath;
    }

    public void setRelativePath(String mRelativePath) {
        this.RelativePath = mRelativePath;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String mDescription) {
        this.Description = mDescription;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getGroupUrn() {
        return GroupUrn;
    }

    public void setGroupUrn(String mGroupUrn) {
        this.GroupUrn = mGroupUrn;
    }

    public GroupTypes getGroupType() {
        return GroupType;
    }

    public void setGroupType(GroupTypes mGroupType) {
        this.GroupType = mGroupType;
    }

    public int getVersionsCount() {
        return VersionsCount;
    }

    public void setVersionsCount(int versionsCount) {
        VersionsCount = versionsCount;
    }

    public DocumentVersion getLastVersion() {
        return LastVersion;
    }

    public void setLastVersion(DocumentVersion lastVersion) {
        LastVersion = lastVersion;
    }
}
