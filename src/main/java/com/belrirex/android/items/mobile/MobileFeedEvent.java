/*
 * Binds one wall event to a feed row view and handles taps on that row. fillLayout builds the row
 * once and caches it, while fillLayout2 resets a recycled view with clearData and refills it; both
 * paths go through fillMethod. fillMethod picks the avatar and title by event type, then fills the
 * body text, recipients, link embed and image preview, and hands a bottom bar to fillBottomLayout,
 * which wires the counters, like button and comment button. fillBottomLayout stores is_image,
 * bottom_view, img_likes and item_nlikes_text, and later like clicks, updateEvent and addCommentUI
 * read them, so those calls rely on a fill having run first.
 */
package com.belrirex.android.items.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.groups.Member;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.items.FeedEvent;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.LikeEventTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.PublishPutExtra;

import java.util.List;

public class MobileFeedEvent extends FeedEvent {
	
	/**
	 * When true, the row is shown on the detail screen: it gets no listeners that open the detail
	 * screen, its comment is not truncated, and posting a comment does not ask to launch the
	 * detail activity.
	 */
	private boolean isDetail;
	private View clickedArea;
	/**
	 * Assigned in fillBottomLayout and read by updateEvent, so updateEvent needs a completed fill.
	 */
	private ImageView img_likes, img_messages;
	private TextView item_nlikes_text;
	/**
	 * Request code passed to LauncherGeneric.launchWriteAPost when opening the comment editor.
	 */
	private int REQUEST_POST = 9834;
	private Group group;	
	/**
	 * Set by the image strip's touch listener so that a drag over the strip does not count as a
	 * tap.
	 */
	private boolean scrolling = false;
	/**
	 * True when the counters are drawn over the image preview; it selects white text and icons
	 * instead of the item_info colour and the mobile icons.
	 */
	private boolean is_image = false;
	private String imageUrl;
	
	/**
	 * Number of comments added on this device since the row was filled; addCommentUI adds it to
	 * the event's child count.
	 */
	private int add_n_childs = 0; 
	
	/**
	 * The bottom bar chosen by the last fillBottomLayout call; addCommentUI updates its comment
	 * count.
	 */
	private View bottom_view = null;

	private FragmentManager fragmentManager;
	
	public MobileFeedEvent(Context context, Event event, boolean isDetail, String imageUrl, Fragment fragment, Group group, int position) {
		super(context, event, fragment);
		this.isDetail = isDetail;
		this.imageUrl = imageUrl;
		this.group = group;
		this.setPosition(position);
		// The cast requires the context to be a FragmentActivity, otherwise construction throws
		// ClassCastException.
		this.fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
	}

	@Override
	public View fillLayout(View v) {
		View view = null;
		if (!hasView() && event != null) {
			 view = fillMethod(v);
			 setView(view);
		}else{
			view = getView();
		}
		return view;
	}
	
	@Override
	public View fillLayout2(View v) {
		// Used for recycled views: leftovers from the previous event are cleared before refilling.
		// When the event is null, v is returned untouched.
		if (event != null) {
			clearData(v); 
			v = fillMethod(v);
		}
		return v;
	}
	
	/**
	 * Fills every part of the row from event and returns the same view v. Event types decide the
	 * header, and the preview data decide which bottom bar is shown.
	 */
	private View fillMethod(View v) {
		ImageView imageView = (ImageView) v.findViewById(R.id.item_profile_image);
		TextView title = (TextView) v.findViewById(R.id.item_title);
		TextView content = (TextView) v.findViewById(R.id.item_text);
		RelativeLayout embedlyRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl_embedly);
		LinearLayout item_linearLayout = (LinearLayout) v.findViewById(R.id.item_linearLayout); 
		this.clickedArea = item_linearLayout;
		// Tap and long-press actions are attached to the content area only in list mode.
		if (!isDetail) {
			// Add onclick action
			clickedArea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickAction();
				}
			});
			// Add OnLongClick Action
			clickedArea.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					onLongClickAction();
					// The long press is reported as not consumed.
					return false;
				}
			});
		}
		// For Facebook and RSS items, the type's icon, the channel title and the feed description
		// are shown, along with an embed of the feed link. Without a payload, title and body keep
		// their current text.
		if (event.getEventType() == EventTypes.EventTypeFacebookFeed || event.getEventType() == EventTypes.EventTypeRssFeed) {
			if (event.getEventType() == EventTypes.EventTypeFacebookFeed ) {
				imageView.setImageResource(R.drawable.facebook);
			}else if (event.getEventType() == EventTypes.EventTypeRssFeed) {
				imageView.setImageResource(R.drawable.rssfit);
			}
			
			if (event.getPayload() != null) {
				title.setText(event.getPayload().getFeedChannelTitle());
				content.setText(event.getPayload().getFeedDescription());
				embedlyRelativeLayout.setVisibility(View.VISIBLE);
				configureAndAttachEmbed(embedlyRelativeLayout, event.getPayload().getFeedLink());
			}
		}else {
			// For department posts, the avatar comes from the group passed in or, failing that,
			// from the session's department with the thread's share group URN. If neither is
			// found, imageUrl is used.
			if (Constants.showDepartmentImageUrl(event.getThread().getShareGroupType(), event.getEventType(), event.getParentEventUrn() != null)) {
				Group feedItemDepartment = this.group; 
				if (feedItemDepartment == null) {
					feedItemDepartment = Session.sharedInstance().getDepartmentWithUrn(event.getThread().getShareGroupURN());
				}
				
				if (feedItemDepartment != null) {
					String url = new EventsWrapper(BelrirexApplication.getContext()).buildEndopoint(feedItemDepartment.buildGroupIconAddingImageUrn());
					ImageDownloader.getSharedInstance().download(getContext(), url, imageView, null, false, true, 10, false);
				} else {
					ImageDownloader.getSharedInstance().download(getContext(), this.imageUrl, imageView, null, false, true, 10, false);
				}
				imageView.setBackgroundResource(R.drawable.round_corners);
				title.setText(event.getShareGroupName());
			}else if(event.getEventType() == EventTypes.EventTypeMemberAdded || event.getEventType() == EventTypes.EventTypeMemberRemoved){
				if (event.getTargetUser() != null) {
					imageUrl = Constants.getImageUrl(event.getTargetUser().getAppID(), event.getTargetUser().getImageProfileUrn(), 150, 150, WrappersManager.getUserWrapper(getContext())); 
					ImageDownloader.getSharedInstance().download(getContext(), imageUrl, imageView, null, false, true, 10, false);
					title.setText(event.getTargetUser().getFullName());
				}				
			}else {
				ImageDownloader.getSharedInstance().download(getContext(), this.imageUrl, imageView, null, false, true, 10, false);
				imageView.setBackgroundResource(R.drawable.round_corners);
				title.setText(event.getAuthor().getFullName());
				imageView.setClickable(true);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseMenuFragment.showMobilePeopleDialogFragment(event.getAuthor(), fragmentManager);
					}
				});
			}
		}

		// The label comes from the thread's share group type. Private, company and personal feeds
		// use fixed strings; other types use the group name, or stay empty when that name is null.
		String groupNameText = "";
		if (event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown) {
			groupNameText = getContext().getResources().getString(R.string.private_message);
		} else if (event.getThread().getShareGroupType() == GroupTypes.GroupTypeCompanyFeed) {
			groupNameText = getContext().getResources().getString(R.string.corporate_message);
		} else if (event.getThread().getShareGroupType() == GroupTypes.GroupTypePersonalFeed) {
			groupNameText = getContext().getResources().getString(R.string.personal_message);
		} else if (event.getShareGroupName() != null) {
			groupNameText = event.getShareGroupName();
		}

		((TextView) v.findViewById(R.id.item_group_name)).setText(groupNameText);
		String dateStr = AndroidUtils.getDiffTimeString(getContext(), event.getDate());
		setTextToTextView(v, R.id.item_time, dateStr, false);
		
		if (event.getTargetUsers() != null) {
			Debugger.debug("test", "users --> " + event.getTargetUsers().toString());
		}
		// Recipients
		TextView recipients = (TextView) v.findViewById(R.id.item_recipients);
		// Only the first size minus one target users are listed, and the separator is skipped
		// after index size minus two. For example, users [A, B, C] give "> A, B". A list of one
		// user hides the line.
		if (event.getTargetUsers() != null && !"".equals(event.getTargetUsers()) && event.getTargetUsers().size() > 1) {
			String str_recipients = "> ";
			for (int i = 0; i < event.getTargetUsers().size() - 1; i++) {
				WallUser user = event.getTargetUsers().get(i);

				if (!(i == (event.getTargetUsers().size() - 2))) {
					str_recipients += user.getFullName() + ", ";
				} else {
					str_recipients += user.getFullName();
				}
			}
			recipients.setText(str_recipients);
			recipients.setVisibility(View.VISIBLE);
		}else {
			recipients.setVisibility(View.GONE);
		}
		
		final LinearLayout ll_bottom_images = (LinearLayout) v.findViewById(R.id.ll_bottom_images);
		LinearLayout bottom_mobile_item_layout = (LinearLayout) v.findViewById(R.id.bottom_mobile_linear_layout);
		HorizontalScrollView scroll_images = (HorizontalScrollView) v.findViewById(R.id.scroll_images);
		RelativeLayout rl_images = (RelativeLayout) v.findViewById(R.id.rl_images);
		
		// A quoting event shows the quote's comment as the body and always uses the plain bottom
		// bar.
		if (event.hasQuote()) {
			TextView commentView = (TextView) v.findViewById(content.getId());
			commentView.setText(event.getQuote().getComment());
			ll_bottom_images.setVisibility(View.GONE);
			bottom_mobile_item_layout.setVisibility(View.VISIBLE);
			is_image = false;
			fillBottomLayout(bottom_mobile_item_layout);
		}else{
			// In list mode the comment is truncated before it is combined with link, file and
			// folder counts. An empty result leaves the body text unchanged.
			String auxComment = AndroidUtils.generateComment(getContext(), event, isDetail ? event.getComment() : AndroidUtils.truncateComment(event.getComment()), event.getLinksCount(), event.getFilesCount(), event.getFoldersCount(), event.getThread().getShareGroupType(), event.getShareGroupName(), event.getShareDocumentName(), event.getOldName());
			if(auxComment != null && !auxComment.equals("")){			
				setLinkableTextToTextView(v, content.getId(), auxComment, isDetail, event, false, fragmentManager);
			}
			// Only the first extracted link gets an embed preview.
			List<String> urls = event.extractLinks();
			if (urls != null && urls.size() > 0) {
				String url = urls.get(0);
				embedlyRelativeLayout.setVisibility(View.VISIBLE);
				configureAndAttachEmbed(embedlyRelativeLayout, url);
			}
			if (event.getPropertiesPreview() != null && event.getPropertiesPreview().size() > 0) {
				int files = event.getPropertiesPreview().size();
				
				// Moves, removals and member removals show the plain bar even when previews exist.
				if (event.getEventType() == EventTypes.EventTypeDocumentMoved || event.getEventType() == EventTypes.EventTypeDocumentsRemoves || event.getEventType() == EventTypes.EventTypeMemberRemoved || files <=0) {
					ll_bottom_images.setVisibility(View.GONE);
					bottom_mobile_item_layout.setVisibility(View.VISIBLE);
					is_image = false;
					fillBottomLayout(bottom_mobile_item_layout);
				}else{
					// Sets the image bar's background alpha to 95 out of 255 so the image shows
					// through.
					ll_bottom_images.getBackground().setAlpha(95);
					// The return value tells whether an image preview was placed; only then do the
					// counters sit on the image bar.
					boolean image = setMobileImagePreview(rl_images, event, isDetail, false);
					if (image) {
						ll_bottom_images.setVisibility(View.VISIBLE);
						bottom_mobile_item_layout.setVisibility(View.GONE);
						is_image = true;
						fillBottomLayout(ll_bottom_images);
					}else{
						ll_bottom_images.setVisibility(View.GONE);
						bottom_mobile_item_layout.setVisibility(View.VISIBLE);
						is_image = false;
						fillBottomLayout(bottom_mobile_item_layout);
					}
					// Overwrite the default long click action  
					v.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							return false;
						}
					});
					if (!isDetail) {
						// Set the clicked action only in the layout with images
						scroll_images.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								boolean returnValue = false;
								if (event.getAction() == MotionEvent.ACTION_MOVE) {
									scrolling = true;
								} else if (event.getAction() == MotionEvent.ACTION_UP && !scrolling) {
									onClickAction();
									returnValue = true;
								} else {
									scrolling = false;
								}
								return returnValue;
							}
						});
					}
				}
			}else{
				ll_bottom_images.setVisibility(View.GONE);
				bottom_mobile_item_layout.setVisibility(View.VISIBLE);
				is_image = false;
				fillBottomLayout(bottom_mobile_item_layout);
			}
		}
		return v;
	}
	
	/**
	 * Resets what a recycled row may still show from its previous event: body text, image strip
	 * children, image preview visibility, single image, and the profile image, which goes back to
	 * the default and is made non-clickable.
	 */
	private void clearData(View v) {
		((TextView) v.findViewById(R.id.item_text)).setText("");
		LinearLayout scroll_images = (LinearLayout) v.findViewById(R.id.ll_images);
		RelativeLayout imgLayout = (RelativeLayout) v.findViewById(R.id.rl_images);
		ImageView img_one_image = (ImageView) v.findViewById(R.id.img_one_image);
		ImageView item_profile_image = (ImageView) v.findViewById(R.id.item_profile_image);
		RelativeLayout embedlyRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl_embedly);
		if (scroll_images != null) {
			scroll_images.removeAllViews();
		}
		if (imgLayout != null) {
			imgLayout.setVisibility(View.GONE);
		}
		if (embedlyRelativeLayout != null &&  event != null && event.getEventType() != EventTypes.EventTypeFacebookFeed || event.getEventType() != EventTypes.EventTypeRssFeed) {
			embedlyRelativeLayout.removeAllViews();
			embedlyRelativeLayout.setVisibility(View.GONE);
		}
		if (img_one_image != null) {
			img_one_image.setImageDrawable(null);
		}
		if (item_profile_image != null) {
			item_profile_image.setClickable(false);
			item_profile_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_profile_img));
		}
	}
	
	/**
	 * All lookups and wiring sit in one try block, so any exception is only logged and the
	 * remaining steps of the bar are skipped. v is recorded first, so bottom_view is set even
	 * then.
	 */
	private void fillBottomLayout(View v){
		bottom_view = v;
		try {
			setTextToTextView(v, R.id.item_nchilds_text, AndroidUtils.generateChildsText(getContext(), event.getChildsCount()), false);
			setTextToTextView(v, R.id.item_nlikes_text, Integer.toString(event.getLikeData().getLikeEventCount()) + " " + getContext().getString(R.string.like), false);
			// The document count appears only when the event has a previews list; an empty list
			// shows 0.
			if (event != null && event.getPropertiesPreview() != null) {
				setTextToTextView(v, R.id.item_ndocs_text, Integer.toString(event.getPropertiesPreview().size()) + " " + getContext().getString(R.string.docs), false);
			}else{
				v.findViewById(R.id.item_ndocs_text).setVisibility(View.GONE);
				
			}
			img_likes = (ImageView) v.findViewById(R.id.img_likes);
			img_messages = (ImageView) v.findViewById(R.id.img_messages);
			item_nlikes_text = (TextView) v.findViewById(R.id.item_nlikes_text);
			
			if (is_image) {
				((TextView) v.findViewById(R.id.item_nchilds_text)).setTextColor(getContext().getResources().getColor(R.color.white));
				((TextView) v.findViewById(R.id.item_nlikes_text)).setTextColor(getContext().getResources().getColor(R.color.white));
				((TextView) v.findViewById(R.id.item_ndocs_text)).setTextColor(getContext().getResources().getColor(R.color.white));
				img_messages.setImageResource(R.drawable.messages_wall_icon_white);
			}else{
				((TextView) v.findViewById(R.id.item_nchilds_text)).setTextColor(getContext().getResources().getColor(R.color.item_info));
				((TextView) v.findViewById(R.id.item_nlikes_text)).setTextColor(getContext().getResources().getColor(R.color.item_info));
				((TextView) v.findViewById(R.id.item_ndocs_text)).setTextColor(getContext().getResources().getColor(R.color.item_info));
				img_messages.setImageResource(R.drawable.messages_wall_icon_mobile);
			}
			
			// Re-wires the tap on the bar itself in list mode, because the bar may be a different
			// view from clickedArea.
			if(!isDetail && bottom_view != null){
				bottom_view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onClickAction();
					}
				});
			}	
			
			// A liked event always shows the checked icon; otherwise the icon matches the bar's
			// background.
			if (event.getLikeData().getLike()) {
				img_likes.setImageResource(R.drawable.like_icon_checked);
			}else{
				if (is_image) {
					img_likes.setImageResource(R.drawable.like_icon_white);
				}else{
					img_likes.setImageResource(R.drawable.like_icon_mobile);
				}
			}
			img_likes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a network, a toast is shown and the like state stays as it is.
					if (BaseWrapper.isNetworkAvailable(getContext())) {
						doLikeEvent(event, is_image);
					}else{
						Toast.makeText(getContext(), R.string.no_connection_text, Toast.LENGTH_LONG).show();
					}
				}
			});	
		
			Member me = null;			
			if (group != null) {
				me = group.getmember();
			}
			// The old listener is cleared first so that a recycled view does not keep a comment
			// action the current event should not have.
			img_messages.setOnClickListener(null);
			// Commenting is allowed when no group was given, or when the member is a publisher or
			// commenter. If a group was given but it has no member, commenting is off. Company
			// feed threads also require the session user to be allowed to publish there.
			if (group == null && me == null || me != null && (me.IsPublisher || me.IsCommenter)) {
				if (event.getThread().getShareGroupType() != GroupTypes.GroupTypeCompanyFeed || 
						(event.getThread().getShareGroupType() == GroupTypes.GroupTypeCompanyFeed 
						&& Session.sharedInstance().getUser().getCanPublishCompanyFeed())) {
					img_messages.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							doCommentEvent(event);
						}
					});
				}
				
			}
		}catch(Exception e){
			Debugger.debug("error", "MobileFeedEvent: " + e);
		}
	}
	@Override
	public int getResource() {
		return R.layout.feed_item_layout;
	}

	@Override
	protected void doCommentEvent(Event event) {
		PublishPutExtra extra = new PublishPutExtra();
		extra.setEXTRA_FEED_BEAN(event);
		extra.setEXTRA_GROUP(this.group);
		extra.setNEED_LAUNCH_DETAIL_ACTIVITY(!isDetail);
		extra.setEXTRA_IS_CHILD_COMMENT(true);
		LauncherGeneric.launchWriteAPost(getContext(), extra, REQUEST_POST);
	}

	@Override
	public void onClickAction() {
		// Open detail activity
		Intent intent = new Intent(getContext(), MobileFeedDetailActivity.class);
		intent.putExtra("feed_urn", event.getUrnEvent());
		if (BaseWrapper.isNetworkAvailable(getContext())) {
			intent.putExtra("feed_bean", event);			
		}
		intent.putExtra("group", this.group);
		intent.putExtra("is_child_comment", true);
		intent.putExtra("is_private", false);
		
		((Activity) getContext()).startActivityForResult(intent, 234);
		((Activity)getContext()).overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	}

	@Override
	public void onNotClickAction() {}
	
	/**
	 * The like state and count are flipped locally and the row is redrawn before LikeEventTask
	 * runs. For example, a liked event with 3 likes becomes unliked with 2, using UNLIKE mode. On
	 * success the activity result is set to 49; a false result is logged.
	 */
	private void doLikeEvent(final Event event, Boolean isFromImage){
		LikeEventTask.LikeEventTaskMode mode = LikeEventTask.LikeEventTaskMode.LIKE;
		if (event.getLikeData().getLike()) {
			mode = LikeEventTask.LikeEventTaskMode.UNLIKE;
			event.getLikeData().setLike(false);
			event.getLikeData().setLikeEventCount(event.getLikeData().getLikeEventCount() - 1);
		}else{
			mode = LikeEventTask.LikeEventTaskMode.LIKE;
			event.getLikeData().setLike(true);
			event.getLikeData().setLikeEventCount(event.getLikeData().getLikeEventCount() + 1);
		}
		
		updateEvent(event, isFromImage);
		
		new LikeEventTask(getContext(), event, mode, true, new TaskListener<Boolean>() {
			@Override
			public void onCompleted(Boolean result) {

				if (!result) {
					Debugger.error(this.getClass().getName(), "An error ocurred while liking / unliking an event", new Exception());
				}else {
					((Activity) getContext()).setResult(49);
				}
			}	
		}).execute();
	}
	
	/**
	 * Redraws the counters and like icon of the cached row from event. isFromImage picks the white
	 * icon when the event is not liked.
	 */
	private void updateEvent(Event event, boolean isFromImage){
		setTextToTextView(getView(), R.id.item_nchilds_text, AndroidUtils.generateChildsText(getContext(), event.getChildsCount()), false);
		item_nlikes_text.setText(Integer.toString(event.getLikeData().getLikeEventCount()) + " " + getContext().getString(R.string.like));
		if (event.getLikeData().getLike()) {
			img_likes.setImageResource(R.drawable.like_icon_checked);
		}else{
			if (isFromImage) {
				img_likes.setImageResource(R.drawable.like_icon_white);
			}else{
				img_likes.setImageResource(R.drawable.like_icon_mobile);
			}
		}
	}

	/**
	 * Each call raises the local count even before a fill; the shown count is the event's child
	 * count plus that local count. For example, a child count of 4 and two calls show 6.
	 */
	public void addCommentUI() {
		add_n_childs++;
		if (bottom_view != null) {
			setTextToTextView(bottom_view, R.id.item_nchilds_text, AndroidUtils.generateChildsText(getContext(), event.getChildsCount() + add_n_childs), false);
		}
	}
	
}
