/*
 * Stand-in for the app's modified CoverFlow library, whose source can't be had: one cover for a
 * video document, its thumbnail from the video feed and its title above the given layout filled for the
 * document; tapping a cover that the feed can play hands its address to a player.
 */
package fr.missingfeature;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.wrappers.ooyala.OoyalaWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.items.VideoItem;
import com.belrirex.android.utils.ImageDownloader;

public class CoverFlowItem extends LinearLayout {

    public CoverFlowItem(final Context context, int layoutRes, Document document) {
        super(context);
        setOrientation(VERTICAL);
        OoyalaWrapper videos = WrappersManager.getOoyalaWrapper(context);
        ImageView thumbnail = new ImageView(context);
        addView(thumbnail, new LayoutParams(320, 180));
        ImageDownloader.getSharedInstance().download(context, videos.getThumbnailForVideoDocument(document), thumbnail, null, false);
        TextView title = new TextView(context);
        title.setText(document.getName());
        addView(title);
        new VideoItem(context, document).fillLayout(LayoutInflater.from(context).inflate(layoutRes, this, true));
        final String video = videos.getVideoUrlForDocument(document);
        if (video != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
                }
            });
        }
    }
}
