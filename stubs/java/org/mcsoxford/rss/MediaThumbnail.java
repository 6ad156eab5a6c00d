/*
 * Stand-in for android-rss (org.mcsoxford.rss): a media:thumbnail of a feed item.
 */
package org.mcsoxford.rss;

import android.net.Uri;

public class MediaThumbnail {

    private final Uri url;

    MediaThumbnail(String url) {
        this.url = Uri.parse(url);
    }

    public Uri getUrl() {
        return url;
    }
}
