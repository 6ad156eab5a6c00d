package com.belrirex.android.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.List;

/**
 * The fragment takes its list through a constructor instead of arguments, so the platform cannot
 * recreate it after a restart; setRetainInstance keeps this instance alive across configuration
 * changes.
 */
@SuppressLint("ValidFragment")
public abstract class DownloadsDialogFragment extends DialogFragment{

	protected List<BelrirexDownload> downloads;
	private View mNotificationsView;
	
	/**
	 * A constructor for any fragment that is going to manage the downloads to display them. 
	 * @param downloads The downloads that we are going to manage
	 */
	public DownloadsDialogFragment (List<BelrirexDownload> downloads) {
		this.downloads = downloads;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    	// Retaining the instance keeps the downloads field alive through a rotation, since it was
    	// never stored in arguments.
    	setRetainInstance(true);
    	mNotificationsView = inflater.inflate(R.layout.dialog_notifications_layout, container, false);
    	GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Downloads");
    	
        return mNotificationsView;
    }
}
