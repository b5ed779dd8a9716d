/*
 * Drives MyBillActivity against a test API server that is started before each test and stopped
 * after it. The list is read in two ways: through its expandable adapter, and through the
 * newline-joined view text that TestSupport.texts returns. The one test checks the collapsed group
 * titles and then expands the middle group. It then drags down and then up, settling after each
 * drag so the refresh callbacks run before the text is read.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bill's expandable list shows the given groups and children; a pull down completes. */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {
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
	public void showsGroupsAndChildrenAndPullDownCompletes() {
		MyBillActivity bill = Robolectric.setupActivity(MyBillActivity.class);
		PullToRefreshExpandableListView ptr = bill.findViewById(R.id.epLv);
		ExpandableListView list = ptr.getRefreshableView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// With every group collapsed, the joined text holds exactly the three titles, each ending
		// in a newline.
		assertEquals(3, adapter.getGroupCount());
		String shown = TestSupport.texts(ptr);
		assertEquals("腾讯\n百度\n阿里巴巴\n", shown);
		list.expandGroup(1);
		TestSupport.settle();
		shown = TestSupport.texts(ptr);
		// Group 1 is the second title, so its children follow it. The check uses a prefix so that
		// only the first children need to be on screen, while getChildrenCount confirms all eight.
		assertTrue(shown, shown.startsWith("腾讯\n百度\nQQ\n2343次/108公里\n微信\n"));
		assertEquals(8, adapter.getChildrenCount(1));

		TestSupport.drag(ptr, 50, 20, 300);
		TestSupport.settle();
		shown = TestSupport.texts(ptr);
		// Once the downward drag settles, the refreshing label must be gone. The reloaded data
		// must still hold three groups, with eight children in the last one.
		assertFalse(shown, shown.contains("正在刷新..."));
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(8, list.getExpandableListAdapter().getChildrenCount(2));

		TestSupport.drag(ptr, 50, 300, -300); // a pull up has nothing more to load
		TestSupport.settle();
		assertFalse(TestSupport.texts(ptr).contains("正在加载..."));
	}
}
