/*
 * Builds the compose bar shown above a feed or comment list. It has a tap area and camera, file,
 * mention, hashtag and locale icons, and most of them open the write-a-post screen with a matching
 * auto-open action. The four-argument constructor and updateView both run setViews, which looks up
 * the child views, hides icons by editor or author status and by feature flags, applies the
 * list-type overrides and attaches click listeners, in that order. The static
 * isOpeningPublishDialog flag is shared by every instance: openPublish sets it before launching
 * and only configureViews clears it, so each binding allows one launch.
 */
package com.belrirex.android.items.mobile.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.definitions.OpenDialogAutomaticallyActions;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.PublishPutExtra;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class WritePostButtonsView extends LinearLayout {
    /**
     * Request code for new posts; openPublish uses REQUEST_COMMENT instead when the list type is
     * COMMENTS.
     */
    public static int REQUEST_POST = 9834;
    public static int REQUEST_COMMENT = 9835;


    private ImageView fileButton;
    private ImageView mentionsButton;
    private ImageView localeButton;
    private ImageView camButton;
    private ImageView hashtagButton;
    private ImageView separator;
    private LinearLayout top_comment_button;

    /**
     * Because this is static, a launch from any instance blocks openPublish in every instance
     * until one of them runs configureViews again.
     */
    public static boolean isOpeningPublishDialog = false;

    //Extras

    private Group group;
    private EventsListViewTypes eventTypes;
    private Event event;
    private Context context;

    public WritePostButtonsView(Context context) {
        this(context,null,null,EventsListViewTypes.NONE);
    }

    /**
     * Inflation-only constructor: the view fields stay null and no listeners are attached until
     * updateView runs setViews.
     */
    public WritePostButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.eventTypes = EventsListViewTypes.NONE;
        inflateLayout();
    }

    public WritePostButtonsView(Context context,Group group) {
        this(context,group,null,EventsListViewTypes.NONE);
    }


    public WritePostButtonsView(Context context,Group group,Event event,EventsListViewTypes eventsTypes) {
        super(context);
        this.context= context;
        this.group = group;
        this.event = event;
        this.eventTypes = eventsTypes;
        inflateLayout();
        setViews();
    }

    /**
     * getViews must fill the fields before the other steps touch them. configureViews runs after
     * checkPermissions so that its hide-all cases override the visibility set there.
     */
    private void setViews() {
        getViews();
        checkPermissions();
        configureViews();
        topCommentOptionsListeners();
    }

    private void getViews() {
        separator = (ImageView) findViewById(R.id.separator);
        fileButton = (ImageView) findViewById(R.id.img_file_icon);
        mentionsButton = (ImageView) findViewById(R.id.img_mention_icon);
        camButton = (ImageView) findViewById(R.id.img_picture_icon);
        localeButton = (ImageView) findViewById(R.id.img_locate_icon);
        hashtagButton = (ImageView) findViewById(R.id.img_hashtag_icon);
        top_comment_button = (LinearLayout) findViewById(R.id.top_comment_button);
    }

    /**
     * Camera and file icons are shown only outside the restricted case below, while mention and
     * hashtag icons always follow the MENTIONS and HASHTAGS pluggable feature flags.
     */
    private void checkPermissions() {
        Boolean mentionsEnabled = TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.MENTIONS);
        Boolean tagsEnabled = TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS);

        // Because && binds tighter than ||, the case is restricted in two ways: a group whose
        // membership is known and is not an editor, or an event whose author's app ID differs from
        // the current user's. A group with null membership and no event falls to the full branch.
        if (group != null && group.getmember() != null && !group.getmember().IsEditor ||
                event != null && !event.getAuthor().getAppID().equals(Session.sharedInstance().getUser().getAppId())) {

            camButton.setVisibility(GONE);
            fileButton.setVisibility(GONE);

            if (!mentionsEnabled) {
                mentionsButton.setVisibility(GONE);
            } else {
                mentionsButton.setVisibility(VISIBLE);
            }
            if (!tagsEnabled) {
                hashtagButton.setVisibility(GONE);
            } else {
                hashtagButton.setVisibility(VISIBLE);
            }

            // The separator is hidden only here, when both feature icons are gone; the
            // unrestricted branch leaves its visibility as it was.
            if (!mentionsEnabled && !tagsEnabled) {
                separator.setVisibility(GONE);
            }
        } else {
            camButton.setVisibility(VISIBLE);
            fileButton.setVisibility(VISIBLE);

            if (!mentionsEnabled) {
                mentionsButton.setVisibility(GONE);
            } else {
                mentionsButton.setVisibility(VISIBLE);
            }
            if (!tagsEnabled) {
                hashtagButton.setVisibility(GONE);
            } else {
                hashtagButton.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * PRIVATE lists relabel the tap area and hide every icon. COMMENTS lists hide every icon only
     * when the commented event's thread has the GroupTypeUnknown share type. Other list types keep
     * what checkPermissions set.
     */
    private void configureViews() {
        if(eventTypes.equals(EventsListViewTypes.PRIVATE)){
            ((TextView)findViewById(R.id.top_comment_button_area)).setText(R.string.send_private_msg);
            setAllVisibilityGone();
        }else if(eventTypes.equals(EventsListViewTypes.COMMENTS)){
            if(event!=null && event.getThread()!=null && event.getThread().getShareGroupType()== GroupTypes.GroupTypeUnknown){
                setAllVisibilityGone();
            }
        }

        // Clearing the shared flag here lets openPublish launch again after a rebind, such as a
        // call to updateView.
        isOpeningPublishDialog = false;
    }

    private void setAllVisibilityGone()
    {
        fileButton.setVisibility(GONE);
        camButton.setVisibility(GONE);
        mentionsButton.setVisibility(GONE);
        hashtagButton.setVisibility(GONE);
        separator.setVisibility(GONE);
    }

    /**
     * This view is passed as root, so the layout's views become children of this LinearLayout and
     * findViewById on this view can reach them.
     */
    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.write_post_buttons_view_layout, this);
    }


    /**
     * Rebinds to new data and reruns the whole setViews sequence, which also resets
     * isOpeningPublishDialog and replaces the click listeners.
     */
    public void updateView(Group group,Event event,EventsListViewTypes eventsTypes) {
        this.group = group;
        this.event = event;
        this.eventTypes = eventsTypes;
        setViews();
    }

    /**
     * Each icon passes the OpenDialogAutomaticallyActions value that tells the publish screen
     * which picker to open first. The tap area passes NONE, so no auto-open action is added to the
     * extras.
     */
    private void topCommentOptionsListeners() {
        findViewById(R.id.top_comment_button_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublish(OpenDialogAutomaticallyActions.NONE);
            }
        });

        mentionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "Home", "click", "mentionButton");
                openPublish(OpenDialogAutomaticallyActions.OPEN_MENTIONS_AUTOMATICALLY);
            }
        });

        localeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "Home", "click", "localeButton");
            }
        });

        camButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "Home", "click", "picturePostButton");
                openPublish(OpenDialogAutomaticallyActions.OPEN_ATTACH_CAMERA_AUTOMATICALLY);
            }
        });

        fileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "Home", "click", "attachPostButton");
                openPublish(OpenDialogAutomaticallyActions.OPEN_ATTACH_FILE_AUTOMATICALLY);
            }
        });

        hashtagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublish(OpenDialogAutomaticallyActions.OPEN_HASHTAGS_AUTOMATICALLY);
            }
        });
    }

    /**
     * Packs the current event, group, list type number and private flag into PublishPutExtra, and
     * sets the auto-open action only when it is not NONE. COMMENTS lists launch as a child comment
     * with REQUEST_COMMENT, and every other type launches as a top-level post with REQUEST_POST.
     * Any call made while the flag is set does nothing, so a double tap on the camera icon
     * launches once.
     */
    private void openPublish(OpenDialogAutomaticallyActions action) {
        if (!isOpeningPublishDialog) {
            isOpeningPublishDialog = true;
            PublishPutExtra publishPutExtra = new PublishPutExtra();
            publishPutExtra.setEXTRA_FEED_BEAN(event);
            publishPutExtra.setEXTRA_GROUP(group);
            publishPutExtra.setEXTRA_EVENT_TYPE(eventTypes.getNumber());
            publishPutExtra.setEXTRA_IS_PRIVATE(eventTypes.equals(EventsListViewTypes.PRIVATE));
            if (action != OpenDialogAutomaticallyActions.NONE) {
                publishPutExtra.setOPEN_DIALOG_AUTOMATICALLY_ACTION(action.getNumber());
            }
            if (eventTypes.equals(EventsListViewTypes.COMMENTS)) {
                publishPutExtra.setEXTRA_IS_CHILD_COMMENT(true);
                LauncherGeneric.launchWriteAPost(getContext(), publishPutExtra,REQUEST_COMMENT);
            } else {
                publishPutExtra.setEXTRA_IS_CHILD_COMMENT(false);
                LauncherGeneric.launchWriteAPost(getContext(), publishPutExtra,REQUEST_POST);
            }
        }
    }

    /**
     * Gives the tap area a fixed height of 43 dp and a 10 dp top margin, converted to pixels. This
     * needs getViews to have run, because top_comment_button is assigned only there.
     */
    public void configureOnList() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,AndroidUtils.dpToPixels(context,43));
        params.setMargins(0,AndroidUtils.dpToPixels(context,10),0,0);
        top_comment_button.setLayoutParams(params);
    }
}
