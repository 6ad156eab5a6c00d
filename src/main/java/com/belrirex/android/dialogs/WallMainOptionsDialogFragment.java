/*
 * Shows a menu of actions for one wall event: delete, like or unlike, and comment. Each option is
 * shown only when its rule allows it. Clicks are forwarded to a listener set through setListener.
 * Delete first asks for confirmation in a separate alert, and like and comment close the menu
 * after forwarding.
 */
package com.belrirex.android.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class WallMainOptionsDialogFragment extends DialogFragment {

    /**
     * Argument keys: the Event to act on, and whether the menu is opened from a detail view.
     */
    public static final String EVENT = "event";
    public static final String IS_DETAIL = "is_detail";
    /**
     * Stays null until setListener is called; without a listener the option clicks do nothing, and
     * like and comment leave the menu open.
     */
    private WallMainOptionsDialogFragmentListener wallMainOptionsDialogFragmentListener = null;
    /**
     * Kept from onCreateView so configureOptions can look up the option rows.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the instance, and so the listener reference, across configuration changes.
        this.setRetainInstance(true);
        mView = inflater.inflate(R.layout.wall_options_main_layout, container,
                false);
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Wall");
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        Event event = (Event) getArguments().getSerializable(EVENT);
        // Bundle.getBoolean returns false when the key is missing, which treats the menu as a
        // non-detail one and shows the comment option.
        boolean isDetail = getArguments().getBoolean(IS_DETAIL);
        this.configureOptions(event, isDetail);
    }

    public WallMainOptionsDialogFragmentListener getListener() {
        return wallMainOptionsDialogFragmentListener;
    }

    public void setListener(
            WallMainOptionsDialogFragmentListener wallMainOptionsDialogFragmentListener) {
        this.wallMainOptionsDialogFragmentListener = wallMainOptionsDialogFragmentListener;
    }

    private void configureOptions(final Event event, final Boolean isDetail) {

        Boolean canDelete = this.evaluateCanDelete(event, isDetail);
        Boolean canLike = this.evaluateCanLike(event, isDetail);
        // isDetail both hides the comment option here and selects the delete warning text in
        // confirmRemoveEvent.
        Boolean canComment = this.evaluateCanComment(event, isDetail);

        LinearLayout ll_opt_delete = (LinearLayout) mView
                .findViewById(R.id.ll_opt_delete);
        LinearLayout ll_opt_like = (LinearLayout) mView
                .findViewById(R.id.ll_opt_like);
        LinearLayout ll_opt_comment = (LinearLayout) mView
                .findViewById(R.id.ll_opt_comment);

        TextView opt_like = (TextView) mView.findViewById(R.id.opt_like);
        ImageView iv_opt_like = (ImageView) mView.findViewById(R.id.iv_opt_like);
        // The heart icon shows the current like state: checked when the user already likes the
        // event.
        iv_opt_like.setBackgroundResource(event.LikeData.getLike() ? R.drawable.like_icon_checked : R.drawable.like_icon_mobile);

        ll_opt_delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        ll_opt_like.setVisibility(canLike ? View.VISIBLE : View.GONE);
        ll_opt_comment.setVisibility(canComment ? View.VISIBLE : View.GONE);

        if (canLike) {
            // Labels the option as the opposite of the current state, so a liked event offers
            // "unlike".
            opt_like.setText(event.LikeData.getLike() ? R.string.ctx_unlike : R.string.ctx_like);
        }

        if (canDelete) {
            // Handlers are attached only to visible options.
            ll_opt_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Delete goes through a confirmation alert first, not straight to the
                    // listener.
                    confirmRemoveEvent(event, isDetail);
                }
            });
        }

        if (canLike) {
            ll_opt_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Wall", "click", "likeFeed");
                    doLikeEvent(event);
                }
            });
        }

        if (canComment) {
            ll_opt_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Wall", "click", "commentFeed");
                    doCommentEvent(event);
                }
            });
        }
    }

    private Boolean evaluateCanDelete(Event event, Boolean isDetail) {
        // Delete is allowed only when the event author's app id matches the session user's,
        // compared without regard to case; isDetail is ignored.
        return event.getAuthor().getAppID()
                .equalsIgnoreCase(Session.sharedInstance().getUser().getAppId());
    }

    private Boolean evaluateCanLike(Event event, Boolean isDetail) {
        // Liking is always allowed, so the like option is always shown.
        return true;
    }

    private Boolean evaluateCanComment(Event event, Boolean isDetail) {
        // Comment is offered only outside the detail view.
        return (!isDetail);
    }

    private void confirmRemoveEvent(final Event event, Boolean isDetail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // In the detail view the warning speaks of deleting a comment; otherwise it speaks of
        // deleting a post.
        builder.setMessage(
                isDetail ? R.string.warning_delete_comment
                        : R.string.warning_delete_post)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            // setCancelable(false) means the user must pick yes or no; both
                            // choices close the options menu as well.
                            public void onClick(DialogInterface dialog, int id) {
                                GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Wall", "click", "deleteFeedConfirm");
                                doRemoveEvent(event);
                                // Dismissed after the delete is forwarded, because doRemoveEvent
                                // does not close the menu itself.
                                dismiss();
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Wall", "click", "deleteFeedCancel");
                                dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void doRemoveEvent(final Event event) {

        // Closing is left to the confirmation handler that calls this.
        if (wallMainOptionsDialogFragmentListener != null) {
            wallMainOptionsDialogFragmentListener
                    .wallMainOptionsDialogOnDeletePressed(event);
        }
    }

    private void doLikeEvent(final Event event) {

        if (wallMainOptionsDialogFragmentListener != null) {
            wallMainOptionsDialogFragmentListener
                    .wallMainOptionsDialogOnLikePressed(event);
            // The menu closes only when a listener received the like.
            this.dismiss();
        }
    }

    private void doCommentEvent(final Event event) {

        if (wallMainOptionsDialogFragmentListener != null) {
            wallMainOptionsDialogFragmentListener
                    .wallMainOptionsDialogOnCommentPressed(event);
            this.dismiss();
        }
    }
}
