/*
 * A Robolectric test of ActivitySearchCourse: its pull-to-refresh grid shows six hot keywords from
 * the local ApiServer. A pull down must set a new adapter that holds the server's keywords, and
 * must return the pull header to its resting state.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.ActivitySearchCourse;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A pull down on ActivitySearchCourse's hot-keyword grid reloads the keywords (the
 * list pulls are in HomePageChilderTest and HomePageChilderTrailerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshScreensTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pullDownOnTheKeywordGridReloadsIt() {
		ActivitySearchCourse search = Robolectric.buildActivity(ActivitySearchCourse.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) search.findViewById(R.id.gridview_classify);
		GridView grid = ptr.getRefreshableView();
		// Waits for the first load of six keywords before pulling.
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getCount() == 6);
		TestSupport.settle();
		// Kept so the reload can be detected as a new adapter instance.
		ListAdapter first = grid.getAdapter();

		// A drag from y 10 down by 200 counts as a pull down.
		TestSupport.drag(ptr, 100, 10, 200);
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != first);
		TestSupport.settle();
		// The keyword list's "[a, b]" form is rewritten to "a\nb\n", the one-text-per-line form
		// TestSupport.texts gives for the grid.
		assertEquals(server.keywords().toString().replace("[", "").replace("]", "").replace(", ", "\n") + "\n",
				TestSupport.texts(grid));
		assertEquals("", TestSupport.texts(ptr.getChildAt(0))); // start label back at rest
	}
}
