/*
 * Opens TabHomePageActivity and finds the first ViewPager page through the tag that
 * FragmentPagerAdapter gives its fragments. It then reads that page's outer pull-to-refresh list,
 * where position 1 holds a nested upcoming list whose first row is course 101 and position 3 is
 * the first replay row, course 105. Tests tap a row's collect area or share icon, then check the
 * icon's description and drawable, the toast, and the likes on the test server, polling while
 * requests run. Logged-out taps must open LoginActivity without touching the server, and a stale
 * apikey must leave the icon and the like unchanged.
 */
package com.dorbedor.niulailetv.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.maintabs.TabHomePageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Collect / uncollect and share on the course rows of Level1FindAdapter (upcoming) and Level2FindAdapter (replays). */
@RunWith(RobolectricTestRunner.class)
public class CourseRowActionsTest {
	private ApiServer server;
	/**
	 * Set by openHome, which every test calls before using these fields.
	 */
	private TabHomePageActivity home;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openHome() {
		home = Robolectric.buildActivity(TabHomePageActivity.class).setup().get();
		View page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
		list = ((PullToRefreshListView) page.findViewById(R.id.listView_level2)).getRefreshableView();
		// More than three items means position 3, the first replay, exists. settle then lets the
		// rows lay out.
		TestSupport.waitFor(() -> list.getCount() > 3);
		TestSupport.settle();
	}

	/** Row of course 101, first of the upcoming list (Level1FindAdapter). */
	private View upcomingRow() {
		// Builds the outer item at position 1 without a recycled view and takes child 0 of the
		// nested upcoming list inside it.
		ListView upcoming = (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.listView_level1);
		return upcoming.getChildAt(0);
	}

	/** Row of course 105, first replay (Level2FindAdapter). */
	private View replayRow() {
		list.setSelection(3);
		TestSupport.settle();
		// Converts outer position 3 to a child index after scrolling it into view.
		return list.getChildAt(3 - list.getFirstVisiblePosition());
	}

	private static ImageView icon(View row) {
		return (ImageView) row.findViewById(R.id.img_activity);
	}

	private static void assertIcon(String description, int drawable, View row) {
		assertEquals(description, icon(row).getContentDescription());
		// Compares the drawable resource the icon was created from, not its pixels.
		assertEquals(drawable, shadowOf(icon(row).getDrawable()).getCreatedFromResId());
	}

	private boolean likes(String uid, String course) {
		// True when the server holds a like row with that uid and product_id.
		return server.likes().stream().anyMatch(l -> l.s("uid").equals(uid) && l.s("product_id").equals(course));
	}

	@Test
	public void collectTogglesIconAndServerLike() {
		TestSupport.login("student"); // likes 101, 103, 108
		openHome();
		View upcoming = upcomingRow();
		// Student 2 already likes course 101, so the row starts as collected. Tapping it must
		// remove the like and show the uncollect toast.
		assertIcon("已收藏", R.drawable.icon_btn_collect_no, upcoming);
		upcoming.findViewById(R.id.layout_activity).performClick();
		TestSupport.waitFor(() -> "收藏".equals(icon(upcoming).getContentDescription()));
		assertIcon("收藏", R.drawable.icon_btn_collect, upcoming);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(likes("2", "101"));
		// The rebound row must still show uncollected, and the second tap must add the like back.
		rebindAndTapAgain(upcoming, 0, "收藏", R.drawable.icon_btn_collect);
		TestSupport.waitFor(() -> likes("2", "101"));

		View replay = replayRow();
		// Course 105 is not liked at first, so one tap adds the like, and the tap after rebinding
		// removes it.
		assertIcon("收藏", R.drawable.icon_btn_collect, replay);
		replay.findViewById(R.id.layout_activity).performClick();
		TestSupport.waitFor(() -> "已收藏".equals(icon(replay).getContentDescription()));
		assertIcon("已收藏", R.drawable.icon_btn_collect_no, replay);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(likes("2", "105"));
		rebindAndTapAgain(replay, 3, "已收藏", R.drawable.icon_btn_collect_no);
		TestSupport.waitFor(() -> !likes("2", "105"));
	}

	/** Binds the row to its item again, as a scroll back does: it keeps the new state and the next tap sends the opposite request. */
	private static void rebindAndTapAgain(View row, int position, String description, int drawable) {
		ListView parent = (ListView) row.getParent();
		// Passing the row as convertView makes the adapter rebind that same view, so the assertion
		// shows whether the adapter's item kept the toggled state.
		parent.getAdapter().getView(position, row, parent);
		assertIcon(description, drawable, row);
		row.findViewById(R.id.layout_activity).performClick();
	}

	@Test
	public void refusedRequestLeavesTheIcon() {
		TestSupport.login("student");
		// Overwriting the stored apikey after login makes the server refuse the request. The icon
		// and the existing like on 101 must stay as they were.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("apikey", "stale").commit();
		openHome();
		View upcoming = upcomingRow();
		upcoming.findViewById(R.id.layout_activity).performClick();
		TestSupport.settle();
		assertIcon("已收藏", R.drawable.icon_btn_collect_no, upcoming);
		assertTrue(likes("2", "101"));
	}

	@Test
	public void loggedOutCollectOpensLogin() {
		openHome();
		// Counting likes first lets the last check show that neither logged-out tap reached the
		// server, with settle giving any request time to land.
		int likes = server.likes().size();
		upcomingRow().findViewById(R.id.layout_activity).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		replayRow().findViewById(R.id.layout_activity).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		TestSupport.settle();
		assertEquals(likes, server.likes().size());
	}

	@Test
	public void shareOpensTheShareSheet() {
		openHome();
		upcomingRow().findViewById(R.id.img_share).performClick();
		assertShares("101");
		replayRow().findViewById(R.id.img_share).performClick();
		assertShares("105");
	}

	private void assertShares(String course) {
		// The share chooser is started through the application, so it is read from the
		// application's shadow. Its EXTRA_INTENT is an ACTION_SEND whose subject is the course
		// name and whose text ends with /course/ plus the course id.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(server.course(course).s("productname"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/course/" + course));
	}
}
