/*
 * Shows the "me" tab: the user's avatar, name and KB balance, plus rows that open account screens.
 * init draws from login data the application already holds. onResume asks the server for the
 * user's settings and, on status 1, updates the views and writes the new values back into the
 * application. Rows that need an account share one gate: when no one is logged in they open
 * LoginActivity and finish this activity, otherwise they open their own screen. Analytics calls
 * are paired in onResume and onPause.
 */
package com.dorbedor.niulailetv.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dorbedor.circleimageview.CircleImageView;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApiClient.ClientCallback;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.EncodePopupWindow;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.MeCourseActivity;
import com.dorbedor.niulailetv.activity.MeOrderActivity;
import com.dorbedor.niulailetv.activity.MyBillActivity;
import com.dorbedor.niulailetv.activity.SpaceIdentifyActivity;
import com.dorbedor.niulailetv.activity.SpaceMyCourseZhiBoActivity;
import com.dorbedor.niulailetv.activity.SpaceWalletActivity;
import com.dorbedor.niulailetv.activity.UserSettingActivity;
import com.dorbedor.niulailetv.cache.ACache;
import com.dorbedor.niulailetv.entity.UserEntity;
import com.dorbedor.niulailetv.entity.UserInfo;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class TabMeActivity extends MainTabItemActivity implements OnClickListener {
	private ImageView niutv_search;
	private TextView niutv_title;
	private View rel_user_head;
	private TextView space_user_name, text_content, btn_login, space_kb;
	public CircleImageView space_user_head;
	private RelativeLayout rl_sapce, rl_my_coursetable, rl_buy_order, rl_sapce_kb, rl_find_collect, rl_find_activity;
	private LinearLayout layout_space_kb;
	private HeaderLayout mHeaderLayout;
	private Button space_qrcode;
	/**
	 * Set only by a status-1 reply in onResume, so it is null until one arrives, and it is passed
	 * on to SpaceIdentifyActivity as it stands.
	 */
	private UserInfo mUserInfo;
	private EncodePopupWindow mEncodePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space);
		
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onResume() {
		// The cache entry keyed "id+" plus the user id is dropped first. The request below runs
		// whether or not anyone is logged in.
		if (mApplication.isLogin()) {
			ACache aCache = ACache.get(mApplication);
			aCache.remove("id+" + mApplication.getLoginUid());
		}
		BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "", new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				UserEntity entity = (UserEntity) data;
				// Only status 1 changes anything. Other statuses, failures and errors leave the
				// screen as init drew it.
				switch (entity.status) {
				case 1:
					mUserInfo = entity.data;
					// The name is refreshed only along with a non-empty avatar path. With an empty
					// path both keep what init set.
					if (!StringUtils.isEmpty(entity.data.user_head)) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE + entity.data.user_head, space_user_head, mApplication.options);
						space_user_name.setText(entity.data.realname);
					}
					mApplication.updateUserKB(entity.data.KB);
					mApplication.updateUsertype(entity.data.usertype);
					mApplication.updateLoginInfo(entity);
					// A KB of 50 shows as 50 followed by the niu_money text.
					space_kb.setText(entity.data.KB + getResources().getString(R.string.niu_money));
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
		// The analytics resume call comes before super.onResume and pairs with the pause call in
		// onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		space_user_head = (CircleImageView) findViewById(R.id.space_user_head);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_ME_SETTING);
		mHeaderLayout.setDefaultTitle("我", null);
		rl_sapce = (RelativeLayout) findViewById(R.id.rl_sapce);
		
		niutv_logo = (ImageView) this.findViewById(R.id.niutv_logo);
		niutv_search = (ImageView) this.findViewById(R.id.niutv_search);
		niutv_title = (TextView) this.findViewById(R.id.niutv_title);
		// The shared search icon serves as the settings button here, and onClick sends it to
		// UserSettingActivity.
		niutv_search.setImageResource(R.drawable.bg_setting_selector);
		niutv_title.setText("我的");
		// The whole header row (R.id.layout_view) acts as the profile button in onClick.
		rel_user_head = findViewById(R.id.layout_view);
		space_user_name = (TextView) findViewById(R.id.space_user_name);
		text_content = (TextView) findViewById(R.id.text_content);
		btn_login = (TextView) findViewById(R.id.btn_login);
		space_kb = (TextView) findViewById(R.id.space_kb);
		layout_space_kb = (LinearLayout) findViewById(R.id.layout_space_kb);
		
		rl_sapce_kb = (RelativeLayout) findViewById(R.id.rl_sapce_kb);
		rl_my_coursetable = (RelativeLayout) findViewById(R.id.rl_my_coursetable);
		rl_buy_order = (RelativeLayout) findViewById(R.id.rl_buy_order);
		space_qrcode = (Button) findViewById(R.id.space_qrcode);
		rl_find_collect = (RelativeLayout) findViewById(R.id.rl_find_collect);
		rl_find_activity = (RelativeLayout) findViewById(R.id.rl_find_activity);
	}

	@Override
	protected void initEvents() {
		rl_find_collect.setOnClickListener(this);
		rl_find_activity.setOnClickListener(this);
		space_user_head.setOnClickListener(this);
		space_qrcode.setOnClickListener(this);
		rel_user_head.setOnClickListener(this);
		rl_buy_order.setOnClickListener(this);
		rl_my_coursetable.setOnClickListener(this);
		rl_sapce_kb.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		niutv_search.setOnClickListener(this);
		
		mHeaderLayout.btn_weibo.setOnClickListener(this);
		
		mHeaderLayout.btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_sapce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mApplication, MyBillActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void init() {
		
		// Uses only values the application already holds, so onActivityResult can call it again
		// without a network request. When logged out, the login button is shown, but the balance
		// row is not hidden here.
		if (mApplication.isLogin()) {
			layout_space_kb.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			text_content.setVisibility(View.GONE);

			if (!StringUtils.isEmpty(mApplication.getLoginUserHead())) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE + mApplication.getLoginUserHead(), space_user_head, mApplication.options);
			} else {
				space_user_head.setImageResource(R.drawable.home1_logox);
			}
			if (!StringUtils.isEmpty(mApplication.getLoginUserRealname())) {
				space_user_name.setText(mApplication.getLoginUserRealname());
			} else {
				space_user_name.setText(mApplication.getLoginUserName());
			}
			
		} else {
			text_content.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code. 12088 redraws through init, and 12008
		// has the application refresh the balance view.
		switch (resultCode) {
		case 12088:
			init();
			break;
		case 12008:
			mApplication.updateKB(space_kb);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.niutv_search:
			Intent mIntent = new Intent(mApplication, UserSettingActivity.class);
			mIntent.putExtra("t", "3");
			startActivity(mIntent);
			// Puts this activity in the application's activities list after starting the settings
			// screen.
			mApplication.activities.add(this);
			break;
		case R.id.layout_view:
			// Login gate repeated in each account row below: logged out opens LoginActivity with
			// login_type "11111" and finishes this activity.
			if (!mApplication.isLogin()) {
				Intent mIntnet = new Intent(this, LoginActivity.class);
				mIntnet.putExtra("login_type", "11111");
				startActivity(mIntnet);
				finish();
			} else {
				Intent intent = new Intent(this, SpaceIdentifyActivity.class);
 				Bundle bundle = new Bundle();
				bundle.putString("usertype", mApplication.getUserType());
				bundle.putSerializable("mUserInfo", mUserInfo);
				bundle.putString("setting","setting");
				intent.putExtras(bundle);
				// Started for a result so that a return with result code 12088 re-runs init.
				// mUserInfo is still null here if no status-1 reply has come.
				startActivityForResult(intent, 12088);
			}
			break;
		case R.id.rl_find_collect:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_type", "11111");
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, MeCourseActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_find_activity:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_type", "11111");
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this,SpaceMyCourseZhiBoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_my_coursetable:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_type", "11111");
				startActivity(intent);
				finish();
			} else {
				// This row opens the chat message tab.
				Intent intent = new Intent(mApplication, TabChatMessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_buy_order:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_type", "11111");
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, MeOrderActivity.class);
 				Bundle bundle = new Bundle();
				bundle.putString("orderModetype", "222");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.rl_sapce_kb:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_type", "11111");
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(mApplication, SpaceWalletActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_login:
			Intent mIntnet = new Intent(this, LoginActivity.class);
			mIntnet.putExtra("login_type", "11111");
			startActivity(mIntnet);
			finish();
			break;
		case R.id.space_qrcode:
			// Only the uid and school name are split by "|", and the rest is joined directly. For
			// example, uid 42, school "A", head "h.png", empty info and education "B" give
			// "42|Ah.pngB".
			String code = mApplication.getLoginUid() + "|" + mApplication.getLoginSchoolName() + mApplication.getLoginUserHead() + mApplication.getLoginInfo() + mApplication.getLoginEducation();
			try {
				// If building the popup throws WriterException, it is only logged and no popup is
				// shown.
				mEncodePopupWindow = new EncodePopupWindow(this, code);
				mEncodePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 学习订单 (课程) 票务订单
	 * 
	 * @param v
	 */
	public void btnxuexiOrder(View v) {
		// Same gate and MeOrderActivity launch with orderModetype "222" as the rl_buy_order case
		// in onClick.
		if (!mApplication.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("login_type", "11111");
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, MeOrderActivity.class);
 			Bundle bundle = new Bundle();
			bundle.putString("orderModetype", "222");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		// Analytics pause runs before super.onPause, mirroring onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
