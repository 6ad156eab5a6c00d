/*
 * A pull-to-refresh list that acts as its own refresh, last-item and load-completion listener for
 * a pageable adapter. Pulling down reloads all items, and reaching the last item asks for the next
 * page, each only while the adapter is not already loading. setListAdapter must run before either
 * gesture fires, since both use the adapter field without a null check. When no view has been set,
 * the no-items view is a lazily made empty placeholder.
 */
package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrirex.android.adapters.PageableListViewAdapter;
import com.belrirex.android.adapters.PageableListViewAdapterListener;

/**
 * PageableListView class
 */
public class PageableListView<T> extends com.handmark.pulltorefresh.library.PullToRefreshListView
        implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        PageableListViewAdapterListener {

    private PageableListViewAdapter<T> listAdapter = null;

    private HeaderViewListAdapter headerViewListAdapter = null;

    private View noItemsView = null;

    /**
     * Constructor
     *
     * @param context
     */
    public PageableListView(Context context) {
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
    public PageableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PageableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureListView();
    }

    /**
     * Configure the list view and it's components
     */
    private void configureListView() {

        configurePullToRefresh();
    }

    /**
     * Configure the pull to refresh
     */
    private void configurePullToRefresh() {

        // Only a pull from the top triggers a refresh; further pages come from the last-item
        // callback instead.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        setOnRefreshListener(this);

        setOnLastItemVisibleListener(this);
    }

    /**
     * Set the pagable adapter to use
     *
     * @param adapter
     */
    public void setListAdapter(PageableListViewAdapter<T> adapter) {

        this.listAdapter = adapter;

        // Registers this view so that onLoadingDataCompleted can end the refresh indicator once a
        // load finishes.
        this.listAdapter.setPageableListViewAdapterListener(this);

        setAdapter(listAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Skips the reload while a load is in flight, so two loads never overlap from this
        // gesture.
        if (!this.listAdapter.isLoading()) {
            this.listAdapter.reloadItems();
        }
    }

    @Override
    public void onLastItemVisible() {

        if (!this.listAdapter.isLoading()) {
            this.listAdapter.loadNextPage();
        }
    }

    @Override
    public void onLoadingDataCompleted(boolean hasItems) {
        onRefreshComplete();
    }

    /**
     * Never returns null; the placeholder is a bare View that is not added to any layout, so
     * changing its visibility shows nothing until setNoItemsView supplies a real view.
     */
    public View getNoItemsView() {

        if (this.noItemsView == null) {
            this.noItemsView = new View(getContext());
        }

        return this.noItemsView;
    }

    public void setNoItemsView(View noItemsView) {
        this.noItemsView = noItemsView;
    }
}
