/*
 * Shows one document as a row in a mobile file list, with an icon, a title, a size or description
 * line, an options button, a favorite button and a download progress bar. The constructor inflates
 * the layout, looks up its child views and fills them through setView, which updateView repeats
 * when the row is reused for another document. A tap opens external links in a browser, folders in
 * a folder listing, and files as an image preview, a local file or a new download, with tablet
 * layouts adding some views inline. The downloadID field links the row to the shared download
 * manager, whose callbacks hide the progress bar and may open the finished file.
 */
package com.belrirex.android.items.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.DialogAction;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.dialogs.FileOptionsDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.tablet.TabletFilesEventsFragment;
import com.belrirex.android.utils.ActivitySwipeDetector;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.HelperFavorites;
import com.belrirex.android.utils.LauncherGeneric;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for the general view of a document item in android environment. It's the view of a single document item for the file adapter for mobile.
 * If it's a folder, there is an option to show the folder contents in the same fragment. If it's a file, it can been downloaded and also
 * let the user to mark it as a favorite.
 *
 */
public class MobileFileItem extends LinearLayout implements View.OnClickListener, BelrirexDownloadManager.BelrirexDownloadClickedListener, BelrirexDownloadManager.BelrirexDownloadErrorListener,
														    BelrirexDownloadManager.BelrirexDownloadCompleteListener{
	
	private LinearLayout file_item_primary_layout;		//Primary layout of the file item
	private ProgressBar progressBar;						//Download progress bar
	
	private Document document;							//The doucment object
	private Context context;							//The parent's context
	private Group group;								//The group in case the document belongs to it. Used to identify from where downlaod the file
	/**
	 * Starts at -2, is set to -1 by the completion and error callbacks, and holds a manager
	 * download ID of 0 or more while a download is active.
	 */
	private long downloadID = -2;						//The downloadID that matches the document
	/**
	 * Null when built by the short constructor; on tablets FAVORITES or SEARCH makes folders and
	 * files open in full instead of being added inline.
	 */
	private EventContextTypes eventContextType;
	
	private ImageView imageView;
	private TextView tv;
	private TextView size;

	private ImageView btn_file_options;
	
	/**
	 * Passed to the tablet launcher and fragment to say where an inline folder or file detail view
	 * goes.
	 */
	private int fragmentPosition;
	
	private HelperFavorites helperFavorites;					//Entirely use for file - events favorites
	private ImageView favoriteImageButton;						//Entirely use for file - events favorites
	
	/**
	 * Called without a null check from the options dialog, so it must be set before that dialog is
	 * dismissed with DELETE or DOWNLOAD.
	 */
	private UpdateAdapterListener updateListener;

	
	/**
	 * Constructor
	 * 
	 * @param context			The parent's context
	 * @param document			The document object
	 * @param group				The group object in case the document belongs to it
	 */
	public MobileFileItem(Context context, Document document, Group group, EventContextTypes eventContextType, int fragmentPosition) 
	{
		super(context);
		
		this.context = context;
		this.group = group;
		this.document = document;
		this.eventContextType = eventContextType;
		this.fragmentPosition = fragmentPosition;
		
		// The order matters: getViews needs the inflated children, and setView writes into the
		// views getViews found.
		inflateView();
		getViews();
		setView();
		
	}
	
	public void setUpdateAdapterListener(UpdateAdapterListener listener) {
		this.updateListener = listener;
	}

	/**
	 * Gives no context type and position 0, so on tablets folders and files take the inline path.
	 */
	public MobileFileItem(Context context, Document document, Group group) 
	{
		this(context, document, group, null, 0);	
	}
	
	private void getViews()
	{
		this.imageView = (ImageView)findViewById(R.id.item_file_image);
		this.tv = (TextView)findViewById(R.id.item_title);	
		this.size = (TextView)findViewById(R.id.item_size_text);
		this.btn_file_options = (ImageView)findViewById(R.id.rl_file_options);
		
		this.favoriteImageButton = (ImageView)findViewById(R.id.footer_event_favorite_image_button);
		this.file_item_primary_layout = (LinearLayout)findViewById(R.id.file_item_primary_layout);
	}
	
	private void inflateView()
	{
		setOrientation(LinearLayout.VERTICAL);
		
		
		// Passing this as the root attaches the layout's children directly to this LinearLayout.
		inflate(context, getResource(), this);
	}
	
	public void updateView(Document document)
	{
		// Reruns all of setView, so listeners, favorites and the download lookup follow the new
		// document.
		this.document = document;
		setView();
	}
	
	private void setView()
	{
		if (document == null)
		{
			// With no document, only a warning is logged and the views keep whatever they showed
			// before.
			Debugger.warning(getClass().getName(), "FileItem - fillLayout -> Called while document is NULL");
		}
		else
		{
			setImage();
			setTitle();
			setSize();
			setListeners();
			updateHelperFavorite();

			
			String groupUrn = null;
			if (this.group != null)
			{
				groupUrn = this.group.geturn();
			}
			
			// The lookup uses both URNs, so the same document reached through a group and without
			// one counts as different downloads.
			downloadID = BaseWrapper.getBelrirexDownloadManager().isDownloading(document.getUrn(), groupUrn);
			
			if (downloadID >= 0)
			{
				showProgress();
			}
			else
			{
				hideProgress();
			}
		}
		
	}

	
	private void setImage()
	{
		if (document.getDocumentType() == DocumentTypes.DocumentTypeFolder)
		{
			imageView.setImageResource(R.drawable.carpeta);
		}
		else if (document.getDocumentType() == DocumentTypes.DocumentTypeFile)
		{
			// An icon of 0 means no icon matched the file name, so the generic file icon is used.
			int icon = AndroidUtils.getFiletypeIcon(document.getName());
			if (icon != 0)
			{
				imageView.setImageResource(icon);
			}
			else
			{
				imageView.setImageResource(R.drawable.file_type_file);
			}
		}
		else
		{
			imageView.setImageResource(R.drawable.file_type_file);
		}
	}
	
	private void setTitle()
	{
		tv.setText(document.getName());
		if (document.getDocumentType() == DocumentTypes.DocumentTypeExternalLink)
		{
			// The pattern .+ matches the whole title, so all of the text links to the document's
			// link.
			AndroidUtils.addLink(tv, ".+", document.getLink());
		}
	}
	
	
	private void setSize()
	{
		// A file with a positive size shows its size; otherwise a non-empty description is shown;
		// if neither applies, the line is removed from the layout.
		if (document.getDocumentType() == DocumentTypes.DocumentTypeFile && document.getSize() > 0)
		{
			String text = String.format(AndroidUtils.generateSizeText(getContext(), document.getSize()));
			size.setText(text);
			size.setVisibility(VISIBLE);
		}
		else if (document.Description != null && !document.Description.equals(""))
		{
			size.setText(document.Description);
			size.setVisibility(VISIBLE);
		}
		else
		{
			size.setVisibility(GONE);
		}
	}
	
	
	private void setListeners() 
	{		
		btn_file_options.setVisibility(View.VISIBLE);
		
		btn_file_options.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
						// The dialog opens on the first touch down, and returning true for every
						// event consumes the whole gesture, so the button gets no click.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							// Requires the context to be a FragmentActivity.
							FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
							final FileOptionsDialogFragment customDialog = new FileOptionsDialogFragment();
							Bundle args = new Bundle();
							
							args.putSerializable("document", document);
							args.putSerializable("group", group);
							customDialog.setArguments(args);
							
							customDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
							customDialog.setOnDismissListener(new FileOptionsDialogFragment.CustomDismissListener() {
								
								@Override
								public void onDismiss(DialogAction dialogAction)
								{
									switch (dialogAction) 
									{
										case DELETE:
											// DELETE has no break, so it also runs the DOWNLOAD
											// steps, and the listener is called twice, first with
											// the document and then with null.
											updateListener.onUpdateNeeded(document);
											
										case DOWNLOAD:
											requestLayout();
											invalidate();
											updateListener.onUpdateNeeded(null);
											break;
			
										default:
											break;
									}
								}
							});
							
							customDialog.show(fm, "");
						}
				
				return true;
			}	
		});
		
		file_item_primary_layout.setOnClickListener(this);
		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(null);
		// The primary layout has both a click listener and this touch listener.
		file_item_primary_layout.setOnTouchListener(activitySwipeDetector);
	}
	private void onClickAction()
	{
		if (document != null)
		{
			// Only folders and files act here; other document types do nothing.
			if (document.getDocumentType() == DocumentTypes.DocumentTypeFolder)
			{	
				showOrAddFolderFiles();
			}
			else if (document.getDocumentType() == DocumentTypes.DocumentTypeFile)
			{
				showEventDetailEventFile();
				
			}
		}
	}

	private void showOrAddFolderFiles()
	{
		// Phones always open a folder listing; tablets add the folder inline at fragmentPosition
		// unless the context is favorites or search.
		if (!LauncherGeneric.isTablet)
		{
			LauncherGeneric.showFolderFiles(getActivity(), document, group);
		}
		else
		{
			if (eventContextType != null && (eventContextType.equals(EventContextTypes.FAVORITES) || eventContextType.equals(EventContextTypes.SEARCH)))
			{
				LauncherGeneric.showFolderFiles(getActivity(), document, group);
			}
			else
			{
				LauncherGeneric.addFolderFiles(getActivity(), document, group ,fragmentPosition);
			}
			
		}
	}
	
	private void showEventDetailEventFile()
	{
		if (LauncherGeneric.isTablet)
		{
			if (eventContextType != null && (eventContextType.equals(EventContextTypes.FAVORITES) || eventContextType.equals(EventContextTypes.SEARCH)))
			{
				previewOpenFileImage();
			}
			else
			{
				((TabletFilesEventsFragment)BaseMenuFragment.getCurrentFragment()).addTabletFileDetailViewToScrollView(document, fragmentPosition);
			}
		}
		else 
		{
			previewOpenFileImage();
		}
	}
	
	private void previewOpenFileImage()
	{
		// Images are previewed without the local copy check; other files open from a local copy if
		// one exists, and are otherwise downloaded.
		if (Constants.isImage_old(document.getName()))
		{
			AndroidUtils.previewImage(getActivity(), document);
		}
		else
		{
			String file = AndroidUtils.existFile(document);
			if (file != null)
			{
				openDocument(file);
			}
			else 
			{
				downloadID = AndroidUtils.downloadFile(document, true, context);
				// A negative result starts no progress tracking, so the row stays without a
				// progress bar.
				if (downloadID >= 0) 
				{
					showProgress();
				}
			}
		}
	}
	
	private void openDocument(String file)
	{
		if (file != null)
		{
			LauncherGeneric.open(file, getActivity());
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registered while shown, and released when detached with no download running.
		BaseWrapper.getBelrirexDownloadManager().addDownloadCompleteListener(this);
		BaseWrapper.getBelrirexDownloadManager().addErrorCompleteListener(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// An item whose download still runs stays registered, so that download is still recorded
		// and opened once the list has gone.
		if (downloadID < 0)
		{
			BaseWrapper.getBelrirexDownloadManager().removeListener(this);
		}
	}
	
	private Activity getActivity()
	{
		// Requires the context given to the constructor to be an Activity.
		return (Activity)context;
	}
	
	
	public int getResource() 
	{
		return R.layout.file_item;
	}

	@Override
	public void onNotificationClicked(long downloadID) 
	{
	}

	@Override
	public void onDownloadError(long downloadID, int reason) 
	{
		// The manager calls every registered item, so each one compares IDs and reacts only to its
		// own download.
		if (this.downloadID == downloadID)
		{
			this.downloadID = -1;
			hideProgress();
		}
	}

	@Override
	public void onDownloadComplete(long downloadID) 
	{		
		if (this.downloadID == downloadID)
		{
			// Setting -1 before hiding the bar also makes the polling timer cancel itself on its
			// next tick.
			this.downloadID = -1;
			hideProgress();
			BelrirexDownload belrirexDownload = BaseWrapper.getBelrirexDownloadManager().getDownload(downloadID);
			
			AndroidUtils.saveDownloadedFileInfoToDataBase(context, belrirexDownload);
			
			// The download record decides whether the finished file is opened.
			if (belrirexDownload.isOpen_when_finish())
			{
				LauncherGeneric.open(belrirexDownload.getFileName(), getActivity());
			}
		}
	}
	
	
	private void hideProgress()
	{
		// Posting to the UI thread lets this run from the download callbacks as well as from
		// setView.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				if (progressBar != null)
				{
					progressBar.setVisibility(GONE);
				}
			}
		});
	}
	
	
	private void showProgress()
	{
		// Each call starts a new Timer that polls the manager until downloadID becomes -1.
		progressBar = (ProgressBar)findViewById(R.id.file_download_progress);
		if (progressBar != null)
		{
			progressBar.setVisibility(VISIBLE);
			progressBar.setMax(1000);
			final Timer timer = new Timer();
			
			final TimerTask tt = new TimerTask() 
			{
				public void run() 
				{	
					((Activity)context).runOnUiThread(new Runnable() 
					{	
						public void run() 
						{
							if (downloadID != -1)
							{
								// The manager's value is scaled by 1000 and truncated to match the
								// maximum, so 0.25 becomes 250 of 1000.
								progressBar.setProgress((int)(BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(downloadID)* 1000));
							}
							else
							{
								timer.cancel();
							}
						}
					});	
				}
			};
			
			// The first update comes after 500 ms, then one every 100 ms.
			timer.schedule(tt, 500, 100);
		}
	}

	public long getDownloadID()
	{
		return downloadID;
	}

	public void setDownloadID(long downloadID)
	{
		this.downloadID = downloadID;
	}
	
	
	///////////////
	// FAVORITES //
	///////////////
	
	private void updateHelperFavorite()
	{
		// The helper is reused, so it is pointed at each new document's URN whenever the row is
		// refilled.
		getHelperFavorites().setEventUrn(document.getUrn());
		getHelperFavorites().setContext(context);
		getHelperFavorites().setExtendedFavoriteType(ExtendedFavoriteTypes.FILE);
		getHelperFavorites().setFavoriteImageButton(favoriteImageButton);
		getHelperFavorites().setVisiblityToFavoritesButton();
		getHelperFavorites().setListenerToFavoritesButton();

	}
	
	private HelperFavorites getHelperFavorites()
	{
		if (helperFavorites == null)
		{
			helperFavorites = new HelperFavorites();
		}
		
		return helperFavorites;
	}
	
	@Override
	public void onClick(View v)
	{
		// External links open through ACTION_VIEW for any context type; unlike onClickAction, this
		// reads the document without checking it for null.
		if (document.getDocumentType() == DocumentTypes.DocumentTypeExternalLink)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(document.getLink()));
			context.startActivity(intent); 
		}
		else 
		{
			onClickAction();
		}
	}
	
	public interface UpdateAdapterListener {
		
		/**
		 * The options dialog passes the document after a delete and null after a download.
		 */
		public void onUpdateNeeded(Document document);
		
	}
}
