/*
 * Exercises PassWordMeetWindow, which open() builds with a CourseInfo extra whose invitation_code
 * is 1101. A fresh test API server runs for each test. The first test types into the code box,
 * relying on the screen to check the text as it changes, and then watches the toasts, the box
 * contents and the finishing state. The second test registers an earlier RechargeableActivity in
 * the application's activities list before the window opens. It then checks that the back control
 * finishes that screen as well as the window.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.CourseInfo;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course's 4-digit code lets the user in (result 10006); a wrong one is cleared; back closes the registered screens. */
@RunWith(RobolectricTestRunner.class)
public class PassWordMeetWindowTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Puts the course under the key courseInfo and runs the full lifecycle through setup(), so the
	 * views exist once this returns.
	 */
	private PassWordMeetWindow open() {
		CourseInfo course = new CourseInfo();
		course.invitation_code = "1101";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassWordMeetWindow.class);
		intent.putExtra("courseInfo", course);
		return Robolectric.buildActivity(PassWordMeetWindow.class, intent).setup().get();
	}

	@Test
	public void wrongCodeIsClearedThenRightCodeReturns10006() {
		PassWordMeetWindow window = open();
		EditText box = window.findViewById(R.id.meet_password);
		box.setText("110");
		// No toast after three characters shows that a code shorter than four is not judged yet.
		assertNull(ShadowToast.getTextOfLatestToast());
		box.setText("1102");
		// A wrong four-digit code produces the error toast and empties the box, and the window
		// stays open.
		assertEquals("密码错误！请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		assertFalse(window.isFinishing());

		box.setText("1101");
		assertTrue(window.isFinishing());
		assertEquals(10006, shadowOf(window).getResultCode());
	}

	@Test
	public void backClosesRegisteredScreens() {
		Activity before = Robolectric.setupActivity(RechargeableActivity.class);
		((BaseApplication) RuntimeEnvironment.getApplication()).activities.add(before);
		PassWordMeetWindow window = open();
		window.findViewById(R.id.pwd_back).performClick();
		assertTrue(before.isFinishing());
		assertTrue(window.isFinishing());
	}
}
