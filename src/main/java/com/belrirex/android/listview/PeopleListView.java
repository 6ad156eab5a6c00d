package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.belrirex.android.adapters.PageableListViewAdapterListener;
import com.belrirex.android.adapters.PeopleListViewAdapter;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.PeopleListViewTypes;
import com.belrirex.android.items.BasePeopleItem;

/**
 * PeopleListView
 */
public class PeopleListView extends PageableListView<User> {

    private PeopleListViewTypes peopleType = null;
    private PeopleListViewAdapter peopleAdapter = null;
    private String groupUrn = null;
    private String searchText;

    /**
     * Constructor
     *
     * @param context
     */
    public PeopleListView(Context context) {
        super(context);

        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PeopleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        loadInflatedAttributes(attrs);
        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PeopleListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadInflatedAttributes(attrs);
        configureListView();
    }

    /**
     * Load the inflated attributes
     *
     * @param attrs
     */
    private void loadInflatedAttributes(AttributeSet attrs) {

        if (this.peopleType == null) {
            this.peopleType = PeopleListViewTypes.NONE;
        }
    }

    /**
     * Configure the list view and it's components
     */
    private void configureListView() {

        configureListAdapter();
    }

    /**
     * Configure the list adapter
     */
    private void configureListAdapter() {

        // groupUrn is still null during construction. setPeopleSource supplies it later.
        peopleAdapter = new PeopleListViewAdapter(getContext(), this.getPeopleType(), groupUrn);
        setListAdapter(peopleAdapter);

        peopleAdapter.setPageableListViewAdapterListener(new PageableListViewAdapterListener() {
            @Override
            public void onLoadingDataCompleted(boolean hasItems) {

                try {
                    onRefreshComplete();

                    if (!hasItems) {
                        getNoItemsView().setVisibility(View.VISIBLE);
                    } else {

                        getNoItemsView().setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    Debugger.error(this.getClass().getName(), "Error handling load complete", ex);
                }
            }
        });

        // Clicks are handed to the row itself, but only when the row view is a BasePeopleItem.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

                if ((view != null) && (view instanceof BasePeopleItem)) {

                    ((BasePeopleItem) view).onClickAction();
                }
            }
        });
    }

    /**
     * Updates the adapter
     */
    private void updateAdapter() {

        if (this.peopleAdapter != null) {

            this.peopleAdapter.setGroupUrn(groupUrn);
            this.peopleAdapter.setPeopleType(this.peopleType);
            this.peopleAdapter.setSearchText(this.searchText);

            //reset list position
            getRefreshableView().setSelection(0);

            /**
             * Reloads all items
             */
            this.peopleAdapter.reloadItems();

            // The click listener is set again on every reload, with the same behaviour as the one
            // set in configureListAdapter.
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

                    if ((view != null) && (view instanceof BasePeopleItem)) {

                        ((BasePeopleItem) view).onClickAction();
                    }
                }
            });
        }
    }

    /**
     * Gets the PeopleListViewAdapter adapter instance
     *
     * @return PeopleListViewAdapter The PeopleListViewAdapter instance
     */
    public PeopleListViewAdapter getWallAdapter() {
        return peopleAdapter;
    }

    /**
     * Gets the Group Urn
     *
     * @return Group Urn
     */
    public String getGroupUrn() {
        return groupUrn;
    }

    /**
     * Sets the people list type that points at the type of page we want.
     *
     * @param groupSourceUrn The group urn for the group request
     * @param searchText     Search text for get other people
     */
    public void setPeopleSource(String groupSourceUrn, PeopleListViewTypes peopleType, String searchText) {

        // All three values are stored before updateAdapter, which copies them into the adapter and
        // reloads from the top.
        this.groupUrn = groupSourceUrn;
        this.peopleType = peopleType;
        this.searchText = searchText;

        updateAdapter();
    }

    /**
     * Gets the people type that points at the type of page we want.
     *
     * @return PeopleListViewTypes the people type
     */
    public PeopleListViewTypes getPeopleType() {
        return peopleType;
    }

    /**
     * Sets the people type that points at the type of page we want.
     *
     * @param peopleType the people type
     */
    public void setPeopleType(PeopleListViewTypes peopleType) {
        this.peopleType = peopleType;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
