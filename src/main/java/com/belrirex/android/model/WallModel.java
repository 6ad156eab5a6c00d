/*
 * Loads pages of wall events from EventsWrapper and turns them into list item layouts for a feed
 * screen or for the detail view of one event. The constructor binds views, builds the detail
 * header when an event is given, and requests the first page. sendRequest picks an endpoint from
 * group_type, or fetches child comments when event is set. parseResult then wraps each Event in a
 * feed or child item and may append a load-more marker. Load-more paging reads the item just
 * before that marker. Comment, like and delete callbacks clear the inputs, refresh this model and
 * the activity's model, and UpdateActualEvent reloads the detail event.
 */
package com.belrirex.android.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.groups.Member;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.OpenDialogAutomaticallyActions;
import com.belrirex.android.dialogs.tablet.TabletPublishDialogFragment;
import com.belrirex.android.interfaces.TabletPublishCommentFinished;
import com.belrirex.android.items.FeedChildEvent;
import com.belrirex.android.items.FeedDetailEvent;
import com.belrirex.android.items.FeedEvent;
import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.items.LoadMoreFeedItem;
import com.belrirex.android.items.NoItemsFound;
import com.belrirex.android.items.listeners.OnEventDeleteListener;
import com.belrirex.android.items.listeners.OnEventLikeListener;
import com.belrirex.android.items.mobile.MobileFeedDetailEvent;
import com.belrirex.android.items.mobile.MobileFeedEvent;
import com.belrirex.android.items.tablet.TabletFeedEvent;
import com.belrirex.android.model.tablet.TabletWallModel;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.PublishPutExtra;

import java.util.ArrayList;
import java.util.List;

public abstract class WallModel extends ListModelNew<Event> implements
		OnEventLikeListener, OnEventDeleteListener,
		CommentModel.OnCommentPublishedListener {

	private static final long serialVersionUID = -4728222312676327310L;

	/**
	 * Maximum number of sendRequest attempts for a top-level wall while each response is null or
	 * empty.
	 */
	private static final int API_REQUEST_RETRIES = 3;

	protected Context context;
	private Fragment fragment;

	/** Event shown if wall is inflated as thread detail */
	protected Event event;
	private EventsWrapper eventsWrapper;
	private GroupsWrapper groupsWrapper;
	/**
	 * Paging cursor cached across getLastUrnEvent calls; it keeps its old value when the probed
	 * item has an unexpected type.
	 */
	private String lastUrnEvent;
	/**
	 * Header item for the detail view; it is set only when event is non-null and is refreshed by
	 * UpdateActualEvent.
	 */
	private FeedDetailEvent feedDetailEvent;

	private CommentModel mModel;

	private View v;
	private Group group;
	/**
	 * Page size for top-level walls; a page holding exactly this many items is followed by a
	 * load-more marker in parseResult.
	 */
	public static final int DOWNLOAD_N_FEEDS = 15;
	/**
	 * Page size for child comments in the detail view; it has the same full-page rule as
	 * DOWNLOAD_N_FEEDS.
	 */
	public static final int DOWNLOAD_N_CHILD_FEEDS = 5;

	private boolean is_private;
	private GroupTypes group_type;

	private FragmentManager fragmentManager;

	/**
	 * Static, so it is shared by every WallModel and the last wall configured wins;
	 * setVisibilityToActionsUserCanDo stores 0 for personal walls and 1 for the company feed.
	 */
	private static int mode_publish = 0;

	protected boolean isDetail;

	private LinearLayout ll_button_write_a_post;
	private TextView txt_button;
	private TextView btn_cam;
	/**
	 * Shared by the comment publish and delete flows; it is handed to UpdateActualEvent, which
	 * cancels it once the event is reloaded.
	 */
	private ProgressDialog progressDlg;
	private EditText comment_child_editText = null;
	private LinearLayout button_write_a_post_area;

	public WallModel(Context context, int[] SHOWN_EVENTS, boolean isDetail,
			int nChilds, View v, boolean is_updatable_list, boolean isPrivate,
			Fragment fragment, boolean canComment, Group group,
			GroupTypes group_type, Event event) {

		super(context, isDetail, v, is_updatable_list, false, false, false);
		this.isDetail = isDetail;
		this.context = context;
		this.v = v;
		this.is_private = isPrivate;
		this.fragment = fragment;
		this.group = group;
		this.group_type = group_type;
		this.event = event;
		this.eventsWrapper = new EventsWrapper(context);
		this.groupsWrapper = new GroupsWrapper(context);

		// Detail views
		if (event != null) {
			inflateDetailEventView();
			if (event.getChildsCount() > 0) {
				update(true);
			} else {
				if (v.findViewById(R.id.rl_loading) != null) {
					v.findViewById(R.id.rl_loading).setVisibility(
							View.GONE);
				}
			}
		}

		// The fragment manager is needed later to show the tablet publish dialog from the comment
		// box footer.
		if (context instanceof FragmentActivity) {
			fragmentManager = ((FragmentActivity) context)
					.getSupportFragmentManager();
		}

		// Only the tablet subclass wires the write-a-post controls; in detail mode GetGroup loads
		// the thread's group, then adds a comment box footer.
		if (this instanceof TabletWallModel) {
			button_write_a_post_area = (LinearLayout) v
					.findViewById(R.id.button_write_a_post_area);
			ll_button_write_a_post = (LinearLayout) v
					.findViewById(R.id.ll_button_write_a_post);

			if (isDetail) {
				new GetGroup().execute();
			} else {
				// Private walls hide the attachment options and relabel the button as a new
				// message instead of running the permission checks.
				if (is_private) {
					v.findViewById(R.id.layout_comment_options_write_post)
							.setVisibility(View.GONE);
					txt_button = (TextView) v.findViewById(R.id.txt_button);
					txt_button.setText(BelrirexApplication.getContext()
							.getResources()
							.getString(R.string.new_message));
				} else {
					setVisibilityToActionsUserCanDo();
				}

				button_write_a_post_area
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								openPublishFragment();
							}
						});

			}
		}

		
		update(true);

	}

	/**
	 * Opens the write-a-post screen with the current event, group and privacy flag.
	 */
	private void openPublishFragment() {
		PublishPutExtra data = new PublishPutExtra();
		data.setEXTRA_FEED_BEAN(event);
		data.setEXTRA_GROUP(group);
		data.setEXTRA_IS_PRIVATE(is_private);

		LauncherGeneric.launchWriteAPost(getContext(), data,
				-1);
	}

	/**
	 * Opens the write-a-post screen and asks it to open the given picker right away; unlike
	 * openPublishFragment, it does not set the privacy flag.
	 */
	private void openAddFilesDialogWithOptionSelected(OpenDialogAutomaticallyActions option) {
		PublishPutExtra data = new PublishPutExtra();
		data.setEXTRA_FEED_BEAN(event);
		data.setEXTRA_GROUP(group);
		data.setOPEN_DIALOG_AUTOMATICALLY_ACTION(option.getNumber());

		LauncherGeneric.launchWriteAPost(getContext(), data, -1);
	}


	/**
	 * Actions are allowed when there is no group, or when the member is a publisher or commenter.
	 * For the company feed, the user must also be able to publish there or the organization must
	 * allow comments. Members who are not editors lose the picture and file icons.
	 */
	private void setVisibilityToActionsUserCanDo() {
		Member me = null;
		if (group != null) {
			me = group.getmember();
		}
		// Can post in all the walls OR can post only in company feed
		if (((group == null && me == null)
				|| (me != null && (me.IsPublisher || me.IsCommenter)))
				&& (group_type != GroupTypes.GroupTypeCompanyFeed || (group_type == GroupTypes.GroupTypeCompanyFeed
						&& Session.sharedInstance().getUser()
								.getCanPublishCompanyFeed() || (group_type == GroupTypes.GroupTypeCompanyFeed
						&& Session.sharedInstance().getOrganization()
								.getCanCommentInCompanyFeed())))) {
			ImageView img_picture_icon = (ImageView) v
					.findViewById(R.id.img_picture_icon);
			ImageView img_file_icon = (ImageView) v
					.findViewById(R.id.img_file_icon);
			// Can not edit
			if (me != null && !me.IsEditor) {
				if (img_picture_icon != null
						&& img_picture_icon instanceof ImageView) {
					img_picture_icon.setVisibility(View.GONE);
				}
				if (img_file_icon != null && img_file_icon instanceof ImageView) {
					img_file_icon.setVisibility(View.GONE);
				}
			}

			ImageView img_mention_icon = (ImageView) v.findViewById(R.id.img_mention_icon);
			if(img_mention_icon != null  && img_mention_icon instanceof ImageView) {
				// The mention icon is hidden when the feature is off, but it still gets its click
				// listener.
				if(!TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.MENTIONS))
					img_mention_icon.setVisibility(View.GONE);
				img_mention_icon
				.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								openAddFilesDialogWithOptionSelected(OpenDialogAutomaticallyActions.OPEN_MENTIONS_AUTOMATICALLY);
							}
						});
			}
			
			if (img_picture_icon != null
					&& img_picture_icon instanceof ImageView) {
				img_picture_icon
						.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										openAddFilesDialogWithOptionSelected(OpenDialogAutomaticallyActions.OPEN_ATTACH_CAMERA_AUTOMATICALLY);
									}
								});
			}

			if (img_file_icon != null && img_file_icon instanceof ImageView) {
				img_file_icon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openAddFilesDialogWithOptionSelected(OpenDialogAutomaticallyActions.OPEN_ATTACH_FILE_AUTOMATICALLY);
					}

				});
			}		
		}

		// Only personal walls and the company feed change the static mode; other group types leave
		// the previous value in place.
		if ((group_type != null && group_type == GroupTypes.GroupTypePersonal)
				|| group_type == GroupTypes.GroupTypeCompanyFeed) {
			if (group_type == GroupTypes.GroupTypePersonal) {
				setMode_publish(0);
			} else {
				setMode_publish(1);
			}
		}
		setCanPublishCompanyFeed();
	}

	/**
	 * A company-feed comment right is not enough to keep the button: users without publish rights
	 * there lose the write-a-post button.
	 */
	private void setCanPublishCompanyFeed() {
		if (group_type == GroupTypes.GroupTypeCompanyFeed
				&& !Session.sharedInstance().getUser()
						.getCanPublishCompanyFeed()) {
			ll_button_write_a_post.setVisibility(View.GONE);
		}
	}


	/**
	 * Uses the same permission test as setVisibilityToActionsUserCanDo, then adds a plain comment
	 * bar as a list footer with the mention, picture, file and separator icons hidden.
	 */
	private void addCommentBox() {
		Member me = null;
		if (group != null) {
			me = group.getmember();
		}
		// Can post in all the walls OR can post only in company feed
		if (((group == null && me == null)
				|| (me != null && (me.IsPublisher || me.IsCommenter)))
				&& (group_type != GroupTypes.GroupTypeCompanyFeed || (group_type == GroupTypes.GroupTypeCompanyFeed
						&& Session.sharedInstance().getUser()
								.getCanPublishCompanyFeed() || (group_type == GroupTypes.GroupTypeCompanyFeed
						&& Session.sharedInstance().getOrganization()
								.getCanCommentInCompanyFeed())))) {

			View v = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.button_writte_a_post, null);

			ViewGroup ll_button_write_a_post = (ViewGroup) v
					.findViewById(R.id.ll_button_write_a_post);
			ll_button_write_a_post.setBackgroundColor(context
					.getResources().getColor(R.color.background_write_post));

			ImageView img_mention_icon = (ImageView) v
					.findViewById(R.id.img_mention_icon);
			ImageView img_picture_icon = (ImageView) v
					.findViewById(R.id.img_picture_icon);
			ImageView img_file_icon = (ImageView) v
					.findViewById(R.id.img_file_icon);
			ImageView separator_vertical = (ImageView) v.findViewById(R.id.separator);

			img_mention_icon.setVisibility(View.GONE);
			img_picture_icon.setVisibility(View.GONE);
			img_file_icon.setVisibility(View.GONE);
			separator_vertical .setVisibility(View.GONE);

			ViewGroup write_a_post_area = (ViewGroup) v
					.findViewById(R.id.button_write_a_post_area);
			if (write_a_post_area != null) {
				// LayoutParams sizes are raw pixels, so the height is 40 px and the margins are
				// 12, 6, 10 and 6 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 40);
				params.setMargins(12, 6, 10, 6);
				write_a_post_area.setLayoutParams(params);
				write_a_post_area
						.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										// The event is put in the bundle only while the network is
										// available; group and the child-comment flag are always
										// included.
										if (BaseWrapper
												.isNetworkAvailable(WallModel.this
														.getContext())) {
											bundle.putSerializable(
													"feed_bean", WallModel.this.event);
										}

										bundle.putSerializable("group",
												WallModel.this.group);
										bundle.putSerializable(
												"is_child_comment", true);
										bundle.putSerializable("is_private",
												false);

										TabletPublishDialogFragment tabletPublishDialogFragment = new TabletPublishDialogFragment();
										tabletPublishDialogFragment
												.setCommentPublishedListener(new TabletPublishCommentFinished() {

													@Override
													public void commentPublished(
															boolean isChildComment) {
														// After publishing, the activity's model is
														// refreshed if it is a WallModel, and this event is
														// reloaded; progressDlg may be null here, and
														// UpdateActualEvent checks for that.
														if (((BaseActivity) WallModel.this
																.getContext())
																.getModel() instanceof WallModel) {
															((WallModel) ((BaseActivity) WallModel.this
																	.getContext())
																	.getModel())
																	.update(
																			false, true);
														}

														new UpdateActualEvent(false, progressDlg).execute();
													}
												});

										tabletPublishDialogFragment
												.setStyle(
														DialogFragment.STYLE_NO_TITLE,
														AndroidUtils
																.isApiLevelHigherThan11() ? android.R.style.Theme_Holo_Dialog
																: android.R.style.Theme_Dialog);

										tabletPublishDialogFragment
												.setArguments(bundle);

										tabletPublishDialogFragment
												.show(fragmentManager,
														"");
									}
								});
			}

			if (listView != null) {
				listView.addFooterView(v);
			}
		}

	}

	/**
	 * Fetches the group behind the detail event's thread off the UI thread, and gives null when
	 * there is no event or no share group URN.
	 */
	private class GetGroup extends AsyncTask<String, Void, Group> {

		@Override
		protected Group doInBackground(String... params) {
			return (event != null && event.getThread().getShareGroupURN() != null) ? groupsWrapper
					.getGroup(event.getThread().getShareGroupURN())
					: null;
		}

		@Override
		protected void onPostExecute(Group result) {
			super.onPostExecute(result);
			// The group must be assigned before addCommentBox, because that method's permission
			// test reads it; a null group counts as allowed.
			group = result;
			addCommentBox();
		}
	}

	/**
	 * Maps group_type to one endpoint; unknown types read private comments. A null group_type
	 * makes the switch throw, which is logged here, so the caller gets null.
	 */
	private List<Event> sendRequestDependingOnGroupType() {
		List<Event> list = null;

		try {
			switch (group_type) {
			case GroupTypePersonal:
				list = sendGetWallRequest();
				break;
			case GroupTypeGroup:
				// Group walls first apply the member's rights to the write controls; those changes
				// are posted to the UI thread.
				manageGroupPermissions();
				list = sendGroupFeedRequest();
				break;
			case GroupTypePersonalFeed:
				list = sendPersonalFeedRequest();
				break;
			case GroupTypeCompanyFeed:
				list = sendCompanyFeedRequest();
				break;
			case GroupTypeUnknown:
				list = sendPrivateFeedRequest();
				break;
			default:
				list = sendGetWallRequest();
				break;
			}
		} catch (Exception e) {
			Debugger.error(getClass().getName(), e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Pages the detail event's children, using the URN of the last loaded child as the cursor,
	 * DOWNLOAD_N_CHILD_FEEDS at a time.
	 */
	private List<Event> sendGetChildRequest() {
		return eventsWrapper.getFeedsEvent(event.getUrnEvent(),
				getLastUrnEvent(), DOWNLOAD_N_CHILD_FEEDS, false, true, null);
	}

	/**
	 * Each top-level request pages by date: 0 on refresh, or the date of the last loaded event on
	 * load-more.
	 */
	private List<Event> sendGetWallRequest() {
		return eventsWrapper
				.getWallEvents(getLastDateMillis(), DOWNLOAD_N_FEEDS);
	}

	private List<Event> sendPersonalFeedRequest() {
		return eventsWrapper.getPersonalFeed(getLastDateMillis(),
				DOWNLOAD_N_FEEDS);
	}

	private List<Event> sendCompanyFeedRequest() {
		return eventsWrapper.getCompanyFeed(getLastDateMillis(),
				DOWNLOAD_N_FEEDS);
	}

	private List<Event> sendPrivateFeedRequest() {
		return eventsWrapper.getPrivateComments(getLastDateMillis(),
				DOWNLOAD_N_FEEDS);
	}

	private List<Event> sendGroupFeedRequest() {
		// An empty URN is sent when no group is set.
		return eventsWrapper.getGroupWallEvents(
				group != null ? group.geturn() : "", getLastDateMillis(),
				DOWNLOAD_N_FEEDS);
	}

	/**
	 * Runs its view changes through runOnUiThread, so it may be called off the UI thread. Without
	 * a group or member, the write button is hidden.
	 */
	private void manageGroupPermissions() {
		if (group != null && group.getmember() != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					if (!group.getmember().IsPublisher) {
						LinearLayout ll_button_write_a_post = (LinearLayout) v
								.findViewById(R.id.ll_button_write_a_post);
						if (ll_button_write_a_post != null) {
							ll_button_write_a_post.setVisibility(View.GONE);
						}

					}

					// Camera, picture and file icons are hidden only when the layout has a btn_cam
					// view.
					if (!group.getmember().IsEditor) {
						TextView btn_cam = (TextView) v
								.findViewById(R.id.btn_cam);
						if (btn_cam != null) {
							btn_cam.setVisibility(View.GONE);
							((ImageView) v
									.findViewById(R.id.img_picture_icon))
									.setVisibility(View.GONE);
							((ImageView) v.findViewById(R.id.img_file_icon))
									.setVisibility(View.GONE);
						}
					}
				}
			});
		} else {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					LinearLayout ll_button_write_a_post = (LinearLayout) v
							.findViewById(R.id.ll_button_write_a_post);
					if (ll_button_write_a_post != null) {
						ll_button_write_a_post.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public List<Event> sendRequest() {
		List<Event> events = null;
		try {
			// Top-level walls retry until a non-empty list comes back. Attempts are logged as 0, 1
			// and 2; retries drops 3→2→1→0, and done turns true after the third call.
			if (event == null) {
				int retries = API_REQUEST_RETRIES;
				Boolean done = false;
				while (!done) {
					Debugger.debug(getClass().getName(),
							"Requesting feeds with attempt: "
									+ (API_REQUEST_RETRIES - retries));
					events = sendRequestDependingOnGroupType();
					retries--;
					done = retries <= 0;
					if (events != null) {
						if (events.size() > 0) {
							return events;
						}
					}
				}

				// Three empty or null responses yield an empty list, so parseResult shows the
				// no-items entry rather than failing.
				return new ArrayList<Event>();
			} else {
				// Detail mode makes a single child request, with no retry.
				events = sendGetChildRequest();
			}
		} catch (Exception e) {
			Debugger.error(getClass().getName(), e.getMessage(), e);
			// A null result makes parseResult return false.
			return null;
		}
		return events;

	}

	@Override
	protected boolean parseResult(List<Event> list) {
		boolean res = false;
		// A null list means the request failed, so the result is false and items stays as it was.
		if (list != null) {
			res = true;
			try {
				// Auxiliar list with the new items
				List<ItemLayout> auxItems = new ArrayList<ItemLayout>();
				for (Event event : list) {
					FeedEvent feed;
					FeedChildEvent child;
					// Each author avatar is requested at 150×150.
					String imageUrl = Constants.getImageUrl(event.getAuthor()
							.getAppID(), event.getAuthor()
							.getImageProfileUrn(), 150, 150, WrappersManager.getUserWrapper(getContext()));
					if (!isDetail) {
						if (LoginActivity.isTablet(context)) {
							feed = new TabletFeedEvent(context, event,
									isDetail, imageUrl, fragment);
						} else {
							// Mobile feed items also get the group and the event's position, found
							// by indexOf, which returns the first equal element.
							feed = new MobileFeedEvent(context, event,
									isDetail, imageUrl, fragment, group,
									list.indexOf(event));
						}
						feed.setOnEventLikeListener(this);
						auxItems.add(feed);
					} else {
						child = new FeedChildEvent(context, event, isDetail,
								imageUrl, fragment);
						child.setOnEventLikeListener(this);
						auxItems.add(child);
					}

				}

				// Only top-level walls show the no-items entry; an empty child page adds nothing.
				if ((list.size() == 0) && !isDetail) {
					auxItems.add(new NoItemsFound(getContext()));
				} else {
					/* A full page: there may be more feeds to load */
					if (auxItems.size() == (isDetail ? DOWNLOAD_N_CHILD_FEEDS : DOWNLOAD_N_FEEDS)) {
						auxItems.add(new LoadMoreFeedItem(getContext(), this));
					}
				}

				/* Add elements to adapter */
				if (requestType.equals(Model.RequestType.UPDATE)) {
					// A refresh replaces the whole list.
					items = auxItems;
				} else if (requestType.equals(Model.RequestType.LOAD_MORE)) {
					// Load-more drops the old trailing marker before appending the new page, which
					// may bring its own marker.
					items.remove(items.size() - 1);
					items.addAll(auxItems);
				}

			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		} else {
			return res;
		}

		return res;
	}

	@Override
	protected void showResult() {
		super.showResult();
	}

	/**
	 * Refresh returns 0. Load-more reads the item at size−2, just before the marker, and casts it
	 * to FeedEvent; for 16 items that is index 14.
	 */
	public Long getLastDateMillis() {
		Long dateMillis = 0l;

		if (requestType.equals(Model.RequestType.UPDATE)) {
			dateMillis = 0l;
		} else if (requestType.equals(Model.RequestType.LOAD_MORE)) {
			dateMillis = ((FeedEvent) items.get(items.size() - 2)).getEvent()
					.getDate();
		}

		return dateMillis;
	}

	/**
	 * Reloads the detail event in the background, posts the header refresh to the UI thread, then
	 * refreshes the list, cancels the dialog and, after a deletion, shows a toast.
	 */
	public class UpdateActualEvent extends
			AsyncTask<Void, Boolean, Boolean> {

		/**
		 * Shadows the outer progressDlg so each task cancels the dialog it was given.
		 */
		private ProgressDialog progressDlg;
		private boolean is_removed;

		public UpdateActualEvent(boolean is_removed, ProgressDialog progressDlg) {
			this.is_removed = is_removed;
			this.progressDlg = progressDlg;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Reload the event and refresh the detail view
			event = eventsWrapper.getFeedEvent(event);
			((FragmentActivity) context).runOnUiThread(new Runnable() {
				public void run() {
					feedDetailEvent.updateEvent(event);
				}
			});
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			update(true);
			if (progressDlg != null) {
				progressDlg.cancel();
			}
			if (is_removed) {
				Toast.makeText(context, R.string.comment_deleted,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCommentPublished(boolean result) {
		// Views are looked up on each call because some may be missing in the current layout;
		// every one is null-checked.
		EditText NoMobilecomment_editText = (EditText) v
				.findViewById(R.id.comment_editText);
		LinearLayout ll_button_write_a_post = (LinearLayout) v
				.findViewById(R.id.ll_button_write_a_post);
		LinearLayout ll_comment_options = (LinearLayout) v
				.findViewById(R.id.ll_comment_options);
		// A failed publish changes nothing.
		if (result) {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The keyboard is hidden using the window token of the currently focused view.
			inputManager.hideSoftInputFromWindow(((Activity) context)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Debugger.debug("reset", "RESETEAMOS LAS IMAGENES...");
			if (!isDetail) {
				if (NoMobilecomment_editText != null) {
					NoMobilecomment_editText.setText("");
				}

				// Clear the attached images
				Session.sharedInstance().setPaths_from_feed(
						new ArrayList<String>());
				if (btn_cam != null) {
					btn_cam.setBackgroundResource(R.drawable.picture_icon);
				}
				if (ll_button_write_a_post != null) {
					ll_button_write_a_post.setVisibility(View.VISIBLE);
				}
				if (ll_comment_options != null) {
					ll_comment_options.setVisibility(View.GONE);
				}
				update(true);

			} else {
				/// Cuando estamos en detalle
				// Show progress dialog to wait until retrieve new information
				progressDlg = new ProgressDialog(context);
				progressDlg
						.setMessage(context.getString(R.string.updating_comments));
				progressDlg.setCancelable(false);
				progressDlg.show();

				if (comment_child_editText != null) {
					comment_child_editText.setText("");
				}

				// Clear the attached images
				Session.sharedInstance().setPaths_from_child_feed(
						new ArrayList<String>());
				if (btn_cam != null) {
					btn_cam.setBackgroundResource(R.drawable.btn_cam_gray);
				}
				// The activity's model may be a different WallModel, such as the parent feed, so
				// it is refreshed too.
				if (((BaseActivity) getContext()).getModel() instanceof WallModel) {
					WallModel mWallModel = (WallModel) ((BaseActivity) getContext())
							.getModel();
					mWallModel.update(false, true);
				}
				new UpdateActualEvent(false, progressDlg).execute();
			}
		}
	}

	public void onCommentDeleted(boolean isDetail) {

		// Detail mode refreshes the activity's model and reloads the event; is_removed true makes
		// the toast appear only after the reload. Wall mode refreshes and shows the toast at once.
		if (isDetail) {

			// Show progress dialog to wait until retrieve new information
			progressDlg = new ProgressDialog(context);
			progressDlg
					.setMessage(context.getString(R.string.updating_comments));
			progressDlg.setCancelable(false);
			progressDlg.show();
			((BaseActivity) fragment.getActivity()).getModel().update(true);
			new UpdateActualEvent(true, progressDlg).execute();
		} else {
			update(true);
			Toast.makeText(context, R.string.comment_deleted,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onEventLikeSuccess() {
		updateLikeAction();
		refresh();
	}

	@Override
	public void onEventLikeError() {
		handleErrorTask();
	}

	@Override
	public void onEventLikePostExecute() {
		// The second argument is true only in detail mode; onEventDeletePostExecute passes the
		// same value.
		update(true, (event != null)); // Check if is child or not
	}

	@Override
	protected int getNotFoundResultResource() {
		return R.string.list_no_feeds;
	}

	/**
	 * Does nothing while btn_cam is null. The icon shows as selected while any child attachments are
	 * queued in the Session.
	 */
	public void closeDialogAttachFilesDetail() {
		if (btn_cam == null) {
			return;
		}

		if (Session.sharedInstance().getPaths_from_child_feed() != null
				&& Session.sharedInstance().getPaths_from_child_feed().size() > 0) {

			btn_cam.setBackgroundResource(R.drawable.picture_icon_selected);
		} else {
			btn_cam.setBackgroundResource(R.drawable.btn_cam_gray);
		}
	}

	public static int getMode_publish() {
		return mode_publish;
	}

	public static void setMode_publish(int mode_publish) {
		WallModel.mode_publish = mode_publish;
	}

	public CommentModel getCommentModel() {
		return mModel;
	}

	/**
	 * Refresh clears the cursor. Load-more in detail mode reads the item at index 1; top-level
	 * walls read the item at size−2, before the marker. An item of another type keeps the previous
	 * value.
	 */
	public String getLastUrnEvent() {
		if (requestType.equals(Model.RequestType.UPDATE)) {

			lastUrnEvent = null;

		} else if (requestType.equals(Model.RequestType.LOAD_MORE)) {
			if (event != null) {
				if (items.get(1) instanceof FeedChildEvent) {
					lastUrnEvent = ((FeedChildEvent) items.get(1)).getEvent()
							.getUrnEvent();
				}
			} else {
				if (items.get(items.size() - 2) instanceof FeedEvent) {
					lastUrnEvent = ((FeedEvent) items.get(items.size() - 2))
							.getEvent().getUrnEvent();
				} else if (items.get(items.size() - 2) instanceof FeedChildEvent) {
					lastUrnEvent = ((FeedChildEvent) items.get(items.size() - 2))
							.getEvent().getUrnEvent();
				}

			}
		}
		return lastUrnEvent;
	}

	private void updateLikeAction() {

	}

	/**
	 * Both branches add the header before the adapter is set, which older ListView versions
	 * require. The mobile header also gets the group, which the constructor sets before calling
	 * this.
	 */
	private void inflateDetailEventView() {
		if (LoginActivity.isTablet(context)) {
			boolean isDetail = true;
			String imageUrl = Constants.getImageUrl(event.getAuthor()
					.getAppID(), event.getAuthor().getImageProfileUrn(), 150,
					150, WrappersManager.getUserWrapper(getContext()));
			feedDetailEvent = new FeedDetailEvent(context, event, isDetail,
					imageUrl);
			feedDetailEvent.setOnEventLikeListener(this);
			LayoutInflater li = ((Activity) context).getLayoutInflater();
			feedDetailEvent.setView(li.inflate(feedDetailEvent.getResource(),
					null));
			feedDetailEvent.fillLayout(feedDetailEvent.getView());
			listView.addHeaderView(feedDetailEvent.getView());
			listView.setAdapter(getDefAdapter());

		} else {
			boolean isDetail = true;
			String imageUrl = Constants.getImageUrl(event.getAuthor()
					.getAppID(), event.getAuthor().getImageProfileUrn(), 150,
					150, WrappersManager.getUserWrapper(getContext()));
			feedDetailEvent = new MobileFeedDetailEvent(context, event,
					isDetail, imageUrl, fragment, group);
			feedDetailEvent.setOnEventLikeListener(this);
			LayoutInflater li = ((Activity) context).getLayoutInflater();
			feedDetailEvent.setView(li.inflate(feedDetailEvent.getResource(),
					null));
			feedDetailEvent.fillLayout(feedDetailEvent.getView());
			listView.addHeaderView(feedDetailEvent.getView());

			// The mobile branch posts setAdapter to run later on the handler's thread instead of
			// setting it immediately.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					listView.setAdapter(getDefAdapter());
				}
			});
			

			// A childless event gets 25 px of bottom padding.
			if (event != null && event.getChildsCount() == 0) {
				listView.setPadding(0, 0, 0, 25);
			}
		}

	}

	@Override
	public void onEventDeletePostExecute() {
		update(true, (event != null));
	}

}
