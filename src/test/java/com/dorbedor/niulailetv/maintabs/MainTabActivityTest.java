/*
 * Robolectric test that taps each of MainTabActivity's five tabs, checks which screen the started
 * intent names, then builds that screen from the same intent and lets its background work settle
 * before finishing it.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** The launcher's five tabs each open their screen, and each screen starts. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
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
	public void eachTabOpensItsScreen() throws Exception {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		// tabs and screens are parallel arrays: the tab at index i must open the screen at index
		// i.
		int[] tabs = { R.id.tab_home, R.id.tab_discover, R.id.tab_recommend, R.id.tab_message, R.id.tab_me };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { TabHomePageActivity.class, TabAcademeActivity.class, TabRecommend.class,
				TabMessageActivity.class, TabMeActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Reading the next started activity also removes it, so each tap is checked against
			// its own intent.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Building the screen from the tab's intent and settling it checks that the screen
			// starts and loads without throwing.
			Activity screen = Robolectric.buildActivity(screens[i], intent).setup().get();
			TestSupport.settle();
			screen.finish();
		}
	}
}
