/*
 * Publishes a post from a background task while a progress dialog runs on the UI thread, then
 * hands a TaskResult to the listener. A private post is one EventsWrapper call. Any other post
 * runs three steps in order: create the post to get a transaction id, upload each attachment under
 * that id, then commit. Each step blocks the worker thread on a CountDownLatch until its
 * ApiListener callback fires. With attachments, the dialog shows a progress bar and a cancel
 * button, and each transferred call re-arms a 5-second watchdog that cancels the dialog and
 * reports failure.
 */
package com.belrirex.android.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.uploads.CustomMultiPartEntity;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.events.PostPublishWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.TaskResult;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.arguments.PublishPostTaskArgument;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ProgressListener so that attachFile can pass this task to the upload wrapper and
 * receive byte counts in transferred.
 */
public class PublishPostTask extends ParallelAsyncTask<Void, Void, TaskResult> implements CustomMultiPartEntity.ProgressListener {
	private TaskListener<TaskResult> listener;
	/**
	 * Volatile because onCancelled writes it and doInBackground reads it on the worker thread; it
	 * is checked only once, before publishing starts.
	 */
	private volatile boolean running = true;
	private ProgressDialog progressDialog;
	private Activity context;
	private EventsWrapper eventsWrapper = null;
	/**
	 * Created lazily by getPostPublishWrapper and reused for the create, attach and commit steps.
	 */
	PostPublishWrapper postPublishWrapper = null;
	PublishPostTaskArgument publishPostTaskArgument;
	/**
	 * The handler and runnable are created only when the argument has attachments.
	 */
	private Handler handler;
	private Runnable runnable;
	
	@SuppressLint("NewApi") 
	public PublishPostTask (Activity context, TaskListener<TaskResult> listener, PublishPostTaskArgument publishPostTaskArgument) {
		this.context = context;
		this.listener = listener;
		this.publishPostTaskArgument = publishPostTaskArgument;

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.dialog_posting_comment));
		// setProgressNumberFormat exists from API level 11; the empty format hides the numeric
		// count under the bar.
		if (Build.VERSION.SDK_INT >= 11)
			progressDialog.setProgressNumberFormat("");
		
		// The back key cannot dismiss the dialog; when there are attachments, the negative button
		// is the way to cancel.
		progressDialog.setCancelable(false);
		
		if (publishPostTaskArgument.getFileAttachments()!=null && !publishPostTaskArgument.getFileAttachments().isEmpty()){
			
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					progressDialog.dismiss();
					// cancel(true) interrupts the worker, so a pending latch await throws, the
					// current step's catch returns null or false, and the publish fails.
					cancel(true);
				}
			});
			
			// Dialog.cancel() also fires this listener, so when the watchdog cancels the dialog,
			// the task is cancelled too.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					cancel(true);
				}});
				
			
			/* If no bytes are transferred for 5s. the dialog is cancelled
			 * and the publication is reported as failed
			 */
			
			handler = new Handler();
		    // Handler() binds to the looper of the thread running the constructor, so the watchdog
		    // runs there; it reports failure without waiting for doInBackground.
		    runnable = new Runnable() {
		        @Override
		        public void run() {
		        	progressDialog.cancel();
		                if(listener!=null)listener.onCompleted(TaskResult.TaskResultFailed);
		        }
		    };
		}
	}
	
	@Override
	protected void onCancelled () {
		running = false;	
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected TaskResult doInBackground(Void... arg0) {
		// Stays Failed when the task was cancelled before starting or beginPostPublish throws.
		TaskResult ret = TaskResult.TaskResultFailed;
		
		if (running) {			
			try {
				ret = beginPostPublish(publishPostTaskArgument);
			} catch (Exception ex ){
				Debugger.error(getClass().getName(), ex.getMessage(), ex);
			}
		}
		
		return ret;
	}
	
	/**
	 * Lazily created once per task and used only from the worker thread.
	 */
	private EventsWrapper getEventsWrapper() {
		if (eventsWrapper==null){
			eventsWrapper = new EventsWrapper(context);
		}
		return(eventsWrapper);
	}
	
	private PostPublishWrapper getPostPublishWrapper() {
		if (postPublishWrapper==null){
			postPublishWrapper=new PostPublishWrapper(context);
		}
		return postPublishWrapper;
	}
	
	
	private TaskResult beginPostPublish (PublishPostTaskArgument publishPostTaskArgument) {

		TaskResult ret = TaskResult.TaskResultFailed;
		
		/* What kind of post is going to publish? (Private or public with attachments)
		 * If it's private, we return inmediatly the result */
		if (publishPostTaskArgument.isPrivate()) {	
			try {
				// The boolean returned for the text and recipient list maps directly to Ok or
				// Failed.
				boolean result = getEventsWrapper().postPrivateComment(publishPostTaskArgument.getPostText(), publishPostTaskArgument.getUsersList());
				ret = (result) ? TaskResult.TaskResultOk : TaskResult.TaskResultFailed;
			} catch (Exception ex) {
				Debugger.error(getClass().getName(), ex.getMessage(), ex);
				ret = TaskResult.TaskResultFailed;
			}
		} else {

			/* 
			 * The publication of a public post has the following sequence:
			 * 
			 * 1. Create the post. In order to do this, we need to send the groupUrn to the post
			 * 2. Attach files
			 * 3. Commit the message
			 */
		
			try {
				// 1. Create the post
				String transactionId = createPost(publishPostTaskArgument);
		
				// A null or empty id means the create step failed, so ret stays Failed and neither
				// attach nor commit is attempted.
				if (transactionId != null && transactionId.length() != 0) {
					
					// 2. Attachments
					if (publishPostTaskArgument.getFileAttachments()!=null && !publishPostTaskArgument.getFileAttachments().isEmpty()) {
						int numFiles = publishPostTaskArgument.getFileAttachments().size();

						for (int i=0;i<numFiles; i++) {
							// With 3 files, the second upload shows "2/3" in the dialog.
							updateProgressDialogMessage(""+(i+1)+"/"+numFiles);
							String fileAttachment = publishPostTaskArgument.getFileAttachments().get(i);
							// The first failed upload returns at once, so later files are skipped
							// and commit is never called.
							if (!attachFile(transactionId, fileAttachment)) {
								return TaskResult.TaskResultFailed;
							}	
						}
						// Once all uploads succeed, the watchdog is removed and cancel is
						// disabled, so the commit step cannot be cut off from the dialog.
						desableCancelDialogButton();
					}
					
					// 3. Commit
					String commitMsgUrn = commit(transactionId);
					// The commit response is the published message URN; checkTaskOk treats null or
					// empty as failure.
					ret = checkTaskOk(commitMsgUrn);
				}
			} catch (Exception ex) {
				Debugger.error(getClass().getName(), ex.getMessage(), ex);
				ret = TaskResult.TaskResultFailed;
			}	
		}
		return (ret);

	}

	/**
	 * Runs on the UI thread because dialog views may only be touched there; it is only reached
	 * when attachments exist, so the negative button was added in the constructor.
	 */
	private void desableCancelDialogButton(){
		context.runOnUiThread(new Runnable() {
			public void run() {
				if(handler!=null)handler.removeCallbacks(runnable);
				progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(false);
			}
		});
	}
	
	private void updateProgressDialogMessage(final String message){
		context.runOnUiThread(new Runnable() {
			public void run() {
				// The counter goes on a new line after the base posting text, e.g. "... uploading
				// file 2/3".
				progressDialog.setMessage(context.getString(R.string.dialog_posting_comment)+"\n"+context.getString(R.string.uploading_file)+" "+message);
			}
		});
	}
	
	private TaskResult checkTaskOk(String message) {
		TaskResult ret = TaskResult.TaskResultFailed;
				
		Debugger.warning(getClass().getName(), "Message published with URN: " + message);
		// We check if we have a response from the server.
		if (message != null){
			// A non-null but empty response from the server still counts as failure.
			ret = (message.length() > 0) ? TaskResult.TaskResultOk : TaskResult.TaskResultFailed;
		}else
			ret = TaskResult.TaskResultFailed;
		
		 return ret;
	}

	/**
	 * Returns the comma-separated URNs of the selected groups
	 */
	private String getSelectedGroups(){
		// Builds ",a,b" for selected groups a and b; replaceFirst then strips the leading comma to
		// give "a,b", and "" when none are selected or the list is null.
		String selectedGroups = "";
		List<Group> groups = Session.sharedInstance().getAll_groups_items();
		
		if (groups!=null){
			for(int i=0; i< groups.size(); i++)
			{
				Group g = groups.get(i);
			   	if (g.isMulticastSelected()){
		    		selectedGroups += "," + g.geturn();
			    }
			}
		}

		selectedGroups = selectedGroups.replaceFirst(",", "");
		return(selectedGroups);
		
	}
	
	/**
	 * Carries a callback result to the waiting worker thread; the latch's countDown before await
	 * returns makes the callback's write visible to the reader.
	 */
	private class AsyncResponse{
		private String response = null;
		private Boolean booleanResponse = false;
		
		public String getResponse() {
			return response;
		}
		public void setResponse(String response) {
			this.response = response;
		}
		
		public Boolean getBooleanResponse() {
			return booleanResponse;
		}
		public void setBooleanResponse(Boolean booleanResponse) {
			this.booleanResponse = booleanResponse;
		}
		
		
	}
	
	/**
	 * Returns the server's response to sendPost as the transaction id, or null on failure,
	 * interruption or exception; await has no timeout, so the worker waits until a callback counts
	 * down.
	 */
	private String createPost (PublishPostTaskArgument publishPostTaskArgument) {
		String ret = null;

		
		try {

			String multicastStr = null;
			
			if (publishPostTaskArgument.isMulticast()){
				multicastStr = getSelectedGroups();
			}
			
			final CountDownLatch semaphore = new CountDownLatch(1);
			final AsyncResponse apiResponse = new AsyncResponse();
			
			// multicastStr stays null for non-multicast posts; the boolean argument is true
			// exactly when the HASHTAGS feature is disabled.
			getPostPublishWrapper().sendPost(
					publishPostTaskArgument.getGroupURN(), 
					publishPostTaskArgument.getPostText(), 
					publishPostTaskArgument.getParentURN(), 
					preparePostAttributtes(publishPostTaskArgument),
					(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) ? false : true,
					multicastStr,
					new ApiListener<String>(){

						@Override
						public void onResponse(String response) {
							Debugger.warning(getClass().getName(), "createPost response: " + response);
							apiResponse.setResponse(response);
							semaphore.countDown();
						}

						@Override
						public void onFailed(String problem, Throwable th) {
							Debugger.error(getClass().getName(), problem, th);
							apiResponse.setResponse(null);
							semaphore.countDown();					
						}
				
			});
			
			semaphore.await();
			ret = apiResponse.getResponse();
			
			
		} catch (Exception ex) {
			Debugger.error(getClass().getName(), ex.getMessage(), ex);
			ret = null;
		}
		
		
		return(ret);
	}
	
	/**
	 * Returns a JSON string with "mentions" and/or "tags", or null when neither list was non-empty
	 * or both failed to serialize.
	 */
	private String preparePostAttributtes(PublishPostTaskArgument publishPostTaskArgument){
		Boolean returnValue = false;
		 JSONObject jsonPostAttributtes = new JSONObject();
		 
		if(publishPostTaskArgument.getMentionsList() != null && publishPostTaskArgument.getMentionsList().size() > 0) {
			
			try {
				int idx = 0;
				JSONObject jsonMentions = new JSONObject();
				for(Mention m: publishPostTaskArgument.getMentionsList()) {
					JSONObject jsonMention = new JSONObject();
					jsonMention.put("name", m.getName());
					jsonMention.put("userId", m.getUserId());
					jsonMention.put("iniPos", m.getIniPos());
					jsonMention.put("endPos", m.getEndPos());
					// Mentions are keyed by string indices in an object, not put in an array: two
					// mentions give {"0":{...},"1":{...}}.
					jsonMentions.put(String.valueOf(idx++), jsonMention);
				}	
				
				jsonPostAttributtes.put("mentions", jsonMentions);
				
				returnValue = true;
				
			}catch (Exception ex) {
				Debugger.error(getClass().getName(), ex.getMessage(), ex);
			}
		}
		
		if(publishPostTaskArgument.getHashtags() != null && publishPostTaskArgument.getHashtags().size() > 0) {
			
			try {
				JSONArray jsonTagList = new JSONArray();
				for(String tag : publishPostTaskArgument.getHashtags()) {
					jsonTagList.put(tag);
				}
				jsonPostAttributtes.put("tags", jsonTagList);
				returnValue = true;
			}catch (Exception ex){
				Debugger.error(getClass().getName(), ex.getMessage(), ex);
			}
 		}
		Debugger.warning(getClass().getName() , jsonPostAttributtes.toString());
		return( (returnValue) ? jsonPostAttributtes.toString() : null);
	}
	
	/**
	 * Passes this task as the progress listener so uploads drive transferred; returns false on
	 * failure callback or exception.
	 */
	private Boolean attachFile (String transactionId, String filePath) {
		Boolean ret = false;
		
		Debugger.warning(getClass().getName(), "ATTACH: Transaction: " + transactionId);
		Debugger.warning(getClass().getName(), "ATTACH: Uploading file: " + filePath);
		
		try {

			final CountDownLatch semaphore = new CountDownLatch(1);
			final AsyncResponse apiResponse = new AsyncResponse();
			
			getPostPublishWrapper().atachFile(transactionId, filePath, this, new ApiListener<Boolean>(){

				@Override
				public void onResponse(Boolean response) {
					Debugger.warning(getClass().getName(), "attachFile response: " + response);
					apiResponse.setBooleanResponse(response);
					semaphore.countDown();

				}

				@Override
				public void onFailed(String problem, Throwable th) {
					Debugger.error(getClass().getName(), problem, th);
					apiResponse.setBooleanResponse(false);
					semaphore.countDown();
				}
				
			});

			semaphore.await();
			ret = apiResponse.getBooleanResponse();
			
			
		} catch (Exception ex1) {
			Debugger.error(getClass().getName(), ex1.getMessage(), ex1);
			ret = false;
		}
		return(ret);

	}
	
	/**
	 * Returns the committed message URN, or null on failure callback or exception.
	 */
	private String commit (String transactionId) {
		String ret = null;
		
		Debugger.warning(getClass().getName(), "COMMIT: Transaction: " + transactionId);

		try {
			
			
			final CountDownLatch semaphore = new CountDownLatch(1);
			final AsyncResponse apiResponse = new AsyncResponse();
			
			getPostPublishWrapper().commit(transactionId, 
					(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) ? false : true,
					new ApiListener<String>(){

						@Override
						public void onResponse(String response) {
							Debugger.warning(getClass().getName(), "commit response: " + response);
							apiResponse.setResponse(response);
							semaphore.countDown();

						}

						@Override
						public void onFailed(String problem, Throwable th) {
							Debugger.error(getClass().getName(), problem, th);
							apiResponse.setResponse(null);
							semaphore.countDown();
						}
				
			});
			
			semaphore.await();
			ret = apiResponse.getResponse();
			
		} catch (Exception ex1) {
			Debugger.error(getClass().getName(), ex1.getMessage(), ex1);
		}
		return(ret);
		
	}
	
		
	
	@Override 
	protected void onPostExecute(TaskResult result) {
		// Skips dismissing when the activity is finishing, since its window is being torn down.
		if (progressDialog != null && !context.isFinishing() )
			progressDialog.dismiss();
		if (listener != null) {
			listener.onCompleted(result);
		}
	}

	@Override
	public void transferred(long num, String fileName, long totalSize) {
		
		// Each progress report pushes the 5000 ms watchdog forward; it fires only after 5 s
		// without any transfer callback.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
		
		Debugger.info(getClass().getName(), "ProgressListener:transferred: " + fileName + " (" + num + "/"+totalSize+")");
		// Sizes are cast to int for the dialog, e.g. 512 of 2048 bytes fills a quarter of the bar.
		progressDialog.setMax((int)totalSize);
		progressDialog.setProgress((int)num);
	}

}
