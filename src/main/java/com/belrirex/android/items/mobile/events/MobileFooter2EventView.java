/*
 * Renders the action strip under an event: like, comment, favorite and quote icons in a 50dp white
 * row inflated from footer2_event_layout. The constructor derives pixel sizes, inflates, looks up
 * the buttons and binds them through setView, and updateView resets and rebinds the same instance
 * for another event. Likes run a LikeEventTask and toggle the counts locally, comments open the
 * post editor behind a flag shared by all instances, favorites are handed to a lazily created
 * HelperFavorites, and quotes open a dialog or an activity. Like results go to the tablet main
 * activity or, on phones, to the UpdateAdapterListener.
 */
package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MobileQuotesActivity;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.dialogs.QuotesDialogFragment;
import com.belrirex.android.tasks.LikeEventTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.HelperFavorites;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.PublishPutExtra;
import com.belrirex.android.utils.UserUtils;

public class MobileFooter2EventView extends RelativeLayout implements HelperFavorites.OnFavoriteAddedRemoved {

    /* Views */
    private ImageView             likesImageButton;
    private ImageView             commentImageButton;
    private ImageView             quoteImageButton;

    private ImageView               favoriteImageButton;
    /**
     * Pixel values of 5dp and 10dp for the current screen density.
     */
    private int                     cincoDips;
    private int                     diezDips;

    /* Data */
    private boolean               hasImages = false;

    /* Listener */
    private UpdateAdapterListener updateListener;
   

    private LinearLayout.LayoutParams params;
    /**
     * Fixed row height: 50dp converted to pixels.
     */
    private int viewHeight;

    private HelperFavorites helperFavorites;
    /**
     * 86dp left margin, applied only in DETAIL_COMMENT context.
     */
    private int marginLeftPixelsDetail;
    
    public  void setUpdateAdapterListener(UpdateAdapterListener updateListener) {
        this.updateListener = updateListener;
    }

    private Event             event;
    private EventContextTypes eventContextType;
    private Context           context;
    private Group             group;
    /**
     * Static, so shared by every footer: once one starts opening a comment editor, no footer opens
     * another until some footer's updateView clears it.
     */
    public static boolean isOpeningPublishDialog=false;

    /**
     * Only true makes the quote button eligible for display; see setQuoteListener.
     */
    private Boolean isSpecialHeaderForEventDetailsScreen = false;

    public MobileFooter2EventView(Context context, Event event, Group group, EventContextTypes eventContextType) {
        super(context);
        this.context = context;
        this.group = group;
        this.event = event;
        this.eventContextType = eventContextType;

        // Pixel sizes must exist before inflateView, which reads viewHeight and diezDips for the
        // params and padding.
        cincoDips = (int) AndroidUtils.dipToPixels(context, 5);
        diezDips = (int) AndroidUtils.dipToPixels(context, 10);

        viewHeight = (int) AndroidUtils.dipToPixels(context, 50f);

        inflateView();
        getViews();
        setView();
    }

    private void inflateView() {
        inflate(context, R.layout.footer2_event_layout, this);
        params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, viewHeight);

        marginLeftPixelsDetail = AndroidUtils.dpToPixels(context, 86);
        // Worked example: in DETAIL_COMMENT the left margin is 86dp and the right 20dp (twice
        // diezDips); in every other context both are 10dp. Top and bottom are always 0.
        params.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : diezDips, 0, eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? diezDips*2 : diezDips, 0);
        this.setLayoutParams(params);

        this.setPadding(diezDips, diezDips, diezDips, diezDips);
        this.setBackgroundColor(Color.WHITE);

        requestLayout();
    }

    private void getViews() {
        likesImageButton   = (ImageView) findViewById(R.id.footer_event_like_image_button);
        commentImageButton = (ImageView) findViewById(R.id.footer_event_comment_image_button);
        favoriteImageButton = (ImageView) findViewById(R.id.footer_event_favorite_image_button);

        quoteImageButton = (ImageView) findViewById(R.id.footer_event_quote_image_button);
    }

    private void setView() {
        // With a null event, as from the parent's XML path, the buttons keep their layout defaults
        // and get no listeners.
        if (event != null) {

            if (eventContextType.equals(EventContextTypes.SEARCH)) {
                // las búsquedas de tablet son diferentes de mobile.
                // tenemos que saber si queremos mostrar este evento como un item de wall, en este caso.
                eventContextType = EventContextTypes.WALL;
            }

            // SEARCH has already been mapped to WALL above, and that change stays in the field, so
            // the DETAIL_COMMENT check below, later rebinds and the click handlers all see WALL.
            checkQuotes();
            checkHasImages();
            setLikesButton();
            setQuoteButton();
            if (!eventContextType.equals(EventContextTypes.DETAIL_COMMENT)) {
                setCommentButton();
                updateHelperFavorite();
            } else {
                commentImageButton.setVisibility(GONE);
                favoriteImageButton.setVisibility(GONE);
            }

            // Always hidden here; only setIsSpecialHeaderForEventDetailsScreen can show it, so
            // after an updateView that setter must be called again to bring the button back.
            quoteImageButton.setVisibility(GONE);

        }
    }

    private void checkQuotes() {
        // For a quoting event, copies the quoted event's images flag onto this event; the quote's
        // event must be non-null.
        if (event.hasQuote()) event.setHasImagesAttached(event.getQuote().getEvent().hasImagesAttached());
    }

    private void checkHasImages() {
        // Leaves hasImages untouched and replaces the plain white from resetView with the shadow
        // background. Padding is set again afterwards because a background drawable can bring its
        // own padding.
        this.setBackgroundResource(R.drawable.wall_bottom_item_background_shadow);
        this.setPadding(diezDips, diezDips, diezDips, diezDips);
    }

    private void setCommentButton() {
        // Hidden when the user may not comment. Icon priority: the checked icon when the event
        // already has child comments, then the white one when hasImages, otherwise the default.
        if (! UserUtils.userCanCommentOnEvent(event)) {
            commentImageButton.setVisibility(GONE);
        }
        else {
        	commentImageButton.setVisibility(VISIBLE);
            if (event.getChildsCount() > 0) {
                commentImageButton.setImageResource(R.drawable.messages_wall_icon_checked);
            }
            else if (hasImages) {
                commentImageButton.setImageResource(R.drawable.messages_wall_icon_white);
            }
            else {
            	commentImageButton.setImageResource(R.drawable.messages_wall_icon_mobile);
            }
            
        	commentImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commentEvent(); 
				}
			});

        }
    }
    
    private void commentEvent() {
    	// A second tap before updateView clears the flag does nothing, so the editor is not
    	// launched twice.
    	if (! isOpeningPublishDialog) {
	    	isOpeningPublishDialog = true;
	        PublishPutExtra publishPutExtra = new PublishPutExtra();
	        publishPutExtra.setEXTRA_FEED_BEAN(event);
	        publishPutExtra.setEXTRA_GROUP(group);
	        // Outside the DETAIL context the editor is told to open the detail screen afterwards;
	        // the post is always marked as a child comment of this event.
	        publishPutExtra.setNEED_LAUNCH_DETAIL_ACTIVITY(!eventContextType.equals(EventContextTypes.DETAIL));
	        publishPutExtra.setEXTRA_IS_CHILD_COMMENT(true);
	        LauncherGeneric.launchWriteAPost(context, publishPutExtra, 234);
    	}
    }

    private void setLikesButton() {
        setLikesButtonImage();
        setLikesButtonAction();
    }

    private void setLikesButtonAction() {
        likesImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network no task starts and only a toast appears.
                if (BaseWrapper.isNetworkAvailable(getContext())) {
                    // Disabled until the task completes so repeated taps cannot start parallel
                    // like requests.
                    likesImageButton.setEnabled(false);

                    (new LikeEventTask(context, event,false, new TaskListener<Boolean>() {

                        @Override
                        public void onCompleted(Boolean result) {
                            likesImageButton.setEnabled(true);
                            // The local toggle runs before the result is checked; on failure it
                            // runs a second time below, which undoes it. Example: 3 likes, not
                            // liked becomes 4, liked; on failure it returns to 3, not liked.
                            updateLikeData();
                            
                            // Tablets notify MainActivityTablet, which requires the context to be
                            // that activity; phones call updateListener without a null check, so
                            // it must be set before a like completes.
                            if (LoginActivity.isTablet(context)) {
                            	((MainActivityTablet) getActivity()).onEventHandled(event, eventContextType);
                            }
                            else {
                            	updateListener.onUpdateNeeded(event, UpdateAdapterListener.UpdateAdapterType.LIKE);	
                            }
                            
                            if (!result) {
                                updateLikeData();
                                Toast.makeText(getContext(), R.string.no_connection_text, Toast.LENGTH_LONG).show();
                            }
                        }

                    })).execute();
                }
                else {
                    Toast.makeText(getContext(), R.string.no_connection_text, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    private void updateLikeData() {
        if (this.event.getLikeData() != null) {
            // The count changes before the flag flips because the sign is read from the current
            // flag: liked with 7 becomes 6 and not liked; not liked with 7 becomes 8 and liked.
            // Without like data nothing changes.
            this.event.getLikeData().setLikeEventCount(this.event.getLikeData().getLikeEventCount() + (this.event.getLikeData().getLike() ? -1 : 1));
            this.event.getLikeData().setLike(this.event.getLikeData().getLike() ? false : true);
            setLikesButtonImage();
        }
    }

    private void setLikesButtonImage() {
        // The checked icon wins whenever the event is liked, whatever hasImages is.
        if ((this.event.getLikeData() != null) && (this.event.getLikeData().getLike())) {
            likesImageButton.setImageResource(R.drawable.like_icon_checked);
        } else if (hasImages) {
            likesImageButton.setImageResource(R.drawable.like_icon_white);
        } else {
            likesImageButton.setImageResource(R.drawable.like_icon_mobile);
        }
    }

    
    private void resetView() {
        // Restores what inflateView set so a reused view does not keep the previous event's
        // background or margins; margins are recomputed because the context type may have changed.
        hasImages = false;
        this.setBackgroundColor(Color.WHITE);

        params.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : diezDips, 0, eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? diezDips*2 : diezDips, 0);
        this.setLayoutParams(params);
        requestLayout();
        // If a white line view is held, it is removed from this view's parent, which must then be
        // a ViewGroup.
        if (whiteLineView != null) {
            ((ViewGroup) this.getParent()).removeView(whiteLineView);
        }
    }

    /**
     * Rebinds for another event, group and context. Clearing the shared flag afterwards lets a
     * comment editor be opened again from any footer.
     */
    public void updateView(Event event, Group group, EventContextTypes eventContextType) {
        this.group = group;
        this.event = event;
        this.eventContextType = eventContextType;
        resetView();
        setView();
        isOpeningPublishDialog = false;
    }

    /**
     * Keeps the current group and context type.
     */
    public void updateView(Event event) {
        this.event = event;
        resetView();
        setView();
        isOpeningPublishDialog = false;
    }

    private View whiteLineView;

    private Activity getActivity() {
        return (Activity) context;
    }

    private int getColor(int resID) {
        return (getActivity()).getResources().getColor(resID);
    }
    
    /**
     * Created on first use and reused across rebinds, so each bind reconfigures the same helper.
     */
    private HelperFavorites getHelperFavorites() {
    	if (helperFavorites == null) {
    		helperFavorites = new HelperFavorites();
    	}
    	return helperFavorites;
    }
    
    /**
     * The listener handed to the helper is the one held right now; a listener set after
     * construction, as MobileEventView does, reaches the helper only on the next updateView.
     */
    private void updateHelperFavorite() {
    		if (hasImages) {
    			favoriteImageButton.setImageResource(R.drawable.footer_favorites_white);
	        } else {
	        	favoriteImageButton.setImageResource(R.drawable.footer_favorites);
	        }	
    		
    		getHelperFavorites().setEventUrn(event.getUrnEvent());
    		getHelperFavorites().setContext(context);
    		getHelperFavorites().setExtendedFavoriteType(ExtendedFavoriteTypes.MESSAGE);
    		getHelperFavorites().setFavoriteImageButton(favoriteImageButton);
    		getHelperFavorites().setUpdateListener(updateListener);
    		// Once configured, the helper decides the button's visibility and attaches its click
    		// handling.
    		getHelperFavorites().setVisiblityToFavoritesButton();
    		getHelperFavorites().setListenerToFavoritesButton();

            // Only on tablets is this view registered for favorite changes; favoriteAddedRemove
            // then forwards to MainActivityTablet.
            if (LoginActivity.isTablet(context)) {
                getHelperFavorites().setOnFavoriteAddedRemoved(this);
            }

    }

	@Override
	public void favoriteAddedRemove() {
		if (LoginActivity.isTablet(context)) {
        	((MainActivityTablet) getActivity()).onEventHandled(event, eventContextType);
        }
	}
	
	public void setIsSpecialHeaderForEventDetailsScreen(Boolean isSpecialHeaderForEventDetailsScreen) {
		this.isSpecialHeaderForEventDetailsScreen = isSpecialHeaderForEventDetailsScreen;
		setQuoteListener();
	}

    private void setQuoteListener() {
        // Shown only when all of these hold: the event is not itself a quote, its thread's share
        // group type is known, the QUOTES feature is enabled and the special header flag is true.
        // Reads the event and its thread, so an event must be bound.
        if (event.hasQuote() || event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown || !TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.QUOTES) || !isSpecialHeaderForEventDetailsScreen) {
            quoteImageButton.setVisibility(View.GONE);
        } else {
            quoteImageButton.setVisibility(View.VISIBLE);
            quoteImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onQuotesClick();
                }
            });
        }
    }

    private void onQuotesClick() {

        // Both branches pass the whole event under the key "event"; tablets get a title-less
        // dialog, phones a full activity.
        if (LauncherGeneric.isTablet) {
            Bundle b = new Bundle();
            b.putSerializable("event", event);
            QuotesDialogFragment f = new QuotesDialogFragment();
            f.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
            f.setArguments(b);
            f.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "");
        } else {
            Intent intent = new Intent(getActivity(), MobileQuotesActivity.class);
            intent.putExtra("event", event);
            getActivity().startActivity(intent);
            // Must follow startActivity so the slide animation applies to that transition.
            getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
        }
    }

    private void setQuoteButton() {
        // White variant when hasImages, otherwise the default; visibility is decided elsewhere.
        if (hasImages) {
            quoteImageButton.setImageResource(R.drawable.btn_quotes_white);
        } else {
            quoteImageButton.setImageResource(R.drawable.btn_quotes);
        }
    }
}
