/*
 * Shows the logged-in user's orders in a pull-to-refresh list paged from the server, with per-row
 * actions to resume payment, rate and comment, cancel, or open details. getlive fetches the
 * current page and replaces both list and adapter, loadData appends the next page, and
 * onFilterData clears everything and restarts from page 1. Every request outcome posts message 10
 * to mHandler, which refreshes the adapter, ends the pull animation and switches between the list
 * and the empty layout. The row listeners store the tapped order in d, which the comment panel's
 * submit button later sends. Views must be bound before listeners are attached and before any
 * fetch runs.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.MeWholeOrderAdapter;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.OrderListEntity;
import com.dorbedor.niulailetv.entity.OrderListInfo;
import com.dorbedor.niulailetv.mediaplayer.VideoPlayerActivity;
import com.dorbedor.niulailetv.service.DorbedorService;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression is needed because the class declares a constructor with arguments; the
 * no-argument constructor below is the one the framework uses when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class MeWholeOrderActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * 视图是否已初始化
     */
    private boolean isPrepared;
    /**
     * Pull-to-refresh list: pulling down restarts at page 1, pulling up appends the next page.
     */
    private PullToRefreshListView mOrderList;
    private MeWholeOrderAdapter mAdpater;
    /**
     * One-based page number sent with each list request; loadData raises it before asking and
     * lowers it again when nothing new arrives.
     */
    private int mPage = 1;
    /**
     * Backing list for the adapter. getlive replaces this reference, while loadData and
     * onFilterData change the existing object in place.
     */
    private List<OrderListInfo> morderListInfos = new ArrayList<OrderListInfo>();
    private TextView btn_off_comment;//关闭评价界面
    private Button btn_submit_comment;//提交评价
    private EditText edt_comment_text;//评价内容
    private RatingBar ratbar_comment;//评价星级
    private DorbedorService.KanBinder mKanService;
    private LinearLayout layout_pingjia;
    /**
     * Order taken from the tag of the last row button tapped through the update or delete
     * listener; the comment submit and message 13 read it.
     */
    private OrderListInfo d;
    /**
     * getlive sets only one of these, picked by user type, and leaves the other as it was.
     */
    String seller_id, user_id;
    private RelativeLayout layout_meorder;
    /**
     * 订单
     */
    private OrderListInfo orderDetailInfo;


    /**
     * Keeps the host activity and context, which the listeners use to start activities and reach
     * system services.
     */
    public MeWholeOrderActivity(BaseApplication application, FragmentActivity activty, Context context) {
        super(application, activty, context);
        this.mActivity = activty;
        this.mContext = context;
    }


    public MeWholeOrderActivity() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found first, listeners are attached to them, init then fetches,
        // and isPrepared is set before lazyLoad so its first check passes. When the inherited
        // isVisible flag is already true, lazyLoad starts a second fetch of the same page.
        mView = inflater.inflate(R.layout.activity_me_order, container, false);
        initViews();
        initEvents();
        init();
        isPrepared = true;
        lazyLoad();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Pauses and resumes the analytics session against the host activity so the time is
        // counted for that screen.
        MobclickAgent.onPause(mActivity);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(mActivity);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_off_comment:
                layout_pingjia.setVisibility(View.GONE);
                break;
            case R.id.btn_submit_comment://提交评价
            {
                // The submit is rejected only when the text is empty and the rating is zero
                // together; either one alone is enough to send.
                if ("".equalsIgnoreCase(edt_comment_text.getText().toString()) && ratbar_comment.getRating() == 0) {
                    showCustomToast("请输入要评论的内容或评价的星级");
                    return;
                }
                // d must already hold the order being rated; the panel is shown only from
                // updateOnClickListener, which sets d first. ratingText is "5.0" until the bar is
                // moved.
                BaseApiClient.doorderstatus(mApplication, d.courseid, "", d.order_id, mApplication.getLoginApiKey(), "", "", "1", ratingText, edt_comment_text.getText().toString(), new BaseApiClient.ClientCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        CommonEntity entity = (CommonEntity) data;
                        switch (entity.status) {
                            case 1:
                                showCustomToast(entity.msg);
                                // On success the panel is hidden, the text is cleared and the soft
                                // keyboard is closed; the rating bar keeps its value for the next
                                // order.
                                layout_pingjia.setVisibility(View.GONE);
                                edt_comment_text.setText("");
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edt_comment_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                break;
                            default:
                                showCustomToast(entity.msg);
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
                break;

            }
            default:
                break;
        }

    }

    @Override
    public void init() {

        // Mode "1" applies only when the shared flag holds that exact marker; null or any other
        // value gives "2". onDestroy clears the flag, so a later instance falls back to "2" unless
        // it is set again.
        if (CommonValue.orderModetype != null && CommonValue.orderModetype.equals("orderModetype")) {
            modetype = "1";
        } else {
            modetype = "2";
        }

        getlive();
    }


    @Override
    public void doSearch() {
        // Fetches the current mPage again without clearing the list or resetting the page.
        getlive();

    }

    String modetype = "";

    @Override
    public void onDestroy() {
        CommonValue.orderModetype = "";
        super.onDestroy();
    }

    private void getlive() {
        // User type "0" fills user_id and any other type fills seller_id; the request below sends
        // the login uid either way.
        if (mApplication.getUserType().equals("0")) {
            user_id = mApplication.getLoginUid();
        } else {
            seller_id = mApplication.getLoginUid();
        }
        initProgressDialog("正在加载,请稍等...", true);
        // Requests the page in mPage. If the status is not 1, or the call fails, the old list
        // stays and is only redrawn.
        BaseApiClient.getdokblogslist(mApplication, "", mApplication.getLoginUid(), String.valueOf(mPage), new BaseApiClient.ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                MeWholeOrderActivity.this.close();
                OrderListEntity entity = (OrderListEntity) data;
                switch (entity.status) {
                    case 1:
                        // A successful response replaces both the list and the adapter. loadData
                        // instead appends to the same list object that the adapter already holds.
                        morderListInfos = entity.data;
                        mAdpater = new MeWholeOrderAdapter(mApplication, mContext, morderListInfos);
                        mAdpater.setOnClickListenerDelete(deleteOnClickListener);
                        mAdpater.setOnClickListenerUpdate(updateOnClickListener);
                        mAdpater.setOnClickListenerDetail(detailOnClickListener);
                        mOrderList.setAdapter(mAdpater);

                        break;
                    default:
                        MeWholeOrderActivity.this.close();
                        break;
                }
                // Message 10 is posted on success, failure and error alike, so the pull animation
                // always ends and the empty-state check always runs.
                Message _Msg = mHandler.obtainMessage(10, morderListInfos);
                mHandler.sendMessage(_Msg);
            }

            @Override
            public void onFailure(String message) {
                MeWholeOrderActivity.this.close();
                Message _Msg = mHandler.obtainMessage(10, morderListInfos);
                mHandler.sendMessage(_Msg);
            }

            @Override
            public void onError(Exception e) {
                MeWholeOrderActivity.this.close();
                Message _Msg = mHandler.obtainMessage(10, morderListInfos);
                mHandler.sendMessage(_Msg);
            }
        });
    }

    private void onFilterData() {
        // Clearing in place also empties the adapter's data, since the adapter holds this same
        // list object; the adapter is then detached before page 1 is requested.
        if (morderListInfos.size() > 0) {
            morderListInfos.clear();
        }
        mOrderList.setAdapter(null);
        mPage = 1;
        getlive();
    }

    @Override
    protected void lazyLoad() {
        // Runs only when the view has been built and the inherited visibility flag is set;
        // otherwise the call does nothing.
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


    @Override
    protected void initEvents() {
        ratbar_comment.setOnRatingBarChangeListener(this);
        btn_off_comment.setOnClickListener(this);
        btn_submit_comment.setOnClickListener(this);
        mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });

        mOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label is the current date and time in abbreviated form, written
                // before the list restarts from page 1.
                String label = DateUtils.formatDateTime(mApplication, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                onFilterData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }


    public void loadData() {
        // mPage is raised before the call and lowered on an empty page, a non-1 status, a failure
        // or an error. Example: at page 2 a pull-up asks for 3; an empty reply sets it back to 2,
        // so the next pull-up asks for 3 again.
        mPage++;
        BaseApiClient.getdokblogslist(mApplication, "", mApplication.getLoginUid(), String.valueOf(mPage), new BaseApiClient.ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                MeWholeOrderActivity.this.dismissLoadingDialog();
                OrderListEntity entity = (OrderListEntity) data;
                switch (entity.status) {
                    case 1:
                        if (entity.data.size() > 0) {
                            // Items are added to the list the adapter already holds, so message
                            // 10's notifyDataSetChanged shows them without a new adapter.
                            morderListInfos.addAll(entity.data);
                        } else {
                            mPage--;
                        }
                        break;
                    default:
                        mPage--;
                        break;
                }
                Message _Msg = mHandler.obtainMessage(10, morderListInfos);
                mHandler.sendMessage(_Msg);
            }

            @Override
            public void onFailure(String message) {
                mPage--;
                MeWholeOrderActivity.this.dismissLoadingDialog();
                Message _Msg = mHandler.obtainMessage(10, morderListInfos);
                mHandler.sendMessage(_Msg);
            }

            @Override
            public void onError(Exception e) {
                mPage--;
                Message _Msg = mHandler.obtainMessage(10, morderListInfos);
                mHandler.sendMessage(_Msg);
            }
        });
    }

    /**
     * 继续付款或评价
     */
    public View.OnClickListener updateOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The row view passed in must contain the btn_wait_teach button and carry its
            // OrderListInfo as the tag; the button's label picks the action.
            Button button = (Button) arg0.findViewById(R.id.btn_wait_teach);
            d = (OrderListInfo) arg0.getTag();
            if (button.getText().toString().equals("继续付款")) {

                Bundle bundle = new Bundle();
                // The whole order goes to the payment screen as a Serializable extra, and the host
                // activity is then finished, so returning does not come back to this list.
                bundle.putSerializable("orderInfo", d);
                Intent intent = new Intent(mActivity, CourseOrderPayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                mActivity.finish();
            } else if (button.getText().equals("评价")) {
                d = (OrderListInfo) arg0.getTag();
                layout_pingjia.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 取消订单
     */
    public View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only a button labelled with the cancel text sends a request; with any other label
            // the tap does nothing beyond updating d.
            Button button = (Button) arg0.findViewById(R.id.btn_off_teach);
            d = (OrderListInfo) arg0.getTag();
            if (button.getText().toString().equals("取消订单")) {
                // The order id, api key and uid are sent; failure and error are dropped silently,
                // so nothing is shown to the user.
                BaseApiClient.doorderscancel(mApplication, String.valueOf(d.order_id), mApplication.getLoginApiKey(), mApplication.getLoginUid(), new
                        BaseApiClient.ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                CommonEntity entity = (CommonEntity) data;
                                switch (entity.status) {
                                    case 1:
                                        showCustomToast(entity.msg);
                                        // After a successful cancel the list is fetched again
                                        // from page 1.
                                        onFilterData();
                                        break;
                                    default:
                                        showCustomToast(entity.msg);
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
            }
        }

    };
    /**
     * 订单详情
     */
    public View.OnClickListener detailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // This local d hides the field, so opening details leaves the order chosen for rating
            // unchanged; only order_id is passed on.
            OrderListInfo d = (OrderListInfo) arg0.getTag();
            Intent intent = new Intent(mActivity, MeOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", d.order_id);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    };
    /**
     * Rating sent with a comment, kept as text; it keeps its default of "5.0" until the bar
     * reports a change.
     */
    String ratingText = "5.0";

    @Override
    public void onRatingChanged(RatingBar ratingbar, float rating, boolean ischeck) {
        // The float is turned into text as-is, e.g. 3.5f becomes "3.5" and 0f becomes "0.0".
        ratingText = String.valueOf(rating);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10: // 列表数据加载完成
                    // Without an adapter, as before the first successful load or after
                    // onFilterData, the refresh animation is not ended here.
                    if (mAdpater != null) {
                        mAdpater.notifyDataSetChanged();
                        if (mOrderList != null) {
                            mOrderList.onRefreshComplete();
                        }
                    }
                    // An empty list shows the empty-order layout and hides the list; a non-empty
                    // one does the reverse.
                    if (morderListInfos.size() > 0) {
                        layout_meorder.setVisibility(View.GONE);
                        mOrderList.setVisibility(View.VISIBLE);
                    } else {
                        layout_meorder.setVisibility(View.VISIBLE);
                        mOrderList.setVisibility(View.GONE);
                    }

                    break;
                case 13: // 播放订单视频
                    // Playback needs orderDetailInfo with its course_product list, which is passed
                    // to the player as a Serializable extra.
                    if (orderDetailInfo != null && orderDetailInfo.course_product != null) {
                        Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
                        CourseProductInfo courseProductInfo = new CourseProductInfo();
                        courseProductInfo.video_info = d.video_info;
                        courseProductInfo.video_QR_code  = d.video_QR_code;
                        intent.putExtra("videoCode", "11100");
                        intent.putExtra("mCourseProductInfoList", (Serializable)orderDetailInfo.course_product);
                        startActivity(intent);
                        // Clearing orderDetailInfo makes one stored order play once; a second
                        // message 13 shows the no-video toast until it is set again.
                        orderDetailInfo = null;
                    } else {
                        showCustomToast("没有视频地址");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
