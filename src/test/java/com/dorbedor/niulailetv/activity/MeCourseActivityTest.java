/*
 * Tests MeCourseActivity's favourites list against the local ApiServer. open() logs a user in,
 * starts the activity and waits for rows + 1 list items before any row is read. firstRow() returns
 * the first visible course row, and pull() drags the pull-to-refresh widget from either end. Some
 * tests change the server's likes through BaseApiClient, or point the static CommonValue.BASE_URL
 * at a closed port so a request fails, and restore it before the next pull.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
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
import org.robolectric.shadows.ShadowToast;

/** Favourites: uncollect and the empty state, tap to MeetActivity, paging, notifyDataSetChanged1. */
@RunWith(RobolectricTestRunner.class)
public class MeCourseActivityTest {
	private ApiServer server;
	private BaseApplication app;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String user, int rows) {
		TestSupport.login(user);
		pull = (PullToRefreshListView) Robolectric.setupActivity(MeCourseActivity.class).findViewById(R.id.me_course_activity);
		list = pull.getRefreshableView();
		TestSupport.waitFor(() -> list.getCount() == rows + 1);
		TestSupport.settle();
	}

	private View firstRow() {
		for (int i = 0;; i++) {
			// The first child holding layout_activity is the first course row; the loop has no
			// bound, so a screen with no course row throws.
			if (list.getChildAt(i).findViewById(R.id.layout_activity) != null) {
				return list.getChildAt(i);
			}
		}
	}

	/** Pulls from the list's end (up) or start (down) and waits for the reply. */
	private void pull(boolean up) {
		// Selecting the last or first position puts the list at the edge from which the drag below
		// starts a pull.
		list.setSelection(up ? list.getCount() - 1 : 0);
		TestSupport.settle();
		TestSupport.drag(pull, 100, up ? 300 : 50, up ? -200 : 200);
		// The pull counts as finished once no text in the widget reads 正在刷新.
		TestSupport.waitFor(() -> !TestSupport.texts(pull).contains("正在刷新"));
	}

	@Test
	public void uncollectRemovesRowsAndTheLastOneShowsNoContent() {
		open("student", 3);
		View noContent = pull.getRootView().findViewById(R.id.no_content);
		// Each pass uncollects the first shown favourite. The list shrinks to left + 1 items, and
		// the server must no longer hold a like for uid 2 on that product. Only after the third
		// removal does no_content become visible.
		for (int left = 2; left >= 0; left--) {
			View collect = firstRow().findViewById(R.id.layout_activity);
			String id = ((CourseInfo) collect.getTag()).product_id;
			collect.performClick();
			// Copied into an effectively final local so the lambda below can use it.
			int rows = left + 1;
			TestSupport.waitFor(() -> list.getCount() == rows);
			TestSupport.settle();
			assertFalse(server.likes().stream().anyMatch(l -> l.s("uid").equals("2") && l.s("product_id").equals(id)));
			assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
			assertEquals(left > 0 ? View.GONE : View.VISIBLE, noContent.getVisibility());
		}
	}

	@Test
	public void tapOpensMeetActivityWithTheCourse() {
		open("teacher", 4);
		// Position 1 is the first course row; the intent must carry course 108, a
		// CourseProductInfo of type CHECK and AudioVideo 273.
		list.performItemClick(firstRow(), 1, list.getItemIdAtPosition(1));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MeetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("108", ((CourseInfo) intent.getSerializableExtra("courseInfo")).product_id);
		assertEquals("CHECK", ((CourseProductInfo) intent.getSerializableExtra("courseProductInfo")).type);
		assertEquals(273, intent.getIntExtra("AudioVideo", 0));
	}

	@Test
	public void pullUpStepsBackOnAnEmptyPageAppendsTheNextAndPullDownRestarts() {
		open("teacher", 4);
		pull(true); // page 2 is empty: back to page 1
		assertEquals(5, list.getCount());
		BaseApiClient.ClientCallback ignore = new BaseApiClient.ClientCallback() {
			public void onSuccess(Object data) {
			}

			public void onFailure(String message) {
			}

			public void onError(Exception e) {
			}
		};
		// Liking products 101 to 107 through the API gives uid 1 eleven likes, which the wait
		// confirms; the callback ignores every outcome.
		for (int id = 101; id <= 107; id++) {
			BaseApiClient.dotv_product_like(app, "1", String.valueOf(id), app.getLoginApiKey(), ignore);
		}
		TestSupport.waitFor(() -> server.likes().stream().filter(l -> l.s("uid").equals("1")).count() == 11);
		// The failed pull must not advance the page, so the retry below fetches page 2 and appends
		// only the eleventh favourite.
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		pull(true); // fails: back to page 1
		CommonValue.BASE_URL = server.baseUrl();
		pull(true); // page 2 again: the 11th favourite
		// The first four favourites stay and one more is appended: 5 + 1 items. Pulling down then
		// reloads page 1 as 10 + 1, and pulling up appends the eleventh for 12.
		assertEquals(6, list.getCount());
		pull(false);
		assertEquals(11, list.getCount());
		pull(true);
		assertEquals(12, list.getCount());
	}

	@Test
	public void notifyDataSetChanged1RebindsTheShownRows() {
		open("teacher", 4);
		((CourseInfo) firstRow().findViewById(R.id.layout_activity).getTag()).collect = "0";
		// The bound CourseInfo is changed in place, and the static notifyDataSetChanged1 must
		// redraw the shown row so the icon's description becomes 收藏.
		MeCourseActivity.notifyDataSetChanged1();
		TestSupport.settle();
		assertEquals("收藏", ((ImageView) firstRow().findViewById(R.id.img_activity)).getContentDescription());
	}
}
