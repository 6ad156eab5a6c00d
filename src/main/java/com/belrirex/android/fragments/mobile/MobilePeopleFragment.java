/*
 * Shows a pull-to-refresh list of people together with an empty-list view and an optional search
 * header. onViewCreated reads a "group" and an optional type from the arguments, then sets up the
 * empty view, the search field and the list source, in that order. The list source is chosen by
 * precedence: a group first, then an explicit type, and otherwise all people. The search header
 * appears only when there is neither a group nor a type. Pressing Enter in it reloads the list
 * with the typed text. updateAdater lets another screen reload the list with the shared search
 * text.
 */
package com.belrirex.android.fragments.mobile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrirex.android.R;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.definitions.PeopleListViewTypes;
import com.belrirex.android.listview.PeopleListView;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ui.SearchTextSingleton;
import com.belrirex.android.views.FontableTextView;

public class MobilePeopleFragment extends Fragment {

    /**
     * Callers must put the type under this key; its text "extra_file_type" is what getArguments is
     * checked for.
     */
    public static final String EXTRA_PEOPLE_TYPE = "extra_file_type";

    private Group group;
    private PeopleListViewTypes mPeopleListViewTypes;

    private PeopleListView peopleListView;
    private LinearLayout searchLayout;

    private EditText search_field;

    private View noPeopleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps this instance, with its fields, across configuration changes. The views are still
        // recreated, and onViewCreated looks them up again.
        setRetainInstance(true);

        return inflater.inflate(R.layout.people_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null. A missing "group" entry leaves group null, which
        // selects the type-based or default source.
        group = (Group) getArguments().getSerializable("group");
        if (getArguments().containsKey(EXTRA_PEOPLE_TYPE)) {
            mPeopleListViewTypes = PeopleListViewTypes.fromValue(getArguments().getInt(EXTRA_PEOPLE_TYPE));
        }
        // Must be assigned before configureNoFilesView and configureListView, because both use
        // noPeopleView.
        noPeopleView = view.findViewById(R.id.default_list_no_items_layout);

        configureNoFilesView(view);
        configureSearchField(view);
        configureListView(view);
    }

    /**
     * Only tablets, and only for the FAVORITES or SEARCH type, switch the empty view to a white
     * background, black text and the black face icon. With no network, the empty text reads as a
     * no-connection message.
     */
    private void configureNoFilesView(View view) {
        FontableTextView default_list_no_items = (FontableTextView) view.findViewById(R.id.default_list_no_items);

        // En tablets, para favoritos y búsqueda, fondo blanco y texto negro
        if (LauncherGeneric.isTablet && mPeopleListViewTypes != null &&
                (mPeopleListViewTypes.equals(PeopleListViewTypes.FAVORITES) ||
                        mPeopleListViewTypes.equals(PeopleListViewTypes.SEARCH))) {
            noPeopleView.setBackgroundColor(getResources().getColor(R.color.white));
            default_list_no_items.setTextColor(getResources().getColor(R.color.black));
            ImageView ivFaceNoItems = (ImageView) view.findViewById(R.id.ivFaceNoItems);
            ivFaceNoItems.setImageResource(R.drawable.face_no_items_black);
        }

        // Si no hay conexión, cambiamos el texto
        if (!BaseWrapper.isNetworkAvailable(getActivity())) {
            default_list_no_items.setText(R.string.no_connection_text);
        }
    }

    private void configureSearchField(View view) {
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_header_fragment);
        // The search header is looked up with a null check, so a layout without ll_header_fragment
        // skips the search setup.
        if (searchLayout != null) {
            // Si accede desde un grupo (PEOPLE de grupos), se oculta el buscador
            if (group == null && mPeopleListViewTypes == null) {
                searchLayout.setVisibility(View.VISIBLE);
                search_field = (EditText) searchLayout.findViewById(R.id.search_field);

                search_field.setOnKeyListener(new android.view.View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean enterProcessed = false;
                        // peopleListView is assigned later, in configureListView; the listener
                        // reads it only when a key arrives, after setup has finished.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {

                            // Ocultar teclado
                            InputMethodManager imm = (InputMethodManager) BelrirexApplication.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search_field.getWindowToken(), 0);

                            String searchText = search_field.getText().toString();
                            // An empty query becomes null, so the list loads all people
                            // unfiltered.
                            if (searchText.equals("")) {
                                searchText = null;
                            }

                            peopleListView.setPeopleSource(null, PeopleListViewTypes.PEOPLE, searchText);
                            peopleListView.setRefreshing(true);

                            enterProcessed = true;
                        }

                        // Returning true consumes Enter so the field does not handle it further;
                        // other keys return false and keep their default behaviour.
                        return enterProcessed;
                    }
                });
            } else {
                searchLayout.setVisibility(View.GONE);
            }
        }
    }

    private void configureListView(View view) {
        peopleListView = (PeopleListView) view.findViewById(R.id.people_listView);
        peopleListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        peopleListView.setNoItemsView(noPeopleView);

        // Se establece el origen según el tipo de vista
        if (group != null) {
            // A group's own type picks the source: GroupTypeGroup loads group members by the
            // group's urn, GroupTypeDepartement loads department members, and any other type falls
            // back to all people.
            switch (group.getshareGroupType()) {
                case GroupTypeGroup:
                    peopleListView.setPeopleSource(group.geturn(), PeopleListViewTypes.PEOPLE_GROUP, null);
                    break;

                case GroupTypeDepartement:
                    peopleListView.setPeopleSource(group.geturn(), PeopleListViewTypes.PEOPLE_DEPARTMENT, null);
                    break;

                default:
                    // Valor por defecto
                    peopleListView.setPeopleSource(null, PeopleListViewTypes.PEOPLE, null);
                    break;
            }
        } else if (mPeopleListViewTypes != null) {
            switch (mPeopleListViewTypes) {
                case SEARCH:
                    // SEARCH takes its query from SearchTextSingleton; other types load without
                    // text.
                    peopleListView.setPeopleSource(null, PeopleListViewTypes.SEARCH, SearchTextSingleton.getInstance().getSearchText());
                    break;

                default:
                    peopleListView.setPeopleSource(null, mPeopleListViewTypes, null);
                    break;
            }
        } else {
            peopleListView.setPeopleSource(null, PeopleListViewTypes.PEOPLE, null);
        }
    }

    /**
     * Call only after onViewCreated, because noPeopleView and peopleListView are null before it.
     * It hides the empty view, switches to the given type using the shared search text, and starts
     * a refresh.
     */
    public void updateAdater(PeopleListViewTypes mPeopleListViewTypes) {
        noPeopleView.setVisibility(View.GONE);
        peopleListView.setPeopleSource(null, mPeopleListViewTypes, SearchTextSingleton.getInstance().getSearchText());
        peopleListView.setRefreshing(true);
    }
}
