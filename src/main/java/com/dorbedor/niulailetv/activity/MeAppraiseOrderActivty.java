/*
 * Shows the user's orders in a pull-to-refresh list and lets them rate and comment on one. The
 * first page is loaded on creation and on pull-down, and pull-up appends the next page into the
 * same shared list. Every load outcome posts message 10 to mHandler, which refreshes the adapter,
 * stops the refresh indicator and switches between the list and the empty layout. Tapping an
 * order's rate control stores that order and opens the comment panel, and submitting sends the
 * stars and text for that order. Tapping an order's detail control opens the detail screen with
 * its order id.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApiClient.ClientCallback;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.MeAppraiseOrderAdapter;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.OrderListEntity;
import com.dorbedor.niulailetv.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeAppraiseOrderActivty extends BaseFragment implements
		OnClickListener, OnItemClickListener, OnRatingBarChangeListener {
	private PullToRefreshListView mOrderList;
	private MeAppraiseOrderAdapter mAdpater;
	/**
	 * The one list behind the adapter: getlive replaces it with the first page, loadData appends
	 * to it, and the handler reads its size to choose the empty view.
	 */
	private List<OrderListInfo> appraiseListInfos = new ArrayList<OrderListInfo>();
	private LinearLayout layout_pingjia;
	private RelativeLayout layout_meorder;
	private TextView btn_off_comment;
	private Button btn_submit_comment;
	private EditText edt_comment_text;
	private RatingBar ratbar_comment;
	/**
	 * Last page requested; loadData raises it before the request and lowers it again when nothing
	 * is added.
	 */
	private int mPage = 1;
	/**
	 * Stays false until the views exist, so lazyLoad cannot reach mOrderList before onCreateView
	 * has inflated it.
	 */
	private boolean isPrepared;
	public MeAppraiseOrderActivty() {
	}
	String modetype  = "";
	/**
	 * Set by clickListener and read when the comment is submitted, so submitting needs the rate
	 * control to have been tapped first.
	 */
	OrderListInfo currentOrder;
	@SuppressLint("ValidFragment")
	public MeAppraiseOrderActivty(BaseApplication application,
			FragmentActivity activity, Context context) {
		// Keeps the activity and context handed in, since the listeners, dialogs and intents below
		// use mActivity and mContext.
		super(application, activity, context);
		mActivity = activity;
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_me_order, container, false);
		initViews();
		initEvents();
		init();
		// Set before lazyLoad so the visibility check can pass on this same call.
		isPrepared = true;
		lazyLoad();
		return super.onCreateView(inflater, container, savedInstanceState);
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

	/**
	 * 去评价
	 */
	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The adapter tags each rate control with its order, so the tag identifies which order
			// the comment is for.
			currentOrder = (OrderListInfo) arg0.getTag();
			layout_pingjia.setVisibility(View.VISIBLE);

		}
	};
 /**
  * 订单详情
  */
	public OnClickListener detailClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			 // The detail control carries its order as the tag as well, and only the order id is
			 // passed on.
			 OrderListInfo order = (OrderListInfo)arg0.getTag();  
	         Intent intent = new Intent();  
	         intent.setClass(mActivity, MeOrderDetailActivity.class);  
	         //Creating a new Bundle object    
	         Bundle bundle = new Bundle();    
	         //Storing data into bundle  
	         bundle.putString("order_id", order.order_id);    
	         //Attaching the bundle to intent object    
	         intent.putExtras(bundle);     
	         startActivity(intent);  
		}
	};

	/**
	 * Runs on the main thread, so view updates from the network callbacks go through here as
	 * message 10.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				if(mAdpater!=null){
					mAdpater.notifyDataSetChanged();
				}
				// Called after every load, success or not, so the pull indicator never stays
				// spinning.
				mOrderList.onRefreshComplete();
				// Example: a page with no orders leaves size 0, so the empty layout shows and the
				// list is hidden.
				if(appraiseListInfos.size()>0){
					layout_meorder.setVisibility(View.GONE);
					mOrderList.setVisibility(View.VISIBLE);
				}else{
					layout_meorder.setVisibility(View.VISIBLE);
					mOrderList.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_off_comment:
			layout_pingjia.setVisibility(View.GONE);
			break;
		case R.id.btn_submit_comment:
			// No text and no stars block submitting. The rating string starts at "5.0" and
			// only changes through onRatingChanged.
			if("".equalsIgnoreCase(edt_comment_text.getText().toString())&&ratbar_comment.getRating() == 0){
				showCustomToast("请输入要评论的内容或评价的星级");
				
			}else{
				// Posts the order's course id and order id, the login key, the current ratingText
				// and the typed text in the positions this call expects.
				BaseApiClient.doorderstatus(mApplication,
						currentOrder.courseid, "", currentOrder.order_id,
						mApplication.getLoginApiKey(), "", "", "1",
						ratingText, edt_comment_text.getText()
								.toString(), new ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								// Status 1 clears the text, hides the panel and closes the
								// keyboard, so the next order starts from an empty box.
								case 1:
									showCustomToast(entity.msg);
									layout_pingjia.setVisibility(View.GONE);
									edt_comment_text.setText("");
									((InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													edt_comment_text
															.getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);
									break;

								default:
									showCustomToast(entity.msg);
									// This one server message text is handled like success: the
									// panel closes and the input is cleared, while any other error
									// leaves the panel open.
									if(entity.msg.equals("亲,最多评论五次")){
										layout_pingjia.setVisibility(View.GONE);
										edt_comment_text.setText("");
										((InputMethodManager) mContext
												.getSystemService(Context.INPUT_METHOD_SERVICE))
												.hideSoftInputFromWindow(
														edt_comment_text
																.getWindowToken(),
														InputMethodManager.HIDE_NOT_ALWAYS);
									}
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
			break;

		}
	}

	@Override
	public void init() {
		// Chooses modetype from a shared global value, and then every call starts a fresh
		// first-page load.
		if (CommonValue.orderModetype != null&&CommonValue.orderModetype.equals("orderModetype")) {
			modetype = "1";
		}else{
			modetype = "2";
		}
		onFilterData();
	}

	@Override
	public void doSearch() {
	}
	private void getlive(){
		// Shows a progress dialog; each callback path below calls close to dismiss it.
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.getdokblogslist(mApplication, "1",
				mApplication.getLoginUid(), String.valueOf(mPage),new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						close();
						OrderListEntity entity = (OrderListEntity)data;
						switch (entity.status) {
						case 1:
							// Replaces the list with the first page and builds a new adapter on
							// it. loadData later appends pages into this same list, then asks the
							// handler to refresh the adapter.
							appraiseListInfos = entity.data;
							// A new adapter is built each time because appraiseListInfos now
							// points to a different list object.
							mAdpater = new MeAppraiseOrderAdapter(mApplication,mContext,appraiseListInfos);
							mAdpater.setOnClickListsener(clickListener);
							mAdpater.setOnClickListenerDetail(detailClickListener);
							mOrderList.setAdapter(mAdpater);
							break;
						default:
							close();
							break;
						}
						// Sent on every status, so the indicator and empty view are updated even
						// when the server rejects the request.
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						close();
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}
				});
	}

	/**
	 * Starts over from page 1; loadData continues from whatever mPage holds.
	 */
	private void onFilterData() {
		if (appraiseListInfos.size() > 0) {
			appraiseListInfos.clear();
		}
		// Detaching the adapter before clearing keeps the list from drawing stale rows until the
		// new page arrives.
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}

	@Override
	protected void lazyLoad() {
		// Returns unless the views are built and the fragment is visible; isVisible comes from the
		// base class.
		if (!isPrepared || !isVisible) {
			return;
		}
		getlive();
	}

	@Override
	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		btn_off_comment = (TextView) findViewById(R.id.btn_off_comment);
		btn_submit_comment = (Button) findViewById(R.id.btn_submit_comment);
		edt_comment_text = (EditText) findViewById(R.id.edt_text_comment);
		ratbar_comment = (RatingBar) findViewById(R.id.ratingBar);
		layout_pingjia = (LinearLayout) findViewById(R.id.layout_pingjia);
		layout_meorder = (RelativeLayout) findViewById(R.id.layout_meorder);
	}

	/**
	 * Holds the rating as text for the submit request, so a rating left untouched goes out as
	 * "5.0".
	 */
	String ratingText = "5.0";
	@Override
	protected void initEvents() {
		ratbar_comment.setOnRatingBarChangeListener(this);
		btn_off_comment.setOnClickListener(this);
		btn_submit_comment.setOnClickListener(this);
		mOrderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the current date and time as the last-updated label, abbreviated
						// by the platform's date formatting.
						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	List<OrderListInfo> morderEvaluate = null;
	public void loadData() {
		// The page number rises before the request. Example: with mPage at 2, the request asks for
		// page 3, and an empty reply sets it back to 2, so the next pull asks for page 3 again.
		++mPage;
		BaseApiClient.getdokblogslist(mApplication, "1",
				mApplication.getLoginUid(), String.valueOf(mPage),
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								// Appends to the list the adapter already holds; the handler
								// message below tells it to redraw.
								appraiseListInfos.addAll(entity.data);
							}else{
								mPage--;
							}
							break;

						default:
							// A non-success status also rolls the page back so the same page is
							// retried.
							mPage--;
							break;
						}
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						// A failed request rolls the page back in the same way before the handler
						// stops the indicator.
						mPage--;
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}
				});
	}

	@Override
	public void onRatingChanged(RatingBar ratingbar, float rating,
			boolean ischeck) {
		// Stores the rating as text, for example 3.5f becomes "3.5"; getRating is still read
		// directly by the empty-input check.
		ratingText = String.valueOf(rating);
	}
}
