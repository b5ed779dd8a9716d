/*
 * Shows the logged-in user's own products in a pull-to-refresh list, with paging, edit, delete and
 * entry into a live room. getcourse loads page 1 and rebuilds the adapter. Pulling down clears the
 * list and reloads it; pulling up appends the next page through loadData. Every load path ends by
 * posting message 10 to mHandler, which stops the refresh indicator and switches between the list
 * and the empty layout. Edit and delete call the same endpoint with action "2" or "1". An edit
 * started with request code 20001 triggers a reload when it returns, and tapping an approved row
 * opens MeetActivity.
 */
package com.dorbedor.niulailetv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.SpaceMyCourseListAdapter;
import com.dorbedor.niulailetv.cache.ACache;
import com.dorbedor.niulailetv.dialog.KyDialogBuilder;
import com.dorbedor.niulailetv.entity.CheckSavepProductEntity;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SpaceMyCourseZhiBoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Button btn_create_course;
	private HeaderLayout mHeaderLayout;
	private PullToRefreshListView mCourseListView;
	private SpaceMyCourseListAdapter mAdapter;
	private RelativeLayout layout_course;
	/**
	 * Backing list read by the paging code, the handler and onItemClick. getcourse replaces the
	 * reference, while loadData appends to it in place.
	 */
	private List<CourseInfo> mPublicCourseListZhibo = new ArrayList<CourseInfo>();
	/**
	 * Last page requested. It starts at 1 and moves with each pull-up.
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_mycourse);
		addSwipeFinishLayout();
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags);

	}
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();

	}
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

	}
	@Override
	protected void initViews() {
		mCourseListView = (PullToRefreshListView) findViewById(R.id.mycourse_list);
		layout_course = (RelativeLayout) findViewById(R.id.layout_course);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.course_header);
		mHeaderLayout.setDefaultTitle("我的活动", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		btn_create_course = (Button) findViewById(R.id.btn_create_course);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_create_course.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login with login_type "0", and this screen closes.
				if(mApplication.isLogin()){
				Intent intent = new Intent(mApplication,CourseAddActivity.class);
				startActivity(intent);
				}else{
					Intent intent = new Intent(mApplication,
							LoginActivity.class);
					intent.putExtra("login_type", "0");
					startActivity(intent);
					finish();
				}
			}
		});
		// Row taps go to this activity's onItemClick, which adjusts for the list header.
		mCourseListView.setOnItemClickListener(this);
	      /*上拉刷新 下拉刷新*/
        mCourseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void  onPullDownToRefresh (PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新时要去做的事
                        String label = DateUtils.formatDateTime(getApplicationContext(),
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                        | DateUtils.FORMAT_SHOW_DATE
                                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // 更新列表的时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                        // Pulling down does a full reload from page 1 through onFilterData.
                        onFilterData();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 上拉刷新时要做的事
                       loadData();
                }
        });
	}

	/**
	 * Performs the first load when the screen opens.
	 */
	protected void init() {
		getcourse();
	}

	/**
	 * Fetches page 1 and replaces the list and adapter only when the status is 1. Message 10
	 * is sent for every status and on a failure or error, so the refresh indicator stops and the
	 * empty view is updated.
	 */
	private void getcourse() {
		mPage = 1;
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.dotv_myproduct(mApplication,String.valueOf(mPage),mApplication.getLoginUid(),new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						close();
						CourseEntity entity = (CourseEntity) data;
						  switch(entity.status){
						  case 1:
							  // entity.data replaces the list object, so a new adapter is built
							  // around it and the delete and update listeners are attached again.
							  mPublicCourseListZhibo=entity.data;
							  mAdapter = new SpaceMyCourseListAdapter(
										mApplication,SpaceMyCourseZhiBoActivity.this,
										mPublicCourseListZhibo);
								mAdapter.setOnClickListenerDelete(deleteOnClickListener);
								mAdapter.setOnClickListenerUpdate(updateOnClickListener);
								mCourseListView.setAdapter(mAdapter);	
							  break;
							  default:close();
								  break;
						  }
						  // Sent after every status, so a status other than 1 still stops the
						  // refresh indicator and shows the empty layout when no rows are held.
						  Message msg = mHandler.obtainMessage(10,
									mPublicCourseListZhibo);
							mHandler.sendMessage(msg);
						
					}
					
					@Override
					public void onFailure(String message) {
						close();
						Message msg = mHandler.obtainMessage(10,
								mPublicCourseListZhibo);
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void onError(Exception e) {
						close();
						Message msg = mHandler.obtainMessage(10,
								mPublicCourseListZhibo);
						mHandler.sendMessage(msg);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Matches the 20000 + 1 request code used when editing. The list reloads whatever
		// resultCode comes back.
		case 20001:
			getcourse();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empties the list and detaches the adapter before reloading, so the old rows are gone while
	 * page 1 loads.
	 */
	private void onFilterData() {

		if (mPublicCourseListZhibo.size() > 0) {
			mPublicCourseListZhibo.clear();
		}

		mCourseListView.setAdapter(null);

		mPage = 1;
		getcourse();
	}

	/**
	 * The page is advanced before the request. If a page comes back empty, with a status other
	 * than 1, or the request fails, mPage steps back so the next pull asks for the same page again.
	 * For example, if page 3 is empty, mPage returns to 2 and the next pull requests 3.
	 */
	public void loadData() {

		mPage++;
		BaseApiClient.dotv_myproduct(mApplication,String.valueOf(mPage),mApplication.getLoginUid(),new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();

				CourseEntity entity = (CourseEntity) data;
				switch(entity.status){
				case 1:
					if (entity.data.size() > 0) {
						// Rows are appended to the current list, and the handler then notifies the
						// adapter.
						mPublicCourseListZhibo.addAll(entity.data);
					} else {
						mPage--;
					}
					break;
					default:mPage--;break;
				}
				Message msg = mHandler.obtainMessage(10,
						mPublicCourseListZhibo);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				mPage--;
				Message msg = mHandler.obtainMessage(10,
						mPublicCourseListZhibo);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				mPage--;
				Message msg = mHandler.obtainMessage(10,
						mPublicCourseListZhibo);
				mHandler.sendMessage(msg);
			}
		});
	}

	public View.OnClickListener updateOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 // The clicked view's tag is read as the row's CourseInfo.
			 final CourseInfo courseInfo=(CourseInfo)v.getTag();
			// Action "2" on the delete endpoint. Status 2 shows the cannot-edit toast; any other
			// status opens CourseAddActivity for a result with this CourseInfo.
			BaseApiClient.dotv_delproduct(mApplication, 
					mApplication.getLoginUid(), 
					courseInfo.product_id,
					mApplication.getLoginApiKey(), 
					"2", new BaseApiClient.ClientCallback() {
								
								@Override
								public void onSuccess(Object data) {
									CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
									switch(entity.status){
									case 2:
										showCustomToast("已有订单，不能修改");
										break;
										default:
											Intent intent = new Intent(
													SpaceMyCourseZhiBoActivity.this,
													CourseAddActivity.class);
											Bundle mBundle = new Bundle();
											mBundle.putSerializable("courseInfo",
													courseInfo);
											intent.putExtras(mBundle);
											startActivityForResult(intent, 20000 + 1);
											break;
										
									}
								}
								
								@Override
								public void onFailure(String message) {
									showCustomToast("网络错误");
								}
								
								@Override
								public void onError(Exception e) {
									showCustomToast("网络错误");
								}
							});
			
		}
	};

	public View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final CourseInfo courseInfo=(CourseInfo)v.getTag();
			// Deletion goes through a confirmation dialog, and only the positive button sends the
			// request.
			final KyDialogBuilder builder = new KyDialogBuilder(SpaceMyCourseZhiBoActivity.this);
            builder.setTitle("确认");  
            builder.setMessage("是否确认要删除该活动\n删除之后将不能再恢复？");  
            builder.setNegativeButton("取消", new View.OnClickListener() {  
                @Override  
                public void onClick(View v) {  
                        builder.dismiss();  
                }  
            });  
            builder.setPositiveButton("确认", new View.OnClickListener() {  
                @Override  
                public void onClick(View v) {
                    // Action "1". Status 1 reloads from page 1, -1 does nothing, and any other
                    // status shows the existing-order toast.
                    BaseApiClient.dotv_delproduct(mApplication, 
        					mApplication.getLoginUid(), 
        					courseInfo.product_id,
        					mApplication.getLoginApiKey(), 
        					"1", new BaseApiClient.ClientCallback() {
        						
        								
        								@Override
        								public void onSuccess(Object data) {
        									CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
        									 switch(entity.status){
        									 case 1:
        										 getcourse();
        										 break;
        									 case -1:
													break;
        									 default:
        										 showCustomToast("已有订单，不能删除");
        											break;
        									 }
        								}
        								
        								@Override
        								public void onFailure(String message) {
        									showCustomToast("网络错误");
        								}
        								
        								@Override
        								public void onError(Exception e) {
        									showCustomToast("网络错误");
        								}
        							});
            			// The dialog closes as soon as the request is sent, before the server
            			// answers.
            			builder.dismiss();  
                }  
            });  
            builder.setPositiveNormalTextColor(0xff48ce3a);  
            builder.setPositivePressedTextColor(0xff48ce3a);  
            builder.setBackgroundAlpha(160);  
            builder.show();  
			
		}
	};

	/**
	 * Uses action "4". On status 1 it clears the whole ACache and then reloads page 1. Failures
	 * and errors are ignored.
	 */
	public void dodel_remind(String courseid) {

		BaseApiClient.dodel_remind(mApplication, mApplication.getLoginUid(),
				"4", mApplication.getLoginApiKey(), courseid,
				new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						
						switch (entity.status) {
						case 1:
							ACache mACache= ACache.get(mApplication);
							mACache.clear();
							getcourse();
							break;
							default:break;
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

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
                switch (msg.what) {

                // Message 10 is posted by every load and page callback, so this is where all of
                // them end.
                case 10:
                        if (mAdapter != null) {
                        	
                        	mAdapter.notifyDataSetChanged();
                        }

                        // Called for every message 10, so the pull indicator stops after failures
                        // too.
                        mCourseListView.onRefreshComplete();
                        // An empty list hides the ListView and shows layout_course instead.
                        if(mPublicCourseListZhibo.size()>0){
                        	layout_course.setVisibility(View.GONE);
                        	mCourseListView.setVisibility(View.VISIBLE);	
                        }else{
                        	layout_course.setVisibility(View.VISIBLE);
                        	mCourseListView.setVisibility(View.GONE);
                        }
                default:
                        break;
                }
        }
};
@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	// The position is reduced by one because the pull-to-refresh list counts its header row, so
	// position 1 is the first course.
	CourseInfo course =mPublicCourseListZhibo.get(arg2 - 1);
	// Only checkstatus "1" opens the room. Any other value shows the pending-review toast.
	if(!course.checkstatus.equals("1")){
		showCustomToast("直播间待审核");
	}else{
	    // LiveInfo carries the room's group, name, owner and time range to MeetActivity.
	    LiveInfo mLiveInfo=new LiveInfo();
        mLiveInfo.groupid = course.groupid;
        mLiveInfo.groupname = course.productname;
        mLiveInfo.memberid = course.user_id;
        mLiveInfo.date_end = course.date_end;
        mLiveInfo.date_start = course.date_start;
          CourseInfo courseInfo = new CourseInfo();
          courseInfo.coursename=course.coursename;
          courseInfo.course_info=course.course_info;
          // In the copy passed on, product_id becomes id and user_id becomes seller_id.
          courseInfo.id=course.product_id;
          courseInfo.stream_url=course.stream_url;
          courseInfo.seller_id=course.user_id;
          courseInfo.realname=course.realname;
          courseInfo.groupid=course.groupid;
          courseInfo.user_head=course.user_head;
          courseInfo.collect=course.collect;
          courseInfo.viewtype=course.viewtype;
          courseInfo.code=course.code;
          courseInfo.invitation_code=course.invitation_code;
          Intent intent=new Intent(mApplication,MeetActivity.class);
  		  Bundle mBundle = new Bundle();
  		  mBundle.putSerializable("LiveInfo", mLiveInfo);
  		  mBundle.putSerializable("courseInfo", courseInfo);
  		  mBundle.putInt("AudioVideo", 273);
  		  intent.putExtras(mBundle);
		  startActivity(intent);
	 }
}
@Override
public void onClick(View v) {
	// Only the header back button's id is handled, and it closes this screen.
	switch (v.getId()) {
	case R.id.btn_back:
		finish();
		break;

	default:
		break;
	}
	
}
}
