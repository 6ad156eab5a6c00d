/*
 * Shows a ZlinkDialogFragment full-screen inside this activity. It copies the serializable
 * document and the is_group flag from the launching intent into the fragment's arguments, then
 * places the fragment in the content frame. Leaving always plays a slide-to-the-right animation.
 */
package com.belrirex.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.dialogs.ZlinkDialogFragment;

public class ZlinkActivity extends FragmentActivity {

    private Document document;
    private boolean is_group;

    private ZlinkDialogFragment zlinkDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zlink_activity);

        // The launching intent must carry extras, otherwise getExtras() returns null. A missing
        // is_group reads as false.
        document = (Document)getIntent().getExtras().getSerializable("document");
        is_group = getIntent().getExtras().getBoolean("is_group");

        Bundle args = new Bundle();
        args.putSerializable("document", document);
        args.putBoolean("is_group", is_group);

        zlinkDialogFragment = new ZlinkDialogFragment();
        zlinkDialogFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.all_content_frame, zlinkDialogFragment).commit();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Set inside finish so that the back button and any other finish call both play the exit
        // animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
