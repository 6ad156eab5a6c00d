/*
 * Offers two actions on a link text passed in under ZLINK_GENERATED: copy it to the clipboard, or
 * open it in a browser. The text is read in onCreateView. onViewCreated then binds the two rows
 * and attaches their click listeners, and each action dismisses the dialog.
 */
package com.belrirex.android.dialogs;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.R;
import com.belrirex.android.debug.Debugger;

public class ZlinkOptionsDialogFragment extends DialogFragment {
	
	private ViewGroup zlink_ll_copy_link, zlink_ll_open_in_browser;
	private View view;
	private String zlink;
	
	public static final String ZLINK_GENERATED = "zlink generated";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    view = inflater.inflate(R.layout.zlink_dialog_openlink_browser, container, false);
	    // Needs an arguments Bundle; ZlinkDialogFragment sets one with a non-empty link before
	    // showing this dialog.
	    zlink = getArguments().getString(ZLINK_GENERATED);
	    return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getViews();
	    setListenersToViews();
	    
	    //Allow dismissing the dialog by touching outside it
	    if(getDialog() != null)
	    	getDialog().setCanceledOnTouchOutside(true);
	}
	
	private void getViews(){
		zlink_ll_copy_link = (ViewGroup)view.findViewById(R.id.zlink_ll_copy_link);
		zlink_ll_open_in_browser = (ViewGroup)view.findViewById(R.id.zlink_ll_open_in_browser);
	}
	
	private void setListenersToViews(){
		
		if(zlink_ll_copy_link != null){
			
			zlink_ll_copy_link.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					
					// Honeycomb and later use ClipData with the label "zlink". Older versions fall
					// back to the android.text ClipboardManager, which only takes plain text.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
					    Debugger.debug("LINK IN ZLINK OPTIONS DIALOG: ", zlink);
					    ClipData clip = ClipData.newPlainText("zlink",zlink);
					    clipboard.setPrimaryClip(clip);
					} else {
				        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				        clipboard.setText(zlink);
					}
					
					ZlinkOptionsDialogFragment.this.dismiss();
					
				}
			});
			
		}
		
		if(zlink_ll_open_in_browser != null){
			
			zlink_ll_open_in_browser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Debugger.debug("ZLINK IS: ", zlink);
					ZlinkOptionsDialogFragment.this.dismiss();
					
					if((!zlink.startsWith("http://")) && (!zlink.startsWith("https://"))){
						zlink = "http://" + zlink;
					}
					
					// An implicit ACTION_VIEW intent; the system chooses which installed app opens
					// the URI.
					Intent intentOpenBrowser = new Intent();
					intentOpenBrowser.setAction(Intent.ACTION_VIEW);
					intentOpenBrowser.setData(Uri.parse(zlink));
					
					getActivity().startActivity(intentOpenBrowser);

				}
			});
			
		}
	}
}
