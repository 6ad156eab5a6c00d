/*
 * Stand-in for android-rss (org.mcsoxford.rss): one feed item, with the guid, the
 * media:thumbnail elements and the first media:content URL.
 */
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSItem {

    String guid;
    String mediaContent;
    final List<MediaThumbnail> thumbnails = new ArrayList<MediaThumbnail>();

    public String getGuid() {
        return guid;
    }

    public List<MediaThumbnail> getThumbnails() {
        return thumbnails;
    }

    public String getMediaContent() {
        return mediaContent;
    }
}
