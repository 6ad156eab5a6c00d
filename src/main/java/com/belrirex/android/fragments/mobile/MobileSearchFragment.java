package com.belrirex.android.fragments.mobile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.adapters.SearchsPagerAdapter;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ui.SearchTextSingleton;
import com.belrirex.android.views.CustomViewPager;

/**
 * Fragment that contains the tabs and the ViewPager at the search screen.
 * 
 */
public class MobileSearchFragment extends Fragment {
    public static final String EXTRA_LAST_TAB = "extra_last_tab";
    
    private PagerSlidingTabStrip tabs;
    
    private CustomViewPager pager;
    
    private EditText edit_search;
    
    private SearchsPagerAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retained across configuration changes, so the fields below survive rotation while the
        // views are rebuilt in onViewCreated.
        setRetainInstance(true);
        return inflater.inflate(R.layout.search_fragment_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViews(view);
        configureTabsUI();
        initializeGroupsAdapter();
        // On tablets the search box and button are not configured here, so edit_search and the
        // button listener stay unused on that path.
        if (!LauncherGeneric.isTablet) {
            configureSearchEditText();
            configureSearchButton(view);
        }
        configureTabsVisibility();
        
        // With EXTRA_LAST_TAB true the pager is sent to adapter.getCount(), one past the last
        // index; ViewPager clamps it, so the last tab shows.
        if (getArguments() != null && getArguments().containsKey(EXTRA_LAST_TAB)
            && getArguments().getBoolean(EXTRA_LAST_TAB)) {
            pager.setCurrentItem(adapter.getCount());
        }
    }
    
    /**
     * Get the Views instances from the layout.
     * 
     * @param view
     *            the inflated view
     */
    private void getViews(View view) {
        tabs = ((PagerSlidingTabStrip) view.findViewById(R.id.groupsTabs));
        pager = ((CustomViewPager) view.findViewById(R.id.groupsPager));
        edit_search = (EditText) view.findViewById(R.id.edit_search);
    }
    
    /**
     * Configure the tabs UI
     */
    private void configureTabsUI() {
        // Tab text is white on tablets and uses groups_pager_text on phones.
        tabs.setShouldExpand(false);
        tabs.setHorizontalFadingEdgeEnabled(true);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.groups_pager_text));
        if (!LauncherGeneric.isTablet) {
            tabs.setTextColorResource(R.color.groups_pager_text);
        } else {
            tabs.setTextColorResource(R.color.white);
        }
    }
    
    /**
     * Initializes the search adapter
     */
    private void initializeGroupsAdapter() {
        adapter = new SearchsPagerAdapter(getFragmentManager(), (BaseActivity) getActivity());
        pager.setAdapter(adapter);
        
        // Below Jelly Bean no neighbouring page is kept alive (ViewPager treats 0 as its minimum
        // of 1); from Jelly Bean one page on each side is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            pager.setOffscreenPageLimit(0);
        } else {
            pager.setOffscreenPageLimit(1);
        }
        // A 4 dp gap between pages, converted to pixels for the current density, e.g. 8 px at
        // density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
            .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
    }
    
    /**
     * Configures the searcher text to be displayed in the Views and updates its
     * value.
     */
    private void configureSearchEditText() {
        edit_search.setText(SearchTextSingleton.getInstance().getSearchTextToShow());
        // Any editor action, not just search, triggers a new search and the event is always
        // consumed.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateSearch(v);
                return true;
            }
        });
    }
    
    /**
     * Configures the searcher button to update its text if a different query
     * has been introduced
     * 
     * @param view
     *            the layout in which the EditText is added
     */
    private void configureSearchButton(View view) {
        ImageView btn_options_search = (ImageView) view.findViewById(R.id.btn_options_search);
        btn_options_search.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                updateSearch(v);
                
            }
        });
    }
    
    /**
     * Updates the search behavior through the Views and the Singleton class.
     */
    private void updateSearch(View v) {
        // Hides the keyboard, stores the text in the shared singleton so every tab reads the same
        // query, then refreshes all pages.
        InputMethodManager imm = (InputMethodManager) BelrirexApplication.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        SearchTextSingleton.getInstance().setSearchText(edit_search.getText().toString());
        adapter.updateAdapter();
    }
    
    /**
     * Configures the tabs visibility. One tab or all of them will be displayed.
     */
    private void configureTabsVisibility() {
        // -1 from BaseMenuFragment means no single tab is forced, so all tabs stay visible and
        // paging is left as is.
        if (BaseMenuFragment.getSelectedtab() != -1) {
            updateTabs(BaseMenuFragment.getSelectedtab(), false);
        }
    }
    
    /**
     * Update the tabs to display the desired one by position.
     * 
     * @param position
     *            the desired tab to display.
     */
    public void updateTabs(int position, boolean needRefresh) {
        if (position == -1) {
            pager.setPagingEnabled(true);
        } else {
            pager.setCurrentItem(position);
            pager.setPagingEnabled(false);
        }
        tabs.setOnlyTabVisibleAtPosition(position);
        if (needRefresh) {
            adapter.updateAdapter();
        }
    }
    
}
