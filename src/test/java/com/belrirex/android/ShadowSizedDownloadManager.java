package com.belrirex.android;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's download manager, whose rows give their sizes as ints too, as a device's do: the
 * app reads a download's progress with getInt, which Robolectric's rows answer only for the status.
 */
@Implements(DownloadManager.class)
public class ShadowSizedDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        final Cursor rows = super.query(query);
        return new CursorWrapper(rows) {
            @Override
            public int getInt(int column) {
                boolean size = column == rows.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        || column == rows.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                return size ? (int) rows.getLong(column) : rows.getInt(column);
            }
        };
    }
}
