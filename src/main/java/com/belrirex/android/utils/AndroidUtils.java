/*
 * Static helpers for an Android client that turn feed events, counts, sizes and timestamps into
 * localized text, map file names to MIME types and icon drawables, and work with files on external
 * storage. A document is previewed or downloaded through one of two routes: when its last version
 * is already known the work happens at once, otherwise DocumentVersionAsyncTask fetches the
 * document through GroupsWrapper and then finishes the preview or the database save. Downloaded
 * files are tracked in a DownloadedFile table; existFile checks a local copy against that table,
 * and the saveDownloadedFileInfoToDataBase overloads write to it. One static ProgressDialog is
 * shared, so showProgressDialog and dismissProgressDialog must be called in pairs. Several helpers
 * cast their Context to Activity, so callers must pass an Activity there.
 */
package com.belrirex.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.downloads.DownloadedFile;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.Format;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {

	/**
	 * Log tag used when capturePicture fails to create its file.
	 */
	private static final String TAG = "AndroidUtils";
	/**
	 * Colour used in the font tag that the three-argument truncateComment appends after a cut
	 * comment.
	 */
	private static final String VIEW_MORE_COLOR = "#0065CC";
	/**
	 * Limit shared by the truncateComment overloads; the view-more version cuts at 140 or more
	 * characters, while the plain one cuts only above 140.
	 */
	private static final int COMMMENT_MAX_LENGTH = 140;

	// PICTURE FILE CONSTANTS
	private static final String JPEG_FILE_PREFIX = "Android_Image";
	/**
	 * Suffix handed to File.createTempFile, which puts it after a generated name made from
	 * JPEG_FILE_PREFIX and a timestamp.
	 */
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	/**
	 * Lower-case extensions that getFiletypeIcon compares against; getFiletypeIcon lowercases its
	 * input first, so each entry here must stay lower case or it will never match.
	 */
	private static final String EXTENSION_DOC = "doc";
	private static final String EXTENSION_DOCM = "docm";
	private static final String EXTENSION_DOCX = "docx";
	private static final String EXTENSION_CSS = "css";
	private static final String EXTENSION_EPS = "eps";
	private static final String EXTENSION_FLA = "fla";
	private static final String EXTENSION_FLV = "flv";
	private static final String EXTENSION_PPT = "ppt";
	private static final String EXTENSION_PPTM = "pptm";
	private static final String EXTENSION_PPTX = "pptx";
	private static final String EXTENSION_HTML = "html";
	private static final String EXTENSION_HTM = "htm";
	private static final String EXTENSION_JPG = "jpg";
	private static final String EXTENSION_JPEG = "jpeg";
	private static final String EXTENSION_BMP = "bmp";
	private static final String EXTENSION_GIF = "gif";
	private static final String EXTENSION_TIF = "tif";
	private static final String EXTENSION_MOV = "mov";
	private static final String EXTENSION_MPG = "mpg";
	private static final String EXTENSION_MPEG = "mpeg";
	private static final String EXTENSION_MP4 = "mp4";
	private static final String EXTENSION_WMV = "wmv";
	private static final String EXTENSION_MP3 = "mp3";
	private static final String EXTENSION_WMA = "wma";
	private static final String EXTENSION_OGG = "ogg";
	private static final String EXTENSION_PDF = "pdf";
	private static final String EXTENSION_PHP = "php";
	private static final String EXTENSION_RTF = "rtf";
	private static final String EXTENSION_SIT = "sit";
	private static final String EXTENSION_SVG = "svg";
	private static final String EXTENSION_TXT = "txt";
	private static final String EXTENSION_WAV = "wav";
	private static final String EXTENSION_XLS = "xls";
	private static final String EXTENSION_XLSM = "xlsm";
	private static final String EXTENSION_XLSX = "xlsx";
	private static final String EXTENSION_ZIP = "zip";
	private static final String EXTENSION_ISO = "iso";
	private static final String EXTENSION_RAR = "rar";
	private static final String EXTENSION_EXE = "exe";
	private static final String EXTENSION_DMG = "dmg";
	private static final String EXTENSION_PNG = "png";

	/**
	 * Groups of extensions that share one icon, so getFiletypeIcon tests membership with contains
	 * instead of chaining equals calls.
	 */
	private static final ArrayList<String> EXTENSIONS_DOC = new ArrayList<String>(
			Arrays.asList(EXTENSION_DOC, EXTENSION_DOCM, EXTENSION_DOCX));
	private static final ArrayList<String> EXTENSIONS_PPT = new ArrayList<String>(
			Arrays.asList(EXTENSION_PPT, EXTENSION_PPTM, EXTENSION_PPTX));
	private static final ArrayList<String> EXTENSIONS_HTML = new ArrayList<String>(
			Arrays.asList(EXTENSION_HTM, EXTENSION_HTML));
	private static final ArrayList<String> EXTENSIONS_JPG = new ArrayList<String>(
			Arrays.asList(EXTENSION_JPG, EXTENSION_JPEG));
	private static final ArrayList<String> EXTENSIONS_MPG = new ArrayList<String>(
			Arrays.asList(EXTENSION_MPG, EXTENSION_MPEG));
	private static final ArrayList<String> EXTENSIONS_XLS = new ArrayList<String>(
			Arrays.asList(EXTENSION_XLS, EXTENSION_XLSM, EXTENSION_XLSX));

	/**
	 * The single dialog shared by showProgressDialog and dismissProgressDialog; a second show
	 * before a dismiss replaces this reference, and after that only the newer dialog can be
	 * dismissed through it.
	 */
	private static ProgressDialog loading_progress = null;

	/**
	 * Context must be an Activity because of the cast; posting through runOnUiThread lets
	 * background threads call this, and the toast appears once the UI thread runs the Runnable.
	 */
	public static void createToast(final Context context, final String msg, final int length) {

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, length).show();
			}
		});
	}

	/**
	 * Same as the String overload, except the message is a string resource id that Toast resolves.
	 */
	public static void createToast(final Context context, final int resMSG, final int length) {

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resMSG, length).show();
			}
		});
	}

	/**
	 * Builds an explicit intent from the target class, so no intent filter is involved; context
	 * must be an Activity.
	 */
	public static void launchActivity(Context context, Class<?> c) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, c));
		((Activity) context).startActivity(intent);
	}

	/**
	 * Returns an unrounded float, unlike dpToPixels, which rounds to the nearest int; at density
	 * 1.5, 10 dip gives 15.0.
	 */
	public static float dipToPixels(Context context, float dipValue) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * With a known last version the preview starts at once; otherwise the document is fetched
	 * first with a progress dialog showing, and DocumentVersionAsyncTask.onPostExecute starts the
	 * preview.
	 */
	public static void previewImage(final Context context, Document document) {

		if (document.getLastVersion() != null) {

			LauncherGeneric.launchPreviewImageIntent((Activity) context, document);
		} else {

			new DocumentVersionAsyncTask(context, document.getGroupUrn(), document.getUrn(), false).execute();
		}
	}

	@SuppressLint("DefaultLocale")
	public static boolean isImage(String url) {
		// Null input or an extension with no known MIME type yields false.
		boolean result = false;

		if (url != null) {

			// Takes the text after the last dot; a string with no dot is looked up as a whole, and
			// a trailing dot produces an empty-string lookup.
			String[] parts = url.split("\\.");
			String extension = parts[parts.length - 1];
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

			if (mimeTypeMap.getMimeTypeFromExtension(extension) != null) {
				// Matches any MIME type that contains "image", for example "image/png" when the
				// extension is "png".
				result = mimeTypeMap.getMimeTypeFromExtension(extension).toLowerCase().contains("image");
			}
		}

		return result;
	}

	/**
	 * Returns 0 when the file is already in the public Downloads folder, in which case nothing is
	 * queued; otherwise it returns the id from the shared download manager.
	 */
	public static long downloadFile(Document document, boolean open_downloaded, Context context) {
		BelrirexDownloadManager downloadManager;
		long downloadId = 0;
		String path_downloaded;

		// The document name is passed through parseFileName so that the lookup uses the same name
		// the download manager saves under.
		String filename = BelrirexDownloadManager.parseFileName(document.getName());
		path_downloaded = getFileFromDownloads(filename);

		if (path_downloaded == null || path_downloaded.equals("")) {

			downloadManager = BaseWrapper.getBelrirexDownloadManager();
			String downloadUrl = com.belrirex.android.api.Constants.getDownloadFileUrl(document.getUrn(),
					document.getGroupUrn(), new EventsWrapper(context));

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				Debugger.warning("DOWNLOAD", "Warning: Trying to download from a https link in pre Ice Cream Sandwich");
				downloadUrl.replace("https", "http");
			}

			// The two true flags and open_downloaded are passed straight to the manager, with the
			// app name taken from the application context.
			downloadId = downloadManager.downloadFile(document, BelrirexApplication.getContext().getString(
					R.string.app_name), true, true, open_downloaded);
		}

		return downloadId;
	}

	/**
	 * Filename must be non-null; with no dot the whole name comes back lowercased, so "README"
	 * gives "readme", which differs from getExtension, which returns "".
	 */
	public static String getFileExtension(String filename) {

		String[] fileNameSplitted = filename.split("\\.");
		String extension = fileNameSplitted[fileNameSplitted.length - 1];
		return extension.toLowerCase(Locale.getDefault());
	}

	public static String getCompressedDate() {

		Calendar today = Calendar.getInstance();
		// The pattern gives a 15-character stamp, eight date digits, a hyphen and six time digits,
		// used in capturePicture's file names.
		Format formatter = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
		String timeStamp = formatter.format(today.getTime());

		return timeStamp;
	}

	/**
	 * Compares calendar fields one level at a time (year, then month, day, hour, minute), not
	 * elapsed milliseconds, so 23:50 on one day viewed at 00:10 the next gives days == 1 and the
	 * one-day-ago text, even though only 20 minutes have passed.
	 */
	public static String getDiffTimeString(Context context, long dateMillis) {

		Calendar calendar = new GregorianCalendar();
		Calendar today = new GregorianCalendar();
		calendar.setTimeInMillis(dateMillis);

		// Clock time of the event, inserted into the day and year formats below.
		String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

		String date = "";
		// Indexed by Calendar.MONTH, which runs from 0 to 11, so the resource array needs twelve
		// entries in calendar order.
		String[] monthsName = context.getResources().getStringArray(R.array.months);

		// A time in a later year than now gives a negative difference and falls to the final else,
		// which shows the zero-minutes text; the same holds at each level below for future times.
		int years = today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);

		if (years == 0) {

			int months = today.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);

			if (months == 0) {

				int days = today.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);

				if (days == 0) {

					int hours = today.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY);

					if (hours == 0) {

						int mins = today.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE);

						// Same hour: a minute difference of zero or less is shown as just now, 1
						// as one minute, and more as n minutes.
						if (mins <= 0) {
							date = context.getString(R.string.feed_0_minutes_ago);
						} else if (mins == 1)
							date = String.format(context.getString(R.string.feed_1_minute_ago), mins);
						else if (mins > 1)
							date = String.format(context.getString(R.string.feed_n_minutes_ago), mins);
					} else if (hours == 1)

						date = String.format(context.getString(R.string.feed_1_hour_ago), hours);
					else if (hours > 1)
						date = String.format(context.getString(R.string.feed_n_hours_ago), hours);
					else
						date = context.getString(R.string.feed_0_minutes_ago);

				} else if (days == 1) {

					// Yesterday by calendar day shows only the time of day, filled into the
					// one-day format.
					date = String.format(context.getString(R.string.feed_1_day_ago), hms);
				} else if (days > 1) {

					// Two or more days earlier in the same month shows day, month name and time.
					date = String.format(context.getString(R.string.feed_n_days_ago),
							calendar.get(Calendar.DAY_OF_MONTH), monthsName[calendar.get(Calendar.MONTH)], hms);
				} else
					date = context.getString(R.string.feed_0_minutes_ago);

			} else if (months > 0) {

				// An earlier month of the same year uses the same day-month-time format as the
				// days > 1 case.
				date = String.format(context.getString(R.string.feed_n_days_ago),
						calendar.get(Calendar.DAY_OF_MONTH), monthsName[calendar.get(Calendar.MONTH)], hms);
			} else
				date = context.getString(R.string.feed_0_minutes_ago);

		} else if (years > 0) {

			// Any earlier year adds the year to the format, so a time on the last day of one year
			// viewed on the first day of the next already takes this branch.
			date = String.format(context.getString(R.string.feed_n_years_ago_hms), calendar.get(Calendar.DAY_OF_MONTH),
					monthsName[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR), hms);
		} else
			date = context.getString(R.string.feed_0_minutes_ago);

		return date;
	}

	/**
	 * DateMillis is unboxed, so it must not be null; the result is day, month name and year
	 * without a time.
	 */
	public static String getDate(Context context, Long dateMillis) {

		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(dateMillis);
		String[] monthsName = context.getResources().getStringArray(R.array.months);
		return String.format(context.getString(R.string.feed_n_years_ago), calendar.get(Calendar.DAY_OF_MONTH),
				monthsName[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR));
	}

	public static String removeSpecialCharacters(String input) {

		// Character i of this string is replaced by character i of ascii, so both strings must
		// keep the same length, 34 each, or charAt will throw or characters will be left unmapped.
		String original = "\u00e1\u00e0\u00e2\u00e9\u00e8\u00ea\u00ed\u00ec\u00ee\u00f3\u00f2\u00f4\u00fa\u00f9\u00fb\u00f1\u00c1\u00c0\u00c2\u00c9\u00c8\u00ca\u00cd\u00cc\u00ce\u00d3\u00d2\u00d4\u00da\u00d9\u00db\u00d1\u00e7\u00c7";

		String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";

		// Input must be non-null, since replace is called on it; characters not listed pass
		// through unchanged.
		String output = input;
		for (int i = 0; i < original.length(); i++) {
			// Replace the original character with the ASCII equivalent
			output = output.replace(original.charAt(i), ascii.charAt(i));
		}
		return output;
	}

	/**
	 * Picks a message by event type; the nLinks, nFiles, nFolders and name arguments matter only
	 * for the types that use them, and any type not listed returns comment as it is.
	 */
	public static String generateComment(Context context, Event event, String comment, Integer nLinks,
			Integer nFiles, Integer nFolders, GroupTypes shareGroupType, String shareGroupName,
			String shareDocumentName, String oldName) {

		String auxComment = "";
		EventTypes eventType = event.getEventType();

		// Event types are compared by reference, which is enough for enum constants.
		if (eventType == EventTypes.EventTypeCreateGroup) {

			auxComment = String.format(context.getString(R.string.feed_group_created), shareGroupName);
		} else if (eventType == EventTypes.EventTypeMemberAdded) {

			// Only the department group type gets its own wording; every other type, null
			// included, uses the group strings.
			if (shareGroupType == GroupTypes.GroupTypeDepartement) {

				auxComment = String.format(context.getString(R.string.feed_department_shared), shareGroupName);
			} else {

				auxComment = String.format(context.getString(R.string.feed_group_shared), shareGroupName);
			}
		} else if (eventType == EventTypes.EventTypeMemberRemoved) {

			if (shareGroupType == GroupTypes.GroupTypeDepartement) {

				auxComment = String.format(context.getString(R.string.feed_department_left), shareGroupName);
			} else {

				auxComment = String.format(context.getString(R.string.feed_group_left), shareGroupName);
			}
		} else if (eventType == EventTypes.EventTypeDocumentsAdded) {

			// A user-typed comment takes priority; the generated count text is used only when the
			// comment is null or empty.
			if (comment == null || comment.equals("")) {

				auxComment = generateAddedFilesAndFoldersText(context, nLinks, nFiles, nFolders, shareDocumentName);
			} else {
				auxComment = comment;
			}
		} else if (eventType == EventTypes.EventTypeDocumentsRemoves) {

			auxComment = generateRemovedFilesAndFoldersText(context, nFiles, nFolders, shareDocumentName);
		} else if (eventType == EventTypes.EventTypeDocumentUpdated) {

			auxComment = String.format(context.getString(R.string.feed_file_modified), shareDocumentName);
		} else if (eventType == EventTypes.EventTypeDocumentRenamed) {

			auxComment = String.format(context.getString(R.string.feed_file_renamed), oldName, shareDocumentName);
		} else if (eventType == EventTypes.EventTypeComment) {

			auxComment = comment;
		} else if (eventType == EventTypes.EventTypeGroupRenamed) {

			auxComment = String.format(context.getString(R.string.feed_group_renamed), oldName, shareGroupName);
		} else if (eventType == EventTypes.EventTypeDocumentMoved) {

			auxComment = String.format(context.getString(R.string.feed_file_moved), shareDocumentName, shareGroupName);
		} else if (eventType == EventTypes.EventTypeTaskEvent) {

			// Without a payload or task only the generic task-created text is possible;
			// getTaskEventType must be non-null here because a switch on a null enum throws.
			if (event.getPayload() != null && event.getPayload().getTask() != null) {

				switch (event.getPayload().getTaskEventType()) {

				case CREATE:
					auxComment = String.format(context.getString(R.string.task_message_created_with_name), event
							.getPayload().getTask().getTitle());
					break;
				case ASSIGNATION:
					auxComment = String.format(context.getString(R.string.task_message_assigned), event.getPayload()
							.getTask().getTitle());
					break;
				case DATE_CHANGE:
					auxComment = String.format(context.getString(R.string.task_message_date_changed), event
							.getPayload().getTask().getTitle());
					break;
				case STATE_CHANGE:
					auxComment = String.format(context.getString(R.string.task_message_status_changed), event
							.getPayload().getTask().getTitle());
					break;
				case DELETE:
					auxComment = String.format(context.getString(R.string.task_message_delete), event.getPayload()
							.getTask().getTitle());
					break;
				case FINISHED:
					auxComment = String.format(context.getString(R.string.task_message_finished), event.getPayload()
							.getTask().getTitle());
					break;
				// Task event types not listed leave auxComment empty.
				default:
					break;
				}
			} else {

				auxComment = context.getString(R.string.task_message_created);
			}
		} else {
			auxComment = comment;
		}

		// Guarantees a non-null return, since the comment passed in, and so the result of the
		// comment and default branches, may be null.
		if (auxComment == null)
			auxComment = "";

		return auxComment;
	}

	/**
	 * NChilds must be non-null because comparing with an int literal unboxes it; zero and
	 * negatives take the plural form, as in the next four methods.
	 */
	public static String generateChildsText(Context context, Integer nChilds) {
		String text = "";

		if (nChilds == 1) {

			text = String.format(context.getString(R.string.feed_1_comment), nChilds);
		} else if (nChilds > 1 || nChilds <= 0) {

			text = String.format(context.getString(R.string.feed_n_comments), nChilds);
		}
		return text;
	}

	public static String generateLikesText(Context context, Integer nChilds) {
		String text = "";

		if (nChilds == 1) {

			text = String.format(context.getString(R.string.like), nChilds);
		} else if (nChilds > 1 || nChilds <= 0) {

			text = String.format(context.getString(R.string.likes), nChilds);
		}
		return text;
	}

	public static String generateDocsText(Context context, Integer nChilds) {
		String text = "";

		if (nChilds == 1) {

			text = String.format(context.getString(R.string.doc), nChilds);
		} else if (nChilds > 1 || nChilds <= 0) {

			text = String.format(context.getString(R.string.docs), nChilds);
		}
		return text;
	}

	/**
	 * Sizes use integer division with 1024 as the unit, so 1536 gives "1 KB" and 5,000,000 gives
	 * "4 MB"; zero gives an empty string and negatives fall into the bytes case.
	 */
	public static String generateSizeText(Context context, long size) {

		if (size == 0)
			return "";
		else if (size < 1024)
			return String.format(Locale.getDefault(), "%1$d B", size);
		else if (size >= 1024 && size < 1048576)
			return String.format(Locale.getDefault(), "%1$d KB", size / 1024);
		else if (size >= 1048576)
			return String.format(Locale.getDefault(), "%1$d MB", size / (1024 * 1024));
		else
			return "";
	}

	public static String generateFilesText(Context context, Integer nFiles) {
		String text = "";

		if (nFiles == 1) {

			text = String.format(context.getString(R.string.feed_1_file), nFiles);
		} else if (nFiles > 1 || nFiles <= 0) {

			text = String.format(context.getString(R.string.feed_n_files), nFiles);
		}
		return text;
	}

	public static String generateLinksText(Context context, Integer nLinks) {
		String text = "";

		if (nLinks == 1) {

			text = String.format(context.getString(R.string.feed_1_link), nLinks);
		} else if (nLinks > 1 || nLinks <= 0) {

			text = String.format(context.getString(R.string.feed_n_items), nLinks);
		}
		return text;
	}

	/**
	 * Unlike the other count helpers, zero or negative folder counts return an empty string here.
	 */
	public static String generateFoldersText(Context context, Integer nFolders) {
		String text = "";

		if (nFolders == 1) {

			text = String.format(context.getString(R.string.feed_1_folder), nFolders);
		} else if (nFolders > 1) {

			text = String.format(context.getString(R.string.feed_n_folders), nFolders);
		}
		return text;
	}

	public static String generateAddedFilesAndFoldersText(Context context, Integer nLinks, Integer nFiles,
			Integer nFolders, String shareDocumentName) {
		String text = "";
		// Branch order decides overlaps: nFiles=1 with nFolders=0 matches here before the n-files
		// case below, and nFiles=1 with nFolders=1 goes to the one-file-n-folders branch, not the
		// n-files-one-folder branch.
		if (nFiles == 1 && nFolders == 0) {

			// A single file shows its name when one is given and the count otherwise, so the
			// format string must accept either value.
			text = String.format(context.getString(R.string.feed_1_file_added), !hasName(shareDocumentName) ? nFiles
					: shareDocumentName);
		} else if (nFiles >= 1 && nFolders == 0) {

			text = String.format(context.getString(R.string.feed_n_files_added), nFiles);
		} else if (nFiles == 0 && nFolders == 1) {

			// For one folder the name loses its final character before display, so
			// shareDocumentName must have at least one character when hasName is true.
			text = String.format(
					context.getString(R.string.feed_1_folder_added),
					hasName(shareDocumentName) ? shareDocumentName.substring(0, shareDocumentName.length() - 1)
							: nFolders);
		} else if (nFiles == 0 && nFolders >= 1) {

			text = String.format(context.getString(R.string.feed_n_folders_added), nFolders);
		} else if (nFiles == 1 && nFolders >= 1) {

			text = String.format(context.getString(R.string.feed_1_file_n_folders_added),
					!hasName(shareDocumentName) ? nFiles : shareDocumentName, nFolders);
		} else if (nFiles >= 1 && nFolders == 1) {

			text = String.format(
					context.getString(R.string.feed_n_files_1_folder_added),
					nFiles,
					hasName(shareDocumentName) ? shareDocumentName.substring(0, shareDocumentName.length() - 1)
							: nFolders);
		} else if (nFiles == 0 && nFolders == 0 && nLinks == 1) {

			// Links are considered only when there are no files and no folders; nLinks is unboxed
			// here, so it must be non-null once this branch is reached.
			text = String.format(context.getString(R.string.feed_1_link_added), shareDocumentName);
		} else if (nFiles == 0 && nFolders == 0 && nLinks > 1) {

			text = String.format(context.getString(R.string.feed_n_items_added), nLinks);
		} else if (nFiles > 1 && nFolders > 1) {

			// Reached only for two or more of each; combinations that match nothing above, for
			// example all counts zero, return an empty string.
			text = String.format(context.getString(R.string.feed_n_files_n_folder_added), nFiles, nFolders);
		}

		return text;
	}

	/**
	 * Mirrors generateAddedFilesAndFoldersText without the link cases, and wraps counts with
	 * String.valueOf so the single-item formats always receive a String.
	 */
	public static String generateRemovedFilesAndFoldersText(Context context, Integer nFiles, Integer nFolders,
			String shareDocumentName) {
		String text = "";

		if (nFiles == 1 && nFolders == 0) {

			text = String.format(context.getString(R.string.feed_1_file_removed), !hasName(shareDocumentName) ? String
					.valueOf(nFiles) : shareDocumentName);
		} else if (nFiles >= 1 && nFolders == 0) {

			text = String.format(context.getString(R.string.feed_n_files_removed), nFiles);
		} else if (nFiles == 0 && nFolders == 1) {

			text = String.format(
					context.getString(R.string.feed_1_folder_removed),
					hasName(shareDocumentName) ? shareDocumentName.substring(0, shareDocumentName.length() - 1)
							: String.valueOf(nFolders));
		} else if (nFiles == 0 && nFolders >= 1) {

			text = String.format(context.getString(R.string.feed_n_folders_removed), nFolders);
		} else if (nFiles == 1 && nFolders >= 1) {

			text = String.format(context.getString(R.string.feed_1_file_n_folders_removed),
					!hasName(shareDocumentName) ? String.valueOf(nFiles) : shareDocumentName, nFolders);
		} else if (nFiles >= 1 && nFolders == 1) {

			text = String.format(
					context.getString(R.string.feed_n_files_1_folder_removed),
					nFiles,
					hasName(shareDocumentName) ? shareDocumentName.substring(0, shareDocumentName.length() - 1)
							: String.valueOf(nFolders));
		}
		return text;
	}

	/**
	 * Order is safe for null because "".equals(null) is false, so only non-empty, non-null names
	 * return true.
	 */
	public static boolean hasName(String name) {
		if (!"".equals(name) && name != null) {
			return true;
		}
		return false;
	}

	/**
	 * A null filter means no filtering, so every event type counts as shown; an empty array hides
	 * everything.
	 */
	public static boolean isItemShown(int eventType, int[] shownEvents) {

		boolean isShown = false;

		if (shownEvents != null) {

			for (int actualShownType : shownEvents) {

				if (eventType == actualShownType) {

					isShown = true;
					break;
				}
			}
		} else {

			isShown = true;
		}

		return isShown;
	}

	/**
	 * Rejects missing keys, JSON null, blank values and the literal text "null"; getString turns a
	 * non-string value into text, so a number still passes.
	 */
	public static boolean isAttributeParseable(JSONObject jsonObject, String attribute) throws JSONException {

		boolean isOk = false;

		if (jsonObject != null && jsonObject.has(attribute) && !jsonObject.isNull(attribute)
				&& !jsonObject.getString(attribute).trim().equals("")
				&& !jsonObject.getString(attribute).trim().equals("null"))
			isOk = true;

		return isOk;
	}

	public static boolean isArrayAttributeParseable(JSONObject jsonObject, String resultAttribute,
			String elementsAttribute, final String okValue) throws JSONException {

		boolean isOk = false;

		// The result attribute is compared with okValue through Object.equals, so it must hold a
		// String equal to okValue, and a number or boolean of the same text will not match.
		if (jsonObject != null && jsonObject.has(resultAttribute) && jsonObject.get(resultAttribute).equals(okValue)
				&& jsonObject.has(elementsAttribute) && !jsonObject.isNull(elementsAttribute))
			isOk = true;

		return isOk;
	}

	/**
	 * Stores booleans as 1 or 0.
	 */
	public static byte convertBooleanToByte(boolean myBoolean) {
		byte myByte;
		if (myBoolean)
			myByte = 1;
		else
			myByte = 0;

		return myByte;
	}

	/**
	 * Only exactly 1 reads as true; any other byte, 2 included, is false.
	 */
	public static boolean convertByteToBoolean(byte myByte) {
		boolean myBoolean;
		if (myByte == 1)
			myBoolean = true;
		else
			myBoolean = false;

		return myBoolean;
	}

	/**
	 * Looks up the icon by the extension's MIME type and not by extension, so any extension the
	 * platform maps to audio, video or image gets the matching generic icon.
	 */
	public static int getMimeTypeIconResource(Context context, String fileName) {

		String extension = AndroidUtils.getFileExtension(fileName);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);

		String iconName = null;

		if (mimeType == null)
			iconName = "file_type_unknown";
		else if (mimeType.startsWith("audio"))
			iconName = "file_type_audio";
		else if (mimeType.startsWith("video"))
			iconName = "file_type_video";
		else if (mimeType.startsWith("image"))
			iconName = "file_type_image";
		else if (mimeType.equals("application/x-tar") || mimeType.equals("application/x-rar-compressed")
				|| mimeType.equals("application/x-gzip") || mimeType.equals("application/zip"))
			iconName = "file_type_rar";
		else if (mimeType.equals("application/pdf") || mimeType.equals("application/postscript"))
			iconName = "file_type_pdf";
		else if (mimeType.equals("application/vnd.oasis.opendocument.text") || mimeType.equals("application/msword")
				|| mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
			iconName = "file_type_doc";
		else if (mimeType.equals("application/vnd.oasis.opendocument.spreadsheet") // .ods
				|| mimeType.equals("application/vnd.ms-excel") // .xls
				|| mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) // .xlsx
			iconName = "file_type_xls";
		else if (mimeType.equals("application/vnd.oasis.opendocument.presentation") // .odp
				|| mimeType.equals("application/vnd.ms-powerpoint") // .ppt
				|| mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) // .pptx
			iconName = "file_type_ppt";
		else
			iconName = "file_type_unknown";

		// Resolves the drawable by name at runtime, so renaming a drawable breaks this without a
		// compile error; getIdentifier returns 0 when no such drawable exists.
		String defType = "drawable";
		int rid = context.getResources().getIdentifier(iconName, defType, context.getPackageName());

		return rid;
	}

	public static Bitmap loadResizedBitmap(String filename, int width, int height, boolean exact) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, filling outWidth and outHeight without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		// An unreadable file leaves the dimensions at zero or below, and the method returns null.
		if (options.outHeight > 0 && options.outWidth > 0) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2;
			// The loop raises the sample size while both scaled sides still exceed the target; for
			// a 4000x3000 image and an 800x600 target it stops at 5, because 4000/5 is not above
			// 800.
			while (options.outWidth / options.inSampleSize > width && options.outHeight / options.inSampleSize > height) {
				options.inSampleSize++;
			}
			// Steps back one so both sides stay at least the target size; 5 becomes 4, giving
			// 1000x750, and a small image that never entered the loop ends at 1, which is full
			// size.
			options.inSampleSize--;
			bitmap = BitmapFactory.decodeFile(filename, options);
			// With exact set, the bitmap is stretched to the exact width and height, ignoring
			// aspect ratio.
			if (bitmap != null && exact) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
		}
		return bitmap;
	}

	public static String getFilePathFromImageInExternalMediaStore(Context context, Intent intentData) {
		String filePath = null;

		// Only URIs under the external images content URI are resolved; anything else returns
		// null.
		if (intentData.getData() != null
				&& intentData.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {

			Uri selectedImage = intentData.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Reads the DATA column of the first row, the file path for the picked image.
			Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filePath = cursor.getString(columnIndex);
			cursor.close();
		}

		return filePath;
	}

	/**
	 * The transform filter ignores the matched text, so every match of the pattern links to the
	 * same fixed link.
	 */
	public static void addLink(TextView textView, String patternToMatch, final String link) {

		Linkify.TransformFilter filter = new Linkify.TransformFilter() {

			@Override
			public String transformUrl(final Matcher match, String url) {
				return link;
			}
		};

		Linkify.addLinks(textView, Pattern.compile(patternToMatch), null, null, filter);
	}

	/**
	 * Adds the delimiter only between items, so a list of a, b and c with "," gives "a,b,c"; a
	 * null or empty list gives "".
	 */
	public static String join(List<String> strCollection, String delimiter) {

		String joined = "";
		int noOfItems = 0;
		if (strCollection != null) {
			for (String item : strCollection) {
				joined += item;
				noOfItems++;
				// Counts items so that no delimiter follows the last one; this relies on size()
				// matching the number of items iterated.
				if (noOfItems < strCollection.size())
					joined += delimiter;
			}
			return joined;
		} else
			return joined;
	}

	/**
	 * Uses getExtension, so a name with no dot, or with only a leading dot, gives "" and gets the
	 * folder icon; an unknown extension gets the generic file icon.
	 */
	public static int getFiletypeIcon(String fileName) {

		int rid;
		String extension = getExtension(fileName).toLowerCase(Locale.getDefault());

		if (extension.equals(EXTENSION_GIF))
			rid = R.drawable.file_type_gif;
		else if (extension.equals(EXTENSION_CSS))
			rid = R.drawable.file_type_css;
		else if (EXTENSIONS_DOC.contains(extension))
			rid = R.drawable.file_type_doc_xl;
		else if (extension.equals(EXTENSION_EPS))
			rid = R.drawable.file_type_eps;
		else if (extension.equals(EXTENSION_FLA))
			rid = R.drawable.file_type_fla;
		else if (extension.equals(EXTENSION_FLV))
			rid = R.drawable.file_type_flv;
		else if (EXTENSIONS_HTML.contains(extension))
			rid = R.drawable.file_type_html;
		else if (EXTENSIONS_JPG.contains(extension))
			rid = R.drawable.file_type_jpg;
		else if (extension.equals(EXTENSION_BMP))
			rid = R.drawable.file_type_bmp;
		else if (extension.equals(EXTENSION_TIF))
			rid = R.drawable.file_type_tif;
		else if (extension.equals(EXTENSION_MOV))
			rid = R.drawable.file_type_mov;
		else if (EXTENSIONS_MPG.contains(extension))
			rid = R.drawable.file_type_mpg;
		else if (extension.equals(EXTENSION_MP4))
			rid = R.drawable.file_type_mp4;
		else if (extension.equals(EXTENSION_WMV))
			rid = R.drawable.file_type_wmv;
		else if (extension.equals(EXTENSION_MP3))
			rid = R.drawable.file_type_mp3;
		else if (extension.equals(EXTENSION_WMA))
			rid = R.drawable.file_type_wma;
		else if (extension.equals(EXTENSION_OGG))
			rid = R.drawable.file_type_ogg;
		else if (extension.equals(EXTENSION_PDF))
			rid = R.drawable.file_type_pdf_xl;
		else if (extension.equals(EXTENSION_PHP))
			rid = R.drawable.file_type_php;
		else if (EXTENSIONS_PPT.contains(extension))
			rid = R.drawable.file_type_ppt_xl;
		else if (extension.equals(EXTENSION_RTF))
			rid = R.drawable.file_type_rtf;
		else if (extension.equals(EXTENSION_SIT))
			rid = R.drawable.file_type_sit;
		else if (extension.equals(EXTENSION_SVG))
			rid = R.drawable.file_type_svg;
		else if (extension.equals(EXTENSION_TXT))
			rid = R.drawable.file_type_txt;
		else if (extension.equals(EXTENSION_WAV))
			rid = R.drawable.file_type_wav;
		else if (EXTENSIONS_XLS.contains(extension))
			rid = R.drawable.file_type_xls_xl;
		else if (extension.equals(EXTENSION_ZIP))
			rid = R.drawable.file_type_zip;
		else if (extension.equals(EXTENSION_ISO))
			rid = R.drawable.file_type_iso;
		else if (extension.equals(EXTENSION_RAR))
			rid = R.drawable.file_type_rar_xl;
		else if (extension.equals(EXTENSION_EXE))
			rid = R.drawable.file_type_exe;
		else if (extension.equals(EXTENSION_DMG))
			rid = R.drawable.file_type_dmg;
		else if (extension.equals(EXTENSION_PNG))
			rid = R.drawable.file_type_png;
		else if (extension.equals(""))
			rid = R.drawable.file_type_folder;
		else
			rid = R.drawable.file_type_file;

		return rid;
	}

	/**
	 * Note the argument order: height comes before width.
	 */
	public static Bitmap getResizedBitmap(Context context, int resource, int newHeight, int newWidth) {
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resource);
		int width = bm.getWidth();
		int height = bm.getHeight();

		// Scales each axis on its own, so the aspect ratio changes; a 100x50 resource sized to
		// 200x200 is scaled by 2 horizontally and 4 vertically.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Requires a dot after the first character; "archive.tar.gz" gives "gz", while ".hidden" and
	 * "folder" give "", and case is kept.
	 */
	public static String getExtension(String fileName) {

		int index = fileName.lastIndexOf(".");
		return (index > 0) ? fileName.substring(index + 1, fileName.length()) : "";
	}

	/**
	 * The dialog cannot be cancelled by the user, so dismissProgressDialog must be called, as
	 * DocumentVersionAsyncTask.onPostExecute does.
	 */
	public static void showProgressDialog(Context context) {

		loading_progress = new ProgressDialog(context);
		loading_progress.setMessage(context.getString(R.string.pull_to_refresh_refreshing_label));
		loading_progress.setCancelable(false);
		loading_progress.show();
	}

	/**
	 * A no-op before the first show; after that it dismisses whichever dialog was shown last.
	 */
	public static void dismissProgressDialog() {

		if (loading_progress != null) {

			loading_progress.dismiss();
		}
	}

	/**
	 * Comment must be non-null; text of 140 characters or more is cut back to the last space
	 * within the first 139 characters, so a long text with a space at index 120 keeps only its
	 * first 120 characters.
	 */
	public static String truncateComment(String comment, Context context, boolean put_view_more) {

		if (comment.length() >= COMMMENT_MAX_LENGTH) {

			int posFinal = comment.substring(0, COMMMENT_MAX_LENGTH - 1).lastIndexOf(" ");

			// With no space to break on, the cut is made at exactly 140 characters, mid-word.
			if (posFinal == -1) {
				if (put_view_more) {

					// The appended font tag is HTML, so the result is meant to be rendered as
					// HTML.
					comment = comment.substring(0, COMMMENT_MAX_LENGTH) + " <font color=\"" + VIEW_MORE_COLOR + "\">"
							+ context.getString(R.string.view_more) + "</font>";
				} else {
					comment = comment.substring(0, COMMMENT_MAX_LENGTH);
				}
			} else {

				if (put_view_more) {
					comment = comment.substring(0, posFinal) + " <font color=\"" + VIEW_MORE_COLOR + "\">"
							+ context.getString(R.string.view_more) + "</font>";
				} else {
					comment = comment.substring(0, posFinal);
				}
			}
		}
		return comment;
	}

	/**
	 * Creates the Downloads folder if it is missing, then checks for the parsed file name; the
	 * absolute path is returned only when the file exists, null otherwise.
	 */
	public static String getFileFromDownloads(String filename) {
		File directory = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
		if (!directory.exists()) {
			directory.mkdir();
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
				+ BelrirexDownloadManager.parseFileName(filename));
		if (file.exists()) {
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Context must be an Activity; the MIME type comes from the extension of the last path
	 * segment, and an unknown extension leaves the type null.
	 */
	public static void openImageExternally(String filePath, Context context) {

		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);

		String[] pathSplitted = filePath.split("/");
		String filename = pathSplitted[pathSplitted.length - 1];
		String extension = AndroidUtils.getFileExtension(filename);

		Debugger.debug("ProcessTokenTask", "ProcessTokenTask - " + extension);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

		intent.setDataAndType(Uri.fromFile(file), mimeTypeMap.getMimeTypeFromExtension(extension));

		try {

			((Activity) context).startActivity(intent);
		} catch (ActivityNotFoundException e) {

			final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			alertDialog.setTitle(R.string.error_default);
			alertDialog.setMessage(context.getString(R.string.error_no_app_for_file_found));

			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}

	/**
	 * Any failure to start the share intent, not only a missing handler, ends in a toast.
	 */
	public static void sendFile(String file_absolute_path, Context context) {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

		// The file is attached as a file URI in EXTRA_STREAM, with the MIME type worked out from
		// the path's extension.
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:////" + file_absolute_path));
		sendIntent.setDataAndType(Uri.parse(""),
				mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file_absolute_path)));

		try {

			context.startActivity(sendIntent);
		} catch (Exception e) {

			Toast.makeText(context, R.string.error_no_app_for_file_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the width through the application context's default display, so no Activity is needed.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth() {

		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) BelrirexApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(metrics);

		Debugger.debug("metrics", "width --> " + metrics.widthPixels);

		return metrics.widthPixels;
	}

	/**
	 * Returns a URI for an empty file named from getCompressedDate, inside the package's folder on
	 * external storage; when storage is not mounted it shows a toast with the state and returns
	 * null.
	 */
	public static Uri capturePicture() {

		String fileName = "img_" + getCompressedDate() + ".jpg";
		Uri fileUri = null;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {

			String myDeviceModel = android.os.Build.VERSION.RELEASE;
			System.out.println("*** " + myDeviceModel + " ***");

			String currentPath = Environment.getExternalStorageDirectory().toString() + File.separatorChar
					+ "Android/data/" + BelrirexApplication.getContext().getPackageName() + "/files/" + fileName;

			File image_file = new File(currentPath);
			try {
				// Parent folders are created before the file; two calls within the same second
				// resolve to the same name, and createNewFile is skipped for an existing file.
				if (!image_file.getParentFile().exists())
					image_file.getParentFile().mkdirs();

				if (!image_file.exists())
					image_file.createNewFile();
			} catch (IOException e) {
				Debugger.error(TAG, "Could not create file.", e);
			}

			Debugger.debug("camera_request", "capturePicture - " + currentPath);
			fileUri = Uri.fromFile(image_file);
		} else {

			Toast.makeText(BelrirexApplication.getContext(),
					BelrirexApplication.getContext().getText(R.string.external_storage_needed) + " "
							+ storageState, Toast.LENGTH_LONG).show();
		}
		return fileUri;
	}

	/**
	 * Returns the local path only if the downloaded copy is registered, belongs to the same group
	 * and is at least as new as doc's last version; otherwise it deletes the file and returns
	 * null.
	 */
	public static String existFile(Document doc) {
		String path = AndroidUtils.getFileFromDownloads(doc.getName());

		if (path == null) {
			path = null;
		} else {
			try {
				DownloadedFile queryForId = (DownloadedFile) BaseWrapper.getHelper().getDownloadedFileDao()
						.queryForId(doc.getUrn());
				// The download table is keyed by document URN, so a record saved for another group
				// with the same URN counts as unregistered.
				if (queryForId == null || !queryForId.getGroupUrn().equals(doc.getGroupUrn())) {
					// Not registered, or from another group with the same file-Id->delete
					// it...
					File file = new File(path);
					file.delete();
					path = null;
				} else {
					// Both versions are parsed as integers, so they must be numeric strings, and
					// doc.getLastVersion must be non-null.
					int docVersion = Integer.valueOf(doc.getLastVersion().getVersion());
					int downloadedVersion = Integer.valueOf(queryForId.getVersion());
					// Equal or newer downloaded versions are kept; for example, downloaded 3
					// against last version 3 keeps the file.
					if (downloadedVersion >= docVersion) // Already have the
															// last version
					{
						Debugger.debug("BelrirexDownload", "existFile: " + queryForId.toString());
					} else // Delete old version
					{
						File file = new File(path);
						boolean res = file.delete();
						Debugger.debug("BelrirexDownload", "DELETE OLD VERSION WITH RESULT: " + res);
						path = null;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				path = null;
			}
		}
		return path;
	}

	public static void saveDownloadedFileInfoToDataBase(Context context, Document document) {

		DownloadedFile downloadedFile = new DownloadedFile(document);
		saveDownloadedFileInfoToDataBase(context, downloadedFile);
	}

	public static void saveDownloadedFileInfoToDataBase(Context context, BelrirexDownload download) {

		DownloadedFile downloadedFile = new DownloadedFile(download);
		saveDownloadedFileInfoToDataBase(context, downloadedFile);
	}

	/**
	 * A record without a version cannot be compared later by existFile, so the document is fetched
	 * first and DocumentVersionAsyncTask saves it with the version filled in.
	 */
	public static void saveDownloadedFileInfoToDataBase(Context context, DownloadedFile downloadedFile) {

		if (downloadedFile.getVersion() != null) {

			saveDownloadedFileInfoToDataBase(downloadedFile);
		} else {

			new DocumentVersionAsyncTask(context, downloadedFile.getGroupUrn(), downloadedFile.getDocumentUrn(), true)
					.execute();
		}
	}

	public static void saveDownloadedFileInfoToDataBase(DownloadedFile downloadedFile) {

		try {
			Debugger.debug("BelrirexDownload", "SAVE: " + downloadedFile.toString());
			// CreateOrUpdate inserts or replaces by id, so saving a document again overwrites its
			// earlier record.
			BaseWrapper.getHelper().getDownloadedFileDao().createOrUpdate(downloadedFile);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when external storage is not mounted; the picked image comes back to the
	 * activity's result callback under code.
	 */
	public static void attachFile(Activity activity, int code) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(i, activity.getString(R.string.complete_action_using)),
					code);
		}
	}

	public static void atachFromCamera(Activity activity, int code) {

		File imageFile = createImageFile();
		// When no file could be created, the camera intent is sent without EXTRA_OUTPUT.
		atachFromCamera(activity, code, imageFile != null ? Uri.fromFile(imageFile) : null);
	}

	public static void atachFromCamera(Activity activity, int code, Uri imageURI) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		if (imageURI != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
		}
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Prefers the public Pictures folder and falls back to a Pictures folder built from the
	 * storage root; files go into a temp subfolder, and null is returned on IOException.
	 */
	public static File createImageFile() {
		// Create an image file name
		File image = null;
		try {

			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			if (!directory.exists()) {

				directory = new File(Environment.getExternalStorageDirectory() + "/" + "Pictures");
			}

			// If the directory does not exists, create the picture sub directory
			File subDirectory = new File(directory, "temp");
			if (!subDirectory.exists()) {
				subDirectory.mkdir();
			}

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			String imageFileName = JPEG_FILE_PREFIX + "_" + timeStamp;
			// CreateTempFile adds generated characters between prefix and suffix, so calls within
			// the same second still get different files.
			image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, subDirectory);
		} catch (IOException e) {
			Debugger.error("ERROR", "Error creating camera image file: ", e);
		}
		return image;
	}

	public static String putBitmapInDiskCache(Bitmap avatar, Activity activity) {

		// The name has minute precision, so two calls within the same minute write to the same
		// cache file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

		String currentDateandTime = sdf.format(new Date());

		File cacheFile = new File(activity.getCacheDir() + "/", "Android_Image_" + currentDateandTime + ".jpg");

		try {
			cacheFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(cacheFile);
			// Compresses as JPEG at quality 80 into the app cache folder.
			avatar.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The path is returned even when writing failed and the error was only printed.
		return cacheFile.getAbsolutePath();
	}

	/**
	 * Null stays null; text longer than 140 characters keeps its first 140 and gains "...", so 141
	 * characters become 143.
	 */
	public static String truncateComment(String comment) {

		if (comment != null) {

			if (comment.length() > COMMMENT_MAX_LENGTH) {

				comment = comment.substring(0, COMMMENT_MAX_LENGTH) + "...";
			}
		} else {
			comment = null;
		}

		return comment;
	}

	/**
	 * Same as the one-argument form with the limit passed in; length must be non-negative, since
	 * substring would throw otherwise.
	 */
	public static String truncateComment(String comment, int length) {

		if (comment != null) {

			if (comment.length() > length) {

				comment = comment.substring(0, length) + "...";
			}
		} else {
			comment = null;
		}

		return comment;
	}

	public static String getExtensionFromPath(String path) {

		// Decodes percent escapes and removes spaces before splitting, so "my%20file.pdf" becomes
		// "myfile.pdf" and gives "pdf"; a path with no dot returns null.
		String[] title_splitted = Uri.decode(path).toString().replace(" ", "").split("\\.");

		if (title_splitted.length > 1)
			return title_splitted[title_splitted.length - 1];
		else
			return null;
	}

	/**
	 * True on API 11 as well as on every level above it.
	 */
	public static boolean isApiLevelHigherThan11() {

		return android.os.Build.VERSION.SDK_INT >= 11;
	}

	public static int dpToPixels(Context context, int dp) {

		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; at density 1.5, 3 dp gives 4.5
		// + 0.5 = 5.
		return (int) ((dp * scale) + 0.5f);
	}

	public static int pixelsToDp(float px, Context context) {

		float densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		// Divides by densityDpi over the 160 baseline and truncates; at 240 dpi, 90 px gives 60.
		return (int) (px / (densityDpi / 160f));
	}

	public static void openUrlLink(String url, Activity activity) {

		if (url != null && activity != null) {

			if (!url.startsWith("http://") && !url.startsWith("https://")) {

				url = "http://" + url;
			}

			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {

			Debugger.warning("MOBILE ATTACHMENTS VIEW", "The given URL is null!");
		}
	}

	public static String stripAccents(String text) {
		if (text != null) {
			// NFD splits each accented letter into a base letter and combining marks, which the
			// next line removes, so "é" becomes "e".
			text = Normalizer.normalize(text, Normalizer.Form.NFD);
			text = text.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		}
		return text;
	}

	/**
	 * Fetches a document on a background thread, then either saves it to the download table or
	 * opens its image preview, depending on isToSaveDB.
	 */
	private static class DocumentVersionAsyncTask extends AsyncTask<Void, Void, Document> {

		private Context context;
		private String groupUrn;
		private String documentUrn;
		/**
		 * True for the silent database save, false for the preview, which shows the shared
		 * progress dialog.
		 */
		private boolean isToSaveDB;

		public DocumentVersionAsyncTask(Context context, String groupUrn, String documentUrn, boolean isToSaveDB) {

			this.context = context;
			this.groupUrn = groupUrn;
			this.documentUrn = documentUrn;
			this.isToSaveDB = isToSaveDB;
		}

		@Override
		protected void onPreExecute() {

			// Only the preview shows a dialog; the save path runs without one.
			if (!isToSaveDB) {
				showProgressDialog(context);
			}
		}

		@Override
		protected Document doInBackground(Void... params) {

			// Runs off the UI thread; the fetched Document is passed to onPostExecute.
			return new GroupsWrapper(context).getGroupDocument(groupUrn, documentUrn);
		}

		@Override
		protected void onPostExecute(Document document) {

			// Dismisses even in the save case, where this task showed no dialog, so a dialog shown
			// elsewhere through showProgressDialog is closed too.
			AndroidUtils.dismissProgressDialog();

			// The document is passed on without a null check, so the fetch must return one.
			if (isToSaveDB) {

				DownloadedFile downloadedFile = new DownloadedFile(document);
				saveDownloadedFileInfoToDataBase(downloadedFile);
			} else {

				LauncherGeneric.launchPreviewImageIntent((Activity) context, document);
			}
		}
	}
}
