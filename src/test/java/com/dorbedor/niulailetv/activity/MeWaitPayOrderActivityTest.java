/*
 * Tests the unpaid-orders page of MeOrderActivity, reached by clicking the second tab and found
 * through the fragment the pager adapter tagged with position 1. open() waits for rows + 1 list
 * items. firstRow() scrolls to position 1 and returns the first visible order row. pull() runs a
 * pull-to-refresh against a given base URL. Two tests set five more orders to statuspay 0, so
 * eleven unpaid orders span two pages of ten.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.OrderListInfo;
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

/** Page 1 of MeOrderActivity, unpaid orders: 去付款 and the row open their screens; 取消订单 reloads from page 1. */
@RunWith(RobolectricTestRunner.class)
public class MeWaitPayOrderActivityTest {
	private ApiServer server;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(int rows) {
		TestSupport.login("teacher");
		MeOrderActivity screen = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_view)).getChildAt(0);
		tabs.getChildAt(1).performClick(); // 待付款
		pull = (PullToRefreshListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.meorder_viewpager + ":1").getView().findViewById(R.id.me_order_list);
		list = pull.getRefreshableView();
		TestSupport.waitFor(() -> list.getCount() == rows + 1);
		TestSupport.settle();
	}

	private View firstRow() {
		// Selecting position 1 brings the first order to the top; the unbounded loop throws if no
		// child holds listview_item.
		list.setSelection(1);
		TestSupport.settle();
		for (int i = 0;; i++) {
			if (list.getChildAt(i).findViewById(R.id.listview_item) != null) {
				return list.getChildAt(i);
			}
		}
	}

	@Test
	public void payAndRowOpenTheirScreensWithTheOrder() {
		open(6);
		View row = firstRow();
		// 1014 is the newest unpaid order in the server data.
		assertEquals("1014", ((OrderListInfo) row.findViewById(R.id.listview_item).getTag()).order_id);
		row.findViewById(R.id.btn_wait_teach).performClick();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CourseOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("NL202501014", pay.getStringExtra("order_number"));
		// Price and course name are compared with the server's course 124 rather than fixed
		// strings.
		assertEquals(server.course("124").s("price"), pay.getStringExtra("order_price"));
		assertEquals("124", pay.getStringExtra("mCourseProductid"));
		assertEquals("1014", pay.getStringExtra("newid"));
		assertEquals(server.course("124").s("productname"), ((CourseInfo) pay.getSerializableExtra("courseInfo")).coursename);

		row.findViewById(R.id.listview_item).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1014", detail.getStringExtra("order_id"));
	}

	@Test
	public void cancelReloadsFromPageOne() {
		for (String id : new String[] { "1015", "1012", "1009", "1007", "1002" }) {
			server.order(id).put("statuspay", "0"); // 11 unpaid: two pages
		}
		open(10);
		// Pulling up from the end loads page 2, the eleventh order, for 12 items.
		list.setSelection(list.getCount() - 1);
		TestSupport.settle();
		TestSupport.drag(pull, 100, 300, -200);
		TestSupport.waitFor(() -> list.getCount() == 12);

		firstRow().findViewById(R.id.btn_off_teach).performClick(); // 1015
		// The server marks 1015 with statuspay 2; the list then reloads.
		TestSupport.waitFor(() -> "2".equals(server.order("1015").s("statuspay")));
		TestSupport.waitFor(() -> list.getCount() == 11); // the 10 left, from page 1
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	private void pull(boolean up, String url) {
		TestSupport.pull(pull, up, url);
	}

	@Test
	public void failedPullsStopTheSpinnerAndPullUpRetriesTheSamePage() {
		for (String id : new String[] { "1015", "1012", "1009", "1007", "1002" }) {
			server.order(id).put("statuspay", "0");
		}
		open(10);
		// The first pull up fails on the closed port and adds nothing. The retry must fetch page
		// 2, not page 3, giving 10 + 1 + 1 items.
		pull(true, "http://127.0.0.1:1");
		pull(true, server.baseUrl());
		assertEquals(12, list.getCount());
		pull(false, "http://127.0.0.1:1");
		// layout_meorder is reached through the widget's parent and must stay visible after a
		// failed pull down.
		assertEquals(View.VISIBLE, ((View) pull.getParent()).findViewById(R.id.layout_meorder).getVisibility());
	}
}
