/*
 * Shows group search results in a pageable list backed by a SearchGroupsListViewAdapter that every
 * constructor creates. Callers set a group type and search text. Then updateAdapter, or
 * setGroupSource which does both, hands them to the adapter, scrolls to the top and reloads. When
 * the adapter reports a finished load, the view ends the refresh and shows or hides its no-items
 * view. Taps on rows are passed to the row view itself.
 */
package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.belrirex.android.adapters.PageableListViewAdapterListener;
import com.belrirex.android.adapters.SearchGroupsListViewAdapter;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.SearchGroupsListViewTypes;
import com.belrirex.android.items.BasePeopleItem;

/**
 * 
 * Group search list view.
 * 
 */
public class SearchGroupListView extends PageableListView<Group>
{
    /**
     * Set to NONE by the attribute constructors before the adapter is built; the one-argument
     * constructor leaves it null when the adapter is created.
     */
    private SearchGroupsListViewTypes groupType = null;
    private SearchGroupsListViewAdapter groupAdapter = null;
    /**
     * Reaches the adapter only through updateAdapter; null until set.
     */
    private String searchText;

    public SearchGroupListView(Context context)
    {
        super(context);
        configureListView();
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public SearchGroupListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadInflatedAttributes(attrs);
        configureListView();
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SearchGroupListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        loadInflatedAttributes(attrs);
        configureListView();
    }

    /**
     * Load inflated attributes...
     * 
     * @param attrs
     */
    private void loadInflatedAttributes(AttributeSet attrs)
    {
        // Runs after the field initializers, so groupType is always null here and becomes NONE;
        // attrs is not read.
        if (groupType == null)
        {
            groupType = SearchGroupsListViewTypes.NONE;
        }
    }

    private void configureListView()
    {
        configureListAdapter();
    }

    private void configureListAdapter()
    {
        // The adapter gets the group type current at construction; later type changes reach it
        // only through updateAdapter.
        groupAdapter = new SearchGroupsListViewAdapter(getContext(), groupType);
        setListAdapter(groupAdapter);
        groupAdapter.setPageableListViewAdapterListener(new PageableListViewAdapterListener()
        {

            @Override
            public void onLoadingDataCompleted(boolean hasItems)
            {
                try
                {
                    // Ends the refresh indicator first, so it is cleared even if the no-items view
                    // lookup below throws.
                    onRefreshComplete();
                    if (!hasItems)
                    {
                        getNoItemsView().setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        getNoItemsView().setVisibility(View.GONE);
                    }
                }
                catch (Exception ex)
                {
                    // Failures are logged rather than thrown back into the adapter's callback.
                    Debugger.error(getClass().getName(), "Error handling load complete", ex);
                }
            }
        });

        // Do actions on group item is clicked
        this.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only rows that are BasePeopleItem views react to a tap, and each item decides
                // its own action; other rows are ignored.
                if (view instanceof BasePeopleItem)
                {
                    BasePeopleItem item = ((BasePeopleItem) view);
                    item.onClickAction();
                }
            }
        });

    }

    /**
     * Update adapter...
     */
    public void updateAdapter()
    {
        // Does nothing when no adapter has been created yet.
        if (groupAdapter != null)
        {
            groupAdapter.setGroupType(groupType);
            groupAdapter.setSearchText(searchText);
            // Scrolls the inner list to the first row before reloading, so results for a new
            // search start at the top.
            getRefreshableView().setSelection(0);
            groupAdapter.reloadItems();
        }
    }

    /**
     * Get groups adapter...
     * 
     * @return
     */
    public SearchGroupsListViewAdapter getWallAdapter()
    {
        // Returns the adapter created in the constructor, the same instance that updateAdapter
        // reconfigures.
        return groupAdapter;
    }

    /**
     * Set groups source and reload...
     * 
     * @param peopleType
     * @param searchText
     */
    public void setGroupSource(SearchGroupsListViewTypes peopleType, String searchText)
    {
        // Stores both values and reloads at once, unlike setGroupType and setSearchText, which
        // only store them.
        this.groupType = peopleType;
        this.searchText = searchText;
        updateAdapter();
    }

    /**
     * Get groups type...
     * 
     * @return
     */
    public SearchGroupsListViewTypes getPeopleType()
    {
        return groupType;
    }

    /**
     * Set groups type...
     * 
     * @param groupType
     */
    public void setGroupType(SearchGroupsListViewTypes groupType)
    {
        // Takes effect only on the next updateAdapter call.
        this.groupType = groupType;
    }

    /**
     * Get searchText value...
     * 
     * @return
     */
    public String getSearchText()
    {
        return searchText;
    }

    /**
     * Set searchText value...
     * 
     * @param searchText
     */
    public void setSearchText(String searchText)
    {
        // Takes effect only on the next updateAdapter or setGroupSource call.
        this.searchText = searchText;
    }

}
