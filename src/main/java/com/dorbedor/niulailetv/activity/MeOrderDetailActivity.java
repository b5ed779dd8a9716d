/*
 * Shows the details of one order and lets the user act on it. init takes an order id from the
 * Intent and getLive fetches the order from the server. Each callback then posts message 10 to
 * mHandler, which fills the views from listInfo and sets the button captions from the payment
 * state. onClick reads those captions to choose between cancelling and sharing, or paying and
 * reviewing. A successful load also builds LiveInfo, CourseProductInfo and CourseInfo objects,
 * which are handed to MeetActivity when the order row is tapped.
 */
package com.dorbedor.niulailetv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.FriendInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.entity.OrderDteailEntity;
import com.dorbedor.niulailetv.entity.OrderListInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.dorbedor.niulailetv.message.ChatActivity;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MeOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView order_detail_number, 
					 order_detail_productname, 
					 order_detail_realname, 
					 order_detail_lookcount,
					 order_detail_time, 
					 order_detail_totalprice, 
					 order_detail_pay_time,
					 order_detail_status;
	private ImageUtil order_detail_img;
	private ImageView order_detail_zhibozhong;
	private Button btn_order_button1,
				   btn_order_button2, 
				   btn_submit_comment,
				   btn_message;
	private HeaderLayout mHeaderLayout;
	private TextView btn_off_comment;
	private EditText edt_text_comment;
	private LinearLayout layout_pingjia;
	private RatingBar ratingBar;
	private RelativeLayout layout_order_detail;
	/**
	 * listInfo holds the order returned by the detail request and drives every view and action.
	 * orderInfo is the optional order passed in the Intent, used only to supply an id when none
	 * was given.
	 */
	private OrderListInfo listInfo,orderInfo;
	/**
	 * These three objects are built from listInfo on a successful load and stay null until then;
	 * they are only passed on to MeetActivity.
	 */
	LiveInfo mLiveInfo;
	CourseProductInfo courseProductInfo;
	CourseInfo courseInfo=null;
	/**
	 * Id used for the detail request; comes from the "order_id" extra, or from orderInfo when that
	 * extra is empty.
	 */
	private String order_id;

	
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity; the
	 * API callbacks post here so the view updates run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// The message's object is ignored; the branch reads the listInfo field directly, so it
			// shows whatever the last successful load stored.
			case 10:

				// A null listInfo means no successful load has happened yet: the failure callbacks
				// and non-1 statuses all reach this point without setting it.
				if (listInfo == null) {
					showCustomToast("获取数据失败");
					btn_order_button1.setVisibility(View.GONE);
					btn_order_button2.setVisibility(View.GONE);
					// close() runs on both the null path and the success path, so the loading
					// state ends either way.
					close();
					break;
				}
				order_detail_number.setText("订单号：" + listInfo.ordernumber);
				order_detail_productname.setText(listInfo.productname);
				order_detail_realname.setText(listInfo.realname);
				order_detail_lookcount.setText(listInfo.play_num);
				order_detail_time.setText("直播时间:"
						+ StringUtils.timestampToDate(listInfo.date_start)
						+ "至"
						+ StringUtils.timestampToDate(listInfo.date_end));
				order_detail_totalprice.setText("订单总额:" + listInfo.ordfee + "牛角");
				order_detail_pay_time.setText("支付时间:"+ StringUtils.timestampToDate(listInfo.ordertime));
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE + listInfo.coverpic,
						order_detail_img, mApplication.options);
				// 根据直播时间显示直播状态
				if (!StringUtils.isEmpty(listInfo.date_end) && !StringUtils.isEmpty(listInfo.date_start)) {
					// The stored times are compared in seconds, so the current time in
					// milliseconds is divided by 1000.
					long date = System.currentTimeMillis() / 1000;
					
					long date_end = Long.valueOf(listInfo.date_end);
					long date_start = Long.valueOf(listInfo.date_start);
					// Example: with start 1000, end 2000 and now 1500, the order shows as live.
					// With now 2500, it shows as ended. With now 500, it shows as upcoming. When
					// now equals either bound exactly, both strict tests fail and the upcoming
					// icon is shown.
					if (date_start < date && date_end > date) {// 直播中
						order_detail_zhibozhong.setImageResource(R.drawable.icon_zhongbo);
					} else if (date_end < date) {// 直播结束
						order_detail_zhibozhong.setImageResource(R.drawable.icon_playback);
					} else {// 直播预告
						order_detail_zhibozhong.setImageResource(R.drawable.icon_trailer);
					}
				}				
				// Only the exact value "0" counts as unpaid; an empty or any other value is
				// treated as completed. These captions are what onClick later compares against.
				if (!StringUtils.isEmpty(listInfo.statuspay) && listInfo.statuspay.equals("0")) {
					btn_order_button1.setText("取消订单");
					btn_order_button2.setText("继续支付");
					order_detail_status.setText("待付款");
				}else{
					btn_order_button1.setVisibility(View.GONE);
					btn_order_button2.setText("立即评价");
					order_detail_status.setText("已完成");
				}
				close();
				break;
			}
		}
	};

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
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_order_detail);
		addSwipeFinishLayout();
		// Views must be bound before initEvents attaches listeners to them and before init starts
		// the request whose result writes into them.
		initViews();
		initEvents();
		init();
		// Adds the translucent status-bar flag to the existing window flags without clearing the
		// others.
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| params.flags;

	}

	@Override
	protected void initViews() {
		order_detail_number = (TextView) findViewById(R.id.order_detail_number);
		order_detail_productname = (TextView) findViewById(R.id.order_detail_productname);
		order_detail_realname = (TextView) findViewById(R.id.order_detail_realname);
		order_detail_lookcount= (TextView) findViewById(R.id.order_detail_lookcount);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_detail_totalprice = (TextView) findViewById(R.id.order_detail_totalprice);
		order_detail_pay_time = (TextView) findViewById(R.id.order_detail_pay_time);
		order_detail_img = (ImageUtil) findViewById(R.id.order_detail_img);
		order_detail_zhibozhong=(ImageView) findViewById(R.id.order_detail_zhibozhong);
		btn_order_button1 = (Button) findViewById(R.id.btn_order_button1);
		btn_order_button2 = (Button) findViewById(R.id.btn_order_button2);
		btn_off_comment=(TextView)findViewById(R.id.btn_off_comment);
		btn_submit_comment=(Button)findViewById(R.id.btn_submit_comment);
		layout_pingjia=(LinearLayout)findViewById(R.id.layout_pingjia);
		ratingBar=(RatingBar)findViewById(R.id.ratingBar);
		edt_text_comment=(EditText)findViewById(R.id.edt_text_comment);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.order_detail_top);
		// Sets the header title ("order details") and its style.
		mHeaderLayout.setDefaultTitle("订单详情", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		order_detail_status=(TextView)findViewById(R.id.order_detail_status);
		btn_message = (Button) findViewById(R.id.btn_message);
		layout_order_detail=(RelativeLayout)findViewById(R.id.layout_order_detail);
	}

	protected void init() {
		// When "order_id" is missing or empty, the "orderInfo" extra must be present, because its
		// order_id is read as the fallback.
		order_id = getIntent().getStringExtra("order_id");
		orderInfo=(OrderListInfo)getIntent().getSerializableExtra("orderInfo");
		if(StringUtils.isEmpty(order_id)){
			order_id=orderInfo.order_id;
		}
		getLive();
	}  
	
	/**
	 * 调接口获取订单详情
	 * */
	public void getLive() {
		initProgressDialog("正在加载...", true);
		BaseApiClient.getdoorderDetail(mApplication, order_id,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						OrderDteailEntity orderDetailInfo = (OrderDteailEntity) data;						
						// Only status 1 stores new data. Any other status leaves listInfo as it
						// was, which is null on the first load.
						switch (orderDetailInfo.status) {
						case 1:
							listInfo = orderDetailInfo.data;
							mLiveInfo =new LiveInfo();
							mLiveInfo.groupid=listInfo.groupid;
							mLiveInfo.groupname=listInfo.productname;
							mLiveInfo.memberid=listInfo.user_id;
							mLiveInfo.date_end=listInfo.date_end;						
							mLiveInfo.date_start=listInfo.date_start;
							courseProductInfo=new CourseProductInfo();
						    courseProductInfo.courseid=listInfo.courseid;
						    courseProductInfo.id=listInfo.product_id;
						    courseProductInfo.user_id=listInfo.user_id;
						    courseProductInfo.unitprice=listInfo.price;
							courseProductInfo.price=listInfo.price;
							courseProductInfo.groupid=listInfo.groupid;
							courseProductInfo.productname=listInfo.productname;
							courseProductInfo.date_start=listInfo.date_start;
							courseProductInfo.date_end=listInfo.date_end;
							// The same statuspay rule as the handler is used here: "0" maps to
							// paid "0", anything else to "1".
							courseProductInfo.type="CHECK";
								
							courseInfo=new CourseInfo();
						    courseInfo.id=listInfo.product_id;
							courseInfo.productname=listInfo.productname;
							courseInfo.course_info=listInfo.course_info;
							courseInfo.coverpic=listInfo.coverpic;
							courseInfo.product_id=listInfo.product_id;
							courseInfo.courseid=listInfo.courseid;
							courseInfo.price=listInfo.price;
							courseInfo.collect=listInfo.collect;
							courseInfo.viewtype=listInfo.viewtype;
							if (!StringUtils.isEmpty(listInfo.statuspay) && listInfo.statuspay.equals("0")) {
								courseInfo.paid="0";	
							}else{
								courseInfo.paid="1";
							}	
							courseInfo.invitation_code=listInfo.invitation_code;
							courseInfo.stream_url=listInfo.stream_url;
							break;
						default:
							break;
						}

						// Posting to mHandler rather than touching views here moves the UI work
						// onto the handler's thread.
						Message message = mHandler.obtainMessage(10, listInfo);
						mHandler.sendMessage(message);

					}
					@Override
					public void onFailure(String message) {
						Message msg = mHandler.obtainMessage(10, listInfo);

						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						Message message = mHandler.obtainMessage(10, listInfo);

						mHandler.sendMessage(message);
					}
				});
	}

	@Override
	protected void initEvents() {
		btn_order_button1.setOnClickListener(this);
		btn_order_button2.setOnClickListener(this);
		btn_off_comment.setOnClickListener(this);
		btn_submit_comment.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		layout_order_detail.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_off_comment:
			layout_pingjia.setVisibility(View.GONE);
			
			break;
		case R.id.btn_submit_comment://提交
			// The review is rejected only when both the text is empty and no stars are set; either
			// one alone is enough to submit.
			if("".equalsIgnoreCase(edt_text_comment.getText().toString()) && ratingBar.getRating() == 0){
				showCustomToast("请输入要评论的内容或评价的星级");
			}else{
				// Sends the order's course and order ids, the login key, the flag "1", the rating
				// and the text. The rating is sent as the float's string form, so four stars are
				// sent as "4.0".
				BaseApiClient.doorderstatus(mApplication, listInfo.courseid, "", listInfo.order_id, mApplication.getLoginApiKey(), "", "", "1", String.valueOf(ratingBar.getRating()), edt_text_comment.getText().toString(), new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CommonEntity commonEntity=(CommonEntity)data;
						
						switch (commonEntity.status) {
						// On success, the review panel is hidden, the text box is cleared and the
						// soft keyboard is dismissed. Any other status only shows the server's
						// message.
						case 1:
							
							showCustomToast(commonEntity.msg);
							layout_pingjia.setVisibility(View.GONE);
							edt_text_comment.setText("");
							InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			                imm.hideSoftInputFromWindow(edt_text_comment.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS );
							break;
		                default:
		                  showCustomToast(commonEntity.msg);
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
		
		  case R.id.layout_order_detail:
			  // Opens MeetActivity with the three objects built in getLive, plus the fixed
			  // AudioVideo value 273. Before a successful load, all three extras are null.
			  Intent intent = new Intent(mApplication, MeetActivity.class);
	     				Bundle mBundle = new Bundle();
	     				mBundle.putSerializable("LiveInfo", mLiveInfo);
	     				mBundle.putSerializable("courseProductInfo",courseProductInfo);
	     				mBundle.putSerializable("courseInfo", courseInfo);
	     				mBundle.putInt("AudioVideo", 273);
	     				intent.putExtras(mBundle);
	     				startActivity(intent);
	     				break;
		  case R.id.btn_message:
				// Builds a chat partner from the fixed support ids in CommonValue and the
				// logged-in user's id, and uses a string resource as both display names.
				FriendInfo d = new FriendInfo();
				d.friendid =CommonValue.KEFU_USER_ID;
				d.user_head = "";
				d.user_id = mApplication.getLoginUid();
				d.user_name =getResources().getString(R.string.niu_message_content);
				d.realname = getResources().getString(R.string.niu_message_content);
				d.guid =CommonValue.KEFU_SUER_GUID;
				// CommonValue.CHAT_MESSAGE is a shared static that the chat screen can read; it is
				// set according to whether the support guid is numeric.
				if (!StringUtils.isNumeric(d.guid)) {
					CommonValue.CHAT_MESSAGE = "12341234";
				} else {
					CommonValue.CHAT_MESSAGE = "";
				}
				Intent mIntent = new Intent(mApplication, ChatActivity.class);
				Bundle mBundle1 = new Bundle();
				mBundle1.putSerializable("UserInfo", d);
				mIntent.putExtras(mBundle1);
				startActivity(mIntent);

				break;
		case R.id.btn_order_button2://立即评价||继续支付
			// The button finds itself by its own id, so this reads its current caption. "继续支付"
			// (continue paying) was set by the handler for unpaid orders and opens the payment
			// screen with listInfo; any other caption opens the review panel.
			if(((Button) arg0.findViewById(R.id.btn_order_button2)).getText().toString().equals("继续支付")){
				Bundle bundle = new Bundle();		
				bundle.putSerializable("orderInfo",listInfo);
				Intent intent1 = new Intent(mApplication, CourseOrderPayActivity.class);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}else{
				layout_pingjia.setVisibility(View.VISIBLE);
			}			
			
			break;
		case R.id.btn_order_button1://取消订单&& 分享
			// "取消订单" (cancel order) sends a cancel request and closes this screen when the server
			// returns status 1. Failures and errors are ignored silently. Any other caption shares
			// the product using listInfo's name, id and cover picture.
			if(((Button) arg0.findViewById(R.id.btn_order_button1)).getText().toString().equals("取消订单")){
				BaseApiClient.doorderscancel(mApplication,String.valueOf(listInfo.order_id), mApplication.getLoginApiKey(), 
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CommonEntity commonEntity=(CommonEntity)data;
						switch (commonEntity.status) {
							case 1:
								showCustomToast(commonEntity.msg);
								finish();
								break;
							default:
								showCustomToast(commonEntity.msg);
							}						
					}					
					@Override
					public void onFailure(String message) {						
					}					
					@Override
					public void onError(Exception e) {
						
					}
				});
			}else{mApplication.showShare(listInfo.productname, "", listInfo.product_id, "course", "1", "", listInfo.coverpic);}
			break;
          // The header's back button closes the screen in the same way as a swipe.
          case R.id.btn_back:			
	     		finish();
	     		break;
		default:
			break;

		}
	}	
}
