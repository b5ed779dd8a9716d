/*
 * Shows a pull-to-refresh list of upcoming courses, fetched page by page from the preview
 * endpoint, and opens the meeting screen for a tapped course. The first load waits until the views
 * exist and the fragment is visible. A pull-down reloads page 1 and replaces the list, and a
 * pull-up asks for the next page and appends it. Every server callback, whatever its outcome,
 * posts message 10. The handler then refreshes the adapter, ends the refresh animation and picks
 * the empty-state view, all from the courseInfos field that the loaders, handler and click handler
 * share.
 */
package com.dorbedor.niulailetv.maintabs;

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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.Level1FindAdapter;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for row taps itself; initEvents registers this instance on the list.
 */
public class HomePageChilderTrailer extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    /**
     * Null until the first status-1 reply to a page-1 request. Before that, the failure paths put
     * this null back on the list, and the handler skips notifyDataSetChanged.
     */
    private Level1FindAdapter level1FindAdapter;
    /**
     * Page numbers start at 1. loadData raises this before its request, and a status-1 reply with
     * no rows, another status or a failed request lowers it again, so the next pull-up asks for
     * the same page.
     */
    private int mPage = 1;

    /**
     * Set only after onCreateView has looked up the views; lazyLoad will not fetch before then,
     * because every callback touches mListView and the empty-state views.
     */
    private boolean isPrepared;
    /**
     * getCourse replaces this with the server's list on status 1 (an empty list when the reply has
     * none). loadData appends to it. The handler reads this field directly, not the message object.
     */
    private List<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
    /**
     * Shown only when CommonValue.network is 3 and the list is empty.
     */
    private RelativeLayout layout_ask;
    /**
     * Shown when CommonValue.network is not 3 and the list is empty or null.
     */
    private TextView no_content;

    public HomePageChilderTrailer() {
    }

    /**
     * Passes the application, activity and context to BaseFragment and also stores the activity
     * and context on the inherited fields; the adapter reads mActivity, and the intents use
     * mApplication.
     */
    @SuppressLint("ValidFragment")
    public HomePageChilderTrailer(BaseApplication application,
                                  FragmentActivity activity, Context context) {
        super(application, activity, context);
        this.mActivity = activity;
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_home_page_childer_trailer,
                container, false);

        // Views must be looked up before initEvents attaches listeners to mListView.
        this.initViews();
        this.initEvents();

        // Marking the fragment prepared before lazyLoad lets the first fetch start right here if
        // it is already visible; otherwise this lazyLoad call returns without a request.
        isPrepared = true;

        lazyLoad();

        this.init();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        // Both flags must hold. For example, a fragment created while hidden has isVisible false,
        // so no request is sent.
        if (!isPrepared || !isVisible) {
            return;
        }
        getCourse();
    }

    /**
     * 加载第一页预告课程
     */
    private void getCourse() {
        // Always the first page: the list is replaced, whatever pull-ups came before.
        mPage = 1;
        // The page number and the login user id go as strings, and the reply comes back through
        // exactly one of the three callbacks below.
        BaseApiClient.dotv_index_preview(mApplication, String.valueOf(mPage), mApplication.getLoginUid(),
                new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        CourseEntity entity = (CourseEntity) obj;
                        switch (entity.status) {
                            case 1:
                                // A null data field becomes an empty list, so the handler's size
                                // check sees 0 and shows an empty-state view.
                                courseInfos = entity.data != null ? entity.data : new ArrayList<CourseInfo>();
                                // A fresh adapter is built for each successful page-1 load,
                                // wrapping the new list that loadData later appends to.
                                level1FindAdapter = new Level1FindAdapter(
                                        mApplication, mActivity, courseInfos);
                                level1FindAdapter.setTime("1");
                                mListView.setAdapter(level1FindAdapter);
                                break;
                            default:
                                // The list a pull-down took away comes back.
                                mListView.setAdapter(level1FindAdapter);
                                break;
                        }
                        // Posting through the handler sends this outcome down the same path as
                        // every other callback here and in loadData, so the refresh and
                        // empty-state logic lives only in handleMessage.
                        Message message = handler.obtainMessage(10, courseInfos);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Like a non-1 status, a failure restores the old adapter, and courseInfos
                        // keeps its old rows, so the list looks as it did before the pull.
                        mListView.setAdapter(level1FindAdapter);
                        Message message = handler.obtainMessage(10, courseInfos);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        mListView.setAdapter(level1FindAdapter);
                        Message message = handler.obtainMessage(10, courseInfos);
                        handler.sendMessage(message);
                    }
                });
    }

// --------------------------------showHandler------------------------------

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 10 is handled; every callback in this class posts that code.
            switch (msg.what) {
                case 10:
                    if (level1FindAdapter != null) {
                        level1FindAdapter.notifyDataSetChanged();
                    }
                    // Stops the pull animation whether the load added rows, added none or failed.
                    mListView.onRefreshComplete();
                    // CommonValue.network picks the empty-state view: when it is 3, layout_ask is
                    // used and no_content is hidden, and for any other value no_content is used
                    // and layout_ask is hidden.
                    if (CommonValue.network == 3) {
                        no_content.setVisibility(View.GONE);
                        if (courseInfos == null) {
                            layout_ask.setVisibility(View.GONE);
                        } else {
                            if (courseInfos.size() > 0) {
                                layout_ask.setVisibility(View.GONE);
                                // The list is set visible here, but nothing in this class ever
                                // hides it, so it stays visible after a later empty load.
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                layout_ask.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        layout_ask.setVisibility(View.GONE);
                        if (courseInfos == null) {
                            no_content.setVisibility(View.VISIBLE);
                        } else {
                            if (courseInfos.size() > 0) {
                                no_content.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                no_content.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };


    // 更多加载数据
    private void loadData() {
        // Raised before the request so the call asks for the next page. For example, after page 1
        // a pull-up sends "2"; an empty reply drops mPage back to 1, and the next pull-up sends
        // "2" again.
        mPage++;
        BaseApiClient.dotv_index_preview(mApplication, String.valueOf(mPage), mApplication.getLoginUid(),
                new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        CourseEntity entity = (CourseEntity) obj;
                        switch (entity.status) {
                            case 1:
                                // Only a non-empty reply keeps the raised page number; its rows
                                // are appended after the current ones in server order.
                                if (entity.data != null && entity.data.size() > 0) {
                                    courseInfos.addAll(entity.data);
                                } else {
                                    mPage--;
                                }
                                break;
                            default:
                                mPage--;
                                break;
                        }
                        Message message = handler.obtainMessage(10, courseInfos);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mPage--;
                        Message message = handler.obtainMessage(10, courseInfos);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        mPage--;
                        Message message = handler.obtainMessage(10, courseInfos);
                        handler.sendMessage(message);
                    }
                });
    }

    @Override
    protected void initViews() {
        // These ids belong to the layout inflated in onCreateView, so this must run after that
        // inflate.
        this.mListView = (PullToRefreshListView) this
                .findViewById(R.id.public_childer_list);
        layout_ask = (RelativeLayout) this.findViewById(R.id.layout_ask);
        no_content = (TextView) this.findViewById(R.id.no_content);

    }

    @Override
    protected void initEvents() {
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, which map to a page-1
        // reload and a next-page append.
        this.mListView.setOnItemClickListener(this);
        this.mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The label holds the current date and time with abbreviated names,
                        // formatted for the device locale.
                        String label = DateUtils.formatDateTime(mApplication,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 更新最后刷新的标签
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Clears the visible rows before the page-1 reload. Page 1 and its adapter
                        // are rebuilt from scratch in getCourse; a failed reload puts the old
                        // adapter back.
                        mListView.setAdapter(null);
                        mPage = 1;
                        getCourse();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData();
                    }
                });

    }

    /**
     * Empty body, so a call does nothing.
     */
    @Override
    protected void init() {
    }

    /**
     * Empty body, so a call does nothing.
     */
    @Override
    public void doSearch() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows start at list position 1, so position 1 reads courseInfos[0], position 2 reads
        // courseInfos[1], and so on.
        CourseInfo courseInfo = courseInfos.get(position - 1);
        LiveInfo mLiveInfo = new LiveInfo();
        // Copies the tapped course into a LiveInfo: productname becomes the group name and user_id
        // the member id.
        mLiveInfo.groupid = courseInfo.groupid;
        mLiveInfo.groupname = courseInfo.productname;
        mLiveInfo.memberid = courseInfo.user_id;
        mLiveInfo.date_end = courseInfo.date_end;
        mLiveInfo.date_start = courseInfo.date_start;
        // Builds the product record from the same course; unitprice and price both take the course
        // price.
        CourseProductInfo courseProductInfo = new CourseProductInfo();
        courseProductInfo.courseid = courseInfo.courseid;
        courseProductInfo.id = courseInfo.product_id;
        courseProductInfo.user_id = courseInfo.user_id;
        courseProductInfo.unitprice = courseInfo.price;
        courseProductInfo.price = courseInfo.price;
        courseProductInfo.groupid = courseInfo.groupid;
        courseProductInfo.productname = courseInfo.productname;
        courseProductInfo.date_start = courseInfo.date_start;
        courseProductInfo.date_end = courseInfo.date_end;
        // The type is always set to "CHECK" on this path.
        courseProductInfo.type = "CHECK";
        Intent intent = new Intent(mApplication, MeetActivity.class);
        Bundle mBundle = new Bundle();
        // All three objects travel as Serializable extras under fixed keys, so MeetActivity has to
        // read them by these exact names.
        mBundle.putSerializable("LiveInfo", mLiveInfo);
        mBundle.putSerializable("courseProductInfo", courseProductInfo);
        mBundle.putSerializable("courseInfo", courseInfo);
        // The fixed value 273 goes under "AudioVideo" for every tap.
        mBundle.putInt("AudioVideo", 273);
        intent.putExtras(mBundle);
        startActivity(intent);

    }
}
