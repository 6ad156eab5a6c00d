/*
 * Offers three choices (new folder, file, or camera photo), and each choice opens a
 * FilesDialogFragment configured through a bundle, then dismisses this chooser. An optional group
 * and document are read from the arguments in onCreateView, and showFilesDialog turns them into
 * bundle entries. When the file dialog reports a publish, this dialog dismisses and calls the
 * update listener, so setOnUpdateFilesListAdapter must be called before a file can be published.
 */
package com.belrirex.android.dialogs.tablet;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.dialogs.FilesDialogFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.utils.AndroidUtils;

/**
 * TabletFilesOptionsDialog.java
 * <p/>
 * DialogFragment to show a dialog to select a folder, file or photo for Tablets
 */

public class TabletFilesOptionsDialog extends DialogFragment {

    // LAYOUT COMPONENTS

    private LinearLayout opt_folder;
    private View opt_file;
    private LinearLayout opt_from_camera;
    /**
     * Called after a file is published; onFilePublished uses it directly, so it has to be set
     * beforehand.
     */
    private MobileFilesFragment.OnUpdateFilesListAdapter onUpdateFilesListAdapter;

    private Group group;
    private Document document;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        // Arguments must be present, but both keys are optional; a missing group leaves the field
        // null, which selects the personal files name later.
        if (getArguments().containsKey("group"))
            group = (Group) getArguments().getSerializable("group");
        if (getArguments().containsKey("document"))
            document = (Document) getArguments().getSerializable("document");
        return layoutInflater.inflate(R.layout.layout_add_folder_file_tablet, null);
    }

    @Override
    public void onViewCreated(View mView, Bundle savedInstance) {
        opt_folder = (LinearLayout) mView.findViewById(R.id.ll_add_folder);
        opt_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilesDialog(true, false);
                dismiss();
            }
        });
        opt_file = (LinearLayout) mView.findViewById(R.id.ll_add_file);
        opt_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilesDialog(false, false);
                dismiss();
            }
        });
        opt_from_camera = (LinearLayout) mView.findViewById(R.id.ll_take_picture);
        opt_from_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilesDialog(false, true);
                dismiss();
            }
        });
    }

    /**
     * The flags map as folder (true, false), file (false, false) and camera (false, true). Without
     * a group there is no comment_urn or share type, and the name falls back to the personal files
     * string. The share type is stored as its enum ordinal.
     */
    private void showFilesDialog(boolean isFolder, boolean isCamera) {
        FilesDialogFragment fragment = new FilesDialogFragment();
        Bundle bundle = new Bundle();
        if (group != null)
            bundle.putString("comment_urn", group.geturn());
        if (document != null) {
            bundle.putString("comment_doc_urn", document.getUrn());
        }
        if (group != null && group.getshareGroupType() != null)
            bundle.putInt("comment_shareGroupType", group.getshareGroupType().ordinal());
        if (group == null) {
            bundle.putString("name", getActivity().getResources().getString(R.string.main_personal_files));
        } else {
            bundle.putString("name", group.getname());
        }
        bundle.putBoolean("is_folder", isFolder);
        bundle.putBoolean("comment_is_from_messages", false);
        bundle.putBoolean("is_camera", isCamera);
        fragment.setArguments(bundle);
        // For the camera, a new image file is created and its Uri handed over before showing, so
        // the capture has a target path.
        if (isCamera) {
            fragment.setCameraImagePath(Uri.fromFile(AndroidUtils.createImageFile()));
        }
        fragment.setOnFilePublishedListener(new FilesDialogFragment.OnFilePublishedListener() {
            @Override
            public void onFilePublished() {
                dismiss();
                onUpdateFilesListAdapter.updateFilesListAdapter();
            }
        });
        // Uses the plain dialog theme below Honeycomb (API 11) and the Holo dialog theme from
        // Honeycomb on.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog);
        fragment.show(getFragmentManager(), "");
        BaseActivity.setFilesDialog(fragment);
    }


    public void setOnUpdateFilesListAdapter(MobileFilesFragment.OnUpdateFilesListAdapter onUpdateFilesListAdapter) {
        this.onUpdateFilesListAdapter = onUpdateFilesListAdapter;
    }
}
