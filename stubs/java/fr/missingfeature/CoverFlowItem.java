/*
 * Stand-in for the app's modified CoverFlow library, whose source can't be had: one cover, the
 * given layout inflated and filled for a video document.
 */
package fr.missingfeature;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.items.VideoItem;

public class CoverFlowItem extends FrameLayout {

    private final Document document;

    public CoverFlowItem(Context context, int layoutRes, Document document) {
        super(context);
        this.document = document;
        new VideoItem(context, document).fillLayout(LayoutInflater.from(context).inflate(layoutRes, this, true));
    }

    public Document getDocument() {
        return document;
    }
}
