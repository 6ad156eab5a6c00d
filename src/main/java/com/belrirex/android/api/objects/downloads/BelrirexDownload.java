/*
 * BelrirexDownload records one file download as a row of the ORMLite "Download" table. The row
 * holds its id, file name and state, whether to open the file when done, and the document's URN,
 * group URN and version. The constructor copies those three values from a Document, which keeps
 * the row independent of later changes to that Document. DownloadedFile can later be built from
 * these copies.
 */
package com.belrirex.android.api.objects.downloads;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.documents.Document;

@DatabaseTable(tableName="Download")
public class BelrirexDownload {
	/**
	 * Primary key set by the caller rather than generated; the constructor and setId widen an int
	 * into it, so ids beyond the int range cannot be set through them.
	 */
	@DatabaseField(id=true)
	private long id;
	@DatabaseField
	private String fileName;
	@DatabaseField
	BelrirexDownloadState downloadState;
	@DatabaseField
	boolean open_when_finish;


    @DatabaseField
    String documentURN;

    @DatabaseField
    String groupURN;

    @DatabaseField
    String documentVersion;
	
	/**
	 * ORMLite stores enum fields by constant name by default, so renaming a constant stops saved
	 * rows from matching it.
	 */
	public enum BelrirexDownloadState {
		STATE_DOWNLOADING,
		STATE_FINISHED,
		STATE_ERROR,
		STATE_UNKNOW;
	}
	
	public BelrirexDownload(){}
	public BelrirexDownload(int _id, String _filename, BelrirexDownloadState _state, boolean _openwhenfinish, Document doc){
		this.id = _id;
		this.fileName = _filename;
		this.downloadState = _state;
        this.open_when_finish = _openwhenfinish;

        // A null document leaves the URN and version fields null. A document without a last
        // version keeps documentVersion null and only logs that case.
        if (doc != null) {
            documentURN = doc.getUrn();
            groupURN = doc.getGroupUrn();

            if (doc.getLastVersion() != null) {
                documentVersion = doc.getLastVersion().getVersion();
                Log.i("BelrirexDownload", "VERSION: " + documentVersion);
            } else {
                Log.i("BelrirexDownload", "SIN INFO DE VERSION");
            }
        }
	}
	
	public long getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public boolean isOpen_when_finish() {
		return open_when_finish;
	}
	public void setOpen_when_finish(boolean open_when_finish) {
		this.open_when_finish = open_when_finish;
	}
	public BelrirexDownloadState getDownloadState() {
		return downloadState;
	}
	public void setDownloadState(BelrirexDownloadState downloadState) {
		this.downloadState = downloadState;
	}

    public String getDocumentURN() {
        return documentURN;
    }

    public void setDocumentURN(String mDocumentURN) {
        this.documentURN = mDocumentURN;
    }

    public String getGroupURN() {
        return groupURN;
    }

    public void setGroupURN(String mGroupURN) {
        this.groupURN = mGroupURN;
    }

    public String getDocumentVersion() {
        return documentVersion;
    }

    public void setDocumentVersion(String mDocumentVersion) {
        this.documentVersion = mDocumentVersion;
    }
}
