/*
 * Builds the order screen: three tabs named in code (全部, 待付款, 已购买) sit in a horizontally
 * scrollable bar above a ViewPager of three fragments in the same order. initGroup creates the
 * tabs as RadioButtons, fills fragmentList, attaches the pager adapter and runs doSearch on the
 * first fragment. Tapping a tab moves the pager and searches that page; swiping the pager checks
 * the matching tab, scrolls the bar toward it and searches the new page. Tabs and fragments are
 * linked only by index, so both lists must keep the same length and order.
 */
package com.dorbedor.niulailetv.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.dorbedor.niulailetv.view.HeaderLayout.HeaderStyle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的订单页面
 */

@SuppressLint("InlinedApi")
public class MeOrderActivity extends BaseActivity {

	private HeaderLayout mHeaderLayout;
	private LinearLayout linew,layout_view;
	private List<String> stringlists;
	private ViewPager meorder_viewpager;
	private List<Fragment> fragmentList;
	private HorizontalScrollView hs_activity_tabbar;
	private RadioGroup myRadioGroup;
	/** 当前所选MyRadioButton最左端到整个HorizontalScrollView最左端的距离 */
	private float mCurrentCheckedRadioLeft;
	/**
	 * Assigned first in onCreate, because initSystemBar and initGroup both use it.
	 */
	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication=(BaseApplication)getApplication();
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_meorder);
		addSwipeFinishLayout();// 添加右滑结束Activity的事件
		// initViews binds the pager and layout_view that initGroup needs, and initEvents registers
		// the page listener before any page is set.
		initViews();
		initEvents();
		init();
		initGroup();
		final WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags;
	}
	
	private void initGroup() {
		/** 存放名称 */
		stringlists = new ArrayList<String>();
		stringlists.add("全部");
		stringlists.add("待付款");
		stringlists.add("已购买");
		hs_activity_tabbar=(HorizontalScrollView)findViewById(R.id.hs_activity_tabbar);
		myRadioGroup = new RadioGroup(this);
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		layout_view.addView(myRadioGroup);
		
		// With three tabs each gets a third of the screen width, e.g. 1080 px / 3 = 360 px; beyond
		// four tabs each gets a fixed 80 dp and the bar scrolls.
		int tabWidth=BaseApplication.getSystemWidth()/stringlists.size();
		for (int i = 0; i < stringlists.size(); i++) {
			final RadioButton radio = new RadioButton(this);
			radio.setButtonDrawable(android.R.color.transparent);// 去掉radiobutton默认图标
			radio.setBackgroundResource(R.drawable.radiobtn_selector);// 设置选择RadioButton背景色
			ColorStateList csl = getResources().getColorStateList(R.color.radiobutton_order_color);
			radio.setTextColor(csl);
			LinearLayout.LayoutParams params;
			if(stringlists.size()<=4){
				// The third argument, 17, is the layout weight.
				params = new LinearLayout.LayoutParams(tabWidth,LinearLayout.LayoutParams.MATCH_PARENT,17);
			}else{
				params = new LinearLayout.LayoutParams(
						mApplication.dip2px(this, 80),LinearLayout.LayoutParams.MATCH_PARENT,17);
			}
			radio.setLayoutParams(params);
			radio.setTextSize(15);
			radio.setGravity(Gravity.CENTER);
			radio.setText(stringlists.get(i));
			radio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the tab's index by matching its text against stringlists, then shows
					// and searches the fragment at that index; tabs with equal names would each
					// match.
					for (int j = 0; j < stringlists.size(); j++) {
						if (!fragmentList.isEmpty()) {
							if (radio.getText().toString()
									.equals(stringlists.get(j))) {
								BaseFragment bf = (BaseFragment) fragmentList.get(j);
								meorder_viewpager.setCurrentItem(j);
								bf.doSearch();
							}
						}
					}
				}
			});
			myRadioGroup.addView(radio);
		}

		myRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						/** 获得当前所选项 */
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						/** 获得当前所选项最左端到HorizontalScrollView 最左端的距离 */
						mCurrentCheckedRadioLeft = rb.getLeft();
						// Scrolls the bar so the checked tab's left edge sits 140 dp in from the
						// bar's left edge; e.g. a left edge of 720 px with 140 dp = 420 px on a 3x
						// screen scrolls to 300 px.
						int width = mApplication.dip2px(MeOrderActivity.this, 140);
						hs_activity_tabbar
								.smoothScrollTo((int) mCurrentCheckedRadioLeft
										- width, 0);
					}
				});
		if (!stringlists.isEmpty()) {
			// A limit equal to the page count keeps every page attached, so switching tabs does
			// not destroy a fragment.
			meorder_viewpager.setOffscreenPageLimit(stringlists.size());
			fragmentList = new ArrayList<Fragment>();
			MeWholeOrderActivity meWholeOrderActivity = new MeWholeOrderActivity(
					mApplication, this, MeOrderActivity.this);
			MeWaitPayOrderActivity meWaitPayOrderActivity = new MeWaitPayOrderActivity(
					mApplication, this, MeOrderActivity.this);
			MeAppraiseOrderActivty meAppraiseOrderActivty = new MeAppraiseOrderActivty(
					mApplication, this, MeOrderActivity.this);
			// Added in the same order as stringlists, which both the tab click and page change
			// handlers rely on.
			fragmentList.add(meWholeOrderActivity);
			fragmentList.add(meWaitPayOrderActivity);
			fragmentList.add(meAppraiseOrderActivty);
		}
		meorder_viewpager.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager()));

		// The first fragment is also published in CommonValue.baseFragment3 and searched once at
		// start.
		if (!fragmentList.isEmpty()) {
			BaseFragment bf = (BaseFragment) fragmentList.get(0);
			CommonValue.baseFragment3 = bf;
			bf.doSearch();
		}
		
		if (!stringlists.isEmpty()) {
			// 默认选择第一组
			myRadioGroup.check(myRadioGroup.getChildAt(0).getId());
			int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
			final RadioButton rb = (RadioButton) findViewById(radioButtonId);
			// The left edge is read in a posted Runnable, so it runs after the current call has
			// finished.
			rb.post(new Runnable() {
				@Override
				public void run() {
					/** 获得当前所选项最左端到HorizontalScrollView 最左端的距离 */
					mCurrentCheckedRadioLeft = rb.getLeft();
				}
			});
			int width = BaseApplication.dip2px(140);
			/** 根据所选项到左边缘的距离计算滚动的位移量 */
			hs_activity_tabbar
					.smoothScrollTo(
							(int) mCurrentCheckedRadioLeft - width, 0);
			meorder_viewpager.setCurrentItem(0);
		}
	}
	

	@Override
	public void onPause() {
		// Umeng analytics session timing, with onPause and onResume reported as a pair.
		MobclickAgent.onPause(MeOrderActivity.this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(MeOrderActivity.this);
		super.onResume();
	}

	/**
	 * 初始化界面元素
	 */
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.me_order);
		mHeaderLayout.init(HeaderStyle.TITLE_MAIN_TEXT);
		linew = (LinearLayout) findViewById(R.id.linew);
		layout_view=(LinearLayout)findViewById(R.id.layout_view);
		meorder_viewpager = (ViewPager) findViewById(R.id.meorder_viewpager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	protected void init() {
		getIntent().getExtras();
		mHeaderLayout.setDefaultTitle("我的订单", "");
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		linew.setLongClickable(true);
		mHeaderLayout.btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		meorder_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!stringlists.isEmpty()) {
					// Keeps the bar in step with swipes by checking the tab at the same position,
					// which also fires the checked-change scroll in initGroup.
					myRadioGroup.check(myRadioGroup.getChildAt(position).getId());
					int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
					final RadioButton rb = (RadioButton) findViewById(radioButtonId);
					rb.post(new Runnable() {
						@Override
						public void run() {
							/** 获得当前所选项最左端到HorizontalScrollView 最左端的距离 */
							mCurrentCheckedRadioLeft = rb.getLeft();
						}
					});
					int width = mApplication.dip2px(MeOrderActivity.this, 140);
					/** 根据所选项到左边缘的距离计算滚动的位移量 */
					hs_activity_tabbar
							.smoothScrollTo(
									(int) mCurrentCheckedRadioLeft - width, 0);
					// doSearch runs on every page selection, so a page reloads each time it is
					// shown.
					if (!fragmentList.isEmpty()) {
						BaseFragment bf = (BaseFragment) fragmentList.get(position);
						bf.doSearch();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Serves pages straight from fragmentList, so getItem and getCount need initGroup to have
	 * filled it before the adapter is set.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return fragmentList.get(index);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

}
