/*
 * Robolectric tests for the second page of the home tab's pager, a pull-to-refresh list of courses
 * that have not started yet. These are ordered soonest first and come from the local ApiServer.
 * The list loads only when its page is shown, and loads again from page 1 whenever the page is
 * shown again. A pull up appends the next page. A failed or empty page must not move the page
 * counter on, so the next pull asks for the same page again. A tap on a row opens MeetActivity
 * through the check shared with HomePageChilderTest.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 精彩预告 loads when its page is shown, pages on pull up, and a tap opens MeetActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomePageChilderTrailerTest {
	private ApiServer server;
	private TabHomePageActivity home;
	private View page;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		home = Robolectric.buildActivity(TabHomePageActivity.class).setup().get();
		// Page 1 of the pager, found by the tag FragmentPagerAdapter gives it.
		page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
		ptr = (PullToRefreshListView) page.findViewById(R.id.public_childer_list);
		list = ptr.getRefreshableView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Selecting pager page 1 is what starts its load.
	 */
	private void show() {
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
	}

	/**
	 * Scrolls to the last row and drags upward, then waits for the count and for the pull view's
	 * second child to be hidden again, so one pull has finished before the next starts.
	 */
	private void pullUpTo(int count) {
		list.setSelection(list.getCount() - 1);
		TestSupport.settle();
		TestSupport.drag(ptr, 100, 200, -150);
		TestSupport.waitFor(() -> list.getCount() == count && ptr.getChildAt(1).getVisibility() == View.GONE);
	}

	private String id(int position) {
		return ((CourseInfo) list.getItemAtPosition(position)).product_id;
	}

	@Test
	public void loadsWhenShownPagesAndTapOpensMeet() {
		TestSupport.settle();
		assertNull(list.getAdapter()); // nothing asked while the page is off screen
		show();
		// not started, soonest first: 102,109,119,103,111,120,104,122,106,113 | 115,124
		TestSupport.waitFor(() -> list.getCount() == 11);
		assertEquals("102", id(1));
		assertEquals("113", id(10));
		// Page 2 adds only the 2 remaining courses, 115 and 124.
		pullUpTo(13);
		assertEquals("124", id(12));
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0);
		show(); // shown again: page 1 reloads
		TestSupport.waitFor(() -> list.getCount() == 11 && "102".equals(id(1)));

		// Position 2 is the second soonest course, 109.
		list.performItemClick(null, 2, 2);
		HomePageChilderTest.assertOpensMeet(shadowOf(home).getNextStartedActivity(), "109");
	}

	@Test
	public void emptyPageStepsThePageBack() {
		show();
		TestSupport.waitFor(() -> list.getCount() == 11);
		pullUpTo(13);
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		// The failed page leaves the count at 13 and must not advance the page.
		pullUpTo(13); // fails
		CommonValue.BASE_URL = server.baseUrl();
		// Page 3 is requested and comes back empty, which again must not advance the page.
		pullUpTo(13); // page 3 is empty
		for (int id = 101; id <= 125; id++) { // now all 25 are still to start: page 3 has 5
			// Start times of now plus id minutes put all 25 courses in the future, ordered by id,
			// so page 3 now holds 121 to 125.
			server.course(String.valueOf(id)).put("date_start", String.valueOf(System.currentTimeMillis() / 1000 + id * 60));
		}
		// 13 + 5 = 18 is reached only if this pull asks for page 3 again.
		pullUpTo(18);
	}

	@Test
	public void noPreviewCoursesShowsNoContent() {
		for (int id = 101; id <= 125; id++) {
			// A start time of 1000 epoch seconds is long past, so there is nothing to preview and
			// no_content shows while layout_ask stays hidden.
			server.course(String.valueOf(id)).put("date_start", "1000");
		}
		show();
		TestSupport.waitFor(() -> page.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.layout_ask).getVisibility());
	}
}
