/*
 * Robolectric tests that inflate single rows from five list adapters through getView, with a
 * detached FrameLayout as parent, and check the texts, images, colours and visibilities each row
 * binds. Each test starts a local ApiServer through TestSupport, which the picture and follow
 * requests reach. tearDown stops that server and clears the static CommonValue.REMIND_STRING,
 * which the home-page test sets. TestSupport.login switches the user between getView calls, so one
 * adapter can be read under different user types. The texts helper joins several TextViews so that
 * a single assertion covers a whole row.
 */
package com.dorbedor.niulailetv.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.ConsultlistInfo;
import com.dorbedor.niulailetv.entity.HomePageInfo;
import com.dorbedor.niulailetv.entity.KblogsInfo;
import com.dorbedor.niulailetv.entity.LiveCatInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Rows of the adapters no screen here uses bind as their code says. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
	private ApiServer server;
	private BaseApplication app;
	private FrameLayout parent;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Only gives getView a ViewGroup to inflate against; it is never attached to a window.
		parent = new FrameLayout(app);
	}

	@After
	public void tearDown() {
		// REMIND_STRING is static and outlives the test, so it is reset here to keep a later test
		// from starting with "2" or "0" already set.
		CommonValue.REMIND_STRING = "";
		server.stop();
	}

	/** The texts of those views of the row, joined by "|". */
	private static String texts(View row, int... ids) {
		// Each id must name a TextView in the row, or the cast throws; the ids' order sets the
		// order of the parts, and an empty text leaves an empty part, as in "|30牛角".
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return String.join("|", out);
	}

	@Test
	public void homePageShowsUnreadDotOnlyWhenLoggedInWithReminders() {
		HomePageInfo messages = new HomePageInfo();
		messages.sign = "frend";
		messages.moudular = "我的消息";
		HomePageAdapter adapter = new HomePageAdapter(List.of(messages), app, app);
		// Set before the first getView, which runs while no one is logged in, so the dot stays
		// GONE even with a reminder count of "2".
		CommonValue.REMIND_STRING = "2";
		View row = adapter.getView(0, null, parent);
		assertEquals("我的消息", texts(row, R.id.home_item_textView));
		assertEquals(View.GONE, row.findViewById(R.id.message_status_img).getVisibility());

		TestSupport.login("teacher");
		// Same adapter, same "2", now logged in: the dot shows, and the next line hides it again
		// with "0", so both a login and a non-"0" count are needed.
		assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.message_status_img).getVisibility());
		CommonValue.REMIND_STRING = "0";
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.message_status_img).getVisibility());
	}

	@Test
	public void informationRowShowsTitleIdTimeAndSource() {
		ConsultlistInfo news = new ConsultlistInfo();
		news.content_id = 7;
		news.title = "新课上线";
		// Two hours and one minute ago in epoch seconds (7260 s), which the row renders as "2小时前".
		news.posttime = String.valueOf(System.currentTimeMillis() / 1000 - 2 * 3600 - 60);
		news.source = "教务处";
		ConsultlistInfo pictured = new ConsultlistInfo();
		pictured.content_img = "/cover/c1.png";
		InformationAdapter adapter = new InformationAdapter(app, app, List.of(news, pictured));
		// The second item has only a picture path; its image loads in the background, so the test
		// waits until the drawable is no longer the default placeholder.
		View row = adapter.getView(1, null, parent);
		ImageView image = row.findViewById(R.id.new_image);
		TestSupport.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.niu_live_default_img);
		adapter.getView(0, row, parent); // the reused row drops the other item's picture
		// Binding item 0, which has no picture, into that reused row must put the placeholder
		// back.
		assertEquals(R.drawable.niu_live_default_img, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("新课上线|7|2小时前|教务处", texts(row, R.id.text_content, R.id.text_news_id, R.id.text_posttime, R.id.text_source));
	}

	@Test
	public void kbLogLabelsDependOnUserType() {
		KblogsInfo refund = new KblogsInfo();
		refund.type = "2";
		refund.logfee = "12";
		refund.logtime = "1700000000";
		KblogsInfo income = new KblogsInfo();
		income.type = "5";
		income.logfee = "30";
		income.logtime = "1700000000";
		KblogsListAdapter adapter = new KblogsListAdapter(app, app, List.of(refund, income));
		int[] typeAndFee = { R.id.kblogs_item_type, R.id.kblogs_item_kb };

		// The same two logs are checked under both user types, because the label text depends on
		// who is logged in.
		TestSupport.login("student"); // user type "0": refunds labelled, order income not
		assertEquals("退款|12牛角", texts(adapter.getView(0, null, parent), typeAndFee));
		// The inner getView builds a row for the refund and hands it in as the convertView for the
		// income, so this also checks that the "退款" label is cleared when the row is reused.
		assertEquals("|30牛角", texts(adapter.getView(1, adapter.getView(0, null, parent), parent), typeAndFee));

		TestSupport.login("teacher");
		assertEquals("订单收入|30牛角", texts(adapter.getView(1, null, parent), typeAndFee));
		assertEquals("", texts(adapter.getView(0, null, parent), R.id.kblogs_item_type)); // refund not labelled here
	}

	@Test
	public void liveCategoryColoursOnlyTheSelectedOne() {
		LiveCatInfo english = new LiveCatInfo();
		english.id = "1";
		english.catname = "英语";
		LiveCatInfo maths = new LiveCatInfo();
		maths.id = "2";
		LiveCatListAdapter1 adapter = new LiveCatListAdapter1(app, app, List.of(english, maths));
		// Only maths has id "2", so english takes the course_name colour and maths the
		// order_detail_name colour.
		adapter.setSelectedCateId("2");
		TextView first = adapter.getView(0, null, parent).findViewById(R.id.filter_name);
		TextView second = adapter.getView(1, null, parent).findViewById(R.id.filter_name);
		assertEquals("英语", first.getText().toString());
		assertEquals(app.getResources().getColor(R.color.course_name), first.getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.order_detail_name), second.getCurrentTextColor());
	}

	@Test
	public void liveRowBindsAndItsFollowButtonFollowsTheGroup() {
		TestSupport.login("student");
		LiveInfo live = new LiveInfo();
		live.groupid = "5101";
		live.groupname = "商务英语口语速成";
		live.groupnumber = "36";
		live.avmode = "0";
		View row = new LiveListAdapter(app, app, List.of(live)).getView(0, null, parent);
		assertEquals("商务英语口语速成|36", texts(row, R.id.live_item_notice, R.id.live_item_num_online));
		ImageView status = row.findViewById(R.id.live_item_status);
		// avmode "0" is expected to bind the audio status icon.
		assertEquals(R.drawable.s_live_audio, shadowOf(status.getDrawable()).getCreatedFromResId());

		// The tap sends a follow request; the toast text comes from the reply, so the test waits
		// for it rather than asserting at once.
		row.findViewById(R.id.live_item_focus).performClick();
		TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last follow the server recorded; the student logged in above has uid "2" on the test
		// server.
		ApiServer.Row follow = server.follows().get(server.follows().size() - 1);
		assertEquals("2 5101", follow.s("uid") + " " + follow.s("groupid"));
		row.findViewById(R.id.live_item_focus).performClick(); // any other status: the server's msg too
		TestSupport.waitFor(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
