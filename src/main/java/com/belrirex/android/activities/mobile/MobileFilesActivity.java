/*
 * Hosts MobileFilesFragment, passing it the optional "group" and "document" extras, under a header
 * with a back button, a profile-bar dialog and the signed-in user's picture. onCreate registers
 * the fragment as BaseMenuFragment's current fragment and adds it to all_content_frame.
 * onActivityResult then sends picked-file results into the fragment's files dialog, or refreshes
 * the fragment's list for a second request code.
 */
package com.belrirex.android.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.dialogs.FilesDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.fragments.mobile.MobileProfileFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileFilesActivity extends FragmentActivity {

	private ImageView menuButton;
	private ImageView backButton;
	
	private RelativeLayout rl_profile_bar;
	
	// Se almacena el grupo del que se desean conseguir sus archivos
	private Group group;
	private Document document;
	
	private MobileFilesFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleAnalyticsHelper.getInstance().trackView(this, "ProfilePeople");
		
		setContentView(R.layout.main_view_layout);
		
		// Each extra is read only if present; a missing one stays null and is put into the
		// fragment's arguments as null.
		if(getIntent().getExtras().containsKey("group"))
			group = (Group) getIntent().getExtras().getSerializable("group");
		
		if(getIntent().getExtras().containsKey("document"))
			document = (Document) getIntent().getExtras().getSerializable("document");

		backButton = (ImageView) findViewById(R.id.icon_back_bar);
		menuButton = (ImageView) findViewById(R.id.icon_action_bar);

		backButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.GONE);

		backButton.setImageResource(R.drawable.back);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		rl_profile_bar = (RelativeLayout)findViewById(R.id.rl_profile_bar); 
		rl_profile_bar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentTransaction ft = MobileFilesActivity.this.getSupportFragmentManager().beginTransaction();
				
			    MobileProfileFragment.newInstance(Session.sharedInstance().getUser()).show(ft,     "dialog");
			}
		});
		
		fragment = new MobileFilesFragment();
		// The fragment is given this activity and registered as the current menu fragment before
		// the transaction, so code that looks it up through BaseMenuFragment finds this instance.
		fragment.setActivity(this);
		BaseMenuFragment.setCurrentFragment(fragment);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putSerializable("document", document);
		fragment.setArguments(bundle);
		
		// A plain commit is used here because onCreate runs before the activity's state can be
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.all_content_frame, fragment).commit();
		
		// Mostramos la imagen del usuario que tenemos
		loadCurrentUserImage(Session.sharedInstance().getUser());

		
	}
	
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	/**
	 * Carga la imagen del usuario logeado en el encabezado
	 * 
	 * @param user
	 *            usuario del que se extrae la imagen
	 */
	private void loadCurrentUserImage(User user) {
		ImageView profileImageView = (ImageView) findViewById(R.id.profile_img);
		ImageDownloader.getSharedInstance().downloadUser(this, user, 150,
				profileImageView);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 7007 with RESULT_OK sends the chosen file to the files dialog only while that
		// dialog exists; code 619 refreshes the list whatever the result code is.
		if(requestCode == 7007 && resultCode == RESULT_OK) {
			
			FilesDialogFragment dialogFragment = fragment.getFilesDialog();
			
			if(dialogFragment != null) {
				dialogFragment.processFileAttachment(data);
			}
			
		} else if(requestCode == 619) {
			
			fragment.updateAdapter();
		}
	}
}
