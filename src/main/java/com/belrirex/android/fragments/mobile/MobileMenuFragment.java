/*
 * Builds the mobile side menu's "MY" section and opens the content screen chosen from it. Most
 * fire methods close the sliding menu through the activity's toggle(), create a content fragment,
 * attach a Bundle where the screen needs a feed type or a group, then call setCurrentFragment
 * followed by switchFragment. buildHomeSection fills the shared section field and recomputes the
 * static row indexes. fireHomeFragment, fireWallFragment and fireHelpFragment read those indexes
 * to highlight a row, so buildHomeSection must run before them. startMenuFragment picks the first
 * screen: help on the app's first run, home otherwise.
 */
package com.belrirex.android.fragments.mobile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.dialogs.NotificationsEventsFragment;
import com.belrirex.android.dialogs.mobile.MobileDownloadsDialogFragment;
import com.belrirex.android.dialogs.mobile.MobileHelpDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.menu.MenuActions;
import com.belrirex.android.fragments.menu.RowInfo;
import com.belrirex.android.fragments.menu.RowTypes;
import com.belrirex.android.fragments.menu.SectionInfo;
import com.belrirex.android.fragments.menu.SectionTypes;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileMenuFragment extends BaseMenuFragment {

    /**
     * Row indexes into section. They are public and static, so every instance shares them.
     * buildHomeSection rewrites HOME_POSITION and HELP_POSITION, but this class does not change
     * FAVORITES_POSITION.
     */
    static public int FAVORITES_POSITION = 2;
    static public int HOME_POSITION = 3;
    static public int HELP_POSITION = 10;

    /**
     * Stays null until buildHomeSection runs; the home, wall and help methods dereference it
     * without a null check.
     */
    private SectionInfo section;

    /**
     * Closes the menu and clears the notification badge before showing the notifications list.
     */
    @Override
    public void fireNotificationsFragment() {
        ((BaseActivity) getActivity()).toggle();
        // Uses getView(), so this fragment's view must already exist, or the lookups inside throw.
        configureNotificationNumber();

        NotificationsEventsFragment notificationsEventsFragment = NotificationsEventsFragment.newInstance();
        setCurrentFragment(notificationsEventsFragment);
        switchFragment(notificationsEventsFragment, false, 0);
    }

    @Override
    public void fireDownloadsFragment() {
        ((BaseActivity) getActivity()).toggle();
        // Hands the dialog the download list as it is at this moment, taken from the shared
        // download manager.
        MobileDownloadsDialogFragment notificationsFragment =
                new MobileDownloadsDialogFragment(BaseWrapper.getBelrirexDownloadManager().getDownloads());
        setCurrentFragment(notificationsFragment);
        switchFragment(notificationsFragment, false, 0);
    }

    @Override
    public void fireHashtagFragment() {
        ((BaseActivity) getActivity()).toggle();
        HashtagListFragment notificationsFragment = new HashtagListFragment();
        setCurrentFragment(notificationsFragment);
        switchFragment(notificationsFragment, false, 0);
    }

    /**
     * Unlike fireWallFragment, this does not call toggle(); startMenuFragment uses it to open the
     * first screen.
     */
    @Override
    public void fireHomeFragment() {
        // Workaround para seleccionar el ítem HOME
        if (section.getRow(HOME_POSITION) != null) {
            section.getRow(HOME_POSITION).setSelected(true);
        }

        MobileEventsFragment newContent = new MobileEventsFragment();
        setCurrentFragment(newContent);
        switchFragment(newContent, false, 0);

        // Evento G.A
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Home");
    }

    /**
     * Same home screen as fireHomeFragment, but it closes the sliding menu first.
     */
    @Override
    public void fireWallFragment() {
        // Workaround para seleccionar el ítem HOME
        if (section.getRow(HOME_POSITION) != null) {
            section.getRow(HOME_POSITION).setSelected(true);
        }

        ((BaseActivity) getActivity()).toggle();
        MobileEventsFragment newContent = new MobileEventsFragment();

        setCurrentFragment(newContent);
        switchFragment(newContent, false, 0);

        // Evento G.A
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Home");
    }

    @Override
    public void firePersonalFeedFragment() {

        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobileEventsFragment();

        Bundle b = new Bundle();
        // EXTRA_EVENT_TYPE tells MobileEventsFragment which feed to load; here it is the personal
        // feed. The corporate and private methods differ only in this value and the analytics
        // name.
        b.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.PERSONAL.getNumber());
        newContent.setArguments(b);

        setCurrentFragment(newContent);
        switchFragment(newContent, true, 0);

        // Evento G.A
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "PersonalFeed");
    }


    /**
     * The "grouptype" argument is always GroupTypeGroup, whatever type the group object has.
     * closeMenu goes only to switchFragment; the menu is toggled in every case.
     */
    @Override
    public void fireGroupFragment(Group group, boolean closeMenu) {
        ((BaseActivity) getActivity()).toggle();
        final Fragment newContent = new MobileGroupsFragment();

        setCurrentFragment(newContent);
        Bundle b = new Bundle();
        b.putSerializable("group", group);
        b.putInt("grouptype", GroupTypes.GroupTypeGroup.getNumVal());
        newContent.setArguments(b);
        switchFragment(newContent, closeMenu, 0);
    }

    @Override
    public void fireGroupFeedFragment(Group group, boolean closeMenu) {
    }

    @Override
    public void fireCorporateFeedFragment() {
        ((BaseActivity) getActivity()).toggle();
        Fragment fragment = new MobileEventsFragment();

        Bundle b = new Bundle();
        b.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.CORPORATE.getNumber());
        fragment.setArguments(b);

        setCurrentFragment(fragment);
        switchFragment(fragment, true, 0);

        // Evento G.A
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "CorporateFeed");
    }

    @Override
    public void firePrivateFeedFragment() {
        ((BaseActivity) getActivity()).toggle();
        Fragment fragment = new MobileEventsFragment();

        Bundle b = new Bundle();
        b.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.PRIVATE.getNumber());
        fragment.setArguments(b);

        setCurrentFragment(fragment);
        switchFragment(fragment, true, 0);

        // Evento G.A
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "PrivateMessages");
    }

    @Override
    public void fireFilesFragment(GroupTypes type, Group group) {
        ((BaseActivity) getActivity()).toggle();
        // The list is chosen by the caller's type and group, written under the same "group" and
        // "grouptype" keys that the people and videos screens use.
        MobileFilesFragment fragment = new MobileFilesFragment();
        setCurrentFragment(fragment);

        Bundle b = new Bundle();
        b.putSerializable("group", group);
        b.putInt("grouptype", type.getNumVal());
        fragment.setArguments(b);

        switchFragment(fragment, true, 0);
    }

    @Override
    public void firePeopleFragment(GroupTypes type, Group group) {
        ((BaseActivity) getActivity()).toggle();
        MobilePeopleFragment fragment = new MobilePeopleFragment();
        setCurrentFragment(fragment);

        Bundle b = new Bundle();
        b.putSerializable("group", group);
        b.putInt("grouptype", type.getNumVal());
        fragment.setArguments(b);

        switchFragment(fragment, true, 0);
    }

    @Override
    public void fireVideosFragment(GroupTypes type, Group group) {
        ((BaseActivity) getActivity()).toggle();
        // Uses the same MobileFilesFragment class as fireFilesFragment; only the type and group
        // passed in change what it shows.
        MobileFilesFragment fragment = new MobileFilesFragment();
        setCurrentFragment(fragment);

        Bundle b = new Bundle();
        b.putSerializable("group", group);
        b.putInt("grouptype", type.getNumVal());
        fragment.setArguments(b);

        switchFragment(fragment, true, 0);
    }

    @Override
    public void fireHelpFragment() {
        // Workaround para seleccionar el ítem de HELP
        if (section.getRow(HELP_POSITION) != null) {
            section.getRow(HELP_POSITION).setSelected(true);
        }

        ((BaseActivity) getActivity()).toggle();
        MobileHelpDialogFragment fragment = new MobileHelpDialogFragment();
        setCurrentFragment(fragment);
        switchFragment(fragment, false, 0);
    }

    /**
     * Adds rows in a fixed order. With both optional rows present the order is: 0 notifications, 1
     * downloads, 2 favorites, 3 my home, 4 corporate, 5 personal, 6 private, 7 files, 8 people, 9
     * hashtags, 10 help, 11 logout. The indexes that depend on these rows are recomputed at the
     * end.
     */
    @Override
    public SectionInfo buildHomeSection() {
        // Record whether the feature-gated rows were added, so the end of the method can shift the
        // stored indexes.
        boolean isFavorites = false;
        boolean isHashtags = false;

        // Crea la sección del menú
        section = new SectionInfo(SectionTypes.MY, getActivity(), getResources().getString(R.string.menu_header_my));
        section.setBackgroundResource(R.drawable.first_row_menu_list);
        section.setImageResource(R.drawable.home_icon_selected);
        section.setClosable(false);
        section.setVisible(false);

        // Notificaciones
        RowInfo row = new RowInfo(MenuActions.NOTIFICATIONS, RowTypes.NOTIFICATION_ITEM, getActivity(), getResources().getString(R.string.menu_option_notifications));
        row.setImageResource(R.drawable.notifications_mobile_icon);
        section.addRow(row);

        //Downloads
        row = new RowInfo(MenuActions.DOWNLOADS, RowTypes.DOWNLOAD_ITEM, getActivity(), getResources().getString(R.string.menu_option_downloads));
        row.setImageResource(R.drawable.download_icon_normal);
        section.addRow(row);

        // FAVORITES, solo si la funcionalidad está habilitada
        if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {
            row = new RowInfo(MenuActions.FAVORITES, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_favorites));
            row.setImageResource(R.drawable.menu_icon_favorites);
            section.addRow(row);

            isFavorites = true;
        }

        // MY HOME
        RowInfo subrow = new RowInfo(MenuActions.WALL, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_my_home));
        subrow.setImageResource(R.drawable.home_mobile_icon);
        section.addRow(subrow);

        // CORPORATE FEED
        subrow = new RowInfo(MenuActions.CORPORATE_FEED, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_my_wall_corporate));
        subrow.setImageResource(R.drawable.corporate_mobile_icon);
        section.addRow(subrow);

        // PERSONAL FEED
        subrow = new RowInfo(MenuActions.PERSONAL_FEED, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_my_wall_personal));
        subrow.setImageResource(R.drawable.personal_mobile_icon);
        section.addRow(subrow);

        // PRIVATE FEED
        subrow = new RowInfo(MenuActions.PRIVATE_FEED, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_my_wall_private));
        subrow.setImageResource(R.drawable.private_mobile_icon);
        section.addRow(subrow);

        // PERSONAL FILES
        subrow = new RowInfo(MenuActions.PERSONAL_FILES, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_my_files));
        subrow.setImageResource(R.drawable.personal_files_mobile_icon);
        section.addRow(subrow);

        // PEOPLE
        row = new RowInfo(MenuActions.GROUP_PEOPLE, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_my_people));
        row.setImageResource(R.drawable.people_mobile_icon);
        section.addRow(row);

        // HASHTAGS
        if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
            row = new RowInfo(MenuActions.HASHTAG, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_hashtag));
            row.setImageResource(R.drawable.hashtag_icon);
            section.addRow(row);

            isHashtags = true;
        }

        // HELP
        row = new RowInfo(MenuActions.HELP, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_help));
        row.setImageResource(R.drawable.help_button);
        section.addRow(row);

        // LOGOUT
        row = new RowInfo(MenuActions.LOGOUT, RowTypes.MENU_ITEM, getActivity(), getResources().getString(R.string.menu_option_logout));
        row.setImageResource(R.drawable.logout_mobile_icon);
        // Logout is the last row, so it has no separator below it.
        row.setSeparatorVisible(false);
        section.addRow(row);

        // Resets to the values for a menu with both optional rows before decrementing. Without the
        // reset, each rebuild would keep subtracting from the previous result.
        HOME_POSITION = 3;
        HELP_POSITION = 10;

        // Ajusta las posiciones si falta la fila de favoritos
        if (!isFavorites) {
            HOME_POSITION--;
            HELP_POSITION--;
        }

        // Ajusta la posición de HELP si falta la fila de hashtags
        if (!isHashtags) {
            HELP_POSITION--;
        }

        return section;
    }

    @Override
    public void startMenuFragment() {
        // The first-run flag comes from AppPreferences; only the help path closes the sliding
        // menu.
        AppPreferences appPreferences = new AppPreferences(getActivity());
        if (appPreferences.isFirstAppExecution()) {
            fireHelpFragment();
        } else {
            fireHomeFragment();
        }
    }

    /**
     * Returns null until buildHomeSection has run.
     */
    public SectionInfo getSection() {
        return section;
    }

    @Override
    public void editSearchListener(TextView v) {
        // Typing in the search box and pressing the search button take the same path.
        btnOptionsSearchListener(v);
    }

    /**
     * Assumes the host activity is a MainActivityMobile; any other host makes the cast throw. The
     * steps are: clear the menu selection, announce the change by broadcast, switch the action-bar
     * button to TOGGLE, hide the keyboard, close the menu, then show search.
     */
    @Override
    public void btnOptionsSearchListener(View v) {
        ((MainActivityMobile) getActivity()).getMenu_fragment().getMenuManager().setAllUnselected();

        // Se notifica al FRAGMENTO ORIGEN para que seleccione su elemento correpondiente
        // dependiendo el nuevo que se ha seleccionado
        LocalBroadcastHelper.getInstance().sendMessage(getActivity(), "LOCAL_BROADCAST_MENU_OPTION_SELECTED");

        // Cambia la acción del botón del ActionBar
        LocalBroadcastHelper.getInstance().sendMessage(getActivity(), "LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION",
                "LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION", "TOGGLE");

        // Oculta el teclado
        InputMethodManager imm = (InputMethodManager) BelrirexApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the view that started the search, so
        // that view must still be attached.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Cierra el Menú Deslizante
        ((BaseActivity) getActivity()).toggle();

        // Carga el fragmento de búsqueda
        Fragment newContent = new MobileSearchFragment();

        setCurrentFragment(newContent);
        switchFragment(newContent, true, 0);
    }

    @Override
    public void fireFavoritesFragment() {
        ((BaseActivity) getActivity()).toggle();
        Fragment newContent = new MobileFavoriteFragment();

        setCurrentFragment(newContent);
        switchFragment(newContent, true, 0);
    }

    /**
     * Despite the downloads_number and rl_downloads_number ids, this clears the notification
     * badge. It hides the badge, empties its text and resets the shared
     * MainActivityMobile.notificationsNum counter to 0.
     */
    private void configureNotificationNumber() {
        TextView notificationNumber = (TextView) getView().findViewById(R.id.downloads_number);
        RelativeLayout rlDownloadsNumberLayout = (RelativeLayout) getView().findViewById(R.id.rl_downloads_number);

        // Oculta el elemento ya visitado
        rlDownloadsNumberLayout.setVisibility(View.GONE);
        notificationNumber.setText("");
        MainActivityMobile.notificationsNum = 0;
    }
}
