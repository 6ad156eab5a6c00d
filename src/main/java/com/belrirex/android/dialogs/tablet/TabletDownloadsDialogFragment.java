/*
 * Shows the user's downloads in a dialog and lets them open finished files, cancel unfinished ones
 * after a confirmation, or clear every finished entry at once. The downloads list comes from the
 * parent class's constructor. onViewCreated wires the clear button first, then the list, and the
 * list setup starts a one-second timer that rebuilds the adapter so progress stays current. Each
 * removal deletes the row from the downloads DAO and from the shared list, then refreshes the
 * adapter. When the list becomes empty, the empty text is shown and the clear button area is
 * hidden.
 */
package com.belrirex.android.dialogs.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.adapters.DownloadsListAdapter;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.dialogs.DownloadsDialogFragment;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * TabletDownloadsDialogFragment.java
 * <p/>
 * DialogFragment that shows downloads files on a Tablet
 */

@SuppressLint("ValidFragment")
public class TabletDownloadsDialogFragment extends DownloadsDialogFragment {

    /**
     * ListView with downloads
     */
    private ListView list;

    /**
     * Adapter to set the values to the ListView
     */
    private DownloadsListAdapter adapter;

    /**
     * View with all layouts
     */
    private View mNotificationsView;

    /**
     * Button to clear the downloads history
     */
    private TextView clearButton;

    /**
     * loadingLayout is hidden as soon as the list is configured; clearButtonLayout is hidden
     * whenever the downloads list is or becomes empty.
     */
    private RelativeLayout loadingLayout;
    private RelativeLayout clearButtonLayout;

    /**
     * Drives the once-a-second refresh; it is replaced, after cancelling the old one, on each
     * updateDownloadsProgress call, and cancelled in onDestroy or when a tick finds the fragment
     * detached.
     */
    private Timer timer;

    private TimerTask doAsynchronousTask;

    /**
     * The list goes to the parent, and the downloads field used throughout is that same list,
     * shared by the adapter and mutated by every removal here.
     */
    public TabletDownloadsDialogFragment(List<BelrirexDownload> downloads) {
        super(downloads);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the instance across configuration changes keeps the downloads list, adapter and
        // timer fields with it.
        setRetainInstance(true);
        mNotificationsView = inflater.inflate(R.layout.dialog_notifications_layout, container, false);
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Downloads");
        return mNotificationsView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        // The clear button must be configured first, because configureDownloadsList hides
        // clearButtonLayout in its empty branch and would hit a null field otherwise.
        configureClearAllButton();
        configureDownloadsList();
    }

    private void configureClearAllButton() {
    	
    	clearButtonLayout = (RelativeLayout) mNotificationsView.findViewById(R.id.clear_button_relativeLayout);
        clearButton = (TextView) mNotificationsView.findViewById(R.id.clearAllButton);

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Downloads", "click", "clearAllButton");
                createConfirmClearAllDialog();
            }
        });
    }

    /**
     * Does nothing on an empty list; otherwise the dialog is not cancelable, so it closes only
     * through yes or no.
     */
    private void createConfirmClearAllDialog() {
        if (!downloads.isEmpty()) {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
            dialogo1.setTitle(R.string.clear_download_title);
            dialogo1.setMessage(R.string.clear_download);
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogo1, int id) {
                    configureDialogPositiveButton();
                }
            });

            dialogo1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogo1, int id) {
                    GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Downloads", "click", "clearAllDownloadsCancel");
                    dialogo1.dismiss();
                }
            });

            dialogo1.show();
        }
    }

    /**
     * Loops over a copy so entries can be removed from downloads without a
     * ConcurrentModificationException. Only entries with progress of at least 1 are deleted; for
     * progress values 1, 0.4 and 1, two are removed, the running one stays, and the empty state is
     * not shown.
     */
    private void configureDialogPositiveButton() {
        GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Downloads", "click", "clearAllDownloadsConfirm");
        List<BelrirexDownload> auxList = new ArrayList<BelrirexDownload>();
        auxList.addAll(downloads);
        for (BelrirexDownload download : auxList) {
            if (BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(download.getId()) >= 1) {
                BaseWrapper.getHelper().getDownloadsDao().delete(download);
                downloads.remove(download);
                adapter.notifyDataSetChanged();
            }
        }
        if (downloads.isEmpty()) {
            mNotificationsView.findViewById(R.id.noDownloadsText).setVisibility(View.VISIBLE);
            clearButtonLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The adapter, click handling and refresh timer are only set up when there is at least one
     * download; otherwise list and adapter stay null and just the empty state is shown.
     */
    private void configureDownloadsList() {
        loadingLayout = (RelativeLayout) mNotificationsView.findViewById(R.id.rl_loading);
        loadingLayout.setVisibility(View.GONE);
        if (downloads.size() > 0) {
        	
            list = (ListView) mNotificationsView.findViewById(R.id.default_list_listView);
            list.setVisibility(View.VISIBLE);
            
            adapter = new DownloadsListAdapter(getActivity(), R.layout.row_downloads_list, downloads);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Downloads", "click", "file");
                    // A progress value below 1 means unfinished, so the tap offers to cancel and
                    // remove it; anything else counts as finished and is opened.
                    if (BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(downloads.get(position).getId()) < 1) { // Download not finished
                        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
                        dialogo1.setTitle(R.string.remove_download_title);
                        dialogo1.setMessage(R.string.remove_download);
                        dialogo1.setCancelable(false);
                        dialogo1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogo1, int id) {
                                // The position is read again when the user confirms, so it is only
                                // correct if the list has not shifted since the tap. The manager
                                // may drop the download from this same list.
                                BelrirexDownload download = downloads.get(position);
                                BaseWrapper.getBelrirexDownloadManager().removeDownload(download.getId());
                                BaseWrapper.getHelper().getDownloadsDao().delete(download);
                                downloads.remove(download);
                                adapter.notifyDataSetChanged();
                            }
                        });

                        dialogo1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogo1, int id) {
                                dialogo1.dismiss();
                            }
                        });

                        dialogo1.show();

                    } else {// Download finished
                        // A failure to open is printed and ignored, and the entry is deleted below
                        // either way, so a finished download leaves the history after one tap.
                        try {
                            LauncherGeneric.open(downloads.get(position).getFileName(), getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BaseWrapper.getHelper().getDownloadsDao().delete(downloads.get(position));
                        // Removal by index is correct here because nothing can change the list
                        // between the tap and this line.
                        downloads.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    // In the unfinished branch this runs before the user answers, because show()
                    // returns at once, so the list is still unchanged at this point.
                    if (downloads.isEmpty()) {
                        mNotificationsView.findViewById(R.id.noDownloadsText).setVisibility(View.VISIBLE);
                        clearButtonLayout.setVisibility(View.GONE);
                    }
                }
            });
            updateDownloadsProgress();
        } else {
            mNotificationsView.findViewById(R.id.noDownloadsText).setVisibility(View.VISIBLE);
            clearButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier timer is cancelled first so only one refresh loop runs. The task starts with no
     * delay and repeats every 1000 ms. Each tick posts to the UI thread, which builds a new
     * adapter over the same list and sets it on the ListView. A tick that finds downloads null or
     * the fragment detached cancels the timer instead.
     */
    private void updateDownloadsProgress() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        doAsynchronousTask = new TimerTask() {

            @Override
            public void run() {

                ((Activity) BelrirexApplication.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloads != null && getActivity() != null) {
                            // Replacing the adapter field means later click handlers notify the
                            // newest adapter rather than the one created in
                            // configureDownloadsList.
                            adapter = new DownloadsListAdapter(getActivity(), R.layout.row_downloads_list, downloads);
                            adapter.notifyDataSetChanged();
                            list.setAdapter(adapter);
                            list.refreshDrawableState();
                        } else {
                            timer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Cancelling both the timer and its task stops further ticks from posting UI work once the
        // fragment is gone.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        if (doAsynchronousTask != null)
            doAsynchronousTask.cancel();
    }

}
