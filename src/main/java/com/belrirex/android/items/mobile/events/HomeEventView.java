/*
 * Fills a compact row, inflated from home_event_layout, with one image, a title and a text line,
 * taken either from a wall event or from a document. Each constructor inflates the layout and
 * finds the three widgets. The event path then sets the image, title and text, plus a tap that
 * opens the event's comment list in a dialog. The document path shows a type icon and the name,
 * hides the text line and sets a tap that opens, previews or downloads the document. Both
 * updateView overloads reset the widgets and refill them through the same path. Because the click
 * handlers cast the context to FragmentActivity or Activity, it must be one.
 */
package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.LauncherGeneric;

/**
 * This view is an phone events row view.
 * 
 *
 */
public class HomeEventView extends RelativeLayout {

	// Widgets reference
	private ImageView profileImageView;
	private TextView titleTextView;
	private TextView contentTextView;

	// Some references
	private Event event;
	private Group group;
	private Context context;

	/**
	 * Holds 5dp in pixels and is used as the left, top and right padding.
	 */
	private int diezDips;
	/**
	 * Non-null only after the document constructor or updateView(Document, Group).
	 */
	private Document document;

	/**
	 * Instantiates a new event row view.
	 * 
	 * @param context
	 * @param event
	 * @param group
	 */
	public HomeEventView(Context context, Event event, Group group) {
		super(context);

		this.context = context;
		this.group = group;
		this.event = event;
		
		diezDips = (int) AndroidUtils.dipToPixels(context, 5.0f);
		

		// Inflation must come first because findViewById needs the children, and setView must come
		// after getViews because it writes to the found widgets.
		inflateView();
		getViews();
		setView();
	}

	/**
	 * Instantiates a new file/folder row view.
	 * 
	 * @param context
	 * @param document
	 * @param group
	 */
	public HomeEventView(Context context, Document	document, Group group) {
		super(context);
		
		this.context = context;
		this.group = group;
		this.document = document;
		
		diezDips = (int) AndroidUtils.dipToPixels(context, 5.0f);

		inflateView();
		getViews();
		updateFileFolderRow();
	}
	
	/**
	 * Inflates the view
	 */
	private void inflateView() {

		// Passing this as the root attaches the layout's views as children of this RelativeLayout.
		inflate(context, R.layout.home_event_layout, this);
		setPadding(diezDips, diezDips, diezDips, 0);
		
		requestLayout();
	}

	/**
	 * Retrieves all the relevant views.
	 */
	private void getViews() {

		profileImageView = (ImageView) findViewById(R.id.header_event_profile_image);
		titleTextView = (TextView) findViewById(R.id.header_event_title);
		contentTextView = (TextView) findViewById(R.id.header_event_text);
	}

	/**
	 * Populates the views with the data
	 */
	private void setView() {

		// A null event leaves the widgets as the layout or resetView left them, and sets no click
		// listener.
		if (event != null) {
			// Icon & Name
			setProfileImage();
			setAuthor();
			setContentText();
			setClickListener();
		}
	}

	/**
	 * It resets the view
	 */
	private void resetView() {
		
		// Needed because setView writes only in some branches. For example, a member-added event
		// with no target user sets no title, so without this reset the previous event's title
		// would remain.
		profileImageView.setImageResource(R.drawable.default_profile_img);
		titleTextView.setText("");
		contentTextView.setText("");
		
		setPadding(diezDips, diezDips, diezDips, 0);
		requestLayout();
	}
	
	/**
	 * Update view data.
	 * 
	 * @param event - the new event
	 */
	public void updateView(Event event, Group group) {
		
		this.group = group;
		this.event = event;
		
		resetView();
		setView();
	}

	/**
	 * Update view data.
	 * 
	 * @param document - the new document
	 */
	public void updateView(Document document, Group group) {
		
		this.group = group;
		this.document = document;
		
		// The same reasoning as resetView: the image and title are cleared before the document
		// refill.
		resetFileFolderRow();
		updateFileFolderRow();
	}
	
	/**
	 *  Sets the code to the profile image logic.
	 */
	private void setProfileImage() {

		// Get the publisher of the event
		if (event.getEventType() ==  EventTypes.EventTypeFacebookFeed){

			// Each of the two feed event types uses a bundled icon instead of a downloaded
			// picture.
			profileImageView.setImageResource(R.drawable.facebook);

		} else if (event.getEventType() ==  EventTypes.EventTypeRssFeed){

			profileImageView.setImageResource(R.drawable.rssfit);

		} else if (event.getThread() != null  &&
				Constants.showDepartmentImageUrl(event.getThread().getShareGroupType(), event.getEventType(), event.getParentEventUrn() != null)) {

			// The group is looked up among the session's departments by the thread's share group
			// URN. When it is not found, the image stays as it was, which is the default after
			// resetView.
			Group eventGroup =  Session.sharedInstance().getDepartmentWithUrn(event.getThread().getShareGroupURN());

			if (eventGroup != null) {

				EventsWrapper eventsWrapper = new EventsWrapper(BelrirexApplication.getContext());
				String urlString;
				// Builds the full endpoint of the group icon, which ImageDownloader then loads
				// into profileImageView.
				urlString = eventsWrapper.buildEndopoint(eventGroup.buildGroupIconAddingImageUrn());
				ImageDownloader.getSharedInstance().download(getContext(), urlString, profileImageView, null, false);
			}

		} else if (event.getEventType() == EventTypes.EventTypeMemberAdded || event.getEventType() == EventTypes.EventTypeMemberRemoved) {

			if (event.getTargetUser() != null) {

				// Member added and removed events show the target user's picture, requested at 150
				// by 150, rather than the author's.
				String urlString = Constants.getImageUrl(event.getTargetUser().getAppID(), event.getTargetUser().getImageProfileUrn(), 150, 150, WrappersManager.getUserWrapper(getContext()));
				ImageDownloader.getSharedInstance().download(getContext(), urlString, profileImageView, null, false);
			}

		} else {

			if (event.getAuthor() != null) {

				String urlString = Constants.getImageUrl(event.getAuthor().getAppID(), event.getAuthor().getImageProfileUrn(), 150, 150, WrappersManager.getUserWrapper(getContext()));
				ImageDownloader.getSharedInstance().download(getContext(), urlString, profileImageView, null, false);

				// Only this author branch attaches a tap to the picture.
				setProfileImageClickListener();
			}
		}
	}

	/**
	 * Sets the profile image click behaviour.
	 */
	private void setProfileImageClickListener() {

		profileImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Casts the context to FragmentActivity to get the support fragment manager for
				// the people dialog.
				FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
				BaseMenuFragment.showMobilePeopleDialogFragment(event.getAuthor(), fm);
			}
		});
	}

	/**
	 *  Sets the code to the author title logic.
	 */
	private void setAuthor() {

		// Get the publisher of the event
		if ((event.getEventType() ==  EventTypes.EventTypeFacebookFeed || event.getEventType() ==  EventTypes.EventTypeRssFeed) && event.getPayload() != null) {

			// A feed event without a payload fails this test and falls through to the final else
			// branch, which picks the department, target user or author name.
			titleTextView.setText(event.getPayload().getFeedChannelTitle());

		} else if (event.getEventType() == EventTypes.EventTypeMemberAdded || event.getEventType() == EventTypes.EventTypeMemberRemoved) {

			if (event.getTargetUser() != null) titleTextView.setText(event.getTargetUser().getFullName());

		} else {

			// Uses the same showDepartmentImageUrl test as setProfileImage, so a row that shows
			// the group icon also shows the share group name.
			if (event.getThread() != null && Constants.showDepartmentImageUrl(event.getThread().getShareGroupType(), event.getEventType(), event.getParentEventUrn() != null)) {

				titleTextView.setText(event.getShareGroupName());

			} else if (event.getTargetUser() != null) {

				titleTextView.setText(event.getTargetUser().getFullName());
			} else if (event.getAuthor() != null) {

				titleTextView.setText(event.getAuthor().getFullName());
			} 
		}
	}

	/**
	 * Sets the content text view content logic.
	 */
	private void setContentText() {

		// A feed event without a payload falls through to the thread branch, and with no thread
		// the text stays empty from the reset.
		if ((event.getEventType() ==  EventTypes.EventTypeFacebookFeed || event.getEventType() ==  EventTypes.EventTypeRssFeed) && event.getPayload() != null) {

			String eventText = event.getPayload().getFeedDescription();
			contentTextView.setText(eventText);
		} else {

			if (event.getThread() != null) {

				String eventText = null;

				// A quote's comment takes precedence over the text generated from the event's
				// counts and names.
				if (event.hasQuote()) {

					eventText = event.getQuote().getComment();
				} else {

					eventText = AndroidUtils.generateComment(getContext(), event, event.getComment(), event.getLinksCount(), event.getFilesCount(), event.getFoldersCount(), event.getThread().getShareGroupType(), event.getShareGroupName(), event.getShareDocumentName(), event.getOldName());
				}

				// Avoids passing null to setText, so a missing comment shows an empty line.
				if (eventText == null) eventText = "";

				contentTextView.setText(eventText);
			}
		}
	}
	
	/**
	 * Launches the detail dialog fragment.
	 */
	private void launchDialogPostDetail() {
		
		MobileEventsFragment listFragment = new MobileEventsFragment();
		Bundle b = new Bundle();
		// Passes the COMMENTS list type number, the event and the group as arguments;
		// putSerializable requires both Event and Group to be Serializable.
		b.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.COMMENTS.getNumber());
		b.putSerializable("extra_event", event);
		b.putSerializable("group", group);
		listFragment.setArguments(b);
		listFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		// Shown through the activity's support fragment manager under the tag "dialog_msg", using
		// a dialog theme with no title.
		listFragment.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "dialog_msg");
	}
	
	/**
	 * Sets the click event to launch the detail view.
	 */
	private void setClickListener() {
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				launchDialogPostDetail();
			}
		});
	}

	/**
	 * Fills the view with information if this row is a file/folder or is an event row
	 */
	private void updateFileFolderRow() {

		if (document != null) {

			// The text line is hidden for documents, and resetFileFolderRow does not show it
			// again.
			contentTextView.setVisibility(View.GONE);

			setFolderFileImage();
			titleTextView.setText(document.getName());

			// Some links
			if (document.getDocumentType() == DocumentTypes.DocumentTypeExternalLink) {

				// The ".+" pattern matches the whole title, so the entire name becomes a link to
				// the document's link.
				AndroidUtils.addLink(titleTextView, ".+", document.getLink());
			}

			setFileFolderClick();
		}
	}
		
	/**
	 * It resets the file row
	 */
	private void resetFileFolderRow() {
		
		profileImageView.setImageResource(R.drawable.file_type_file);
		titleTextView.setText("");
		
		setPadding(diezDips, diezDips, diezDips, 0);
		requestLayout();
	}
	
	/**
	 * Updates microglyph icon of the document object
	 */
	private void setFolderFileImage() {

		if (document.getDocumentType() == DocumentTypes.DocumentTypeFolder) {

			profileImageView.setImageResource(R.drawable.carpeta);

		} else if (document.getDocumentType() == DocumentTypes.DocumentTypeFile) {

			int icon = 0;
			
			// A result of 0 falls back to the generic file icon.
			icon = AndroidUtils.getFiletypeIcon(document.getName());
			
			if (icon != 0) {

				profileImageView.setImageResource(icon);
			} else {

				profileImageView.setImageResource(R.drawable.file_type_file);
			}
		} else {

			profileImageView.setImageResource(R.drawable.file_type_file);
		}
	}

	/**
	 * Sets the click behaviour
	 */
	private void setFileFolderClick() {

		if (document != null) {

			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// Check if its a folder
					if (document.getDocumentType() == DocumentTypes.DocumentTypeFolder) {

						// A folder opens its file list, with the group passed along.
						LauncherGeneric.showFolderFiles(getActivity(), document, group);

					} else if (document.getDocumentType() == DocumentTypes.DocumentTypeFile) {

						// A file whose name passes isImage_old is previewed. Any other file opens
						// from a local path when existFile returns one, and otherwise is
						// downloaded.
						if (Constants.isImage_old(document.getName())) {

							// Launch image preview
							AndroidUtils.previewImage((Activity)context, document);

						} else {

							String path = AndroidUtils.existFile(document);

							if (path != null) {
								openDocument(path);
							} else {

								if (document.getDocumentType() == DocumentTypes.DocumentTypeExternalLink) {

									AndroidUtils.addLink(titleTextView, ".+", document.getLink());
								} else {

									// IF not download file and open
									AndroidUtils.downloadFile(document, true, context);
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Method to open the document
	 * @param path
	 */
	private void openDocument(String path) {
		// Opens only when a path was found.
		if (path != null)
			LauncherGeneric.open(path, getActivity());
	}
	
	/**
	 * Get the parent activity
	 * @return
	 */
	private Activity getActivity() {
		// Throws ClassCastException when the context passed to a constructor is not an Activity.
		return (Activity)this.context;
	}
}
