/*
 * Robolectric tests for the ad banners on the home tab and on the discover screen. After the
 * banner's ViewPager holds three ads loaded from the local ApiServer, each page is tapped in turn.
 * Each tap must start the screen that matches its ad type, with the extras shown below. The server
 * must also record one click per ad, carrying that ad's remind_id. The two screens differ only in
 * where the banner sits and which ads they load, so both tests share tapsOpenTheirTargets.
 */
package com.dorbedor.niulailetv.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.AdvertisementDetail;
import com.dorbedor.niulailetv.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

/** A tap on a banner image of the home ("3") or discover ("4") banner counts the click and opens its target. */
@RunWith(RobolectricTestRunner.class)
public class BannerTapTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the image of ad {@code index} in the banner's pager. */
	private static void tap(ViewPager pager, int index) {
		// Jumps without animation, then settles layout; the page on screen is the child whose left
		// edge equals the pager's scrollX, e.g. page 2 of width w has left 2w when scrollX is 2w.
		pager.setCurrentItem(index, false);
		TestSupport.settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
				return;
			}
		}
		// No child was aligned with the scroll position, so no page was actually laid out on
		// screen.
		throw new AssertionError("no page shown");
	}

	/** Taps the three ads (types 1, 5, 2) and checks each target and the counted clicks. */
	private void tapsOpenTheirTargets(Activity screen, View banner, int firstAd, String course) {
		// The banner's first child is taken to be its ViewPager.
		ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// Loading the ads must not start any screen before a tap.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // loading opens nothing

		tap(pager, 0);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(HtmlWebViewProtogenesisApp.class.getName(), web.getComponent().getClassName());
		// The first ad is list entry firstAd - 1 in server.ads(), so home (firstAd 1) reads
		// entries 0 to 2 and discover (firstAd 4) reads entries 3 to 5; a type 1 ad opens the web
		// screen on BASE_URL plus its jump_url.
		assertEquals(CommonValue.BASE_URL + server.ads().get(firstAd - 1).s("jump_url"), web.getStringExtra("ad_string"));

		tap(pager, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(AdvertisementDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.ads().get(firstAd).s("title"), detail.getStringExtra("title"));
		assertEquals(server.baseUrl() + server.ads().get(firstAd).s("jump_url"), detail.getStringExtra("ad_string"));

		tap(pager, 2);
		// The meeting screen is started through the application context, so it is read from the
		// application's shadow, not the screen's.
		Intent meet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeetActivity.class.getName(), meet.getComponent().getClassName());
		assertEquals(course, ((CourseProductInfo) meet.getSerializableExtra("courseProductInfo")).id);
		assertEquals(273, meet.getIntExtra("AudioVideo", 0));

		// Clicks are reported in the background, so the test waits for three; the TreeSet sorts
		// the remind ids so the order of the requests does not matter, giving "[4, 5, 6]" for
		// discover.
		TestSupport.waitFor(() -> server.clicks().size() == 3);
		TreeSet<String> counted = new TreeSet<>();
		server.clicks().forEach(click -> counted.add(click.s("remind_id")));
		assertEquals("[" + firstAd + ", " + (firstAd + 1) + ", " + (firstAd + 2) + "]", counted.toString());
	}

	@Test
	public void homeBannerTaps() {
		TabHomePageActivity home = Robolectric.buildActivity(TabHomePageActivity.class).setup().get();
		// "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives the fragment of
		// page 0.
		View page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
		tapsOpenTheirTargets(home, page.findViewById(R.id.ad_banner), 1, "108");
	}

	@Test
	public void discoverBannerTaps() {
		TabAcademeActivity discover = Robolectric.buildActivity(TabAcademeActivity.class).setup().get();
		tapsOpenTheirTargets(discover, discover.findViewById(R.id.ad_banner), 4, "117");
	}
}
