/*
 * Drives ShareFriendAndGroupActivity, which lists the teacher's friends and groups in one ListView
 * and sends one message per ticked entry through the test server. open() passes the course name,
 * id 101 and a code that selects the message wording, then waits for all five rows. tick() toggles
 * a row by clicking it. sent() polls the server for the expected number of messages and returns
 * them as sorted strings of receiver, receiver type and content. The tests cover the course, user
 * and goods wordings, check-all, unticking, and a list that fails to load.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Friends and groups listed; each ticked one gets the share message for the code; nothing ticked → toast. */
@RunWith(RobolectricTestRunner.class)
public class ShareFriendAndGroupActivityTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// Each test shares as the logged-in teacher, and sent() checks that every message has uid
		// 1.
		TestSupport.login("teacher");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ShareFriendAndGroupActivity open(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFriendAndGroupActivity.class);
		intent.putExtra("name", "商务英语口语速成");
		intent.putExtra("id", "101");
		intent.putExtra("code", code);
		ShareFriendAndGroupActivity share = Robolectric.buildActivity(ShareFriendAndGroupActivity.class, intent).setup().get();
		final ListView list = share.findViewById(R.id.friend_list);
		// Five laid-out children means all three friends and both groups are on screen. Because
		// the list is unscrolled, tick can use the child index as the position.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5);
		return share;
	}

	/**
	 * Clicks the child at the given index and passes that index as its position, which holds
	 * because open() leaves the list unscrolled. A second click on the same row unticks it.
	 */
	private static void tick(ShareFriendAndGroupActivity share, int position) {
		ListView list = share.findViewById(R.id.friend_list);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** "receiver type: content" of every message sent, sorted (they are sent in parallel). */
	private List<String> sent(int count) {
		// Polls until the server holds exactly count messages; if more arrive, the wait never
		// succeeds.
		TestSupport.waitFor(() -> server.messages().size() == count);
		List<String> out = new ArrayList<>();
		for (ApiServer.Row m : server.messages()) {
			assertEquals("1", m.s("uid"));
			out.add(m.s("to") + " " + m.s("to_type") + ": " + m.s("content"));
		}
		Collections.sort(out);
		return out;
	}

	@Test
	public void tickedFriendAndGroupGetTheCourseMessage() {
		ShareFriendAndGroupActivity share = open("course");
		assertEquals("李同学\n张明\n刘洋\n英语学习交流群\n王老师答疑群\n",
				TestSupport.texts(share.findViewById(R.id.friend_list)).replaceAll("\n(?=\n)", ""));
		tick(share, 0);
		tick(share, 3);
		share.findViewById(R.id.btn_friend_share).performClick();
		String text = "商务英语口语速成已经开通啦！大家快来听课哦！点击查看详情&开通了|101";
		// Rows 0 and 3 are friend 2 and group 9001. Each gets one message in the course wording,
		// which ends with the id 101.
		assertEquals(List.of("2 user: " + text, "9001 group: " + text), sent(2));
		assertEquals("分享成功~", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void checkAllSendsTheUserMessageToEveryone() {
		ShareFriendAndGroupActivity share = open("user");
		tick(share, 1); // picked before: not sent twice
		share.findViewById(R.id.btn_check_all).performClick();
		share.findViewById(R.id.btn_friend_share).performClick();
		String text = "商务英语口语速成点击查看详情！&投顾|101";
		assertEquals(List.of("2 user: " + text, "3 user: " + text, "5 user: " + text, "9001 group: " + text,
				"9002 group: " + text), sent(5));
	}

	@Test
	public void checkAllWhenTheListFailedToLoadDoesNotCrash() {
		// Pointing the base URL at an address the test server does not serve makes the friend and
		// group request fail, so the list stays empty.
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFriendAndGroupActivity.class);
		intent.putExtra("code", "user");
		ShareFriendAndGroupActivity share = Robolectric.buildActivity(ShareFriendAndGroupActivity.class, intent).setup().get();
		TestSupport.settle();
		share.findViewById(R.id.btn_check_all).performClick();
		share.findViewById(R.id.btn_friend_share).performClick();
		// With no rows loaded, check-all selects nothing and share gives the same prompt as an
		// empty selection.
		assertEquals("亲，请先选择群或者好友", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingTickedAsksFirstThenGoodsMessageGoesOut() {
		ShareFriendAndGroupActivity share = open("goods");
		// Pressing check-all twice selects everything and then clears it. Ticking row 2 twice
		// leaves it unticked, so the first share finds nothing selected and the screen stays open.
		share.findViewById(R.id.btn_check_all).performClick();
		share.findViewById(R.id.btn_check_all).performClick();
		tick(share, 2);
		tick(share, 2);
		share.findViewById(R.id.btn_friend_share).performClick();
		assertEquals("亲，请先选择群或者好友", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());

		// A single tick of row 2, friend 5, sends the goods wording to that one receiver.
		tick(share, 2);
		share.findViewById(R.id.btn_friend_share).performClick();
		assertEquals(List.of("5 user: 理财产品商务英语口语速成点击查看详情!&理财|101"), sent(1));
	}
}
