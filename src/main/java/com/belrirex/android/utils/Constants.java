/*
 * Holds app-wide values as static members: integer request and result codes, string keys, image
 * sizes, page size and the publish-audience values, plus one mutable counter.
 */
package com.belrirex.android.utils;

public final class Constants {

	/**
	 * The request-style codes in this class (8881, the 7000 to 7007 group, 55555, 234, 123456,
	 * 4444, 619, 98765 and 5555) are all distinct, so a handler that switches on them can tell
	 * them apart; a new code should not reuse any of them.
	 */
	public static final int REQUEST_CAMERA_BITMAP = 8881;
	public static final String IMAGE_FILE_NAME = "file_type_";

	public static final int COMMENTS_NUMBER_TO_SHOW = 5;
	/**
	 * Height and width are equal, so profile images are requested square.
	 */
	public static final int PROFILE_IMG_HEIGHT = 150;
	public static final int PROFILE_IMG_WIDTH = 150;

	public static final int CAMERA_REQUEST = 7001;
	public static final int FEED_REQUEST = 7003;

	public static final int FILE_PICKER_PROFILE_REQUEST = 7004;
	public static final int FILE_PICKER_REQUEST_FROM_FEED = 7006;
	public static final int FILE_PICKER_REQUEST_FROM_FILES = 7007;

	public static final int COMMENT_REQUEST = 7000;
	public static final String EXTRA_URN = "comment_urn";
	public static final String COMMENT_IS_FROM_MESSAGES = "comment_is_from_messages";
	public static final String NEED_LAUNCH_DETAIL_ACTIVITY = "need_launch_detail_activity";
	public static final String OPEN_DIALOG_AUTOMATICALLY_ACTION = "OPEN_DIALOG_AUTOMATICALLY_ACTION";
	public static final String EXTRA_FEED_URN = "feed_urn";
	public static final String EXTRA_DOC_URN = "comment_doc_urn";
	public static final String EXTRA_SHARE_GROUP_TYPE = "comment_shareGroupType";
	public static final String EXTRA_IS_CHILD_COMMENT = "is_child_comment";
	public static final String EXTRA_FILE_TYPE = "extra_file_type";
	public static final String EXTRA_FEED_BEAN = "feed_bean";

	public static final String EXTRA_EVENT = "extra_event";
	public static final String EXTRA_NAME = "name";

	public static final String EXTRA_PEOPLE = "people";
	public static final String EXTRA_DOCUMENT = "document";
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_WALLUSER = "walluser";
	public static final String EXTRA_GROUP = "group";
	public static final String SEARCH_VALUE = "search_value";

	public static final String EXTRA_USER_ID = "userId";

	public static final String EVENT = "event";
	public static final String EXTRA_GROUP_TYPE = "grouptype";
	public static final String EXTRA_IMAGE_URL = "image_url";

	public static final String EXTRA_EVENT_TYPE = "EXTRA_EVENT_TYPE";
	public static final String EXTRA_AUTOLOGIN = "EXTRA_AUTOLOGIN";
	/**
	 * Lies outside the 7000 range of the request codes above, so it cannot be mistaken for one of
	 * them.
	 */
	public static final int CODE_DISMISS_DIALOG = 55555;

	public static final String IS_FOLDER = "is_folder";

	public static final int INTENT_DETAIL_ACTIVITY = 234;

	/**
	 * Three audience values: -1 marks an unknown audience, 0 means followers and 1 means
	 * organization.
	 */
	public static final int PUBLISH_UNKNOWN = -1;
	public static final int PUBLISH_FOLLOWERS = 0;
	public static final int PUBLISH_ORGANIZATION = 1;

	public static final String EXTRA_IS_PRIVATE = "is_private";
	public static final String POST_TEXT = "post_text";

	/* Number of new downloads */
	public static int newDownloads = 0;

	public static final String FROM_NOTIFICATIONS = "fromNotifications";

	/* Number of items per request (pagination) */
	public static final int ITEMS_PER_REQUEST = 20;

	/* receiver for mention people */
	public static final int RECEIVE_MENTION = 123456;

	/**
	 * Key for getting the mention from the intent.
	 **/
	public static final String MENTION_KEY = "Mention_Key";

	public static final String EXTRA_IS_FROM_DASHBOARD = "isFromDashboard";

	public static final String KEY_IS_HOME_TABLET = "is_home_tablet";

	public static final int TABLET_PUBLISH_CAMERA = 4444;
	public static final String EXTRA_IS_FROM_MOBILE = "is_from_mobile";
	public static final String EXTRA_IS_FROM_PEOPLE = "is_from_people";

	public static final int CREATE_FILES = 619;

	public static final int DELETE_LISTENER = 98765;
	/**
	 * Differs from CODE_DISMISS_DIALOG (55555) by only one digit; keep the two apart when copying
	 * either value.
	 */
	public static final int EXTENDED_HASHTAGS = 5555;
	  
}
