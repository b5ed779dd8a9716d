/*
 * Shows a pull-to-refresh list of recommended courses, loaded page by page through
 * BaseApiClient.dotv_recomment. getCourse loads the page in mPage, which is 1 at creation and
 * after a pull-down, and replaces the list. loadData requests the next page and appends it to
 * courseInfos. Every callback of both requests ends by sending message 10 to handler, which
 * redraws the list, ends the refresh animation and picks which empty-state view to show. Tapping a
 * row copies the course's teacher fields into a UserInfo and opens the course detail screen with
 * both objects.
 */
package com.dorbedor.niulailetv.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.EduFragmentPublicDetail;
import com.dorbedor.niulailetv.adapter.CourseListAdapter;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TabRecommend extends BaseActivity implements AdapterView.OnItemClickListener {

    private CourseListAdapter mListAdapter;
    private TextView niutv_title;
    private ImageView niutv_search;
    private PullToRefreshListView mListView;
    private RelativeLayout layout_ask;
    private TextView no_content;
    /**
     * Page number last sent to the server; it starts at 1 and is set back to 1 by a pull-down.
     */
    private int mPage = 1;
    private List<CourseInfo> courseInfos = new ArrayList<CourseInfo>();

    /**
     * The handler is bound to the thread that builds the activity, so view updates made from the
     * request callbacks run there through message 10.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    mListView.onRefreshComplete();
                    // When CommonValue.network is 3, an empty list shows layout_ask; otherwise an
                    // empty list shows no_content. In both cases the other view is hidden, and a
                    // non-empty list makes the list view visible.
                    if (CommonValue.network == 3) {
                        no_content.setVisibility(View.GONE);
                        if (courseInfos != null) {
                            // An empty list leaves the list view's visibility as it was; only the
                            // empty-state view is shown.
                            if (courseInfos.size() > 0) {
                                layout_ask.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                layout_ask.setVisibility(View.VISIBLE);
                            }
                        } else {
                            layout_ask.setVisibility(View.GONE);
                        }
                    } else {
                        layout_ask.setVisibility(View.GONE);
                        if (courseInfos != null) {
                            if (courseInfos.size() > 0) {
                                no_content.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                no_content.setVisibility(View.VISIBLE);
                            }
                        } else {
                            no_content.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_recommend);
        initViews();
        initEvents();
        init();
    }

    protected void init() {
        getCourse();
        niutv_title.setText("推荐");
        niutv_search.setVisibility(View.GONE);
    }

    private void getCourse() {
        BaseApiClient.dotv_recomment(mApplication, String.valueOf(mPage), mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                CourseEntity entity = ((CourseEntity) data);
                switch (entity.status) {
                    case 1:
                        // A null data field becomes an empty list, so the handler sees size 0 and
                        // shows the empty state.
                        courseInfos = entity.data != null ? entity.data : new ArrayList<CourseInfo>();
                        // The adapter holds this same list object, which is why items that
                        // loadData appends to courseInfos appear after notifyDataSetChanged.
                        mListAdapter = new CourseListAdapter(mApplication, TabRecommend.this, courseInfos);
                        mListAdapter.setCourseType("1");
                        mListView.setAdapter(mListAdapter);
                        break;
                    default:
                        mListView.setAdapter(mListAdapter);
                        break;
                }
                // Any status other than 1 keeps the list and puts back the adapter that a
                // pull-down took away, and the refresh still finishes.
                Message message = handler.obtainMessage(10, courseInfos);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String message) {
                mListView.setAdapter(mListAdapter);
                Message m = handler.obtainMessage(10, courseInfos);
                handler.sendMessage(m);
            }

            @Override
            public void onError(Exception e) {
                mListView.setAdapter(mListAdapter);
                Message message = handler.obtainMessage(10, courseInfos);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Example: with mPage at 1, the request asks for page 2; if it returns no rows, mPage goes
     * back to 1, so the next pull-up asks for page 2 again.
     */
    private void loadData() {
        // The page number is raised before the request is sent, so the request asks for the next
        // page; a failed request or a status other than 1 lowers it again.
        mPage++;
        BaseApiClient.dotv_recomment(mApplication, String.valueOf(mPage), mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                CourseEntity entity = ((CourseEntity) data);
                switch (entity.status) {
                    case 1:
                        if (entity.data != null && entity.data.size() > 0) {
                            // New rows are added to the list the current adapter holds; the
                            // adapter itself is not replaced.
                            courseInfos.addAll(entity.data);
                        } else {
                            mPage--;

                        }
                        break;
                    default:
                        mPage--;
                        break;
                }
                // The handler message is sent in every outcome, so the pull-up refresh always
                // finishes.
                Message message = handler.obtainMessage(10, courseInfos);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String message) {
                mPage--;
                Message m = handler.obtainMessage(10, courseInfos);
                handler.sendMessage(m);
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
        niutv_title = (TextView) findViewById(R.id.niutv_title);
        niutv_search = (ImageView) findViewById(R.id.niutv_search);
        mListView = (PullToRefreshListView) findViewById(R.id.listView_recommend);
        layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
        no_content = (TextView) findViewById(R.id.no_content);
    }

    @Override
    protected void initEvents() {
        // The item listener and the refresh listener both depend on mListView, which initViews
        // sets first.
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter is removed before reloading. A status-1 reply sets a new one; any
                // other outcome puts the old one back.
                mListView.setAdapter(null);
                mPage = 1;
                getCourse();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position is offset by one for the pull-to-refresh header
        CourseInfo d = courseInfos.get(i - 1);
        // The teacher fields come from the tapped course, so the detail screen gets a UserInfo
        // without a separate user lookup.
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.user_id = d.user_id;
        mUserInfo.realname = d.realname;
        mUserInfo.user_info = d.user_info;
        mUserInfo.usertype = d.usertype;
        mUserInfo.schoolid = d.schoolid;
        mUserInfo.schoolname = d.schoolname;
        mUserInfo.tage = d.tage;
        mUserInfo.unitprice = d.unitprice;
        mUserInfo.IDcard = d.IDcard;
        mUserInfo.want_teach = d.want_teach;
        mUserInfo.teach_catid = d.teach_catid;
        mUserInfo.student_num = d.student_num;
        mUserInfo.totalhour_num = d.totalhour_num;
        mUserInfo.guid = d.guid;
        Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("UserInfo", mUserInfo);
        mBundle.putSerializable("CourseInfo", d);
        // A course type of "0" is passed to the detail screen as "1v1"; any other type is passed
        // as an empty string.
        if (d.coursetype.equals("0")) {
            mBundle.putString("course_type", "1v1");
        } else {
            mBundle.putString("course_type", "");
        }
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
