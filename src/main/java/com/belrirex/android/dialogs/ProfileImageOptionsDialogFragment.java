/*
 * Offers two ways to get a new profile image: take a photo with the camera or pick an image
 * through a content chooser. Each choice logs an analytics click event, starts an activity for
 * result from the host activity and dismisses the dialog. Because startActivityForResult is called
 * on the activity, the result goes to the host activity's onActivityResult under the request code
 * given here, not to this fragment.
 */
package com.belrirex.android.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class ProfileImageOptionsDialogFragment extends DialogFragment {

    private View mView;
    private LinearLayout ll_take_picture;
    private LinearLayout ll_choose_library;


    public static ProfileImageOptionsDialogFragment newInstance(String profileImageUrl) {
        ProfileImageOptionsDialogFragment options = new ProfileImageOptionsDialogFragment();

        Bundle args = new Bundle();
        options.setArguments(args);
        options.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        return options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);

        mView = inflater.inflate(R.layout.options_change_profile_image_layout, container, false);

        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "profileImageOptions");

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        // mView is the same view onCreateView returned, so it is the view passed to this method.
        ll_take_picture = (LinearLayout) mView.findViewById(R.id.options_ll_take_picture);
        ll_choose_library = (LinearLayout) mView.findViewById(R.id.options_ll_choose_library);

        ll_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "profileImageOptions",
                        "click", "takePicture");

                // The camera writes its image to this uri through EXTRA_OUTPUT; its path is stored
                // on BaseActivity before the camera starts.
                Uri fileUri = AndroidUtils.capturePicture();
                BaseActivity.setProfileImagePath(fileUri.getPath());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // The request code 7001 is how the host activity tells this result apart from the
                // library pick, which uses 7004.
                getActivity().startActivityForResult(intent, 7001);

                dismiss();
            }
        });

        ll_choose_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "profileImageOptions",
                        "click", "pictureFromLibrary");

                // The chooser opens only when external storage is mounted; otherwise the dialog
                // closes without starting anything.
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Accepts any image MIME type, and createChooser lets the user pick which app
                    // supplies it.
                    intent.setType("image/*");
                    getActivity().startActivityForResult(Intent.createChooser(intent, "Complete action using"),
                            7004);
                }

                dismiss();
            }
        });
    }
}
