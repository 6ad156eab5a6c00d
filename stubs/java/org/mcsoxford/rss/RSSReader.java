/*
 * Stand-in for android-rss (org.mcsoxford.rss), whose published form lacks the members the app
 * calls: fetches a feed over HTTP and parses its items, with their guid, media:thumbnail and
 * media:content elements.
 */
package org.mcsoxford.rss;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RSSReader {

    private static final String MEDIA = "http://search.yahoo.com/mrss/";

    private HttpURLConnection connection;

    public RSSFeed load(String uri) throws RSSReaderException {
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RSSReaderException("HTTP " + connection.getResponseCode() + " for " + uri, null);
            }
            InputStream in = connection.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } catch (RSSReaderException e) {
            throw e;
        } catch (Exception e) {
            // android-rss throws the unchecked RSSFault for I/O and parse errors; this stub wraps
            // them in RSSReaderException.
            throw new RSSReaderException("Feed not read: " + uri, e);
        }
    }

    private RSSFeed parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        RSSFeed feed = new RSSFeed();
        RSSItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                boolean media = MEDIA.equals(parser.getNamespace());
                if (name.equals("item")) {
                    item = new RSSItem();
                } else if (item != null && media && name.equals("thumbnail")) {
                    item.thumbnails.add(new MediaThumbnail(parser.getAttributeValue(null, "url")));
                } else if (item != null && media && name.equals("content") && item.mediaContent == null) {
                    item.mediaContent = parser.getAttributeValue(null, "url");
                } else if (item != null && !media && name.equals("guid")) {
                    item.guid = parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && item != null) {
                feed.items.add(item);
                item = null;
            }
        }
        return feed;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
