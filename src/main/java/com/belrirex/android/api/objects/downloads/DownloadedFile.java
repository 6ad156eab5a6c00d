/*
 * DownloadedFile records a document's URN, group URN and version in the ORMLite "DownloadedFile"
 * table. Because it is keyed by DocumentUrn, the table holds at most one row per document. It is
 * built either from a Document directly or from the values a BelrirexDownload captured.
 */
package com.belrirex.android.api.objects.downloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.documents.Document;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName="DownloadedFile")
public class DownloadedFile implements Serializable {

	private static final long serialVersionUID = -1386696633660458030L;

    @DatabaseField
    public String GroupUrn;

    @DatabaseField(id=true)
    public String DocumentUrn;

    @DatabaseField
    public String Version;
	
	
	public DownloadedFile(){}
	
	/**
	 * doc must not be null; Version stays null when the document has no last version.
	 */
	public DownloadedFile(Document doc) {
		this.DocumentUrn = doc.getUrn();
        this.GroupUrn = doc.getGroupUrn();
        if (doc.getLastVersion() != null) {
            this.Version = doc.getLastVersion().getVersion();
        }
	}

    /**
     * Copies the values captured when the download was created, so Version reflects that moment
     * even if the document has changed since.
     */
    public DownloadedFile (BelrirexDownload _zDownload) {
        this.DocumentUrn = _zDownload.getDocumentURN();
        this.GroupUrn = _zDownload.getGroupURN();
        this.Version = _zDownload.getDocumentVersion();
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

    public String getVersion() {
        return Version;
    }

    public void setVersion(String mVersion) {
        this.Version = mVersion;
    }

    @Override
    public String toString() {
        return "DownloadedFile [GroupUrn=" + GroupUrn + ", DocumentUrn=" + DocumentUrn + ", Version=" + Version + "]";


    }
	

}
