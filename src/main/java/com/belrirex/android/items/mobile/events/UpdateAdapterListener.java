/*
 * Callback telling an adapter to refresh after an event is liked, deleted or commented.
 */
package com.belrirex.android.items.mobile.events;

import com.belrirex.android.api.objects.wall.Event;

public interface UpdateAdapterListener {

    public static enum UpdateAdapterType {
        LIKE, DELETE, COMMENT
    }

    public void onUpdateNeeded(Event eventUpdated, UpdateAdapterType updateAdapterType);
}
