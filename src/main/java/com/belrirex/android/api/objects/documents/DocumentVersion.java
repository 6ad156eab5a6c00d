/*
 * DocumentVersion is one row of the ORMLite "DocumentVersion" table for a single version of a
 * document, keyed by Urn. It links to its document and group only through the DocumentUrn and
 * GroupUrn strings, while Author is a foreign User stored by id. Document.LastVersion points to a
 * row of this table.
 */
package com.belrirex.android.api.objects.documents;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.users.User;

import java.io.Serializable;

@DatabaseTable(tableName="DocumentVersion")
public class DocumentVersion implements Serializable {


	private static final long serialVersionUID = -250576414874496460L;

	@DatabaseField(id=true)
    public String Urn;

    @DatabaseField
    public String Version;

    @DatabaseField
    public long Size;

    @DatabaseField
    public long Date;

    /**
     * A plain string rather than a foreign Document, so nothing in the database forces it to match
     * an existing Document row.
     */
    @DatabaseField
    public String DocumentUrn;

    @DatabaseField
    public String GroupUrn;

    @DatabaseField(foreign = true)
    public User Author;


    public DocumentVersion() {

    }

    public String getUrn() {
        return Urn;
    }

    public void setUrn(String mUrn) {
        this.Urn = mUrn;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String mVersion) {
        this.Version = mVersion;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long mSize) {
        this.Size = mSize;
    }

    public long getDate() {
        return Date;
    }

    public void setDate(long mDate) {
        this.Date = mDate;
    }

    public String getGroupUrn() {
        return GroupUrn;
    }

    public void setGroupUrn(String mGroupUrn) {
        this.GroupUrn = mGroupUrn;
    }

    public String getDocumentUrn() {
        return DocumentUrn;
    }

    public void setDocumentUrn(String mDocumentUrn) {
        this.DocumentUrn = mDocumentUrn;
    }

    public User getAuthor() {
        return Author;
    }

    public void setAuthor(User mAuthor) {
        this.Author = mAuthor;
    }

}
