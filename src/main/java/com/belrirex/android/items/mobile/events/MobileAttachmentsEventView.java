/*
 * Shows an event's attachment previews, either as one large image or file icon or as a horizontal
 * strip of thumbnails. The constructor inflates the layout, looks up the child views and then runs
 * setView. setView follows a quoted event, sets the view's visibility and lets setImages choose
 * between the single and the strip display. updateView rebinds the same instance by clearing the
 * image and the strip and then running setView again. A tap on any preview goes through
 * showFileOrImage, which opens an image preview, opens a local or downloaded file, or fetches an
 * external link's URL in a background task.
 */
package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImagePreviewSizes;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.NewDownloadPreviewImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileAttachmentsEventView extends LinearLayout {
	
	private Context context;
	private Event event;
	/**
	 * Hold 5 dp and 10 dp converted to pixels; they set the horizontal margins in inflateView.
	 */
	private int cincoDips, diezDips;
	
	// Comments Margin Left
	private int marginLeftPixelsDetail;
	
	private ViewGroup layout_attachments_event_simple_image;
	private ImageView simpleImageView;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout horizontalScrollViewLinearLayout;
	
	private EventContextTypes eventContextType;
	/**
	 * The preview shown in single mode. The click listener and getImageIndex read this field when
	 * they run, so it must be set before either is used.
	 */
	private PropertyPreview propertyPreviewAux;

	public MobileAttachmentsEventView(Context context, Event event, Group group, EventContextTypes eventContextType) {
		
		super(context);
		
		this.context = context;		
		this.event = event;
		this.eventContextType = eventContextType;
		
		this.cincoDips = (int) AndroidUtils.dipToPixels(context, 5f);
		this.diezDips = (int) AndroidUtils.dipToPixels(context, 10f);
				
		this.inflateView();
		this.getViews();
		this.setView();
	}
	
	private void inflateView(){
		
		// Inflate Attachments Event View
		inflate(this.context, R.layout.attachments_event_layout, this);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		marginLeftPixelsDetail = AndroidUtils.dpToPixels(context, 80);
		
		// In a DETAIL_COMMENT context the left margin is 80 dp and the right margin is 20 dp
		// (twice diezDips). Every other context gets 5 dp on each side.
		params.setMargins((eventContextType.equals(EventContextTypes.DETAIL_COMMENT))?marginLeftPixelsDetail:cincoDips, 0, (eventContextType.equals(EventContextTypes.DETAIL_COMMENT))?diezDips*2:cincoDips, 0);

		this.setLayoutParams(params);
		this.requestLayout();
		this.setBackgroundColor(Color.WHITE);
	}	
	
	private void getViews(){
		layout_attachments_event_simple_image = (ViewGroup) findViewById(R.id.layout_attachments_event_simple_image);
		simpleImageView = (ImageView) findViewById(R.id.attachments_event_simple_image);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.attachments_event_scroll_view);
		horizontalScrollViewLinearLayout = (LinearLayout) findViewById(R.id.attachments_event_scroll_view_linear_layout);
	}
	
	private void setView(){
		
		if(this.event != null){
			
			// From here on, SEARCH and FAVORITES behave exactly like WALL. The field itself is
			// overwritten, so setViewVisibility and setImages see WALL.
			if(this.eventContextType.equals(EventContextTypes.SEARCH) || 
					this.eventContextType.equals(EventContextTypes.FAVORITES))
				eventContextType = EventContextTypes.WALL;
			
			// Must run first. After it, visibility, the previews and all later click handling use
			// the quoted event's attachments instead of the wrapper event's.
			checkQuotes();
			setViewVisibility();  
			this.setImages();
		}		
	}
	
	private void checkQuotes(){
		
		if(this.event.hasQuote())
			this.event = this.event.getQuote().getEvent();
	}
	
	/**
	 * Puts back the placeholder drawable and empties the strip. Without removeAllViews, a rebind
	 * would add new thumbnails after the old ones.
	 */
	private void resetView(){
		simpleImageView.setImageResource(R.drawable.background_feed_item_image);
		horizontalScrollViewLinearLayout.removeAllViews();
	}

	/**
	 * Rebinds a reused view to another event. The group argument is ignored.
	 */
	public void updateView(Event event, Group group, EventContextTypes eventContextType){
		
		this.event = event;
		this.eventContextType = eventContextType;
		
		this.resetView();
		this.setView();
	}
	
	/**
	 * Decides the display mode. With more than one preview: outside WALL, or when no images are
	 * attached, the strip is used. On WALL with images, a single view is used if at most one
	 * preview is an image, otherwise the strip. Example: on WALL with three previews, one image
	 * and two files, isOnlyOneImageWithFiles returns true and the single view shows the image.
	 * With exactly one preview, the single view is used if images are attached, or if none are and
	 * the context is not WALL. With zero previews nothing changes.
	 */
	private void setImages() {
		
		if (this.event.getPropertiesPreview() != null) {
			
			if (this.event.getPropertiesPreview().size() > 1) {

				if (this.event.hasImagesAttached()) {
					
					switch (eventContextType) {
						case WALL:
							if (!isOnlyOneImageWithFiles())
								showMoreThanOneImageOrFile();
							else 
								showOneImageOrFile();
						break;
						default:
							showMoreThanOneImageOrFile();
						break;
					}
					
				} else {
					showMoreThanOneImageOrFile();
				}

			} else if (this.event.getPropertiesPreview().size() == 1 &&
					!this.event.hasImagesAttached() && !this.eventContextType.equals(EventContextTypes.WALL)) {
				
				showOneImageOrFile();
				
			} else if (this.event.getPropertiesPreview().size() == 1 && event.hasImagesAttached()) {
				
				showOneImageOrFile();
			}
		}
	}
	
	/**
	 * Returns the first preview that is an image, or null if there is none.
	 */
	private PropertyPreview getOnlyTheImage() {
		
		PropertyPreview propertyPreview = null;
		
		for (PropertyPreview property : this.event.getPropertiesPreview()) {
			
			if (Constants.isImagePreview(property)) {
				propertyPreview = property;
				break;
			}
		}
		
		return propertyPreview;
	}
	
	/**
	 * Counts the image previews. It returns true for zero or one image and false for two or more.
	 */
	private boolean isOnlyOneImageWithFiles() {
		
		boolean isOnlyOneImageWithFiles = true;
		int numberOfImages = 0;
		
		for (PropertyPreview propForCheck : event.getPropertiesPreview()) { 
			
			if (Constants.isImagePreview(propForCheck)) 
				numberOfImages++;
		}
		
		if (numberOfImages < 2) 
			isOnlyOneImageWithFiles = true;
		else
			isOnlyOneImageWithFiles = false;
		
		return isOnlyOneImageWithFiles;
	}
	
	private void showMoreThanOneImageOrFile() {
		
		layout_attachments_event_simple_image.setVisibility(View.GONE);
		horizontalScrollView.setVisibility(View.VISIBLE);
		
		// Copied into a list for indexed access. The index i passed on is the preview's position
		// in the full list, counting any file previews that are skipped.
		List<PropertyPreview> previews = new ArrayList<PropertyPreview>(this.event.getPropertiesPreview());
		
		PropertyPreview prop = null;
		
		for (int i = 0; i < previews.size(); i++) {
			prop = previews.get(i);
			
			// On WALL only image previews get a tile. In other contexts every preview gets one,
			// and files appear as icons.
			if ((eventContextType.equals(EventContextTypes.WALL) && Constants.isImagePreview(prop)) || !eventContextType.equals(EventContextTypes.WALL))
				configureMultipleImageViews(prop, i);
		}
	}
	
	/**
	 * Builds one tile at the detail preview size. A non-image hides its progress bar and shows a
	 * static icon: the HTML icon for an external link, otherwise an icon chosen from the file
	 * name. An image starts an asynchronous download that uses the tile's progress bar and the
	 * preview's index. The tile is then made clickable and appended to the strip.
	 */
	private void configureMultipleImageViews(final PropertyPreview property, int index) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout imageViewRelativeLayout = new RelativeLayout(context);
		inflater.inflate(R.layout.image_gallery_item_layout, imageViewRelativeLayout);
		imageViewRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
		ImageView imageView = (ImageView) imageViewRelativeLayout.findViewById(R.id.img_gallery_item);
		
		LinearLayout.LayoutParams imageRelativeLayoutParams = 
				new LinearLayout.LayoutParams(ImagePreviewSizes.getWidthPreviewDetail(), ImagePreviewSizes.getHeightPreviewDetail());
		imageViewRelativeLayout.setLayoutParams(imageRelativeLayoutParams);
		ProgressBar progress = (ProgressBar) imageViewRelativeLayout.findViewById(R.id.progress_gallery_item);
		
		if (!Constants.isImagePreview(property)) {
			progress.setVisibility(View.GONE);
			imageView.setImageResource((property.getType().equals(DocumentTypes.DocumentTypeExternalLink))?R.drawable.file_type_html:AndroidUtils.getFiletypeIcon(property.getName()));
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			new NewDownloadPreviewImage(imageView, event, progress, index, ImagePreviewSizes.getWidthPreviewDetail(), ImagePreviewSizes.getHeightPreviewDetail(), context).execute();
		}
		
		setListenerToImagePreviewView(imageView, property);
		
		horizontalScrollViewLinearLayout.addView(imageViewRelativeLayout);
	}
	
	@SuppressWarnings("deprecation")
	private void setmarginsPaddingToFilePreviewImage(ImageView filePreviewImage, boolean singleImage) {
		int fileImagePadding = (int)AndroidUtils.dipToPixels(context, 10);
		filePreviewImage.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				
		if (singleImage) {
			
			LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImagePreviewSizes.getHeightPreviewDetail());
			layout_attachments_event_simple_image.setLayoutParams(layout_params);
			layout_attachments_event_simple_image.setPadding(40, 40, 40, 40);
		} else {
			
			RelativeLayout.LayoutParams rp = 
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 
							AndroidUtils.dpToPixels(context, 300));

			rp.setMargins(0, 0, 0, (int)AndroidUtils.dipToPixels(context, 50));
			filePreviewImage.setLayoutParams(rp);
			filePreviewImage.setPadding(0, fileImagePadding, 0, fileImagePadding);
			
		}
	}
	
	private void setListenerToImagePreviewView(final ImageView imageView, final PropertyPreview propertyPreview) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFileOrImage(propertyPreview);
			}
		});
	}
	
	private void showOneImageOrFile() 
	{
		// On WALL the first image preview is shown. In other contexts the first preview of any
		// kind is shown.
		switch(eventContextType) 
		{
			case WALL: 
				this.propertyPreviewAux = getOnlyTheImage();	
				Debugger.debug("PRO_FILES", "propertyPreviewAux.getName() = " + propertyPreviewAux.getName());
			break;
			
			default:
				Iterator<PropertyPreview> it = this.event.getPropertiesPreview().iterator();
				if(it.hasNext())
					propertyPreviewAux = it.next();
			break;
		}
		
		layout_attachments_event_simple_image.setVisibility(View.VISIBLE);
		horizontalScrollView.setVisibility(View.GONE);
		
		if(Constants.isImagePreview(propertyPreviewAux)){
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					AndroidUtils.dpToPixels(context, 300));
			simpleImageView.setLayoutParams(lp);
			
			simpleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
			// Unlike the strip, no progress bar is passed. The requested size is a fixed 300 by
			// 300, and the index is the chosen preview's position in the event's list.
			new NewDownloadPreviewImage(
					this.simpleImageView, 
					this.event, 
					null,
					getImageIndex(),
					300, 
					300, 
					this.context).execute();
		} else {
			setmarginsPaddingToFilePreviewImage(simpleImageView, true);
			simpleImageView.setImageResource((propertyPreviewAux.getType().equals(DocumentTypes.DocumentTypeExternalLink))?R.drawable.file_type_html:AndroidUtils.getFiletypeIcon(propertyPreviewAux.getName()));
		}
		
		// The listener reads the event and propertyPreviewAux fields when the tap happens. After
		// updateView, a tap therefore opens the newly bound preview. The iterator check only
		// requires the event to have at least one preview.
		simpleImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Iterator<PropertyPreview> it = event.getPropertiesPreview().iterator();				
				if(it.hasNext()){
					showFileOrImage(propertyPreviewAux);
				}
			}
		});
		
	}
	
	/**
	 * Returns the chosen preview's position in a copy of the preview list. As with List.indexOf,
	 * the result is -1 if the preview is not found.
	 */
	private int getImageIndex(){
		
		List<PropertyPreview> previews = new ArrayList<PropertyPreview>(this.event.getPropertiesPreview());
		
		return previews.indexOf(propertyPreviewAux);
	}
	
	/**
	 * Images open in the image previewer. External links are resolved through
	 * DocumentLinkAsyncTask. Any other file opens from the downloads folder if a copy exists
	 * there, otherwise it is downloaded.
	 */
	private void showFileOrImage(PropertyPreview propertyPreview) {
		Document document = this.createDocument(propertyPreview, event);
		
		if (document != null) {
			if (Constants.isImagePreview(propertyPreview)) {
				
				AndroidUtils.previewImage(this.getActivity(), document);
			} else {
				
				if (!propertyPreview.getType().equals(DocumentTypes.DocumentTypeExternalLink))
					this.openDocument(AndroidUtils.getFileFromDownloads(document.getName()), document);
				else
					new DocumentLinkAsyncTask(
							this.event.getThread().getShareGroupURN(), 
							propertyPreview.getUrn()).execute();
			}
		}
	}
	
	/**
	 * Builds a Document from the preview's name, URN and type. The group URN comes from the
	 * event's thread.
	 */
	private Document createDocument(PropertyPreview prop, Event event) {
		Document document = new Document();
		
		document.setName(prop.getName());
		document.setUrn(prop.getUrn());
		document.setDocumentType(prop.getType());
		document.setGroupUrn(event.getThread().getShareGroupURN());
		
		return document;
	}
	
	/**
	 * A null path means no local copy was found, so the document is downloaded instead of opened.
	 */
	private void openDocument(String path, Document document) {
		if(path != null) {
			LauncherGeneric.open(path, this.getActivity());
		} else {
			AndroidUtils.downloadFile(document, true, context);
		}
	}

	/**
	 * Shows a loading dialog that cannot be cancelled, fetches the group document off the main
	 * thread, closes the dialog, and opens the document's link only if a document came back with a
	 * link that is not an empty string.
	 */
	private class DocumentLinkAsyncTask extends AsyncTask<Void, Void, Document> {
		
		private ProgressDialog progressDialog;
		private String groupUrn;
		private String documentUrn;
		
		public DocumentLinkAsyncTask(String groupUrn, String documentUrn) {
			this.groupUrn = groupUrn;
			this.documentUrn = documentUrn;
		}
		
	    @Override
	    protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(context.getResources().getString(R.string.dialog_loading));
			progressDialog.show();
		}
	    
	    @Override
		protected Document doInBackground(Void... params) {
			GroupsWrapper groupsWrapper = new GroupsWrapper(context);
			return groupsWrapper.getGroupDocument(groupUrn, documentUrn);
		}
	    
	    @Override
	    protected void onPostExecute(Document document) {
	   		progressDialog.cancel();
	   		
	   		if (document != null && !"".equals(document.getLink())) {
	   			AndroidUtils.openUrlLink(document.getLink(), getActivity());
	   		}
	    }
	}
	
	/**
	 * Throws ClassCastException if the view was created with a context that is not an Activity.
	 */
	private Activity getActivity() {
		
		return (Activity)this.context;
	}
	
	/**
	 * The view is visible on WALL when the event has attached images, or outside WALL when it has
	 * at least one preview. It is hidden for document-removal events and in every other case.
	 */
	private void setViewVisibility() {
		
		if(this.event != null && this.event.hasImagesAttached() && this.eventContextType.equals(EventContextTypes.WALL) && !this.event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves)) {
			this.setVisibility(View.VISIBLE);
		} else if (this.event != null && !this.eventContextType.equals(EventContextTypes.WALL) && this.event.getPropertiesPreview() != null && this.event.getPropertiesPreview().size() > 0 && !this.event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves)) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	/*
	 * Empty
	 */
	public void setUpdateAdapterListener(UpdateAdapterListener updateListener){
		
	}
}
