/*
 * Shows an options menu for one document, with three sections chosen by its type and local state:
 * folder actions, actions for a remote file, and actions for a copy already on the device.
 * onViewCreated reads the document, an optional group and a messages flag from the arguments, then
 * binds views, sets visibility and attaches click handlers, in that order. Each click records an
 * analytics event, then downloads, opens, creates a link or asks to confirm a delete. Deletes run
 * the remote call on a worker thread and post results to the main looper. When the dialog closes,
 * the last recorded DialogAction goes to an optional CustomDismissListener.
 */
package com.belrirex.android.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.ZlinkActivity;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.DialogAction;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class FileOptionsDialogFragment extends DialogFragment {

	private View mView;
	/**
	 * isFolder comes from the document type; isFromMessages hides the delete rows whatever the
	 * user's rights.
	 */
	private boolean isFolder, isFromMessages;
	private Group group;
	/**
	 * Argument key; when it is absent the flag reads as false.
	 */
	public static final String IS_FROM_MESSAGES = "is_from_messages";
	private FragmentManager fragmentManager;
	private Document document;
	private LinearLayout ll_folders, ll_files, ll_layout_delete, ll_files_download, ll_files_zlink, ll_files_download_open,
						 ll_folder_zlink, ll_files_downloaded, ll_downloaded_open, ll_downloaded_open_with, ll_downloaded_zlink,
						 btn_downloaded_delete, ll_files_delete;
	private TextView btn_folder_zlink, tv_folder_zlink, tv_folder_zlink2;
	private Context context;
	/**
	 * Optional; when null, dismissal reports nothing.
	 */
	private CustomDismissListener dismissListener;
	/**
	 * Ends as NONE, DOWNLOAD or DELETE and is the value handed to the dismiss listener.
	 */
	private DialogAction dialogAction;
	private GroupsWrapper groupsWrapper;
	/**
	 * Set only by isDownloadedFile; it stays null for folders, which never reach that check, and
	 * for files not on the device.
	 */
	private String file_absolute_path;
	
	public interface CustomDismissListener {
	    void onDismiss(DialogAction dialogAction);
	}
	
	/**
	 * Must be set before the dialog closes, or that dismissal goes unreported.
	 */
	public void setOnDismissListener(CustomDismissListener listener) {
		this.dismissListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the fragment instance across activity recreation, but this method still runs for
		// each new view, so dialogAction is reset below.
		setRetainInstance(true);
		
		mView = inflater.inflate(R.layout.options_layout, container, false);
		
		groupsWrapper = new GroupsWrapper(getActivity());
		// Every new view starts with NONE, so a dismissal without a chosen action reports NONE.
		dialogAction = DialogAction.NONE;
		return mView;
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "FileOptions");
		
		if (getDialog() != null) {
    		getDialog().setCanceledOnTouchOutside(true);
    	}
		
		Bundle arguments = getArguments();
		// A "document" argument is required; everything after this line reads it.
		document = (Document) arguments.getSerializable("document");
		isFolder = document.getDocumentType() == DocumentTypes.DocumentTypeFolder;
		isFromMessages = arguments.getBoolean(IS_FROM_MESSAGES, false);
		
		// Without a group, all link rows are hidden and delete rights depend only on being the
		// creator.
		if(arguments.containsKey("group")) {
			group = (Group) arguments.getSerializable("group");
		}
		
		// Kept for createZLinkDialog, which shows the tablet link dialog through this manager.
		fragmentManager = getFragmentManager();
		// initViews must run first, because logicViews and setListeners use the views it looks up.
		initViews();
        logicViews();
        setListeners();
	}
	
    /**
     * Shows one of the three sections, then only hides rows. For example, a downloaded file opened
     * from messages shows the downloaded section with its delete row hidden, and later checks
     * cannot show that row again.
     */
    private void logicViews() {
    	if (isFolder){
            ll_folders.setVisibility(View.VISIBLE);
            ll_files.setVisibility(View.GONE);
    		ll_files_downloaded.setVisibility(View.GONE);
    	}
    	else {
    		// This call also stores the local path that open() later uses.
    		if(!isDownloadedFile()) {
    			ll_folders.setVisibility(View.GONE);
    			ll_files.setVisibility(View.VISIBLE);
    			ll_files_downloaded.setVisibility(View.GONE);
    		} else {
    			ll_folders.setVisibility(View.GONE);
    			ll_files.setVisibility(View.GONE);
    			ll_files_downloaded.setVisibility(View.VISIBLE);	
    		}   	
    	}
    	
    	// Runs before the ownership check; because that check only hides rows, the rule set here
    	// holds.
    	if(isFromMessages) {
    		ll_files_delete.setVisibility(View.GONE);
    		btn_downloaded_delete.setVisibility(View.GONE);
    	}
    	
    	setDeleteButtonsVisibility();
    	setZlinkVisibility();
    	
    }

	/**
	 * Stores the local path from AndroidUtils.existFile and reports whether one was found.
	 */
	private boolean isDownloadedFile() {
    	file_absolute_path = AndroidUtils.existFile(document);
    	return file_absolute_path != null;
	}

	/**
	 * Uses the application context for later Toasts and downloads; the delete threads post their
	 * results to the main looper.
	 */
	private void initViews() {
    	context = BelrirexApplication.getContext();
    	ll_folders = (LinearLayout) mView.findViewById(R.id.ll_folders);
    	btn_folder_zlink = (TextView) mView.findViewById(R.id.btn_folder_zlink);
    	ll_files = (LinearLayout) mView.findViewById(R.id.ll_files);
    	ll_files_download = (LinearLayout) mView.findViewById(R.id.layout_file_download);
    	ll_files_zlink = (LinearLayout) mView.findViewById(R.id.layout_file_generate_zlink);
		ll_files_download_open = (LinearLayout) mView.findViewById(R.id.layout_file_download_open);
		ll_files_delete = (LinearLayout) mView.findViewById(R.id.layout_file_delete);
		ll_folder_zlink = (LinearLayout) mView.findViewById(R.id.layout_generate_zlink);
    	ll_layout_delete = (LinearLayout) mView.findViewById(R.id.layout_delete);
    	ll_files_downloaded = (LinearLayout) mView.findViewById(R.id.ll_files_downloaded);
    	ll_downloaded_open = (LinearLayout) mView.findViewById(R.id.ll_downloaded_file_download);
    	ll_downloaded_open_with = (LinearLayout) mView.findViewById(R.id.ll_downloaded_open_width);
    	ll_downloaded_zlink = (LinearLayout) mView.findViewById(R.id.ll_downloaded_file_generate_zlink);
    	btn_downloaded_delete = (LinearLayout) mView.findViewById(R.id.ll_downloaded_file_delete);
    	tv_folder_zlink = (TextView) mView.findViewById(R.id.tv_downloaded_generate_zlink);
    	tv_folder_zlink2 = (TextView) mView.findViewById(R.id.tv_folder_zlink);
    	
    	// The two folder-row labels and the downloaded-row label all show the same configured link
    	// text.
    	btn_folder_zlink.setText(TargetConfiguration.getConfiguration().getGenerateZlinkText());
		tv_folder_zlink.setText(TargetConfiguration.getConfiguration().getGenerateZlinkText());
		tv_folder_zlink2.setText(TargetConfiguration.getConfiguration().getGenerateZlinkText());		
    }
	
	/**
	 * Logs under category "FileOptions" with action "click"; the label tells which row was tapped.
	 */
	private void setGoogleAnalyticsMenuItemSelected(String labelClicked) {
		GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "FileOptions", "click", labelClicked);		
	}
	
	/**
	 * Download, link and open rows close the menu at once. Delete rows keep it open until a
	 * confirmed delete succeeds.
	 */
	private void setListeners() {
		ll_layout_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("deleteFolder");
				confirmDelete(DELETE_FOLDER);
			}
		});
		
		ll_folder_zlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("generateZlink");
				// dialogAction stays NONE here, so the dismiss listener sees NONE after a link is
				// created.
				createZLinkDialog();
				dismiss();
			}
		});
		
		ll_files_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("downloadFile");
				// false downloads only; the download-and-open row below passes true.
				downloadFile(false);
				dismiss();
			}
		});
		
		ll_files_zlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("generateZlink");
				createZLinkDialog();
				dismiss();
			}
		});
		
		ll_files_download_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("downloadAndOpenFile");
				downloadFile(true);
				dismiss();
			}
		});
		
		ll_files_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("deleteFile");
				confirmDelete(DELETE_FILE);
			}
		});
		
		// Only reachable when the downloaded section is visible, so file_absolute_path has already
		// been set.
		ll_downloaded_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("openFile");
				open();
				dismiss();
			}
		});
		
		ll_downloaded_open_with.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("fileOpenWith");
				open();
				dismiss();
			}
		});
		
		ll_downloaded_zlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("generateZlink");
				createZLinkDialog();
				dismiss();
			}
		});
		
		btn_downloaded_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsMenuItemSelected("deleteFile");
				confirmDelete(DELETE_DOWNLOADED_FILE);
			}
		});
	}
	
	/**
	 * Marks the action as DOWNLOAD before starting the download and does not wait for it, so the
	 * dismiss that follows reports DOWNLOAD.
	 */
	protected void downloadFile(boolean open_downloaded) {
		dialogAction = DialogAction.DOWNLOAD;
		AndroidUtils.downloadFile(document, open_downloaded, context);	
	}

	/**
	 * Tablets get ZlinkDialogFragment on top of the current screen; other devices open
	 * ZlinkActivity. Both receive the same "document" and is_group=false extras.
	 */
	private void createZLinkDialog() {
		if(LoginActivity.isTablet(getActivity())) {
    		ZlinkDialogFragment zlinkDialog = new ZlinkDialogFragment();
    		Bundle b = new Bundle();
    		b.putSerializable("document", document);
    		b.putBoolean("is_group", false);
    		zlinkDialog.setArguments(b);
    		zlinkDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    		zlinkDialog.show(fragmentManager, "");
    	} else {
    		Bundle b = new Bundle();
    		b.putSerializable("document", document);
    		b.putBoolean("is_group", false);
        	Intent intent = new Intent(getActivity(), ZlinkActivity.class);
    		intent.putExtras(b);
    		getActivity().startActivity (intent);
    		// Animation for the move to ZlinkActivity.
    		getActivity().overridePendingTransition (R.anim.slide_out_left, R.anim.slide_in_left);
    	}
	}

	private void open() {
		LauncherGeneric.open (file_absolute_path, getActivity());
	}

	/**
	 * Select the confirm message and the delete method that confirmDelete wires to the accept
	 * button.
	 */
	private final int DELETE_FOLDER = 0;
	private final int DELETE_FILE = 1;
	private final int DELETE_DOWNLOADED_FILE = 2;
	
	/**
	 * Sets DELETE as soon as the prompt opens; cancel, or a failed delete, sets it back to NONE.
	 */
	private void confirmDelete(int DELETE_ITEM) {
		dialogAction = DialogAction.DELETE;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		switch (DELETE_ITEM) {
		case DELETE_FOLDER:
			builder.setMessage(R.string.warning_delete_folder)
				   .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   deleteFolder();
			               dialog.dismiss();
			           }
			       })
			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // Resetting here stops a later dismissal of the options menu from
			        	   // reporting a delete that was never made.
			        	   dialogAction = DialogAction.NONE;
			        	   dialog.dismiss();
			           }
			       });
			break;
			
		case DELETE_FILE:
			builder.setMessage(R.string.warning_delete_file)
				   .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   deleteFile();
			              	dialog.dismiss();
			               
			           }
			       })
			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialogAction = DialogAction.NONE;
			        	   dialog.dismiss();
			           }
			       });
			       
			break;

		case DELETE_DOWNLOADED_FILE:
			// Same prompt text as a remote file, but the accept button calls deleteDownloadedFile.
			builder.setMessage(R.string.warning_delete_file)
				   .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   deleteDownloadedFile();
			               dialog.dismiss();
			           }
			       })
			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialogAction = DialogAction.NONE;
			        	   dialog.dismiss();
			           }
			       });
			break;
			
		default:
			break;
		}
		
		builder.create().show();
	}
	
	/**
	 * Passes on whatever dialogAction holds at closing time; see confirmDelete and downloadFile
	 * for how it is set.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	    super.onDismiss(dialog);
	    if(dismissListener != null) {
	    	dismissListener.onDismiss(dialogAction);
	    }
	}
	
	private void deleteFolder() {
		
		// Not cancelable, so the user cannot act again while the remote call runs.
		final ProgressDialog progressDlg = new ProgressDialog(getActivity());
        progressDlg.setMessage(getString(R.string.deleting_folder));
        progressDlg.setCancelable(false);
        progressDlg.show();
		
        // All three delete methods differ only in progress and success texts; each calls
        // deleteGroupDocumentSubdocument with the document's group URN and its own URN.
        Thread thread = new Thread (new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the UI thread; the Toast and dismiss go back to the UI
				// thread through the main looper.
				if (groupsWrapper.deleteGroupDocumentSubdocument(document.getGroupUrn(), document.getUrn())) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
		                @Override
		                public void run() {
		                	Toast.makeText(context, R.string.folder_deleted, Toast.LENGTH_SHORT).show();
		                	// Closing here makes onDismiss report DELETE to the listener.
		                	dismiss();
		                }
		            });
				} else {
					// On failure the options menu stays open and dialogAction goes back to NONE.
					showToastError();
				}
				progressDlg.dismiss();
			}
		});
        thread.start();
	}
	
	private void deleteFile() {
		
		final ProgressDialog progressDlg = new ProgressDialog(getActivity());
        progressDlg.setMessage(getString(R.string.deleting_file)); 
        progressDlg.setCancelable(false);
        progressDlg.show();
        
        Thread thread = new Thread (new Runnable() {

			@Override
			public void run() {
				// Same call as deleteFolder, which removes the item as a subdocument of its group.
				if (groupsWrapper.deleteGroupDocumentSubdocument(document.getGroupUrn(), document.getUrn())) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
		                @Override
		                public void run() {
		                	Toast.makeText(context, R.string.file_deleted, Toast.LENGTH_SHORT).show();
		                	dismiss();
		                }
		            });
				} else {
					showToastError();
				}
				// Runs after either branch, so the progress dialog closes whether or not the
				// delete succeeded.
				progressDlg.dismiss();
			}
		});
        thread.start();
	}
	
	private void deleteDownloadedFile() {
		
		final ProgressDialog progressDlg = new ProgressDialog(getActivity());
        progressDlg.setMessage(getString(R.string.deleting_file)); 
        progressDlg.setCancelable(false);
        progressDlg.show();
        
        Thread thread = new Thread (new Runnable() {
			
			@Override
			public void run() {
				// Same remote delete as deleteFile; the dialog is closed once the call succeeds.
				if (groupsWrapper.deleteGroupDocumentSubdocument(document.getGroupUrn(), document.getUrn())) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
		                @Override
		                public void run() {
		                	Toast.makeText (context, R.string.file_deleted, Toast.LENGTH_SHORT).show();
		                	dismiss();
		                }
		            });
				} else {
					showToastError();
				}
				progressDlg.dismiss();
			}
		});
        thread.start();
		
        
	}
	
	/**
	 * Called from the worker threads: the field update runs at once, and the Toast is posted to
	 * the main looper.
	 */
	private void showToastError() {
		dialogAction = DialogAction.NONE;
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, R.string.error_default, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    /**
     * Hides all three delete rows unless the current user created the document or is the group's
     * owner. For example, a non-creator with no group argument loses every delete row, while the
     * creator keeps them unless isFromMessages already hid them.
     */
    private void setDeleteButtonsVisibility() {
    	User currentUser = Session.sharedInstance().getUser();
    	// document.getAppIdCreator() must not be null, since equals is called on it.
    	if (!(document.getAppIdCreator().equals(currentUser.getAppId())) &&
    			(group == null || group.getmember() == null || !group.getmember().IsOwner)) {
    		
    		ll_layout_delete.setVisibility(View.GONE);
    		ll_files_delete.setVisibility(View.GONE);
    		btn_downloaded_delete.setVisibility(View.GONE);    		
    	}    	
    }
    
    /**
     * Link rows stay visible only when a group with a member entry has IsZlinkActive set; any
     * missing link in that chain hides them.
     */
    private void setZlinkVisibility() {
    	if (group == null || group.getmember() == null || !group.getmember().IsZlinkActive) {
    		ll_folder_zlink.setVisibility(View.GONE);
    		ll_files_zlink.setVisibility(View.GONE);
    		ll_downloaded_zlink.setVisibility(View.GONE); 
		} 
    }
}
