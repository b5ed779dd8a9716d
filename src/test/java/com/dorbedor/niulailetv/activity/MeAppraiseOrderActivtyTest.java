/*
 * Tests the paid-orders page of MeOrderActivity, reached by clicking the third tab as teacher.
 * setUp finds that page's fragment by the tag ViewPager's adapter gives position 2 and waits for
 * nine list items. row() finds a visible row by the OrderListInfo tag on its listview_item.
 * submit() presses a row's rating button and then the page's shared comment panel. comments()
 * counts what the server stored, so each test checks both the screen and the server after a UI
 * action.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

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

/** Page 2 of MeOrderActivity (paid orders): reviewed rows, rate + submit, the five-comment limit, row to detail. */
@RunWith(RobolectricTestRunner.class)
public class MeAppraiseOrderActivtyTest {
	private ApiServer server;
	private View page;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.login("teacher");
		MeOrderActivity screen = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_view)).getChildAt(0)).getChildAt(2).performClick(); // 已购买
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// is how the page-2 fragment is looked up here.
		page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.meorder_viewpager + ":2").getView();
		// The refreshable view is the ListView inside the pull-to-refresh widget; positions and
		// children are read from it.
		list = ((PullToRefreshListView) page.findViewById(R.id.me_order_list)).getRefreshableView();
		// Orders load after setup returns, so the test waits for the full count and then settles
		// so that rows exist as child views before row() reads them.
		TestSupport.waitFor(() -> list.getCount() == 9);
		TestSupport.settle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The shown row of that order (1015, 1012, 1010 are the first three). */
	private View row(String orderId) {
		// The loop has no bound: the order must be among the visible children, otherwise
		// getChildAt returns null and the lookup throws. Rows without an OrderListInfo tag are
		// skipped by the instanceof check.
		for (int i = 0;; i++) {
			Object tag = list.getChildAt(i).findViewById(R.id.listview_item).getTag();
			if (tag instanceof OrderListInfo && ((OrderListInfo) tag).order_id.equals(orderId)) {
				return list.getChildAt(i);
			}
		}
	}

	private void submit(String orderId, String text) {
		row(orderId).findViewById(R.id.btn_wait_teach).performClick();
		((EditText) page.findViewById(R.id.edt_text_comment)).setText(text);
		// The count is taken before the click, so the wait ends only on a toast raised by this
		// submit, even when its text repeats the last one.
		int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.btn_submit_comment).performClick();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private long comments(String orderId) {
		// Counts every stored comment for the order, from any user.
		return server.comments().stream().filter(c -> c.s("order_id").equals(orderId)).count();
	}

	@Test
	public void reviewedRowSaysSoAndOthersOfferRatingAndRowsOpenDetail() {
		// In the server data, order 1010 is already reviewed and 1015 is not.
		View reviewed = row("1010");
		assertEquals("已评价", ((TextView) reviewed.findViewById(R.id.tx_appraise_teache)).getText().toString());
		assertEquals(View.GONE, reviewed.findViewById(R.id.btn_wait_teach).getVisibility());
		View open = row("1015");
		assertEquals("评价", ((TextView) open.findViewById(R.id.btn_wait_teach)).getText().toString());
		assertEquals(View.VISIBLE, open.findViewById(R.id.btn_wait_teach).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.btn_off_teach).getVisibility());

		// Clicking the row body, not its button, starts the detail screen; getNextStartedActivity
		// returns the intent Robolectric recorded.
		reviewed.findViewById(R.id.listview_item).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1010", intent.getStringExtra("order_id"));
	}

	@Test
	public void rateAndSubmitUntilTheFiveCommentLimitClosesThePanel() {
		View panel = page.findViewById(R.id.layout_pingjia);
		EditText text = (EditText) page.findViewById(R.id.edt_text_comment);
		((RatingBar) page.findViewById(R.id.ratingBar)).setRating(0);
		// A zero rating with empty text is refused before anything reaches the server, so 1012
		// still has no comment.
		submit("1012", "");
		assertEquals("请输入要评论的内容或评价的星级", ShadowToast.getTextOfLatestToast());
		assertEquals(0, comments("1012"));
		((RatingBar) page.findViewById(R.id.ratingBar)).setRating(2f);
		submit("1012", "第1次");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
		// The newest comment is the last stored one; a rating of 2f arrives as the string 2.0.
		ApiServer.Row first = server.comments().get(server.comments().size() - 1);
		assertEquals("1012 2.0 第1次", first.s("order_id") + " " + first.s("stars") + " " + first.s("content"));
		// Submissions 2 to 5 bring 1012 to five stored comments, the limit tested next.
		for (int i = 2; i <= 5; i++) {
			submit("1012", "第" + i + "次");
		}
		assertEquals(5, comments("1012"));
		// The sixth is refused with the limit message, and that refusal hides the panel and clears
		// the text.
		submit("1012", "第六次");
		assertEquals("亲,最多评论五次", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("", text.getText().toString());

		// Changing the stored apikey makes the next request fail with 验证失败.
		server.user("1").put("apikey", "changed"); // other refusals keep the panel
		submit("1015", "好");
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("好", text.getText().toString());
	}

	/**
	 * Pulls the order list up or down with requests sent to the given base URL; a closed local
	 * port makes that pull fail.
	 */
	private void pull(boolean up, String url) {
		TestSupport.pull((PullToRefreshListView) page.findViewById(R.id.me_order_list), up, url);
	}

	@Test
	public void failedPullsStopTheSpinnerAndPullUpRetriesTheSamePage() {
		for (String id : new String[] { "1003", "1005", "1006" }) {
			server.order(id).put("statuspay", "1"); // 11 paid: two pages
		}
		// With 11 paid orders and pages of ten, a pull down gives 10 orders plus position 0. The
		// failed pull up adds nothing. The retry must fetch page 2, adding the eleventh order for
		// 12 items.
		pull(false, server.baseUrl());
		assertEquals(11, list.getCount());
		pull(true, "http://127.0.0.1:1");
		pull(true, server.baseUrl());
		assertEquals(12, list.getCount());
		pull(false, "http://127.0.0.1:1");
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_meorder).getVisibility());
	}

	@Test
	public void scrolledRowsShowTheirOwnReviewState() {
		// Scrolling through every position forces row views to be reused for other orders. Each
		// visible order row's rating button must then follow that row's own statuscomment, with
		// "1" hiding it.
		for (int pos = 1; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			TestSupport.settle();
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				Object tag = row.findViewById(R.id.listview_item).getTag();
				if (tag instanceof OrderListInfo) {
					boolean reviewed = "1".equals(((OrderListInfo) tag).statuscomment);
					assertEquals(((OrderListInfo) tag).order_id, reviewed ? View.GONE : View.VISIBLE,
							row.findViewById(R.id.btn_wait_teach).getVisibility());
				}
			}
		}
	}
}
