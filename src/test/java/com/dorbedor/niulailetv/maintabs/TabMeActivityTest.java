/*
 * Drives TabMeActivity while logged out, as the teacher and as the student, against the test API
 * server. It checks which screen each row starts and which results reload the view. The QR popup's
 * image is decoded with ZXing and compared with the server's row for the user. A pause and resume
 * must fetch fresh user data. Login state lives in BaseApplication, set through TestSupport.login.
 * Server rows are edited directly to change what the next fetch returns.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.MeCourseActivity;
import com.dorbedor.niulailetv.activity.MeOrderActivity;
import com.dorbedor.niulailetv.activity.MyBillActivity;
import com.dorbedor.niulailetv.activity.SpaceIdentifyActivity;
import com.dorbedor.niulailetv.activity.SpaceMyCourseZhiBoActivity;
import com.dorbedor.niulailetv.activity.SpaceWalletActivity;
import com.dorbedor.niulailetv.activity.UserSettingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import apiserver.ApiServer;
import apiserver.ApiServer.Row;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Me tab's two views, its rows, the QR popup, the refresh on resume and the results it handles. */
@RunWith(RobolectricTestRunner.class)
public class TabMeActivityTest {
	private ApiServer server;
	/**
	 * Cast to BaseApplication so the tests can set and read the user's KB, user type and real
	 * name.
	 */
	private BaseApplication app;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loggedOutRowsAskLoginThenResult12088ReloadsAnd12008ShowsKb() {
		TabMeActivity a = Robolectric.setupActivity(TabMeActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());
		// The 0 entry stands for the 学习订单 button, which open() finds next to the KB row.
		for (int id : new int[] { R.id.rl_find_collect, R.id.rl_find_activity, R.id.rl_my_coursetable, R.id.rl_buy_order,
				R.id.rl_sapce_kb, R.id.layout_view, R.id.btn_login, 0 }) {
			// Every one of these rows, when logged out, starts LoginActivity with login_type
			// "11111".
			assertEquals("11111", open(a, id, LoginActivity.class).getStringExtra("login_type"));
		}
		// The logged-out clicks leave the activity finishing. The later steps still call it
		// directly.
		assertTrue(a.isFinishing());
		// This row opens MyBillActivity even when no one is logged in.
		open(a, R.id.rl_sapce, MyBillActivity.class);
		TestSupport.login("teacher");
		// Logging in and then calling onActivityResult with request and result 12088 is what
		// switches the view to the logged-in layout.
		a.onActivityResult(12088, 12088, null);
		assertEquals(View.GONE, a.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_space_kb).getVisibility());
		assertEquals("王老师", text(a, R.id.space_user_name));
		app.updateUserKB("88");
		// Result code 12008 with request 0 only redisplays the KB held in the app, with the 牛角
		// suffix.
		a.onActivityResult(0, 12008, null);
		assertEquals("88牛角", text(a, R.id.space_kb));
	}

	@Test
	public void loggedInRowsOpenTheirScreensAndQrShowsTheUsersCode() throws Exception {
		TestSupport.login("teacher");
		TabMeActivity a = Robolectric.setupActivity(TabMeActivity.class);
		assertEquals("王老师", text(a, R.id.space_user_name));
		assertEquals(View.GONE, a.findViewById(R.id.btn_login).getVisibility());
		// The KB value comes from the server after start, so the test polls until the teacher's
		// 120 shows.
		TestSupport.waitFor(() -> text(a, R.id.space_kb).equals("120牛角"));
		open(a, R.id.rl_find_collect, MeCourseActivity.class);
		open(a, R.id.rl_find_activity, SpaceMyCourseZhiBoActivity.class);
		open(a, R.id.rl_my_coursetable, TabChatMessageActivity.class);
		open(a, R.id.rl_sapce_kb, SpaceWalletActivity.class);
		// In this layout the niutv_search view opens the settings screen with t set to "3".
		assertEquals("3", open(a, R.id.niutv_search, UserSettingActivity.class).getStringExtra("t"));
		assertEquals("222", open(a, R.id.rl_buy_order, MeOrderActivity.class).getStringExtra("orderModetype"));
		assertEquals("222", open(a, 0, MeOrderActivity.class).getStringExtra("orderModetype"));
		open(a, R.id.layout_view, SpaceIdentifyActivity.class);
		// open() has already taken this start from the started-activity queue. The for-result
		// queue keeps its own entry, which carries the request code 12088.
		ShadowActivity.IntentForResult identify = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(12088, identify.requestCode);
		assertEquals("1", identify.intent.getStringExtra("usertype"));

		a.findViewById(R.id.space_qrcode).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's content view is a single ImageView, and its drawable holds the QR bitmap.
		Bitmap qr = ((BitmapDrawable) ((ImageView) popup.getContentView()).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// The pixels are copied into an int array so ZXing can binarize and decode them.
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		Row u = server.user("1");
		// The code is "1|" followed by the user's school name, head, info and education, joined
		// with no separators.
		assertEquals("1|" + u.s("schoolname") + u.s("user_head") + u.s("user_info") + u.s("education"), code);
	}

	@Test
	public void resumeRefreshesKbUserTypeAndLoginInfo() {
		TestSupport.login("student");
		// The controller is kept so the test can pause and resume the same activity.
		ActivityController<TabMeActivity> c = Robolectric.buildActivity(TabMeActivity.class).setup();
		TestSupport.waitFor(() -> text(c.get(), R.id.space_kb).equals("35牛角"));
		// These server edits take effect only on the next fetch, which the resume below triggers.
		server.user("2").put("KB", "500");
		server.user("2").put("usertype", "1");
		server.user("2").put("realname", "李明");
		c.pause().resume();
		TestSupport.waitFor(() -> text(c.get(), R.id.space_kb).equals("500牛角"));
		// The resume also stores the new user type and real name in the app, not only in the view.
		assertEquals("1", app.getUserType());
		assertEquals("李明", app.getLoginUserRealname());
		assertEquals("李明", text(c.get(), R.id.space_user_name));
	}

	/** Clicks a row (0: the 学习订单 button, android:onClick="btnxuexiOrder"), checks the screen started. */
	private static Intent open(TabMeActivity a, int id, Class<?> screen) {
		// For id 0 the KB row is looked up only as an anchor, and its previous sibling is clicked
		// instead.
		View row = a.findViewById(id == 0 ? R.id.rl_sapce_kb : id);
		if (id == 0) { // the button just above the KB row
			ViewGroup box = (ViewGroup) row.getParent();
			row = box.getChildAt(box.indexOfChild(row) - 1);
			// The label check fails the test if the layout no longer puts 学习订单 just before the KB
			// row.
			assertEquals("学习订单", ((Button) row).getText().toString());
		}
		row.performClick();
		// If the click started nothing, intent is null and the next line throws, which fails the
		// test.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(TabMeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
