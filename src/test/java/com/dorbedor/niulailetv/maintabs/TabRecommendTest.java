/*
 * Checks TabRecommend's list of recommended courses against the test server, where a course is
 * listed when its row has recommend set to "1". A tap must open EduFragmentPublicDetail with the
 * course, its teacher and the course type. Pull-up appends the next page, and a page that is empty
 * or fails must not move the page count on. Pull-down reloads the first page. The helpers wait for
 * the adapter to reach a row count, pull at either end of the list, and read the listed course
 * ids.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.EduFragmentPublicDetail;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.UserInfo;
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

/** The recommended list pages; a tap opens the course's detail with its teacher. */
@RunWith(RobolectricTestRunner.class)
public class TabRecommendTest {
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
	public void tapOpensDetailWithTeacherAndCourseType() {
		// Marking 104 as recommended raises the first page from seven rows to eight.
		server.course("104").put("recommend", "1");
		TabRecommend a = start(8);
		assertEquals(List.of("101", "103", "104", "107", "108", "110", "117", "118"), shown(a));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView_recommend)).getRefreshableView();
		// List positions count one header row ahead of the courses. Position 3 is the third
		// course, 104, and position 5 is the fifth, 108.
		list.performItemClick(null, 3, 3);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(EduFragmentPublicDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", ((CourseInfo) detail.getSerializableExtra("CourseInfo")).product_id);
		UserInfo teacher = (UserInfo) detail.getSerializableExtra("UserInfo");
		assertEquals("1", teacher.user_id);
		assertEquals("王老师", teacher.realname);
		assertEquals("1v1", detail.getStringExtra("course_type"));
		list.performItemClick(null, 5, 5);
		detail = shadowOf(a).getNextStartedActivity();
		assertEquals("108", ((CourseInfo) detail.getSerializableExtra("CourseInfo")).product_id);
		assertEquals("3", ((UserInfo) detail.getSerializableExtra("UserInfo")).user_id);
		// Course 108 has no course type, so the extra is an empty string.
		assertEquals("", detail.getStringExtra("course_type"));
	}

	@Test
	public void pullUpAppendsEmptyOrFailedPageStepsBackPullDownReloads() {
		TabRecommend a = start(7);
		PullToRefreshListView list = a.findViewById(R.id.listView_recommend);
		// The server has no second page yet, so the pull-up adds nothing and the list stays at
		// seven.
		pull(list, true);
		TestSupport.settle();
		assertEquals(7, shown(a).size());
		// Port 1 on localhost refuses connections, so this pull-up fails.
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		pull(list, true); // fails
		// The list's second child is hidden again once the failed load has finished.
		TestSupport.waitFor(() -> list.getChildAt(1).getVisibility() == View.GONE);
		CommonValue.BASE_URL = server.baseUrl();
		// This gives eleven recommended courses, so page 1 holds ten and page 2 holds only 118.
		// Getting exactly 118 appended as the eighth row shows the empty and failed pulls did not
		// advance the page number.
		for (String id : List.of("102", "104", "105", "106")) {
			server.course(id).put("recommend", "1");
		}
		pull(list, true);
		TestSupport.waitFor(() -> shown(a).size() == 8);
		assertEquals("118", shown(a).get(7));
		// Pull-down reloads page 1 alone, so the list holds ten rows.
		pull(list, false);
		TestSupport.waitFor(() -> shown(a).size() == 10);
	}

	private TabRecommend start(int rows) {
		TabRecommend a = Robolectric.buildActivity(TabRecommend.class).setup().get();
		// Rows arrive from the server after setup, so this polls until the expected count is
		// shown.
		TestSupport.waitFor(() -> shown(a).size() == rows);
		return a;
	}

	private static void pull(PullToRefreshListView list, boolean up) {
		// The list must sit at its last item for a pull-up and at its first item for a pull-down.
		list.getRefreshableView().setSelection(up ? list.getRefreshableView().getCount() - 1 : 0);
		TestSupport.settle();
		// Pull-up starts lower and moves by -120. Pull-down starts near the top and moves by +120.
		TestSupport.drag(list, 100, up ? 150 : 20, up ? -120 : 120);
	}

	private static List<String> shown(TabRecommend a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView_recommend)).getRefreshableView();
		List<String> ids = new ArrayList<>();
		// The adapter is null until the first data arrives. Non-CourseInfo items, such as the
		// header, are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof CourseInfo) {
				ids.add(((CourseInfo) o).product_id);
			}
		}
		return ids;
	}
}
