/*
 * String constants used as screen names and as event actions and labels for analytics tracking.
 * Each value is sent exactly as written, including its mixed casing.
 */
package com.belrirex.android.utils.ga;

public class GoogleAnalyticsKeys {
	
	/**
	 * Action strings for the action argument of trackEvent. For example, trackEvent(context, c,
	 * ACTIONS_CLICK, LABELS_WALL_LIKE_BUTTON) sends action "click" and label "likeFeed" with value
	 * -1.
	 */
	public static final String ACTIONS_CLICK = "click";
	public static final String ACTIONS_SWIPE = "swipePage";
	
	// VIEWS NAMES
	public static final String VIEW_COMPOSE_MESSAGE = "ComposeMessage";
	/**
	 * Screen names meant for trackView, which passes the string straight to sendView. Casing is
	 * inconsistent ("feedDetail" and "videos" start in lower case), and reports match names
	 * exactly, so changing a value starts a new series in the reports instead of continuing the
	 * old one.
	 */
	public static final String VIEW_CORPORATE_FEED = "CorporateFeed";
	public static final String VIEW_HOME = "Home";
	public static final String VIEW_LOGIN = "Login";
	public static final String VIEW_MAIN_MENU = "MainMenu";
	public static final String VIEW_MESSAGE_DETAILS = "MessageDetails";
	public static final String VIEW_PERSONAL_FEED = "PersonalFeed";
	public static final String VIEW_PRIVATE_MESSAGES = "PrivateMessages";
	public static final String VIEW_MOBILE_NOTIFICATION = "MobileNotification";
	public static final String VIEW_PROFILE_PEOPLE = "ProfilePeople";
	public static final String VIEW_NOTIFICATIONS = "Notifications";
	public static final String VIEW_WELCOME = "Welcome";
	public static final String VIEW_WALL = "Wall";
	public static final String VIEW_FEED_DETAIL = "feedDetail";
	public static final String VIEW_FEED_PUBLISH = "FeedPublish";
	public static final String VIEW_FILES = "Files";
	public static final String VIEW_FILE_OPTIONS_DIALOG = "FileOptions";
	public static final String VIEW_PEOPLE = "People";
	public static final String VIEW_VIDEOS = "videos";
	public static final String VIEW_SEARCH = "Search";
	public static final String VIEW_GROUPS = "Groups";
	public static final String VIEW_DOWNLOADS = "Downloads";
	public static final String VIEW_QUOTES = "Quotes";
	public static final String VIEW_FILE_ADD_FOLDER_FILE_OPTIONS_DIALOG = "FileAddFolderFileDialog";
	public static final String VIEW_PROFILE_IMAGE_OPTIONS_DIALOG = "profileImageOptions";
	public static final String VIEW_ZLINK_DIALOG = "zlinkDialog";
	public static final String VIEW_DIALOG_EXIT_APP = "ExitApp";
	
	// LABELS NAME
	public static final String LABELS_CLOSE = "close";
	/**
	 * Label strings for the label argument of trackEvent. A report shows these values, not the
	 * constant names, so search reports by value. Several values do not repeat their constant's
	 * name, for example LABELS_START_BUTTON is "start" and LABELS_SEARCH_PEOPLE_BUTTON is
	 * "searchPeople".
	 */
	public static final String LABELS_LOCALE = "localeButton";
	public static final String LABELS_LOGIN_BUTTON = "loginButton";
	public static final String LABELS_START_BUTTON = "start";
	public static final String LABELS_MENU_CORPORATE_FEED = "corporateFeedButton";
	public static final String LABELS_MENU_FAVORITES = "favoritesButton";
	public static final String LABELS_MENU_GROUP_FEED = "groupFeedButton";
	public static final String LABELS_MENU_GROUP_FILES = "groupFilesButton";
	public static final String LABELS_MENU_GROUP_PEOPLE = "groupPeopleButton";
	public static final String LABELS_MENU_GROUPS = "groupsButton";
	public static final String LABELS_MENU_HELP = "helpButton";
	public static final String LABELS_MENU_HOME = "homeButton";
	public static final String LABELS_MENU_ORGANIZATION_PEOPLE = "organizationPeopleButton";
	public static final String LABELS_MENU_PERSONAL_FEED = "personalFeedButton";
	public static final String LABELS_MENU_PERSONAL_FILES = "personalFilesButton";
	public static final String LABELS_MENU_PRIVATE_FEED = "privateFeedButton";
	public static final String LABELS_MENU_VIDEOS = "videosButton";
	public static final String LABELS_SEARCH_PEOPLE_BUTTON = "searchPeople";
	public static final String LABELS_MENU_LOGOUT = "logoutButton";
	public static final String LABELS_MENU_NOTIFICATIONS = "notificationsButton";
	public static final String LABELS_MENU_WALL = "wallButton";
	public static final String LABELS_MENU_DOWNLOADS = "downloadsButton";
	public static final String LABELS_MENU_HASHTAG = "hashtagButton";
	
	/**
	 * Labels for private message events; the values name the condition or the action rather than a
	 * button.
	 */
	public static final String LABELS_PRIVATE_MESSAGES_NO_RECIPIENT = "privateMessageWithoutRecipient";
	public static final String LABELS_PRIVATE_MESSAGES_NO_RECEIVER = "privateMessageWithoutReceiver";
	public static final String LABELS_PRIVATE_MESSAGES_NO_DESCRIPTION = "privateMessageWithoutText";
	public static final String LABELS_PRIVATE_MESSAGES_SEND = "sendPrivateMessage";
	
	/**
	 * Labels for the composer's buttons, all suffixed "Button" except "notification".
	 */
	public static final String LABELS_PICTURE = "picturePostButton";
	public static final String LABELS_ATTACH = "attachPostButton";
	public static final String LABELS_MENTION = "mentionButton";
	public static final String LABELS_WRITE_POST = "writePostButton";
	public static final String LABELS_NOTIFICATION = "notification";
	
	/**
	 * Wall labels. The accept and cancel values name the delete-confirmation outcome
	 * ("deleteFeedConfirm", "deleteFeedCancel") rather than the constant names.
	 */
	public static final String LABELS_WALL_COMMENT_BUTTON = "commentFeed";
	public static final String LABELS_WALL_LIKE_BUTTON = "likeFeed";
	public static final String LABELS_WALL_ACCEPT_BUTTON = "deleteFeedConfirm";
	public static final String LABELS_WALL_CANCEL_BUTTON = "deleteFeedCancel";
	
	/**
	 * The detail screen uses "back" while the publish screen uses "backButton", so the two are
	 * reported as separate labels.
	 */
	public static final String LABELS_FEED_DETAIL_BACK_BUTTON = "back";
	public static final String LABELS_FEED_PUBLISH_BACK_BUTTON = "backButton";
	public static final String LABELS_FEED_PUBLISH_PUBLISH_BUTTON = "publishButton";
	
	/**
	 * File screen labels; the folder-related values keep a "Folder" suffix to separate them from
	 * the file ones.
	 */
	public static final String LABELS_FILES_ADD_BUTTON = "addFileButton";
	public static final String LABELS_FILES_ADD_FILE_BUTTON = "addFileButton";
	public static final String LABELS_FILES_CANCEL_FILE_BUTTON = "cancelFileButton";
	public static final String LABELS_FILES_CANCEL_FOLDER_BUTTON = "cancelFolderButton";
	public static final String LABELS_FILES_CHANGE_BUTTON = "changeButton";
	public static final String LABELS_FILES_CREATE_FOLDER_BUTTON = "createFolderButton";
	public static final String LABELS_FILES_ADD_FOLDER_BUTTON = "addFolderButton";
	public static final String LABELS_FILES_DELETE_BUTTON = "deleteButton";
	
	/**
	 * Labels for the file options dialog, one value for each dialog choice.
	 */
	public static final String LABELS_FILES_OPTIONS_DIALOG_GENERATE_ZLINK = "generateZlink";
	public static final String LABELS_FILES_OPTIONS_DIALOG_DOWNLOAD_AND_OPEN_FILE = "downloadAndOpenFile";
	public static final String LABELS_FILES_OPTIONS_DIALOG_DELETE_FILE = "deleteFile";
	public static final String LABELS_FILES_OPTIONS_DIALOG_DELETE_FOLDER = "deleteFolder";
	public static final String LABELS_FILES_OPTIONS_DIALOG_OPEN_WITH = "fileOpenWith";
	public static final String LABELS_FILES_OPTIONS_DIALOG_DOWNLOAD_FILE = "downloadFile";
	public static final String LABELS_FILES_OPTIONS_DIALOG_OPEN_FILE = "openFile";
	
	/**
	 * People-list labels; LABELS_PEOPLE_ITEM reports a tap on a list row as "userRow".
	 */
	public static final String LABELS_PEOPLE_FOLLOW_BUTTON = "followButton";
	public static final String LABELS_PEOPLE_UNFOLLOW_BUTTON = "unfollowButton";
	public static final String LABELS_PEOPLE_ITEM = "userRow";
	
	/**
	 * Profile screen labels are prefixed "profilePeople" so they stay apart from the people-list
	 * follow labels above.
	 */
	public static final String LABELS_PROFILE_PEOPLE_FOLLOW_BUTTON = "profilePeopleFollowButton";
	public static final String LABELS_PROFILE_PEOPLE_UNFOLLOW_BUTTON = "profilePeopleUnfollowButton";
	public static final String LABELS_PROFILE_PEOPLE_SEND_MESSAGE = "profilePeopleImage";
	public static final String LABELS_PROFILE_PEOPLE_IMAGE = "profilePeopleImage";
	
	public static final String LABELS_GROUPS_MENU_BUTTON = "group";
	
	/**
	 * Downloads labels; the clear-all confirm and cancel values share the "clearAllDownloads"
	 * prefix.
	 */
	public static final String LABELS_DOWNLOADS_FILE = "downloadsFile";
	public static final String LABELS_DOWNLOADS_FILE_LIST = "file";
	public static final String LABELS_DOWNLOADS_CLEAR_ALL_CONFIRM = "clearAllDownloadsConfirm";
	public static final String LABELS_DOWNLOADS_CLEAR_ALL_CANCEL = "clearAllDownloadsCancel";	
	
	public static final String LABELS_CLEAR_ALL_BUTTON = "clearAllButton";
	
	/**
	 * LABELS_QUOTES_CANCEL is the bare "cancel", so it differs from the generic LABELS_CANCEL
	 * value "cancelButton".
	 */
	public static final String LABELS_QUOTES_CANCEL = "cancel";
	public static final String LABELS_QUOTES_SEND = "sendQuote";
	
	/**
	 * Labels for the two picture sources offered by the profile image dialog.
	 */
	public static final String LABELS_PROFILE_IMAGE_OPTIONS_DIALOG_TAKE_PICTURE = "takePicture";
	public static final String LABELS_PROFILE_IMAGE_OPTIONS_DIALOG_CHOOSE_LIBRARY = "pictureFromLibrary";
	
	public static final String LABELS_QUOTES_SHARE_WITH = "quotesShareWith";
	
	/**
	 * Generic confirm and cancel labels for dialogs without their own keys.
	 */
	public static final String LABELS_CANCEL = "cancelButton";
	public static final String LABELS_CONFIRM = "confirmButton";
	
	/**
	 * Labels for the link dialog, whose screen name is VIEW_ZLINK_DIALOG.
	 */
	public static final String LABELS_ZLINK_USE_PASSWORD = "cancelGenerateZlink";
	public static final String LABELS_ZLINK_DONT_USE_PASSWORD = "dontUsePassword";
	public static final String LABELS_ZLINK_SEND_EMAIL = "sendEmail";
	public static final String LABELS_ZLINK_CANCEL = "cancelGenerateZlink";
}
