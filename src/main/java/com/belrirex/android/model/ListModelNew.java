package com.belrirex.android.model;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.adapters.DefaultAdapter;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.TaskResult;
import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for managing generic lists.
 */
public abstract class ListModelNew<T> extends Model {

    private static final long serialVersionUID = -4041640879263173166L;

    /**
     * Number of items to download in each generic call.
     */
    public static final int DOWNLOAD_N_ITEMS = 20;

    public static final int PROFILE_IMG_WIDTH = 150;
    public static final int PROFILE_IMG_HEIGHT = PROFILE_IMG_WIDTH;
    /**
     * Generic list view.
     */
    public ListView listView;
    /**
     * List of items to show in list view.
     */
    public List<ItemLayout> items;
    protected Parcelable listState;
    /**
     * Default adapter for the current list.
     */
    private DefaultAdapter defAdapter;
    private Context context;
    private OnShowResultListener onShowResultListener;
    private View currentView;
    private RelativeLayout rl_loading;

    public Parcelable getListState() {
        return listState;
    }

    public void setListState(Parcelable listState) {
        this.listState = listState;
    }

    /**
     * Delegates with fromDepartments always false; isChild is passed on as isDetail and
     * isfromFiles keeps its slot in the longer signature.
     */
    public ListModelNew(Context context, boolean isChild, View view, boolean is_updatable_list, boolean isFromDashboard, boolean isfromFiles, boolean isFromSearch) {
        this(context, isChild, isfromFiles, view, isFromDashboard, false, is_updatable_list, isFromSearch);
    }
    
    public ListModelNew(Context context, boolean isDetail, boolean isfromFiles, View view, boolean isFromDashboard, boolean fromDepartments, boolean is_updatable_list, boolean isFromSearch) {
        // With a null view the constructor returns early, leaving items, listView and rl_loading
        // null.
        super(context, isDetail, view, true);
    	if (view != null) {
    		this.currentView = view;
    		this.context = context;
    		items = new ArrayList<ItemLayout>();
		    if (currentView != null) {
		    	rl_loading = (RelativeLayout) currentView.findViewById(R.id.rl_loading);
		    	if (is_updatable_list) {
		    		//set proper list view type
		            listView = (PullToRefreshListView) currentView.findViewById(R.id.default_list_listView);
		    	}
		    	else {
		    		//set proper list view type
		            listView = (ListView) currentView.findViewById(R.id.default_list_listView);
		    	}
		    	//Pull to refresh
		    	if(listView instanceof PullToRefreshListView) {
		    		// The instanceof check above already excludes null, so the following null
		    		// check never fails.
		    		PullToRefreshListView mListView = (PullToRefreshListView) listView;
			    	if (mListView != null) {
			    		mListView.setItemsCanFocus(true);
			    		mListView.setOnRefreshListener(new com.belrirex.android.listview.PullToRefreshListView.OnRefreshListener() {
			    			@Override
			    			public void onRefresh() {
	                        // Runs as if from a detail screen, so this refresh does not fire the
	                        // OnShowResultListener in showResult.
	                        update(true, true);
		    					// onRefreshComplete is called right after update starts the
		    					// background task, so the pull header is hidden before the new
		    					// data arrives.
		    					if (ListModelNew.this.getListView() instanceof PullToRefreshListView) {
		    					((PullToRefreshListView)ListModelNew.this.getListView()).onRefreshComplete();
		    				}
			    			}
			    		});
			    	}
		    	}		     
		    }
    	}
    }

    /**
     * Returns the list view.
     *
     * @return Returns the currently shown list view.
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * Returns the list of items to be shown in the current list view.
     *
     * @return Return the current items in the list view.
     */
    public List<ItemLayout> getItems() {
        return items;
    }

    /**
     * Sets the items to be shown in the list view.
     *
     * @param items List of the items to be shown.
     */
    public void setItems(List<ItemLayout> items) {
        this.items = items;
    }

    /**
     * @return the defAdapter
     */
    public DefaultAdapter getDefAdapter() {
        return defAdapter;
    }

    /**
     * @param defAdapter the defAdapter to set
     */
    public void setDefAdapter(DefaultAdapter defAdapter) {
        this.defAdapter = defAdapter;
    }

    public void refresh() {

        // Shares the isUpdating flag with update and loadMore, so a refresh is ignored while a
        // request is in flight; the flag is released synchronously here because showResult runs on
        // the calling thread.
        if (isUpdating.compareAndSet(false, true)) {

            requestType = RequestType.REFRESH;
            showResult();
            isUpdating.set(false);

        }

    }

    /**
     * Shows the result generated using all the process: request, parse and show result.
     */
    protected void showResult() {
    	
    	// Saved before anything else so the scroll position can be handed back through
    	// getListState; skipped when the model has no list view.
    	if (listView != null) {
    		listState = listView.onSaveInstanceState();
    	}
    	
        if (rl_loading != null) {
    		rl_loading.setVisibility(View.GONE);
    	}

        // An empty or null result leaves the current adapter untouched, so the list keeps its
        // previous contents instead of being cleared.
        if (items != null && items.size() > 0 && listView != null) {

            // UPDATE and REFRESH replace the whole adapter with the current items, while LOAD_MORE
            // appends to the existing one.
            if (requestType.equals(RequestType.UPDATE) || requestType.equals(RequestType.REFRESH)) {
                defAdapter = new DefaultAdapter(getContext(), items);
            }
            else if (requestType.equals(RequestType.LOAD_MORE)) {
                // On LOAD_MORE, defAdapter must already exist from an earlier UPDATE or REFRESH;
                // otherwise this throws.
                defAdapter.addItems(items);
            }

        }

        // The listener is skipped when the update came from a detail screen, so onShowResult fires
        // only for updates not started from a detail screen.
        if (onShowResultListener != null && !fromDetail) {
            onShowResultListener.onShowResult();
        }

        if (items != null && defAdapter != null) {

            // Setting an adapter resets the scroll position, so the state is captured here and
            // restored after the adapter and click listener are set.
            Parcelable state = listView.onSaveInstanceState();
            listView.setAdapter(defAdapter);

            // On phones, WallModel lists get no item click listener from here; every other model,
            // and every model on tablets, does.
            if (LoginActivity.isTablet(context)
                    || !(this instanceof WallModel)) {

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Debugger.debug("DEBUG", "onitemclick " + position);
                        if (items.size() != 0) {
                            ItemLayout clickedItemLayout = null;
                            if (listView instanceof PullToRefreshListView) {
                                // Position is moved down by one for a PullToRefreshListView, so an
                                // extra first row (the refresh header) maps to no item; any
                                // negative result is clamped to the first item below.
                                position--;
                            }
                            // The position is clamped only at the bottom, so a position at or past
                            // items.size() still throws.
                            if (items.get(position > 0 ? position : 0) instanceof ItemLayout) {
                                clickedItemLayout = items.get(position > 0 ? position : 0);
                            }

                            // If we have not selected any view, do nothing.
                            if (clickedItemLayout != null) {
                                clickedItemLayout.onClickAction();

                                // Disable every other view.
                                for (ItemLayout item : items) {
                                    // Every item other than the clicked one gets onNotClickAction,
                                    // so only the clicked row keeps its selected state.
                                    if (!item.equals(clickedItemLayout)) {
                                        item.onNotClickAction();
                                    }
                                }

                            }

                        }

                    }

                });

            }
            listView.onRestoreInstanceState(state);
        }

    }

    /**
     * Pre and post hooks report failure, but RequestTask ignores their return values; only
     * doInBackgroundInitialTask decides success.
     */
    protected TaskResult onPreExecuteInitialTask() {
        return TaskResult.TaskResultFailed;
    }

    /**
     * Runs on the background thread; parseResult fills items, which showResult then reads on the
     * main thread.
     */
    protected TaskResult doInBackgroundInitialTask() {
        return parseResult(sendRequest()) ? TaskResult.TaskResultOk : TaskResult.TaskResultFailed;
    }

    protected TaskResult onPostExecuteInitialTask() {
        return TaskResult.TaskResultFailed;
    }

    protected void handleFinishedTask() {
        showResult();
    }

    /**
     * Shown when the request or parse fails; isUpdating is released afterwards by the handler.
     */
    protected void handleErrorTask() {
        Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    public OnShowResultListener getOnShowResultListener() {
        return onShowResultListener;
    }

    public void setOnShowResultListener(OnShowResultListener onShowResultListener) {
        this.onShowResultListener = onShowResultListener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sends a request to the server or database searching for new elements.
     *
     * @return List of elements returned by the request.
     */
    protected abstract List<T> sendRequest();

    /**
     * Parses a list of elements generated by requests in order to show them.
     *
     * @param elements List of elements returned by the request.
     * @return True parse was ok, false otherwise.
     */
    protected abstract boolean parseResult(List<T> elements);

    /**
     * Returns the resource of the text shown when no results are found.
     *
     * @return Resource id of the text to show when no results are obtained.
     */

    protected abstract int getNotFoundResultResource();

    /**
     * <p>Listener used to handle processing finished event, so users can customize it.</p>
     */
    public interface OnShowResultListener {
        public void onShowResult();
    }
}
