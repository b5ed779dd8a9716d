/*
 * Walks the two-step region picker. ProvinceActivity lists provinces from the test server and
 * starts CityActivity for a result with request code 40001, passing the chosen RegionInfo.
 * CityActivity lists that province's cities and finishes with result code 40001. The test delivers
 * results back to the province screen itself with receiveResult. A cancelled result must leave the
 * screen open, while the city result makes it finish with both picks in its result intent. Lists
 * load asynchronously, so waitForRows polls before any row is read or tapped.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.RegionInfo;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Provinces, then that province's cities; the pick comes back through ProvinceActivity as 40001. */
@RunWith(RobolectricTestRunner.class)
public class ProvinceActivityTest {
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
	 * Waits until the adapter reports exactly the expected count and at least one row view is laid
	 * out. Checking the count alone could leave tap with no children to search.
	 */
	private static void waitForRows(final ListView list, final int rows) {
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
	}

	/**
	 * Finds the laid-out row whose text is exactly the name plus a newline and clicks it with its
	 * adapter position, which is the first visible position plus the child index. With no scroll,
	 * 广东省 is child 3 and so position 3. If no row matches, it fails.
	 */
	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).equals(name + "\n")) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, position);
				return;
			}
		}
		throw new AssertionError(name + " not shown");
	}

	@Test
	public void pickedCityComesBackAs40001() {
		ProvinceActivity provinces = Robolectric.setupActivity(ProvinceActivity.class);
		ListView list = provinces.findViewById(R.id.province_list);
		waitForRows(list, 5);
		assertEquals("北京市\n上海市\n浙江省\n广东省\n四川省\n", TestSupport.texts(list));

		tap(list, "广东省");
		ShadowActivity.IntentForResult toCities = shadowOf(provinces).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), toCities.intent.getComponent().getClassName());
		assertEquals(40001, toCities.requestCode);
		// Id 44 is the RegionInfo of 广东省, which the city screen receives and whose cities it
		// lists.
		assertEquals("44", ((RegionInfo) toCities.intent.getSerializableExtra("regionInfo")).id);

		CityActivity cities = Robolectric.buildActivity(CityActivity.class, toCities.intent).setup().get();
		ListView cityList = cities.findViewById(R.id.city_list);
		waitForRows(cityList, 3);
		assertEquals("广州市\n深圳市\n珠海市\n", TestSupport.texts(cityList));
		tap(cityList, "深圳市");
		assertTrue(cities.isFinishing());
		assertEquals(40001, shadowOf(cities).getResultCode());

		// A cancelled result carries no pick, so the province screen must stay open. Only the
		// later 40001 result, carrying the city screen's result intent, closes it.
		shadowOf(provinces).receiveResult(toCities.intent, Activity.RESULT_CANCELED, null); // backed out of the cities
		assertFalse(provinces.isFinishing());
		shadowOf(provinces).receiveResult(toCities.intent, 40001, shadowOf(cities).getResultIntent());
		assertTrue(provinces.isFinishing());
		assertEquals(40001, shadowOf(provinces).getResultCode());
		Intent picked = shadowOf(provinces).getResultIntent();
		assertEquals("广东省", ((RegionInfo) picked.getSerializableExtra("province")).name);
		// The result intent carries the province from this screen's own list and the city from the
		// city screen, 深圳市 with id 4403.
		assertEquals("4403", ((RegionInfo) picked.getSerializableExtra("city")).id);
	}
}
