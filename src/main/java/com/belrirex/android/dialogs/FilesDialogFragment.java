/*
 * Shows a dialog that either creates a named folder or attaches one file, picked from storage or
 * taken with the camera, and posts it through the groups or events API wrapper. onCreateView reads
 * the arguments that choose the mode. In file mode onViewCreated then opens the picker or camera
 * at once. The public processFileAttachment takes the picker's result Intent, stores filePath and
 * refreshes the preview. The add button passes the folder name or file path to PostFileTask: its
 * background step calls createFolder or uploadFiles, and its UI step reports the outcome. While an
 * upload runs, transferred moves a progress bar scaled to 1000 steps.
 */
package com.belrirex.android.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.uploads.CustomMultiPartEntity;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.TaskResult;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.utils.imagechooser.ImageChooserManager;
import com.belrirex.android.utils.imagechooser.ImageProcessorListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements ProgressListener so the upload wrappers, which receive this instance, can report
 * bytes sent through transferred. State sits in fields set by onCreateView and the picker callback
 * and read later by click handlers and the background task.
 */
@SuppressLint("ValidFragment")
public class FilesDialogFragment extends DialogFragment implements CustomMultiPartEntity.ProgressListener {

	/**
	 * True when the "is_camera" argument is set or a "data" bitmap is passed; picks the camera or
	 * the file picker and which path the add button uploads.
	 */
	private boolean is_camera;
	/**
	 * Set only by processFileAttachment's success callback; while null, the add button in picker
	 * mode starts nothing.
	 */
	private String filePath;

	private ImageView arrow_add;
	private ViewGroup btnCreateFolder;
	private ViewGroup btnCancelFolder;

	private View mCommentView;
	private EditText description_file;
	private EditText description_folder;
	private EditText comment_folder_name;
	private TextView tv_add_folder_or_file;
	private ImageView previewImage;
	private Bitmap bitmap;
	/**
	 * Chooses the folder layout and createFolder, or the file layout and uploadFiles.
	 */
	private boolean isFolder;

	/**
	 * Passed to createFolder; for uploads, null selects the wrapper overloads that take no
	 * document URN.
	 */
	private String docUrn;
	/**
	 * Handed to the camera launcher in onViewCreated, so it needs to be set beforehand; its
	 * getPath() is what camera mode uploads.
	 */
	private Uri cameraImagePath;
	private int mBackStackId;
	/**
	 * Target of both folder creation and uploads.
	 */
	private String groupUrn;
	/**
	 * Created on the UI thread by uploadFiles and stays null until then; transferred and
	 * onPostExecute check for null.
	 */
	private ProgressDialog uploadDialog;

	private EventsWrapper eventsWrapper;
	private GroupsWrapper groupsWrapper;
	/**
	 * Kept for the toasts shown in onPostExecute.
	 */
	private Context activity;
	private OnFilePublishedListener onFilePublishedListener;

	public FilesDialogFragment() {

	}

	public Uri getCameraImagePath() {
		return cameraImagePath;
	}

	public void setCameraImagePath(Uri cameraImagePath) {
		this.cameraImagePath = cameraImagePath;
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return show(transaction, tag, false);
	}

	/**
	 * Adds this fragment to the transaction and commits it, keeping the value the commit returns.
	 */
	private int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
		transaction.add(this, tag);

		mBackStackId = allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
		return mBackStackId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		// Assumes arguments were set; getArguments() returning null would throw here.
		is_camera = getArguments().getBoolean("is_camera", false);
		// A passed bitmap forces camera mode and becomes the first preview image.
		bitmap =  (Bitmap) getArguments().get("data");
		if(bitmap!=null){
			is_camera = true;
		}
		groupUrn = getArguments().getString("comment_urn");
		docUrn = getArguments().getString("comment_doc_urn");
		isFolder = getArguments().getBoolean("is_folder", false);

		mCommentView = inflater.inflate(R.layout.files_comment_box, container, false);

		initVars();
		if(getDialog() != null){
			getDialog().setCanceledOnTouchOutside(true);
		}
		// Registers this instance through BaseActivity's static setter.
		BaseActivity.setFilesDialog(this);

		GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "FileAddFolderFileDialog");

		return mCommentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Folder mode opens nothing. File mode launches the picker (request 7007) or the camera
		// (8881) straight away, using the same codes as the attach button.
		if (!isFolder)
		{
			if (!is_camera)
			{
				AndroidUtils.attachFile(getActivity(), 7007);

			} else
			{
				AndroidUtils.atachFromCamera(getActivity(), 8881, cameraImagePath);

			}
		}
	}

	private void initVars() {

		final LinearLayout mode_folder = (LinearLayout) mCommentView.findViewById(R.id.mode_folder);
		btnCancelFolder = (ViewGroup) mCommentView.findViewById(R.id.btnCancelFolder);
		btnCreateFolder = (ViewGroup) mCommentView.findViewById(R.id.btnCreateFolder);
		final LinearLayout mode_file = (LinearLayout) mCommentView.findViewById(R.id.mode_file);
		previewImage = (ImageView) mCommentView.findViewById(R.id.comment_preview_imageView);
		TextView btnAttachFile = (TextView) mCommentView.findViewById(R.id.btnAttachFile);
		tv_add_folder_or_file = (TextView) mCommentView.findViewById(R.id.tv_add_folder_or_file);
		comment_folder_name = (EditText) mCommentView.findViewById(R.id.comment_folder_name);
		comment_folder_name.requestFocus();
		description_folder = (EditText) mCommentView.findViewById(R.id.description_folder);
		description_file = (EditText) mCommentView.findViewById(R.id.description_file);
		arrow_add = (ImageView) mCommentView.findViewById(R.id.arrow_add);

		// One alert instance, built once, is reused for every offline click.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setMessage(R.string.error_connection);
		alertDialog.setCancelable(false);
		alertDialog.setNegativeButton(R.string.btn_accept, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});

		if (isFolder)
		{
			mode_folder.setVisibility(View.VISIBLE);
			mode_file.setVisibility(View.GONE);

		} else
		{
			// File mode hides the folder name and description and shows the given bitmap or a
			// placeholder.
			tv_add_folder_or_file.setText(R.string.add_picture);
			comment_folder_name.setVisibility(View.GONE);
			description_folder.setVisibility(View.GONE);
			mode_file.setVisibility(View.VISIBLE);
			if(bitmap!=null){
				previewImage.setImageBitmap(bitmap);
			}else{
				previewImage.setImageBitmap(BitmapFactory.decodeResource(mCommentView.getResources(), R.drawable.no_image));
			}
		}

		if (btnCancelFolder != null)
		{
			btnCancelFolder.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setGoogleAnalyticsMenuItemSelected("cancelFolderButton");
					hideKeyboard();
					dismiss();
				}
			});
		}

		if (btnAttachFile != null)
		{
			btnAttachFile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!is_camera)
					{
						AndroidUtils.attachFile(getActivity(), 7007);

					} else
					{
						AndroidUtils.atachFromCamera(getActivity(), 8881, cameraImagePath);

					}
				}
			});
		}

		if (btnCreateFolder != null)
		{
			btnCreateFolder.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isFolder)
					{
						setGoogleAnalyticsMenuItemSelected("createFolderButton");
						if (BaseWrapper.isNetworkAvailable(getActivity()))
						{
							launchBakgroundTask(getActivity(), comment_folder_name.getText().toString());
						} else
						{
							alertDialog.show();
						}
					} else
					{
						setGoogleAnalyticsMenuItemSelected("addFileButton");
						if (BaseWrapper.isNetworkAvailable(getActivity()))
						{
							// Camera mode uploads the camera URI's path and picker mode uploads
							// filePath. When that value is null nothing happens, so
							// launchBakgroundTask's empty-file toast is not reached from here.
							if (is_camera)
							{
								if (getCameraImagePath() != null)
								{
									launchBakgroundTask(getActivity(), getCameraImagePath().getPath());

								}

							} else
							{
								if (filePath != null)
								{
									launchBakgroundTask(getActivity(), filePath);

								}
							}
						} else
						{
							alertDialog.show();
						}
					}

				}
			});

		}
		if (comment_folder_name != null)
		{
			// Enables the add button only while the folder name has at least one character.
			comment_folder_name.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count){}
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}

				public void afterTextChanged(Editable s){
					if (s.length() > 0)
					{
						setAddTouchable(true, btnCreateFolder);

					} else
					{
						setAddTouchable(false, btnCreateFolder);
					}
				}
			});
		}

		if (description_folder != null)
		{
			description_folder.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count){}
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}

				public void afterTextChanged(Editable s){
					// Edits to the folder description re-check the name's length, not the
					// description's.
					if (comment_folder_name.length() > 0)
					{
						setAddTouchable(true, btnCreateFolder);

					} else
					{
						setAddTouchable(false, btnCreateFolder);
					}
				}
			});
		}

		if (description_file != null)
		{
			description_file.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count){}
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}

				public void afterTextChanged(Editable s){
					// Here the button follows the description's length, so emptying the
					// description disables it until text is typed again or another file is
					// processed.
					if (s.length() > 0)
					{
						setAddTouchable(true, btnCreateFolder);

					} else
					{
						setAddTouchable(false, btnCreateFolder);
					}
				}
			});
		}

	}

	/**
	 * A null button falls back to the cancel button. processFileAttachment passes null, so there
	 * the cancel button's state is toggled, while the add label and arrow change in every case.
	 */
	private void setAddTouchable(boolean active, ViewGroup btnCreateFolder) {
		if(btnCreateFolder ==null)
			btnCreateFolder = btnCancelFolder;
		TextView tv_add = (TextView) mCommentView.findViewById(R.id.tv_add);
		if (active)
		{
			btnCreateFolder.setClickable(true);
			btnCreateFolder.setEnabled(true);
			tv_add.setTextColor(Color.WHITE);
			arrow_add.setImageResource(R.drawable.file_options_arrow_active);
		} else
		{
			btnCreateFolder.setClickable(false);
			btnCreateFolder.setEnabled(false);
			tv_add.setTextColor(Color.parseColor("#797979"));
			arrow_add.setImageResource(R.drawable.file_options_arrow_innactive);
		}
	}

	/**
	 * Generates the event Click [button_title] in the google analytics tracker.
	 * @param dialogButtonSelected
	 */
	private void setGoogleAnalyticsMenuItemSelected(String dialogButtonSelected)
	{
		GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "FileAddFolderFileDialog", "click", dialogButtonSelected);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 into the cache directory, named by the current
	 * minute, so two calls within one minute share a name. The path is returned even when writing
	 * throws.
	 */
	@SuppressLint("SimpleDateFormat")
	private String putBitmapInDiskCache(Bitmap avatar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		String currentDateandTime = sdf.format(new Date());
		File cacheFile = new File(getActivity().getCacheDir() + "/", "Android_Image_" + currentDateandTime + ".jpg");
		try
		{
			cacheFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(cacheFile);
			avatar.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return cacheFile.getAbsolutePath();
	}

	/**
	 * Shows a progress dialog while ImageChooserManager processes the result. Both callbacks
	 * switch to the UI thread with runOnUiThread before touching views and dismiss that dialog.
	 */
	public void processFileAttachment(final Intent resultIntent) {
		AndroidUtils.showProgressDialog(getContext());
		new ImageChooserManager(getActivity(), resultIntent, new ImageProcessorListener() {
			@Override
			public void onProcessedImage(String original, String thumbnail, String thumbnailSmall){
				// Stored before the Runnable is posted, so the preview load and later clicks see
				// the new path.
				filePath = original;
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Bitmap thumbnail = AndroidUtils.loadResizedBitmap(filePath, 400, 80, false);
						previewImage.setImageBitmap(thumbnail);
						setAddTouchable(true, null);
						AndroidUtils.dismissProgressDialog();
					}
				});

			}

			@Override
			public void onError(final String reason) {
				// The toast is shown on the UI thread, before the reset of the preview and button.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
						previewImage.setImageBitmap(null);
						setAddTouchable(false, null);
						AndroidUtils.dismissProgressDialog();
					}
				});
			}
		});

	}

	/**
	 * In folder mode a blank name, for example "   ", trims to empty and shows the empty-folder
	 * toast. In file mode a null path shows the empty-file toast. Otherwise a PostFileTask starts.
	 * The returned flag is ignored by the callers shown.
	 */
	private boolean launchBakgroundTask(Context context, String fileName) {

		Boolean isCorrectMessage = true;
		if (isFolder)
		{

			if (!fileName.trim().equals(""))
			{
				PostFileTask postFileTask = new PostFileTask(fileName);
				postFileTask.execute();

			} else
			{
				Toast.makeText(getContext(), getContext().getString(R.string.empty_folder), Toast.LENGTH_SHORT).show();
				isCorrectMessage = false;
			}

		} else
		{
			if (fileName != null)
			{

				PostFileTask postFileTask = new PostFileTask(fileName);
				postFileTask.execute();

			} else
			{
				Toast.makeText(getContext(), getContext().getString(R.string.empty_file), Toast.LENGTH_SHORT).show();
				isCorrectMessage = false;
			}

		}
		return isCorrectMessage;
	}

	/**
	 * Runs on PostFileTask's background thread. Paths starting with "/exposed_content/" and URNs
	 * not starting with "syncrum:" return false without any request. Otherwise it posts a progress
	 * dialog to the UI thread, then uploads synchronously; isGroup picks the groups or events
	 * wrapper. A FileNotFoundException leaves the result false.
	 */
	private boolean uploadFiles(String urnEvent, String fileName, String comment, boolean isGroup) {
		boolean response = false;

		if (fileName.startsWith("/exposed_content/"))
		{
			response = false;

		} else
		{
			if (urnEvent.startsWith("syncrum:"))
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@SuppressLint("NewApi")
					@Override
					public void run()
					{
						uploadDialog = new ProgressDialog(getContext());
						uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// 1000 matches the scale that transferred uses for the bar.
						uploadDialog.setMax(1000);
						// setProgressNumberFormat exists only from API 11; null hides the numeric
						// count.
						if(Constants.CURRENT_SDK>=11){
							uploadDialog.setProgressNumberFormat(null);
						}

						uploadDialog.setTitle(R.string.dialog_uploading_file);
						uploadDialog.setCancelable(false);
						uploadDialog.show();
					}
				});

				final File file = new File(fileName);
				if (!isGroup)
				{
					try
					{
						
                        if(docUrn == null){	
                
							response = getEventsWrapper().postFile(urnEvent, file,this);
                        }else{
                        	
                        	response = getEventsWrapper().postFile(urnEvent, file, file.getName(), file.length(), docUrn,this);
                        	
                        }
						
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}

					Debugger.debug("upload_files", "RESULT --> " + response);

				} else
				{
					try {
                        if(docUrn == null){	
							response = getGroupsWrapper().postFileGroup(urnEvent, null, file, comment, this);
                        }else{
                        	
							response = getGroupsWrapper().postFileGroup(urnEvent, file, file.getName(), file.length(), docUrn, comment, this);
                        }
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
                    
				}

			}
		}

		return response;
	}

	private Context getContext() {
		return getActivity();
	}

	// ////ASYNC TASK//////TASKS
	private class PostFileTask extends AsyncTask<Void, Void, TaskResult> {

		/**
		 * Path or folder name captured when the task is made, so later edits to the fields don't
		 * change what is sent.
		 */
		private String fileName;

		public PostFileTask(String fileName) {
            this.fileName = fileName;
        }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Blocks repeat taps while the request runs; onPostExecute re-enables it whatever the
			// outcome.
			btnCreateFolder.setEnabled(false);				
		}

		@Override
		protected TaskResult doInBackground(Void... arg) 
		{
			TaskResult result;
			
			if (isFolder)
			{
				// The folder description is read from the EditText on this background thread.
				ApiResponse<Document> createFolderResult = getGroupsWrapper().createFolder(groupUrn, docUrn, fileName,
						description_folder.getText().toString());
				
				if (createFolderResult != null && createFolderResult.getSucceed())
				{
					result = TaskResult.TaskResultOk;
					
				} else if (createFolderResult != null)
				{
					// A failed response whose result is "FolderAlreadyExists" gets its own outcome
					// and message; any other failure, or a null response, counts as failed.
					if (createFolderResult.getResult().equals("FolderAlreadyExists"))
					{
						result = TaskResult.TaskResultFolderAlreadyExists;
						
					} else
					{
						result = TaskResult.TaskResultFailed;
						
					}

				} else
				{
					result = TaskResult.TaskResultFailed;
				}

			} else
			{
				// File mode always passes isGroup as true, so uploads from here go through the
				// groups wrapper.
				boolean uploadFileResult = fileName != null
							&& uploadFiles(groupUrn, fileName, description_file.getText().toString(), true);
				if (uploadFileResult)
				{
					result = TaskResult.TaskResultOk;
					
				} else
				{
					result = TaskResult.TaskResultFailed;
					
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(TaskResult result) 
		{
			Debugger.debug("----------------->>>>>>" + "onPostExecute files:" + "   result: " + result);
			
			switch (result)
			{
				case TaskResultOk:
					
					if (uploadDialog != null)
					{
						uploadDialog.dismiss();
					}
					if (onFilePublishedListener != null)
					{
						onFilePublishedListener.onFilePublished();
					}
					
					// On success the listener is told here. dismissAllowingStateLoss then reaches
					// super.dismissAllowingStateLoss, and onDismiss notifies the listener again.
					dismissAllowingStateLoss();
					break;
				
				case TaskResultFailed:
					
					if (uploadDialog != null)
					{
						uploadDialog.dismiss();
					}
					Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
					break;
					
				// Folder mode never creates an upload dialog, so this case has none to close.
				case TaskResultFolderAlreadyExists:
					
					Toast.makeText(activity, R.string.folder_already_exists, Toast.LENGTH_SHORT).show();
					break;
			}
			
			// Runs after every outcome, including after the success path has dismissed the dialog.
			btnCreateFolder.setEnabled(true);
		}
	}

	/**
	 * Called from onDismiss and on success.
	 */
	public interface OnFilePublishedListener {
        void onFilePublished();
    }

	public void setOnFilePublishedListener(OnFilePublishedListener onFilePublishedListener) {
		this.onFilePublishedListener = onFilePublishedListener;
	}

	/**
	 * Hides the soft keyboard only when the activity has a focused view whose window token can be
	 * used.
	 */
	private void hideKeyboard() {
		// Check if no view has focus:
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null)
		{
			if (getActivity() != null && getActivity().getCurrentFocus() != null)
			{
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Created lazily on first use, which may be PostFileTask's background thread, and reused
	 * afterwards.
	 */
	public GroupsWrapper getGroupsWrapper() {
		if (groupsWrapper == null)
		{
			groupsWrapper = new GroupsWrapper(getContext());
		}
		return groupsWrapper;
	}

	public EventsWrapper getEventsWrapper() {
		if (eventsWrapper == null)
		{
			eventsWrapper = new EventsWrapper(getContext());
		}
		return eventsWrapper;
	}

	@Override
	public void transferred(long num, String fileName, long length) {
		// The dialog is made on the UI thread while the upload has already started here; bytes
		// sent before it exists have no bar to move.
		if(uploadDialog == null) return;
		if(length>0){
			// Scales to the 1000-step bar: 1,000,000 of 4,000,000 bytes gives 1000*1000000/4000000
			// = 250, a quarter of the bar. The product is computed as a long, so large files don't
			// overflow int. With no known length the raw count is shown.
			uploadDialog.setProgress((int)(1000*num/length));
		}else{
			uploadDialog.setProgress((int)num);
		}

	}

	@Override
	public void dismiss() {
		// With no dialog, the listener is notified and super.dismiss() is skipped.
		if(getDialog() == null){
			// no dialog to close, notify the listener directly
			onFilePublishedListener.onFilePublished();
		}else{
			super.dismiss();
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		// Unlike dismiss(), super.dismissAllowingStateLoss() runs here even when there is no dialog.
		if(getDialog() == null){
			// no dialog to close, notify the listener directly
			onFilePublishedListener.onFilePublished();
		}
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismissal, whether by cancel, outside touch or success, reaches this listener
		// call.
		super.onDismiss(dialog);
		// notify the listener every time the dialog is closed
		onFilePublishedListener.onFilePublished();
	}
}
