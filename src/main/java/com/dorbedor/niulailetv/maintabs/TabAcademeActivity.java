/*
 * Shows a tab screen with a banner of ads, a paged course list loaded from the server and a popup
 * of filters for that list. The filters live in static CommonValue fields: the popup rows and the
 * whole tab write them, and getcourse reads them to reload from page 1, while loadData reads the
 * same fields to append the next page. Both load paths end by posting message 10 to mHandler,
 * which refreshes the adapter, stops the pull-to-refresh spinner and picks which empty-state view
 * to show. While the filter popup is open, a background thread keeps posting to menuhandler so the
 * two filter tabs are recoloured to match the popup state and the active filters. onCreate must
 * run initViews, then initEvents, then init, because the listeners and requests use the view
 * fields that initViews fills.
 */
package com.dorbedor.niulailetv.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.AppManager;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.ActivitySearchCourse;
import com.dorbedor.niulailetv.activity.AdvertisementDetail;
import com.dorbedor.niulailetv.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.SelectAddPopupWindow;
import com.dorbedor.niulailetv.adapter.Level2FindAdapter;
import com.dorbedor.niulailetv.adapter.LiveCatListAdapter;
import com.dorbedor.niulailetv.entity.AdvertisementlistEntity;
import com.dorbedor.niulailetv.entity.AdvertisementlistInfo;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.LiveCatEntity;
import com.dorbedor.niulailetv.entity.LiveCatInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.entity.UserEntity;
import com.dorbedor.niulailetv.imagecycleview.ImageCycleView;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.dorbedor.util.StringUtils;

/**
 * Implements OnClickListener for the header, filter and no-network views registered in initEvents,
 * and OnDismissListener for the filter popup built in onPopWindow.
 */
@SuppressLint("HandlerLeak")
public class TabAcademeActivity extends MainTabItemActivity implements
		View.OnClickListener,PopupWindow.OnDismissListener {
	AcademeViewPagerFragment fragment=null;
	/**
	 * Ad banner, filled in getImageList2 once the ad list arrives.
	 */
	private ImageCycleView imageCycleView;
	private RelativeLayout layout_ask;
	/**
	 * The "whole" filter tab; white text on it marks that no filter is active, and menuhandler
	 * switches it between that look and the filtered look.
	 */
	private TextView tx_whole;

	/**
	 * Stays null until the first successful getcourse, and each later success replaces it, so
	 * mHandler and others check it for null before use.
	 */
	Level2FindAdapter level2FindAdapter;

	/**
	 * Passed to the base class through setHandler in init. Each message re-checks three things:
	 * whether the banner frame shows, the menu status dot, and the no-network layout.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only makes the banner frame visible; nothing here hides it again once it is shown.
			if (advertisementlistInfosAcadme.size() > 0) {
				layout_frame.setVisibility(View.VISIBLE);
			}
			// When logged out this block is skipped, so popmenu_status keeps whatever visibility
			// it had before.
			if (mApplication.isLogin()) {
				if (mApplication.remindListinfos2.size() > 0) {
					// popmenu_status shows when any entry in remindListinfos2 has type "2".
					popmenu_status.setVisibility(View.GONE);
					// The loop does not break, and no later entry hides the dot again. Example:
					// types "1","2","3" set GONE first, then VISIBLE at index 1, and the dot stays
					// visible.
					for (int i = 0; i < mApplication.remindListinfos2.size(); i++) {
						if (mApplication.remindListinfos2.get(i).type
								.equals("2")) {
							popmenu_status.setVisibility(View.VISIBLE);
						}
					}
				} else {
					popmenu_status.setVisibility(View.GONE);
				}
			}
			if (CommonValue.network == 3) {
				layout_no_network.setVisibility(View.VISIBLE);
			} else {
				layout_no_network.setVisibility(View.GONE);
			}

		};
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private TextView no_content;

	@Override
	public void onPause() {
		// Stops the scheduled executor from the base class, if one exists, before the activity
		// pauses.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		super.onPause();
	}

	/**
	 * Loads the next page for pull-up. mPage is advanced before the request so the call asks for
	 * the new page. It is stepped back when the reply is empty or has a non-1 status, or the
	 * request fails, so the next pull-up asks for the same page again. Example: page 3 comes back empty, mPage goes from 3
	 * back to 2, and the next pull asks for 3 again.
	 */
	public void loadData() {
		mPage++;
		BaseApiClient.dotv_productlist(mApplication,
				mApplication.getLoginUid(), String.valueOf(mPage),
				CommonValue.SEARCH_CATID, "", "", CommonValue.SEARCH_SORT_FREE, "",
				CommonValue.SEARCH_DUAN_TIME, new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data != null && entity.data.size() > 0) {
								// The adapter was built around this same list object in getcourse,
								// so appending here and then calling notifyDataSetChanged in
								// mHandler shows the new rows without building a new adapter.
								mPublicCourseList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}
						// Every path posts message 10, including failure and error, so
						// onRefreshComplete in mHandler always stops the pull-up spinner.
						Message _Msg = mHandler.obtainMessage(10,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						Message _Msg = mHandler.obtainMessage(10,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message _Msg = mHandler.obtainMessage(10,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}
				});

	}

	/**
	 * Full reload from page 1, using the current CommonValue filters. Unlike
	 * loadData, it replaces mPublicCourseList rather than appending to it, and it builds a new
	 * adapter around the new list.
	 */
	private void getcourse() {
		// Resetting to 1 here makes a later loadData ask for page 2.
		mPage = 1;
		// The dialog opened here is closed by close() in each of the three callbacks.
		initProgressDialog(getResources().getString(R.string.loading), true);
		BaseApiClient.dotv_productlist(mApplication,
				mApplication.getLoginUid(),
				String.valueOf(mPage),
				CommonValue.SEARCH_CATID, "",
				"",
				CommonValue.SEARCH_SORT_FREE,
				"",
				CommonValue.SEARCH_DUAN_TIME,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						close();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							// The list is replaced, not appended to, and entity.data may be null;
							// mHandler handles null by clearing the adapter and showing an
							// empty-state view.
							mPublicCourseList = entity.data;
							// A new adapter is needed because the list object itself changed, and
							// the old adapter would still point at the previous list.
							level2FindAdapter = new Level2FindAdapter(
									mApplication, TabAcademeActivity.this,
									mPublicCourseList);
							// The adapter is built even when the list view is missing, so
							// mHandler's notifyDataSetChanged still has a target.
							if (mCourseListView != null) {
								level2FindAdapter.setTimeShare("1");
								mCourseListView.setAdapter(level2FindAdapter);
							}
							break;
						default:
							// On a non-1 status the list still takes entity.data, whatever it
							// holds, and that is the value mHandler judges for the empty state.
							close();
							mPublicCourseList = entity.data;
							Message _Msg = mHandler.obtainMessage(10,
									mPublicCourseList);
							mHandler.sendMessage(_Msg);
							break;
						}
						Message _Msg = mHandler.obtainMessage(10,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						// On failure the previous list is kept unchanged, and mHandler only
						// re-checks the empty state.
						close();
						Message _Msg = mHandler.obtainMessage(10,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						close();
						Message _Msg = mHandler.obtainMessage(10,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				if (level2FindAdapter != null) {
					level2FindAdapter.notifyDataSetChanged();
				}
				if (mCourseListView != null) {
					mCourseListView.onRefreshComplete();
				}
				// The network value picks the empty-state view. When it is 3, layout_ask is used
				// and no_content is hidden; otherwise the roles are swapped. Example: an empty
				// list with network 3 shows layout_ask, while the same list with network 1 shows
				// no_content.
				if (CommonValue.network == 3) {
					if (no_content != null) {
						no_content.setVisibility(View.GONE);
					}
					if (mPublicCourseList != null) {
						if (mPublicCourseList != null
								&& mPublicCourseList.size() <= 0) {
							if (layout_ask != null) {
								layout_ask.setVisibility(View.VISIBLE);
							}
						} else {
							if (layout_ask != null) {
								layout_ask.setVisibility(View.GONE);
							}
						}
					} else {
						if (layout_ask != null) {
							layout_ask.setVisibility(View.VISIBLE);
						}
						if (mCourseListView != null) {
							mCourseListView.setAdapter(null);
							mCourseListView.onRefreshComplete();
						}
					}

				} else {
					if (layout_ask != null) {
						layout_ask.setVisibility(View.GONE);
					}
					if (mPublicCourseList != null) {
						if (mPublicCourseList != null
								&& mPublicCourseList.size() <= 0) {
							if (no_content != null) {
								no_content.setVisibility(View.VISIBLE);
							}
						} else {
							if (no_content != null) {
								no_content.setVisibility(View.GONE);
							}
						}
					} else {
						if (no_content != null) {
							no_content.setVisibility(View.VISIBLE);
						}
						if (mCourseListView != null) {
							mCourseListView.setAdapter(null);
							mCourseListView.onRefreshComplete();
						}
					}

				}
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		// All of these lookups need setContentView to have run, which onCreate does first. Most of
		// the fields come from the base class.
		btn_head_more = (Button) findViewById(R.id.btn_head_more);
		layout_frame = findViewById(R.id.layout_frame);
		layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
		no_content = (TextView) findViewById(R.id.no_content);
		message_status_img = (ImageView) findViewById(R.id.message_status_img);
		popmenu_status = (ImageView) findViewById(R.id.popmenu_status);
		layout_view = (LinearLayout) findViewById(R.id.layout_view);
		tv_filter_others = (TextView) findViewById(R.id.tv_filter_others);
		img_filter_others = (ImageView) findViewById(R.id.img_filter_others);
		layout_filter_others = (LinearLayout) findViewById(R.id.layout_filter_others);
		edu_message = (TextView) findViewById(R.id.edu_message);
		layout_no_network = findViewById(R.id.layout_no_network);
		// Registers this activity with the app-wide AppManager.
		AppManager.getAppManager().addActivity(this);
		eSearch = (EditText) findViewById(R.id.etSearch);
		ll_fast_course = (RelativeLayout) findViewById(R.id.ll_fast_course);
		mCourseListView = (PullToRefreshListView) findViewById(R.id.public_course_list);
		Pager = (ViewPager) findViewById(R.id.viewpager);
		tx_whole = (TextView) findViewById(R.id.tx_whole);
		layout_include_header = findViewById(R.id.include_public_head);
		layout_edu_search = (LinearLayout) findViewById(R.id.layout_edu_search);
		niutv_title = (TextView) findViewById(R.id.niutv_title);
		niutv_logo = (ImageView) findViewById(R.id.niutv_logo);
		niutv_search = (ImageView) findViewById(R.id.niutv_search);
		// Sets the fixed title text for this tab.
		niutv_title.setText("发现");
		imageCycleView = (ImageCycleView) findViewById(R.id.ad_banner);
	}

	// 获得图片数据
	private void getImageList2() {
		// 获得广告图片
		BaseApiClient.doadvertisementlist(mApplication, "4",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						AdvertisementlistEntity entity = (AdvertisementlistEntity) data;
						switch (entity.status) {
						case 1:
							// On status 1 the ad list is replaced and IntentImage is called once
							// for each entry with "3", then the banner gets the list and the click
							// listener. Any other status, failure or error leaves the banner
							// unchanged.
							advertisementlistInfosAcadme = entity.data;
							for (int i = 0; i < advertisementlistInfosAcadme
									.size(); i++) {
								mApplication.IntentImage(
										advertisementlistInfosAcadme.get(i).type,
										advertisementlistInfosAcadme.get(i).jump_id,"3");
							}
							imageCycleView.setImageResources(
									advertisementlistInfosAcadme,
									mAdCycleViewListener, mApplication);
							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
	}

	// 广告图片
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		// Reports the click through doget_click_num and ignores its reply, then navigates at once
		// without waiting for it. Type "1" opens a web view on BASE_URL plus jump_url, type "5"
		// opens AdvertisementDetail with the raw jump_url and the title, and any other type goes
		// to IntentImage with an empty third argument.
		public void onImageClick(AdvertisementlistInfo info, int position,
				View imageView) {
			BaseApiClient.doget_click_num(mApplication,
					mApplication.getLoginApiKey(), mApplication.getLoginUid(),
					info.remind_id, new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:

								break;
							}
						}

						@Override
						public void onFailure(String message) {
						}

						@Override
						public void onError(Exception e) {
						}
					});
			if (info.type.equals("1")) {
				Intent intent1 = new Intent(mApplication,
						HtmlWebViewProtogenesisApp.class);
				intent1.putExtra("ad_string", CommonValue.BASE_URL
						+ info.jump_url);
				startActivity(intent1);
			} else if (info.type.equals("5")) {
				Intent intent2 = new Intent(mApplication,
						AdvertisementDetail.class);
				intent2.putExtra("title", info.title);
				intent2.putExtra("ad_string", info.jump_url);
				startActivity(intent2);
			} else {
				mApplication.IntentImage(info.type, info.jump_id,"");
			}
		}
	};
	/**
	 * Only the row-click handler assigns it, and only a non-empty value, so after the first tap
	 * the forced reload in onResume's first block no longer runs.
	 */
	private String item_type = "";

	@Override
	public void onResume() {
		// Trace: with item_type empty and a null list, the category is cleared and the list
		// reloads. With a non-null list and a non-null SEARCH_CATID, the category is likewise
		// cleared and the list reloads.
		if (StringUtils.isEmpty(item_type)) {
			if (mPublicCourseList == null) {
				CommonValue.SEARCH_CATID = "";
				getcourse();
			} else {
				if (CommonValue.SEARCH_CATID != null) {
					CommonValue.SEARCH_CATID = "";
					getcourse();
				}
			}
		}
		// This check runs whatever item_type holds, so an empty list is reloaded on resume even
		// after a row was tapped.
		if (mApplication != null) {
			if (mPublicCourseList != null) {
				if (mPublicCourseList.size() <= 0) {
					getcourse();
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void initEvents() {
		btn_head_more.setOnClickListener(this);
		layout_no_network.setOnClickListener(this);
		layout_filter_others.setOnClickListener(this);
		tx_whole.setOnClickListener(this);
		niutv_search.setOnClickListener(this);
		ll_fast_course.setOnClickListener(this);
		// Position is shifted by one because position 0 of the list view is taken by the
		// pull-to-refresh header row.
		mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				CourseInfo d = mPublicCourseList.get(i - 1);
				// Marks that a row was opened, which turns off onResume's category reset and
				// reload.
				item_type = "有";
				// MeetActivity gets three views of the same row: a LiveInfo, a CourseProductInfo
				// and the CourseInfo itself.
				LiveInfo mLiveInfo = new LiveInfo();
				mLiveInfo.groupid = d.groupid;
				mLiveInfo.groupname = d.productname;
				mLiveInfo.memberid = d.user_id;
				mLiveInfo.date_end = d.date_end;
				mLiveInfo.date_start = d.date_start;
				CourseProductInfo courseProductInfo = new CourseProductInfo();
				courseProductInfo.courseid = d.courseid;
				courseProductInfo.id = d.product_id;
				courseProductInfo.user_id = d.user_id;
				// The row's single price fills both unitprice and price.
				courseProductInfo.unitprice = d.price;
				courseProductInfo.price = d.price;
				courseProductInfo.groupid = d.groupid;
				courseProductInfo.productname = d.productname;
				courseProductInfo.date_start = d.date_start;
				courseProductInfo.date_end = d.date_end;
				courseProductInfo.type = "CHECK";
				Intent intent = new Intent(mApplication, MeetActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("LiveInfo", mLiveInfo);
				mBundle.putSerializable("courseProductInfo", courseProductInfo);
				mBundle.putSerializable("courseInfo", d);
				mBundle.putInt("AudioVideo", 273);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		// Pull-down restarts from page 1 and replaces the list, and pull-up appends the next page
		// through loadData.
		mCourseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The adapter is dropped first, so the old rows vanish during the load; getcourse
				// sets a new adapter only when it gets status 1.
				mCourseListView.setAdapter(null);
				mPage = 1;
				getcourse();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views are found after the layout is set, listeners are attached after
		// the views are found, and init runs last because it starts requests and styles the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ade);
		addSwipeFinishLayout();
		setEnableGesture(false);
		initViews();
		initEvents();
		init();
	}

	/**
	 * Saves nothing and does not call super, so no view or fragment state goes into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	/**
	 * getcourse starts from page 1. tv_filter_others, tx_whole and
	 * img_filter_others start in the "whole" (unfiltered) look.
	 */
	@Override
	public void init() {
		getImageList2();
		initCates();
		// Hands the banner, status-dot and network handler to the base class.
		setHandler(handler);
		// The text watcher set here uses ivDeleteText, which is only looked up in the next call.
		// That order holds because the watcher fires only on later edits.
		set_eSearch_TextChanged();
		set_ivDeleteText_OnClick();
		getcourse();
		// The filter tabs start in the whole look to match the unfiltered load started just above.
		tv_filter_others.setTextColor(getResources().getColor(R.color.public_header_clolr));
		tx_whole.setTextColor(getResources().getColor(R.color.white));
		img_filter_others.setBackground(getResources().getDrawable(R.drawable.icon_screen1));
	}

	/**
	 * Static, so it can be called without an instance, and it does nothing until edu_message is
	 * set. Example counts: 5 shows "5", 99 or 150 shows "99+", and 0 or below hides the badge.
	 */
	public static void setMessageTextView(int count) {
		if (edu_message != null) {
			if (count > 0) {
				if (count >= 99) {
					edu_message.setVisibility(View.VISIBLE);
					edu_message.setText("99+");
				} else {
					edu_message.setVisibility(View.VISIBLE);
					edu_message.setText(count + "");
				}
			} else {
				edu_message.setVisibility(View.GONE);
			}

		}
	}

	private void set_eSearch_TextChanged() {

		// Only the search action is handled and consumed. It trims the text into SEARCH_KEYWORDS
		// and calls doSearch on the shared fragment when one is set. Other actions return false so
		// the default handling applies.
		eSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:

					CommonValue.SEARCH_KEYWORDS = eSearch.getText().toString()
							.trim();
					if (CommonValue.baseFragment != null) {
						CommonValue.baseFragment.doSearch();
					}
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});

		eSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon shows only while the box holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}

			}

		});
	}

	private void set_ivDeleteText_OnClick() {
		// This is where ivDeleteText is assigned; the text watcher above depends on it.
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clearing the text also fires afterTextChanged, which hides the clear icon. The
				// search is then rerun with empty keywords.
				eSearch.setText("");
				CommonValue.SEARCH_KEYWORDS = "";
				if (CommonValue.baseFragment != null) {
					CommonValue.baseFragment.doSearch();
				}
			}
		});
	}
	
	/**
	 * Resets every shared search field to an empty string, including SEARCH_KEYWORDS,
	 * SEARCH_CATID, SEARCH_DISTANCE and SEARCH_SORT_ONLINENUM, which most popup rows leave alone.
	 */
	private void getRefurbish(){
		CommonValue.SEARCK_SORT_USER_PRICE = "";
		CommonValue.SEARCH_SORT_LIVETIME = "";
		CommonValue.SEARCH_SORT_HIRE = "";
		CommonValue.SEARCH_CATID = "";
		CommonValue.SEARCH_SORT_JOB = "";
		CommonValue.SEARCK_SORT_RECRUIT = "";
		CommonValue.SEARCH_SORT_ONLINENUM = "";
		CommonValue.SEARCH_SORT_UNITPRICE = "";
		CommonValue.SEARCH_SORT_STARS = "";
		CommonValue.SEARCH_SORT_COURSE_TYPE = "";
		CommonValue.SEARCH_SORT_SHARES = "";
		CommonValue.SEARCH_SORT_FUNDS = "";
		CommonValue.SEARCH_SORT_FREE = "";
		CommonValue.SEARCH_SORT_UNITPRICE = "";
		CommonValue.SEARCK_SORT_USER_GENDER = "";
		CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
		CommonValue.SEARCH_DISTANCE = "";
		CommonValue.SEARCH_KEYWORDS = "";
		CommonValue.SEARCH_DUAN_TIME = "";
	}
	
	@SuppressLint({ "InflateParams", "Recycle" })
	@Override
	public void onClick(View arg0) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		switch (arg0.getId()) {
		// Returns the tabs to the whole look, clears all filters and reloads from page 1.
		case R.id.tx_whole:
			tx_whole.setTextColor(getResources().getColor(R.color.white));
			tv_filter_others.setTextColor(getResources().getColor(R.color.public_header_clolr));
			img_filter_others.setBackground(getResources().getDrawable(R.drawable.icon_screen1));
			getRefurbish();
			getcourse();
			break;
		case R.id.layout_filter_others:
			// Each row in the filter popup sets the shared filter fields, closes the popup and
			// reloads from page 1.
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_cate, null);
			TextView sort_all = (TextView) contentView.findViewById(R.id.sort_all);
			sort_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getRefurbish();
					popupWindow.dismiss();
					getcourse();
				}
			});

			// Among the sort fields, only SEARCH_SORT_FREE is sent to dotv_productlist; this row
			// sets it to "0". SEARCH_SORT_STARS "1" only makes menuhandler keep the filtered look.
			// SEARCH_CATID is not touched, so a category picked earlier stays applied.
			TextView number_comments = (TextView) contentView.findViewById(R.id.number_comments);
			number_comments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonValue.SEARCK_SORT_USER_PRICE = "";
					CommonValue.SEARCH_SORT_LIVETIME = "";
					CommonValue.SEARCH_SORT_HIRE = "";
					CommonValue.SEARCH_SORT_JOB = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCH_SORT_STARS = "1";
					CommonValue.SEARCK_SORT_RECRUIT = "";
					CommonValue.SEARCH_SORT_COURSE_TYPE = "";
					CommonValue.SEARCH_SORT_SHARES = "";
					CommonValue.SEARCH_SORT_FUNDS = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCK_SORT_USER_GENDER = "";
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
					CommonValue.SEARCH_SORT_FREE = "0";
					CommonValue.SEARCH_DUAN_TIME = "";
					popupWindow.dismiss();
					getcourse();
				}
			});
			// Same as number_comments except that SEARCH_SORT_FREE is "1".
			TextView sort_price = (TextView) contentView.findViewById(R.id.sort_price);
			sort_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonValue.SEARCK_SORT_USER_PRICE = "";
					CommonValue.SEARCH_SORT_LIVETIME = "";
					CommonValue.SEARCH_SORT_HIRE = "";
					CommonValue.SEARCH_SORT_JOB = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCH_SORT_STARS = "1";
					CommonValue.SEARCK_SORT_RECRUIT = "";
					CommonValue.SEARCH_SORT_COURSE_TYPE = "";
					CommonValue.SEARCH_SORT_SHARES = "";
					CommonValue.SEARCH_SORT_FUNDS = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCK_SORT_USER_GENDER = "";
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
					CommonValue.SEARCH_SORT_FREE = "1";
					CommonValue.SEARCH_DUAN_TIME = "";
					popupWindow.dismiss();
					getcourse();
				}
			});
			// Leaves SEARCH_SORT_FREE empty, but because SEARCH_SORT_STARS is "1", menuhandler
			// still shows the filtered look afterwards.
			TextView time_all = (TextView) contentView.findViewById(R.id.time_all);
			time_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonValue.SEARCK_SORT_USER_PRICE = "";
					CommonValue.SEARCH_SORT_LIVETIME = "";
					CommonValue.SEARCH_SORT_HIRE = "";
					CommonValue.SEARCH_SORT_JOB = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCH_SORT_STARS = "1";
					CommonValue.SEARCK_SORT_RECRUIT = "";
					CommonValue.SEARCH_SORT_COURSE_TYPE = "";
					CommonValue.SEARCH_SORT_SHARES = "";
					CommonValue.SEARCH_SORT_FUNDS = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCK_SORT_USER_GENDER = "";
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
					CommonValue.SEARCH_SORT_FREE = "";
					CommonValue.SEARCH_DUAN_TIME = "";
					popupWindow.dismiss();
					getcourse();
				}
			});
			final TextView time_today = (TextView) contentView.findViewById(R.id.time_today);
			time_today.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sends the row's own displayed text as SEARCH_DUAN_TIME. Here
					// SEARCH_SORT_SHARES is set and STARS is cleared, and the category is kept.
					CommonValue.SEARCH_SORT_SHARES = "1";
					CommonValue.SEARCH_SORT_LIVETIME = "";
					CommonValue.SEARCH_SORT_HIRE = "";
					CommonValue.SEARCH_SORT_JOB = "";
					CommonValue.SEARCK_SORT_RECRUIT = "";
					CommonValue.SEARCH_SORT_ONLINENUM = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCH_SORT_STARS = "";
					CommonValue.SEARCH_SORT_COURSE_TYPE = "";
					CommonValue.SEARCH_SORT_FUNDS = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCK_SORT_USER_GENDER = "";
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
					CommonValue.SEARCK_SORT_USER_PRICE = "";
					CommonValue.SEARCH_SORT_FREE = "";
					popupWindow.dismiss();
					// Setting this after dismiss still reaches menuhandler's colour check, because
					// the message posted by onDismiss is handled only after this click handler
					// returns on the main thread.
					CommonValue.SEARCH_DUAN_TIME = time_today.getText().toString();
					getcourse();
				}
			});

			final TextView time_tomorrow = (TextView) contentView.findViewById(R.id.time_tomorrow);
			time_tomorrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonValue.SEARCK_SORT_USER_PRICE = "";
					CommonValue.SEARCH_SORT_LIVETIME = "";
					CommonValue.SEARCH_SORT_HIRE = "";
					CommonValue.SEARCH_SORT_JOB = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCH_SORT_STARS = "";
					CommonValue.SEARCK_SORT_RECRUIT = "";
					CommonValue.SEARCH_SORT_COURSE_TYPE = "";
					CommonValue.SEARCH_SORT_SHARES = "";
					CommonValue.SEARCH_SORT_FUNDS = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCK_SORT_USER_GENDER = "";
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
					CommonValue.SEARCH_SORT_FREE = "";
					popupWindow.dismiss();
					CommonValue.SEARCH_DUAN_TIME = time_tomorrow.getText().toString();
					getcourse();
				}
			});

			final TextView time_tswk = (TextView) contentView.findViewById(R.id.time_tswk);
			time_tswk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other time rows, it goes through getRefurbish, so it also clears
					// the category and the search keywords before setting the time text.
					getRefurbish();
					popupWindow.dismiss();
					CommonValue.SEARCH_DUAN_TIME = time_tswk.getText().toString();
					getcourse();
				}
			});

			final TextView next_week = (TextView) contentView.findViewById(R.id.next_week);
			next_week.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonValue.SEARCK_SORT_USER_PRICE = "";
					CommonValue.SEARCH_SORT_LIVETIME = "";
					CommonValue.SEARCH_SORT_HIRE = "";
					CommonValue.SEARCH_SORT_JOB = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCH_SORT_STARS = "";
					CommonValue.SEARCK_SORT_RECRUIT = "";
					CommonValue.SEARCH_SORT_COURSE_TYPE = "";
					CommonValue.SEARCH_SORT_SHARES = "";
					CommonValue.SEARCH_SORT_FUNDS = "";
					CommonValue.SEARCH_SORT_UNITPRICE = "";
					CommonValue.SEARCK_SORT_USER_GENDER = "";
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
					CommonValue.SEARCH_SORT_FREE = "";
					popupWindow.dismiss();
					CommonValue.SEARCH_DUAN_TIME = next_week.getText().toString();
					getcourse();
				}
			});
			// The grid shows mApplication.mCateList, which initCates fills on a status-1 reply.
			other_cats = (PullToRefreshGridView) contentView.findViewById(R.id.other_cats);
			mCatChildAdapter = new LiveCatListAdapter(mApplication, mApplication, mApplication.mCateList);
			other_cats.setAdapter(mCatChildAdapter);
			other_cats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A category pick sets only SEARCH_CATID and keeps the current sort and time
					// fields. The reload starts before the popup is dismissed.
					LiveCatInfo d = mApplication.mCateList.get(position);
					CommonValue.SEARCH_CATID = d.cat_id;
					getcourse();
					popupWindow.dismiss();
				}
			});

			// The popup must already be showing when the thread below starts; otherwise its loop
			// would find it hidden and exit at once.
			onPopWindow(contentView);
			// Starts the loop that keeps sending messages to menuhandler every 10 ms while the
			// popup shows, which keeps the tab colours in step with the popup state; onDismiss
			// sends the last one.
			new Thread(runnable).start();
			break;
		case R.id.layout_no_network:
			// Opens the system settings screen.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case R.id.ll_fast_course:
			// A guest goes to login with type "0", and this activity finishes; it returns early so
			// the chat screen is not opened.
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(mApplication, LoginActivity.class);
				intent.putExtra("login_type", "0");
				startActivity(intent);
				finish();
				return;
			}
			Intent intent = new Intent(mApplication, TabChatMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_head_more:
			// A guest goes to login with type "1" and this activity stays. A logged-in user gets a
			// usertype refresh in the background, while the menu below is built at once from the
			// stored type, so the refreshed type only shows on a later opening.
			if (!mApplication.isLogin()) {
				Intent intent2 = new Intent(mApplication, LoginActivity.class);
				intent2.putExtra("login_type", "1");
				startActivity(intent2);
			} else {
				BaseApiClient.getUserSetting(mApplication,mApplication.getLoginUid(), "","", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserEntity entity = (UserEntity) data;
						switch (entity.status) {
						case 1:
							mApplication.updateUsertype(entity.data.usertype);
							break;
						}
					}
					@Override
					public void onFailure(String message) {}
					@Override
					public void onError(Exception e) {}
				});
				menuWindow2 = new SelectAddPopupWindow(TabAcademeActivity.this,itemsOnClickMenu, "");
				View view = findViewById(R.id.btn_search_layout);
				View moremenu = menuWindow2.getContentView();
				LinearLayout popmenu_createcourse = (LinearLayout) moremenu.findViewById(R.id.popmenu_createcourse);
				if(mApplication.getUserType()!=null){
					// The create-course row is hidden for types "0" and "-2". A null type leaves
					// it visible.
					if(mApplication.getUserType().equals("0") || mApplication.getUserType().equals("-2")){
						popmenu_createcourse.setVisibility(View.GONE); 
					} 
				}
				menuWindow2.showAsDropDown(view, 0, 0);
			}
			break;
		case R.id.niutv_search:
			Intent mIntent1= new Intent(mApplication, ActivitySearchCourse.class);
			startActivity(mIntent1);
			break;
		default:
			break;
		}
	}
	/***
	 * 菜单点击
	 */
	@SuppressWarnings("deprecation")
	private void onPopWindow(View contentView) {
		// Spans the full screen width. It is focusable and outside-touchable, so a tap outside it
		// dismisses it, which triggers onDismiss.
		popupWindow = new PopupWindow(this);
		popupWindow.setOnDismissListener(this);
		popupWindow.setWidth(BaseApplication.getSystemWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.qianhuise)));
		popupWindow.showAsDropDown(findViewById(R.id.layout_edu_search));
	}
	@Override
	public void onDismiss() {
		menuhandler.sendMessage(menuhandler.obtainMessage());
	}

	/**
	 * While the popup shows, the filter tab is highlighted. Once it is closed, the whole look
	 * returns only if SEARCH_SORT_STARS, SEARCH_DUAN_TIME and SEARCH_CATID are all empty. Example:
	 * after a category pick, SEARCH_CATID is non-empty, so the filtered look stays.
	 */
	Handler menuhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (popupWindow.isShowing()) {
				tv_filter_others.setTextColor(getResources().getColor(R.color.white));
				tx_whole.setTextColor(getResources().getColor(R.color.public_header_clolr));
				img_filter_others.setBackground(getResources().getDrawable(R.drawable.icon_screen));
			} else {
				if (StringUtils.isEmpty(CommonValue.SEARCH_SORT_STARS) && StringUtils.isEmpty(CommonValue.SEARCH_DUAN_TIME) && StringUtils.isEmpty(CommonValue.SEARCH_CATID)) {
					tx_whole.setTextColor(getResources().getColor(R.color.white));
					tv_filter_others.setTextColor(getResources().getColor(R.color.public_header_clolr));
					img_filter_others.setBackground(getResources().getDrawable(R.drawable.icon_screen1));
				} else {
					// Logs the three fields that kept the filtered look.
					Log.e("handleMessage", CommonValue.SEARCH_SORT_STARS + "|" + CommonValue.SEARCH_DUAN_TIME + "|" + CommonValue.SEARCH_CATID);
					tv_filter_others.setTextColor(getResources().getColor(R.color.white));
					tx_whole.setTextColor(getResources().getColor(R.color.public_header_clolr));
					img_filter_others.setBackground(getResources().getDrawable(R.drawable.icon_screen));
				}
			}
		};
	};

	/**
	 * Runs off the main thread and posts through menuhandler so that the views are only touched on
	 * the main thread. It polls about every 10 ms while the popup shows, so two seconds open gives
	 * roughly 200 messages. It ends on the first check after the popup closes.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			while (popupWindow.isShowing()) {
				try {
					Thread.sleep(10);
					if (menuhandler != null) {
						menuhandler.sendMessage(menuhandler.obtainMessage());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * Ignores all results and does not call super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	/**
	 * On status 1 the category list is stored in mApplication.mCateList for the filter popup grid.
	 * Any other status shows the server's message as a toast, and the category list keeps its
	 * previous value.
	 */
	private void initCates() {
		BaseApiClient.dotv_product_cat(mApplication, "0",new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				LiveCatEntity entity = (LiveCatEntity) data;
				switch (entity.status) {
				case 1:
					mApplication.mCateList = entity.data;
					break;
				default:
					showCustomToast(entity.msg);
					break;
				}
			}

			@Override
			public void onFailure(String message) {
				// Failure only dismisses the loading dialog; the stored category list keeps its
				// previous value.
				dismissLoadingDialog();

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}
}
