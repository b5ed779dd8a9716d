/*
 * Each test starts a fresh local server, clears CommonValue.SEARCH_KEYWORDS and sets
 * CommonValue.network to 1, then drives ActivitySearchCourse through its keyword grid, search box
 * and pull-to-refresh list. start waits until the grid shows as many keywords as the server holds,
 * so every test begins with the keywords loaded. Helpers find the grid, list and box by id, and
 * shown reads the product ids of the CourseInfo rows the list adapter holds.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Hot keywords, typed search, clearing, paging, and a tap opening the course. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchCourseTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// Static fields are reset so a keyword or network state from an earlier test cannot leak
		// in.
		CommonValue.SEARCH_KEYWORDS = "";
		CommonValue.network = 1;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void keywordTapSearchesItPagesAndClearingShowsGridAndSearchesAll() {
		ActivitySearchCourse a = start();
		// Position 1 is the second keyword; the assertions below expect it to be Python, filling
		// the box and hiding the grid.
		tapKeyword(a, 1);
		// The server's data holds two matches, 108 and 113, one short page.
		TestSupport.waitFor(() -> shown(a).equals(List.of("108", "113")));
		assertEquals("Python", box(a).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.layout_classify).getVisibility());
		pullUp(a); // page 2 is empty: the page steps back
		TestSupport.settle();
		// Renaming nine more courses gives eleven Python matches; with pages of ten, as the
		// cleared list's 10 rows show, page 2 now holds one course, so the retried pull grows the
		// list from 2 to 3.
		for (String id : List.of("101", "102", "103", "104", "105", "106", "107", "109", "110")) {
			server.course(id).put("productname", "Python " + id);
		}
		pullUp(a);
		TestSupport.waitFor(() -> shown(a).size() == 3);
		list(a).getRefreshableView().performItemClick(null, 3, 3);
		// The tap must start MeetActivity with the tapped course as a Serializable extra and the
		// AudioVideo int.
		Intent meet = shadowOf(a).getNextStartedActivity();
		assertEquals(MeetActivity.class.getName(), meet.getComponent().getClassName());
		assertEquals("113", ((CourseInfo) meet.getSerializableExtra("courseInfo")).product_id);
		assertEquals(273, meet.getIntExtra("AudioVideo", 0));
		// Clearing the box restores the grid and runs an unfiltered search whose first page of ten
		// starts at 101.
		box(a).setText("");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_classify).getVisibility());
		TestSupport.waitFor(() -> shown(a).size() == 10);
		assertEquals("101", shown(a).get(0));
	}

	@Test
	public void typedTextSearchesOnlyOnTheSearchKey() {
		ActivitySearchCourse a = start();
		// Typing alone hides the grid but sends no request.
		box(a).setText("数学");
		assertEquals(View.GONE, a.findViewById(R.id.layout_classify).getVisibility());
		// DONE is not the search action, so the list still has no adapter.
		box(a).onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestSupport.settle();
		assertNull(list(a).getRefreshableView().getAdapter());
		box(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitFor(() -> shown(a).equals(List.of("103", "109", "115")));
		// A keyword with no match shows no_content and leaves the list empty.
		box(a).setText("zzz");
		box(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitFor(() -> a.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
		assertEquals(0, shown(a).size());
		box(a).setText("");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_classify).getVisibility());
		TestSupport.waitFor(() -> shown(a).size() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.no_content).getVisibility());
		box(a).setText(" 数学"); // typed, not searched: more pages keep the shown keyword
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		pullUp(a); // fails: the next pull asks for the same page
		TestSupport.settle();
		CommonValue.BASE_URL = server.baseUrl();
		// The retry asks for page 2 of the unfiltered list, since the typed text was never
		// searched, so 10 + 10 = 20 rows.
		pullUp(a);
		TestSupport.waitFor(() -> shown(a).size() == 20);
	}

	@Test
	public void leavingBeforeTheKeywordsArriveDoesNotCrash() {
		// Holding the server's lock while the activity runs its whole life keeps the reply back
		// until after destroy; the test passes if settling afterwards throws nothing.
		synchronized (server) { // the stand-in answers only after the screen is gone
			Robolectric.buildActivity(ActivitySearchCourse.class).setup().pause().stop().destroy();
		}
		TestSupport.settle();
	}

	private ActivitySearchCourse start() {
		ActivitySearchCourse a = Robolectric.setupActivity(ActivitySearchCourse.class);
		// The grid count must equal the server's keyword count, not merely be non-empty.
		TestSupport.waitFor(() -> grid(a).getAdapter() != null && grid(a).getAdapter().getCount() == server.keywords().size());
		return a;
	}

	private static void tapKeyword(ActivitySearchCourse a, int position) {
		GridView grid = grid(a);
		// getView builds a fresh row to pass as the clicked view; the position doubles as the row
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static void pullUp(ActivitySearchCourse a) {
		ListView inner = list(a).getRefreshableView();
		// Scrolled to the last row first so the upward drag of 120 pixels from y 150 acts at the
		// list's end.
		inner.setSelection(inner.getCount() - 1);
		TestSupport.settle();
		TestSupport.drag(list(a), 100, 150, -120);
	}

	private static GridView grid(ActivitySearchCourse a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.gridview_classify)).getRefreshableView();
	}

	private static PullToRefreshListView list(ActivitySearchCourse a) {
		return a.findViewById(R.id.course_search_list);
	}

	private static EditText box(ActivitySearchCourse a) {
		return a.findViewById(R.id.niutv_search_edit);
	}

	private static List<String> shown(ActivitySearchCourse a) {
		ListView list = list(a).getRefreshableView();
		List<String> ids = new ArrayList<>();
		// With no adapter the loop never runs and the result is empty; items that are not
		// CourseInfo are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof CourseInfo) {
				ids.add(((CourseInfo) o).product_id);
			}
		}
		return ids;
	}
}
