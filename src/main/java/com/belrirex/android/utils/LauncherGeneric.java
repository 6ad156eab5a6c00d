/*
 * Opens the app's screens for posting, viewing images, browsing folders and opening local files.
 * The static isTablet flag chooses between a dialog fragment and a full activity. Because of the
 * casts, callers must pass an Activity, and on tablets a FragmentActivity. Activity launches share
 * the same slide animation. Image viewing always ends in ImageViewerActivity, and other files go
 * to an ACTION_VIEW intent.
 */
package com.belrirex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.ImageViewerActivity;
import com.belrirex.android.activities.mobile.MobileFeedPublishActivity;
import com.belrirex.android.activities.mobile.MobileFilesActivity;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.tablet.TabletPublishDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.fragments.tablet.TabletFilesEventsFragment;

public class LauncherGeneric {

	/**
	 * Process-wide switch read by launchWriteAPost and showFolderFiles. It starts false, so
	 * launches go to phone activities until something sets it.
	 */
	public static boolean isTablet = false;

	/**
	 * Copies the options from ppe into intent extras on phones, or into fragment arguments on
	 * tablets. Both paths use the same keys, so the publish screen reads them the same way either
	 * way.
	 */
	public static void launchWriteAPost(Context mContext, PublishPutExtra ppe, int requestCode) {

		if (!isTablet) {
			Intent intent = new Intent(mContext, MobileFeedPublishActivity.class);

			// The feed item is attached only when the network is up, so offline there is no
			// feed_bean key at all.
			if (BaseWrapper.isNetworkAvailable(mContext) && ppe.getEXTRA_FEED_BEAN() != null) {
				intent.putExtra("feed_bean", ppe.getEXTRA_FEED_BEAN());
			}

			intent.putExtra("group", ppe.getEXTRA_GROUP());
			intent.putExtra("is_child_comment", ppe.isEXTRA_IS_CHILD_COMMENT());
			intent.putExtra("is_private", ppe.isEXTRA_IS_PRIVATE());
			intent.putExtra("people", ppe.getEXTRA_PEOPLE());
			intent.putExtra("need_launch_detail_activity", ppe.isNEED_LAUNCH_DETAIL_ACTIVITY());

			// -1 is PublishPutExtra's unset default, so the key is left out rather than sent as
			// -1. For example, a value of 3 is put and -1 is skipped.
			if (ppe.getOPEN_DIALOG_AUTOMATICALLY_ACTION() != -1) {
				intent.putExtra("OPEN_DIALOG_AUTOMATICALLY_ACTION", (int) ppe.getOPEN_DIALOG_AUTOMATICALLY_ACTION());
			}
			if (ppe.getEXTRA_EVENT_TYPE() != -1) {
				intent.putExtra("EXTRA_EVENT_TYPE", (int) ppe.getEXTRA_EVENT_TYPE());
			}

			((Activity) mContext).startActivityForResult(intent, requestCode);
			((Activity) mContext).overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);

		} else {
			Bundle args = new Bundle();

			if (BaseWrapper.isNetworkAvailable(mContext) && ppe.getEXTRA_FEED_BEAN() != null) {
				args.putSerializable("feed_bean", ppe.getEXTRA_FEED_BEAN());
			}

			args.putSerializable("group", ppe.getEXTRA_GROUP());
			args.putSerializable("is_child_comment", ppe.isEXTRA_IS_CHILD_COMMENT());
			args.putSerializable("is_private", ppe.isEXTRA_IS_PRIVATE());
			args.putSerializable("people", ppe.getEXTRA_PEOPLE());
			args.putBoolean("need_launch_detail_activity", ppe.isNEED_LAUNCH_DETAIL_ACTIVITY());

			if (ppe.getOPEN_DIALOG_AUTOMATICALLY_ACTION() != -1) {
				args.putInt("OPEN_DIALOG_AUTOMATICALLY_ACTION", (int) ppe.getOPEN_DIALOG_AUTOMATICALLY_ACTION());
			}
			if (ppe.getEXTRA_EVENT_TYPE() != -1) {
				args.putInt("EXTRA_EVENT_TYPE", (int) ppe.getEXTRA_EVENT_TYPE());
			}

			TabletPublishDialogFragment mTabletPublishDialogFragment = new TabletPublishDialogFragment();
			// Uses the Holo dialog theme when the helper reports an API level above 11, and the
			// older dialog theme otherwise; neither has a title bar.
			int styleDialog = (AndroidUtils.isApiLevelHigherThan11() ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
			mTabletPublishDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, styleDialog);
			mTabletPublishDialogFragment.setArguments(args);

			mTabletPublishDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
		}

	}

	/**
	 * Uses a local path under image_url when AndroidUtils.existFile finds a downloaded copy.
	 * Otherwise it passes the Document itself. A null document only shows an error toast.
	 */
	public static void launchPreviewImageIntent(Activity activity, Document document) {

		if (document == null) {
			Toast.makeText(activity, R.string.error_default, Toast.LENGTH_SHORT).show();
		} else {
			String filename = AndroidUtils.existFile(document);
			Intent _intent = new Intent(activity, ImageViewerActivity.class);

			if (filename == null) {
				Debugger.debug("FILES", "File not downloaded: " + document.getName());
				_intent.putExtra("document", document);

				// Without a local copy the viewer needs the network, so when offline this shows a
				// toast and launches nothing. A downloaded file still opens offline.
				if (!BaseWrapper.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.no_connection_text, Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				Debugger.debug("FILES", "File downloaded: " + filename);
				_intent.putExtra("image_url", filename);
			}

			activity.startActivityForResult(_intent, 234);
			activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
		}
	}

	/**
	 * Appends a files-list fragment for group, and for document when it is not null, to the
	 * scrolling panel of the current fragment. BaseMenuFragment.getCurrentFragment() must return a
	 * TabletFilesEventsFragment, as showFolderFiles sets on tablets, or the cast throws.
	 */
	public static void addFolderFiles(Activity activity, Document document, Group group, int positionFragment) {

		MobileFilesFragment mobileFilesFragment = new MobileFilesFragment();

		Bundle b = new Bundle();
		b.putSerializable("group", group);
		// The group type is always personal, whatever group is passed.
		b.putInt("grouptype", GroupTypes.GroupTypePersonal.getNumVal());
		// The new fragment takes the slot after the caller's: position 0 yields 1, which is stored
		// both in the arguments and on the fragment.
		int position = positionFragment + 1;
		b.putInt(TabletFilesEventsFragment.FRAGMENT_SCROLL_POSITION, position);

		if (document != null) {
			b.putSerializable("document", document);
		}

		mobileFilesFragment.setArguments(b);
		mobileFilesFragment.setFragmentScrollPosition(position);

		TabletFilesEventsFragment tabletFilesEvents = (TabletFilesEventsFragment) BaseMenuFragment.getCurrentFragment();
		tabletFilesEvents.addFragmentToScrollView(mobileFilesFragment);
	}

	/**
	 * Shows the files of a folder: as a dialog on tablets, as an activity otherwise.
	 * 
	 * @param document the folder to show, can be null
	 * @param group
	 */
	public static void showFolderFiles(Activity activity, Document document, Group group) {

		// The dialog is registered as BaseMenuFragment's current fragment before it is shown,
		// which is what addFolderFiles later casts back.
		if (LauncherGeneric.isTablet) {
			TabletFilesEventsFragment tableFilesEventsFragment = new TabletFilesEventsFragment();
			Bundle args = new Bundle();
			args.putSerializable("group", group);
			args.putSerializable("document", document);

			int styleDialog = (AndroidUtils.isApiLevelHigherThan11() ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
			tableFilesEventsFragment.setStyle(DialogFragment.STYLE_NO_TITLE, styleDialog);
			tableFilesEventsFragment.setArguments(args);
			BaseMenuFragment.setCurrentFragment(tableFilesEventsFragment);
			tableFilesEventsFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog_msg");

		} else {

			Intent intent = new Intent(activity, MobileFilesActivity.class);
			intent.putExtra("document", document);

			intent.putExtra("group", group);
			activity.startActivityForResult(intent, 234);
			activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
		}
	}

	/**
	 * A bare name with no slash is first resolved through AndroidUtils.getFileFromDownloads. The
	 * text after the last dot then picks the MIME type that selects the viewer.
	 */
	public static void open(String file_absolute_path, Activity activity) {

		if (!file_absolute_path.contains("/")) {
			file_absolute_path = AndroidUtils.getFileFromDownloads(file_absolute_path);
		}

		// Example: /sdcard/a.b.pdf splits into /sdcard/a, b and pdf, so the extension is pdf.
		String[] aux = file_absolute_path.split("\\.");
		String extension = aux[aux.length - 1];
		String final_name = file_absolute_path;

		String mimetype = "";
		// If the lookup throws, mimetype stays the empty string; an unknown extension makes it
		// null instead.
		try {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			mimetype = mime.getMimeTypeFromExtension(extension);
		} catch (Throwable e) {
		}
		Debugger.debug("DEBUG", "OPEN: " + mimetype);

		// Matches any type containing image, such as image/png.
		if (mimetype != null && mimetype.contains("image")) {
			Debugger.debug("FILES", "filename: " + file_absolute_path);
			Intent _intent = new Intent(activity, ImageViewerActivity.class);
			_intent.putExtra("image_url", file_absolute_path);
			activity.startActivityForResult(_intent, 234);
			activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
		} else {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + final_name), mimetype);
			// startActivity throws when no installed app handles the intent, and that case is
			// shown as a toast.
			try {
				activity.startActivity(i);
			} catch (Exception e) {
				Toast.makeText(activity, R.string.error_no_app_for_file_found, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
