/*
 * Runs a swipeable welcome tour of up to four pages in a HorizontalPager, with a row of dot
 * indicators and page images decoded in the background. onCreateView decides whether the tour
 * starts at page 0 (first app run, which also turns off menu sliding) or at page 1, and stores
 * that index in secondPage. onViewCreated builds one dot and one tagged page for each index from
 * secondPage up to NUM_PAGES - 1. It then starts a chain of BitmapGenerator tasks, each loading
 * one page image and starting the next. A screen-switch listener moves the active dot using
 * previowsPage and toggles the start arrow. Either close control re-enables sliding, restores the
 * action bar and shows home.
 */
package com.belrirex.android.dialogs.mobile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.mobile.MobileMenuFragment;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.views.HorizontalPager;

import java.util.ArrayList;

public class MobileHelpDialogFragment extends DialogFragment {
	private View helpView;
	private HorizontalPager mHorizontalPagerContainer;
	private ImageView imageViewHelp;
	private ImageView imageViewClose;
	private TextView textViewTitle;
	private TextView textViewInfo;
	/**
	 * Total page count; when secondPage is 1, only NUM_PAGES - 1 pages and dots are built.
	 */
	private static final int NUM_PAGES = 4;
	private LinearLayout ballsLayout;
	/**
	 * Dot index of the currently active indicator; it becomes the dot that is switched off on the
	 * next swipe.
	 */
	private int previowsPage = 0;
	/**
	 * Absolute page number whose image loads next. It starts at secondPage, so image resources
	 * line up with page numbers: currentImage 1 loads help_phone2 into page "n1".
	 */
	private int currentImage = 0;
	private LinearLayout ll_arrow_start;
	private ArrayList<ImageView> arrayListBalls;
	private AsyncTask<Void, Void, Bitmap> bitmapGenerator;
	/**
	 * Index of the first page shown, either 0 or 1.
	 */
	private int secondPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true);
		GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Welcome");
		helpView = inflater.inflate(R.layout.help_view, container, false);
		AppPreferences appPreferences = new AppPreferences(getActivity());
		// arrayListBalls is null only on this instance's first view creation; a retained instance
		// recreating its view keeps the earlier secondPage. Because the first-run flag is cleared
		// here, a fresh install gets secondPage 0 and four pages, and later opens get secondPage 1
		// and three pages.
		if (arrayListBalls == null && appPreferences.isFirstAppExecution()) {
			appPreferences.setFirstTimeAppExecution(false);
			((MainActivityMobile) getActivity()).setSlidingEnabled(false);
		} else if (arrayListBalls == null) {
			secondPage = 1;
		}
		Debugger.debug("SECOND PAGE IS = " + secondPage);

		currentImage = secondPage;
		previowsPage = 0;
		// Capacity equals the number of dots built below, for example 4 - 1 = 3 when starting at
		// page 1.
		arrayListBalls = new ArrayList<ImageView>(NUM_PAGES - secondPage);
		return helpView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hides the host activity's action bar while the tour is visible; showHome shows it again.
		getActivity().findViewById(R.id.rl_action_bar).setVisibility(View.GONE);
		ballsLayout = (LinearLayout) view.findViewById(R.id.help_balls_layout);
		mHorizontalPagerContainer = (HorizontalPager) view
				.findViewById(R.id.help_horizontal_container);
		// Each dot is 15 by 15 with 5 on each side, in pixels, since layout params take raw pixel
		// values.
		for (int i = secondPage; i < NUM_PAGES; i++) {
			ImageView imageBall = new ImageView(getActivity());
			imageBall.setImageResource(R.drawable.help_ball_inactive);
			ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
					new ViewGroup.LayoutParams(15, 15));
			marginLayoutParams.setMargins(5, 0, 5, 0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					marginLayoutParams);
			imageBall.setLayoutParams(layoutParams);
			imageBall.setAdjustViewBounds(true);
			arrayListBalls.add(imageBall);
			ballsLayout.addView(imageBall);
		}
		// Dot 0 stands for the first built page, whichever page number that is.
		arrayListBalls.get(0).setImageResource(R.drawable.help_ball_active);
		for (int i = secondPage; i < NUM_PAGES; i++) {

			LinearLayout l1 = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.help_layout, null);
			// onPostExecute finds pages by this tag, so tags use absolute page numbers: with
			// secondPage 1 they are n1, n2 and n3.
			l1.setTag("n" + i);
			mHorizontalPagerContainer.addView(l1);
			textViewTitle = (TextView) l1.findViewById(R.id.help_tv_title);
			textViewInfo = (TextView) l1.findViewById(R.id.help_tv_info);
			imageViewHelp = (ImageView) l1.findViewById(R.id.help_image_title);
			// Page 0's title is a format string filled with the app name. Other pages look up
			// their strings by number, for example i = 2 reads help_welcome_message3 and
			// help_info3.
			if (i == 0) {
				String string = getString(getResources().getIdentifier(
						"help_welcome_message1", "string",
						getActivity().getPackageName()));
				textViewTitle
						.setText(String.format(string, getString(R.string.app_name)));
			} else {
				textViewTitle.setText(getResources().getIdentifier(
						"help_welcome_message" + (i + 1), "string",
						getActivity().getPackageName()));
			}
			textViewInfo.setText(getResources().getIdentifier("help_info"
					+ (i + 1), "string", getActivity().getPackageName()));
		}
		ll_arrow_start = (LinearLayout) view
				.findViewById(R.id.help_ll_tv_image_start);
		mHorizontalPagerContainer
				.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {

					@Override
					public void onScreenSwitched(int screen) {
						Debugger
								.debug("MOBILE HELP DIALOG FRAGMENT number of screen: ",
										String.valueOf(screen));
						// screen is the pager index, which is used directly as the dot index. Each
						// case switches its own dot on, switches off the dot stored in
						// previowsPage, then records the new index.
						switch (screen) {
						case 0:
							GoogleAnalyticsHelper.getInstance().trackEvent(
									getActivity(), "Welcome", "swipePage");
							arrayListBalls.get(0).setImageResource(
									R.drawable.help_ball_active);
							if (previowsPage != 0) {
								arrayListBalls.get(previowsPage)
										.setImageResource(
												R.drawable.help_ball_inactive);
								previowsPage = 0;
							}
							break;

						case 1:
							GoogleAnalyticsHelper.getInstance().trackEvent(
									getActivity(), "Welcome", "swipePage");
							arrayListBalls.get(1).setImageResource(
									R.drawable.help_ball_active);
							ll_arrow_start.setVisibility(View.GONE);
							arrayListBalls.get(previowsPage).setImageResource(
									R.drawable.help_ball_inactive);
							previowsPage = 1;
							break;
						case 2:
							GoogleAnalyticsHelper.getInstance().trackEvent(
									getActivity(), "Welcome", "swipePage");
							arrayListBalls.get(2).setImageResource(
									R.drawable.help_ball_active);
							// With secondPage 1 there are three screens, so screen 2 is the last
							// one and shows the start arrow; otherwise the arrow appears only on
							// screen 3.
							if (secondPage == 1) {
								ll_arrow_start.setVisibility(View.VISIBLE);
							} else {
								ll_arrow_start.setVisibility(View.GONE);
							}
							if (secondPage == 1 && previowsPage != 2) {
								arrayListBalls.get(previowsPage)
										.setImageResource(
												R.drawable.help_ball_inactive);
							}
							else {
								arrayListBalls.get(previowsPage)
								.setImageResource(
										R.drawable.help_ball_inactive);
							}
							previowsPage = 2;
							break;
						case 3:

							GoogleAnalyticsHelper.getInstance().trackEvent(
									getActivity(), "Welcome", "swipePage");
							arrayListBalls.get(3).setImageResource(
									R.drawable.help_ball_active);
							ll_arrow_start.setVisibility(View.VISIBLE);

							if (previowsPage != 3) {
								arrayListBalls.get(previowsPage)
										.setImageResource(
												R.drawable.help_ball_inactive);
								previowsPage = 3;
							}
							break;
						}
					}
				});
		ballsLayout.bringToFront();
		bitmapGenerator = new BitmapGenerator();
		// executeOnExecutor exists only from API 11, so older devices fall back to execute.
		if (Build.VERSION.SDK_INT >= 11) {
			bitmapGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] { null });
		} else {
			bitmapGenerator.execute();
		}

		imageViewClose = (ImageView) view
				.findViewById(R.id.help_image_view_close);
		imageViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
						"Welcome", "click", "start");
				Debugger.debug("Close image clicked! Now should show Home page");
				((MainActivityMobile) getActivity()).setSlidingEnabled(true);
				bitmapGenerator.cancel(true);
				showHome();
			}
		});
		ll_arrow_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(),
						"Welcome", "click", "close");
				((MainActivityMobile) getActivity()).setSlidingEnabled(true);
				try {
					bitmapGenerator.cancel(true);
					showHome();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
	}

	/**
	 * Decodes one page image per task off the main thread. Because each task starts the next only
	 * in onPostExecute, the tasks run strictly one after another, and currentImage changes on the
	 * main thread only between them. With secondPage 1, the chain loads help_phone2 to help_phone4
	 * into pages n1 to n3.
	 */
	private class BitmapGenerator extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... urls) {
			Bitmap myBitmap = null;
			try {
				// If decoding throws, the exception is printed and null is returned, which leaves
				// that page's image empty.
				if (getResources() != null) {
					myBitmap = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"help_phone" + (currentImage + 1),
									"drawable", getActivity().getPackageName()));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return myBitmap;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {

			// Skipped when there is no view. In that case currentImage is not advanced and no
			// further task starts.
			if (helpView != null) {
				imageViewHelp = (ImageView) helpView.findViewWithTag(
						"n" + currentImage).findViewById(
						R.id.help_image_title);
				imageViewHelp.setImageBitmap(result);
				currentImage += 1;
				if (currentImage < NUM_PAGES) {
					if (Build.VERSION.SDK_INT >= 11) {
						new BitmapGenerator().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
					} else {
						new BitmapGenerator().execute();
					}
				}
			}
		}

	}

	/**
	 * Deselects the help row in the menu, reloads the menu adapter, opens the home fragment and
	 * shows the action bar hidden in onViewCreated again.
	 */
	private void showHome() {
		((MainActivityMobile) getActivity()).getMenu_fragment().getSection()
				.getRow(MobileMenuFragment.HELP_POSITION).setSelected(false);
		((MainActivityMobile) getActivity()).getMenu_fragment()
				.getMenuManager().reloadAdapter();
		((MainActivityMobile) getActivity()).getMenu_fragment()
				.fireHomeFragment();
		getActivity().findViewById(R.id.rl_action_bar).setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Re-enables menu sliding whenever the fragment is destroyed, not only when it is closed
		// through the two click handlers.
		super.onDestroy();
		((MainActivityMobile) getActivity()).setSlidingEnabled(true);
	}
}
