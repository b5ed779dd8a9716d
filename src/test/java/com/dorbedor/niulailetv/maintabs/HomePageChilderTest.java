/*
 * Robolectric tests for the first page of the home tab's pager. That page is a pull-to-refresh
 * list: a label row, one header row that holds a nested list of courses not yet ended, a header
 * for replays, then the ended courses as rows. Against the local ApiServer, the tests check how
 * courses split between the two lists as pages load on a pull up or reload on a pull down. They
 * also check that row taps open MeetActivity with matching extras, and that the floating headers
 * follow the scroll position. Other tests cover the empty state for a failed load, for no network
 * and for a server with no courses. openHome must run before the helpers that read list.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/** 热门推荐 inside the home tab: banner, upcoming (header list) and replays, pulls, taps, floating headers, empty states. */
@RunWith(RobolectricTestRunner.class)
public class HomePageChilderTest {
	private ApiServer server;
	private TabHomePageActivity home;
	private View page;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		// The no-network test can leave the static network flag changed, so it is put back to 1
		// for the next test.
		CommonValue.network = 1;
	}

	/** Opens the home tab and waits until listView_level2 holds more than {@code rows} entries. */
	private void openHome(int rows) {
		home = Robolectric.buildActivity(TabHomePageActivity.class).setup().get();
		page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
		ptr = (PullToRefreshListView) page.findViewById(R.id.listView_level2);
		list = ptr.getRefreshableView();
		TestSupport.waitFor(() -> list.getCount() > rows);
		TestSupport.settle();
	}

	private ListView upcoming() {
		// The upcoming courses sit in a ListView inside the header row at position 1; getView with
		// a null convertView builds a fresh row, so each call returns a new nested list bound to
		// the adapter's current data.
		return (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.listView_level1);
	}

	private String name(int position) {
		return ((CourseInfo) list.getItemAtPosition(position)).productname;
	}

	private void scrollTo(int position) {
		list.setSelection(position);
		TestSupport.settle();
	}

	/**
	 * Shared with HomePageChilderTrailerTest: the three extras must describe the same course, e.g.
	 * id "105" gives product type "CHECK", the course's price and group id "5105".
	 */
	static void assertOpensMeet(Intent intent, String id) {
		assertEquals(MeetActivity.class.getName(), intent.getComponent().getClassName());
		CourseInfo course = (CourseInfo) intent.getSerializableExtra("courseInfo");
		CourseProductInfo product = (CourseProductInfo) intent.getSerializableExtra("courseProductInfo");
		LiveInfo live = (LiveInfo) intent.getSerializableExtra("LiveInfo");
		assertEquals(id, course.product_id);
		assertEquals(id, product.id);
		assertEquals("CHECK", product.type);
		assertEquals(course.price, product.price);
		assertEquals("5" + id, live.groupid);
		assertEquals(course.productname, live.groupname);
		assertEquals(273, intent.getIntExtra("AudioVideo", 0));
	}

	@Test
	public void showsBannerUpcomingAndReplaysAndTapsOpenMeet() {
		openHome(3);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_frame).getVisibility());
		// page 1 = 101..110: not ended 101,102,103,104,106,108,109; ended 105,107,110
		ListView upcoming = upcoming();
		// 7 not-ended courses on page 1, listed from 101.
		assertEquals(7, upcoming.getAdapter().getCount());
		assertEquals("101", ((CourseInfo) upcoming.getItemAtPosition(0)).product_id);
		assertEquals(6, list.getCount()); // label, upcoming header, replay header, 3 replays
		assertEquals(server.course("105").s("productname"), name(3));
		assertEquals(server.course("110").s("productname"), name(5));

		// Position 3 is the first replay row, course 105.
		list.performItemClick(null, 3, 3);
		assertOpensMeet(shadowOf(home).getNextStartedActivity(), "105");
		// A tap inside the nested list opens its course the same way as a replay row.
		upcoming.performItemClick(upcoming.getChildAt(0), 0, 0);
		assertOpensMeet(shadowOf(home).getNextStartedActivity(), "101");
	}

	@Test
	public void headerRowsOpenNothing() {
		openHome(3);
		// Positions 1 and 2 are the upcoming header and the replay header; neither may start a
		// screen from the activity or from the application.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pullDownReloadsFirstPageAndPullUpAppends() {
		openHome(3);
		// Renaming a course on the server proves that the pull down fetches page 1 again rather
		// than showing cached rows.
		server.course("105").put("productname", "自然拼读（新版）");
		TestSupport.drag(ptr, 100, 20, 200);
		// The count staying at 6 shows that page 1 replaces the rows instead of being appended to
		// them.
		TestSupport.waitFor(() -> list.getCount() == 6 && "自然拼读（新版）".equals(name(3)));
		assertEquals(7, upcoming().getAdapter().getCount());

		// A pull up only starts from the last row, so the list is scrolled there first; the drag
		// then moves upward by 150.
		scrollTo(list.getCount() - 1);
		TestSupport.drag(ptr, 100, 200, -150);
		// page 2 = 111..120: ended 112,114,116,117 appended to the replays, 6 more upcoming
		TestSupport.waitFor(() -> list.getCount() == 10);
		assertEquals(server.course("112").s("productname"), name(6));
		assertEquals(server.course("117").s("productname"), name(9));
		assertEquals(13, upcoming().getAdapter().getCount());
	}

	@Test
	public void floatingHeadersFollowTheScroll() {
		openHome(3);
		View head = page.findViewById(R.id.home_head);
		View remen = page.findViewById(R.id.layout_remen);
		// Past the headers the top bar hides and the replay bar floats; back at row 1 the top bar
		// returns.
		scrollTo(3);
		assertEquals(View.GONE, head.getVisibility());
		assertEquals(View.VISIBLE, remen.getVisibility());
		scrollTo(1);
		assertEquals(View.VISIBLE, head.getVisibility());
		assertEquals(View.GONE, remen.getVisibility());
	}

	@Test
	public void withNoUpcomingCoursesTheReplaysMoveUpUntilAPageBringsSome() {
		for (int id = 101; id <= 110; id++) {
			// An end time of 1000 epoch seconds is long past, so every course on page 1 counts as
			// ended.
			server.course(String.valueOf(id)).put("date_end", "1000");
		}
		openHome(2);
		TestSupport.waitFor(() -> list.getCount() == 12); // label, replay header, 10 replays
		// With no upcoming header, position 1 is the replay header and position 2 is already the
		// first replay, 101.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		assertOpensMeet(shadowOf(home).getNextStartedActivity(), "101");
		scrollTo(1);
		// With no upcoming list, the top bar stays hidden even near the top.
		assertEquals(View.GONE, page.findViewById(R.id.home_head).getVisibility());
		scrollTo(11);
		TestSupport.drag(ptr, 100, 200, -150); // page 2: 6 upcoming, 4 replays
		// The upcoming header is now inserted: 12 rows + 1 header + 4 replays = 17, so course 101
		// moves down to position 3.
		TestSupport.waitFor(() -> list.getCount() == 17);
		assertEquals(6, upcoming().getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		assertOpensMeet(shadowOf(home).getNextStartedActivity(), "101");
	}

	@Test
	public void failedLoadShowsTheEmptyViewForTheNetworkState() {
		// Port 1 is unreachable, so the load fails while a network is still reported, which shows
		// no_content and not layout_ask.
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		openHome(-1);
		TestSupport.waitFor(() -> page.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.layout_ask).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layout_frame).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the same failure shows layout_ask instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		openHome(-1);
		TestSupport.waitFor(() -> page.findViewById(R.id.layout_ask).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.no_content).getVisibility());
	}

	@Test
	public void aServerWithNoCoursesShowsNoContent() throws Exception {
		server.stop();
		server = ApiServer.start(0, Files.createTempDirectory("empty").toFile()); // seeds nothing
		CommonValue.BASE_URL = server.baseUrl();
		openHome(-1);
		TestSupport.waitFor(() -> page.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
	}
}
