/*
 * Callback handing over the Mention picked when mention selection finishes.
 */
package com.belrirex.android.interfaces;

import com.belrirex.android.api.objects.wall.Mention;

public interface MentionsFinished {
	void mentionsfinishedSelecting(Mention mention);
}
