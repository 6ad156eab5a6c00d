/*
 * Renders one feed event as a tablet list row: avatar, title, group label, time, recipients,
 * comment text or a quoted event, link embed, image preview, and comment and like counts.
 * fillLayout builds the row only the first time; once setView has stored it, later calls return
 * the stored view from getView. The avatar and title come from one of three sources, chosen by
 * event type. Feed events use a bundled icon with channel data, and membership events use the
 * target user. Other events use the imageUrl given to the constructor with the author or group
 * name. Tapping the row opens a detail fragment in the right-hand pane.
 */
package com.belrirex.android.items.tablet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Quote;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.tablet.TabletFeedFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.items.FeedEvent;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;

import java.util.List;

public class TabletFeedEvent extends FeedEvent {
	/**
	 * isDetail is forwarded to Constants.showDepartmentImageUrl and setLinkableTextToTextView.
	 * imageUrl is the avatar URL unless the member-added or member-removed branch overwrites it.
	 */
	private boolean isDetail;
	private String imageUrl;

	public TabletFeedEvent(Context context, Event event, boolean isDetail,
			String imageUrl, Fragment parentFragment) {
		super(context, event, parentFragment);
		this.isDetail = isDetail;
		this.imageUrl = imageUrl;
	}

	@Override
	public int getResource() {
		return R.layout.feed_item_layout;
	}

	/**
	 * Opens the event in a new TabletFeedFragment, passing it as a serializable argument under
	 * feed_bean and adding the fragment with the right_fragment tag.
	 */
	@Override
	public void onClickAction() {
		TabletFeedFragment f = new TabletFeedFragment();
		Bundle b = new Bundle();
		b.putSerializable("feed_bean", event);
		f.setArguments(b);
		TabletMenuFragment.addFragment(f, "right_fragment");
	}
	
	@Override
	public View fillLayout(View v) {
		// Binding runs only once per item. A null event also skips straight to getView, which
		// returns whatever view has been stored.
		if (!hasView() && event != null) {
			ImageView img_profile = (ImageView) v.findViewById(R.id.item_profile_image);
			TextView txt_title = (TextView) v.findViewById(R.id.item_title);
			TextView txt_description = (TextView) v.findViewById(R.id.item_text);
			// Facebook and RSS feed events use a bundled icon and take their title, text and embed
			// link from the payload; none of these is shown when the payload is null.
			if (event.getEventType() == EventTypes.EventTypeFacebookFeed
					|| event.getEventType() == EventTypes.EventTypeRssFeed) {
				if (event.getEventType() == EventTypes.EventTypeFacebookFeed) {
					img_profile.setImageResource(R.drawable.facebook);
				} else if (event.getEventType() == EventTypes.EventTypeRssFeed) {
					img_profile.setImageResource(R.drawable.rssfit);
					// Converts 2 dp to pixels, rounding to nearest. At density 1.5, 2 * 1.5 + 0.5
					// = 3.5, which truncates to 3 px; at density 2.0 the result is 4 px.
					float scale = getContext().getResources().getDisplayMetrics().density;
					int padding_in_dp = 2; // 2 dp
					int pad = (int) (padding_in_dp * scale + 0.5f);
					img_profile.setPadding(pad, pad, pad, pad);
				}
				if (event.getPayload() != null) {
					txt_title.setText(event.getPayload().getFeedChannelTitle());
					txt_description.setText(event.getPayload().getFeedDescription());
					configureAndAttachEmbed((ViewGroup) v.findViewById(R.id.rl_embedly), event.getPayload().getFeedLink());
				}
			} else {
				// Only when Constants.showDepartmentImageUrl agrees is the row titled with the
				// share group name instead of a person's name.
				if (Constants.showDepartmentImageUrl(event.getThread()
						.getShareGroupType(), event.getEventType(), isDetail)) {
					ImageDownloader.getSharedInstance().download(getContext(),
							imageUrl, img_profile, null, false, true, 10, false);

					txt_title.setText(event.getShareGroupName());
				} else if (event.getEventType() == EventTypes.EventTypeMemberAdded
						|| event.getEventType() == EventTypes.EventTypeMemberRemoved) {
					// Membership events show the affected user, and the computed 150x150 avatar
					// URL replaces the imageUrl field. With no target user, the avatar and title
					// are left unset.
					if (event.getTargetUser() != null) {
						 imageUrl = Constants.getImageUrl(
								event.getTargetUser().getAppID(),
								event.getTargetUser().getImageProfileUrn(), 150,
								150, WrappersManager.getUserWrapper(getContext()));
						ImageDownloader.getSharedInstance().download(getContext(), imageUrl,
								img_profile, null, false, true, 10, false);
						txt_title.setText(event.getTargetUser().getFullName());
					}
				} else {
					ImageDownloader.getSharedInstance().download(getContext(),
							imageUrl, img_profile, null, false, true, 10, false);
					txt_title.setText(event.getAuthor().getFullName());
				}
			}

			String groupName = "";

			// Label precedence: an unknown share type reads as a private message, and company and
			// personal feeds get fixed strings. Any other type uses the share group name, and the
			// label stays empty if that name is null.
			if (event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown) {
				groupName = getContext().getResources().getString(R.string.private_message);
			} else if (event.getThread().getShareGroupType() == GroupTypes.GroupTypeCompanyFeed) {
				groupName = getContext().getResources().getString(R.string.corporate_message);
			} else if (event.getThread().getShareGroupType() == GroupTypes.GroupTypePersonalFeed) {
				groupName = getContext().getResources().getString(R.string.personal_message);
			} else if (event.getShareGroupName() != null) {
				groupName = event.getShareGroupName();
			}

			((TextView) v.findViewById(R.id.item_group_name)).setText(groupName);

			String time2show = AndroidUtils.getDiffTimeString(getContext(),
					event.getDate());
			setTextToTextView(v, R.id.item_time, time2show, false);

			if (event.getTargetUsers() != null) {
				Debugger.debug("test", "users --> " + event.getTargetUsers().toString());
			}

			TextView tv_recipients = (TextView) v.findViewById(R.id.item_recipients);
			// Joins the recipient names with commas after a leading marker, so two users A and B
			// give "> A, B". The view is hidden when the list is null or empty.
			if (event.getTargetUsers() != null && !event.getTargetUsers().isEmpty()) {
				String str_recipients = "> ";
				for (int i = 0; i < event.getTargetUsers().size(); i++) {
					WallUser user = event.getTargetUsers().get(i);
					if (i != event.getTargetUsers().size() - 1) {
						str_recipients += user.getFullName() + ", ";
					} else {
						str_recipients += user.getFullName();
					}
				}
				tv_recipients.setText(str_recipients);
				tv_recipients.setVisibility(View.VISIBLE);
			} else {
				tv_recipients.setVisibility(View.GONE);
			}

			// A quoting event shows its own comment in the description and renders the quoted
			// event in a quotes_layout block inside rl_quote.
			if (event.hasQuote()) {
				Quote quote = event.getQuote();
				Event quote_event = quote.getEvent();
				TextView comment = (TextView) v.findViewById(txt_description.getId());
				comment.setText(quote.getComment());
				RelativeLayout rl_quote = (RelativeLayout) v.findViewById(R.id.rl_quote);
				rl_quote.setVisibility(View.VISIBLE);

				Constants.getImageUrl(quote_event.getAuthor().getAppID(),
						quote_event.getAuthor().getImageProfileUrn(), 150, 150, WrappersManager.getUserWrapper(getContext()));

				LayoutInflater li = LayoutInflater.from(getContext());
				// With a root given, inflate attaches the layout to rl_quote and returns rl_quote
				// itself, so the lookups below search that container.
				RelativeLayout ll_quotes = (RelativeLayout) li.inflate(R.layout.quotes_layout, rl_quote);

				ImageView img_quote_profile = (ImageView) ll_quotes.findViewById(R.id.img_quote_profile);
				TextView txt_quote_title = (TextView) ll_quotes.findViewById(R.id.txt_quote_title);
				TextView txt_quote_subtitle = (TextView) ll_quotes.findViewById(R.id.txt_quote_subtitle);
				TextView txt_quote_description = (TextView) ll_quotes.findViewById(R.id.txt_quote_description);

				String group_quote = Constants.getShareGroupname(
								getContext(), quote_event.getThread()
										.getShareGroupType(),
								quote_event.getShareGroupName());

				// Quoted feed events use the bundled icon and the channel title. Otherwise the
				// author's name is shown and a 150x150 avatar is downloaded.
				if (quote_event.getEventType() == EventTypes.EventTypeFacebookFeed) {
					img_quote_profile.setImageResource(R.drawable.facebook);
					txt_quote_title.setText(getContext().getResources().getString(R.string.message_posted_by)
							+ " " +
									quote_event.getPayload().getFeedChannelTitle());
				} else if (quote_event.getEventType() == EventTypes.EventTypeRssFeed) {
					img_quote_profile.setImageResource(R.drawable.rssfit);
					txt_quote_title.setText(getContext().getResources().getString(R.string.message_posted_by)
							+ " " +
									quote_event.getPayload().getFeedChannelTitle());
				} else {
					txt_quote_title.setText(getContext().getResources().getString(R.string.message_posted_by)
							+ " " +
									quote_event.getAuthor().getFullName());

					String imgUrl = Constants.getImageUrl(quote_event.getAuthor().getAppID(),
							quote_event.getAuthor().getImageProfileUrn(), 150, 150, WrappersManager.getUserWrapper(getContext()));

					ImageDownloader.getSharedInstance().download(getContext(),
							imgUrl, img_quote_profile, null, false,	true, 10, false);
				}
				txt_quote_subtitle.setText(group_quote);
				String auxComment = AndroidUtils.generateComment(getContext(),
						quote_event,
						AndroidUtils.truncateComment(quote_event.getComment()),
						quote_event.getLinksCount(),
						quote_event.getFilesCount(),
						quote_event.getFoldersCount(),
						quote_event.getThread().getShareGroupType(),
						quote_event.getShareGroupName(),
						quote_event.getShareDocumentName(),
						quote_event.getOldName());

				// The quoted text is parsed as HTML and set only when it is non-empty; otherwise
				// the layout's text stays.
				if (auxComment != null) {
					if (!auxComment.equals("")) {
						txt_quote_description.setText(Html.fromHtml(auxComment));
					}
				}
			} else {
				// Without a quote, the truncated comment and the link, file and folder counts go
				// through generateComment, and a non-empty result is set as linkable text.
				String auxComment = AndroidUtils.generateComment(getContext(), event,
						AndroidUtils.truncateComment(event.getComment()),
						event.getLinksCount(),
						event.getFilesCount(),
						event.getFoldersCount(),
						event.getThread().getShareGroupType(),
						event.getShareGroupName(),
						event.getShareDocumentName(),
						event.getOldName());
				if (auxComment != null && !auxComment.equals("")) {
					setLinkableTextToTextView(v, txt_description.getId(),
							auxComment, isDetail, event, false, null);
				}
				// Only the first extracted link gets an embed preview.
				List<String> urls = event.extractLinks();
				if (urls!=null)
				if (urls.size() > 0) {
					String url = urls.get(0);
					ViewGroup rl_embedly = (ViewGroup) v.findViewById(R.id.rl_embedly);
					setEmbedLyUrl(rl_embedly, url);
				}
				// An image preview appears only when the preview list is non-empty and the event
				// is not a document move, document removal or member removal.
				if (event.getPropertiesPreview() != null) {
					int files = event.getPropertiesPreview().toArray().length;

					if (event.getEventType() != EventTypes.EventTypeDocumentMoved
							&& event.getEventType() != EventTypes.EventTypeDocumentsRemoves
							&& event.getEventType() != EventTypes.EventTypeMemberRemoved) {
						if (files > 0) {
							setImagePreview(v, event);
						}
					}
				}
			}

			// The child count is turned into text by AndroidUtils.generateChildsText, and the like
			// count is formatted into the likes string resource below.
			setTextToTextView(v, R.id.item_nchilds_text,
					AndroidUtils.generateChildsText(getContext(), event
							.getChildsCount()), false);

			setTextToTextView(v, R.id.item_nlikes_text, String.format(
					getContext().getString(R.string.likes),
					event.getLikeData().getLikeEventCount()), false);

			final ImageView img_likes = (ImageView) v.findViewById(R.id.img_likes);

			// Only the liked state is set here; an unliked row keeps the layout's default icon.
			if (event.getLikeData().getLike()) {
				img_likes.setImageResource(R.drawable.like_icon_checked);
			}
			img_likes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon is flipped from its state before the tap, and then doLikeEvent is
					// called with the event.
					if (event.getLikeData().getLike()) {
						img_likes.setImageResource(R.drawable.like_icon);
					} else {
						img_likes.setImageResource(R.drawable.like_icon_checked);
					}
					doLikeEvent(event);
				}
			});
			// Storing the view makes later fillLayout calls return it unchanged.
			setView(v);
		} else {
			v = getView();
		}
		return v;
	}

	@Override
	public void onNotClickAction() {
	}

}
