/*
 * Lists the downloads given to the constructor, opens or previews finished ones, offers to cancel
 * unfinished ones, and clears completed downloads after confirmation. onViewCreated looks up the
 * views, wires the clear button and then either fills the list or shows the empty state. Every
 * handler reads the inherited downloads field. After each removal, the handler reloads that field
 * from the download manager, notifies the adapter and checks the empty state again. On an item
 * click, the manager's progress value decides whether the user is asked to cancel the download or
 * the file is opened by name.
 */
package com.belrirex.android.dialogs.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.adapters.DownloadsListAdapter;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.DownloadsDialogFragment;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.List;

@SuppressLint("ValidFragment")
public class MobileDownloadsDialogFragment extends DownloadsDialogFragment {

   private View mNotificationsView;
   private RelativeLayout clearButtonLayout;
   private Button clearButton;
   private DownloadsListAdapter adapter;
   private ListView list;
   private RelativeLayout loadingLayout;

   /**
    * Hands the list to the superclass; the handlers below read and reassign the inherited
    * downloads field.
    */
   public MobileDownloadsDialogFragment(List<BelrirexDownload> downloads) {
      super(downloads);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      // Keeps the fragment across configuration changes, so downloads and adapter survive activity
      // recreation.
      setRetainInstance(true);
      mNotificationsView = inflater.inflate(
            R.layout.dialog_notifications_layout, container, false);
      GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Downloads");
      return mNotificationsView;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if (getDialog() != null) {
         getDialog().setCanceledOnTouchOutside(true);

      }
      // attachControls must run first because configureListStatus uses loadingLayout, list and
      // clearButtonLayout that it assigns.
      attachControls();
      configureClearAllButton();
      configureListStatus();
   }

   private void attachControls() {
      clearButtonLayout = (RelativeLayout) mNotificationsView
            .findViewById(R.id.clear_button_relativeLayout);
      loadingLayout = (RelativeLayout) mNotificationsView
            .findViewById(R.id.rl_loading);
      list = (ListView) mNotificationsView
            .findViewById(R.id.default_list_listView);
   }

   private void configureClearAllButton() {
      clearButton = (Button) mNotificationsView
            .findViewById(R.id.clearAllButton);
      clearButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            handleClearAllButtonClick();
         }

      });
   }

   private void handleClearAllButtonClick() {
      GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Downloads",
            "click", "clearAllButton");
      // Avoiding to show an empty dialog or popup
      if (!downloads.isEmpty()) {
         AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
         dialogo1.setTitle(R.string.clear_download_title);
         dialogo1.setMessage(R.string.clear_download);
         // Not cancelable, so the prompt closes only through yes or no and each answer is tracked.
         dialogo1.setCancelable(false);
         dialogo1.setPositiveButton(R.string.yes,
               new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogo1, int id) {
                     GoogleAnalyticsHelper.getInstance().trackEvent(
                           getActivity(), "Downloads", "click",
                           "clearAllDownloadsConfirm");
                     clearAllDownloads();
                  }
               });
         dialogo1.setNegativeButton(R.string.no,
               new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogo1, int id) {
                     GoogleAnalyticsHelper.getInstance().trackEvent(
                           getActivity(), "Downloads", "click",
                           "clearAllDownloadsCancel");
                     dialogo1.dismiss();
                  }
               });
         dialogo1.show();
      }

   }

   /**
    * Asks the manager to drop completed downloads, then replaces downloads with the manager's
    * current list and refreshes the adapter and layout. If nothing remains, it shows the same
    * empty state that configureListStatus shows for an initially empty list.
    */
   private void clearAllDownloads() {
      BaseWrapper.getBelrirexDownloadManager().removeCompletedDownloads();
      downloads = BaseWrapper.getBelrirexDownloadManager().getDownloads();
      adapter.notifyDataSetChanged();
      list.requestLayout();
      if (downloads.isEmpty()) {
         mNotificationsView.findViewById(R.id.noDownloadsLayout)
               .setVisibility(View.VISIBLE);
         clearButtonLayout.setVisibility(View.GONE);
      }
   }

   /**
    * Hides the loading row first. A non-empty list gets an adapter over downloads and a click
    * listener. An empty one shows noDownloadsLayout and hides the clear button row instead.
    */
   private void configureListStatus() {

      loadingLayout.setVisibility(View.GONE);
      if (downloads.size() > 0) {
         list.setVisibility(View.VISIBLE);

         adapter = new DownloadsListAdapter(getActivity(), R.layout.file_item,
               downloads);
         list.setAdapter(adapter);
         list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                  int position, long id) {
               handleDownloadItemClick(position);

            }
         });
      } else {
         mNotificationsView.findViewById(R.id.noDownloadsLayout)
               .setVisibility(View.VISIBLE);
         clearButtonLayout.setVisibility(View.GONE);
      }

   }

   private void handleDownloadItemClick(int position) {
      GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Downloads",
            "click", "file");
      // A progress value below 1 counts as unfinished and leads to the cancel prompt; any value of
      // 1 or more opens the file.
      if (BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(
            downloads.get(position).getId()) < 1) {
         confirmCancelDownload(position);
      } else {
         try {
            GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
                  "Downloads", "click", "downloadsFile");
            // Builds a Document that carries only the download's file name, which is all that the
            // image check and file lookup below receive.
            Document document = new Document();
            document.setName(downloads.get(position).getFileName());
            openOrPreviewDocument(document);
         } catch (Exception e) {
            // Any failure while opening is only logged, and the dialog stays open.
            Debugger.error(getClass().getName(), "Error ooppening downloaded item", e);
         }
      }
   }

   /**
    * The row index is passed unchanged to removeDownload. Afterwards the list is refreshed the
    * same way clearAllDownloads does it, including the empty-state switch.
    */
   private void confirmCancelDownload(final int downloadPosition) {
      AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
      dialogo1.setTitle(R.string.remove_download_title);
      dialogo1.setMessage(R.string.remove_download);
      dialogo1.setCancelable(false);
      dialogo1.setPositiveButton(R.string.yes,
            new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogo1, int id) {
                  BaseWrapper.getBelrirexDownloadManager().removeDownload(
                        downloadPosition);
                  downloads = BaseWrapper.getBelrirexDownloadManager()
                        .getDownloads();
                  adapter.notifyDataSetChanged();
                  list.requestLayout();
                  if (downloads.isEmpty()) {
                     mNotificationsView.findViewById(R.id.noDownloadsLayout)
                           .setVisibility(View.VISIBLE);
                     clearButtonLayout.setVisibility(View.GONE);
                  }
               }
            });
      dialogo1.setNegativeButton(R.string.no,
            new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogo1, int id) {
                  dialogo1.dismiss();
               }
            });
      dialogo1.show();
   }

   /**
    * Names classed as images go straight to previewImage without a path check. Other files open
    * only when existFile returns a path, and nothing happens when it returns null.
    */
   private void openOrPreviewDocument(Document document) {
      // Preview first for images
      if (Constants.isImage_old(document.getName())) {
         AndroidUtils.previewImage(getActivity(), document);
      } else {
         // Try to open
         String path = AndroidUtils.existFile(document);
         if (path != null) {
            openDocument(path);
         }

      }
   }
   
   private void openDocument(String path) {
      if (path != null) {
         LauncherGeneric.open(path, getActivity());
      }
   }
}
