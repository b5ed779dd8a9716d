/*
 * Robolectric tests for TabAcademeActivity's course list, against the local ApiServer. The
 * expected rows are built by filtering and sorting the server's own course rows, in pages of 10.
 * The list is checked through paging, failed and empty pages, the filter popup, the tab colours,
 * the no-network state and the banner. Other tests cover the header menu with its login rules, the
 * search box, the message badge and the reminder dot. setUp resets the static CommonValue filters,
 * fragment and network flag, because the activity reads them and earlier tests may have changed
 * them.
 */
package com.dorbedor.niulailetv.maintabs;

import static com.dorbedor.niulailetv.TestSupport.settle;
import static com.dorbedor.niulailetv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.activity.CourseAddActivity;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.MeOrderActivity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.RemindInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karics.library.zxing.android.CaptureActivity;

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

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The course list, filter popup, tab colours and banner; the header entries, search box and badge. */
@RunWith(RobolectricTestRunner.class)
public class TabAcademeActivityTest {
	private ApiServer server;
	private BaseApplication app;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// These statics outlive a test; the filter values left empty stand for no filter.
		CommonValue.network = 1;
		CommonValue.baseFragment = null;
		CommonValue.SEARCH_CATID = CommonValue.SEARCH_SORT_FREE = CommonValue.SEARCH_SORT_STARS = CommonValue.SEARCH_DUAN_TIME = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listPagesTapOpensMeetAndEmptyOrFailedPageStepsBack() {
		TabAcademeActivity a = start();
		// Page 1 is expected to be the first 10 courses by start time.
		assertEquals(expected(r -> true, byStart()), shown(a));
		PullToRefreshListView list = a.findViewById(R.id.public_course_list);
		CommonValue.BASE_URL = "http://127.0.0.1:1";
		// The failed pull up must finish, hiding the loading child, without changing the list.
		pull(list, true); // fails
		waitFor(() -> list.getChildAt(1).getVisibility() == View.GONE);
		CommonValue.BASE_URL = server.baseUrl();
		// The retry must ask for page 2 again, giving 20 rows.
		pull(list, true);
		waitFor(() -> shown(a).size() == 20);
		// Position 12 is the 12th course, index 11 in shown, because the list has one row before
		// the courses.
		list.getRefreshableView().performItemClick(null, 12, 12);
		Intent meet = opened(a, MeetActivity.class);
		assertEquals(shown(a).get(11), ((CourseInfo) meet.getSerializableExtra("courseInfo")).product_id);
		assertEquals(273, meet.getIntExtra("AudioVideo", 0));
		// A pull down reloads page 1 only.
		pull(list, false);
		waitFor(() -> shown(a).size() == 10);
		// Category 2 holds 4 courses, so a pull up gets an empty page 2.
		pick(a, 0, 1); // category 2: 4 courses, page 2 empty
		pull(list, true);
		settle();
		for (String id : List.of("101", "102", "104", "105", "106", "107", "108")) {
			server.course(id).put("cat_id", "2");
		}
		// Moving 7 more courses into category 2 makes 11, so page 2, asked for again after the
		// empty page, has 1 row: 4 + 1 = 5.
		pull(list, true); // page 2 again: 1 more row
		waitFor(() -> shown(a).size() == 5);
	}

	@Test
	public void aFilterAfterPagingReloadsFromPageOne() {
		TabAcademeActivity a = start();
		pull(a.findViewById(R.id.public_course_list), true);
		// Two pages are loaded before filtering, so the filter must restart at page 1 and not
		// append.
		waitFor(() -> shown(a).size() == 20);
		pick(a, 0, 1); // category 2: its 4 courses are on page 1
		assertEquals(expected(r -> r.s("cat_id").equals("2"), byStart()), shown(a));
	}

	@Test
	public void filterRowsReloadAsTheServerFiltersAndTabColoursFollow() {
		TabAcademeActivity a = start();
		// Category picks need the 5 categories that the app loads into mCateList.
		waitFor(() -> app.mCateList.size() == 5);
		LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
		Comparator<Row> byPrice = Comparator.comparingDouble(r -> Double.parseDouble(r.s("price")));
		pick(a, R.id.sort_price, 0);
		assertEquals(expected(r -> true, byPrice), shown(a));
		// A sort choice colours the "others" tab white and the 全部 tab in the header colour.
		waitFor(() -> color(a, R.id.tv_filter_others, R.color.white) && color(a, R.id.tx_whole, R.color.public_header_clolr));
		// A category pick keeps the sort chosen earlier, so the server must combine the two
		// filters.
		pick(a, 0, 1); // a category keeps the price order
		assertEquals(expected(r -> r.s("cat_id").equals("2"), byPrice), shown(a));
		pick(a, R.id.time_tswk, 0);
		assertEquals(expected(startsIn(monday, monday.plusWeeks(1)), byStart()), shown(a));
		pick(a, R.id.number_comments, 0);
		// Only the first four ids are checked for the comment-count order.
		assertEquals(List.of("110", "107", "101", "118"), shown(a).subList(0, 4));
		pick(a, R.id.time_today, 0);
		assertEquals(expected(startsIn(today, today.plusDays(1)), byStart()), shown(a));
		pick(a, R.id.time_tomorrow, 0);
		assertEquals(expected(startsIn(today.plusDays(1), today.plusDays(2)), byStart()), shown(a));
		pick(a, R.id.next_week, 0);
		assertEquals(expected(startsIn(monday.plusWeeks(1), monday.plusWeeks(2)), byStart()), shown(a));
		pick(a, R.id.time_all, 0);
		assertEquals(expected(r -> true, byStart()), shown(a));
		// Picking a category first gives 全部 a filter to reset.
		pick(a, 0, 4);
		Object before = list(a).getAdapter();
		a.findViewById(R.id.tx_whole).performClick(); // 全部 resets every filter
		waitFor(() -> list(a).getAdapter() != before);
		assertEquals(expected(r -> true, byStart()), shown(a));
		// After the reset the colours swap back: 全部 white, "others" in the header colour.
		waitFor(() -> color(a, R.id.tx_whole, R.color.white) && color(a, R.id.tv_filter_others, R.color.public_header_clolr));
	}

	@Test
	public void closedFilterPopupStopsItsColourLoop() throws Exception {
		TabAcademeActivity a = start();
		a.findViewById(R.id.layout_filter_others).performClick();
		// Dismissing the popup must stop menuhandler's repeating colour messages; the short sleep
		// lets any delayed message come due before the check.
		shadowOf(app).getLatestPopupWindow().dismiss();
		settle();
		Thread.sleep(50);
		assertFalse(a.menuhandler.hasMessages(0));
	}

	@Test
	public void noNetworkEmptyStateAndBannerOpensSettings() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TabAcademeActivity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_network).getVisibility());
		// All courses move to category 1, so the category at grid position 4 is empty.
		server.courses().forEach(c -> c.put("cat_id", "1"));
		waitFor(() -> app.mCateList.size() == 5);
		pick(a, 0, 4);
		// With no network an empty result shows layout_ask, not no_content.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ask).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.no_content).getVisibility());
		a.findViewById(R.id.layout_no_network).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void headerEntriesNeedLoginThenOpenTheirScreens() {
		TabAcademeActivity a = start();
		// Logged out, the more button opens login with login_type "1", and the fast-course entry
		// opens it with "0" and finishes the screen.
		a.findViewById(R.id.btn_head_more).performClick();
		assertEquals("1", opened(a, LoginActivity.class).getStringExtra("login_type"));
		a.findViewById(R.id.ll_fast_course).performClick();
		assertEquals("0", opened(a, LoginActivity.class).getStringExtra("login_type"));
		assertTrue(a.isFinishing());
		TestSupport.login("teacher");
		a.findViewById(R.id.ll_fast_course).performClick();
		opened(a, TabChatMessageActivity.class);
		menu(a, R.id.popmenu_me_order);
		// A teacher's order screen gets orderModetype "222"; a student's, below, gets "modetype".
		assertEquals("222", opened(a, MeOrderActivity.class).getStringExtra("orderModetype"));
		menu(a, R.id.popmenu_addcontacts);
		opened(a, ContactsInviteActivity.class);
		menu(a, R.id.popmenu_qrcode);
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		menu(a, R.id.popmenu_createcourse);
		ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CourseAddActivity.class.getName(), create.intent.getComponent().getClassName());
		// The create-course screen is started for a result with request code 12004.
		assertEquals(12004, create.requestCode);
		// Each menu tap refreshes the user type in the background: the teacher's replies land first.
		TestSupport.settle();
		TestSupport.login("student");
		menu(a, R.id.popmenu_me_order);
		assertEquals("modetype", opened(a, MeOrderActivity.class).getStringExtra("orderModetype"));
	}

	@Test
	public void searchBoxHandsKeywordToFragmentAndDeleteClearsIt() {
		TabAcademeActivity a = start();
		List<String> searched = new ArrayList<>();
		CommonValue.baseFragment = new BaseFragment() {
			protected void initViews() {}
			protected void initEvents() {}
			protected void init() {}
			protected void lazyLoad() {}
			public void doSearch() {
				searched.add(CommonValue.SEARCH_KEYWORDS);
			}
		};
		EditText box = a.findViewById(R.id.etSearch);
		// Non-empty text shows the delete icon.
		box.setText(" 英语 ");
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivDeleteText).getVisibility());
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The text is trimmed, and only one of the two editor actions leads to a search, so a
		// single entry is recorded.
		assertEquals(List.of("英语"), searched);
		a.findViewById(R.id.ivDeleteText).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ivDeleteText).getVisibility());
		// Clearing the box searches again with an empty keyword.
		assertEquals(List.of("英语", ""), searched);
	}

	@Test
	public void messageBadge() {
		TextView badge = start().findViewById(R.id.edu_message);
		// The static setter updates the badge of the started screen: 99 or more shows "99+", 98
		// shows "98", and 0 hides the badge.
		TabAcademeActivity.setMessageTextView(99);
		assertEquals("99+", badge.getText().toString());
		TabAcademeActivity.setMessageTextView(98);
		assertEquals("98", badge.getText().toString());
		TabAcademeActivity.setMessageTextView(0);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void menuDotShowsWhenAnyReminderHasType2() {
		TestSupport.login("teacher");
		for (String type : List.of("2", "1")) {
			RemindInfo r = new RemindInfo();
			r.type = type;
			// One reminder of type "2" is enough to show the menu dot.
			app.remindListinfos2.add(r);
		}
		ActivityController<TabAcademeActivity> c = Robolectric.buildActivity(TabAcademeActivity.class).setup();
		settle();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.popmenu_status).getVisibility());
		// Removing the type "2" reminder and cycling pause and resume must re-check the list and
		// hide the dot.
		app.remindListinfos2.remove(0);
		c.pause().resume();
		settle();
		assertEquals(View.GONE, c.get().findViewById(R.id.popmenu_status).getVisibility());
	}

	/**
	 * Waits for the first page of 10 courses and settles, so every test starts from a loaded list.
	 */
	private TabAcademeActivity start() {
		TabAcademeActivity a = Robolectric.buildActivity(TabAcademeActivity.class).setup().get();
		waitFor(() -> shown(a).size() == 10);
		settle();
		return a;
	}

	/**
	 * Takes the next started activity from the screen and checks which class it names; a null
	 * intent fails with a NullPointerException.
	 */
	private static Intent opened(Activity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Each call reopens the popup, because a row tap closes it.
	 */
	private void menu(TabAcademeActivity a, int row) {
		a.findViewById(R.id.btn_head_more).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	/** Taps a filter popup row, or category grid position cat when row is 0, and waits for the reload. */
	private void pick(TabAcademeActivity a, int row, int cat) {
		a.findViewById(R.id.layout_filter_others).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// A new adapter instance marks the reload, so every pick must make the activity set a new
		// adapter.
		Object before = list(a).getAdapter();
		if (row != 0) {
			popup.findViewById(row).performClick();
		} else {
			GridView grid = ((PullToRefreshGridView) popup.findViewById(R.id.other_cats)).getRefreshableView();
			grid.performItemClick(grid.getAdapter().getView(cat, null, grid), cat, cat);
		}
		waitFor(() -> list(a).getAdapter() != before);
	}

	/**
	 * A pull up scrolls to the last row and drags from y 150 up by 120; a pull down scrolls to the
	 * top and drags from y 20 down by 120.
	 */
	private static void pull(PullToRefreshListView list, boolean up) {
		list.getRefreshableView().setSelection(up ? list.getRefreshableView().getCount() - 1 : 0);
		settle();
		TestSupport.drag(list, 100, up ? 150 : 20, up ? -120 : 120);
	}

	private static ListView list(TabAcademeActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.public_course_list)).getRefreshableView();
	}

	/**
	 * Skips rows that are not CourseInfo, such as the row before the courses, and returns an empty
	 * list while there is no adapter.
	 */
	private static List<String> shown(TabAcademeActivity a) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; list(a).getAdapter() != null && i < list(a).getAdapter().getCount(); i++) {
			if (list(a).getAdapter().getItem(i) instanceof CourseInfo) {
				ids.add(((CourseInfo) list(a).getAdapter().getItem(i)).product_id);
			}
		}
		return ids;
	}

	/**
	 * Mirrors the server's filtering and ordering with a page size of 10, so it equals page 1 of
	 * the list for that filter.
	 */
	private List<String> expected(Predicate<Row> keep, Comparator<Row> order) {
		return server.courses().stream().filter(keep).sorted(order).limit(10).map(r -> r.s("id")).collect(Collectors.toList());
	}

	private static Comparator<Row> byStart() {
		return Comparator.comparingLong(r -> Long.parseLong(r.s("date_start")));
	}

	private static Predicate<Row> startsIn(LocalDate from, LocalDate to) {
		// A half-open range of epoch seconds in the system zone, e.g. today gives [today 00:00,
		// tomorrow 00:00).
		long a = from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), b = to.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		return r -> Long.parseLong(r.s("date_start")) >= a && Long.parseLong(r.s("date_start")) < b;
	}

	private boolean color(TabAcademeActivity a, int id, int res) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor() == app.getResources().getColor(res);
	}
}
