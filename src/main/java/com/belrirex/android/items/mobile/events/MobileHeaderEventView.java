/*
 * Builds the header row shown above a wall event or its comments. The constructor picks a layout
 * by context type, looks up the child views, then fills them from the event: avatar, title, group
 * label, relative date, recipients, and content text with links, mention spans and optional
 * hashtags. A list can reuse an instance through updateView, which blanks the fields before
 * filling them again. A long press opens an options dialog whose delete, like and comment
 * callbacks come back to this view, which runs the matching background task and reports success
 * through UpdateAdapterListener.
 */
package com.belrirex.android.items.mobile.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.dialogs.MulticastListDialogFragment;
import com.belrirex.android.dialogs.ProfileDialogFragment;
import com.belrirex.android.dialogs.WallMainOptionsDialogFragment;
import com.belrirex.android.dialogs.WallMainOptionsDialogFragmentListener;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.helpers.TagHelper;
import com.belrirex.android.items.listeners.OnUpdateHashtagsListener;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.DeleteEventTask;
import com.belrirex.android.tasks.LikeEventTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ui.UIUtils;
import com.belrirex.android.views.ClickPreventableTextView;

import java.util.List;

/**
 * Acts as the listener of the options dialog it opens, so the dialog's buttons call back into this
 * instance.
 */
public class MobileHeaderEventView extends RelativeLayout implements
		WallMainOptionsDialogFragmentListener {

	/**
	 * The context is cast to FragmentActivity and Activity in several places, so the view must be
	 * created with an activity context.
	 */
	private Context context;
	private Event event;
	/**
	 * When set, phone comment navigation opens this event instead of the row's own event.
	 */
	private Event headerEvent;
	private Group group;
	private ImageView profileImageView;
	private TextView titleTextView;
	private TextView groupTextView;
	private TextView dateTextView;
	private TextView recipientsTextView;
	private ClickPreventableTextView contentTextView;
	/**
	 * Built from the content text after linkify. Mention spans, hashtags and search highlighting
	 * are added to it before it is set back on the text view.
	 */
	private SpannableString myTextSpannable;
	/**
	 * Only created when the hashtags feature is enabled and the event has a thread; otherwise it
	 * stays null and the hashtag methods do nothing.
	 */
	private TagHelper tagHelper;
	private UpdateAdapterListener updateListener;

	/**
	 * Pixel sizes of 5 and 10 dip. They are computed before inflateView because the margins and
	 * padding set there use them.
	 */
	private int cincoDips;
	private int diezDips;

	/**
	 * When true, a long press is consumed but no options dialog opens.
	 */
	private boolean isSpecialHeaderForEventDetailsScreen = false;
	private EventContextTypes eventContextType;

	@SuppressWarnings("deprecation")
	public MobileHeaderEventView(Context context, Event event, Group group,
			EventContextTypes eventContextType) {
		super(context);

		this.context = context;
		this.group = group;
		this.event = event;
		this.eventContextType = eventContextType;

		cincoDips = (int) AndroidUtils.dipToPixels(context, 5);
		diezDips = (int) AndroidUtils.dipToPixels(context, 10);

		// Order matters: the layout must be inflated before getViews can find children, and the
		// views must be found before setView fills them.
		inflateView();

		/* Set variables to each view */
		getViews();

		/* Set data to views */
		setView();
	}

	/**
	 * Has an effect only after a content fill has created the tag helper; called earlier, or with
	 * hashtags disabled, it does nothing.
	 */
	public void setHashtagsListener(OnUpdateHashtagsListener hashtagsListener) {
		if (tagHelper != null) {
			tagHelper.setHashtagsListener(hashtagsListener);
		}
	}

	public void setUpdateAdapterListener(UpdateAdapterListener updateListener) {
		this.updateListener = updateListener;
	}

	@SuppressWarnings("deprecation")
	private void inflateView() {
		// DETAIL_COMMENT uses the child item layout, and getViews does not look up the group name
		// view for that type.
		switch (eventContextType) {
		case DETAIL_COMMENT:
			inflate(context, R.layout.feed_child_item_layout, this);
			break;
		default:
			inflate(context, R.layout.header_event_layout, this);
			break;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Both sides get 10 dip and the bottom 0. The top margin is 0 for DETAIL_COMMENT and 5 dip
		// for every other type.
		params.setMargins(
				diezDips,
				eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? 0
						: cincoDips, diezDips, 0);
		setLayoutParams(params);

		/* Set background */
		setBackground();

		setPadding(diezDips, diezDips, diezDips, 0);

		requestLayout();
	}

	@SuppressWarnings("deprecation")
	private void setBackground() {

		// Wall-like contexts get the selected background and DETAIL gets a shadow on the whole
		// view. Every other type puts the shadow and padding on the inner ll_comment view, so the
		// inflated layout must contain that id.
		if (isWallType()) {
			this.setBackgroundResource(R.drawable.background_feed_item_layout_selected);
		} else if (eventContextType.equals(EventContextTypes.DETAIL)) {
			this.setBackgroundResource(R.drawable.wall_top_item_background_shadow);
		} else {
			// Change the background of the child_item
			findViewById(R.id.ll_comment).setBackgroundResource(
					R.drawable.wall_top_item_background_shadow);
			findViewById(R.id.ll_comment).setPadding(diezDips, cincoDips,
					diezDips, 0);
		}
	}

	private void getViews() {

		profileImageView = (ImageView) findViewById(R.id.header_event_profile_image);
		titleTextView = (TextView) findViewById(R.id.header_event_title);
		if (!eventContextType.equals(EventContextTypes.DETAIL_COMMENT)) {
			groupTextView = (TextView) findViewById(R.id.header_event_group_name);
		}
		dateTextView = (TextView) findViewById(R.id.header_event_date);
		recipientsTextView = (TextView) findViewById(R.id.header_event_recipients);
		contentTextView = (ClickPreventableTextView) findViewById(R.id.header_event_text);
	}

	private void setView() {
		// With a null event the views keep their freshly inflated or reset state, and no listeners
		// are attached.
		if (event != null) {
			setOnLongClickAction();
			setProfileImage();
			setAuthor();
			setGroupName();
			setDate();
			setRecipients();
			setContentText();
			setTouchClick();
			setMulticastClick();
		}
	}

	private void setMulticastClick() {

		// All four conditions must hold, so only a DETAIL header for a multicast event gets a
		// coloured, clickable group label.
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(
				PluggableFeatures.MULTICAST)
				&& groupTextView != null
				&& eventContextType.equals(EventContextTypes.DETAIL)
				&& event.hasMulticast()) {
			groupTextView.setTextColor(context.getResources().getColor(
					R.color.multicast_text_color));
			groupTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MulticastListDialogFragment.newInstance(getActivity(),
							event);
				}
			});
		}
	}

	public void setHeaderEvent(Event headerEvent) {
		this.headerEvent = headerEvent;
	}

	private void setOnLongClickAction() {
		OnLongClickListener onLongClickListener = new OnLongClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public boolean onLongClick(View v) {

				if (!isSpecialHeaderForEventDetailsScreen) {
					WallMainOptionsDialogFragment wmodf = new WallMainOptionsDialogFragment();
					Bundle b = new Bundle();
					b.putSerializable("event", event);
					// is_detail is true only for DETAIL_COMMENT.
					b.putBoolean("is_detail", eventContextType.equals(EventContextTypes.DETAIL_COMMENT));

					wmodf.setArguments(b);
					// Picks the dialog theme by API level: the old dialog theme below Ice Cream
					// Sandwich, Holo from it on.
					wmodf.setStyle(
							DialogFragment.STYLE_NO_TITLE,
							android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_Dialog
									: android.R.style.Theme_Holo_Dialog);
					wmodf.setTargetFragment(BaseMenuFragment.getCurrentFragment(), 98765);
					// With this view as listener, the dialog's delete, like and comment presses
					// reach the wallMainOptionsDialogOn methods below.
					wmodf.setListener(MobileHeaderEventView.this);
					wmodf.show(((FragmentActivity) context)
							.getSupportFragmentManager(), "");
				}

				// Returns true even when no dialog is shown, so the long press is always consumed.
				return true;
			}
		};

		setOnLongClickListener(onLongClickListener);
		// The content text gets the same listener, so a long press on the text also opens the
		// options instead of going only to the text view.
		contentTextView.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Blanks every field before a refill. The recipients row is hidden here because setRecipients
	 * only ever makes it visible.
	 */
	private void resetView() {
		profileImageView.setImageResource(R.drawable.default_profile_img);
		titleTextView.setText("");
		// When the view was built for DETAIL_COMMENT the group view is never looked up and stays
		// null, so it must not be touched here.
		if (groupTextView != null
				&& !eventContextType.equals(EventContextTypes.DETAIL_COMMENT)) {
			groupTextView.setText("");
		}
		dateTextView.setText("");
		recipientsTextView.setText("");
		recipientsTextView.setVisibility(View.GONE);
		contentTextView.setText("");
		setPadding(diezDips, diezDips, diezDips, 0);
		requestLayout();
	}

	public void updateView(Event event, Group group,
			EventContextTypes eventContextType) {
		// Replaces all three inputs before the reset, because the reset and the fill both read
		// eventContextType.
		this.group = group;
		this.event = event;
		this.eventContextType = eventContextType;
		resetView();
		setView();
	}

	/**
	 * Keeps the previous group and context type and only swaps the event.
	 */
	public void updateView(Event event) {
		this.event = event;
		resetView();
		setView();
	}

	/**
	 * Checks run in order: Facebook and RSS feeds get fixed icons; next a department image when a
	 * thread exists and Constants allows it; then the target user for member added or removed;
	 * otherwise the author at 150x150. Only the author branch makes the image clickable.
	 */
	private void setProfileImage() {
		if (event.getEventType() == EventTypes.EventTypeFacebookFeed) {
			profileImageView.setImageResource(R.drawable.facebook);
		} else if (event.getEventType() == EventTypes.EventTypeRssFeed) {
			profileImageView.setImageResource(R.drawable.rssfit);
		} else if (event.getThread() != null
				&& Constants.showDepartmentImageUrl(event.getThread()
						.getShareGroupType(), event.getEventType(),
						event.getParentEventUrn() != null)) {
			Group eventGroup = Session.sharedInstance().getDepartmentWithUrn(
					event.getThread().getShareGroupURN());
			// If the department is not found in the session, nothing is downloaded and the image
			// keeps its current drawable.
			if (eventGroup != null) {
				String url = new EventsWrapper(BelrirexApplication.getContext())
						.buildEndopoint(eventGroup
								.buildGroupIconAddingImageUrn());
				ImageDownloader.getSharedInstance().download(getContext(), url,
						profileImageView, null, false);
			}
		} else if (event.getEventType() == EventTypes.EventTypeMemberAdded
				|| event.getEventType() == EventTypes.EventTypeMemberRemoved) {
			if (event.getTargetUser() != null) {
				String imageUrl = Constants.getImageUrl(
						event.getTargetUser().getAppID(), event.getTargetUser()
								.getImageProfileUrn(), 150, 150,
						WrappersManager.getUserWrapper(getContext()));

				ImageDownloader.getSharedInstance().download(getContext(),
						imageUrl, profileImageView, null, false);
			}
		} else {
			if (event.getAuthor() != null) {
				String imageUrl = Constants.getImageUrl(event.getAuthor()
						.getAppID(),
						event.getAuthor().getImageProfileUrn(), 150, 150,
						WrappersManager.getUserWrapper(getContext()));

				ImageDownloader.getSharedInstance().download(getContext(),
						imageUrl, profileImageView, null, false);
				setProfileImageClickListener();
			}
		}
	}

	/**
	 * Opens the people dialog for the event's author, using the activity's support fragment
	 * manager.
	 */
	private void setProfileImageClickListener() {
		profileImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = ((FragmentActivity) getContext())
						.getSupportFragmentManager();

				BaseMenuFragment.showMobilePeopleDialogFragment(
						event.getAuthor(), fragmentManager);
			}
		});
	}

	/**
	 * Uses the same branch order as the avatar, so the title matches the image: feed channel
	 * title, target user name for member events, share group name for department posts, then the
	 * target user, then the author.
	 */
	private void setAuthor() {
		if ((event.getEventType() == EventTypes.EventTypeFacebookFeed || event
				.getEventType() == EventTypes.EventTypeRssFeed)
				&& event.getPayload() != null) {
			titleTextView.setText(event.getPayload().getFeedChannelTitle());
		} else if (event.getEventType() == EventTypes.EventTypeMemberAdded
				|| event.getEventType() == EventTypes.EventTypeMemberRemoved) {
			titleTextView.setText(event.getTargetUser().getFullName());
		} else if (event.getThread() != null
				&& Constants.showDepartmentImageUrl(event.getThread()
						.getShareGroupType(), event.getEventType(),
						event.getParentEventUrn() != null)) {
			titleTextView.setText(event.getShareGroupName());
		} else if (event.getTargetUser() != null) {
			titleTextView.setText(event.getTargetUser().getFullName());
		} else if (event.getAuthor() != null) {
			titleTextView.setText(event.getAuthor().getFullName());
		}
	}

	/**
	 * Worked cases: with a thread of unknown type the label is the private message string, company
	 * feed gives the corporate string, personal feed gives the personal string, and any other type
	 * gives the share group name. Without a thread the label is the share group name if present,
	 * else empty.
	 */
	private void setGroupName() {

		String groupNameText = "";
		if (event.getThread() != null) {
			if (event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown) {
				groupNameText = getContext().getResources().getString(
						R.string.private_message);
			} else if (event.getThread().getShareGroupType() == GroupTypes.GroupTypeCompanyFeed) {
				groupNameText = getContext().getResources().getString(
						R.string.corporate_message);
			} else if (event.getThread().getShareGroupType() == GroupTypes.GroupTypePersonalFeed) {
				groupNameText = getContext().getResources().getString(
						R.string.personal_message);
			} else {
				groupNameText = event.getShareGroupName();
			}
		} else {
			if (event.getShareGroupName() != null) {
				groupNameText = event.getShareGroupName();
			}
		}

		// The group view is null for DETAIL_COMMENT, so both checks guard the same case.
		if (groupTextView != null
				&& !eventContextType.equals(EventContextTypes.DETAIL_COMMENT)) {
			groupTextView.setText(groupNameText);
		}
	}

	private void setDate() {
		String dateStr = AndroidUtils
				.getDiffTimeString(getContext(), event.getDate());
		// A null result from the time helper is shown as empty text.
		if (dateStr == null) {
			dateStr = "";
		}
		dateTextView.setText(dateStr);
	}

	/**
	 * Shown only for two or more target users. The loop stops before the last entry and puts no
	 * comma after index size minus two, so users A, B and C give "> A, B".
	 */
	private void setRecipients() {
		if (event.getTargetUsers() != null
				&& !"".equals(event.getTargetUsers())
				&& (event.getTargetUsers().size() > 1)) {
			String str_recipients = "> ";
			for (int i = 0; i < (event.getTargetUsers().size() - 1); i++) {
				WallUser user = event.getTargetUsers().get(i);
				if (i != (event.getTargetUsers().size() - 2)) {
					str_recipients += user.getFullName() + ", ";
				} else {
					str_recipients += user.getFullName();
				}
			}
			recipientsTextView.setText(str_recipients);
			recipientsTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Feed events with a payload show its description, truncated in wall-like contexts. Other
	 * events fill the text only when they have a thread, using the quote's comment or a generated
	 * comment; if there is no thread the text stays as the reset left it.
	 */
	private void setContentText() {
		String eventText;
		if ((event.getEventType() == EventTypes.EventTypeFacebookFeed || event
				.getEventType() == EventTypes.EventTypeRssFeed)
				&& event.getPayload() != null) {

			eventText = event.getPayload().getFeedDescription();
			if (isWallType()) {
				contentTextView.setText(UIUtils.truncateText(eventText));
			} else {
				contentTextView.setText(eventText);
			}
		} else {
			if (event.getThread() != null) {
				String auxComment;
				if (event.hasQuote()) {
					auxComment = event.getQuote().getComment();
				} else {
					auxComment = AndroidUtils
							.generateComment(getContext(), event,
									event.getComment(), event.getLinksCount(),
									event.getFilesCount(),
									event.getFoldersCount(), event.getThread()
											.getShareGroupType(),
									event.getShareGroupName(),
									event.getShareDocumentName(),
									event.getOldName());
				}
				if (auxComment == null) {
					auxComment = "";
				}
				if (isWallType()) {
					contentTextView.setText(UIUtils.truncateText(auxComment));
				} else {
					contentTextView.setText(auxComment);
				}

				// Links are added first, so that when the text is copied into a SpannableString
				// their spans come along. Mention positions are then checked against the displayed
				// text, which may be truncated.
				setLinkableTextToTextView();

				// Create a spannable so can be clickable
				myTextSpannable = new SpannableString(
						contentTextView.getText());
				searchMentions();

				if (TargetConfiguration.getConfiguration()
						.isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
					tagHelper = new TagHelper(getContext(), contentTextView,
							myTextSpannable);
				}
				setSearchRemark();
				// Must run last, after mentions, hashtags and search highlighting have all been
				// applied to the spannable.
				contentTextView.setText(myTextSpannable);
			}
		}
	}

	/**
	 * On tablets it shows the comments list as a fragment. On phones it starts the detail activity
	 * for a result and slides it in with a custom animation.
	 */
	private void commentEvent() {

		if (LoginActivity.isTablet(context)) {
			// Na tablet
			MobileEventsFragment fragment = new MobileEventsFragment();
			Bundle b = new Bundle();
			b.putInt("EXTRA_EVENT_TYPE",
					EventsListViewTypes.COMMENTS.getNumber());
			b.putSerializable("extra_event", event);
			b.putSerializable("group", group);
			fragment.setArguments(b);
			// Favorites and search open the comments as a dialog; other contexts push the fragment
			// into the menu stack and make it current.
			if (eventContextType.equals(EventContextTypes.FAVORITES)
					|| eventContextType.equals(EventContextTypes.SEARCH)) {
				fragment.setStyle(DialogFragment.STYLE_NO_TITLE,
						android.R.style.Theme_Holo_Dialog);
				fragment.show(((FragmentActivity) getContext())
						.getSupportFragmentManager(), "dialog_msg");
			} else {
				BaseMenuFragment.setCurrentFragment(fragment);
				BaseMenuFragment.addFragment(fragment);
			}
		} else {
			// En telefono
			Intent intent = new Intent(getContext(),
					MobileFeedDetailActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("is_child_comment", true);
			intent.putExtra("is_private", false);
			// The URN is always sent, but the event object itself is attached only when the
			// network is available. headerEvent takes priority over the row's own event when it is
			// set.
			if (headerEvent == null) {
				intent.putExtra("feed_urn", event.getUrnEvent());
				if (BaseWrapper.isNetworkAvailable(getContext())) {
					intent.putExtra("feed_bean", event);
				}
			} else {
				intent.putExtra("feed_urn", headerEvent.getUrnEvent());
				if (BaseWrapper.isNetworkAvailable(getContext())) {
					intent.putExtra("feed_bean", headerEvent);
				}
			}
			((Activity) getContext()).startActivityForResult(intent, 234);
			((Activity) getContext()).overridePendingTransition(
					R.anim.slide_out_left, R.anim.slide_in_left);
		}
	}

	/**
	 * The mode comes from the current like state: an event already liked is unliked, otherwise it
	 * is liked. The progress dialog shown here is dismissed in the callback on both success and
	 * failure.
	 */
	private void doLikeEvent(final Event event) {

		AndroidUtils.showProgressDialog(getContext());

		LikeEventTask likeEventTask = new LikeEventTask(getContext(), event,
				event.getLikeData().getLike().booleanValue() ? LikeEventTask.LikeEventTaskMode.UNLIKE
						: LikeEventTask.LikeEventTaskMode.LIKE, true,
				new TaskListener<Boolean>() {

					@Override
					public void onCompleted(Boolean result) {

						// On success the adapter listener, if any, is told to refresh with LIKE;
						// on failure a connection-error toast is shown instead.
						if (result) {
							if (updateListener != null) {
								updateListener.onUpdateNeeded(event,
										UpdateAdapterListener.UpdateAdapterType.LIKE);
							}
						} else {
							Toast.makeText(getContext(),
									R.string.error_connection,
									Toast.LENGTH_SHORT).show();
						}
						AndroidUtils.dismissProgressDialog();
					}
				});

		likeEventTask.execute();
	}

	/**
	 * Follows the same pattern as doLikeEvent, but notifies the listener with DELETE.
	 */
	private void doRemoveEvent(final Event event) {

		AndroidUtils.showProgressDialog(getContext());

		DeleteEventTask deleteEventTask = new DeleteEventTask(getContext(),
				event, new TaskListener<Boolean>() {

					@Override
					public void onCompleted(Boolean result) {

						if (result) {
							if (updateListener != null) {
								updateListener.onUpdateNeeded(event,
										UpdateAdapterListener.UpdateAdapterType.DELETE);
							}
						} else {
							Toast.makeText(getContext(),
									R.string.error_connection,
									Toast.LENGTH_SHORT).show();
						}
						AndroidUtils.dismissProgressDialog();
					}
				});

		deleteEventTask.execute();
	}

	/**
	 * Resets the text as a spannable buffer so Linkify can add URL spans for web, email and map
	 * addresses. LinkMovementMethod makes both those spans and the later mention spans clickable.
	 */
	private void setLinkableTextToTextView() {

		String commentText = contentTextView.getText().toString();

		if (commentText != null) {
			// Convert message to Spannable so setText can be called
			contentTextView.setText(commentText, TextView.BufferType.SPANNABLE);
			// Associate this to a listener
			contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			// Associate this TextView to Links detection
			Linkify.addLinks(contentTextView, Linkify.WEB_URLS
					| Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
		} else {
			contentTextView.setText("");
		}
	}

	/**
	 * Only wall-like contexts open comments on tap. Both the text and the whole row share one
	 * listener.
	 */
	private void setTouchClick() {
		if (isWallType()) {
			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					commentEvent();
				}
			};

			contentTextView.setOnClickListener(onClickListener);
			setOnClickListener(onClickListener);
		}

	}

	/**
	 * Skips any mention whose end position lies past the current text length. For example, with
	 * text truncated to 100 characters, a mention ending at 120 gets no span.
	 */
	private void searchMentions() {
		if (event.hasMentions()) {
			// Build the mentions
			final List<Mention> mentions = event.getMentions();
			for (int i = 0; i < mentions.size(); i++) {
				final Mention mention = mentions.get(i);
				if ((contentTextView.getText().length()) >= mention.getEndPos()) {
					ClickableSpan clickableSpan = new ClickableSpan() {

						@Override
						public void onClick(View widget) {

							// If the text view reports that this span click should be ignored,
							// nothing opens; otherwise preventNextClick is called on it before the
							// profile opens.
							if (widget instanceof ClickPreventableTextView) {
								if (((ClickPreventableTextView) widget)
										.ignoreSpannableClick()) {
									return;
								} else {
									((ClickPreventableTextView) widget)
											.preventNextClick();
								}
							}
							openProfileDialogFragment(mention.getUserId());
						}

						@Override
						public void updateDrawState(TextPaint ds) {

							super.updateDrawState(ds);
							// Mentions are drawn underlined in mentions_color, on top of the
							// default link style.
							ds.setUnderlineText(true);
							ds.setColor(getContext().getResources().getColor(
									R.color.mentions_color));
						}
					};
					// INCLUSIVE_EXCLUSIVE covers iniPos up to, but not including, endPos.
					myTextSpannable.setSpan(clickableSpan,
							mention.getIniPos(), mention.getEndPos(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	/**
	 * Open dialog fragment with user's information
	 * 
	 * @param mentionUserID
	 *            id of the mentioned user
	 */
	private void openProfileDialogFragment(String mentionUserID) {
		// Shown through getActivity, so it depends on the same activity-context rule as the rest
		// of the view.
		ProfileDialogFragment options = ProfileDialogFragment
				.newInstance(mentionUserID);
		options.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * Delete and like act on the event passed back by the dialog.
	 */
	@Override
	public void wallMainOptionsDialogOnDeletePressed(Event event) {
		doRemoveEvent(event);
	}

	@Override
	public void wallMainOptionsDialogOnLikePressed(Event event) {
		doLikeEvent(event);
	}

	@Override
	public void wallMainOptionsDialogOnCommentPressed(Event event) {
		// The comment action ignores the passed event and uses this view's own event and
		// headerEvent.
		commentEvent();
	}

	/**
	 * Throws ClassCastException if the view was created with a context that is not a
	 * FragmentActivity.
	 */
	private FragmentActivity getActivity() {
		return (FragmentActivity) context;
	}

	private void setSearchRemark() {
		// Highlights search matches in the title and in the spannable content; it runs before the
		// spannable is set back on the text view.
		if (eventContextType.equals(EventContextTypes.SEARCH)) {
			UIUtils.setYellowBackgroundToSearchText(titleTextView);
			UIUtils.setYellowBackgroundToSearchText(contentTextView,
					myTextSpannable);
		}
	}

	public void setIsSpecialHeaderForEventDetailsScreen(
			Boolean isSpecialHeaderForEventDetailsScreen) {
		this.isSpecialHeaderForEventDetailsScreen = isSpecialHeaderForEventDetailsScreen;
	}

	/**
	 * WALL, SEARCH and FAVORITES count as wall-like. This choice drives the background, text
	 * truncation and tap-to-comment.
	 */
	private boolean isWallType() {
		switch (eventContextType) {
		case WALL:
		case SEARCH:
		case FAVORITES:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Passes the tag to the helper, and does nothing when no helper was created.
	 */
	public void updateHashtags(String hashTag) {
		if (tagHelper != null) {
			tagHelper.updateHashtags(hashTag);
		}
	}
}
