/*
 * Lets the user choose an optional password and an optional expiration date for a shareable link
 * to a document or to its whole group, requests that link in the background and shows the returned
 * text. onViewCreated reads the "document" and IS_GROUP arguments, binds the widgets, then wires
 * the listeners. The expiration checkbox opens a DatePickerFragment that reports back through a
 * Messenger into the shared calendar field, and the create button turns that field into
 * milliseconds for ZlinkTask. When the task finishes, the blue bar shows the result, and tapping
 * it opens ZlinkOptionsDialogFragment with that text.
 */
package com.belrirex.android.dialogs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.wrappers.groups.GroupsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.DatePickerFragment;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.Calendar;

public class ZlinkDialogFragment extends DialogFragment {
	
	private View mZlinkView;
	private LinearLayout ll_blue_bar;
	private TextView zlink_tv_link_generated,zlink_tv_no_password, zlink_tv_no_expiration,zlink_tv_expiration_number,tv_create;
	private EditText zlink_et_protect_link;
	private CheckBox zlink_checkbox_protect_link, zlink_checkbox_expiration;
	private ViewGroup arrow_back,btnCreateZlink;
	private ImageView arrow_create;
	
	private Document document;
	private boolean is_group;
	
	/**
	 * Last date delivered by the date picker. It stays null until a date arrives, and the create
	 * button then sends 0 as the expiration.
	 */
	private Calendar calendar;
	
	/**
	 * Argument key; a Bundle without it reads as false, which requests a per-document link.
	 */
	public static final String IS_GROUP = "is_group";

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    mZlinkView = inflater.inflate(R.layout.zlink_box, container, false);
	    GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "zlinkDialog");
	    return mZlinkView;
	}
	
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// Both arguments are read unguarded, so the fragment must be given an arguments Bundle
		// holding a Serializable Document under "document" before it is shown.
		document = (Document) getArguments().getSerializable("document");
		is_group = getArguments().getBoolean(IS_GROUP);
	    
	    // Must run before setListenersToViews, because the listener blocks test these fields for
	    // null and skip any widget the layout lacks.
	    getViews();
	    setListenersToViews();
	    
	    //Allow dismissing the dialog by touching outside it
	    if(getDialog() != null)
	    	getDialog().setCanceledOnTouchOutside(true);
		
	}
	
	private void getViews(){
		
		ll_blue_bar = (LinearLayout)mZlinkView.findViewById(R.id.ll_blue_bar);
	
		zlink_tv_link_generated = (TextView)mZlinkView.findViewById(R.id.zlink_tv_link_generated);
		zlink_tv_no_password = (TextView)mZlinkView.findViewById(R.id.zlink_tv_no_password);
		zlink_tv_no_expiration = (TextView)mZlinkView.findViewById(R.id.zlink_tv_no_expiration);
		
		zlink_et_protect_link = (EditText)mZlinkView.findViewById(R.id.zlink_et_protect_link);
		
		zlink_checkbox_protect_link = (CheckBox)mZlinkView.findViewById(R.id.zlink_checkbox_protect_link);
		zlink_checkbox_expiration = (CheckBox)mZlinkView.findViewById(R.id.zlink_checkbox_expiration);
		
		btnCreateZlink = (ViewGroup) mZlinkView.findViewById(R.id.btnCreateZlink);
		tv_create = (TextView) mZlinkView.findViewById(R.id.tv_create);
		arrow_create = (ImageView) mZlinkView.findViewById(R.id.arrow_create);
		arrow_back = (ViewGroup) mZlinkView.findViewById(R.id.ll_arrow_back);
		
		zlink_tv_expiration_number = (TextView)mZlinkView.findViewById(R.id.zlink_tv_expiration_number);
	}
	
	private void setListenersToViews(){
		
		if(zlink_checkbox_protect_link != null){
			
			zlink_checkbox_protect_link.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// The "no password" label and the password field are kept in opposite
					// visibility, driven only by the checkbox state.
					zlink_tv_no_password.setVisibility(buttonView.isChecked()?View.GONE:View.VISIBLE);
					zlink_et_protect_link.setVisibility(buttonView.isChecked()?View.VISIBLE:View.GONE);
					
				}
			});
			
		}
		
		if(zlink_checkbox_expiration != null){
			
			zlink_checkbox_expiration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					zlink_tv_no_expiration.setVisibility(buttonView.isChecked()?View.GONE:View.VISIBLE);
					zlink_tv_expiration_number.setVisibility(buttonView.isChecked()?View.VISIBLE:View.GONE);
					
					// The picker opens each time the box becomes checked. Unchecking only hides
					// the date and leaves calendar as it was.
					if(buttonView.isChecked()){
			    		
			    		// The Handler is built on the main thread's looper here, so handleMessage
			    		// can update the TextView directly when the picker replies.
			    		Handler mHandler = new Handler(new Handler.Callback() {
			    			
			    			@Override
			    			public boolean handleMessage(Message msg) {
			    				
			    				// Only a message with what == 1 is treated as carrying a Calendar;
			    				// any other message is ignored. Returning false lets the Handler's
			    				// own handleMessage run too.
			    				if(msg != null && msg.what == 1){
			    					
			    					Debugger.debug("CALENDAR RECEIVED IS: ", msg.obj.toString());
			    				
			    					calendar = (Calendar)msg.obj;
			    					
			    					int day = calendar.get(Calendar.DAY_OF_MONTH);
			    					// Calendar.MONTH counts from 0, so 1 is added: day 5 with
			    					// MONTH 0 is shown as "5/1/" followed by the year.
			    					int month = calendar.get(Calendar.MONTH) + 1;
			    					int year = calendar.get(Calendar.YEAR);
			    					
			    					zlink_tv_expiration_number.setText(day + "/" + month + "/" + year);
			    					
			    					
			    				}
		
			    				return false;
			    			}
			    		});
			    		
			    		// Wraps the handler so the picker can send its result back without holding
			    		// a reference to this fragment.
			    		Messenger messenger = new Messenger(mHandler);
			    		
			    		//The messenger is passed through the setter rather than the constructor
			    		DialogFragment dialogFragmentDatePicker = new DatePickerFragment();
			    		((DatePickerFragment)dialogFragmentDatePicker).setMessenger(messenger);
			    		dialogFragmentDatePicker.show(getFragmentManager(), "");
			    		
			    	}
					
					
				}
			});
			
		}
		
		if(arrow_back != null){
			
			arrow_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On tablets this screen is a dialog that is dismissed. Otherwise it fills its
					// own activity, which is finished.
					if(LoginActivity.isTablet(getActivity())){
						ZlinkDialogFragment.this.dismiss();
					}else
						getActivity().finish();
					
				}
			});
			
		}
		
		if(btnCreateZlink != null){
			
			// Puts the button in its active look, with white text and the active arrow, before the
			// click listener is attached.
			allowCreateZLinkButton(true);
			btnCreateZlink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					long dateSelected = 0;
					
					// A checked password box with an empty field shows a toast and starts no task.
					if(zlink_checkbox_protect_link.isChecked() && zlink_et_protect_link != null && zlink_et_protect_link.getText().length() == 0){
						Toast.makeText(getActivity(), getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
					}else{
						
						// 0 stands for "no date picked".
						dateSelected = calendar == null?0:calendar.getTimeInMillis();
						
						// Each unchecked option sends "" or 0 whatever its widget holds. For
						// example, a date picked and then unchecked still sends 0, and text typed
						// into a now-hidden password field is not sent.
						if(!zlink_checkbox_expiration.isChecked() && !zlink_checkbox_protect_link.isChecked())
							new ZlinkTask("", 0).execute();
						else if(zlink_checkbox_protect_link.isChecked() && !zlink_checkbox_expiration.isChecked())
							new ZlinkTask(zlink_et_protect_link.getText().toString(), 0).execute();
						else if(!zlink_checkbox_protect_link.isChecked() && zlink_checkbox_expiration.isChecked()) 
							new ZlinkTask("", dateSelected).execute();
						else
							new ZlinkTask(zlink_et_protect_link.getText().toString(), dateSelected).execute();
	
					}
					
				}
			});
			
		}

		if(ll_blue_bar != null){
			
			ll_blue_bar.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {
					ZlinkOptionsDialogFragment zlinkOptionsDialog=new ZlinkOptionsDialogFragment();
					// Holo dialog theme on Honeycomb and later, the older dialog theme before
					// that.
					zlinkOptionsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
					// The text stays empty until a ZlinkTask finishes, so tapping the bar earlier
					// opens nothing.
					String zlink = zlink_tv_link_generated.getText().toString();
					
					if(zlink != null && !zlink.equals("")){
						Bundle b = new Bundle();
						b.putString(ZlinkOptionsDialogFragment.ZLINK_GENERATED, zlink);
						zlinkOptionsDialog.setArguments(b);
						zlinkOptionsDialog.show(getFragmentManager(),"");
					}

				}
			});
			
		}

	}
	
	/**
	 * Switches clickability, enabled state, text colour and arrow image together, so the button's
	 * look always matches whether it responds.
	 */
	private void allowCreateZLinkButton(boolean active) {
		if (active) {
			btnCreateZlink.setClickable(true);
			btnCreateZlink.setEnabled(true);
			tv_create.setTextColor(Color.WHITE);
			arrow_create.setImageResource(R.drawable.file_options_arrow_active);
		} else {
			btnCreateZlink.setClickable(false);
			btnCreateZlink.setEnabled(false);
			tv_create.setTextColor(Color.parseColor("#797979"));
			arrow_create.setImageResource(R.drawable.file_options_arrow_innactive);
		}
	}
	
	/**
	 * An inner class that reads the fragment's document, is_group and views. Its constructor shows
	 * a non-cancelable progress dialog at once, so it must be built on the main thread while the
	 * fragment has an activity.
	 */
	public class ZlinkTask extends AsyncTask<String, Void, String>{
		
		private ProgressDialog progressDialog;
		private String password = "";
		private long expirationDate = 0;
		
		public ZlinkTask(String password, long expirationDate) {
			
			super();
			this.password = password;
			this.expirationDate = expirationDate;
			
			progressDialog = new ProgressDialog(getActivity());
    		progressDialog.setMessage(getString(R.string.zlink_generating_zlink));
    		
    		progressDialog.setCancelable(false);
    		progressDialog.show();
			
		}

		@Override
		protected String doInBackground(String... params) {

			//Create a zlink for the whole group or for this document
			
			String zlinkUrl_string = null;
			GroupsWrapper wrapper = new GroupsWrapper(BelrirexApplication.getContext());
			
			// A group link needs only the group URN; a document link sends the document URN along
			// with its group URN.
			if(is_group)
				zlinkUrl_string = wrapper.postCreateGroupZlink(document.getGroupUrn(), expirationDate, password);
			else
				zlinkUrl_string = wrapper.postCreateGroupDocumentZlink(document.getGroupUrn(), document.getUrn(), expirationDate, password);
			
			return zlinkUrl_string;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Runs on the main thread, so it closes the progress dialog and reveals the bar
			// holding the returned link text.
			progressDialog.dismiss();
			ll_blue_bar.setVisibility(View.VISIBLE);
			zlink_tv_link_generated.setText(result);

		}
		
	}

	
}
