/*
 * Builds the compose box for a new post, a reply to an event, or a private message. On tablets it
 * closes itself as a dialog; on phones it leaves through its host activity. onViewCreated reads
 * the arguments, decides which controls are visible, and wires the text watcher and buttons; it
 * may also open a mentions, attachment or hashtag dialog at once. While the user types, hashtag
 * spans are styled through a span list shared with a SpaceTokenizer, and the publish button is
 * re-evaluated. Publishing collects text, mentions, recipients, hashtags and the Session
 * attachment paths into a PublishPostTaskArgument for PublishPostTask, while private replies go
 * through CommentModel. Success and dismissal reset the Session paths and the static hashtag list.
 */
package com.belrirex.android.dialogs.tablet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MobileFeedPublishActivity;
import com.belrirex.android.adapters.AutoCompleteAdapter;
import com.belrirex.android.adapters.AutoCompletePeopleAdapter;
import com.belrirex.android.api.RequestManager;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.definitions.OpenDialogAutomaticallyActions;
import com.belrirex.android.definitions.TaskResult;
import com.belrirex.android.dialogs.AddFilesDialogFragment;
import com.belrirex.android.dialogs.HashtagExtendedDialogFragment;
import com.belrirex.android.dialogs.MentionsDialogFragment;
import com.belrirex.android.dialogs.MulticastDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.helpers.TagHelper;
import com.belrirex.android.interfaces.MentionsFinished;
import com.belrirex.android.interfaces.TabletPublishCommentFinished;
import com.belrirex.android.items.mobile.events.MobileFooterEventView;
import com.belrirex.android.items.mobile.events.WritePostButtonsView;
import com.belrirex.android.model.CommentModel;
import com.belrirex.android.model.WallModel;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.PublishPostTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.tasks.arguments.PublishPostTaskArgument;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.SpaceTokenizer;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.views.FlowLayout;
import com.belrirex.android.views.HashtagCommentView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the CommentModel publish callback for private replies and as the people adapter's
 * callback, which adds a recipient chip through addUserView.
 */
public class TabletPublishDialogFragment extends DialogFragment implements
		CommentModel.OnCommentPublishedListener, AutoCompletePeopleAdapter.AutoCompletePeopleAdapterListener {

	/**
	 * One styled character range in commentText, from start to end with end excluded, as passed to
	 * Spannable.setSpan.
	 */
	public static class TextSpan {
		public int end;
		public ClickableSpan span;
		public int start;
	}

	/**
	 * Visibility of these buttons is set in setPermissions, and the hashtag listener is attached
	 * only if that button is visible.
	 */
	private ImageView mentionsButton, camButton, fileButton, hashtagButton;
	private ViewGroup ll_arrow_back, rlBottom;
	/**
	 * Starts from the arguments, but configureMulticast may overwrite it, which changes the feed
	 * chosen by getGroupUrn.
	 */
	private EventsListViewTypes eventTypes;
	private CommentModel mModel;

	/**
	 * Static, so every instance shares it and it outlives a single dialog. clearData empties it
	 * after a successful publish and on dismiss.
	 */
	public static List<String> hashtagsExtendedList = new ArrayList<String>();

	private MultiAutoCompleteTextView commentText;
	private FlowLayout flowLayout;
	private FragmentManager fragmentManager;
	private MentionsDialogFragment mdf;
	private Group group;
	private Event event;
	/**
	 * Filled by the mentions dialog callback. Character positions are only set at publish time, in
	 * verifyAndSetMentions.
	 */
	private List<Mention> mentions = new ArrayList<Mention>();
	private boolean isAChildComment;
	private boolean isPrivate;
	private TextView publishButton;
	private MultiAutoCompleteTextView peopleText;
	private User selectedUser;
	/**
	 * Recipients shown as chips in flowLayout. It is created only when isPrivate is set, so
	 * addUserView and publishPrivateMessage depend on that branch having run.
	 */
	private List<User> selectedPeople;
	/**
	 * Set when the last typed character is '#' and cleared when it is a space. While set, each
	 * edit adds a one-character span in createHashtag.
	 */
	private boolean istextBlueColor = false;
	private ClickableSpan listenerClickableSpan = null;
	/**
	 * Created only when the hashtag feature is on, and handed to the SpaceTokenizer, so both read
	 * the same list.
	 */
	private List<TextSpan> spans;
	private SpaceTokenizer spaceTokenizer = null;
	private RequestQueue.RequestFilter requestFilter = null;
	/**
	 * Chooses which offsets setFlowLayoutListener applies to peopleText. Removing a chip sets it
	 * back to false.
	 */
	private boolean newline = false;
	/**
	 * Set from selectedPeople only when a new private message passes its checks, and sent as the
	 * recipient list.
	 */
	private List<User> usersListPrivateMessage;
	private TabletPublishCommentFinished tabletPublishCommentFinished;
	private AddFilesDialogFragment filesDialog;
	private AlertDialog alert;
	/**
	 * Last choice from the multicast dialog. Null until the user picks one, in which case
	 * configureMulticast labels the control from eventTypes.
	 */
	private MulticastDialogFragment.MulticastTypes multicastTypes;
	private TextView tvMulticast;

	/**
	 * Inflates the compose layout and records a FeedPublish screen view. All wiring happens later,
	 * in onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoogleAnalyticsHelper.getInstance().trackView(getActivity(),
				"FeedPublish");

		View view = inflater.inflate(R.layout.new_comment_box, container,
				false);

		return view;
	}

	/**
	 * Gives commentText a suggestion adapter and a SpaceTokenizer that shares the spans list. A
	 * threshold of 1 makes suggestions appear after a single character. Callers must create spans
	 * first.
	 */
	private void configureAutoCompleteHashtagList() {

		AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(
				getActivity());
		commentText.setAdapter(autoCompleteAdapter);

		spaceTokenizer = new SpaceTokenizer(spans, getActivity());
		spaceTokenizer.setListenerClickableSpan(getListenerClickableSpan());
		spaceTokenizer.setTextInitialPosition(0);
		commentText.setTokenizer(spaceTokenizer);

		commentText.setThreshold(1);

	}

	/**
	 * Order matters here. getViews must run before getInfoFromBundle, because the automatic open
	 * action may read commentText or show a dialog through fragmentManager, both already assigned.
	 * peopleText must be found before setTextViewProperties, and spans before the tokenizer is
	 * built. setPermissions must run before setListenersToViews, since the hashtag listener is
	 * attached only to a visible button.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getViews(view);

		BelrirexApplication.setContext(getActivity());

		fragmentManager = getFragmentManager();
		getInfoFromBundle();

		rlBottom = (ViewGroup) view.findViewById(R.id.rl_bottom);
		// The bottom toolbar is hidden for a new private message, and for an event whose thread
		// has an unknown share group type.
		if (isPrivate && !isAChildComment) {
			rlBottom.setVisibility(View.GONE);
		} else if (event != null && event.getThread() != null
				&& event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown) {
			rlBottom.setVisibility(View.GONE);
		} else {
			rlBottom.setVisibility(View.VISIBLE);
		}

		peopleText = (MultiAutoCompleteTextView) view
				.findViewById(R.id.peopleEditText);
		if (isPrivate && !isAChildComment) {
			view.findViewById(R.id.llPeople).setVisibility(View.VISIBLE);

		}
		if (isAChildComment) {
			commentText.setHint(R.string.feed_comment_edittext_hint);
		}

		// The model is told about the group's share type, or the personal feed type when there is
		// no group, the reply flag, commentText, and the event URN when an event was passed.
		mModel = new CommentModel(getActivity(), null, null,
				group != null ? group.getshareGroupType()
						: GroupTypes.GroupTypePersonalFeed, isAChildComment,
				commentText, true, false, group, event != null ? event
						.getUrnEvent() : null);

		// Set the mode of the post depending of the context we use.
		if (eventTypes == EventsListViewTypes.CORPORATE) {
			// Company view
			WallModel.setMode_publish(1);
		} else {
			// Personal view mode
			WallModel.setMode_publish(0);

		}

		publishButton = (TextView) view.findViewById(R.id.publish_button);
		// Only private messages get the recipient field. A user passed in the arguments becomes
		// the first chip.
		if (isPrivate) {
			setTextViewProperties();
			selectedPeople = new ArrayList<User>();
			if (selectedUser != null) {
				addUserView(selectedUser);
			}

		}
		setPermissions();

		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(
				PluggableFeatures.HASHTAGS)) {
			spans = new ArrayList<TextSpan>();
			configureAutoCompleteHashtagList();
		}

		configureMulticast();

		setListenersToViews();

	}

	public AddFilesDialogFragment getAddFilesDialogFragment() {
		return filesDialog;
	}

	/**
	 * Looks up the views shared by the other methods. A view missing from the layout stays null,
	 * and most listener wiring checks for that.
	 */
	private void getViews(View view) {

		fileButton = (ImageView) view.findViewById(R.id.fileButton);
		mentionsButton = (ImageView) view.findViewById(R.id.mentions_button);
		hashtagButton = (ImageView) view.findViewById(R.id.hashtag_button);
		camButton = (ImageView) view.findViewById(R.id.camButton);
		ll_arrow_back = (ViewGroup) view.findViewById(R.id.ll_arrow_back);
		flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
		commentText = (MultiAutoCompleteTextView) view
				.findViewById(R.id.commentEditText);
		tvMulticast = (TextView) view.findViewById(R.id.tvMulticast);

	}

	/**
	 * Reads the launch arguments. It expects a non-null arguments Bundle. Missing keys leave the
	 * flags false and event and group null, while the event type defaults to PERSONAL. The
	 * automatic action at the end runs during onViewCreated, before mModel and the hashtag
	 * tokenizer exist.
	 */
	private void getInfoFromBundle() {
		Bundle bundle = this.getArguments();

		if (bundle.containsKey("EXTRA_EVENT_TYPE")) {
			eventTypes = EventsListViewTypes.fromValue(bundle
					.getInt("EXTRA_EVENT_TYPE"));
		} else {
			eventTypes = EventsListViewTypes.PERSONAL;
		}

		if (bundle.containsKey("people")) {
			selectedUser = (User) bundle
					.getSerializable("people");
		}
		if (bundle.containsKey("feed_bean")) {
			event = (Event) bundle.getSerializable("feed_bean");
		}
		if (bundle.containsKey("group")) {
			group = (Group) bundle.getSerializable("group");
		}
		if (bundle.containsKey("is_child_comment")) {
			isAChildComment = bundle
					.getBoolean("is_child_comment");
		}
		if (bundle.containsKey("is_private")) {
			isPrivate = bundle.getBoolean("is_private");
		}

		if (bundle.containsKey("need_launch_detail_activity")) {
			bundle.getBoolean("need_launch_detail_activity");
		}

		if (bundle.containsKey("OPEN_DIALOG_AUTOMATICALLY_ACTION")) {
			openActionAutomatically(OpenDialogAutomaticallyActions
					.fromValue(bundle
							.getInt("OPEN_DIALOG_AUTOMATICALLY_ACTION")));
		}

	}

	/**
	 * Performs the same action as tapping the matching button, so a caller can open mentions,
	 * camera, file or hashtag selection straight away. Any other value does nothing.
	 */
	private void openActionAutomatically(OpenDialogAutomaticallyActions action) {
		switch (action) {
		case OPEN_MENTIONS_AUTOMATICALLY:
			mentionsButtonClick();
			break;

		case OPEN_ATTACH_CAMERA_AUTOMATICALLY:
			camButtonClick();
			break;

		case OPEN_ATTACH_FILE_AUTOMATICALLY:
			fileButtonClick();
			break;

		case OPEN_HASHTAGS_AUTOMATICALLY:
			openHashtagExtendedDialogFragment();
			break;

		default:
			break;
		}
	}

	private void setListenersToViews() {

		if (fileButton != null) {
			fileButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fileButtonClick();
				}
			});
		}

		if (mentionsButton != null) {
			mentionsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mentionsButtonClick();
				}
			});
		}

		// The hashtag button gets no listener if setPermissions hid it, and a later visibility
		// change would not add one.
		if (hashtagButton != null && hashtagButton.getVisibility() == View.VISIBLE) {
			hashtagButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openHashtagExtendedDialogFragment();
				}
			});
		}

		if (camButton != null) {
			camButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					camButtonClick();
				}
			});
		}
		if (ll_arrow_back != null) {
			ll_arrow_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On tablets the fragment is a dialog and dismisses itself. On phones the back
					// press is handed to the host activity.
					if(LoginActivity.isTablet(getActivity())){
					dismiss();
					}else{
						getActivity().onBackPressed();	
					}
				}
			});
		}
		if (publishButton != null) {
			publishButton.setVisibility(View.VISIBLE);
			publishButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Public posts publish directly. Private messages and private replies first go
					// through publishPrivateMessage for validation or routing.
					if (!isPrivate) {
						publishCommentNew();
					} else {
						publishPrivateMessage();
					}
				}
			});
		}
		if (commentText != null) {
			commentText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Keeps the tokenizer's cursor counter in step with the text. count 0 means
					// characters were removed, so the position moves back by one. Any insertion
					// moves both counters forward by one, whatever the number of inserted
					// characters.
					if (TargetConfiguration.getConfiguration()
							.isPluggableFeatureEnabled(
									PluggableFeatures.HASHTAGS)) {

						Debugger.debug("COUNT IS : " + count);

						if (count == 0) {
							spaceTokenizer
									.setTextInitialPosition(spaceTokenizer
											.getTextInitialPosition() - 1);
						} else {
							spaceTokenizer
									.setCharactersAdded(spaceTokenizer
											.getCharactersAdded() + 1);
							spaceTokenizer
									.setTextInitialPosition(spaceTokenizer
											.getTextInitialPosition() + 1);
						}

					}

					// Only warns at 2000 or more characters. The text itself is not cut or
					// blocked.
					if (s.toString().length() >= 2000)
						Toast.makeText(getActivity(),
								R.string.publishing_post_length_error,
								Toast.LENGTH_SHORT).show();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (TargetConfiguration.getConfiguration()
							.isPluggableFeatureEnabled(
									PluggableFeatures.HASHTAGS)) {

						// Each edit cancels queued Volley requests whose URL contains the external
						// API path, then re-styles hashtags and updates the publish button.
						RequestManager.getRequestQueue().cancelAll(
								getRequestFilter());
						createHashtag(s);

					}
					enableDisablePublishButton();
				}
			});
		}

		tvMulticast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMulticastDialogFragment();
			}
		});
		
		setFlowLayoutListener();
	}

	/**
	 * The field is never assigned in this class, so each call builds a fresh filter that matches
	 * requests by URL substring.
	 */
	private RequestQueue.RequestFilter getRequestFilter() {
		return requestFilter != null ? requestFilter : new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return request.getUrl().contains(
						"/api/v1/rest/external");
			}
		};

	}

	/**
	 * Adds a span for the last character while hashtag mode is on, then reapplies every recorded
	 * span. For example, typing "#ab" records spans for positions 0 to 1, 1 to 2 and 2 to 3. On
	 * empty text, charAt(-1) throws and the catch only logs, so no span is added.
	 */
	private void createHashtag(Editable s) {

		try {

			// Execute All Spans
			Spannable myTextSpannable = commentText.getText();

			if (String.valueOf(s.charAt(s.length() - 1)).equals("#")) {
				istextBlueColor = true;
			}
			if (String.valueOf(s.charAt(s.length() - 1)).equals(" ")) {
				istextBlueColor = false;
			}

			if (istextBlueColor) {
				// Lets the suggestion list grow to fit its content while a hashtag is being typed.
				commentText.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				
				TextSpan sp = new TextSpan();
				sp.start = s.length() - 1;
				sp.end = s.length();
				sp.span = getListenerClickableSpan();
				spans.add(sp);
			}

			for (TextSpan textSpan : spans) {
				myTextSpannable.setSpan(textSpan.span, textSpan.start,
						textSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			Debugger.error(getClass().getName(), e.getMessage());
		}

	}

	/**
	 * The field is never set here, so every call returns a new span. It draws its text black
	 * without an underline and ignores taps.
	 */
	private ClickableSpan getListenerClickableSpan() {
		return listenerClickableSpan != null ? listenerClickableSpan
				: new ClickableSpan() {

					@Override
					public void onClick(View w) {

					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(getActivity().getResources().getColor(
								R.color.black));

					}
				};
	}

	/**
	 * Empty text disables the button and shows the disabled icon and color; any other text enables
	 * it. Nothing changes when the button or the activity is missing.
	 */
	private void enableDisablePublishButton() {
		if (commentText.getText().toString().equals("") && publishButton != null && getActivity() != null) {
			publishButton.setEnabled(false);
			publishButton.setTextColor(getActivity().getResources()
					.getColor(R.color.text_publish_post));
			publishButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(
							R.drawable.send_icon_publish_disabled), null);
		} else if(publishButton != null && getActivity() != null){
			publishButton.setEnabled(true);
			publishButton.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
			publishButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(
							R.drawable.send_icon_publish), null);
		}

	}

	/**
	 * Hashtags are written to the local database before the network check, so they are stored even
	 * when offline. On success, the Session attachment paths for this mode are reset, the usual
	 * publish callback runs, and the static hashtag list and multicast items are cleared. A
	 * failure shows an alert whose retry button calls this method again.
	 */
	public void publishCommentNew() {

		// Store the extended hashtags into the DB
		printExtendedHashtags();

		// Inserting the hashtags from the message into the DB
		printAllhashtagsFromTheMessage();

		if (BaseWrapper.isNetworkAvailable(getActivity())) {
			final TaskListener<TaskResult> taskListener = new TaskListener<TaskResult>() {

				@Override
				public void onCompleted(TaskResult result) {
					if (result == TaskResult.TaskResultOk) {

						if (isAChildComment) {
							Session.sharedInstance().setPaths_from_child_feed(
									new ArrayList<String>());
						} else {
							Session.sharedInstance().setPaths_from_feed(
									new ArrayList<String>());
						}
						Toast.makeText(BelrirexApplication.getContext(),
								R.string.comment_published, Toast.LENGTH_SHORT)
								.show();
						

						onCommentPublished(true);

						if (tabletPublishCommentFinished != null
								&& isAChildComment) {
							tabletPublishCommentFinished.commentPublished(true);
						}
						clearData();

					} else {
						showAlertDialog(R.string.error_publishing_post, true);
					}

				}

			};

			new PublishPostTask(getActivity(), taskListener,
					configurePublishPostTaskArgument()).execute();

		} else {
			Toast.makeText(getActivity(), R.string.no_connection_text,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores each hashtag from the shared extended list with createOrUpdate, so repeated hashtags
	 * update the same record rather than failing.
	 */
	private void printExtendedHashtags() {
		if (hashtagsExtendedList != null && hashtagsExtendedList.size() > 0) {
			for (String hashtag : hashtagsExtendedList) {
				HashtagDB hashtagDB = new HashtagDB(hashtag);
				BaseWrapper.getHelper().getHashtagsDao()
						.createOrUpdate(hashtagDB);
				Debugger.debug("EXTENDED HASHTAG IS: " + hashtag);
			}
		} else {
			Debugger.debug("LA LISTA DE HASHTAGS EXTENDED ESTA VACIA!");
		}

	}

	// Inserting into the bd hashtag taken from the message
	private void printAllhashtagsFromTheMessage() {
		// Finds every match of TagHelper's pattern in the current text and stores it the same way
		// as the extended list.
		Pattern mTagPattern = Pattern.compile(TagHelper.TAG_PATTERN);
		Matcher matcher = mTagPattern.matcher(commentText.getText().toString());
		while (matcher.find()) {
			String hashtag = matcher.group();
			HashtagDB hashtagDB = new HashtagDB(hashtag);
			BaseWrapper.getHelper().getHashtagsDao().createOrUpdate(hashtagDB);
			Debugger.debug("HASHTAG TO SEND: " + hashtag);
		}
	}

	/**
	 * Builds the publish request from the current state. Replies take their attachments from the
	 * child path list in Session and need a non-null event for the parent URN; posts use the feed
	 * path list. If mention position checking throws, the error is logged and the mentions are
	 * left out of the request. The multicast flag is set only for the GROUPS choice.
	 */
	private PublishPostTaskArgument configurePublishPostTaskArgument() {
		PublishPostTaskArgument publishPostTaskArgument = new PublishPostTaskArgument();
		publishPostTaskArgument.setGroupURN(getGroupUrn());
		publishPostTaskArgument.setIsPrivate(isPrivate);
		publishPostTaskArgument.setPostText(commentText.getText().toString());

		if (isAChildComment) {
			publishPostTaskArgument
					.setFileAttachments(Session.sharedInstance()
							.getPaths_from_child_feed());
			publishPostTaskArgument.setParentURN(event.getUrnEvent());

		} else {
			publishPostTaskArgument.setFileAttachments(Session.sharedInstance()
					.getPaths_from_feed());
		}
		if (mentions != null && mentions.size() > 0) {
			try {
				verifyAndSetMentions(mentions, commentText.getText()
						.toString());
				publishPostTaskArgument.setMentionsList(mentions);
			} catch (Exception ex) {
				Debugger.error(getClass().getName(), ex.getMessage(), ex);
			}
		}

		if (usersListPrivateMessage != null && usersListPrivateMessage.size() > 0) {
			publishPostTaskArgument.setUsersList(usersListPrivateMessage);
		}
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(
				PluggableFeatures.HASHTAGS))
			publishPostTaskArgument.setHashtags(hashtagsExtendedList);
		
		if(multicastTypes != null && multicastTypes.equals(MulticastDialogFragment.MulticastTypes.GROUPS)){
			publishPostTaskArgument.setMulticast(true);
		}

		return publishPostTaskArgument;
	}

	/**
	 * Fills in each mention's start and end offsets from the first place its name appears.
	 * String.split treats the name as a regular expression and drops trailing empty strings.
	 * Example: "hi Ann bye" splits to "hi " and " bye", giving 3 to 6. "hi Ann" splits to just "hi
	 * ", giving 3 to 6. "Ann" alone splits to nothing, giving 0 to 3. A name that is not found
	 * leaves the offsets unchanged.
	 */
	private void verifyAndSetMentions(List<Mention> commentMentions,
			String comment) {

		for (int i = 0; i < commentMentions.size(); i++) {
			String name_to_search = commentMentions.get(i).getName();
			String split_comment[] = comment.split(name_to_search);
			int _start = 0;
			int _final;
			// A name at the very start also lands here, because split keeps an empty leading
			// piece, so start becomes 0.
			if (split_comment.length > 1) {// Mention inside the text
				_start = split_comment[0].length();
				commentMentions.get(i).setIniPos(_start);
				_final = _start + name_to_search.length();
				commentMentions.get(i).setEndPos(_final);
			} else if (split_comment.length == 1
					&& !comment.equalsIgnoreCase(split_comment[0])) {// Exist one
																	// Mention
																	// at the
																	// begin or
																	// the end
				if (split_comment[0].startsWith(name_to_search)) {// Mention at
																	// the begin
					commentMentions.get(i).setIniPos(_start);
					_final = commentMentions.get(i).getName().length();
					commentMentions.get(i).setEndPos(_final);
				} else {// Mention at the end
					_start = split_comment[0].length();
					commentMentions.get(i).setIniPos(_start);
					_final = _start + name_to_search.length();
					commentMentions.get(i).setEndPos(_final);
				}

			} else if (split_comment.length == 0
					&& comment.length() == name_to_search.length()) {// Only
																		// Mention
																		// without
																		// post
				_start = 0;
				commentMentions.get(i).setIniPos(_start);
				_final = name_to_search.length();
				commentMentions.get(i).setEndPos(_final);
			}

		}

	}

	/**
	 * Picks the target feed from eventTypes, which configureMulticast may have changed. WALL,
	 * PERSONAL and unknown types use the personal feed; CORPORATE uses the company feed; GROUP
	 * uses the group's URN, or the company feed when there is no group. A user must be in Session.
	 */
	private String getGroupUrn() {

		User user = Session.sharedInstance().getUser();
		String groupURN = "";
		switch (eventTypes) {
		case WALL:
			groupURN = user.getPersonalFeedUrn();
			break;
		case PERSONAL:
			groupURN = user.getPersonalFeedUrn();
			break;
		case GROUP:
			groupURN = group != null ? group.geturn() : user
					.getCompanyFeedUrn();

			break;
		case CORPORATE:
			groupURN = user.getCompanyFeedUrn();
			break;
		default:
			groupURN = user.getPersonalFeedUrn();
			break;
		}

		return groupURN;
	}

	/**
	 * Each selected mention updates the model's text and is appended to mentions. Picking the same
	 * person twice adds two entries.
	 */
	private void mentionsButtonClick() {
		GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
				"FeedPublish", "click", "mentionButton");
		mdf = new MentionsDialogFragment();

		mdf.setMentionsFinishedListener(new MentionsFinished() {

			@Override
			public void mentionsfinishedSelecting(Mention mention) {
				mModel.updateCommentMention(mention);
				mentions.add(mention);
			}
		});
		mdf.show(fragmentManager, "");
	}

	/**
	 * Opens the attachment dialog in camera mode and keeps it in filesDialog, so
	 * getAddFilesDialogFragment returns the latest one.
	 */
	private void camButtonClick() {
		GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
				"FeedPublish", "click", "picturePostButton");
		filesDialog = new AddFilesDialogFragment();
		Bundle b = new Bundle();
		b.putBoolean("is_child_view", isAChildComment);
		b.putBoolean(AddFilesDialogFragment.FROM_CAMERA, true);
		filesDialog.setArguments(b);
		filesDialog.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);

		filesDialog.show(fragmentManager, "");
	}

	/**
	 * Same as the camera action, except FROM_CAMERA is false, so the dialog opens for file
	 * picking.
	 */
	private void fileButtonClick() {
		GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
				"FeedPublish", "click", "attachPostButton");

		filesDialog = new AddFilesDialogFragment();
		Bundle b = new Bundle();
		b.putBoolean("is_child_view", isAChildComment);
		b.putBoolean(AddFilesDialogFragment.FROM_CAMERA, false);
		filesDialog.setArguments(b);
		filesDialog.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);

		filesDialog.show(fragmentManager, "");
	}
	
	/**
	 * The post is restricted when the user is a group member who is not an editor, or the event's
	 * author has a different app ID from the session user. For example, replying to someone else's
	 * event hides camera and file. Mentions and hashtags are hidden when their feature is off. In
	 * the restricted case they are otherwise left with their layout visibility.
	 */
	private void setPermissions() {

		Boolean mentionsEnabled = TargetConfiguration.getConfiguration()
				.isPluggableFeatureEnabled(PluggableFeatures.MENTIONS);
		Boolean tagsEnabled = TargetConfiguration.getConfiguration()
				.isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS);

		if ((group != null && group.getmember() != null && !group.getmember().IsEditor)
				|| (event != null && !event.getAuthor().getAppID().equals(
						Session.sharedInstance().getUser().getAppId()))) {
			camButton.setVisibility(View.GONE);
			fileButton.setVisibility(View.GONE);

			if (!mentionsEnabled)
				mentionsButton.setVisibility(View.GONE);

			if (!tagsEnabled)
				hashtagButton.setVisibility(View.GONE);

		} else {

			camButton.setVisibility(View.VISIBLE);
			fileButton.setVisibility(View.VISIBLE);

			if (!mentionsEnabled)
				mentionsButton.setVisibility(View.GONE);
			else
				mentionsButton.setVisibility(View.VISIBLE);

			if (!tagsEnabled)
				hashtagButton.setVisibility(View.GONE);
			else
				hashtagButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any dismissal drops the pending attachment paths for the current mode and clears the shared
	 * hashtag and multicast state, so the next dialog starts empty.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (isAChildComment) {
			Session.sharedInstance().setPaths_from_child_feed(
					new ArrayList<String>());
		} else {
			Session.sharedInstance().setPaths_from_feed(
					new ArrayList<String>());
		}
		clearData();

	}

	private void clearData() {
		hashtagsExtendedList.clear();
		Session.sharedInstance().cleanMulticastAllGroupsItems();
	}

	/**
	 * Sets up the recipient field. The tokenizer treats the whole text as one token and replaces
	 * it with an empty string, so picking a suggestion clears the typed text while the adapter's
	 * callback adds the chip. Text still left when focus is lost is rejected with an alert and
	 * cleared.
	 */
	private void setTextViewProperties() {
		AutoCompletePeopleAdapter autoCompleteAdapter = new AutoCompletePeopleAdapter(
				getActivity(), this);
		peopleText.setAdapter(autoCompleteAdapter);

		peopleText.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {

			@Override
			public CharSequence terminateToken(CharSequence text) {
				return "";
			}

			@Override
			public int findTokenStart(CharSequence text, int cursor) {
				return 0;
			}

			@Override
			public int findTokenEnd(CharSequence text, int cursor) {
				return 0;
			}
		});

		peopleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String text_multiautocomplete = ((MultiAutoCompleteTextView) v)
						.getText().toString();
				if (!hasFocus && !text_multiautocomplete.equals("")) {
					showAlertDialog(R.string.name_not_valid,false);
					
					peopleText.setText("");

				}
			}
		});

	}

	/**
	 * Registers the callback that is told when a reply is published.
	 */
	public void setCommentPublishedListener(
			TabletPublishCommentFinished tabletPublishCommentFinished) {
		this.tabletPublishCommentFinished = tabletPublishCommentFinished;
	}

	/**
	 * For a new private message, both text and at least one recipient are required before the
	 * recipients are handed to publishCommentNew. A private reply is instead published by the
	 * model's background task, which calls back onCommentPublished.
	 */
	private void publishPrivateMessage() {
		if (BaseWrapper.isNetworkAvailable(getActivity())) {
			if (isPrivate && !isAChildComment) {

				if (!commentText.getText().toString().equals("")) {
					if (selectedPeople.size() == 0) {
						showAlertDialog(R.string.at_least_one_receiver, false);
					} else {
						usersListPrivateMessage = selectedPeople;
						publishCommentNew();
					}
				} else {
					showAlertDialog(R.string.at_least_one_description, false);
				}
			} else {

				mModel.launchBakgroundTask(getActivity());
				mModel.setOnCommentPublishedListener(this);
			}
		} else {
			Toast.makeText(getActivity(), R.string.no_connection_text,
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onCommentPublished(boolean result) {
		Debugger.debug("COMMENT PUBLISHED!");

		if (isAChildComment) {
			Session.sharedInstance()
					.setPaths_from_child_feed(new ArrayList<String>());
		} else {
			Session.sharedInstance().setPaths_from_feed(
					new ArrayList<String>());

		}

		if (getActivity() != null) {
			Debugger.debug(getActivity().toString());
			Debugger.debug(getActivity().toString());
			Debugger.debug(getActivity().toString());

			if (LoginActivity.isTablet(getActivity())) {

				if (BaseMenuFragment.getCurrentFragment() instanceof MobileEventsFragment) {
					((MobileEventsFragment) BaseMenuFragment
							.getCurrentFragment()).addEventChild();
					((MobileEventsFragment) BaseMenuFragment
							.getCurrentFragment()).updateAdapter();
				}

				this.dismissAllowingStateLoss();
			} else {
				((MobileFeedPublishActivity) getActivity())
						.onCommentPublished(result);

				getActivity().onBackPressed();
			}

			if (tabletPublishCommentFinished != null && isAChildComment) {
				tabletPublishCommentFinished.commentPublished(true);
			}
		}

	}

	/**
	 * Passes the current text and reply flag to the hashtag dialog and uses a full-screen style on
	 * phones. Publishing from that dialog runs publishCommentNew on this fragment.
	 */
	private void openHashtagExtendedDialogFragment() {
		Bundle bundle = new Bundle();

		HashtagExtendedDialogFragment hashtagExtendedDialogFragment = new HashtagExtendedDialogFragment();
		bundle.putString("post_text", commentText
				.getText().toString());
		bundle.putBoolean("is_child_comment",
				isAChildComment);

		hashtagExtendedDialogFragment.setArguments(bundle);

		if (!LoginActivity.isTablet(getActivity())) {
			hashtagExtendedDialogFragment.setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_NoTitleBar);
		}else{
			hashtagExtendedDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
					AndroidUtils.isApiLevelHigherThan11() ?android.R.style.Theme_Holo_Dialog :android.R.style.Theme_Dialog);	
		}

		hashtagExtendedDialogFragment
				.setHashtagClickListener(new HashtagExtendedDialogFragment.HashtagExtendedPublishClick() {

					@Override
					public void onHashtagExtendedPublishClick() {
						publishCommentNew();
					}
				});

		hashtagExtendedDialogFragment.show(fragmentManager, "");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.debug("DEBUG", "YEAHH On Activity Result en "
				+ this.getClass().toString());
	}

	/**
	 * Adds a removable chip for the user and records them as a recipient; removing the chip undoes
	 * both. The "To" hint comes back only when no recipients remain.
	 */
	@Override
	public void addUserView(final User user) {
		final HashtagCommentView hcv = new HashtagCommentView(getActivity(),user);
		hcv.setListener(new HashtagCommentView.HashtagCommentListener() {

			@Override
			public void onDeteleUser(User user) {
				newline = false;
				flowLayout.removeView(hcv);
				selectedPeople.remove(user);
				if(selectedPeople.isEmpty()){
					peopleText.setHint(R.string.to_text);
				}

			}

			@Override
			public void onDeteleHashtag(String text) {

			}
		});
		flowLayout.addView(hcv);
		selectedPeople.add(user);
		peopleText.setHint("");

	}

	/**
	 * Moves peopleText to sit after the last chip, using pixel margins and padding. For example, a
	 * chip row ending at x 120, y 0 gives a top margin of 25 and a left padding of 130, and clears
	 * any typed text. The newline branch drops the field below the row instead.
	 */
	private void setFlowLayoutListener() {
		if (flowLayout != null) {
			flowLayout.setListener(new FlowLayout.FlowLayoutListener() {

				@Override
				public void onChange(int positionX, int positionY) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) peopleText
							.getLayoutParams();
					if (!newline) {
						params.setMargins(10, positionY + 25, 10, 10);
						peopleText.setLayoutParams(params);
						peopleText.setPadding(positionX + 10, 0, 0, 5);
						peopleText.setText("");

					} else {
						params.setMargins(10, positionY + 101, 10, 10);
						peopleText.setLayoutParams(params);
						peopleText.setPadding(10, 0, 0, 5);
					}

				}

			});
		}
	}

	/**
	 * Opens the audience chooser with the current event type. A choice is stored and immediately
	 * reapplied through configureMulticast.
	 */
	private void openMulticastDialogFragment() {
		MulticastDialogFragment multicastDialogFragment = new MulticastDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("EXTRA_EVENT_TYPE", eventTypes.getNumber());
		multicastDialogFragment.setArguments(bundle);

		if (!LoginActivity.isTablet(getActivity())) {
			multicastDialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
					android.R.style.Theme_NoTitleBar);
		} else {
			multicastDialogFragment
					.setStyle(
							DialogFragment.STYLE_NO_TITLE,
							AndroidUtils.isApiLevelHigherThan11() ? android.R.style.Theme_Holo_Dialog
									: android.R.style.Theme_Dialog);
		}

		multicastDialogFragment
				.setListener(new MulticastDialogFragment.MulticastClickListener() {

					@Override
					public void onMulticastClick(MulticastDialogFragment.MulticastTypes type) {
						multicastTypes = type;
						configureMulticast();

					}

				});

		multicastDialogFragment.show(fragmentManager, "");

	}

	/**
	 * These flags are static, so they stay set after this fragment is gone unless reset here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		WritePostButtonsView.isOpeningPublishDialog = false;
		MobileFooterEventView.isOpeningPublishDialog = false;
	}
	
	/**
	 * The audience control is shown only when multicast is enabled, for a new post outside a
	 * group. FOLLOWERS and ORGANIZATION also switch eventTypes, which moves the post to the
	 * personal or company feed. GROUPS keeps the feed and marks the request as multicast.
	 */
	private void configureMulticast(){
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.MULTICAST) && !isAChildComment && !eventTypes.equals(EventsListViewTypes.GROUP)) {

			if (multicastTypes != null) {
				switch (multicastTypes) {
				case FOLLOWERS:
					eventTypes = EventsListViewTypes.PERSONAL;
					tvMulticast.setText(R.string.multicast_followers);
					break;
				case ORGANIZATION:
					eventTypes = EventsListViewTypes.CORPORATE;
					tvMulticast.setText(R.string.multicast_organization);
					break;
				case GROUPS:
					tvMulticast.setText(R.string.multicast);
					break;

				default:
					break;
				}
			}else{
				// With no choice made yet, the label follows the type the screen was opened with;
				// other types keep the layout's text.
				switch(eventTypes){
				case WALL:
				case PERSONAL:
					tvMulticast.setText(R.string.multicast_followers);
					break;
				case CORPORATE:
					tvMulticast.setText(R.string.multicast_organization);
					break;	
				default:
					break;
				}
			}
		}else{
			tvMulticast.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Shows a message with an OK button, plus a retry button that publishes again when isRetry is
	 * set. A new alert is skipped while a previous one is still showing, and nothing is shown once
	 * the fragment is detached.
	 */
	private void showAlertDialog(int messageID, boolean isRetry) {
		if (getActivity() != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(messageID);

			builder.setPositiveButton(android.R.string.ok, null);

			if (isRetry) {
				builder.setNegativeButton(R.string.retry,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								publishCommentNew();
							}
						});
			}

			if (alert == null || !alert.isShowing()) {
				alert = builder.create();
				alert.show();
			}
		}	
	}
}
