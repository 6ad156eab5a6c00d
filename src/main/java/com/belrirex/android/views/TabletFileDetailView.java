/*
 * A tablet panel that shows one document's name, size, created and modified times, and either a
 * preview or a type icon, with buttons to download, open, send or show the Zlink dialog. Whether
 * AndroidUtils.existFile finds a local copy decides which buttons appear, and it sets the file
 * field that open and send act on. A download started here is remembered by downloadID. While
 * attached, the panel listens to the shared download manager; on completion it switches to the
 * send state and records the download.
 */
package com.belrirex.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.dialogs.ZlinkDialogFragment;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImagePreviewSizes;

import java.io.File;

@SuppressLint("DefaultLocale")
public class TabletFileDetailView extends LinearLayout implements View.OnClickListener, BelrirexDownloadManager.BelrirexDownloadCompleteListener{
	private TextView fileName;
	private TextView fileSize;
	private TextView creationDate;
	private TextView modified;
	private ImageView filePreview;
	private ImageView filePreviewExtension;

	private ImageView fileZlinkBtn, fileDownloadBtn, fileShowBtn, fileSendBtn;
	
	private Context context;
	/**
	 * Zero until downloadFile starts a download; it is matched against completion events and
	 * looked up on detach.
	 */
	private long downloadID;
	
	private Document document;
	/**
	 * The local copy of the document, or null; it is set by setPreview, downloadFile and
	 * onDownloadComplete, and read by open and send.
	 */
	private File file;
	
	public TabletFileDetailView(Context context, Document document) {
		super(context);
		inflate(getContext(), R.layout.file_detail_view, this);
		this.context = context;
		this.document = document;
		getViews();
		setView();
		setListeners();
	}
	
	/**
	 * Rebinds to another document without looking up views or setting listeners again; downloadID
	 * and the manager registration stay as they are.
	 */
	public void update(Document document){
		this.document = document;
		setView();
	}
	
	private void getViews(){
		fileName = (TextView)findViewById(R.id.file_name);
		fileSize = (TextView)findViewById(R.id.file_size);
		creationDate = (TextView)findViewById(R.id.file_creation_date);
		filePreview = (ImageView)findViewById(R.id.file_preview);
		filePreviewExtension = (ImageView)findViewById(R.id.file_preview_extension);
		modified = (TextView)findViewById(R.id.file_modified_by);
		
		fileZlinkBtn = (ImageView)findViewById(R.id.file_zlink_btn);
		fileDownloadBtn = (ImageView)findViewById(R.id.file_download_btn);
		fileShowBtn = (ImageView)findViewById(R.id.file_show_btn);
		fileSendBtn = (ImageView)findViewById(R.id.file_send_btn);
	}
	
	private void setView(){
		fileName.setText(document.getName());
		String auxSize = AndroidUtils.generateSizeText(context, document.getSize());
		// An empty size string hides the size view rather than showing a blank one.
		if(!auxSize.equals("")){
			fileSize.setText(auxSize);
		}
		else{
			fileSize.setVisibility(View.GONE);
		}
		
		// files_created and files_modified are format strings that take the relative time text
		// from getDiffTimeString.
		String createdString = String.format(context.getResources().getString(R.string.files_created), AndroidUtils.getDiffTimeString(context, document.getCreationTime()));
		creationDate.setText(createdString);
		
		String modifiedString = String.format(context.getResources().getString(R.string.files_modified), AndroidUtils.getDiffTimeString(context, document.getLastWriteTime()));
		modified.setText(modifiedString);
		
		setPreview();
	}
	
	private void setListeners() {
		fileShowBtn.setOnClickListener(this);
		fileSendBtn.setOnClickListener(this);
		fileDownloadBtn.setOnClickListener(this);
		fileZlinkBtn.setOnClickListener(this);
	}
	
	private void setPreview(){
		String filePath = AndroidUtils.existFile(document);
		if(filePath!=null){
			file = new File(filePath);
			// Spaces are removed before getFileExtensionFromUrl so that names containing spaces
			// still yield an extension: "my photo.png" becomes "myphoto.png", which gives "png"
			// and then "image/png", and that contains "image".
			if(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath().replace(" ", "")))!=null && MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath().replace(" ", ""))).toLowerCase().contains("image")){
				filePreviewExtension.setVisibility(View.GONE);
				filePreview.setVisibility(View.VISIBLE);
				// A real preview needs both the image MIME type and AndroidUtils.isImage on the
				// name; otherwise the type icon is shown.
				if(AndroidUtils.isImage(document.getName())){
					Drawable d = ImagePreviewSizes.resizeImage(context, file.getAbsolutePath(), 500, 300);
					filePreview.setImageDrawable(d);
					fileShowBtn.setVisibility(View.VISIBLE);
				}
				else{
					setDefaultIcon();
				}
			}
			else{
				setDefaultIcon();
			}
			fileSendBtn.setVisibility(View.VISIBLE);
			fileDownloadBtn.setVisibility(View.GONE);
		}
		else{
			file = null;
			setDefaultIcon();
			fileShowBtn.setVisibility(View.GONE);
			fileSendBtn.setVisibility(View.GONE);
			fileDownloadBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void setDefaultIcon(){
		filePreviewExtension.setVisibility(View.VISIBLE);
		filePreview.setVisibility(View.GONE);
		// The icon is chosen by the document type's ordinal: 0 shows the folder icon; 1 shows the
		// icon for the file's extension, falling back to the generic file icon when
		// getFiletypeIcon returns 0; 2 shows the generic file icon. Any other ordinal keeps the
		// previous image.
		if(document.getDocumentType().ordinal()==0){
			filePreviewExtension.setImageResource(R.drawable.folder_xl);
		}
		else if(document.getDocumentType().ordinal()==1){
			int rid = AndroidUtils.getFiletypeIcon(document.getName());
			if(rid!=0)
				filePreviewExtension.setImageResource(rid);
			else
				filePreviewExtension.setImageResource(R.drawable.file_type_file);
		}
		else if(document.getDocumentType().ordinal()==2){
			filePreviewExtension.setImageResource(R.drawable.file_type_file);
		}	
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.file_download_btn) {
			downloadFile();
		} else if (v.getId() == R.id.file_zlink_btn) {
			showZlinkDialog();
		} else if (v.getId() == R.id.file_show_btn) {
			open();
		} else if (v.getId() == R.id.file_send_btn) {
			send();
		}
	}
	
	private void showZlinkDialog() {
		// The context must be a FragmentActivity, because the dialog is shown through its support
		// fragment manager.
		FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
		ZlinkDialogFragment zlinkDialog = new ZlinkDialogFragment();
		Bundle b = new Bundle();
		b.putSerializable("document", document);
		b.putBoolean("is_group", false);
		zlinkDialog.setArguments(b);
		zlinkDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		zlinkDialog.show(fragmentManager, "");
	}
	
	private void downloadFile() {
		// Acts only when the manager reports 0 or less for this document's urn and group urn, so a
		// tap while a download is running does nothing.
		if (BaseWrapper.getBelrirexDownloadManager().isDownloading(document.getUrn(), document.getGroupUrn()) <= 0) {
			String path = AndroidUtils.existFile(document);
			// A local copy that appeared after the panel was drawn is opened directly instead of
			// being downloaded again.
			if(path!=null){
				file = new File(path);
				open();
			}
			else {
				// The returned ID lets onDownloadComplete and onDetachedFromWindow recognise this
				// panel's own download.
				downloadID = AndroidUtils.downloadFile(document, false, context);
			}
		}
	}
	
	/**
	 * Open the file with an android app
	 */
	private void open(){
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
          // The MIME type comes from the file extension with spaces removed, as in setPreview.
          i.setDataAndType(Uri.fromFile(file), mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath().replace(" ", ""))));
          try{
              context.startActivity(i);
          }catch(Exception e){
              // Any failure to start an activity, such as no app handling the type, ends in a
              // short toast instead of a crash.
              Toast.makeText(context, R.string.error_no_app_for_file_found, Toast.LENGTH_SHORT).show();
          }
	}

	/**
	 * Send the file to another app
	 */
	private void send(){
		Intent i = new Intent();
	    i.setAction(Intent.ACTION_SEND);
	    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
          // The file is passed as a file URI in EXTRA_STREAM, with the type guessed from its
          // extension.
          i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
          i.setType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath().replace(" ", ""))));
          try{
              context.startActivity(i);
          }catch(Exception e){
              Toast.makeText(context, R.string.error_no_app_for_file_found, Toast.LENGTH_SHORT).show();
          }
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered with the shared download manager while shown, and released when detached
		// with no download of its own running.
		BaseWrapper.getBelrirexDownloadManager().addDownloadCompleteListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BelrirexDownload download = BaseWrapper.getBelrirexDownloadManager().getDownload(downloadID);
		// The panel stays registered while its own download is still running, so completion is
		// still handled after it leaves the window. If no download is found for downloadID, or
		// that download is not in the downloading state, the panel unregisters.
		if(download==null || download.getDownloadState()!=BelrirexDownload.BelrirexDownloadState.STATE_DOWNLOADING){
			BaseWrapper.getBelrirexDownloadManager().removeListener(this);
		}
	}

	@Override
	public void onDownloadComplete(long downloadID) {
		// Events for other downloads are ignored; only the ID this panel started is handled.
		if(this.downloadID==downloadID){
			fileDownloadBtn.setVisibility(View.GONE);
			fileSendBtn.setVisibility(View.VISIBLE);
			BelrirexDownload download = BaseWrapper.getBelrirexDownloadManager().getDownload(downloadID);
			AndroidUtils.saveDownloadedFileInfoToDataBase(context, download);
			// The download is recorded in the database first, and then the local file is resolved
			// from the document's name through getFileFromDownloads.
			file = new File(AndroidUtils.getFileFromDownloads(document.getName()));
			// Only an image file triggers a full setView, which draws the preview; otherwise the
			// button changes above are the only update.
			if(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath().replace(" ", "")))!=null && MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath().replace(" ", ""))).toLowerCase().contains("image")){
				setView();
			}
		}
	}
}
