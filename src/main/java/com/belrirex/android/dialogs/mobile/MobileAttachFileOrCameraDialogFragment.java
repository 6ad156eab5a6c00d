/*
 * Shows a two-option dialog, one to attach an existing file and one to take a picture. Either
 * choice starts MobileCreateFilesActivity through showFilePublishActivity, which differs only in
 * the is_camera extra, and then dismisses the dialog.
 */
package com.belrirex.android.dialogs.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MobileCreateFilesActivity;

public class MobileAttachFileOrCameraDialogFragment extends DialogFragment {

	private View mView;
	private LinearLayout opt_file;
	private LinearLayout opt_from_camera;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this fragment instance across configuration changes, so a rotated dialog keeps its
		// arguments.
		setRetainInstance(true);
		mView = inflater.inflate(R.layout.files_mobile_attach_file_or_camera,
				container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
		}
		opt_file = (LinearLayout) mView.findViewById(R.id.ll_add_file);
		opt_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showFilePublishActivity(false);
				dismiss();
			}
		});
		opt_from_camera = (LinearLayout) mView
				.findViewById(R.id.ll_take_picture);
		opt_from_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilePublishActivity(true);
				dismiss();
			}
		});

	}

	private void showFilePublishActivity(boolean isCamera) {
		// The caller must set an arguments bundle holding the "group" and "document"
		// serializables; both are copied unchanged into the intent.
		Bundle arguments = getArguments();
		Intent intent = new Intent(getActivity(),
				MobileCreateFilesActivity.class);
		intent.putExtra("group", arguments.getSerializable("group"));
		intent.putExtra("document", arguments.getSerializable("document"));
		intent.putExtra("is_folder", false);
		intent.putExtra("is_camera", isCamera);
		// Request code for file creation
		getActivity().startActivityForResult(intent, 619);
		// Called right after starting the activity so these slide animations replace the default
		// transition.
		getActivity().overridePendingTransition(R.anim.slide_out_left,
				R.anim.slide_in_left);
	}

}
