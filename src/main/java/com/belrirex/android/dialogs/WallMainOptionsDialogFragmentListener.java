/*
 * Callbacks through which the wall options menu hands the chosen event back for delete, like or
 * comment.
 */
package com.belrirex.android.dialogs;

import com.belrirex.android.api.objects.wall.Event;

public interface WallMainOptionsDialogFragmentListener {

    // delete event
    public void wallMainOptionsDialogOnDeletePressed(Event event);

    public void wallMainOptionsDialogOnLikePressed(Event event);

    public void wallMainOptionsDialogOnCommentPressed(Event event);

}
