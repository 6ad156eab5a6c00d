package com.belrirex.android.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.TaskResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Model is an abstract class thought to be inherited by all kind of models. This model implements Asynchronous processing and requests, useful when you want to handle a large process of elements. Large is a relative word
 * depending on the device.
 */
public abstract class Model implements Serializable {

    private static final long serialVersionUID = 1L;
    protected Context context;
    protected boolean fromDetail;

    protected AtomicBoolean isUpdating;

    public enum RequestType {
        UPDATE,
        LOAD_MORE,
        REFRESH
    }

    protected RequestType requestType;
    private static final String TAG = Model.class.getName();

    public Model(Context context, boolean is_updatable_list) {
        this(context, false, null, is_updatable_list);
    }

    /**
     * isDetail, view and is_updatable_list are accepted but not stored here.
     */
    public Model(Context context, boolean isDetail, View view, boolean is_updatable_list) {
        this.context = context;
        // Guards update and loadMore so only one request runs at a time; it is reset on the main
        // thread once the task's message is handled.
        isUpdating = new AtomicBoolean(false);
    }

    protected TaskResult doInBackgroundInitialTask(RequestTask.RequestProgress progress) {
        return doInBackgroundInitialTask();
    }

    private void onProgressUpdateTask(Integer... progress) {

    }

    public Context getContext() {
        return context;
    }

    /**
     * Forces an update.
     */

    public void update(boolean isPulltorefresh) {

        update(isPulltorefresh, false);

    }

    @SuppressLint("NewApi")
    public void update(boolean isPulltorefresh, boolean fromDetail) {
        // Stored before the guard, so a call rejected because a request is running still
        // overwrites fromDetail.
        this.fromDetail = fromDetail;
        if (isUpdating.compareAndSet(false, true)) {

            requestType = RequestType.UPDATE;
            // The handler holds the model weakly so a queued result does not keep a discarded
            // model alive.
            RequestTask task = new RequestTask(new RequestHandler(this), isPulltorefresh, fromDetail, context);

            // Honeycomb and later run tasks on a thread pool instead of a single thread
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }
            else {
                task.execute();
            }

        }

    }

    /**
     * Loads more elements.
     */
    @SuppressLint("NewApi")
    public void loadMore() {
        if (isUpdating.compareAndSet(false, true)) {
            requestType = RequestType.LOAD_MORE;
            RequestTask task = new RequestTask(new RequestHandler(this), false, false, context);

            // Honeycomb and later run tasks on a thread pool instead of a single thread
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
            else {
                task.execute();
            }
        }
    }

    protected abstract TaskResult onPreExecuteInitialTask();

    protected abstract TaskResult doInBackgroundInitialTask();

    protected abstract TaskResult onPostExecuteInitialTask();

    protected abstract void handleFinishedTask();

    protected abstract void handleErrorTask();

    /**
     * This method enables all model subclasses to refresh its contents so users can see all fields updated.
     */
    public abstract void refresh();

    /**
     * Handles all task events.
     */
    private static class RequestHandler extends Handler {

        private final WeakReference<Model> mModel;

        RequestHandler(Model model) {
            mModel = new WeakReference<Model>(model);

        }

        @Override
        public void handleMessage(Message msg) {

            if (mModel != null) {
                // The reference can be cleared by garbage collection, in which case model is null
                // and the calls below throw.
                Model model = mModel.get();
                // Message codes come from RequestTask.doInBackground: 0 means success, -1 means
                // failure.
                if (msg.what == 0) {
                    model.handleFinishedTask();
                }
                else if (msg.what == -1) {
                    Debugger.debug(TAG, "RequestHandler: Error (Class: " + getClass().toString() + ")");
                    model.handleErrorTask();

                }
                // Released after handling in both cases, so another update or loadMore can start
                // only after the previous result was shown or reported as an error.
                model.isUpdating.set(false);

            }

        }

    }

    /**
     * AsyncTask that runs the model's request in the background and reports the result to the handler.
     */
    public class RequestTask extends AsyncTask<String, Integer, Integer> {

        private RequestHandler handler;

        private RequestProgress progress;

        /**
         * isPulltorefresh, fromDetail and context are accepted but not stored.
         */
        protected RequestTask(RequestHandler handler, boolean isPulltorefresh, boolean fromDetail, Context context) {
            this.handler = handler;
            this.progress = new RequestProgress(this);
        }

        @Override
        protected void onPreExecute() {
            onPreExecuteInitialTask();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 0 on success, -1 on failure
            int what = -1;
            // Only TaskResultOk counts as success; any other result, including null, becomes -1.
            if (doInBackgroundInitialTask((RequestProgress) progress) == TaskResult.TaskResultOk) {
                what = 0;
            }
            return Integer.valueOf(what);
        }

        @Override
        protected void onPostExecute(Integer what) {
            onPostExecuteInitialTask();

            Debugger.debug("MODEL WHAT = " + what);

            // Posts the result code to the handler; handler.obtainMessage(what) puts it in
            // Message.what.
            handler.sendMessage(handler.obtainMessage(what));
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Model.this.onProgressUpdateTask(progress);

        }

        /**
         * Report progress of a request to main thread.
         */
        public class RequestProgress {

            /**
             * Task to report progress to main thread.
             */
            private RequestTask task;

            /**
             * Creates a new instance of request progress.
             *
             * @param task Task to report.
             */
            public RequestProgress(RequestTask task) {
                this.task = task;
            }

            /**
             * Publishes the two progress values to the task.
             *
             * @param position First progress value.
             * @param status Second progress value.
             */
            public void publish(int position, int status) {
                // Called from the background thread; AsyncTask delivers the values to
                // onProgressUpdate on the main thread.
                task.publishProgress(position, status);
            }

        }

    }

}
