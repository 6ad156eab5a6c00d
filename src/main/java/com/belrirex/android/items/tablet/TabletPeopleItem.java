/*
 * Builds one tablet people-list row. The constructor captures the name, image URL, likes-list
 * flag, user and the user's status info. fillLayout binds them into the people_item layout only on
 * its first call and caches the result, so later calls return the cached view. Binding downloads
 * the profile image, sets the title, shows or hides the private-user marker, and sets a status
 * icon and message. A tap hands a ProfileDialogFragment for the user to
 * TabletMenuFragment.addFragment; the other click actions do nothing.
 */
package com.belrirex.android.items.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.users.UserStatusInfo;
import com.belrirex.android.dialogs.ProfileDialogFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.items.PeopleItem;
import com.belrirex.android.utils.ImageDownloader;

/**
 * People items
 */
public class TabletPeopleItem extends PeopleItem {

    /**
     * Name (Title of this item)
     */
    private String name;

    /**
     * Image URL
     */
    private String imageUrl;

    /**
     * Feed likes (If this item is a liked list item it needs to show the user as public even it its private.)
     */
    private boolean feedLikes;

    /**
     * User
     */
    private User user;

    /**
     * User status info
     */
    private UserStatusInfo userStatusInfo = null;

    /**
     * Default constructor
     *
     * @param context
     * @param name
     * @param imageUrl
     */
    public TabletPeopleItem(Context context, String name, String imageUrl, GroupTypes shareGroupType, boolean feedLikes, User user) {

        super(context, name, shareGroupType, user);

        this.name = name;

        // Status info is kept only when both the user and its status info exist; otherwise it
        // stays null and userStatus binds nothing.
        if (user != null && user.getUserStatusInfo() != null) {
            this.userStatusInfo = user.getUserStatusInfo();
        }

        this.imageUrl = imageUrl;

        this.feedLikes = feedLikes;
        this.user = user;
    }

    @Override
    public int getResource() {
        return R.layout.people_item;
    }

    @Override
    public View fillLayout(View inputView) {
        View v = inputView;

        // Binding runs once: after setView stores the filled view, later calls ignore inputView
        // and return the stored one.
        if (!hasView()) {

            ImageView imageProfile = (ImageView) v.findViewById(R.id.item_profile_image);

            ImageDownloader.getSharedInstance().download(getContext(), this.imageUrl, imageProfile, null, false, true, 10, false);

            TextView titleTextView = (TextView) v.findViewById(R.id.item_title);
            // A null name shows as empty text.
            if (name != null) {
                titleTextView.setText(name);
            } else {
                titleTextView.setText("");
            }

            checkUser(v);

            userStatus(v);

            setView(v);

        } else {
            v = getView();
        }

        return v;
    }

    @Override
    public void onClickAction() {

        ProfileDialogFragment f = ProfileDialogFragment.newInstance(user);

        Bundle bundle = new Bundle();

        // The same Bundle object is stored as the arguments, so the "user" entry put on the next
        // line still reaches the fragment.
        f.setArguments(bundle);
        bundle.putSerializable("user", user);

        TabletMenuFragment.addFragment(f);

    }

    @Override
    public void onNotClickAction() {
    }

    @Override
    public void onLongClickAction() {
    }

    /**
     * Shows the check layout for private users unless this is a likes list
     *
     * @param view
     */
    private void checkUser(View view) {
        LinearLayout check_layout = (LinearLayout) view.findViewById(R.id.item_check_user);
        // The marker shows only for private users outside a likes list, so a private user in a
        // likes list looks public.
        if (isPrivate() && !feedLikes) {
            check_layout.setVisibility(View.VISIBLE);
        } else {
            check_layout.setVisibility(View.GONE);
        }

    }

    /**
     * User status information
     *
     * @param view
     */
    private void userStatus(View view) {
        // Needs both the cached status info and its UserStatus; the switch below then reads the
        // status again through this.user.
        if ((userStatusInfo != null) && (userStatusInfo.UserStatus != null)) {

            TextView textViewStatusText = (TextView) view.findViewById(R.id.item_status_text);

            if (textViewStatusText != null) {

                // Stays 0 when no case matches, which the drawable call below treats as no icon.
                int resid = 0;

                switch (this.user.getUserStatusInfo().getUserStatus()) {
                    case UserStatusAvailable: {
                        resid = R.drawable.shape_status_available;
                    }
                    break;

                    case UserStatusBusy: {
                        resid = R.drawable.shape_status_busy;
                    }
                    break;

                    // Away shares the busy shape, so Away and Busy look the same.
                    case UserStatusAway: {
                        resid = R.drawable.shape_status_busy;
                    }
                    break;

                    case UserStatusNotAvailable: {
                        resid = R.drawable.shape_status_unavailable;
                    }
                    break;
                }

                // The icon goes on the left side only; the other three sides get none.
                textViewStatusText.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
                textViewStatusText.setText(this.user.getUserStatusInfo().getMessage());
            }
        }
    }
}
