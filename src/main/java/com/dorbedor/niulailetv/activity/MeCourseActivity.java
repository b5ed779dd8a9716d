/*
 * Shows the favourited courses for the uid from getLoginUid in a pull-to-refresh list, fetched
 * page by page through BaseApiClient.dotv_productlike_list. Pulling down resets to page 1 and
 * replaces the list and adapter, while pulling up appends the next page into courseInfos. Every
 * fetch callback, whatever its outcome, posts message 10 to handler, which on the main thread
 * refreshes the adapter, ends the refresh animation and picks the empty-state view. A row's
 * favourite button adds or removes the favourite and, on removal, drops that row from courseInfos;
 * tapping a row opens MeetActivity with objects built from that course.
 */
package com.dorbedor.niulailetv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApiClient.ClientCallback;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.Level3FindAdapter;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.dorbedor.niulailetv.view.HeaderLayout.HeaderStyle;

import java.util.ArrayList;
import java.util.List;

public class MeCourseActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private PullToRefreshListView mListView;
	private HeaderLayout mHeaderLayout;
	/**
	 * Shared by every instance of this screen; a new one is built on each status-1 reply to a
	 * page-1 fetch.
	 */
	private static Level3FindAdapter mAdapter;
	/**
	 * Last page number requested: 1 after a pull-down, raised by loadData and lowered again when
	 * that page adds nothing.
	 */
	private int mPage = 1;
	/**
	 * Backing list handed to the adapter; getCourse replaces it outright and loadData appends to
	 * it. It becomes null if a status-1 reply carries no data, and the empty-state code treats
	 * null as neither empty nor filled.
	 */
	List<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
	private TextView no_content;
	private RelativeLayout layout_ask;

	/** 收藏/取消收藏按钮的点击事件 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The clicked view must carry its CourseInfo as its tag and contain an img_activity
			// child, which holds the icon and its state.
			final CourseInfo courseInfo = (CourseInfo) view.getTag();
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.img_activity);
			// Without a login only the login screen opens, and the favourite state is left as it
			// was.
			if (!mApplication.isLogin()) {
				Intent loginIntent = new Intent(mApplication, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				// The icon's content description doubles as the state: "收藏" means not yet
				// favourited, so this adds; any other text, such as "已收藏" set below, removes.
				if (imageView.getContentDescription().equals("收藏")) {
					/** 收藏 */
					BaseApiClient.dotv_product_like(mApplication,
							mApplication.getLoginUid(), courseInfo.product_id,
							mApplication.getLoginApiKey(),
							new ClientCallback() {

								@Override
								public void onSuccess(Object object) {
									CommonEntity mCommonEntity = (CommonEntity) object;
									// Only status 1 changes the icon; other statuses, failures and
									// errors leave it unchanged.
									switch (mCommonEntity.status) {
									case 1:
										showCustomToast("收藏成功");
										imageView.setImageResource(R.drawable.icon_btn_collect_no);
										imageView.setContentDescription("已收藏");
										break;
									default:
										break;
									}
								}

								@Override
								public void onFailure(String error) {

								}

								@Override
								public void onError(Exception e) {

								}
							});
				} else {
					BaseApiClient.dotv_del_product_like(
							mApplication,
							mApplication.getLoginUid(),
							courseInfo.product_id,
							mApplication.getLoginApiKey(),
							new ClientCallback() {

								@Override
								public void onSuccess(Object object) {
									CommonEntity commonEntity = (CommonEntity) object;
									switch (commonEntity.status) {
									case 1:
										showCustomToast("取消收藏");
										imageView.setImageResource(R.drawable.icon_btn_collect);
										imageView.setContentDescription("收藏");
										// Dropping the course from courseInfos and notifying the
										// adapter removes the row at once; remove finds it by
										// equals, so the tag must match an element of this list.
										courseInfos.remove(courseInfo);
				       					notifyDataSetChanged1();
										// Repeats the handler's empty-state choice so the empty
										// view appears as soon as the last favourite is removed.
										if (CommonValue.network == 3) {
											no_content
													.setVisibility(View.GONE);
											if (courseInfos != null) {
												if (courseInfos.size() > 0) {
													layout_ask
															.setVisibility(View.GONE);
													mListView
															.setVisibility(View.VISIBLE);
												} else {
													layout_ask
															.setVisibility(View.VISIBLE);
												}
											} else {
												layout_ask
														.setVisibility(View.GONE);
											}

										} else {
											layout_ask
													.setVisibility(View.GONE);
											if (courseInfos != null) {
												if (courseInfos.size() > 0) {
													no_content
															.setVisibility(View.GONE);
													mListView
															.setVisibility(View.VISIBLE);
												} else {
													no_content
															.setVisibility(View.VISIBLE);
												}
											} else {
												no_content
														.setVisibility(View.GONE);
											}
										}
										break;
									default:
										break;
									}
								}

								@Override
								public void onFailure(String error) {

								}

								@Override
								public void onError(Exception e) {

								}
							});
				}
			}
		}
	};

	/** 接收异步线程的消息 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 接收消息
			switch (msg.what) {
			// Code 10 is the only message handled; each fetch callback sends it with courseInfos
			// as obj, which is not read here.
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Ends the pull animation whatever the fetch outcome was.
				mListView.onRefreshComplete();
				// When CommonValue.network is 3, layout_ask is the empty-state view and no_content
				// stays hidden; for any other value the roles swap. An empty list shows that view,
				// a non-empty one hides it and shows the list, and a null list hides it.
				if (CommonValue.network == 3) {
					no_content.setVisibility(View.GONE);
					if (courseInfos != null) {
						if (courseInfos.size() > 0) {
							layout_ask.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							layout_ask.setVisibility(View.VISIBLE);
						}
					} else {
						layout_ask.setVisibility(View.GONE);
					}

				} else {
					layout_ask.setVisibility(View.GONE);
					if (courseInfos != null) {
						if (courseInfos.size() > 0) {
							no_content.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							no_content.setVisibility(View.VISIBLE);
						}
					} else {
						no_content.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_me_course);
		addSwipeFinishLayout();// 添加右滑结束Activity的事件
		// Views must be bound before events are wired and before init starts the first fetch,
		// whose callbacks use them.
		initViews();
		initEvents();
		init();
		final WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// ORing keeps the flags already on the window while adding the translucent status bar.
		params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags;
	}

	/**
	 * 初始化界面
	 */
	protected void init() {
		// Fetches page 1, since mPage starts at 1.
		getCourse();
	}

	/**
	 * 初始化界面元素
	 */
	@Override
	protected void initViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.me_course_activity);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.me_course_activity_header);
		layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
		mHeaderLayout.setDefaultTitle("我的收藏", "");
		mHeaderLayout.init(HeaderStyle.TITLE_MAIN_TEXT);
		no_content = (TextView) findViewById(R.id.no_content);
		no_content.setText("\t\t\t\t\t没有任何收藏\n快去收藏自己喜欢的内容吧");
	}

	/** 获取收藏列表 */
	private void getCourse() {
		BaseApiClient.dotv_productlike_list(mApplication,
				String.valueOf(mPage), mApplication.getLoginUid(),
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						CourseEntity courseEntity = (CourseEntity) object;
						// On status 1 both the list reference and the adapter are replaced, so
						// rows appended by earlier pull-ups are dropped; any other status keeps
						// the old ones.
						switch (courseEntity.status) {
						case 1:
							courseInfos = courseEntity.data;
							// mAdapter is static so notifyDataSetChanged1 can reach it without an
							// activity instance; onDestroy lets go of it again.
							mAdapter = new Level3FindAdapter(mApplication,
									MeCourseActivity.this, courseInfos);
							mAdapter.setOnClickListener(onClickListener);
							mAdapter.setTimeShare("1");
							mListView.setAdapter(mAdapter);
							break;
						default:
							break;
						}
						// Posted in every outcome so the refresh indicator always stops.
						Message msg = handler
								.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String error) {
						Message msg = handler
								.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						Message msg = handler
								.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}
				});
	}

	/** 加载更多 */
	private void loadData() {
		// The page is advanced before the request. If that page comes back empty, with a status
		// other than 1, or the request fails, it is stepped back, so the next pull-up asks for it
		// again. For example, 1 becomes 2, page 2 is empty, so mPage returns to 1.
		mPage++;
		BaseApiClient.dotv_productlike_list(mApplication,
				String.valueOf(mPage), mApplication.getLoginUid(),
				new ClientCallback() {
					@Override
					public void onSuccess(Object object) {
						CourseEntity courseEntity = (CourseEntity) object;
						switch (courseEntity.status) {
						case 1:
							if (courseEntity.data != null && courseEntity.data.size() > 0) {
								// Appends to courseInfos, the list the current adapter was built
								// with, so message 10's notify can show the new rows without a new
								// adapter.
								courseInfos.addAll(courseEntity.data);
							} else {
								mPage--;
							}

							break;
						default:
							mPage--;
							break;
						}
						/** 更新 */
						Message msg = handler
								.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String error) {
						mPage--;
						Message msg = handler
								.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message msg = handler
								.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}
				});
	}

	/** 通知数据改变 */
	public static void notifyDataSetChanged1() {
		// Does nothing before the first status-1 fetch or after onDestroy has cleared the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// The static adapter holds this screen, its views and its list.
		mAdapter = null;
		super.onDestroy();
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Reattaches the current adapter before reloading; getCourse swaps in a
						// fresh one when page 1 comes back with status 1.
						mListView.setAdapter(mAdapter);
						mPage = 1;
						getCourse();
						
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the header's back button is routed to this listener.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions from this list are taken as one ahead of courseInfos, so the first course
		// arrives as position 1 and reads index 0.
		CourseInfo courseInfo = courseInfos.get(position - 1);
		LiveInfo mLiveInfo = new LiveInfo();
		mLiveInfo.groupid = courseInfo.groupid;
		mLiveInfo.groupname = courseInfo.productname;
		mLiveInfo.memberid = courseInfo.user_id;
		mLiveInfo.date_end = courseInfo.date_end;
		mLiveInfo.date_start = courseInfo.date_start;

		// Copies the course's fields into product form; price fills both unitprice and price, and
		// type is fixed to "CHECK".
		CourseProductInfo courseProductInfo = new CourseProductInfo();
		courseProductInfo.courseid = courseInfo.courseid;
		courseProductInfo.id = courseInfo.product_id;
		courseProductInfo.user_id = courseInfo.user_id;
		courseProductInfo.unitprice = courseInfo.price;
		courseProductInfo.price = courseInfo.price;
		courseProductInfo.groupid = courseInfo.groupid;
		courseProductInfo.productname = courseInfo.productname;
		courseProductInfo.date_start = courseInfo.date_start;
		courseProductInfo.date_end = courseInfo.date_end;

		courseProductInfo.type = "CHECK";

		// All three objects travel in one Bundle along with the AudioVideo value 273.
		Intent intent = new Intent(mApplication, MeetActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("LiveInfo", mLiveInfo);
		mBundle.putSerializable("courseInfo", courseInfo);
		mBundle.putSerializable("courseProductInfo", courseProductInfo);
		mBundle.putInt("AudioVideo", 273);
		intent.putExtras(mBundle);

		startActivity(intent);
	}

}
