/*
 * Shows the message tab: a header, two buttons that work as a two-way toggle, and a drop-down menu
 * opened from the header's btn_weibo button. onCreate finds the views, then attaches this activity
 * as their click listener. onClick restyles the toggle buttons or builds and shows the popup. The
 * popup's listener, itemsOnClickMenu, opens the screen for the chosen item, routes users who are
 * not logged in to LoginActivity for the order and contacts items, and then closes the popup.
 */
package com.dorbedor.niulailetv.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dorbedor.niulailetv.AppManager;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.CourseAddActivity;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.MeOrderActivity;
import com.dorbedor.niulailetv.activity.SelectAddPopupWindow;
import com.dorbedor.niulailetv.view.HeaderLayout;

public class TabMessageActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener,RadioGroup.OnCheckedChangeListener {
	
	
	private HeaderLayout message_header;
	private Button btn_news_question;
	private Button btn_news_notice;
	
	public static LinearLayout mHeaderLayout;
	SelectAddPopupWindow menuWindow2; //添加按钮触发的窗口
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_news);
		
		// initViews must run before initEvents, because initEvents attaches listeners to the
		// buttons and header that initViews looks up.
		initViews();
		initEvents();
		init();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
	}

	@Override
	public void onDismiss() {
		
	}

	@SuppressLint("Recycle") @Override
	public void onClick(View arg0) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		switch (arg0.getId()) {
		// The two buttons swap styles as a pair: the tapped one gets the pressed background and
		// kj_main_text colour, and the other gets its normal background and teache_info colour.
		case R.id.btn_news_question:
			btn_news_question.setBackgroundResource(R.drawable.topbar_left_press_press);
			btn_news_question.setTextColor(getResources().getColorStateList(R.color.kj_main_text));
			btn_news_notice.setBackgroundResource(R.drawable.topbar_right__normal1);
			btn_news_notice.setTextColor(getResources().getColorStateList(R.color.teache_info));
			break;
		case R.id.btn_news_notice:
			btn_news_notice.setBackgroundResource(R.drawable.topbar_right_press);
			btn_news_notice.setTextColor(getResources().getColorStateList(R.color.kj_main_text));
			btn_news_question.setBackgroundResource(R.drawable.topbar_left_normal);
			btn_news_question.setTextColor(getResources().getColorStateList(R.color.teache_info));
			break;
		case R.id.btn_weibo:
			
			// A new popup is built on every tap and stored in menuWindow2, which itemsOnClickMenu
			// later dismisses.
			menuWindow2 = new SelectAddPopupWindow(TabMessageActivity.this, itemsOnClickMenu, "type");  
			View menuview = TabMessageActivity.this.findViewById(R.id.btn_weibo);
			int width = menuWindow2.getWidth();
			// Shifting the popup left by xoff puts its right edge 24 px right of the anchor's
			// right edge: with a popup 300 wide and an anchor 60 wide, xoff is 216, so the popup's
			// left edge sits 216 px left of the anchor's left edge.
			int xoff = width - menuview.getWidth() - 24;
			int yoff = 24;
			menuWindow2.showAsDropDown(menuview,-xoff, yoff);
			break;

		default:
			break;
		}
	}
	
	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClickMenu = new View.OnClickListener(){

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popmenu_me_order:
				// Order viewing needs a login; without one, only the login screen is opened.
				if (!mApplication.isLogin()) {
					Intent mIntent2 = new Intent(getApplication(), LoginActivity.class);
					startActivity(mIntent2);
				}else {
					// The user type sets the orderModetype extra given to MeOrderActivity:
					// "modetype" for type "0", and "222" for any other type.
					if (mApplication.getUserType().equals("0")) {
						Intent mIntent = new Intent(mApplication,MeOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderModetype","modetype");
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					}else {
						Intent mIntent = new Intent(mApplication,MeOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderModetype","222");
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					}
					
				}
				
				break;
			case R.id.popmenu_createcourse:
				Intent mIntent = new Intent(getApplication(),CourseAddActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The course screen starts with request code 12004, and the reorder flag brings an
				// existing instance of it to the front instead of stacking a new one.
				startActivityForResult(mIntent, 12004);
				break;
			case R.id.popmenu_addcontacts:
				if (mApplication.isLogin()) {
					Intent mIntent1 = new Intent(getApplication(),ContactsInviteActivity.class);
					mIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent1);
				}else {
					Intent mIntent3 = new Intent(getApplication(),LoginActivity.class);
					startActivity(mIntent3);
				}
				break;
			default:
				break;
			}
			//选择完之后销毁窗口
			menuWindow2.dismiss();			
		}	
	};	
	
	public void init(){
		
		
	}
	
	@Override
	protected void initViews() {
		btn_news_question = (Button) findViewById(R.id.btn_news_question);
		btn_news_notice = (Button) findViewById(R.id.btn_news_notice);
		
		message_header = (HeaderLayout) findViewById(R.id.message_header);
		message_header.setDefaultTitle("消息", "");
		message_header.init(HeaderLayout.HeaderStyle.TITLE_WINDOW_SHOW);
		// The activity is registered with the app-wide AppManager once per creation, since
		// initViews runs only from onCreate.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initEvents() {
		btn_news_question.setOnClickListener(this);
		btn_news_notice.setOnClickListener(this);
		message_header.btn_weibo.setOnClickListener(this);
	}
	

}
