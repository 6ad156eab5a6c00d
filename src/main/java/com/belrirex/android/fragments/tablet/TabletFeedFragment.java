/*
 * Shows a single event thread on tablets. The event comes from the "feed_bean" argument, and a
 * `TabletWallModel` built over the view drives the content. The close button removes the fragment
 * through `BaseMenuFragment`. `onActivityResult` sends results from screens started with known
 * request codes back into that model.
 */
package com.belrirex.android.fragments.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.fragments.BaseFeedFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.model.tablet.TabletWallModel;

public class TabletFeedFragment extends BaseFeedFragment {
    
    /**
     * Static but not final; `onActivityResult` compares incoming request codes against its current
     * value.
     */
    public static int CODE_DISMISS_DIALOG = 55556;
    
    private Event event = null;
    
    private TabletWallModel fwm;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model and close button are set up on first creation, and again after a restore
        // that did not keep this instance.
        if (savedInstanceState == null || fwm == null) {
            event = (Event) getArguments().getSerializable("feed_bean");
            // Requires a "feed_bean" event with a thread. The boolean passed is true exactly when
            // the thread's share group type is `GroupTypeUnknown`, and the type itself is passed
            // as well.
            fwm = new TabletWallModel(getActivity(), null, true, 0, view, false,
                event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown, this, true, null, event
                    .getThread().getShareGroupType(), event);
            
            TextView btn_close = (TextView) view.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    BaseMenuFragment.removeFragment(TabletFeedFragment.this);
                }
            });
        }
    }
    
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_DISMISS_DIALOG) {
            fwm.closeDialogAttachFilesDetail();
        } else if (requestCode == 123456) {
            // The result intent carries a bundle under "Mention_Key" that holds the `Mention`
            // under the same key.
            Mention mention = (Mention) data.getBundleExtra("Mention_Key")
                .getSerializable("Mention_Key");
            
            fwm.getCommentModel().updateCommentMention(mention);
            
        } else if (requestCode == 98765) {
            // Any other request code is ignored.
            fwm.onCommentDeleted(true);
            
        }
    }
    
}
