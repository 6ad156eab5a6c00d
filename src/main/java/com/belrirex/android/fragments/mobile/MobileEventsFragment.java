/*
 * Fragment, usable as a dialog, that shows a pull-to-refresh events feed (wall, group, comments,
 * favourites, search and others) and builds the row views for its adapter. onViewCreated runs
 * setup in a fixed order. First the arguments are read into group, event, type and the home-tablet
 * flag. Then the loading and empty views are configured, a detail header is added for comments,
 * and the write-post bar is placed. Finally the list gets its source, with this fragment as
 * listener. Later methods read eventsType, which getInfoFromBundle never leaves null.
 */
package com.belrirex.android.fragments.mobile;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.adapters.EventsListViewAdapter;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.dialogs.FilesDialogFragment;
import com.belrirex.android.items.mobile.events.HomeEventView;
import com.belrirex.android.items.mobile.events.MobileEventView;
import com.belrirex.android.items.mobile.events.UpdateAdapterListener;
import com.belrirex.android.items.mobile.events.WritePostButtonsView;
import com.belrirex.android.listview.EventsListView;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.UserUtils;
import com.belrirex.android.views.FontableTextView;

public class MobileEventsFragment extends DialogFragment implements EventsListViewAdapter.EventsViewListener {

	private EventsListView eventsListView;
	private EventsListViewTypes eventsType;
	private LinearLayout noFilesView;
	private LinearLayout loadingView;
	private Event event;
	private Group group;
	
	private FilesDialogFragment filesDialog;
	private WritePostButtonsView writePostButtonsView;
	/**
	 * Set only when the arguments contain is_home_tablet. It switches rows to HomeEventView and
	 * hides the write-post bar.
	 */
	private boolean isHomeTablet = false;		

	public MobileEventsFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retained so the instance and its fields survive configuration changes.
		this.setRetainInstance(true);

		// getDialog is non-null only when the fragment is shown as a dialog. In that case the
		// window background is cleared so the layout's own background shows.
		if (this.getDialog() != null) {
			this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
		}

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.events_fragment, container, false);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run first, because every configure step below reads eventsType, group, event or
		// isHomeTablet.
		getInfoFromBundle();
		this.eventsListView = (EventsListView) view.findViewById(R.id.events_listView);
		
		// Relies on eventsListView being assigned on the line above, since the loading view is
		// handed to it.
		this.configureLoadingView(view);
		
		this.noFilesView = (LinearLayout) view.findViewById(R.id.default_list_no_items_layout);
		this.configureNoFilesView(view);
		
		// On the comments screen the event itself is shown as a header above its comments. Any
		// change that header reports flags the wall adapter for a refresh.
		if (this.eventsType.equals(EventsListViewTypes.COMMENTS)){
			MobileEventView eventView = new MobileEventView(this.getActivity(),this.event, this.group, EventContextTypes.DETAIL);
			eventView.setIsSpecialHeaderForEventDetailsScreen(true);
			eventView.setUpdateAdapterListener(new UpdateAdapterListener() {
				@Override
				public void onUpdateNeeded(Event event, UpdateAdapterListener.UpdateAdapterType type) {
						eventsListView.getWallAdapter().setRefreshWallNeeded(true);
				}
			});
			this.eventsListView.configureListWithHeaderItem(eventView);
		}
		
		this.writePostButtonsView = (WritePostButtonsView) view.findViewById(R.id.write_post_bttons_view);
		this.configureWritePostButtonsView();
		// Runs last, so the list receives its source only after the loading, empty, header and
		// write-post views are in place.
		this.configureListView();
	}
	
	/**
	 * Group feeds become GROUP_MULTICAST when the target configuration enables the multicast
	 * feature. Every other type is left unchanged.
	 */
	private void configureMulticast(){
		if (this.eventsType.equals(EventsListViewTypes.GROUP)){
			com.belrirex.android.configuration.Configuration conf = TargetConfiguration.getConfiguration();
			if (conf.isPluggableFeatureEnabled(PluggableFeatures.MULTICAST)){
				this.eventsType = EventsListViewTypes.GROUP_MULTICAST;
			}
		}
	}
	
	private void configureLoadingView(View view) {
		this.loadingView = (LinearLayout) view.findViewById(R.id.events_loading_view);
		
		// The home tablet centres the loading content. The home tablet, favourites and search also
		// get a white background behind it.
		if (isHomeTablet || isFavoritesOrSearchs()){
			if(isHomeTablet)
				this.loadingView.setGravity(Gravity.CENTER);
			this.loadingView.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		this.eventsListView.setEvents_loading_view(this.loadingView);
	}
	
	private void configureNoFilesView(View view) {
		 FontableTextView default_list_no_items = (FontableTextView)view.findViewById(R.id.default_list_no_items);
		 // Tablet favourites and search use a white background with black text and a black face
		 // icon. Separately, when no network is available the empty message is replaced by the
		 // no-connection text, whatever the type.
		 if (LauncherGeneric.isTablet && isFavoritesOrSearchs()){
			 noFilesView.setBackgroundColor(getResources().getColor(R.color.white));
			 default_list_no_items.setTextColor(getResources().getColor(R.color.black));
		 
			 final ImageView ivFaceNoItems = (ImageView) view.findViewById(R.id.ivFaceNoItems);
			 ivFaceNoItems.setImageResource(R.drawable.face_no_items_black);
		 }

		if (!BaseWrapper.isNetworkAvailable(this.getActivity())){
			default_list_no_items.setText(R.string.no_connection_text);
		 }
	}
	
	/**
	 * Absent keys leave group, event and eventsType null and isHomeTablet false. is_home_tablet is
	 * checked only for presence, so its stored value does not matter.
	 */
	private void getInfoFromBundle(){
		if(this.getArguments() != null){
			if (this.getArguments().containsKey("group")) {
				this.group = (Group) this.getArguments().getSerializable("group");        	
			}
			else if (this.getArguments().containsKey("group")) {
				this.group = (Group) this.getArguments().getSerializable("group");        	
			}
			if (this.getArguments().containsKey("extra_event")) {
				this.event = (Event) this.getArguments().getSerializable("extra_event");        	
			}
			if (this.getArguments().containsKey("EXTRA_EVENT_TYPE")) {
				this.eventsType = EventsListViewTypes.fromValue(this.getArguments().getInt("EXTRA_EVENT_TYPE"));
			}
			if (this.getArguments().containsKey("is_home_tablet")) {
				this.isHomeTablet = true;
			}
		}
		
		// WALL is the default events type
		if (this.eventsType == null) this.eventsType = EventsListViewTypes.WALL;
		
		// Runs after the WALL default, so the multicast switch applies to the final type.
		this.configureMulticast();
	}
	
	/**
	 * There are three outcomes. With no posting right, or on the home tablet, the bar is hidden.
	 * For comments on a tablet, a fresh bar is added as the list footer and the fixed bar is
	 * hidden. Otherwise the fixed bar is shown, filled and positioned.
	 */
	private void configureWritePostButtonsView(){
		if (this.userCanPublishOnCurrentFeed() && !this.isHomeTablet){
			if (this.eventsType.equals(EventsListViewTypes.COMMENTS) && LoginActivity.isTablet(getActivity())){
				WritePostButtonsView v = new WritePostButtonsView(getActivity());
				v.updateView(this.group, this.event, this.eventsType);
				v.configureOnList();
				this.eventsListView.getRefreshableView().addFooterView(v);
				this.eventsListView.setWritePostButtonGone(); 
				this.writePostButtonsView.setVisibility(View.GONE);
			}
			else{
				this.writePostButtonsView.setVisibility(View.VISIBLE);
				this.writePostButtonsView.updateView(this.group, this.event, this.eventsType);
				this.configureWritePostLayout();
			}
		}
		else{
			this.writePostButtonsView.setVisibility(View.GONE);
			this.eventsListView.setWritePostButtonGone();
		}
	}
	
	/**
	 * Without an event, phone group feeds pin the bar to the bottom and all other feeds pin it to
	 * the top. With an event, as on the comment detail screen, it always goes to the bottom.
	 */
	private void configureWritePostLayout(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (this.event == null){
			if (this.eventsType.equals(EventsListViewTypes.GROUP) && !LoginActivity.isTablet(this.getActivity())){
		        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			else{
		        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
		}
		else{
	        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		this.writePostButtonsView.setLayoutParams(layoutParams);
	}
	
	/** ----------------------------------------------------------------------------
     * Check if user can write posts on the current feed.
     */
	private boolean userCanPublishOnCurrentFeed(){
		boolean result = false;
		
		// Wall, personal and private feeds always allow posting, while group, corporate and
		// comment feeds check the user's rights. Any other type, such as FAVORITES or SEARCH,
		// denies posting.
		switch (this.eventsType) {
			case WALL:
			case PERSONAL:
			case PRIVATE:
				result = true;
				break;
	
			case GROUP:
				result = this.userCanPublishOnGroup();
				break;
	
			case CORPORATE:
				result = this.userCanPublishOnCorporateFeed();
				break;
	
			case COMMENTS:
				result = UserUtils.userCanCommentOnEvent(this.event);
				break;
	
			default:
				result = false;
				break;
			}
		
		return result;
	}
	
	/**
	 * Returns true if user can write posts on group feed.
	 */
	private boolean userCanPublishOnGroup(){
		// Returns false when there is no group or no membership. Otherwise it returns the
		// membership's publisher flag, which is unboxed and so must not be null.
		return (this.group != null && this.group.getmember() != null) ? this.group.getmember().getIsPublisher().booleanValue() : false;
	}
	
	/**
	 * Returns true if user can write posts on corporate company feed.
	 */
	private boolean userCanPublishOnCorporateFeed(){
		// Reads the company-feed right of the session's current user.
		return Session.sharedInstance().getUser().getCanPublishCompanyFeed();
	}
	
	/**
	 * Add child to current event
	 */
	public void addEventChild() {
		// Keeps the local child count in step after a child is added. It does nothing when there
		// is no event.
		if (this.event != null) this.event.setChildsCount(this.event.getChildsCount() + 1);
	}	
	
	/**
	 * Hides the empty view, refreshes the comment header, then starts a pull-to-refresh reload.
	 */
	public void updateAdapter(){
		
		this.noFilesView.setVisibility(View.GONE);
		this.updateCommentsHeader();
		this.eventsListView.setRefreshing(true);
	}
	
	public EventsListView getEventsListView() {
		return this.eventsListView;
	}
	
	/** ----------------------------------------------------------------------------
     * Update comments header when there are new comments.
     */
	private void updateCommentsHeader(){
		if (this.eventsType.equals(EventsListViewTypes.COMMENTS) && 
			this.eventsListView.getWallAdapter() != null && 
			this.eventsListView.getWallAdapter().getHasHeader()){
			// When the adapter has a header it sits at position 0, so that view's footer is
			// refreshed with the current event.
			MobileEventView auxMobileEventView = (MobileEventView) this.eventsListView.getWallAdapter().getView(0, null, null);
			if (auxMobileEventView != null && auxMobileEventView.getMobileFooterEventView() != null){
				auxMobileEventView.getMobileFooterEventView().updateView(this.event);
			}
		}
	}
	
	/**
	 * Generate the events list
	 */
	private void configureListView() {
		this.eventsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.eventsListView.setNoItemsView(this.noFilesView);
		this.eventsListView.setEventsSource(this.group, this.event, this.eventsType, this);
	}
	
	public FilesDialogFragment getFilesDialog() {
		return this.filesDialog;
	}

	public void setFilesDialog(FilesDialogFragment filesDialog) {
		this.filesDialog = filesDialog;
	}

	@Override
	public View getView(Event item, View convertView, ViewGroup parent) {
		// convertView is reused only when it is of the right class. On phones the detail header
		// view is never reused for an ordinary row, since it was built as the special header.
		if (!this.isHomeTablet){
			if((convertView instanceof MobileEventView) && !((MobileEventView)convertView).getIsSpecialHeaderForEventDetailsScreen()) {
				((MobileEventView)convertView).updateViews(item, this.group);
			}
			else {
				convertView = new MobileEventView(this.getActivity(), item, this.group, this.eventsListViewTypesToEventContextTypes());
			}
		}
		else{
			// home tablet
			if ((convertView instanceof HomeEventView))
				((HomeEventView) convertView).updateView(item, this.group);
				else{
					convertView = new HomeEventView(this.getActivity(),item, this.group);
				}
		}
		return convertView;	
	}
	
	/** ----------------------------------------------------------------------------
     * Returns the context of an event depending on the eventsType.
     */
	private EventContextTypes eventsListViewTypesToEventContextTypes(){
		EventContextTypes result = null;
		
		// Maps the list type to the context each row is drawn in. For example, SEARCH_HASHTAGS and
		// SEARCH both map to SEARCH, while GROUP and any other unlisted type map to WALL.
		switch (this.eventsType) {
		case COMMENTS:
			result = EventContextTypes.DETAIL_COMMENT;
			break;

		case FAVORITES:
			result = EventContextTypes.FAVORITES;
			break;

		case SEARCH_HASHTAGS:
		case SEARCH:
			result = EventContextTypes.SEARCH;
			break;

		default:
			result = EventContextTypes.WALL;
			break;
		}
		
		return result;
	}
	
	/** ----------------------------------------------------------------------------
     * Update de information of this event.
     */
	public void updateOneView(MobileEventView mobileEventView){
		// Refreshes the given view from this fragment's event, then tells the wall adapter to
		// redraw. A null view is ignored.
		if (mobileEventView != null){
			mobileEventView.updateViews(this.event);
			this.eventsListView.getWallAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * @return true if actual tab is Favorites of search
	 */
	private boolean isFavoritesOrSearchs(){
		// True only for FAVORITES, SEARCH and SEARCH_HASHTAGS, and false when eventsType is null.
		return this.eventsType!=null && (this.eventsType.equals(EventsListViewTypes.FAVORITES) ||
					                     this.eventsType.equals(EventsListViewTypes.SEARCH) ||
					                     this.eventsType.equals(EventsListViewTypes.SEARCH_HASHTAGS));
	}
}
