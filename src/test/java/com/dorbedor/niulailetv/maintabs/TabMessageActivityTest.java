/*
 * Checks that TabMessageActivity's two header buttons swap their pressed and normal backgrounds
 * and text colours. It also checks that the rows of the header menu popup start the login screen,
 * course creation, orders or contact invites, depending on login state and user type. Each test
 * gets its own API server, and the menu helper opens the popup, taps one row and returns the
 * intent that was started.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.CourseAddActivity;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.MeOrderActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The header buttons' styles and the menu popup's items. */
@RunWith(RobolectricTestRunner.class)
public class TabMessageActivityTest {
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
	public void eachHeaderButtonTakesThePressedStyle() {
		TabMessageActivity a = Robolectric.setupActivity(TabMessageActivity.class);
		Button question = a.findViewById(R.id.btn_news_question);
		Button notice = a.findViewById(R.id.btn_news_notice);
		// Notice is clicked first so both buttons have changed state before question's press is
		// checked.
		notice.performClick();
		question.performClick();
		// getCreatedFromResId gives the drawable resource each background was loaded from.
		assertEquals(R.drawable.topbar_left_press_press, shadowOf(question.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.topbar_right__normal1, shadowOf(notice.getBackground()).getCreatedFromResId());
		// The pressed button's text takes kj_main_text and the other button's text takes
		// teache_info.
		assertEquals(a.getResources().getColor(R.color.kj_main_text), question.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.teache_info), notice.getCurrentTextColor());
		notice.performClick();
		assertEquals(R.drawable.topbar_right_press, shadowOf(notice.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.topbar_left_normal, shadowOf(question.getBackground()).getCreatedFromResId());
		assertEquals(a.getResources().getColor(R.color.kj_main_text), notice.getCurrentTextColor());
	}

	@Test
	public void menuLoggedOutAsksLoginButCreatesCourse() {
		TabMessageActivity a = Robolectric.setupActivity(TabMessageActivity.class);
		assertEquals(LoginActivity.class.getName(), menu(a, R.id.popmenu_me_order).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), menu(a, R.id.popmenu_addcontacts).getComponent().getClassName());
		// Course creation is not gated by login: it starts CourseAddActivity for result with
		// request 12004.
		menu(a, R.id.popmenu_createcourse);
		ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CourseAddActivity.class.getName(), create.intent.getComponent().getClassName());
		assertEquals(12004, create.requestCode);
	}

	@Test
	public void menuLoggedInOpensOrdersByUserTypeAndContacts() {
		TestSupport.login("student");
		TabMessageActivity a = Robolectric.setupActivity(TabMessageActivity.class);
		Intent orders = menu(a, R.id.popmenu_me_order);
		assertEquals(MeOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The student's orders intent carries the literal "modetype".
		assertEquals("modetype", orders.getStringExtra("orderModetype"));
		assertEquals(ContactsInviteActivity.class.getName(), menu(a, R.id.popmenu_addcontacts).getComponent().getClassName());
		// The activity is not recreated after this login. The changed extra shows that the menu
		// reads the user type at click time.
		TestSupport.login("teacher");
		assertEquals("222", menu(a, R.id.popmenu_me_order).getStringExtra("orderModetype"));
	}

	/** Opens the header menu, taps a row, returns the screen it started; the menu closes. */
	private static Intent menu(TabMessageActivity a, int row) {
		// btn_weibo is the header button that opens the menu popup.
		a.findViewById(R.id.btn_weibo).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(row).performClick();
		// Tapping any row must dismiss the popup before the started screen is read.
		assertFalse(popup.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}
}
