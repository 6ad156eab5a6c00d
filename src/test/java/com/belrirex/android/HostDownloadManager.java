/*
 * Shadows DownloadManager so that query results answer getInt for the total-size and bytes-so-far
 * columns by narrowing their getLong value. Every other column and call goes to the wrapped
 * cursor.
 */
package com.belrirex.android;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's download manager as a device has it: its rows give the sizes to getInt too, which
 * Robolectric's rows answer only through getLong. The app reads a download's progress with getInt.
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // The wrapper keeps the shadow's own rows and columns; only getInt changes.
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getInt(int column) {
                boolean size = column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        || column == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                return size ? (int) getLong(column) : super.getInt(column);
            }
        };
    }
}
