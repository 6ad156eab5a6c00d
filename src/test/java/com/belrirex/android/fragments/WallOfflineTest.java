/*
 * Checks that refreshing the corporate feed while offline keeps the events loaded before and
 * leaves out a post added on the server after going offline.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.listview.EventsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in a test process of its own, apart from WallJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class WallOfflineTest extends JobTest {

    @Test
    public void offlineTheWallIsShownFromTheCache() throws Exception {
        Activity main = TestApp.openFromMenu("Corporate feed");
        TestApp.waitForText(main, "Welcome to the new intranet!");
        EventsListView list = (EventsListView) main.findViewById(R.id.events_listView);
        // The first load has to finish before going offline, so the list has events to keep
        // showing.
        TestApp.waitFor(() -> !list.getWallAdapter().isLoading());
        TestApp.offline();
        // Added through the inherited store once offline, so only a request that still reached the
        // server could show it.
        store.post("u3", "syncrum:group:company", "Only on the server", null, null);
        list.getRefreshableView().setSelection(0);
        TestApp.pull(list);
        TestApp.waitFor(() -> !list.getWallAdapter().isLoading());
        TestApp.waitForText(main, "Welcome to the new intranet!");
        assertFalse(TestApp.shows(main, "Only on the server"));
    }
}
