package com.belrirex.android.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.uploads.CustomMultiPartEntity;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.TaskResult;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents the model used to send comments to an Event
 */
public class CommentModel extends Model implements CustomMultiPartEntity.ProgressListener{

	private static final long serialVersionUID = -9132213560497775011L;
	private String TAG = CommentModel.class.getName();
	private EditText commentText;
	private EditText fileDescription;
	private EditText folderNameText;
	private OnCommentPublishedListener commentListener;
	private ProgressDialog progressDlg;
	
	private EventsWrapper eventsWrapper = null;
	private GroupsWrapper groupsWrapper = null;
	private boolean isAChildComment;
	private String urn;
	private String fileName;
	private String docUrn;
	/**
	 * Static, so every CommentModel shares one mention list; each constructor call replaces it
	 * with an empty list, which drops mentions gathered through any earlier instance.
	 */
	private static List<Mention> list_mentions;
	private List<String> paths;
	
	private BelrirexApplication app;	
	
	private GroupTypes group_type;
	private Group group;
	private boolean is_correct_message=true;
	
    private ProgressDialog uploadDialog;
    
    private boolean is_from_files=false;
    private String idevent;
    private List<File> files;
    
	/**
	 * Constructor method for this class
	 * @param context
	 * @param urn
	 * @param group_type
	 * @param isAChildComment
	 * @param v
	 * @param is_updatable_list
	 * @param is_from_files Variable that indicates if the comment has been written from the files activity or not
	 * @param group The group to which the comment has been written (if it has been written from the wall or the files activity)
	 * @param id_event The Event ID of the comment, that has been made to another comment, if it has that type
	 */
	public CommentModel(Context context,String urn,String docUrn,GroupTypes group_type,boolean isAChildComment,View v,boolean is_updatable_list,boolean is_from_files,Group group,String id_event) {
		super(context,is_updatable_list);				
		this.urn = urn;
		this.group_type=group_type;
		this.isAChildComment = isAChildComment;
		this.is_from_files=is_from_files;
		this.group=group;
		this.idevent=id_event;
		this.docUrn=docUrn;
			
		// The context passed in must be an Activity, or this cast throws ClassCastException; the
		// application object holds the private message text and the private message users.
		this.app = (BelrirexApplication) ((Activity) this.getContext()).getApplication();
		
		list_mentions=new ArrayList<Mention>();
		
		eventsWrapper = new EventsWrapper(context);
		groupsWrapper = new GroupsWrapper(context);
		
		// A view that is itself an EditText is taken as the comment box; any other view is
		// searched for the folder description field. When v is null neither field is set, and the
		// methods that read them would throw NullPointerException.
		if(v!=null){
			if (!(v instanceof EditText)){
				this.fileDescription = (EditText) v.findViewById(R.id.description_folder);			
			}
			else{
				this.commentText = (EditText) v;			
			}
		}
	}

	/**
	 * This method creates a progress dialog to indicate to the user that something is going to happen,
	 * and that he must wait until it has finished
	 * @param context The context in which the dialog will be shown
	 */
	private void createProgressDialog(Context context){
		// The dialog is only created when the comment does not come from the files screen, so the
		// inner check always takes the posting-comment branch.
		if(!is_from_files){
			this.progressDlg = new ProgressDialog(context);			
			if(is_from_files){
				this.progressDlg.setMessage(context.getString(R.string.uploading_file));				
			}
			else{
				this.progressDlg.setMessage(context.getString(R.string.dialog_posting_comment));				
			}
			this.progressDlg.setCancelable(false);
			this.progressDlg.show();
		}
	}
	
	/**
	 * This method dismisses the progress dialog from the window manager
	 */
	private void dismissProgressDialog(){
		if (this.progressDlg != null){
			this.progressDlg.dismiss();
		}
	}
	
	/**
	 * This method creates a background task, that will be in charge of uploading the comment file,
	 * if it exits, and write the comment
	 * @param mConetxt The context used to look up the users attached to a private message
	 */
	public void launchBakgroundTask(Context mConetxt){
		// The dialog is built on the inherited context field, while the users check below reads
		// the mConetxt argument.
		createProgressDialog(context);
		is_correct_message=true;		
		// A fresh list is made on every launch so files from an earlier send are never uploaded
		// again; it stays empty when there are no stored paths.
		files=new ArrayList<File>();
		if(is_from_files){
			if(fileName!=null){
				this.update(false);
			}
			else{
				// On this path the progress dialog is never shown, since createProgressDialog
				// skips it for the files screen, so nothing needs dismissing here.
				Toast.makeText(this.getContext(), this.getContext().getString(R.string.empty_file), Toast.LENGTH_SHORT).show();
				is_correct_message=false;
			}
		}
		else{
			if(commentText.getText().toString().trim().equals("")){
				dismissProgressDialog();
				Toast.makeText(this.getContext(), this.getContext().getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();	
				is_correct_message=false;
			}
			else{
				if(isAChildComment){
					// Replies and top level posts keep their attachment paths in separate session
					// lists; each is cleared only after a successful send with files.
					paths=Session.sharedInstance().getPaths_from_child_feed();
					if(paths!=null && paths.size()>0){
						files = getFilesFromPath(files);
					}			
				}
				else{
					paths=Session.sharedInstance().getPaths_from_feed();
					if(paths!=null && paths.size()>0){
						files = getFilesFromPath(files);
					}			
				}
				
				// Only top level comments to the unknown group type, which counts as private, need
				// at least one recipient. getUsers never returns null, so in practice only the
				// size check matters.
				if(!isAChildComment && ((isPrivate() && getUsers(mConetxt) == null) || (isPrivate() && getUsers(mConetxt).size() == 0))){
					dismissProgressDialog();
					Toast.makeText(this.getContext(), this.getContext().getString(R.string.empty_users), Toast.LENGTH_SHORT).show();	
					is_correct_message=false;
				}
				else{
					this.update(false);
				}
			}
		}
	}
	
	/**
	 * This method creates a list of Files from the paths of the files that are going to
	 * be uploaded
	 * @param files The list in which the files will be added
	 * @return A list of files, if there were any
	 */
	private List<File> getFilesFromPath(List<File> files){
		for (int i = 0; i < paths.size(); i++) {					
			files.add(new File(paths.get(i)));
		} 
		
		return files;
	}

	/**
	 * This method checks if the message to post is empty
	 * @return True, if the message is empty, false if not
	 */
	public boolean isMessageEmpty(){
		String message=commentText.getText().toString();
		
		if(this.group_type == GroupTypes.GroupTypePersonal){
			return message.trim().equals("");
		}
		else{
			// For groups, the message counts as empty only when its text is blank and files are
			// attached as well; a blank text with no attachments returns false.
			return message.trim().equals("") && paths != null && paths.size() > 0;
		}

	}
	
	public boolean isMessageWithFileEmpty(){
		String message=commentText.getText().toString();
		return message.trim().equals("");
	}
	
	/**
	 * This method checks if the folder name is empty
	 * @return True, if the name is empty
	 */
	public boolean isFolderNameEmpty(){
		String folderName=folderNameText.getText().toString();
		return folderName.trim().equals("");
	}
	
	@Override
	protected TaskResult onPreExecuteInitialTask() {
		return TaskResult.TaskResultFailed;
	}

	@Override
	protected TaskResult	 doInBackgroundInitialTask() {		
		return TaskResult.TaskResultOk;
	}
	
	@Override
	protected TaskResult doInBackgroundInitialTask(Model.RequestTask.RequestProgress progress) {
		//Get the details of the message
		String message;
		if(is_from_files){
			message=fileDescription.getText().toString();
		}
		else{
			message=commentText.getText().toString();
		}
		TaskResult result = TaskResult.TaskResultFailed;
		Debugger.debug(TAG, "Comment: "+message);	
		Debugger.debug("add_file", "IS FROM FILES --> "+is_from_files);
		//Get the array with the paths of the attached files
		if(this.paths!=null && paths.size()>0 && isMessageWithFileEmpty()){
			String name_file=paths.get(paths.size()-1);
		
			String[] aux=name_file.split("/");
			message=AndroidUtils.generateAddedFilesAndFoldersText(getContext(), 0, paths.size(), 0, aux[aux.length-1]);
			Debugger.debug("add_file", "name_file --> "+name_file);
			Debugger.debug("add_file", "aux[aux.length-1] --> "+aux[aux.length-1]);
			Debugger.debug("add_file", "comment ------> "+message);	
		}
		else{
			Debugger.debug("add_file", "comment ------> -"+message+"-");	
		}
		
		// Slot 0 receives the event urn returned by the post, and slot 1 receives "true" or
		// "false" for whether the upload worked.
		String[] results={null,null};
		
		//Write the comment
		if(!is_from_files){
			//The user is mentioning other people when writing the comment
			if(getMentions()!=null && getMentions().size()>0){
				
					// Before sending, each mention's start and end offsets inside the message are
					// worked out.
					verifyAndSetMentions(message);
				if(getMentions().size() > 0){				
					//Checks the type of event
					
					sendCommentWhithMentions(results, message, progress);
					
					
		    		}
					else{
							// When mentions were set, a non-empty message is not posted here, and
							// only the published text is stored.
							if (message != null && message.equals("")){
								this.sendComment(results, message, progress);
							}
							else{
								this.setMessage(this.getContext().getResources().getString(R.string.comment_published));
							}
							
						}
		    		}
			   else
			   {
				// A blank message can still be sent when files are attached, and the summary text
				// stands in for it. paths must be non-empty in that case, because files was built
				// from it.
				if (  (message != null && !message.equals("")) || files.size() >0 )
				{
					// If message is empty, send what has been indicated to the user and not the actual message
					if (message == null || message.equals("")){
			    		String[] aux=paths.get(paths.size()-1).split("/");
			    		message = AndroidUtils.generateAddedFilesAndFoldersText(getContext(), 0, paths.size(), 0, aux[aux.length-1]);
					}
					//Checks the type of event
					this.sendComment(results, message, progress);
				}
				else
					this.setMessage(this.getContext().getResources().getString(R.string.empty_comment));
					
			   }
	    		
	    		
	    		
	    		Debugger.debug("result_file", "Result: "+results[0]);
	    		Debugger.debug("result_file", "result_file: "+results[1]);
	    		// A post counts as successful only when the returned urn carries the event prefix.
	    		// When files were attached, the upload flag must also be "true".
	    		if(results[0]!= null && results[0].contains("syncrum:event:")){	    			
	    			if(files.size() > 0 && results[1].equalsIgnoreCase("true")){
	    				//The user has attached files to the comment
	    				result=TaskResult.TaskResultOk;
	    				// Clearing the stored session paths stops the same attachments from being
	    				// sent again with the next comment.
	    				paths=null;
	    				if(!isAChildComment && !is_from_files){
		    				//Set the list of images to null
	    					Session.sharedInstance().setPaths_from_feed(paths);
		    			}
		    			else if(!is_from_files){
		    				//Set the list of images to null
	    					Session.sharedInstance().setPaths_from_child_feed(paths);
		    			}
		    			//Reset the users that have been attached to the comment
	    				resetUsers();
		    			//Set the message to null
	    				this.setMessage(null);
	    			}
	    			else if(files.size() > 0 && results[1].equalsIgnoreCase("false")){
	    				this.setMessage("Error al subir el fichero");
	    				result = TaskResult.TaskResultFailed;
	    			}
	    			else{
	    				result=TaskResult.TaskResultOk;
	    				//Reset the users that have been attached to the comment
	    				resetUsers();
		    			//Set the message to null
	    				this.setMessage(null);
	    			}
	    		}
	    		else{
	    			result=TaskResult.TaskResultFailed;
	    		}
			
		}
		else{		
			//Upload the file to the actual folder
			if(fileName!=null && this.uploadFiles(urn, progress, fileDescription.getText().toString(),true)){
				
				result=TaskResult.TaskResultOk;
				return result;
			}
			else{
				result=TaskResult.TaskResultFailed;
			}
			
		}
		//The posting event has finished, so the progress window is dismissed
		this.dismissProgressDialog();
		return result;
	}
	
	private void sendCommentWhithMentions(String[] results, String message, Model.RequestTask.RequestProgress progress){
    	boolean is_correct_upload_file = false;

    	String id_event=null;
		
    	
    	if(group_type == GroupTypes.GroupTypeGroup){
	    	// id_event is always null in this method, so only a reply passes a parent event id,
	    	// and a new post passes null.
	    	results[0] = eventsWrapper.postGroupCommentWithMention(group.geturn(), message, getMentions(), isAChildComment ? idevent:id_event);
    	}
    	else{    		
    		// Mode 0 posts to the personal feed and mode 1 to the company feed. With mode -1 the
    		// group type decides. Any other mode leaves results[0] null, so the post is reported
    		// as failed.
    		if(WallModel.getMode_publish() == 0){
    			results[0] = eventsWrapper.postPersonalCommentWithMention(message, getMentions(), isAChildComment ? idevent:id_event);
    		}
    		else{
    			if(WallModel.getMode_publish() == 1){
    				results[0] = eventsWrapper.postCompanyCommentWithMention(message, getMentions(), isAChildComment ? idevent:id_event);
    			}
    			else{
    				if(WallModel.getMode_publish() == -1){
    					if(group_type == GroupTypes.GroupTypeCompanyFeed){
    		    			results[0] = eventsWrapper.postCompanyCommentWithMention(message, getMentions(), isAChildComment ? idevent:id_event);
    					}					
    					else{
    		    			results[0] = eventsWrapper.postPersonalCommentWithMention(message, getMentions(), isAChildComment ? idevent:id_event);
    					}
    	    		}
    			}
    		}  		    	
    	}
    	 
    	// Files are uploaded only after the event exists, because they are attached to the urn
    	// that the post returned.
    	if(results[0] != null && this.files!=null && this.files.size() > 0){
    		is_correct_upload_file = this.uploadFiles(results[0], progress, message, false);
    	}


    	if(is_correct_upload_file){
    		results[1] = "true";
    	}else{
    		results[1] = "false";
    	} 
		
	}
	
	private void sendComment(String[] results, String message, Model.RequestTask.RequestProgress progress){
    	boolean is_correct_upload_file = false;
       	//The posting is a reply to another post
    	if(isAChildComment){
    		if(files != null && files.size() > 0){
        		   		
        		if( group_type == GroupTypes.GroupTypeGroup ){
        			results[0] = eventsWrapper.postGroupWallEvent(urn, message,null,null,null,idevent,null, null,false,true,false);
        		}
        		else{
					results[0] = eventsWrapper.postFeedsEvent(idevent, message,null,null,null,null,false,true);
				}
        		if(results[0]!= null && results[0].contains("syncrum:event:")){
					
				}
        		is_correct_upload_file = this.uploadFiles(results[0], progress, message, false);
        	}
    		else{
	    		if( group_type == GroupTypes.GroupTypeGroup ){
	    			results[0] = eventsWrapper.postGroupWallEvent(urn, message,null,null,null,idevent,null, null,false,false,false);
	    		}
	    		else{
					results[0] = eventsWrapper.postFeedsEvent(idevent, message,null,null,null,null,false,false);
				}
    		}
    	}
      	else{
    		if(files != null && files.size() > 0){
    			//Upload of the file(s) to the personal feed, the company feed or a group
	    		if(this.group != null){
	    			//The posting event has been made from a group
	    			results[0] = eventsWrapper.postGroupWallEvent(message,this.group);
	    		}
	        	else{
	        		// Outside a group, only publish modes 0 and 1 post anything; any other mode
	        		// leaves results[0] null.
	        		if(WallModel.getMode_publish() == 0){
	        			//Uploaded file to the Personal Feed
	        			results[0] = eventsWrapper.postPersonalFeed(message,null,null,null,null,null,false,true,false);
	        		}
	        		else{
	        			if(WallModel.getMode_publish() == 1){
	        				//Uploaded a file to the Company Feed
	        				results[0] = eventsWrapper.postCompanyFeed(message,null,null,null,null,null,false,true,false);
	        			}
	        		}
	        	}
				if(results[0]!= null && results[0].contains("syncrum:event:")){
					
				}
	    		
	    		is_correct_upload_file = this.uploadFiles(results[0], progress, message, false);
    		}
    		else{
    			//Posting of the message, without file(s)
	    		if(this.group != null){
	    			//Post to a group
	    			results[0] = eventsWrapper.postGroupWallEvent(message,this.group);
	    		}
	        	else{
	        		if(WallModel.getMode_publish() == 0){
	        			//Post to the Personal Feed
	        			results[0] = eventsWrapper.postPersonalFeed(message,null,null,null,null,null,false,false,false);
	        		}
	        		else{
	        			if(WallModel.getMode_publish() == 1){
	        				//Post to the Company Feed
		    				results[0] = eventsWrapper.postCompanyFeed(message,null,null,null,null,null,false,false,false);
	        			}
	        		}
	        	}
    		}
    	}
    	
    	if(is_correct_upload_file){
    		results[1] = "true";
    	}else{
    		results[1] = "false";
    	} 
		
	}	

	private void verifyAndSetMentions(String message){
		for(int i=0;i<getMentions().size();i++){
			String name_to_search=getMentions().get(i).getName();
			// String.split treats the name as a regular expression, so names containing regex
			// metacharacters may not match literally. Only the first occurrence sets the offsets.
			// For example, "hi Ann!" with "Ann" gives start 3 and end 6.
			String[] split_comment=message.split(name_to_search);
			int _start, _final;	
	    		
			if(split_comment.length>1){
				_start=split_comment[0].length();
				getMentions().get(i).setIniPos(_start);
				_final=_start+name_to_search.length();
				getMentions().get(i).setEndPos(_final);
			}
			else if(split_comment.length==1 && message.equalsIgnoreCase(split_comment[0])==false){
				//If the mention is at the beginning of the comment...
				if(split_comment[0].startsWith(name_to_search)){
					_start=0;				
					getMentions().get(i).setIniPos(_start);
					_final=getMentions().get(i).getName().length();					
					getMentions().get(i).setEndPos(_final);
				}
				else{
					_start=split_comment[0].length();
					getMentions().get(i).setIniPos(_start);
					_final=_start+name_to_search.length();
					getMentions().get(i).setEndPos(_final);
				}
			}
			//The comment consists only of the mention
			else if(split_comment.length==0 && message.length()==name_to_search.length()){
				_start=0;
				getMentions().get(i).setIniPos(_start);
				_final=name_to_search.length();
				getMentions().get(i).setEndPos(_final);
			}
		}
	}
	
	/**
	 * This method is in charge of uploading the files that the user has selected
	 * (the attached files of the event, or the single file of a group folder)
	 */
	private boolean uploadFiles(String urnEvent,Model.RequestTask.RequestProgress progress,String comment,boolean isGroup){
		boolean response=false; 
		
		//If there has been an response from the Post Event Method
		if(urnEvent!=null && urnEvent.startsWith("syncrum:")){
			 // Create a progress dialog to show user that the file is uploading.
			((Activity)context).runOnUiThread(new Runnable(){
				@Override
				@SuppressLint("NewApi")
				public void run() {
					uploadDialog = new ProgressDialog(getContext());
					uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// Set the Maximum range of the Progress Dialog.
					uploadDialog.setMax(1000);
					if(Constants.CURRENT_SDK>=11){
						uploadDialog.setProgressNumberFormat(null);  
					}			
					
					uploadDialog.setTitle(R.string.dialog_uploading_file);
					uploadDialog.setCancelable(false);
					uploadDialog.show();
				}
			});
    	
			if(!isGroup){
				//Many files
				boolean all_uploaded = files.size() > 0;
				for (int i = 0; i <files.size(); i++) {
					response = false;
					try{
						//If the folder where the files are going to be uploaded is the root of the group or user area (PersonalFeed, company...)
						if(docUrn==null){
		        			response = eventsWrapper.postFile(urnEvent, files.get(i) ,this);
		        		}
		        		//Else, it is uploaded to the necessary folder
		        		else{
		        			response = eventsWrapper.postFile(urnEvent, files.get(i),files.get(i).getName(),files.get(i).length(),docUrn,this);
		        		}
		        	} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    			}
					Debugger.debug("upload_files", "RESULT --> "+ response);
					all_uploaded = all_uploaded && response;
		    	} 
				response = all_uploaded;
			}
			//One group can only have one file
			else{
				try{
					File file= new File(fileName);
					//If the folder where the files are going to be uploaded is the root of the group or user area (PersonalFeed, company...)
					if(docUrn==null){
	        			response = groupsWrapper.postFileGroup(urnEvent, file,this);
	        		}
	        		//Else, it is uploaded to the necessary folder
	        		else{
	        			response = groupsWrapper.postFileGroup(urnEvent, file,file.getName(),file.length(),docUrn,null,this);
	        		}
	        	} catch (FileNotFoundException e) {
    				e.printStackTrace();
    			}
			}
		}
		return response;
	}
	
	@Override
	protected TaskResult onPostExecuteInitialTask() {
		if (this.progressDlg != null){
			this.progressDlg.dismiss();
			this.progressDlg = null;
		}
		// Always reports failure once the dialog has been closed.
		return TaskResult.TaskResultFailed;
	}

	@Override
	protected void handleFinishedTask() {
		// Both dialogs are nulled after dismissal, so a second call does nothing.
		if (this.progressDlg != null){
			this.progressDlg.dismiss();
			this.progressDlg = null;
		}	
		if (uploadDialog != null){			
			this.uploadDialog.dismiss();
			uploadDialog=null;			
		}
		if(is_from_files){
			Toast.makeText(this.getContext(), this.getContext().getString(R.string.file_uploaded_published), Toast.LENGTH_SHORT).show();
		}
		else{
			// This toast shows on every finish, whatever the outcome reported to the listener
			// through is_correct_message.
			Toast.makeText(this.context, R.string.comment_published, Toast.LENGTH_SHORT).show();
		}
		if (commentListener != null){
			this.commentListener.onCommentPublished(is_correct_message);
		}
	}

	@Override
	protected void handleErrorTask() {
		Toast.makeText(getContext(), "Error "+ this.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * This method resets the users attached to the private message, so it can be reused
	 */
	private void resetUsers() {
		// Clearing the recipients after a successful send keeps the next private message from
		// reusing them.
		app.setPrivateMessageUsers(null);
	}
	
	/**
	 * This method gets the list of people attached to this comment
	 * @return A list of users, if there are any
	 */
	private static HashMap<String, String> getUsers(Context _context) {
		BelrirexApplication application = (BelrirexApplication) ((Activity) _context)
				.getApplication();
		HashMap<String, String> users = application.getPrivateMessageUsers();
		// Never returns null; an empty map stands for no recipients.
		return (users == null) ? new HashMap<String, String>() : users;
	}	
	
	/**
	 * This method obtains the string that has been written before to not check it again
	 * @return The current string
	 */
	private String getMessage() {
		String string = this.app.getPrivateMessage();
		return (string == null || "".equals(string)) ? ""
				: string;
	}
	
	/**
	 * This method appends the name of the mentioned user to the comment text and adds the mention
	 * to the list of mentions
	 * @param mention The object to which the mention is associated within the list of mentions of the feed
	 */
	public void updateCommentMention(Mention mention){
		// The name goes at the end of the text with a trailing space, and the cursor moves to the
		// end. Offsets are recalculated when the comment is sent.
		commentText.setText(commentText.getText().toString()+mention.getName()+" ");
		int pos = commentText.getText().length();
		commentText.setSelection(pos);
		
		getMentions().add(mention);
	}
	
	/**
	 * This method creates the parameter to send to the back end, with the message that the user has written
	 * @param string The message that the user has written
	 */
	public void setMessage(String string) {
		this.app.setPrivateMessage(string);
	}
	

	/**
	 * This method states if the privacy of the message is private or not (depending on the type of post to send)
	 * @return True, if it is private, false otherwise
	 */
	private boolean isPrivate() {
		return (group_type == GroupTypes.GroupTypeUnknown);
	}
	
	/**
	 * This method associates the listener of the comments with the one in this class
	 * @param onCommentPublishedListener The current listener of the comments of the feed
	 */
	public void setOnCommentPublishedListener(OnCommentPublishedListener onCommentPublishedListener){
		this.commentListener = onCommentPublishedListener;
	}
	
	@Override
	public void refresh() {
	}

	public interface OnCommentPublishedListener{
		void onCommentPublished(boolean is_correct_message);
	}

	private static List<Mention> getMentions() {
		return list_mentions;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * This methods fills the information on progress of the upload of a file
	 * @param transferred The amount that has been uploaded
	 * @param file_name The filename
	 * @param total_size The total size of the file
	 */
	@Override
	public void transferred(long transferred, final String file_name, long total_size) {
		// A total_size of zero gives infinity or NaN, and the int cast then turns that into
		// Integer.MAX_VALUE or 0. uploadDialog is created on the UI thread by uploadFiles and must
		// already exist when this runs.
		final double progress = ( ((double) transferred) / ((double)total_size))*1000d ;
		((Activity)context).runOnUiThread(new Runnable(){
			public void run() {
				uploadDialog.setTitle(context.getString(R.string.dialog_uploading_file) + ": " + file_name);
				uploadDialog.setProgress((int) progress);
			}
		});		
	}
}
