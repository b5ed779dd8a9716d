/*
 * Opens MeOrderDetailActivity for an order_id, logged in as teacher against the local ApiServer.
 * Tests check the fields, the live-state icon and what each button starts or sends. open() waits
 * until the order number is filled or the 获取数据失败 toast appears, so it also returns for unknown
 * orders. started() takes the next intent Robolectric recorded. btn_order_button1 and
 * btn_order_button2 act differently for unpaid and paid orders.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.FriendInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.entity.OrderListInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.dorbedor.niulailetv.message.ChatActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order detail fields and live icon; unpaid: 继续支付 / 取消订单; paid: 立即评价; message and course area. */
@RunWith(RobolectricTestRunner.class)
public class MeOrderDetailActivityTest {
	private ApiServer server;
	private MeOrderDetailActivity screen;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.login("teacher");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeOrderDetailActivity.class).putExtra("order_id", orderId);
		screen = Robolectric.buildActivity(MeOrderDetailActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> text(R.id.order_detail_number).length() > 0 || "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private int icon() {
		// getCreatedFromResId gives the resource the drawable came from, so the icon can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) screen.findViewById(R.id.order_detail_zhibozhong)).getDrawable()).getCreatedFromResId();
	}

	private static Intent started() {
		// Each call takes one recorded intent off the queue, so two calls in a test return two
		// starts in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void unpaidOrderContinuesToPayOrCancelsAndCloses() {
		open("1003"); // course 109, not started
		assertEquals("订单号：NL202501003", text(R.id.order_detail_number));
		assertEquals("待付款", text(R.id.order_detail_status));
		// A course not yet started shows icon_trailer; the ended and live courses below show
		// icon_playback and icon_zhongbo.
		assertEquals(R.drawable.icon_trailer, icon());

		screen.findViewById(R.id.btn_order_button2).performClick(); // 继续支付
		Intent pay = started();
		assertEquals(CourseOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the whole OrderListInfo under orderInfo.
		assertEquals("1003", ((OrderListInfo) pay.getSerializableExtra("orderInfo")).order_id);

		screen.findViewById(R.id.btn_order_button1).performClick(); // 取消订单
		// Cancelling finishes the screen after the server reply, and the server stores statuspay 2
		// for the order.
		TestSupport.waitFor(() -> screen.isFinishing());
		assertEquals("2", server.order("1003").s("statuspay"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderRatesAndAnEmptyRatingIsRefused() {
		open("1001"); // course 107, ended
		assertEquals("已完成", text(R.id.order_detail_status));
		assertEquals(R.drawable.icon_playback, icon());
		// A paid order hides button 1, and button 2 opens the rating panel.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_order_button1).getVisibility());
		screen.findViewById(R.id.btn_order_button2).performClick(); // 立即评价
		View panel = screen.findViewById(R.id.layout_pingjia);
		assertEquals(View.VISIBLE, panel.getVisibility());

		RatingBar stars = (RatingBar) screen.findViewById(R.id.ratingBar);
		// A zero rating with empty text is refused with a toast before any request.
		stars.setRating(0);
		screen.findViewById(R.id.btn_submit_comment).performClick();
		assertEquals("请输入要评论的内容或评价的星级", ShadowToast.getTextOfLatestToast());

		stars.setRating(4);
		((EditText) screen.findViewById(R.id.edt_text_comment)).setText("很好");
		screen.findViewById(R.id.btn_submit_comment).performClick();
		// The panel hides once the server accepts the comment; a rating of 4 arrives as 4.0.
		TestSupport.waitFor(() -> panel.getVisibility() == View.GONE);
		ApiServer.Row last = server.comments().get(server.comments().size() - 1); // the first was refused
		assertEquals("1001 4.0 很好", last.s("order_id") + " " + last.s("stars") + " " + last.s("content"));
		// Two comments for 1001: one already in the server data plus this one.
		assertEquals(2, server.comments().stream().filter(c -> c.s("order_id").equals("1001")).count());
	}

	@Test
	public void messageOpensTheServiceChatAndTheCourseOpensMeetActivity() {
		open("1002"); // course 108, live now
		assertEquals(R.drawable.icon_zhongbo, icon());
		// The chat partner's friendid must equal CommonValue.KEFU_USER_ID.
		screen.findViewById(R.id.btn_message).performClick();
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		FriendInfo service = (FriendInfo) chat.getSerializableExtra("UserInfo");
		assertEquals(CommonValue.KEFU_USER_ID, service.friendid);

		// The course area starts MeetActivity with extras that agree on course 108. LiveInfo is
		// checked only by its groupid matching the product's.
		screen.findViewById(R.id.layout_order_detail).performClick();
		Intent meet = started();
		assertEquals(MeetActivity.class.getName(), meet.getComponent().getClassName());
		CourseInfo course = (CourseInfo) meet.getSerializableExtra("courseInfo");
		assertEquals("108 1", course.product_id + " " + course.paid);
		CourseProductInfo product = (CourseProductInfo) meet.getSerializableExtra("courseProductInfo");
		assertEquals("108 CHECK", product.id + " " + product.type);
		assertEquals(product.groupid, ((LiveInfo) meet.getSerializableExtra("LiveInfo")).groupid);
		assertEquals(273, meet.getIntExtra("AudioVideo", 0));
	}

	@Test
	public void unknownOrderSaysLoadingFailed() {
		// 9999 is not a server order, so open() returns through the toast branch of its wait, and
		// the latest dialog must no longer be showing.
		open("9999");
		assertEquals("", text(R.id.order_detail_number));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_order_button1).getVisibility()); // 分享 had no order
		assertEquals(View.GONE, screen.findViewById(R.id.btn_order_button2).getVisibility());
	}
}
