/*
 * Draws the downloads entry of the menu with a count badge. The badge starts from
 * Constants.newDownloads and then follows local broadcasts that carry the active download count.
 * The receiver is registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
 * Selection state only restyles the background and a left border.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.utils.Constants;

public class MenuDownloadView extends LinearLayout {
    /**
     * Kept so registration and unregistration go through the same context.
     */
    private Context context;
    private TextView downloads_number;
    private RelativeLayout img_new_downloads;
    private LinearLayout menu_item_view_background;
    private View selected_left_border;

    public MenuDownloadView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_menu_download_item, this);
        getViews();
        setDefaultDownloadsBadgeValue();
    }

    private void getViews() {
        downloads_number = (TextView) findViewById(R.id.downloads_number);
        img_new_downloads = (RelativeLayout) findViewById(R.id.rl_downloads_number);
        menu_item_view_background = (LinearLayout) findViewById(R.id.menu_item_view_background);
        selected_left_border = (View) findViewById(R.id.selected_left_border);
    }

    /**
     * Reads the shared counter only once, at construction; later changes arrive through the
     * broadcast receiver.
     */
    private void setDefaultDownloadsBadgeValue() {
        setBadgeValue(Constants.newDownloads);
    }

    /**
     * A positive count shows its digits, so 3 gives "3". Zero or a negative count clears the text
     * and hides the badge with GONE, so it takes no layout space.
     */
    private void setBadgeValue(int val) {
        if (val > 0) {
            downloads_number.setText(String.valueOf(val));
            img_new_downloads.setVisibility(VISIBLE);
        } else {
            downloads_number.setText("");
            img_new_downloads.setVisibility(GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLocalBroadcastReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        // The receiver is removed before the superclass detach, so no badge update lands on a
        // detached view.
        unregisterLocalBroadcastReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(boolean selected) {
        setBackgroundSelectedColor(selected);
    }

    private void setBackgroundSelectedColor(boolean selected) {
        if (selected) {
            menu_item_view_background.setBackgroundColor(getContext().getResources().getColor(R.color.selected_menu_item));
            selected_left_border.setVisibility(VISIBLE);
        } else {
            menu_item_view_background.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            // INVISIBLE rather than GONE keeps the border's width reserved, so selecting a row
            // does not shift its content.
            selected_left_border.setVisibility(INVISIBLE);
        }
    }

    public void setImageResource(int imageResource) {
        ImageView menu_item_view_image = (ImageView) findViewById(R.id.menu_item_view_image);
        menu_item_view_image.setImageResource(imageResource);
    }

    public void setTitle(String title) {
        TextView menu_item_view_title = (TextView) findViewById(R.id.menu_item_view_title);
        menu_item_view_title.setText(title);
    }

    /**
     * A single receiver instance per view, so the one passed to unregister is the one that was
     * registered.
     */
    private BroadcastReceiver setActiveDownloadsBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context incomingContext, Intent intent) {
            // The action is checked because the receiver could be reached by other intents. A
            // missing extra yields 0, which hides the badge.
            if ((intent.getAction() != null) && intent.getAction().equals("LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS_ACTION")) {
                setBadgeValue(intent.getIntExtra("LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS", 0));
            }
        }

    };

    private void registerLocalBroadcastReceiver() {
        LocalBroadcastHelper.getInstance().register(context, new IntentFilter("LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS_ACTION"), setActiveDownloadsBroadcastsReceiver);
    }

    private void unregisterLocalBroadcastReceiver() {
        LocalBroadcastHelper.getInstance().unregister(context, setActiveDownloadsBroadcastsReceiver);
    }
}
