/*
 * Loads the videos of one group into a cover-flow view as soon as the model is built. The
 * constructor shows a loading dialog and starts a background task that fetches the group's
 * documents. The task then keeps only the non-folder, non-link documents and turns each one into a
 * cover. The dialog is dismissed at the end. The request hooks inherited from Model are not used
 * by this loading path.
 */
package com.belrirex.android.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.adapters.VideoAdapter;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.definitions.TaskResult;
import com.belrirex.android.dialogs.FilesDialogFragment;

import fr.missingfeature.CoverFlowItem;
import fr.missingfeature.CoverFlowView;

import java.util.ArrayList;
import java.util.List;

public class VideosListModel extends Model implements FilesDialogFragment.OnFilePublishedListener{

    private static final long serialVersionUID = 7749208540365566526L;
    private GroupsWrapper groupsWrapper;
    private String groupUrn;
    private List<Document> items;
    private CoverFlowView coverFlow;
    private Integer pageNumber;
    private Context context;
    /**
     * Created in the constructor and dismissed only at the end of showResult, so it stays up until
     * the first page has been shown.
     */
    private final ProgressDialog pd;

    private RelativeLayout loadingRelativeLayout;
    public VideosListModel(Context context, Group group, int group_type, CoverFlowView coverFlowView, boolean is_updatable_list) {
		super(context, false, coverFlowView, is_updatable_list);
		this.context = context;
        pageNumber = 1;
        groupUrn = group.geturn();
        items = new ArrayList<Document>();
        coverFlow = coverFlowView;
        coverFlow.setId(R.layout.video_item);
        groupsWrapper = new GroupsWrapper(context);


        //Create Progress Dialog
        pd = ProgressDialog.show(getContext(), context.getString(R.string.dialog_loading), context.getString(R.string.dialog_loading_videos), true, false);

        pd.show();

        // Loading starts only here, once per model, and pageNumber is never advanced, so only the
        // first page is fetched.
        new GetDataTask().execute();
	}


    private List<Document> sendRequest() {
        // Requests the current page with a page size of 20.
        return groupsWrapper.getGroupDocuments(groupUrn, pageNumber, 20);
    }


    /**
     * Appends to items without clearing it. The list passed in must be non-null, and the method
     * always returns true.
     */
    private boolean parseResult(List<Document> documents) {

        boolean success = true;

        for (Document doc : documents) {
            // For example, a folder, an internal link and a video give a single new entry: the
            // video.
            if (doc.DocumentType != DocumentTypes.DocumentTypeFolder && doc.DocumentType != DocumentTypes.DocumentTypeInternalLink) {
                items.add(doc);
            }
        }

        return success;
    }

    private void showResult() {
        new VideoAdapter(context, items);
        for (int i = 0; i < items.size(); i++) {
            // Cover i shows document i, so the order of the covers follows the filtered order of
            // items.
            coverFlow.setCoverForIndex(new CoverFlowItem(getContext(), R.layout.video_item, items.get(i)), i);
        }
        coverFlow.setNumberOfCovers(items.size());
        coverFlow.setSelectedCover(0);

        //Dismiss progress dialog
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            public void run() {
                pd.dismiss();
            }
        });

    }


    private class GetDataTask extends AsyncTask<Void, Void, List<Document>> {
        @Override
        protected List<Document> doInBackground(Void... params) {
            // The video feed gives the covers their thumbnails and what they play.
            WrappersManager.getOoyalaWrapper(context);
            return sendRequest();
        }
        @Override
        protected void onPostExecute(List<Document> result) {
            if (parseResult(result)) {
                showResult();
            }
        }

    }


    @Override
    public void refresh() {

    }



    @Override
    protected void handleFinishedTask() {
    }


    @Override
    protected TaskResult onPreExecuteInitialTask() {
        return TaskResult.TaskResultFailed;
    }

    /**
     * Always failing means an update() or loadMore() call ends through handleErrorTask, which does
     * nothing here.
     */
    @Override
    protected TaskResult doInBackgroundInitialTask() {

        return TaskResult.TaskResultFailed;
    }

    @Override
    protected TaskResult onPostExecuteInitialTask() {
        return TaskResult.TaskResultFailed;
    }


    @Override
    protected void handleErrorTask() {

    }


	@Override
	public void onFilePublished() {
		// loadingRelativeLayout is never assigned in this class, so it is only shown when set.
		if (loadingRelativeLayout != null) {
			loadingRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
}
