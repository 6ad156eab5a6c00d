/*
 * Shows a FilesDialogFragment full screen to create a file or folder for a group, a document, or
 * personal files, building its arguments from the launching intent's extras. In camera mode the
 * capture target Uri survives recreation through onSaveInstanceState, and onActivityResult hands
 * picked files or the captured image back to the fragment. The activity closes once the fragment
 * reports a published file, with the slide-out animation.
 */
package com.belrirex.android.activities.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.FilesDialogFragment;
import com.belrirex.android.utils.AndroidUtils;

public class MobileCreateFilesActivity extends FragmentActivity {

	public static final String IS_CAMERA = "is_camera";
	private Group group;
	private Document document;
	private boolean isFolder;
	private boolean isCamera;
	private FilesDialogFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_files_layout);

		// The launching intent must carry extras; each key within them is optional.
		if (getIntent().getExtras().containsKey("group"))
			group = (Group) getIntent().getExtras().getSerializable("group");

		if (getIntent().getExtras().containsKey("document"))
			document = (Document) getIntent().getExtras().getSerializable(
					"document");

		if (getIntent().getExtras().containsKey("is_folder"))
			isFolder = getIntent().getExtras().getBoolean("is_folder");

		if (getIntent().getExtras().containsKey("is_camera"))
			isCamera = getIntent().getExtras().getBoolean("is_camera");

		fragment = new FilesDialogFragment();
		Bundle args = new Bundle();
		if (group != null)
			args.putString("comment_urn", group.geturn());
		if (document != null)
			args.putString("comment_doc_urn", document.getUrn());
		// The share group type is passed as its enum ordinal.
		if (group != null && group.getshareGroupType() != null) {
			args.putInt("comment_shareGroupType", group.getshareGroupType()
					.ordinal());
		}
		// Without a group, the fragment is titled with the personal files label.
		if (group == null) {
			args.putString("name", getResources().getString(
					R.string.main_personal_files));
		} else {
			args.putString("name", group.getname());
		}
		args.putBoolean("is_folder", isFolder);
		args.putBoolean("comment_is_from_messages", false);
		args.putBoolean("is_camera", isCamera);
		fragment.setArguments(args);

		if(isCamera){
			// After recreation the saved Uri is reused, so the camera result refers to the file it
			// was told to write; otherwise a new image file is created.
			Uri cameraImagePath = savedInstanceState != null ? (Uri) savedInstanceState
					.getParcelable("camera_image_path") : null;
			if (cameraImagePath == null)
				cameraImagePath = Uri.fromFile(AndroidUtils.createImageFile());
			fragment.setCameraImagePath(cameraImagePath);
		}
		
		fragment.setOnFilePublishedListener(new FilesDialogFragment.OnFilePublishedListener() {

			@Override
			public void onFilePublished() {
				// Publishing closes the screen.
				MobileCreateFilesActivity.this.finish();
			}
		});

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.all_content_frame, fragment).commit();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fragment != null && fragment.getCameraImagePath() != null)
			outState.putParcelable("camera_image_path", fragment.getCameraImagePath());
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so every exit, including back, plays the slide-out animation.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// Passes a picked file (7007) or a captured camera image (8881) to the fragment
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 7007)
			if (resultCode == RESULT_OK) {
				fragment.processFileAttachment(data);
			}

		// Instead of reading the returned data, the stored capture Uri is wrapped in a new Intent,
		// so the fragment gets it in the same form as a picked file.
		if (requestCode == 8881)
			if (resultCode == RESULT_OK) {
				try {
					Intent newData = new Intent();
					newData.setData(fragment.getCameraImagePath());
					if(fragment!=null){
						fragment.processFileAttachment(newData);
					}
				} catch (Exception e) {
					Debugger.error(getClass().getName(), e.getMessage(), e);
				}
			}
	}
}
