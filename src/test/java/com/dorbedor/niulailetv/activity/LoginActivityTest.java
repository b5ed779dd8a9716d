/*
 * Drives the login flow against a local ApiServer that each test starts and stops. One test logs
 * in through TestSupport.login and checks what BaseApplication keeps. The other types a wrong
 * password into LoginActivity's form, then checks the toast, that the activity stays open and that
 * no login is kept.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorbedor.niulailetv.BaseApplication;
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

import java.util.concurrent.Callable;

/** Login with the right password saves the login and returns; a wrong one shows the server's msg. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ApiServer server;
	private BaseApplication app;

	@Before
	public void setUp() {
		// A fresh server for each test; tearDown stops it, so every test starts from the same
		// data.
		server = TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void rightPasswordSavesLoginAndReturns() {
		// The checks below expect teacher to be uid 1, with that server user's apikey and the
		// password 123456 saved in BaseApplication.
		TestSupport.login("teacher");
		assertTrue(app.isLogin());
		assertEquals("1", app.getLoginUid());
		assertEquals(server.user("1").s("apikey"), app.getLoginApiKey());
		assertEquals("123456", app.getLoginPassword());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("teacher");
		((EditText) login.findViewById(R.id.login_password)).setText("000000");
		login.findViewById(R.id.btn_login_submit).performClick();
		// The reply to the click arrives later, so the test waits until some toast has been shown
		// before it reads the toast's text.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must leave LoginActivity open and BaseApplication without a login.
		assertFalse(login.isFinishing());
		assertFalse(app.isLogin());
	}
}
