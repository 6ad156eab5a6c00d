package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrirex.android.adapters.FilesListViewAdapter;
import com.belrirex.android.adapters.PageableListViewAdapterListener;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.definitions.FilesListViewTypes;

/**
 * FilesListView class
 */
public class FilesListView extends PageableListView<Document> {

    private FilesListViewTypes fileType = null;
    private FilesListViewAdapter fileAdapter = null;
    private Group group = null;
    private Document document = null;
    private LinearLayout loadingView;


    private EventContextTypes eventContextType = null;

    private int fragmentScrollPosition;

    /**
     * Constructor
     *
     * @param context
     */
    public FilesListView(Context context) {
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
    public FilesListView(Context context, AttributeSet attrs, int defStyle) {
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
    public FilesListView(Context context, AttributeSet attrs) {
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

        if (this.fileType == null) {
            this.fileType = FilesListViewTypes.NONE;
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
        // At construction group and document are null, and the type is NONE or null. Real values
        // are set later by updateAdapter.
        fileAdapter = new FilesListViewAdapter(getContext(), getFilesType(), group, document);

        setListAdapter(fileAdapter);
        fileAdapter.setPageableListViewAdapterListener(new PageableListViewAdapterListener() {
            @Override
            public void onLoadingDataCompleted(boolean hasItems) {

                onRefreshComplete();
                if (!hasItems) {

                    getNoItemsView().setVisibility(VISIBLE);
                } else {

                    getNoItemsView().setVisibility(GONE);
                }
                // Unlike the events list, a missing loading view is allowed here.
                if (null != loadingView) {

                    loadingView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Updates the adapter
     */
    public void updateAdapter() {

        if (this.fileAdapter != null) {

            // The scroll position is passed to the adapter before the reload, so the adapter has
            // it ready when the new data arrives.
            this.fileAdapter.setFragmentScrollPosition(fragmentScrollPosition);
            this.fileAdapter.setGroup(this.group);
            this.fileAdapter.setDocument(this.document);
            this.fileAdapter.setFileType(this.fileType);

            //reset list position
            getRefreshableView().setSelection(0);

            /**
             * Reloads all items
             */
            this.fileAdapter.reloadItems();
        }
    }

    /**
     * Gets the FilesListViewAdapter adapter instance
     *
     * @return FilesListViewAdapter The FilesListViewAdapter instance
     */
    public FilesListViewAdapter getWallAdapter() {
        return fileAdapter;
    }

    /**
     * Gets the group.
     *
     * @return the group
     */
    public Group getGroupUrn() {
        return group;
    }

    /**
     * Sets the source of the files list and reloads it.
     *
     * @param group    The group for the group request
     * @param fileType The type of list to show
     */
    public void setFilesSource(Group group, Document document, FilesListViewTypes fileType) {

        // Setting the source always resets the list to the top and reloads it from the first page.
        this.group = group;
        this.document = document;
        this.fileType = fileType;
        updateAdapter();
    }

    /**
     * Gets the files type that points at the type of page we want.
     *
     * @return FilesListViewTypes the file type
     */
    public FilesListViewTypes getFilesType() {
        return fileType;
    }

    /**
     * Sets the files type that points at the type of page we want.
     *
     * @param fileType the file type
     */
    public void setFilesType(FilesListViewTypes fileType) {
        this.fileType = fileType;
    }

    /**
     * Sets the event context type of the current view
     *
     * @param eventContextType
     */
    public void setEventContextType(EventContextTypes eventContextType) {
        this.eventContextType = eventContextType;
    }

    /**
     * Gets the event context type of the current view
     *
     * @return EventContextTypes
     */
    public EventContextTypes getEventContextType() {
        return eventContextType;
    }

    public void setLoadingView(LinearLayout loadingView) {
        this.loadingView = loadingView;
    }

    public void setFragmentScrollPosition(int fragmentScrollPosition) {

        this.fragmentScrollPosition = fragmentScrollPosition;
    }
}
