/*
 * Drives one favorite toggle button for a single item identified by eventUrn and a favorite type:
 * message, file or people. The caller sets the context, button, type and urn through the setters.
 * It then calls setVisiblityToFavoritesButton, which reads the Session lists to set visibility and
 * selected state, and after that setListenerToFavoritesButton. A press sends an add or remove
 * request. On a true response the button state, the cached isEventFavorite flag and the matching
 * Session list are updated together, and the optional callback fires. The progress dialog shown on
 * a press is dismissed on every response or failure.
 */
package com.belrirex.android.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.items.mobile.events.UpdateAdapterListener;
import com.belrirex.android.session.Session;

public class HelperFavorites {
    
    private Context context;
    private FavoritesExtendedWrapper favoritesWrapper;
    private ImageView favoriteImageButton;
    private ExtendedFavoriteTypes extendedFavoriteType;
    private String eventUrn;
    /**
     * Cached favorite state, read by the touch handler to choose add or remove. It is set by
     * setVisiblityToFavoritesButton and by the request callbacks.
     */
    private boolean isEventFavorite;
    private UpdateAdapterListener updateListener;
    /**
     * Optional callback, run after a successful add or remove.
     */
    private OnFavoriteAddedRemoved onFavoriteAddedRemoved;
    
    /**
     * The button is shown only when the extended-favorites feature is on, a user is logged in, and
     * eventUrn differs from the user's app id. Otherwise it is hidden.
     */
    public void setVisiblityToFavoritesButton() {
        // The favorite state is recomputed even when no button is set, so getIsFavorite stays
        // current.
        isEventFavorite = isEventFavorite();
        if(favoriteImageButton != null) {
            if (TargetConfiguration.getConfiguration() != null && 
                    TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES) &&
                    Session.sharedInstance() != null && Session.sharedInstance().getUser() != null &&
                    !Session.sharedInstance().getUser().getAppId().equals(eventUrn)) {
                favoriteImageButton.setSelected(isEventFavorite);
                favoriteImageButton.setVisibility(android.view.View.VISIBLE);
            } else {
                favoriteImageButton.setVisibility(android.view.View.GONE);
            }
        }
    }
    
    private boolean isEventFavorite() {
        boolean result = false;
        // extendedFavoriteType must be set first; switching on a null enum throws
        // NullPointerException.
        switch(extendedFavoriteType) {
            case MESSAGE :
                result = isMessageEventFavorite();
                break;
            case FILE :
                result = isFileEventFavorite();
                break;
            case PEOPLE :
                result = isPeopleEventFavorite();
                break;
            // Any other type counts as not a favorite.
            default:
                break;
        }
        return result;
    }
    
    /**
     * Returns the cached flag, not a fresh lookup in the Session lists.
     */
    public boolean getIsFavorite() {
        return isEventFavorite;
    }
    
    private boolean isMessageEventFavorite() {
        boolean result = false;
        // A null or empty list means the item is not a favorite, with no lookup.
        if(Session.sharedInstance().getExtendedMessagesFavoritesList() != null &&
                Session.sharedInstance().getExtendedMessagesFavoritesList().size() > 0) {
            result = Session.sharedInstance().getExtendedMessagesFavoritesList().contains(eventUrn);
        }
        return result;
    }
    
    private boolean isFileEventFavorite() {
        boolean result = false;
        if(Session.sharedInstance().getExtendedFilesFavoritesList() != null &&
                Session.sharedInstance().getExtendedFilesFavoritesList().size() > 0) {
            result = Session.sharedInstance().getExtendedFilesFavoritesList().contains(eventUrn);
        }
        return result;
    }
    
    private boolean isPeopleEventFavorite() {
        boolean result = false;
        if(Session.sharedInstance().getExtendedPeopleFavoritesList() != null &&
                Session.sharedInstance().getExtendedPeopleFavoritesList().size() > 0) {
            result = Session.sharedInstance().getExtendedPeopleFavoritesList().contains(eventUrn);
        }
        return result;
    }
    
    /**
     * Attaches a listener only if the button is already visible, so this must be called after
     * setVisiblityToFavoritesButton.
     */
    public void setListenerToFavoritesButton() {
        if(favoriteImageButton != null && favoriteImageButton.getVisibility() == android.view.View.VISIBLE) {
            favoriteImageButton.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press acts. The later move and up events of the same
                    // gesture are ignored.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (BaseWrapper.isNetworkAvailable(getContext())) {
                            // Shown before the request. Each response or failure of addFavorite
                            // and removeFavorite dismisses it.
                            AndroidUtils.showProgressDialog(getContext());
                            if(isEventFavorite) {
                                removeFavorite();
                            } else {
                                addFavorite();
                            }
                        } else {
                            // Without a network connection no request is sent and no dialog is
                            // shown.
                            Toast.makeText(getContext(), R.string.no_connection_text, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Returning true consumes every touch event on the button.
                    return true;
                }
            });
        }
    }
    
    private void addFavorite() {
        getFavoritesWrapper().addFavorite(eventUrn, extendedFavoriteType, new ApiListener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                // A false response leaves the button, the flag and the Session list unchanged and
                // only logs the failure.
                if(response) {
                    Debugger.debug("DEBUG", "Favorite ADDED");
                    if(favoriteImageButton != null) {
                        favoriteImageButton.setSelected(true);
                    }
                    isEventFavorite = true;
                    // Keeps the Session list in step with the flag, so another helper built for
                    // the same urn later reads the new state.
                    addRemoveEventUrnToList(eventUrn, true);
                    if(onFavoriteAddedRemoved != null) {
                        onFavoriteAddedRemoved.favoriteAddedRemove();
                    }
                } else {
                    Debugger.error(getClass().getName(), "Favorite add FAILED");
                }
                AndroidUtils.dismissProgressDialog();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Debugger.error(getClass().getName(), exceptionMessage, reason);
                AndroidUtils.dismissProgressDialog();
            }
        });
    }
    
    /**
     * Adds or removes the urn in the Session list that matches extendedFavoriteType. Types other
     * than FILE, MESSAGE and PEOPLE fall through with no change.
     */
    private void addRemoveEventUrnToList(String eventUrn, boolean isAddEvent) {
        switch(extendedFavoriteType) {
            case FILE:
                if(isAddEvent) {
                    Session.sharedInstance().getExtendedFilesFavoritesList().add(eventUrn);
                } else {
                    Session.sharedInstance().getExtendedFilesFavoritesList().remove(eventUrn);
                }
                break;
            case MESSAGE:
                if(isAddEvent) {
                    Session.sharedInstance().getExtendedMessagesFavoritesList().add(eventUrn);
                } else {
                    Session.sharedInstance().getExtendedMessagesFavoritesList().remove(eventUrn);
                }
                break;
            case PEOPLE:
                if(isAddEvent) {
                    Session.sharedInstance().getExtendedPeopleFavoritesList().add(eventUrn);
                } else {
                    Session.sharedInstance().getExtendedPeopleFavoritesList().remove(eventUrn);
                }
                break;
        }
    }
    
    private void removeFavorite() {
        getFavoritesWrapper().removeFavorite(eventUrn, extendedFavoriteType, new ApiListener<Boolean>() {
            
            @Override
            public void onResponse(Boolean response) {
                if(response) {
                    Debugger.debug("DEBUG", "Favorite REMOVED");
                    if(favoriteImageButton != null) {
                        favoriteImageButton.setSelected(false);
                    }
                    isEventFavorite = false;
                    // Mirrors the add path: the flag is cleared and the urn is removed from the
                    // matching Session list.
                    addRemoveEventUrnToList(eventUrn, false);
                    if(onFavoriteAddedRemoved != null) {
                        onFavoriteAddedRemoved.favoriteAddedRemove();
                    }
                } else {
                    Debugger.error(getClass().getName(), "Favorite remove FAILED");
                }
                AndroidUtils.dismissProgressDialog();
            }
            
            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Debugger.error(getClass().getName(), exceptionMessage, reason);
                AndroidUtils.dismissProgressDialog();
            }
        });
    }
    
    /**
     * Created lazily on first use from the current context, then reused for later requests.
     */
    private FavoritesExtendedWrapper getFavoritesWrapper() {
        if (favoritesWrapper == null) {
            favoritesWrapper = new FavoritesExtendedWrapper(context);
        }
        return favoritesWrapper;
    }

    public ImageView getFavoriteImageButton() {
        return favoriteImageButton;
    }

    public void setFavoriteImageButton(ImageView favoriteImageButton) {
        this.favoriteImageButton = favoriteImageButton;
    }

    public ExtendedFavoriteTypes getExtendedFavoriteType() {
        return extendedFavoriteType;
    }

    public void setExtendedFavoriteType(ExtendedFavoriteTypes extendedFavoriteType) {
        this.extendedFavoriteType = extendedFavoriteType;
    }

    public String getEventUrn() {
        return eventUrn;
    }

    public void setEventUrn(String eventUrn) {
        this.eventUrn = eventUrn;
    }
    
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public UpdateAdapterListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateAdapterListener updateListener) {
        this.updateListener = updateListener;
    }
    
    public void setOnFavoriteAddedRemoved(OnFavoriteAddedRemoved onFavoriteAddedRemoved) {
        this.onFavoriteAddedRemoved = onFavoriteAddedRemoved;
    }
    
    /**
     * Implemented by callers that need to react after a successful add or remove. It is not called
     * on failure.
     */
    public interface OnFavoriteAddedRemoved {
        public void favoriteAddedRemove();
    }
    
}
