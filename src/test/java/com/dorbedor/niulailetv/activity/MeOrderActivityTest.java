/*
 * Checks that MeOrderActivity's RadioGroup of tabs and its ViewPager stay in step in both
 * directions. It also checks that each page's order list is fetched again when that page is shown.
 * shown() reads a page's order ids from the fragment the pager adapter tagged with that position.
 * The test edits server orders partway through, so the later waits pass only if pages reload.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

import java.util.ArrayList;
import java.util.List;

/** The 全部 / 待付款 / 已购买 tabs and the pager move together, and a page reloads when shown. */
@RunWith(RobolectricTestRunner.class)
public class MeOrderActivityTest {
	private ApiServer server;
	private MeOrderActivity screen;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private List<String> shown(int page) {
		ListView list = ((PullToRefreshListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.meorder_viewpager + ":" + page).getView()
				.findViewById(R.id.me_order_list)).getRefreshableView();
		List<String> ids = new ArrayList<>();
		// Position 0 is not an order, so ids are read from position 1.
		for (int i = 1; i < list.getCount(); i++) {
			ids.add(((OrderListInfo) list.getItemAtPosition(i)).order_id);
		}
		return ids;
	}

	@Test
	public void tabsAndPagesMoveTogetherAndEachPageReloadsWhenShown() {
		TestSupport.login("teacher");
		screen = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.meorder_viewpager);
		RadioGroup tabs = (RadioGroup) ((ViewGroup) screen.findViewById(R.id.layout_view)).getChildAt(0);
		// Pages 0 and 2 load at start: ten orders in all and eight on 已购买.
		TestSupport.waitFor(() -> shown(0).size() == 10 && shown(2).size() == 8);
		assertEquals("待付款", ((RadioButton) tabs.getChildAt(1)).getText().toString());

		// Clicking a tab must move the pager and check that tab.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(tabs.getChildAt(1).getId(), tabs.getCheckedRadioButtonId());
		TestSupport.waitFor(() -> shown(1).size() == 6);

		// orders change elsewhere; each page shows the change when it is shown again
		server.order("1014").put("statuspay", "2");
		server.order("1002").put("statuspay", "0");
		// Setting 1014 to 2 drops it from pages 0 and 1. Setting 1002 to 0 takes it off page 2,
		// which falls from 8 to 7, and puts it on page 1. Moving the pager directly must check the
		// matching tab.
		pager.setCurrentItem(0);
		assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
		TestSupport.waitFor(() -> !shown(0).contains("1014"));
		pager.setCurrentItem(2);
		assertEquals(tabs.getChildAt(2).getId(), tabs.getCheckedRadioButtonId());
		TestSupport.waitFor(() -> shown(2).size() == 7);
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		TestSupport.waitFor(() -> shown(1).contains("1002"));
		assertFalse(shown(1).contains("1014"));
	}
}
