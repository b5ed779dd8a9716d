/*
 * Abstract base activity for the main tab screens. It declares the views, adapters, paging state
 * and cache that subclasses fill in, plus the click listener for the pop-up function menu. The
 * listener maps the four handled menu item ids to screens. Orders and contacts first send a
 * logged-out user to login, while scan and course creation open directly and wait for a result.
 * Whichever item is tapped, the pop-up is closed afterwards. Subclasses supply init().
 */
package com.dorbedor.niulailetv.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.CourseAddActivity;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.activity.MeOrderActivity;
import com.dorbedor.niulailetv.activity.SelectAddPopupWindow;
import com.dorbedor.niulailetv.adapter.FundTypeAdapter;
import com.dorbedor.niulailetv.adapter.LiveCatListAdapter;
import com.dorbedor.niulailetv.cache.ACache;
import com.dorbedor.niulailetv.entity.AdvertisementlistInfo;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.karics.library.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * @ClassName: MainTabItemActivity
 * @Description: 主页导航条基类,广告，首页导航点处理
 */
public abstract class MainTabItemActivity extends BaseActivity {
    protected PullToRefreshListView mCourseListView;
    protected ViewPager Pager;
    protected FundTypeAdapter adapter;
    /**
     * 分类，教育，娱乐，设置，Tab页面集合
     */
    protected List<Fragment> fragmentList = null;

    /**
     * 每个分类公益课请求的页数
     */
    protected int mPage = 1;

    /**
     * 分类id
     */
    protected String cat_id = "";
    /**
     * 教育，娱乐分类tab标号
     */
    protected String channel;

    /**
     * No executor is created here; the field stays null until a subclass assigns one.
     */
    protected ScheduledExecutorService scheduledExecutorService;

    /**
     * Starts as an empty list, so callers can add to it or read its size without a null check.
     */
    protected List<AdvertisementlistInfo> advertisementlistInfosAcadme = new ArrayList<AdvertisementlistInfo>();

    /**
     * Starts empty, like the advertisement list above.
     */
    protected List<CourseInfo> mPublicCourseList = new ArrayList<CourseInfo>();

    protected RadioGroup myRadioGroup;
    protected HorizontalScrollView hs_activity_tabbar;

    protected float mCurrentCheckedRadioLeft;

    /**
     * The pop-up whose items itemsOnClickMenu handles; it must be assigned before any item is
     * clicked, because onClick always dismisses it.
     */
    protected SelectAddPopupWindow menuWindow2; // 功能按钮弹出窗口
    protected RelativeLayout ll_fast_course;
    /**
     * 分类按钮
     */
    protected TextView niutv_title;
    protected ImageView niutv_logo;
    /**
     * 悬浮状态提示下移
     */
    protected ImageView popmenu_status;
    protected ImageView message_status_img;


    protected TextView tv_filter_others;
    protected ImageView img_filter_others;
    protected LinearLayout layout_filter_others;
    protected LinearLayout layout_edu_search;
    protected EditText eSearch;
    protected ImageView ivDeleteText;
    protected ImageView niutv_search;
    /**
     * Static, so one reference is shared by every instance of every subclass.
     */
    public static TextView edu_message;

    /**
     * 分类二级菜单层
     */
    protected View layout_include_header;
    protected PullToRefreshGridView other_cats;
    protected PopupWindow popupWindow;
    protected Button btn_head_more;
    protected LiveCatListAdapter mCatChildAdapter;
    /**
     * 缓存
     */
    protected ACache mACache;
    protected TextView no_content;
    protected View layout_ask;
    protected View layout_frame;
    protected LinearLayout layout_view;
    protected View layout_no_network;

    /**
     * 为弹出窗口实现监听类
     */
    protected View.OnClickListener itemsOnClickMenu = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popmenu_me_order:// 订单
                    // 跳转到MeorderActivity
                    if (!mApplication.isLogin()) {
                        Intent intent = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent);
                    } else if (mApplication.getUserType().equals("0")) {
                        Intent intent = new Intent(mApplication,
                                MeOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderModetype", "modetype");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mApplication,
                                MeOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderModetype", "222");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.popmenu_qrcode:// 扫一扫
                    Intent captureIntent = new Intent(mApplication,
                            CaptureActivity.class);
                    // REORDER_TO_FRONT brings a scanner activity already in this task to the front
                    // instead of starting another one.
                    captureIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The scan asks with request code 0 and course creation with 12004, the code
                    // TabMessageActivity uses for the same screen.
                    startActivityForResult(captureIntent, 0);
                    break;
                case R.id.popmenu_createcourse:// 创建课程
                    Intent courseintent = new Intent(mApplication,
                            CourseAddActivity.class);
                    courseintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The result for request code 12004 comes back in onActivityResult of this
                    // activity or a subclass.
                    startActivityForResult(courseintent, 12004);
                    break;

                case R.id.popmenu_addcontacts:// 拉通讯录
                    // Like orders, the contacts invite checks login first; scan and course
                    // creation do not.
                    if (!mApplication.isLogin()) {
                        Intent intent = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // ContactsInviteActivity has no import, so it lives in this same package.
                        Intent contantscteateintent = new Intent(mApplication,
                                ContactsInviteActivity.class);
                        contantscteateintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(contantscteateintent);
                    }
                    break;
                // Ids not listed above do nothing but still reach the dismiss below.
                default:
                    break;
            }
            menuWindow2.dismiss();
        }
    };

    /**
     * Every concrete tab activity must implement this.
     */
    protected abstract void init();
}
