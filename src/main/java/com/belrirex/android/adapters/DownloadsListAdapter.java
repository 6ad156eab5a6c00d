/*
 * Lists file downloads, with a different row for phones and tablets. On phones each download is
 * wrapped in a temporary Document with a single version and shown as a MobileFileItem, reusing the
 * recycled row when it is one. On tablets a row is inflated from layoutResourceId and shows the
 * file name and the progress read from the download manager. The context must be an Activity for
 * the tablet branch.
 */
package com.belrirex.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.documents.DocumentVersion;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.items.mobile.MobileFileItem;

import java.util.List;

public class DownloadsListAdapter extends ArrayAdapter<BelrirexDownload> {

    private Context context;
    private int layoutResourceId;
    private List<BelrirexDownload> items;

    public DownloadsListAdapter(Context context, int layoutResourceId, List<BelrirexDownload> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResourceId = layoutResourceId;
    }

    /*
     * we are overriding the getView method here - this is what defines how each
     * list item will look.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        BelrirexDownload item = items.get(position);

        if(!LoginActivity.isTablet(context)){
            // The Document only feeds MobileFileItem; it carries the download's name, URN, group
            // URN and version, typed as a file.
            Document doc = new Document();
            doc.setName(item.getFileName());
            doc.setDocumentType(DocumentTypes.DocumentTypeFile);
            doc.setUrn(item.getDocumentURN());
            doc.setGroupUrn(item.getGroupURN());
            DocumentVersion dv = new DocumentVersion();
            dv.setVersion(item.getDocumentVersion());
            doc.setLastVersion(dv);

            if (convertView instanceof MobileFileItem) {
                ((MobileFileItem) convertView).updateView(doc);
            } else {
                convertView = new MobileFileItem(context, doc, null);
            }
            // Hides the file options area of the MobileFileItem row.
            convertView.findViewById(R.id.rl_file_options).setVisibility(View.GONE);
        }else {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // A new row is inflated on every call here; convertView is not reused.
            convertView = inflater.inflate(layoutResourceId, parent, false);

            TextView txt = (TextView) convertView.findViewById(R.id.txt);
            txt.setText(item.getFileName());

            // The manager's value is scaled by 100 for the text: 0.456 gives 46, shown as "46%",
            // while any negative result is shown as "100%".
            int perc = Math.round(BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(item.getId()) * 100);

            TextView total = (TextView) convertView.findViewById(R.id.download_percentage_txt);
            total.setText((perc < 0 ? "100" : perc) + "%");

            ProgressBar pBar = (ProgressBar) convertView.findViewById(R.id.download_progressBar);
            // The bar gets the same value scaled by 1000, so 0.456 sets progress 456; a negative
            // value is not replaced here.
            pBar.setProgress(Math.round(BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(item.getId()) * 1000));
        }
        return convertView;
    }
}
