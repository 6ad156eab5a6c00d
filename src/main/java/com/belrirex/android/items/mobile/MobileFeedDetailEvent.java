/*
 * Builds the detail view for a feed event by embedding a regular feed item inside the detail
 * layout. fillLayout inflates feed_item_layout and lets a new MobileFeedEvent fill it with the
 * same event, image URL, fragment and group. It then strips margins and background from two of
 * that item's inner layouts so it blends in, and appends it to the outer item_linearLayout before
 * storing the outer view.
 */
package com.belrirex.android.items.mobile;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.items.FeedDetailEvent;

/**
 * The Class MobileFeedDetailEvent.
 */
public class MobileFeedDetailEvent extends FeedDetailEvent {
    private Event             event;
    private String            imageUrl;
    private Fragment          fragment;
    /**
     * Replaced with a new instance on each fillLayout call.
     */
    private MobileFeedEvent   feedEvent;
    private LinearLayout      baseLinearLayout;
    private Group             group;

    /**
     * Instantiates a new mobile feed detail event.
     * 
     * @param context
     *            the context
     * @param event
     *            the event
     * @param openDetailView
     *            the open detail view
     * @param imageUrl
     *            the image url
     * @param fragment
     *            the fragment
     * @param group
     *            the group
     */
    public MobileFeedDetailEvent(Context context, Event event, boolean openDetailView, String imageUrl,
            Fragment fragment, Group group) {
        super(context, event, openDetailView, imageUrl);
        this.event = event;
        this.imageUrl = imageUrl;
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public int getResource() {
        return R.layout.feed_detail_item_layout;
    }

    @Override
    public View fillLayout(View view) {
        baseLinearLayout = (LinearLayout) view.findViewById(R.id.item_linearLayout);

        // FEED DETAIL
        View detailView = LayoutInflater.from(getContext()).inflate(R.layout.feed_item_layout, null);
        // The nested item is built with true and -1 alongside the event, image URL, fragment and
        // group kept from the constructor.
        feedEvent = new MobileFeedEvent(getContext(), event, true, imageUrl, fragment, group, -1);
        feedEvent.fillLayout(detailView);

        LinearLayout layout1 = (LinearLayout) detailView.findViewById(R.id.item_linearLayout);
        // The cast requires the layout's parent to be a LinearLayout; setLayoutParams is called
        // again so the zeroed margins take effect.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        layout1.setLayoutParams(params1);
        layout1.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout layout2 = (LinearLayout) detailView.findViewById(R.id.bottom_mobile_linear_layout);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        params2.setMargins(0, 0, 0, 0);
        layout2.setLayoutParams(params2);
        layout2.setBackgroundColor(Color.TRANSPARENT);

        // Unlike the items that check hasView(), every call inflates and appends a new child here.
        baseLinearLayout.addView(detailView);
        setView(view);
        return view;
    }

}
