/*
 * Stand-in for android-rss (org.mcsoxford.rss), whose published form lacks the members the app
 * calls: a small RSS reader. Thrown when a feed can't be fetched or parsed.
 */
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {

    /**
     * Unlike android-rss, this stub keeps no HTTP status and has no getStatus.
     */
    public RSSReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
