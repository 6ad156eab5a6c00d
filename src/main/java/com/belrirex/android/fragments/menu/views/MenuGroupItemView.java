/*
 * Builds and drives one menu row for a group or department, showing its icon, title, selection
 * highlight, and favorite and follow toggles. A click on a toggle checks for a connection and
 * shows a progress dialog. It then calls either the extended favorites wrapper, which answers
 * through a listener, or the collections model on a new background thread. The result comes back
 * on the UI thread: the local flag flips, the group moves between the matching Session lists, the
 * MenuManager listener hears 1 for groups or 0 for departments, and the dialog closes. Callers
 * must set group and mode before any click, because the click paths read both without checks.
 */
package com.belrirex.android.fragments.menu.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.definitions.FavoriteKinds;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.favorites.FavoritesExtendedWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.menu.MenuActions;
import com.belrirex.android.fragments.menu.MenuManager;
import com.belrirex.android.model.CollectionsModel;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.ImageDownloader;

public class MenuGroupItemView extends LinearLayout {

	/**
	 * The group shown by this row; its urn identifies it in every favorite and follow request, and
	 * the same instance is added to or removed from the Session lists.
	 */
	private Group group;
	private ImageView favoriteImageButton;
	private ImageView img_follow;
	private LinearLayout ll_row_subgroups;
	private View selected_left_border;
	/**
	 * Visibility state for the two toggle images; setFavorite, setFollowed and setOwner store a
	 * value and redraw the buttons at once.
	 */
	private boolean isFavorite;
	private boolean isFollowed;
	private boolean isOwner;
	/**
	 * Cast to Activity in every background-thread callback, so rows must be built with an Activity
	 * context.
	 */
	private Context context;
	private MenuManager listener;
	private MenuActions mode;
	private CollectionsModel collectionsModel;
	/**
	 * Modal dialog for the old favorites API and the follow paths; a new one is created on each
	 * click and dismissed by the result callback.
	 */
	private ProgressDialog progress;
	private LinearLayout separator_views_menu;
	private FavoritesExtendedWrapper favoritesWrapper;
	/**
	 * Separate dialog for the extended favorites API, built once by showProgressDialog and reused
	 * by later clicks.
	 */
	private ProgressDialog progressDialog;
	
	
	/**
	 * Restyles the row through setBackgroundSelectedColor rather than passing the flag to the
	 * superclass, then invalidates and requests layout so the change is redrawn.
	 */
	@Override
	public void setSelected(boolean selected) {
		setBackgroundSelectedColor(selected);
		invalidate();
		requestLayout();
	}

	public MenuActions getMode() {
		return mode;
	}

	public void setMode(MenuActions mode) {
		this.mode = mode;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * inflate must run before getViews, which looks up ids in the inflated layout, and getViews
	 * before setListeners, which attaches to the found images.
	 */
	public MenuGroupItemView(Context context) {
		super(context);
		this.context = context;
		collectionsModel = new CollectionsModel(context);
		inflate(context, R.layout.subgroups_row_list, this);
		getViews();
		setListeners();
	}
	
	private void getViews(){
		
		favoriteImageButton = (ImageView) findViewById(R.id.img_favorite);
		img_follow = (ImageView) findViewById(R.id.img_follow);
		ll_row_subgroups = (LinearLayout) findViewById(R.id.ll_row_subgroups);
		selected_left_border = findViewById(R.id.selected_left_border);
		separator_views_menu = (LinearLayout) findViewById(R.id.separator_views_menu);
	}
	
	private void setListeners(){
		setFavoriteListener();
		setFollowListener();
	}
	
	private void setFavoriteListener(){
		favoriteImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFavoriteClick();
			}
		});
	}
	
	private void setFollowListener(){
		img_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing member record or a null IsOwner counts as not owner; only an explicit
				// owner flag makes the follow image ignore clicks.
				if (group.getmember() == null || group.getmember().IsOwner == null
						|| !group.getmember().IsOwner) {
					onFollowClick();
				}
			}
		});
	}
	
	/**
	 * Picks one of four paths from the current isFavorite flag and whether EXTENDED_FAVORITES is
	 * enabled; without a connection it only shows a toast and nothing changes.
	 */
	private void onFavoriteClick(){
		// CHECK IF THERE IS A CONNECTION AVAILABLE
		if (BaseWrapper.isNetworkAvailable(getContext())) {
							
			if(!isFavorite){
				// Check which API need to be used to add favorite
				if (!TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {// OLD API
					addToFavoritesOldAPI();
				} else { // NEW API
					addGroupDepartmentNewAPI();
				}
			} else {
				// Check which API need to be used to remove favorite
				if (!TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {// OLD API
					removeFromFavoritesOldAPI();	
				} else { // NEW API
					removeGroupDepartmentNewAPI();
				}
			}			
		} else {
			Toast.makeText(getContext(), R.string.no_connection_text,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Only GROUPS maps to kind GROUP with list code 1; DEPARTMENTS, VIDEOS and GROUP_FILES map to
	 * DEPARTMENT with code 0. For example, in GROUPS mode a success moves the group from the
	 * not-favorite groups list to the favorite groups list and calls the listener with (1, false).
	 */
	private void addToFavoritesOldAPI(){
		progress = ProgressDialog.show(context,
				context.getResources().getString(R.string.updating_groups), context
						.getResources().getString(R.string.loading_message),
				true);

		if (mode.equals(MenuActions.GROUPS)) {
			threadAddToFavorites(FavoriteKinds.GROUP, 1, R.string.error_favorite_group);

		} else if (mode.equals(MenuActions.DEPARTMENTS)
				|| mode.equals(MenuActions.VIDEOS) || mode.equals(MenuActions.GROUP_FILES)) {
			threadAddToFavorites(FavoriteKinds.DEPARTMENT, 0,
					R.string.error_favorite_department);
		}
	}
	
	
	
	// New API
	private void removeGroupDepartmentNewAPI(){
		// Unlike the old API path, any mode other than GROUPS is sent as a department favorite.
		final boolean isGroup = mode.equals(MenuActions.GROUPS);
		
		// The wrapper answers asynchronously, so the dialog stays up until onResponse or onFailed
		// cancels it.
		showProgressDialog();
		getFavoritesWrapper().removeFavorite(group.geturn(),
											(isGroup) ? ExtendedFavoriteTypes.GROUP : ExtendedFavoriteTypes.DEPARTMENT,
				new ApiListener<Boolean>() {

													@Override
													public void onResponse(Boolean response) {
														if (response) {
															Debugger.debug("DEBUG","Favorite REMOVED");
															
															//Update UI
															setFavorite(!isFavorite);
															// Update lists files on the Session
															if (isGroup) {
																Session.sharedInstance().getFavorite_groups_items().remove(group);
																Session.sharedInstance().getNot_favorite_groups_items().add(group);
															} else {
																Session.sharedInstance().getFavorite_departments_items().remove(group);
																Session.sharedInstance().getNot_favorite_departments_items().add(group);
															}
															
															// keepOpen is false for favorite changes, while
															// follow changes pass true.
															notifyDataSetChanged((isGroup)? 1 : 0,false);
														} else {
															Debugger.error(getClass().getName(),"Favorite remove FAILED");
														}
														// A false response only logs, with no toast; in both
														// outcomes the dialog is closed.
														progressDialog.cancel();
													}

													@Override
													public void onFailed(
															String exceptionMessage,
															Throwable reason) {
														Debugger.error(getClass().getName(),exceptionMessage,reason);
														progressDialog.cancel();
													}
												});
	}
	
	/**
	 * Mirror of removeGroupDepartmentNewAPI: on success the group moves from the not-favorite list
	 * into the favorite list of its kind.
	 */
	private void addGroupDepartmentNewAPI(){
		final boolean isGroup = mode.equals(MenuActions.GROUPS);
		
		showProgressDialog();
		getFavoritesWrapper().addFavorite(group.geturn(),
										  (isGroup) ? ExtendedFavoriteTypes.GROUP : ExtendedFavoriteTypes.DEPARTMENT,
				new ApiListener<Boolean>() {

													@Override
													public void onResponse(Boolean response) {
														if (response) {
															Debugger.debug("DEBUG", "Favorite ADDED");
															
															//Update UI
															setFavorite(!isFavorite);
															// Update lists files on the Session
															if (isGroup) {
																Session.sharedInstance().getNot_favorite_groups_items().remove(group);
																Session.sharedInstance().getFavorite_groups_items().add(group);
															} else {
																Session.sharedInstance().getNot_favorite_departments_items().remove(group);
																Session.sharedInstance().getFavorite_departments_items().add(group);
															}
															notifyDataSetChanged((isGroup)? 1 : 0,false);														
														} else {
															Debugger.error(getClass().getName(),"Favorite add FAILED");
														}
														progressDialog.cancel();
													}

													@Override
													public void onFailed(
															String exceptionMessage,
															Throwable reason) {
														Debugger.error(getClass().getName(),exceptionMessage,reason);
														progressDialog.cancel();
													}
												});
	}
	
	/**
	 * The int parameter mode shadows the MenuActions field of the same name, so inside this method
	 * mode is the list code 1 or 0. addToFavorites runs synchronously on a new thread, and its
	 * boolean picks a branch that is posted back with runOnUiThread, since views, the Session
	 * lists and the dialog are touched there.
	 */
	private void threadAddToFavorites(final FavoriteKinds favoriteKinds, final int mode,
			final int messageError) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (collectionsModel.addToFavorites(group.geturn(),
						favoriteKinds)) {

					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {

							setFavorite(!isFavorite);

							if (favoriteKinds.equals(FavoriteKinds.GROUP)) {
								Session.sharedInstance()
										.getNot_favorite_groups_items()
										.remove(group);
								Session.sharedInstance()
										.getFavorite_groups_items().add(group);
							} else {
								Session.sharedInstance()
										.getNot_favorite_departments_items()
										.remove(group);
								Session.sharedInstance()
										.getFavorite_departments_items()
										.add(group);
							}

							notifyDataSetChanged(mode,false);
							// Dismissed only after the lists and listener are updated, so the
							// dialog covers the whole refresh.
							progress.dismiss();
						}
					});

				} else {
					
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							Toast.makeText(context,
									messageError, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Same mode mapping as addToFavoritesOldAPI, but the request takes only the urn; the int code
	 * decides which Session lists change.
	 */
	private void removeFromFavoritesOldAPI(){
		progress = ProgressDialog.show(context,
				context.getResources().getString(R.string.updating_groups), context
						.getResources().getString(R.string.loading_message),
				true);
		if (mode.equals(MenuActions.GROUPS)) {
			threadRemoveFromFavorites(1, R.string.error_not_favorite_group);
		} else if (mode.equals(MenuActions.DEPARTMENTS)
				|| mode.equals(MenuActions.VIDEOS)|| mode.equals(MenuActions.GROUP_FILES)) {
			threadRemoveFromFavorites(0,
					R.string.error_not_favorite_department);
		}
	}
	
	/**
	 * As in threadAddToFavorites, the int mode shadows the field and selects group (1) or
	 * department (any other value) lists.
	 */
	private void threadRemoveFromFavorites(final int mode, final int messageError) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (collectionsModel.removeFromFavorites(group.geturn())) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {

							setFavorite(!isFavorite);

							if (mode == 1) {
								Session.sharedInstance()
										.getFavorite_groups_items()
										.remove(group);
								Session.sharedInstance()
										.getNot_favorite_groups_items()
										.add(group);
							} else {
								Session.sharedInstance()
										.getFavorite_departments_items()
										.remove(group);
								Session.sharedInstance()
										.getNot_favorite_departments_items()
										.add(group);
							}

							notifyDataSetChanged(mode,false);

							progress.dismiss();
						}
					});
				} else {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							Toast.makeText(context,
									messageError, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
		
	/**
	 * The dialog opens before the branch; on the unfollow path it stays behind the confirmation
	 * until that is cancelled or the request finishes.
	 */
	private void onFollowClick() {
		// CHECK IF THERE IS A CONNECTION AVAILABLE
		if (BaseWrapper.isNetworkAvailable(getContext())) {
					
			progress = ProgressDialog.show(context,
					getResources().getString(R.string.updating_groups),
					getResources().getString(R.string.dialog_loading), true);

			if (!isFollowed) {
				followGroup();
			} else {
				unfollowGroupDialog();
			}
		} else {
			Toast.makeText(getContext(), R.string.no_connection_text,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same mapping as the favorites path: GROUPS sends code 1, the three department-like modes
	 * send 0.
	 */
	private void followGroup() {
		if (mode.equals(MenuActions.GROUPS)) {
			threadFollowGroup(1, R.string.error_follow_group);
		} else if (mode.equals(MenuActions.DEPARTMENTS)
				|| mode.equals(MenuActions.VIDEOS) || mode.equals(MenuActions.GROUP_FILES)) {
			threadFollowGroup(0, R.string.error_follow_department);
		}
	}
	
	/**
	 * The int code is passed to followGroup as well as used for the Session list and the listener
	 * call.
	 */
	private void threadFollowGroup(final int mode, final int message) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (collectionsModel.followGroup(group.geturn(), mode)) {

					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {

							setFollowed(!isFollowed);

							// Code 0 adds to the followed departments list and any other value to
							// the followed groups list; no not-followed list exists, so nothing is
							// removed.
							if (mode == 0) {
								Session.sharedInstance()
										.getFollow_departments_items().add(group);
							} else {
								Session.sharedInstance()
										.getFollow_groups_items().add(group);
							}

							// keepOpen is true here, unlike the favorite paths.
							notifyDataSetChanged(mode,true);
							progress.dismiss();
						}
					});

				} else {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
							// After a failed request the menu collections are asked to reload
							// through the base fragment.
							updateGroupsMenu();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Asks for confirmation in a custom-layout dialog before unfollowing. The outer progress
	 * dialog was already shown by onFollowClick, so each way out of this dialog must close it or
	 * hand it to the request thread.
	 */
	private void unfollowGroupDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.confirm_unfollow_layout, null);

		builder.setView(layout);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
		// Covers the back key: cancelling the confirmation also closes the progress dialog left
		// open behind it.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(progress != null){
					progress.dismiss();
				}
			}
		});
		
		TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
		TextView btn_accept = (TextView) layout.findViewById(R.id.btn_accept);
		TextView txt_text_warning = (TextView) layout.findViewById(R.id.txt_text_warning);

		// Only GROUPS gets the group warning; every other mode shows the department text.
		if (mode.equals(MenuActions.GROUPS)) {
			txt_text_warning.setText(R.string.warning_stop_follow_group);
		} else {
			txt_text_warning
					.setText(R.string.warning_stop_follow_department);
		}

		final AlertDialog alert = alertDialog;

		// dismiss does not fire the OnCancelListener above, so the progress dialog must be closed
		// here explicitly.
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progress.dismiss();
				alert.dismiss();
			}
		});

		btn_accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog stays open and threadUnfollowGroup's callback dismisses it.
				unfollowGroup();
				alert.dismiss();

			}
		});
	}

	private void unfollowGroup() {
		if (mode.equals(MenuActions.GROUPS)) {
			threadUnfollowGroup(1, R.string.error_unfollow_group);
		} else if (mode.equals(MenuActions.DEPARTMENTS)
				|| mode.equals(MenuActions.VIDEOS) || mode.equals(MenuActions.GROUP_FILES)) {
			threadUnfollowGroup(0,
					R.string.error_unfollow_department);
		}
	}
	
	/**
	 * Mirror of threadFollowGroup: code 0 removes from the followed departments list, any other
	 * value from the followed groups list.
	 */
	private void threadUnfollowGroup(final int mode, final int message) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (collectionsModel.unfollowGroup(group.geturn(), mode)) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							setFollowed(!isFollowed);

							if (mode == 0) {
								Session.sharedInstance()
										.getFollow_departments_items().remove(group);
							} else {
								Session.sharedInstance()
										.getFollow_groups_items().remove(group);
							}

							notifyDataSetChanged(mode,true);
							
							progress.dismiss();
						}
					});
				} else {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
							updateGroupsMenu();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Colors the inner ll_row_subgroups rather than this view; the left border becomes INVISIBLE,
	 * not GONE, so it keeps its width and the row does not shift.
	 */
	private void setBackgroundSelectedColor(boolean selected){
		if(selected){
			ll_row_subgroups.setBackgroundColor(getContext().getResources().getColor(R.color.selected_menu_item));
			selected_left_border.setVisibility(View.VISIBLE);
		}else{
			ll_row_subgroups.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
			selected_left_border.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * cModel is the list code, 1 for groups and 0 for departments; with no listener set the change
	 * is not reported.
	 */
	private void notifyDataSetChanged(int cModel, boolean keepOpen) {
		if (listener != null) {
			listener.onResult(cModel,keepOpen);
		}
	}
	
	/**
	 * Reads listener without a null check, so setListener must have been called before a follow
	 * request can fail.
	 */
	private void updateGroupsMenu() {
		if (listener.getBaseFragment() instanceof BaseMenuFragment) {
			((BaseMenuFragment) listener.getBaseFragment())
					.getCollectionModel().getCollectionByType(2);
		}
	}

	public void setListener(MenuManager listener) {
		this.listener = listener;
	}
	
	/**
	 * Shows the type's default icon at once, then, if the group has a non-empty image urn, builds
	 * the endpoint through EventsWrapper and lets ImageDownloader replace it, with the default
	 * drawable decoded as its fallback bitmap.
	 */
	public void setImageResource() {
		
		//Check for default image resource
		int itemDefaultImageResource;
		
		if(group.getshareGroupType() == GroupTypes.GroupTypeDepartement){
			itemDefaultImageResource = R.drawable.departments_mobile_icon;
		}else{
			itemDefaultImageResource = R.drawable.groups_mobile_icon;
		}
		
		ImageView imageView = (ImageView) findViewById(R.id.icon_image);
		imageView.setImageResource(itemDefaultImageResource);
		
		// Put icon downloaded
		String groupImageUrn = group.getImageProfileUrn();
		if (groupImageUrn != null && groupImageUrn.length() > 0) {
			String url = new EventsWrapper(BelrirexApplication.getContext()).buildEndopoint(group.buildGroupIconAddingImageUrn());

			if (url != null) {
				ImageDownloader.getSharedInstance().download(context, url,imageView, BitmapFactory.decodeResource(getResources(), itemDefaultImageResource),true);
			}
		}
	}
	
	public void setTitle(String title) {
		
		//Print the title in a textview
		TextView txt_menu_item_name = (TextView) findViewById(R.id.txt_menu_item_name);
		txt_menu_item_name.setText(title);
	}
	
	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * Storing and redrawing happen together, so the flag and the star image stay in step.
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
		checkFavorite();
	}
	
	public boolean isFollowed() {
		return isFollowed;
	}

	/**
	 * Redraws through checkOwnerAndFollow, which also hides the favorite image.
	 */
	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
		checkOwnerAndFollow();
	}
	
	public boolean isOwner() {
		return isOwner;
	}
	
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
		checkOwnerAndFollow();
	}
	
	/**
	 * When neither favorites feature is enabled, nothing here changes. A favorite row hides the
	 * follow image, while a non-favorite row leaves the follow image as it was.
	 */
	private void checkFavorite() {
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES) || 
			TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.FAVORITES)) {
			
			favoriteImageButton.setVisibility(View.VISIBLE);
	
			if (isFavorite) {
				
				favoriteImageButton.setImageResource(R.drawable.menu_favorites_on);
				
				// if it's a favorite item, hide the follow button
				img_follow.setVisibility(View.GONE);
				
			} else {
				favoriteImageButton.setImageResource(R.drawable.menu_favorites_off);
			}	
			
		} 
	}
	
	/**
	 * Every branch hides the favorite image, so call order matters: setFavorite(true) followed by
	 * setFollowed(false) leaves the follow image shown and the star gone. An owner sees neither
	 * image.
	 */
	private void checkOwnerAndFollow() {
		if (isOwner) { // Conditions to hide the favorites buttons
			favoriteImageButton.setVisibility(View.GONE);
			img_follow.setVisibility(View.GONE);
		}
		else if (isFollowed){
			img_follow.setVisibility(View.VISIBLE);
			img_follow.setImageResource(R.drawable.menu_follow);
			((TextView) findViewById(R.id.word_follow)).setText(R.string.profile_unfollow);
			favoriteImageButton.setVisibility(View.GONE);
		} else {
			img_follow.setVisibility(View.VISIBLE);
			img_follow.setImageResource(R.drawable.menu_not_follow);
			((TextView) findViewById(R.id.word_follow)).setText(R.string.label_btn_follow);
			favoriteImageButton.setVisibility(View.GONE);
		}
	}
	
	//Function created to show or hide the separator below every item
	public void setVisibilityItemSeparator(boolean visibility){
		// GONE removes the separator's space, so neighbouring rows close up.
		if(visibility){
			separator_views_menu.setVisibility(View.VISIBLE);
		}else{
			separator_views_menu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Built on first use and kept, so every extended favorites request from this row goes through
	 * one wrapper.
	 */
	private FavoritesExtendedWrapper getFavoritesWrapper(){
		if(favoritesWrapper == null){
			favoritesWrapper = new FavoritesExtendedWrapper(context);
		}
		return favoritesWrapper;
	}
	
	/**
	 * The first call builds a dialog that neither back nor an outside touch can cancel; later
	 * calls re-show the same instance after the callbacks cancel it.
	 */
	private void showProgressDialog(){
		
		if(progressDialog != null){
			progressDialog.show();
		}else{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.loading_message));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Re-shows the star even where checkOwnerAndFollow hid it; the disable methods use INVISIBLE,
	 * so the row keeps its layout.
	 */
	public void enableFavoriteButton() {

		favoriteImageButton.setEnabled(true);
		favoriteImageButton.setVisibility(View.VISIBLE);
	}

	public void disableFavoriteButton() {

		favoriteImageButton.setEnabled(false);
		favoriteImageButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Same as the favorite methods, applied to the follow image.
	 */
	public void enableFollowButton() {

		img_follow.setEnabled(true);
		img_follow.setVisibility(View.VISIBLE);
	}

	public void disableFollowButton() {

		img_follow.setEnabled(false);
		img_follow.setVisibility(View.INVISIBLE);
		
	}

}
