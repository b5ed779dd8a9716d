/*
 * Shows the logged-in user's orders awaiting payment in a pull-to-refresh list, fetched page by
 * page through BaseApiClient.getdokblogslist. onCreateView binds the views and listeners and sets
 * the mode, then lazyLoad fetches page 1 once the view exists and the fragment is visible. Pulling
 * down resets to page 1 and reloads, and pulling up appends the next page. Every request callback
 * posts message 10 to mHandler, which refreshes the adapter, ends the refresh animation and
 * switches between the list and the empty layout.
 */
package com.dorbedor.niulailetv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.MeWaitPayOrderAdapter;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.OrderListEntity;
import com.dorbedor.niulailetv.entity.OrderListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeWaitPayOrderActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	 private PullToRefreshListView mOrderList;// 我的订单
	 private MeWaitPayOrderAdapter mAdpater;
	 private List<OrderListInfo> waitPayListInfos = new ArrayList<OrderListInfo>();
	 /**
	  * One-based page number, sent as a string. loadData raises it before requesting and lowers it
	  * again on an empty or failed response. For example, after pages 1 and 2 have loaded, a
	  * pull-up asks for "3"; if that page is empty, mPage returns to 2, so the next pull-up asks
	  * for "3" again.
	  */
	 private int mPage = 1;
	 String modetype = "";
	 private RelativeLayout layout_meorder;
	 
	 /**
	  * Set only after the views are bound in onCreateView, so lazyLoad cannot start a request
	  * before mOrderList and layout_meorder exist.
	  */
	 private boolean isPrepared;
		public MeWaitPayOrderActivity() {
		}
		@SuppressLint("ValidFragment")
		public MeWaitPayOrderActivity(BaseApplication app, FragmentActivity activity, Context context) {
			super(app, activity, context);
		}
	 
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_me_order, container, false);
		initViews();
		initEvents();
		init();
		isPrepared = true;
		lazyLoad();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPause(mActivity);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(mActivity);
		super.onResume();
	}
	
	@Override
	public void init() {
		// A null flag fails the null check and falls through to mode "2".
		if(CommonValue.orderModetype != null && CommonValue.orderModetype.equals("orderModetype")){
			  modetype = "1";
		}else{
			modetype = "2";
		}
	}
	/***
	 * 数据初始化
	 */
	@Override
	public void doSearch() {
           getlive();
	}
	
	private void getlive(){
		// Loads the first page, using the current mPage, which is 1 after onFilterData. Only
		// status 1 replaces the list and builds a new adapter. Any other status leaves the old
		// list in place but still posts the handler message.
		BaseApiClient.getdokblogslist(mApplication, 
				"0",
				mApplication.getLoginUid(),
				String.valueOf(mPage), 
			new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				OrderListEntity entity = (OrderListEntity) data;
				switch (entity.status) {
				case 1:// 获取数据成功
					// The field now refers to the response list itself, and the adapter is built
					// on it. loadData appends to whatever list this field holds, so later pages
					// extend this same list.
					waitPayListInfos = entity.data;
				    // The three row listeners are set on each new adapter before it is attached,
				    // so the detail, pay and cancel buttons work from the first page onward.
				    mAdpater = new MeWaitPayOrderAdapter(mApplication, mContext, waitPayListInfos);
				    mAdpater.setOnClickListenerDelete(deleteClickListener);
					mAdpater.setOnClickListenerUpdate(updateClickListener);
					mAdpater.setOnClickListenerDetail(detailClickListener);
					mOrderList.setAdapter(mAdpater);
					mOrderList.setAdapter(mAdpater);
					break;
				default:
					break;
				}
				// Posted for every status, not only success, so the pull-to-refresh spinner always
				// stops and the empty view is recomputed.
				Message msg = mHandler.obtainMessage(10,
						waitPayListInfos);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String message) {
				// Even on failure the message is sent, so a pending refresh animation ends. The
				// list keeps whatever it held before.
				Message msg = mHandler.obtainMessage(10, waitPayListInfos);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(Exception e) {
				Message msg = mHandler.obtainMessage(10, waitPayListInfos);
				mHandler.sendMessage(msg);
			}

		});
	}
	
	@Override
	public void onDestroy() {
		// Resets the shared static flag, so the next instance's init falls back to mode "2" unless
		// the flag is set again before it runs.
		CommonValue.orderModetype = null;
		super.onDestroy();
	}
	
	/**
	 * Empties the list and detaches the adapter before refetching page 1. If that fetch fails, the
	 * handler sees an empty list and shows layout_meorder.
	 */
	private void onFilterData() {
		if (waitPayListInfos.size() > 0) {
			waitPayListInfos.clear();
		}
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}
	
	@Override
	protected void lazyLoad() {
		// isVisible comes from BaseFragment. Both flags must hold, so a fragment created while
		// hidden does not load until lazyLoad is called again once it becomes visible.
		if (!isPrepared || !isVisible) {
			return;
		}
		getlive();
	}
	/***
	 * 控件声明
	 */
	@Override
	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		layout_meorder = (RelativeLayout) findViewById(R.id.layout_meorder);
	}

	@Override
	protected void initEvents() {
		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		mOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time to show as the
				// last-updated label while the list reloads.
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	public void loadData(){
		// Incremented before the call so the request asks for the next page. Each failure path
		// below undoes this.
		mPage++;
		BaseApiClient.getdokblogslist(mApplication, 
				"0",
				mApplication.getLoginUid(), 
				String.valueOf(mPage), 
			new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				OrderListEntity entity = (OrderListEntity) data;
				switch (entity.status) {
				case 1:// 获取数据成功
					if (entity.data.size() > 0) {
						// Appends into the same list object the adapter holds, so the handler's
						// notifyDataSetChanged shows the new rows. If no first page has loaded
						// yet, mAdpater is still null, and the handler only toggles visibility.
						waitPayListInfos.addAll(entity.data);
					} else {
						// 没有更多数据，页码回退
						mPage--;
					}
					break;
				default:
					mPage--;
					break;
				}
				Message msg = mHandler.obtainMessage(10,
						waitPayListInfos);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String message) {
				mPage--;
				Message msg = mHandler.obtainMessage(10, waitPayListInfos);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(Exception e) {
				mPage--;
				Message msg = mHandler.obtainMessage(10, waitPayListInfos);
				mHandler.sendMessage(msg);
			}

		});
		
	}
	
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Expects the adapter to have tagged the button with its row's OrderListInfo. A view
			// without that tag would fail the cast or give null.
			OrderListInfo orderListInfo = (OrderListInfo) v.getTag();
			Intent intent = new Intent(mActivity, MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("order_id", orderListInfo.order_id);
			intent.putExtras(bundle);
			startActivity(intent);

			
		}
	};
	
	public View.OnClickListener updateClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			OrderListInfo orderListInfo = (OrderListInfo) v.getTag();
			// Copies only user, name, unit price and type from the order into a CourseInfo for the
			// pay screen. The order number, fee, product id and row id go in as separate extras.
			CourseInfo mCourseInfo = new CourseInfo();
			mCourseInfo.user_id = orderListInfo.user_id;
			mCourseInfo.coursename = orderListInfo.coursename;
			mCourseInfo.unitprice = orderListInfo.unitprice;
			mCourseInfo.coursetype = orderListInfo.coursetype;
			
			Bundle bundle = new Bundle();
			bundle.putString("order_number", orderListInfo.ordernumber);
			bundle.putString("order_price", orderListInfo.ordfee);
			bundle.putString("mCourseProductid", orderListInfo.product_id);
			bundle.putString("newid", orderListInfo.id);
			bundle.putSerializable("courseInfo", mCourseInfo);
			Intent intent = new Intent(mActivity, CourseOrderPayActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			
		}
	};
	
	public View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			OrderListInfo orderInfo = (OrderListInfo) v.getTag();
			// Cancels the tapped order with its id, the login API key and the uid. On status 1 the
			// list reloads from page 1 so the cancelled order disappears. Failure and error
			// callbacks do nothing, so no message is shown.
			BaseApiClient.doorderscancel(mApplication,String.valueOf(orderInfo.order_id), mApplication.getLoginApiKey(), mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					CommonEntity entity = (CommonEntity) data;
					switch (entity.status) {
					case 1:
						showCustomToast(entity.msg);
						onFilterData();
						break;
					default:
						showCustomToast(entity.msg);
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
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// 刷新列表并切换空视图
				if (mAdpater != null) {
					mAdpater.notifyDataSetChanged();
				}
				mOrderList.onRefreshComplete();
				// Visibility follows the list's size after each request: rows show the list, and
				// an empty list shows the empty layout instead.
				if (waitPayListInfos.size() > 0) {
					layout_meorder.setVisibility(View.GONE);
					mOrderList.setVisibility(View.VISIBLE);
				} else {
					layout_meorder.setVisibility(View.VISIBLE);
					mOrderList.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	

}
