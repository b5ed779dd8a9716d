/*
 * Checks that TabHomePageActivity keeps its radio tab bar and view pager in step, opens search
 * from the search icon, shows or hides the no-network banner as the connection changes, and
 * deletes old image folders. Each test runs under Robolectric with a fresh API server from
 * TestSupport, which tearDown stops. tearDown also resets the static CommonValue.network, because
 * the banner test writes to it.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.ActivitySearchCourse;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The home tab's tab bar over the pager, search icon, no-network banner and old image folders. */
@RunWith(RobolectricTestRunner.class)
public class TabHomePageActivityTest {
	/**
	 * A new server is started for each test in setUp and stopped in tearDown.
	 */
	private ApiServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		// CommonValue.network is static and outlives the activity. The banner test leaves it at 2,
		// so it is reset here to keep later tests from seeing that value.
		CommonValue.network = 1;
	}

	@Test
	public void tabBarAndPagerFollowEachOtherAndSearchIconOpensSearch() {
		TabHomePageActivity home = Robolectric.buildActivity(TabHomePageActivity.class).setup().get();
		// The tab bar is the first child of layout_view and has no id of its own.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) home.findViewById(R.id.layout_view)).getChildAt(0);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals("热门推荐\n精彩预告\n", TestSupport.texts(tabs));
		// On start the first tab is checked.
		assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());

		// The link is checked in both directions: a tab click moves the pager, and a pager move
		// checks the matching tab.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
		// Lets queued work finish before the search click, so the next started intent is the one
		// from the search icon.
		TestSupport.settle();

		home.findViewById(R.id.niutv_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivitySearchCourse.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void noNetworkBannerFollowsTheConnection() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The disconnected Wi-Fi state is set before the activity is built, so the check made at
		// creation already sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		TabHomePageActivity home = Robolectric.buildActivity(TabHomePageActivity.class).setup().get();
		TestSupport.settle();
		View banner = home.findViewById(R.id.layout_no_network);
		// The test expects network to be 3 with no connection and 2 on the mobile connection set
		// below.
		assertEquals(3, CommonValue.network);
		assertEquals(View.VISIBLE, banner.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Changing the shadow's network info does not notify the activity by itself, so the test
		// sends the connectivity broadcast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.settle();
		assertEquals(2, CommonValue.network);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void oldImageFoldersAreDeleted() throws Exception {
		// The image folders sit under a path built from the app's files directory and placed
		// inside external storage.
		File base = new File(Environment.getExternalStorageDirectory(), app.getFilesDir().toString());
		File news = new File(base, "news_img");
		assertTrue(news.mkdirs());
		assertTrue(new File(news, "a.png").createNewFile());
		// Building the activity is enough to remove news_img and the file inside it.
		Robolectric.buildActivity(TabHomePageActivity.class).setup();
		assertFalse(news.exists());

		// no news_img: niulaile_img goes only once its .nomedia is a month old
		File own = new File(base, "niulaile_img");
		assertTrue(own.mkdirs());
		File nomedia = new File(own, ".nomedia");
		assertTrue(nomedia.createNewFile());
		assertTrue(new File(own, "b.png").createNewFile());
		// With a fresh .nomedia the folder survives, so b.png is still there.
		TabHomePageActivity.DelFilePhoto(app);
		assertTrue(new File(own, "b.png").exists());
		// Sets the date back 31 days, which is 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms. The
		// 31L keeps the product in long arithmetic.
		assertTrue(nomedia.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
		TabHomePageActivity.DelFilePhoto(app);
		assertFalse(own.exists());
	}
}
