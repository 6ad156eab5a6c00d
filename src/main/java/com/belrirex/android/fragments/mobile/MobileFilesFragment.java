/*
 * Shows a pull-to-refresh list of files for a group, for a folder document, or for a fixed list
 * kind such as favourites or search, all read from the fragment arguments. onViewCreated runs in a
 * set order: arguments are read first and views looked up next. The empty-state view, add controls
 * and list are configured after that, because they read the group, document, list kind and
 * home-tablet flag set from the arguments. On phones, separate add-folder and add-file buttons
 * open a create activity or an attach dialog. On tablets a single text control opens an options
 * dialog whose callback refreshes the list.
 */
package com.belrirex.android.fragments.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MobileCreateFilesActivity;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.definitions.FilesListViewTypes;
import com.belrirex.android.dialogs.FilesDialogFragment;
import com.belrirex.android.dialogs.mobile.MobileAttachFileOrCameraDialogFragment;
import com.belrirex.android.dialogs.tablet.TabletFilesOptionsDialog;
import com.belrirex.android.fragments.tablet.TabletFilesEventsFragment;
import com.belrirex.android.listview.FilesListView;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.ActivitySwipeDetector;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.views.FontableTextView;

public class MobileFilesFragment extends Fragment {

	/**
	 * Null until arguments supply it; configureGroup may replace a null value with the user's
	 * personal files group before it is handed to dialogs.
	 */
	private Group group;
	private Document document;
	/**
	 * Only stored and returned through its accessors; nothing in this class reads it.
	 */
	private FilesDialogFragment filesDialog;

	private View noFilesView;
	private LinearLayout searchLayout;
	private FilesListView fileListView;

	private LinearLayout ll_add_folder;
	private LinearLayout ll_add_file;
    private RelativeLayout file_buttons;
	/**
	 * Null means an ordinary group or folder listing; a value fixes the list kind and hides the
	 * phone add buttons.
	 */
	private FilesListViewTypes mFilesListViewTypes;
	/**
	 * Set from the mere presence of the "is_home_tablet" argument key; the stored value is never
	 * read.
	 */
	private boolean isHomeTablet = false;
    /**
     * Only used by setSwipeListener, so it has to be set through setActivity before the view is
     * created.
     */
    private Activity activity;
    /**
     * Copied from arguments and passed to the list before its source is set.
     */
    private int fragmentScrollPosition;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout mProfileView = (LinearLayout) inflater.inflate(R.layout.files_fragment, container, false);

		return mProfileView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        getInfoFromBundle(view);
        getViews(view);
		configureNoFilesView(view);
		configureSearchField();

        if (!LauncherGeneric.isTablet) {
			setFileControlsMobile(view);
		} else {
			setFileControlsTablet(view);
		}
		configureListView(view);
        setSwipeListener();
	}

	private void getViews(View view) {
        noFilesView = view.findViewById(R.id.default_list_no_items_layout);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_header_fragment);

        ll_add_folder = (LinearLayout) view.findViewById(R.id.ll_add_folder);
        ll_add_file = (LinearLayout) view.findViewById(R.id.ll_add_file);

        file_buttons = (RelativeLayout) view.findViewById(R.id.file_buttons);

        fileListView = (FilesListView) view.findViewById(R.id.people_listView);
	}

    /**
     * getArguments() is dereferenced on every check, so the fragment must be created with an
     * arguments Bundle. Each key is optional, and a missing key leaves the field at its default.
     */
    private void getInfoFromBundle(View view) {
		if (getArguments().containsKey("group")) {
			group = (Group) getArguments().getSerializable("group");
		}

		if (getArguments().containsKey("document")) {
			document = (Document) getArguments().getSerializable("document");
		}

		if (getArguments().containsKey("extra_file_type")) {
			mFilesListViewTypes = FilesListViewTypes.fromValue(getArguments().getInt("extra_file_type"));
		}

		if (getArguments().containsKey("is_home_tablet")) {
			isHomeTablet = true;
		}

        // Having a scroll position also narrows the layout to a fixed width, so this key both
        // stores data and changes the layout.
        if (getArguments().containsKey(TabletFilesEventsFragment.FRAGMENT_SCROLL_POSITION)) {
            fragmentScrollPosition = getArguments().getInt(TabletFilesEventsFragment.FRAGMENT_SCROLL_POSITION);
            configureWidth(view);
		}
	}

    private void configureWidth(View view) {
        // The width of 300 dp is converted to pixels for the current screen, and the height fills
        // the parent; FrameLayout params assume the target sits in a FrameLayout.
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(AndroidUtils.dpToPixels(getActivity(), 300), FrameLayout.LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.ll_default_fragment_layout).setLayoutParams(llp);
    }

	private void configureNoFilesView(View view) {
		FontableTextView default_list_no_items = (FontableTextView) view.findViewById(R.id.default_list_no_items);
		// Only tablet favourites or search lists switch to white background, black text and the
		// black face image; every other case keeps the layout's colours.
		if (LauncherGeneric.isTablet && isFavoritesOrSearch()) {
			noFilesView.setBackgroundColor(getResources().getColor(R.color.white));
			default_list_no_items.setTextColor(getResources().getColor(R.color.black));

			ImageView ivFaceNoItems = (ImageView) view.findViewById(R.id.ivFaceNoItems);
			ivFaceNoItems.setImageResource(R.drawable.face_no_items_black);
		}
		// When offline, the empty-state text is replaced, so an empty list reads as no connection
		// rather than no files.
		if (!BaseWrapper.isNetworkAvailable(getActivity())) {
			default_list_no_items.setText(R.string.no_connection_text);
		}
	}

	/**
	 * Null-safe: a missing list kind counts as neither favourites nor search.
	 */
	private boolean isFavoritesOrSearch() {
		return (mFilesListViewTypes != null
                && (mFilesListViewTypes.equals(FilesListViewTypes.FAVORITES) ||
					mFilesListViewTypes.equals(FilesListViewTypes.SEARCH)));
	}

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void configureSearchField() {
		if (searchLayout != null) {
			searchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * configureGroup runs first so the options dialog always receives a group, the personal one if
	 * none was passed. Favourites, search and home-tablet lists hide the add control, and home
	 * tablet also shows the loading view through the list.
	 */
	private void setFileControlsTablet(View v) {
		configureGroup();
		TextView tv_add_folder_file = (TextView) v.findViewById(R.id.tv_add_folder_file);

		if (isFavoritesOrSearch()) {
			tv_add_folder_file.setVisibility(View.GONE);
		} else if(isHomeTablet){
			tv_add_folder_file.setVisibility(View.GONE);

			LinearLayout loadingView = (LinearLayout) v.findViewById(R.id.loading_view);
			loadingView.setVisibility(View.VISIBLE);

			fileListView.setLoadingView(loadingView);

		}else {
			tv_add_folder_file.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TabletFilesOptionsDialog tabletFilesOptionsDialog = new TabletFilesOptionsDialog();

					Bundle b = new Bundle();
					b.putSerializable("document", document);
					b.putSerializable("group", group);
					tabletFilesOptionsDialog.setArguments(b);
					tabletFilesOptionsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
					tabletFilesOptionsDialog.show(getFragmentManager(), "");
					// The callback is registered after show(); when the dialog fires it, the list
					// adapter reloads.
					tabletFilesOptionsDialog.setOnUpdateFilesListAdapter(new OnUpdateFilesListAdapter() {
						@Override
						public void updateFilesListAdapter() {
							fileListView.updateAdapter();
						}

					});
				}
			});
		}
	}

	/**
	 * Buttons are hidden whenever a list kind was given. Otherwise they show when there is no
	 * group, the group is personal, or the member is an editor; any other group hides them and
	 * removes the list padding. Home tablet hides them last, whatever the earlier branch chose.
	 */
	private void setFileControlsMobile(View v) {
		if (mFilesListViewTypes != null) {
            file_buttons.setVisibility(View.GONE);
		} else if (group == null || group.getshareGroupType() == GroupTypes.GroupTypePersonal
				|| (group.getmember() != null && group.getmember().IsEditor)) {
			if (file_buttons != null) {
                file_buttons.setVisibility(View.VISIBLE);
			}

			ll_add_folder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Files", "click", "addFolderButton");
					showFilesDialog(true);
				}
			});

			ll_add_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Files", "click", "addFileButton");
					showFilesDialog(false);
				}
			});

			// Listeners read group only when clicked, so filling in the personal group here still
			// reaches them.
			configureGroup();

		} else {
			if (v != null) {
                file_buttons.setVisibility(View.GONE);
				fileListView.setPadding(0, 0, 0, 0);
			}
		}

		if(isHomeTablet){
            file_buttons.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves a passed group untouched. Otherwise it builds a personal group from the session
	 * user's personal-files URN, which needs a logged-in user in the session.
	 */
	private void configureGroup() {
		if (group == null) {
			group = new Group();
			group.seturn(Session.sharedInstance().getUser().getPersonalFilesGroupUrn());
			group.setshareGroupType(GroupTypes.GroupTypePersonal);
		}
	}

	/**
	 * Folders go to a full create activity, started on the host activity, so the result arrives in
	 * the activity's onActivityResult rather than this fragment's. Files open an attach-or-camera
	 * dialog that gets the same document and group.
	 */
	private void showFilesDialog(boolean isFolder) {

		if (isFolder) {
			Intent intent = new Intent(getActivity(), MobileCreateFilesActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("document", document);
			intent.putExtra("is_folder", isFolder);
			getActivity().startActivityForResult(intent, 619);
			getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);

		} else {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			MobileAttachFileOrCameraDialogFragment options = new MobileAttachFileOrCameraDialogFragment();

			Bundle b = new Bundle();
			b.putSerializable("document", document);
			b.putSerializable("group", group);
			options.setArguments(b);

			options.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
			options.show(fragmentManager, "");

		}
	}

	/**
	 * Hides the empty view before refreshing so it does not stay over the list while data reloads.
	 */
	public void updateAdapter() {
        noFilesView.setVisibility(View.GONE);
		fileListView.setRefreshing(true);
	}

	/**
	 * The list kind is picked in this order: an explicit kind, then FOLDER_FILES when a document
	 * was passed, else FILES; for example, no "extra_file_type" plus a document gives
	 * FOLDER_FILES. Group can still be null here, because on phones configureGroup runs only in
	 * the editable branch.
	 */
	private void configureListView(View view) {
        fileListView.setEventContextType(isHomeTablet ? EventContextTypes.HOME_FILES : EventContextTypes.WALL);
        fileListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        fileListView.setNoItemsView(noFilesView);

		FilesListViewTypes filesTypes;
		if (mFilesListViewTypes != null) {
			filesTypes = mFilesListViewTypes;
		} else if (document != null) {
			filesTypes = FilesListViewTypes.FOLDER_FILES;

		} else {
			filesTypes = FilesListViewTypes.FILES;
		}

        fileListView.setFragmentScrollPosition(fragmentScrollPosition);
        fileListView.setFilesSource(group, document, filesTypes);

		// The adapter's context is set after the source; home tablet matches the list's
		// HOME_FILES, and favourites or search switch the adapter to SEARCH.
		if (isHomeTablet) {
            fileListView.getWallAdapter().setEventContextType(EventContextTypes.HOME_FILES);
		} else if (isFavoritesOrSearch()) {
            fileListView.getWallAdapter().setEventContextType(EventContextTypes.SEARCH);
		}
	}

    /**
     * Without an activity no swipe handling is wired. With one, the empty view and both add
     * buttons share one detector, and a left-to-right swipe on the list triggers the activity's
     * back action.
     */
    private void setSwipeListener() {
        if (activity != null) {
            ActivitySwipeDetector swipeDetector = new ActivitySwipeDetector(activity);
            noFilesView.setOnTouchListener(swipeDetector);
            ll_add_folder.setOnTouchListener(swipeDetector);
            ll_add_file.setOnTouchListener(swipeDetector);
            fileListView.setOnHorizontalSwipeListener(new PullToRefreshBase.OnHorizontalSwipeListener () {
                @Override
                public void onLeftToRightSwipe() {
                    Debugger.debug("ActivitySwipeDetector", "Lista-LeftToRightSwipe!");
                    activity.onBackPressed();
                }

                @Override
                public void onRightToLeftSwipe() {
                    Debugger.debug("ActivitySwipeDetector", "Lista-RightToLeftSwipe!");
                }
            });
        }
    }

    public FilesDialogFragment getFilesDialog() {
        return filesDialog;
    }

    public void setFilesDialog(FilesDialogFragment filesDialog) {
        this.filesDialog = filesDialog;
    }

    public int getFragmentScrollPosition() {
        return fragmentScrollPosition;
    }

    public void setFragmentScrollPosition(int fragmentScrollPosition) {
        this.fragmentScrollPosition = fragmentScrollPosition;
    }

    /**
     * Callback the tablet options dialog uses to ask this fragment to reload its list.
     */
    public interface OnUpdateFilesListAdapter {
		void updateFilesListAdapter();
	}
}
