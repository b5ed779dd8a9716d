/*
 * Shows the home tab: a horizontal strip of radio buttons above a ViewPager of two fragments, kept
 * in step in both directions. onCreate binds views, wires listeners, builds the strip and pager in
 * init, then prunes cached images on external storage. A tap on a tab moves the pager to the page
 * whose index matches the tab's title in strings. A swipe checks the radio at that position, and
 * every check scrolls the strip to the tab's left edge minus 140dp. A handler given to the base
 * class shows or hides the no-network banner.
 */
package com.dorbedor.niulailetv.maintabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.ActivitySearchCourse;
import com.dorbedor.niulailetv.cache.ACache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * activity_home_page
 */
public class TabHomePageActivity extends MainTabItemActivity implements OnClickListener {
	private TextView no_content;
	private View layout_frame, layout_ask, layout_no_network;
	private ImageView popmenu_status;
	private LinearLayout layout_aa;
	private RelativeLayout layout_remen;
	/**
	 * Tab titles. A title's index is also its fragment's index in fragmentList and its pager page,
	 * which is how the click and page listeners map between them.
	 */
	final List<String> strings = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Show the no-network banner while offline
			if (CommonValue.network == 3) {
				layout_no_network.setVisibility(View.VISIBLE);
			} else {
				layout_no_network.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 删除圖片緩存
	 * @param context
	 */
	public static void DelFilePhoto(Context context) {
		File baseDir = new File(Environment.getExternalStorageDirectory(), context.getFilesDir().toString());
		File imageDir = new File(baseDir + "/news_img");
		// If news_img exists it is emptied and removed with no age check. Otherwise niulaile_img
		// is cleared, but only once its .nomedia marker is at least 30 days old.
		if (!imageDir.exists()) {
			imageDir = new File(baseDir + "/niulaile_img/.nomedia");
			// 删除上一个月创建的圖片目录已经过去一个月了
			if (imageDir.lastModified() + (60 * 60 * 24 * 30 * 1000L) > System.currentTimeMillis()) {
				return;
			}
			imageDir = new File(baseDir + "/niulaile_img");
		}
		// Only top-level plain files are deleted, and listFiles gives null for a missing folder.
		// If a subfolder remains, the final delete of the folder leaves it in place.
		File[] files = imageDir.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}
		imageDir.delete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		
		addSwipeFinishLayout();
		setEnableGesture(false);
		
		// initViews binds the views that initEvents attaches listeners to, and init needs
		// layout_view and Pager from initViews.
		initViews();
		initEvents();
		init();
		DelFilePhoto(this);
	}
	
	private void initGroup() {
		hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);

		strings.add("热门推荐");
		strings.add("精彩预告");

		myRadioGroup = new RadioGroup(this);
		myRadioGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		layout_view.addView(myRadioGroup);

		// The screen width is split evenly, so 2 titles on a 1080px screen give 540px each. Past
		// four tabs each is a fixed 80dp wide and the strip scrolls.
		final int tabWidth = BaseApplication.getSystemWidth() / strings.size();
		for (int i = 0; i < strings.size(); i++) {
			final RadioButton radio = new RadioButton(this);
			radio.setButtonDrawable(android.R.color.transparent);

			ColorStateList csl = this.getResources().getColorStateList(R.color.radiobtn_text_color);
			radio.setTextColor(csl);
			LinearLayout.LayoutParams l;
			if (strings.size() <= 4) {
				l = new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT, 17);
			} else {
				
				l = new LinearLayout.LayoutParams(mApplication.dip2px(this, 80), LayoutParams.MATCH_PARENT, 17);
			}
			radio.setLayoutParams(l);
			radio.setTextSize(15);
			radio.setGravity(Gravity.CENTER);
			radio.setText(strings.get(i));
			radio.setTag(strings.get(i));
			radio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds this tab's position by matching its tag against strings. The resulting
					// page change re-checks the same radio through onPageSelected.
					if (strings != null && strings.size() > 0) {
						for (int i = 0; i < strings.size(); i++) {
							if (radio.getTag().equals(strings.get(i))) {
								Pager.setCurrentItem(i);
							}
						}
					}
				}
			});
			myRadioGroup.addView(radio);
		}
		// Runs for taps, for onPageSelected and for the initial check below. It stores the title
		// in channel and scrolls to the tab's left edge minus 140dp. A tab at 540px, with 140dp
		// coming to 420px, scrolls to 120px.
		myRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			  public void onCheckedChanged(RadioGroup group, int checkedId){
				  int radioButtonId = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton)findViewById(radioButtonId);
				   channel = (String) rb.getTag();
				   mCurrentCheckedRadioLeft = rb.getLeft();
				   int width =mApplication.dip2px(TabHomePageActivity.this, 140);
		           hs_activity_tabbar.smoothScrollTo((int)mCurrentCheckedRadioLeft-width, 0);
			  }
			 });

		// Fragments follow the order of strings, so page 0 is the first title.
		fragmentList = new ArrayList<Fragment>();

		HomePageChilder childer = new HomePageChilder(mApplication,TabHomePageActivity.this,TabHomePageActivity.this);
		HomePageChilderTrailer trailer = new HomePageChilderTrailer(mApplication, TabHomePageActivity.this,this);
		fragmentList.add(childer);
		fragmentList.add(trailer);
		// Checking the first tab fires onCheckedChanged once to set channel and the scroll
		// position before the pager gets its adapter.
		myRadioGroup.check(myRadioGroup.getChildAt(0).getId());
		Pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

   @Override
	protected void init() {
		setHandler(handler);
		
		mACache = ACache.get(mApplication);
		
		initGroup();
	}

	@Override
	protected void initViews() {
		edu_message = (TextView) this.findViewById(R.id.edu_message);
		layout_frame = this.findViewById(R.id.layout_frame);
		layout_no_network = this.findViewById(R.id.layout_no_network);
		message_status_img = (ImageView) this.findViewById(R.id.message_status_img);
		eSearch = (EditText) this.findViewById(R.id.etSearch);
		layout_view = (LinearLayout) this.findViewById(R.id.layout_view);
		popmenu_status = (ImageView) this.findViewById(R.id.popmenu_status);
		no_content = (TextView) this.findViewById(R.id.no_content);
		layout_ask = this.findViewById(R.id.layout_ask);
		niutv_logo = (ImageView) this.findViewById(R.id.niutv_logo);
		niutv_search = (ImageView) this.findViewById(R.id.niutv_search);
		niutv_title = (TextView) this.findViewById(R.id.niutv_title);
		niutv_title.setText("首页");
		Pager = (ViewPager) this.findViewById(R.id.viewpager);
		layout_remen = (RelativeLayout) this.findViewById(R.id.layout_remen);
	}

	@Override
	protected void initEvents() {
		niutv_search.setOnClickListener(this);
		layout_no_network.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Pager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Needs one radio per page. Checking it runs onCheckedChanged, which scrolls. The
			// posted runnable only refreshes mCurrentCheckedRadioLeft after layout, so the scroll
			// below uses the value held right now.
			public void onPageSelected(int position) {
				if (!strings.isEmpty()) {
					myRadioGroup.check(myRadioGroup.getChildAt(position).getId());
					int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
			        final RadioButton rb = (RadioButton) findViewById(radioButtonId);
			        rb.post(new Runnable() {
			        	@Override
						public void run() {
							mCurrentCheckedRadioLeft = rb.getLeft();
						}
					});
					int width =mApplication.dip2px(TabHomePageActivity.this, 140);
		      		hs_activity_tabbar.smoothScrollTo((int)mCurrentCheckedRadioLeft-width, 0);
				}

			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.niutv_search:
			Intent intent = new Intent(mApplication, ActivitySearchCourse.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves fragments straight from fragmentList, so page count and order follow that list, which
	 * initGroup fills before setAdapter.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}
}
