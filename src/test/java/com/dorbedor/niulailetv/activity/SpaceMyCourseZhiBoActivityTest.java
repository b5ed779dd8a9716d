/*
 * Exercises SpaceMyCourseZhiBoActivity, the list of the logged-in teacher's own courses, against a
 * fresh test server per test. Tests change the server's course records through server.course(id)
 * and then watch the screen reload. The inner ListView's position 0 is the pull-to-refresh header,
 * so the course at index i sits at position i + 1, and waitForRows, ids, row and tapRow all apply
 * that offset. The cases cover editing, which is refused or started with request code 20001, and
 * deleting after a confirm dialog. They also cover paging ten courses at a time, reloading from
 * page one, failed pulls, opening MeetActivity only for reviewed courses, and dodel_remind.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The teacher's own courses: create, edit (refused with orders), delete (confirmed), open, dodel_remind. */
@RunWith(RobolectricTestRunner.class)
public class SpaceMyCourseZhiBoActivityTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in as the teacher and opens the screen with his 6 courses (101-106) listed. */
	private SpaceMyCourseZhiBoActivity open() {
		TestSupport.login("teacher");
		SpaceMyCourseZhiBoActivity screen = Robolectric.setupActivity(SpaceMyCourseZhiBoActivity.class);
		waitForRows(screen, 6);
		return screen;
	}

	private static ListView list(Activity screen) {
		// Items and positions live on the inner ListView. The PullToRefreshListView wrapper is
		// what gets dragged and hidden.
		return ((PullToRefreshListView) screen.findViewById(R.id.mycourse_list)).getRefreshableView();
	}

	/** Waits until the list holds that many courses (after the pull-to-refresh header) and is laid out. */
	private static void waitForRows(Activity screen, int rows) {
		ListView list = list(screen);
		// getCount includes the header, hence rows + 1. More than one child means at least one
		// course row has been laid out beside the header.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == rows + 1 && list.getChildCount() > 1);
	}

	private static List<String> ids(Activity screen) {
		ListView list = list(screen);
		List<String> out = new ArrayList<>();
		// Starting at 1 skips the header, so the ids come back in list order, with course 101
		// first in open().
		for (int i = 1; i < list.getCount(); i++) {
			out.add(((CourseInfo) list.getItemAtPosition(i)).product_id);
		}
		return out;
	}

	/** The row of that course, scrolled into view. */
	private static View row(Activity screen, String courseId) {
		ListView list = list(screen);
		// An absent id would give -1 + 1 = 0, the header, so callers pass only listed ids.
		int position = ids(screen).indexOf(courseId) + 1;
		list.setSelection(position);
		TestSupport.settle();
		// setSelection and settle bring the row on screen. The child index is then the position
		// minus the first visible position; for example, position 5 with the first visible
		// position at 2 is child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tapRow(Activity screen, String courseId) {
		View row = row(screen, courseId);
		int p = ids(screen).indexOf(courseId) + 1;
		list(screen).performItemClick(row, p, p);
	}

	private static String shown(Activity screen) {
		return TestSupport.texts(list(screen));
	}

	private static void waitForToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Taps the row's delete control and clicks the last view in the latest dialog whose text
	 * contains 确认. It then checks that the dialog has closed, so the confirm dialog must be the
	 * most recent one shown.
	 */
	private void deleteConfirmed(Activity screen, String courseId) {
		row(screen, courseId).findViewById(R.id.mycourse_delete).performClick();
		ArrayList<View> ok = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确认", View.FIND_VIEWS_WITH_TEXT);
		ok.get(ok.size() - 1).performClick(); // the positive button (the title reads 确认 too)
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void listsMyCoursesAndCreateOpensCourseAdd() {
		SpaceMyCourseZhiBoActivity screen = open();
		assertEquals(List.of("101", "102", "103", "104", "105", "106"), ids(screen));
		assertTrue(shown(screen).startsWith("商务英语口语速成\n"));
		// With courses listed, the empty-state layout stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_course).getVisibility());
		screen.findViewById(R.id.btn_create_course).performClick();
		assertEquals(CourseAddActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutShowsEmptyStateAndCreateAsksToLogIn() {
		SpaceMyCourseZhiBoActivity screen = Robolectric.setupActivity(SpaceMyCourseZhiBoActivity.class);
		// Without a login the empty-state layout becomes visible and the list wrapper is hidden.
		TestSupport.waitFor(() -> screen.findViewById(R.id.layout_course).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.mycourse_list).getVisibility());
		screen.findViewById(R.id.btn_create_course).performClick();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Create while logged out starts LoginActivity with login_type 0 and finishes this screen.
		assertEquals("0", login.getStringExtra("login_type"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void editRefusedWithOrdersElseOpensCourseAddAndReloadsOnReturn() {
		SpaceMyCourseZhiBoActivity screen = open();
		row(screen, "101").findViewById(R.id.mycourse_update).performClick();
		// Course 101 already has orders, so the update tap ends in a refusal toast and starts
		// nothing. The toast arrives asynchronously, so it is polled.
		waitForToast("已有订单，不能修改");
		assertNull(shadowOf(screen).getNextStartedActivity());

		row(screen, "102").findViewById(R.id.mycourse_update).performClick();
		// The edit screen for course 102 starts only after an asynchronous step. peek waits for it
		// without removing it from the queue that getNextStartedActivityForResult reads.
		TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CourseAddActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(20001, edit.requestCode);
		assertEquals("102", ((CourseInfo) edit.intent.getSerializableExtra("courseInfo")).product_id);

		server.course("102").put("productname", "雅思写作（修改后）"); // what the edit screen saved
		// Even a cancelled result must make the screen reload, which the renamed course on the
		// server proves.
		shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> shown(screen).contains("雅思写作（修改后）"));
	}

	@Test
	public void deleteAfterConfirmingRemovesTheCourseOrIsRefusedWithOrders() {
		SpaceMyCourseZhiBoActivity screen = open();
		deleteConfirmed(screen, "104");
		// Deleting 104 removes it on the server, and the reload lists five courses.
		waitForRows(screen, 5);
		assertNull(server.course("104"));
		assertFalse(ids(screen).contains("104"));

		deleteConfirmed(screen, "101");
		// Course 101 has orders, so the server refuses the delete, and the course stays on both
		// the server and the screen.
		waitForToast("已有订单，不能删除");
		assertNotNull(server.course("101"));
		assertEquals(5, ids(screen).size());
	}

	@Test
	public void deleteAndReturnFromEditAfterPagingReloadFromPageOne() {
		for (int id = 107; id <= 112; id++) { // 12 courses: two pages
			// Setting user_id to 1 makes courses 107 to 112 the teacher's own, so the teacher has
			// twelve courses.
			server.course(String.valueOf(id)).put("user_id", "1");
		}
		TestSupport.login("teacher");
		SpaceMyCourseZhiBoActivity screen = Robolectric.setupActivity(SpaceMyCourseZhiBoActivity.class);
		// The first page shows 10 of the 12 courses, and pulling up loads the other 2.
		waitForRows(screen, 10);
		pullUp(screen);
		waitForRows(screen, 12);
		deleteConfirmed(screen, "104");
		// After the delete, the screen reloads from page one and shows 10 of the 11 left. Pulling
		// up again brings the eleventh, and returning from edit drops the list back to the first
		// 10.
		waitForRows(screen, 10);
		pullUp(screen);
		waitForRows(screen, 11);
		row(screen, "102").findViewById(R.id.mycourse_update).performClick();
		TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitForRows(screen, 10);
	}

	@Test
	public void failedPullsStopTheSpinnerAndAskForTheSamePageAgain() {
		for (int id = 107; id <= 112; id++) {
			server.course(String.valueOf(id)).put("user_id", "1");
		}
		TestSupport.login("teacher");
		SpaceMyCourseZhiBoActivity screen = Robolectric.setupActivity(SpaceMyCourseZhiBoActivity.class);
		waitForRows(screen, 10);
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		// This pull up fails. The next one, with the real URL, must still fetch the second page
		// and reach 12.
		pullUp(screen);
		TestSupport.settle();
		CommonValue.BASE_URL = server.baseUrl();
		pullUp(screen);
		waitForRows(screen, 12);
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		list(screen).setSelection(0);
		TestSupport.settle();
		// A pull down from the top while the server is unreachable must end with the empty-state
		// layout visible.
		TestSupport.drag(screen.findViewById(R.id.mycourse_list), 100, 100, 300);
		TestSupport.waitFor(() -> screen.findViewById(R.id.layout_course).getVisibility() == View.VISIBLE);
	}

	private static void pullUp(Activity screen) {
		// Scrolls to the last item first because the pull-up only starts when the list is at its
		// end. The drag then moves upward by 200 from y 300.
		list(screen).setSelection(list(screen).getCount() - 1);
		TestSupport.settle();
		TestSupport.drag(screen.findViewById(R.id.mycourse_list), 100, 300, -200);
	}

	@Test
	public void tapOpensTheLiveRoomOnlyWhenReviewed() {
		SpaceMyCourseZhiBoActivity screen = open();
		// Course 106 awaits review, so the tap gives a toast and starts nothing.
		tapRow(screen, "106");
		assertEquals("直播间待审核", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		tapRow(screen, "101");
		Intent meet = shadowOf(screen).getNextStartedActivity();
		assertEquals(MeetActivity.class.getName(), meet.getComponent().getClassName());
		assertEquals("101", ((CourseInfo) meet.getSerializableExtra("courseInfo")).id);
		// Course 101 opens MeetActivity with its CourseInfo and an AudioVideo extra of 273.
		assertEquals(273, meet.getIntExtra("AudioVideo", 0));
	}

	@Test
	public void dodelRemindRemovesMyType4RemindersOfThatCourseAndReloads() {
		SpaceMyCourseZhiBoActivity screen = open();
		// Renaming course 103 makes the reload after dodel_remind visible. The remaining reminder
		// ids 2, 3 and 4 show that only reminder 1 was removed for course 101.
		server.course("103").put("productname", "初中数学（新）");
		screen.dodel_remind("101");
		TestSupport.waitFor(() -> shown(screen).contains("初中数学（新）"));
		List<String> left = new ArrayList<>();
		for (ApiServer.Row r : server.reminders()) {
			left.add(r.s("id"));
		}
		assertEquals(List.of("2", "3", "4"), left);
	}
}
