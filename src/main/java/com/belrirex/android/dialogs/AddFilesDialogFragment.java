/*
 * Dialog that attaches files, or a camera photo, and previews them in a horizontal strip. The
 * attachment paths come from Session, from the feed list or the child-feed list depending on
 * IS_CHILD_VIEW. New files arrive through processFileAttachment, which is called with a picker
 * result. Deletions are only recorded as indexes while the dialog is open and are applied on
 * cancel. Cancel then writes the list back to Session and reports to the target fragment, to
 * MobileFeedPublishActivity, or to the FilesAttachDialogFinished listener, in that order of
 * preference.
 */
package com.belrirex.android.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.activities.mobile.MobileFeedPublishActivity;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.interfaces.FilesAttachDialogFinished;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.imagechooser.ImageChooserManager;
import com.belrirex.android.utils.imagechooser.ImageProcessorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog fragment to attach files or camera photos to a post
 */
public class AddFilesDialogFragment extends DialogFragment {

	private View mView;
	private TextView btn_attach_file;
	private TextView btn_submit;
	private LinearLayout ll_content_scroll;
	private HorizontalScrollView scroll;
	private Context context;
	
	/**
	 * progress and img_attached always point at the widgets of the most recently inflated preview
	 * row, so addFile and restoreImage must run right after addFileToPreview.
	 */
	private ProgressBar progress;
	private ImageView img_attached;
	
	// key from dialogFragment			
	public static final String IS_CHILD_VIEW = "is_child_view";
	
	private boolean is_child;
	
	/**
	 * Result code sent on cancel in child mode; the non-child branch sends 55555 instead.
	 */
	public static int CODE_DISMISS_DIALOG = 55556;
	
	/**
	 * Loaded from Session only when still null, and written back to Session on cancel.
	 */
	private List<String> paths;
	
	/**
	 * Indexes into paths whose previews were removed; paths itself keeps them until onCancel, so
	 * every row's tag stays a valid original index.
	 */
	private List<Integer> deleted_path;
	
	/**
	 * File Uri the camera is asked to write the photo to; readable through getCameraImagePath.
	 */
	private Uri cameraImagePath;
	
	private boolean fromCamera;
	
	private FilesAttachDialogFinished filesAttachDialogFinished;
	
	public static String FROM_CAMERA = "from_camera";
	
	public Uri getCameraImagePath() {
		return cameraImagePath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment is retained across configuration changes, so paths and deleted_path survive
		// and the null checks below keep them instead of reloading from Session.
		setRetainInstance(true);
		
		mView = inflater.inflate(R.layout.attach_files_layout, container, false);

		context = BelrirexApplication.getContext();
		
		// Requires arguments to be set; a missing bundle throws here.
		fromCamera = getArguments().getBoolean(FROM_CAMERA);
		
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}
		// get argument from dialog fragment
		is_child = getArguments().getBoolean(IS_CHILD_VIEW);
				
		scroll = (HorizontalScrollView) mView.findViewById(R.id.scroll);
		
		ll_content_scroll = (LinearLayout) mView.findViewById(R.id.ll_content_scroll);
		
		btn_attach_file = (TextView) mView.findViewById(R.id.btn_attach_file);
		
		btn_attach_file.setText(fromCamera ? R.string.take_a_photo : R.string.attach_file);
		
		btn_attach_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// if we need the camera intent or the file intent
				if(fromCamera) {
					// A target file is created first; if that fails the camera is not launched and
					// a generic error toast is shown.
					File file = AndroidUtils.createImageFile();
					if(file != null) {
						cameraImagePath = Uri.fromFile(file);
						AndroidUtils.atachFromCamera(getActivity(), 4444, cameraImagePath);
					}
					else {
						Toast.makeText(getActivity(), R.string.error_default, Toast.LENGTH_SHORT).show();
					}
				}
				else {
					AndroidUtils.attachFile(getActivity(), 7006);
				}
			}
		});
		
		btn_submit = (TextView) mView.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss() so that onCancel runs and commits deletions and
				// results.
				getDialog().cancel();
			}
		});
		
		if (deleted_path == null)
			deleted_path = new ArrayList<Integer>();
		
		// A null or empty list from Session is replaced by a new ArrayList, so paths is never null
		// after this point.
		if (paths == null) {
			if(!is_child)
				paths = Session.sharedInstance().getPaths_from_feed();
			else
				paths = Session.sharedInstance().getPaths_from_child_feed();
			
			if(paths==null || paths.size() == 0)
				paths = new ArrayList<String>();
		}
		// Rebuilds the preview rows into the new view hierarchy, which matters after the retained
		// fragment gets a fresh layout.
		setImagesToView();
		
		// register this dialog with the base activity
		BaseActivity.setAddFilesDialog(this);
	}
	
	/**
	 * For example, with paths [a, b, c] and deleted_path [1], rows are built for indexes 0 and 2
	 * only, each tagged with its original index.
	 */
	private void setImagesToView() {
		for (int i = 0; i < paths.size(); i++) {
			if (deleted_path.contains(i))
				continue;
			addFileToPreview(i);
			restoreImage(i);
		}
	}
	
	/**
	 * The tag is the row's index in paths, so the delete button can record which path to drop
	 * later.
	 */
	private void addFileToPreview(int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout new_image = (RelativeLayout) inflater.inflate(R.layout.preview_attachment_image, null);
		new_image.setTag(position);
		ll_content_scroll.addView(new_image);
		
		img_attached = (ImageView) new_image.findViewById(R.id.img_attached);
		progress = (ProgressBar) new_image.findViewById(R.id.progress);
		TextView btn_delete = (TextView) new_image.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the view goes away now; the path is removed in onCancel.
				deleted_path.add((Integer) new_image.getTag());
				ll_content_scroll.removeView(new_image);
			}
		});
	}
		
	/**
	 * Image processing reports back through callbacks, so preview updates are posted to the UI
	 * thread. They are skipped when the fragment has no activity any more. Only the original path
	 * is kept; the thumbnails are ignored.
	 */
	public void processFileAttachment(Intent intentData) {
		new ImageChooserManager(getActivity(),
				intentData, new ImageProcessorListener() {
					@Override
					public void onProcessedImage(
							final String original,
							final String thumbnail, final String thunbnailSmall) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									addFile(original);
								}
							});
						}
					}
					@Override
					public void onError(final String reason) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The dialog may be gone by now; the toast needs no activity.
									Toast.makeText(context, reason,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});		
	}
	
	/**
	 * Added selected elements
	 */
	private void addFile(final String filePath) {
		// The row is tagged with the index the path is about to take; for example, with 2 paths
		// the new row is tagged 2.
		addFileToPreview(paths.size());
		// update view
		if(filePath != null)
			paths.add(filePath);
		// An image gets an 80x80 thumbnail, another recognised type gets its own icon, and a
		// resource id of 0 falls back to the generic file icon.
		int rid = AndroidUtils.getMimeTypeIconResource(context, filePath);
		progress.setVisibility(View.GONE);
		if (rid == R.drawable.file_type_image) {
			Bitmap thumbnail = AndroidUtils.loadResizedBitmap(filePath, 80, 80, false);
			img_attached.setImageBitmap(thumbnail);			
		}
		else if (rid != 0) {
			img_attached.setImageResource(rid);
		}
		else
		{
			img_attached.setImageResource(R.drawable.file_type_file);
		}	
		// Scrolls to the right end so the newest row is visible.
		scroll.fullScroll(View.FOCUS_RIGHT);
	}

	/**
	 * Same icon choice as addFile, but for a path already in the list; it fills the row that
	 * addFileToPreview just created.
	 */
	private void restoreImage(int position) {
		int rid = AndroidUtils.getMimeTypeIconResource(context, paths.get(position));
		progress.setVisibility(View.GONE);
		if (rid == R.drawable.file_type_image) {
			Bitmap thumbnail = AndroidUtils.loadResizedBitmap(paths.get(position), 80, 80, false);
			img_attached.setImageBitmap(thumbnail);			
		}
		else if (rid != 0) {
			img_attached.setImageResource(rid);
		}
		else
		{
			img_attached.setImageResource(R.drawable.file_type_file);
		}
		scroll.fullScroll(View.FOCUS_RIGHT);
	}
		
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// sort descending to delete
		Collections.sort(deleted_path, Collections.reverseOrder());
		if(deleted_path.size() > 0) {
			for (int i = 0; i < deleted_path.size(); i++) {
				int real_position_to_delete = deleted_path.get(i);
				// The value is an int, so List.remove(int) removes by position, not by value.
				paths.remove(real_position_to_delete);
			}
			deleted_path.clear();
		}
		if(is_child) {
			Session.sharedInstance().setPaths_from_child_feed(paths);
			// check if is fragment or activity
			try {
				getTargetFragment().onActivityResult(
						getTargetRequestCode(), CODE_DISMISS_DIALOG, getActivity().getIntent());
			} catch (Exception e) {
				if(getActivity() instanceof MobileFeedPublishActivity)
					((MobileFeedPublishActivity)getActivity()).onActivityResult(
							getTargetRequestCode(), CODE_DISMISS_DIALOG, getActivity().getIntent());
				else {
					if(filesAttachDialogFinished != null)
						filesAttachDialogFinished.onFinishedAttachingFiles();
				}
			}
		}
		else {
			Session.sharedInstance().setPaths_from_feed(paths);
			// check if is fragment or activity
			try {
				getTargetFragment().onActivityResult(
						getTargetRequestCode(), 55555, getActivity().getIntent());
			} catch (Exception e) {
				if(getActivity() instanceof MobileFeedPublishActivity) {
					((MobileFeedPublishActivity)getActivity()).onActivityResult(
							getTargetRequestCode(), 55555, getActivity().getIntent());
				}
				else {
					if(filesAttachDialogFinished != null)
						filesAttachDialogFinished.onFinishedAttachingFiles();
				}
			}
		}
	}

	/**
	 * The listener is only used when there is no target fragment and the activity is not
	 * MobileFeedPublishActivity.
	 */
	public void setFilesAttachDialogFinished(
			FilesAttachDialogFinished filesAttachDialogFinished) {
		this.filesAttachDialogFinished = filesAttachDialogFinished;
	}
}
