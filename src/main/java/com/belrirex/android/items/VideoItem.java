/*
 * Fills in the creation time and size text for a document row; unlike the other items, it does not
 * extend ItemLayout and keeps its own replaceable context.
 */
package com.belrirex.android.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.utils.AndroidUtils;

public class VideoItem {

    private Document document;
    private Context  context;

    public VideoItem(Context context, Document document) {
        super();
        this.context = context;
        this.document = document;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fill layout.
     * 
     * @param view
     *            the view
     * @return the view
     */
    public View fillLayout(View view) {
        // Handle creation date and size
        TextView size = (TextView) view.findViewById(R.id.item_size_text);
        // Only documents whose type ordinal is 1 and whose size is positive get the label;
        // otherwise the text view is left as it was, including its visibility.
        if (document.getDocumentType().ordinal() == 1 && document.getSize() > 0) {
            String infoString;
            String info;
            infoString = (String) getContext().getResources().getString(R.string.files_created_date);
            // The format string receives two arguments in order: the elapsed-time text, then the
            // size text.
            info = String.format(infoString, AndroidUtils.getDiffTimeString(getContext(), document.getCreationTime()),
                    AndroidUtils.generateSizeText(getContext(), document.getSize()));
            size.setText(info);
            size.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
