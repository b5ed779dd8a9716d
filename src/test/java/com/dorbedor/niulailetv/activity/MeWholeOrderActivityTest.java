/*
 * Tests the all-orders page, page 0 of MeOrderActivity, which shows first, so open() reads it
 * without clicking a tab. position() maps an order id to its adapter position, and row() scrolls
 * there and returns the matching visible row. pullUp() drags from the list's end and waits for the
 * refresh text to clear. With teacher's server data, page 1 holds ten orders and page 2 four more.
 * Failures are forced by pointing the static CommonValue.BASE_URL at a closed port.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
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

/** Page 0 of MeOrderActivity (all orders): 继续付款, 评价 + submit, 取消订单, row to detail, paging. */
@RunWith(RobolectricTestRunner.class)
public class MeWholeOrderActivityTest {
	private ApiServer server;
	private MeOrderActivity screen;
	private View page;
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

	private void open(String user, int rows) {
		TestSupport.login(user);
		screen = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.meorder_viewpager + ":0").getView();
		pull = (PullToRefreshListView) page.findViewById(R.id.me_order_list);
		list = pull.getRefreshableView();
		TestSupport.waitFor(() -> list.getCount() == rows + 1);
		TestSupport.settle();
	}

	private int position(String orderId) {
		// Starts at 1 because position 0 is not an order. Returns -1 when the id is not listed,
		// which the cancel waits use to see a removed order.
		for (int i = 1; i < list.getCount(); i++) {
			if (((OrderListInfo) list.getItemAtPosition(i)).order_id.equals(orderId)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of that order, scrolled into view. */
	private View row(String orderId) {
		// Scrolling first puts the row among the visible children, which the unbounded loop below
		// needs.
		list.setSelection(position(orderId));
		TestSupport.settle();
		for (int i = 0;; i++) {
			Object tag = list.getChildAt(i).findViewById(R.id.listview_item).getTag();
			if (tag instanceof OrderListInfo && ((OrderListInfo) tag).order_id.equals(orderId)) {
				return list.getChildAt(i);
			}
		}
	}

	private void pullUp() {
		// At the last position, the upward drag below starts a pull up.
		list.setSelection(list.getCount() - 1);
		TestSupport.settle();
		TestSupport.drag(pull, 100, 300, -200);
		TestSupport.waitFor(() -> !TestSupport.texts(pull).contains("正在刷新"));
	}

	@Test
	public void continuePayOpensPayScreenWithTheOrderAndClosesHost() {
		open("teacher", 10);
		// For unpaid 1014 this button opens the pay screen with the whole OrderListInfo and
		// finishes MeOrderActivity.
		row("1014").findViewById(R.id.btn_wait_teach).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CourseOrderPayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1014", ((OrderListInfo) intent.getSerializableExtra("orderInfo")).order_id);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rateOpensPanelRefusesNoStarsAndNoTextAndSubmitSendsRatingAndText() {
		open("teacher", 10);
		// 1015 is paid, so the same button opens the rating panel instead.
		row("1015").findViewById(R.id.btn_wait_teach).performClick();
		View panel = page.findViewById(R.id.layout_pingjia);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((RatingBar) page.findViewById(R.id.ratingBar)).setRating(0);
		page.findViewById(R.id.btn_submit_comment).performClick();
		assertEquals("请输入要评论的内容或评价的星级", ShadowToast.getTextOfLatestToast());
		((RatingBar) page.findViewById(R.id.ratingBar)).setRating(3.5f);
		((EditText) page.findViewById(R.id.edt_text_comment)).setText("讲得清楚");
		page.findViewById(R.id.btn_submit_comment).performClick();
		// The panel hides only after the server stores the comment; a rating of 3.5f is stored as
		// 3.5.
		TestSupport.waitFor(() -> panel.getVisibility() == View.GONE);
		ApiServer.Row comment = server.comments().stream().filter(c -> c.s("order_id").equals("1015")).findFirst().get();
		assertEquals("3.5", comment.s("stars"));
		assertEquals("讲得清楚", comment.s("content"));
	}

	@Test
	public void cancelCancelsAndReloadsAndARefusalShowsTheServerMessage() {
		open("teacher", 10);
		row("1014").findViewById(R.id.btn_off_teach).performClick();
		// The list reloads without 1014 once the cancel succeeds.
		TestSupport.waitFor(() -> position("1014") < 0);
		assertEquals("2", server.order("1014").s("statuspay"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		TestSupport.settle();
		// The screen still lists 1011 as unpaid while the server holds it as paid, so the cancel
		// is refused with the server's message.
		server.order("1011").put("statuspay", "1"); // paid meanwhile
		row("1011").findViewById(R.id.btn_off_teach).performClick();
		TestSupport.waitFor(() -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelAfterPagingReloadsFromPageOne() {
		open("teacher", 10);
		pullUp();
		// Both pages are loaded: 14 orders plus position 0.
		assertEquals(15, list.getCount());
		row("1014").findViewById(R.id.btn_off_teach).performClick();
		// The reload restarts at page 1: ten of the thirteen orders left plus position 0, not all
		// thirteen. The count check keeps the wait from ending while the list holds no orders.
		TestSupport.waitFor(() -> position("1014") < 0 && list.getCount() > 1);
		assertEquals(11, list.getCount());
	}

	@Test
	public void failedPullsStopTheSpinnerAndPullUpRetriesTheSamePage() {
		open("teacher", 10);
		// The failed pull up adds nothing, and the retry must fetch page 2 for 15 items.
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		pullUp();
		CommonValue.BASE_URL = server.baseUrl();
		pullUp();
		assertEquals(15, list.getCount());
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		// A pull down from the top against the closed port; layout_meorder must stay visible
		// afterwards.
		list.setSelection(0);
		TestSupport.settle();
		TestSupport.drag(pull, 100, 50, 200);
		TestSupport.waitFor(() -> !TestSupport.texts(pull).contains("正在刷新"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_meorder).getVisibility());
	}

	@Test
	public void rowOpensDetail() {
		open("teacher", 10);
		row("1010").findViewById(R.id.listview_item).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1010", intent.getStringExtra("order_id"));
	}

	@Test
	public void pullUpStepsBackOnAnEmptyPageAndAppendsTheNextOne() {
		// pay keeps what each put returns, and the later loop writes those values back to restore
		// the four orders.
		String[] older = { "1001", "1002", "1003", "1004" }, pay = new String[4];
		for (int i = 0; i < 4; i++) { // hide the 4 oldest: one page of 10
			pay[i] = server.order(older[i]).put("statuspay", "2");
		}
		open("teacher", 10);
		pullUp(); // page 2 is empty: back to page 1
		// With four orders hidden, all ten fit on page 1 and page 2 is empty, so the count stays
		// 10 + 1.
		assertEquals(11, list.getCount());
		for (int i = 0; i < 4; i++) {
			server.order(older[i]).put("statuspay", pay[i]);
		}
		pullUp(); // page 2 again, now with 4
		assertEquals(15, list.getCount());
		// 1001 comes last among the 14 orders, after the other three restored ones.
		assertEquals(14, position("1001"));
	}
}
