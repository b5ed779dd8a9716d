/*
 * Runs a course search screen made of three parts: a grid of keyword categories fetched from the
 * server, a search box, and a pull-to-refresh result list whose rows open MeetActivity. Searches
 * go through getLive for the first page and loadData for later pages. Both send
 * CommonValue.SEARCH_KEYWORDS with mPage and the login uid. Every callback, success or not, posts
 * to handler, which refreshes adapters, ends the pull animation and chooses which views are
 * visible. Before getLive runs, CommonValue.SEARCH_KEYWORDS must be set by a category tap, the
 * keyboard search action or an emptied box; onDestroy and the btn_back click reset it to empty.
 */
package com.dorbedor.niulailetv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.ClassifyListAdpater;
import com.dorbedor.niulailetv.adapter.Level2FindAdapter;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.LiveCatEntity;
import com.dorbedor.niulailetv.entity.LiveCatInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class ActivitySearchCourse extends BaseActivity implements OnClickListener{
	private EditText se;
	private PullToRefreshListView mListView;
	private ImageView  btn_search_back;
	/**
	 * Page number sent to dotv_search. Each new search resets it to 1, and loadData moves it
	 * forward.
	 */
	private int mPage = 1;
	private TextView no_content; 
	/**
	 * Results of the last first-page search. It is null after a status other than 1, which handler
	 * shows as no results, and loadData appends later pages to it.
	 */
	private List<CourseInfo> courseInfos = null;
	ClassifyListAdpater classifyListAdpater = null;
	private PullToRefreshGridView gridview_classify;
	/**
	 * Categories shown in the grid. getClassifyList appends to this list, so a refetch must clear
	 * it first.
	 */
	public List<LiveCatInfo> mCateList = new ArrayList<LiveCatInfo>();
	private RelativeLayout layout_ask,layout_classify;
	/**
	 * Keyword of the last category tap. afterTextChanged reads it, and the keyboard search action
	 * does not set it.
	 */
	String SEARCH_KEYWORDS = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity__search__course);
		addSwipeFinishLayout();
		initViews();
		initEvents();
		init();
		// Sets the translucent status flag on the window's attribute object after the content is
		// built.
		WindowManager.LayoutParams params = getWindow().getAttributes();  
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  //透明状态栏
	}

	/**
	 * Runs after initViews, so gridview_classify exists when the category callback sets its
	 * adapter.
	 */
	protected void init() {
		getClassifyList();
	}
	
	/**
	 * Message 10 follows result-list requests and message 12 follows category requests; obj is not
	 * read. A Handler built with no Looper posts to the thread that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				// When CommonValue.network is 3, no_content stays hidden and layout_ask is shown
				// only for an empty list; a null list hides it as well.
				if(CommonValue.network==3){
					no_content.setVisibility(View.GONE);
					if (courseInfos == null)
						layout_ask.setVisibility(View.GONE);
					else if (courseInfos.size() <= 0 && courseInfos.size() <= 0)
						layout_ask.setVisibility(View.VISIBLE);
					else{
						layout_ask.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						layout_classify.setVisibility(View.GONE);
					}
				}else{
					// In every other network state layout_ask is hidden, and no_content is shown
					// for both a null and an empty list.
					layout_ask.setVisibility(View.GONE);
					if (courseInfos == null)
						no_content.setVisibility(View.VISIBLE);
					else if (courseInfos.size() <= 0 && courseInfos.size() <= 0)
						no_content.setVisibility(View.VISIBLE);
					else{
						no_content.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						layout_classify.setVisibility(View.GONE);
					}
				}
				break;
			case 12:
				if (classifyListAdpater != null) {
					classifyListAdpater.notifyDataSetChanged();
				}
				gridview_classify.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Fetches keyword strings through dokeyword and turns each one into a grid category.
	 */
	private void getClassifyList() {
		BaseApiClient.dokeyword(mApplication, new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				LiveCatEntity entity = (LiveCatEntity) data;
				List<String> list = null;
				switch (entity.status) {
				case 1:
					list = entity.data1;
					LiveCatInfo catInfo;
					// Each string becomes a LiveCatInfo with only cat_name set, added after any
					// existing entries; three strings on an empty list give positions 0 to 2.
					for (int i = 0; i < list.size(); i++) {
						catInfo = new LiveCatInfo();
						catInfo.cat_name = list.get(i);
						mCateList.add(catInfo);
					}
					
					classifyListAdpater = new ClassifyListAdpater(mApplication, ActivitySearchCourse.this, mCateList);
					gridview_classify.setAdapter(classifyListAdpater);
					break;

				default:
					break;
				}
				// Message 12 is posted for every status, so the pull-down animation on the grid
				// always ends.
				Message msg = handler.obtainMessage(12, mCateList);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String message) {
				Message msg = handler.obtainMessage(12, mCateList);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				Message msg = handler.obtainMessage(12, mCateList);
				handler.sendMessage(msg);
			}
		});
	}
	
	@Override
	protected void initViews() {
		se = (EditText)findViewById(R.id.niutv_search_edit);
		mListView = (PullToRefreshListView) findViewById(R.id.course_search_list);
		btn_search_back = (ImageView)findViewById(R.id.btn_search_back);
		no_content = (TextView) findViewById(R.id.no_content);
		layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
		gridview_classify = (PullToRefreshGridView) findViewById(R.id.gridview_classify);
		layout_classify = (RelativeLayout) findViewById(R.id.layout_classify);
	}

	@Override
	protected void initEvents() {
		gridview_classify.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					int position, long id) {
				// Grid positions index mCateList directly, with no offset.
				LiveCatInfo info = mCateList.get(position);
				SEARCH_KEYWORDS = info.cat_name;
				CommonValue.SEARCH_KEYWORDS = SEARCH_KEYWORDS;
				// Starts a fresh page-1 search: the old adapter is dropped, the page is reset, and
				// then the shared keyword is sent.
				mListView.setAdapter(null);
				mPage = 1;
				getLive();
				// setText fires afterTextChanged with non-empty text, which keeps the category
				// grid hidden.
				se.setText(CommonValue.SEARCH_KEYWORDS);
				// Puts the cursor after the keyword; a 4-character category gives selection 4.
				se.setSelection(SEARCH_KEYWORDS.length());
				layout_classify.setVisibility(View.GONE);
			}
		});
		
		gridview_classify.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// 刷新
				gridview_classify.setAdapter(null);
				// Cleared because getClassifyList appends; without this, every pull would list
				// each category again.
				if(mCateList != null && mCateList.size()>0){
					mCateList.clear();
				}
				getClassifyList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}
				
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					int position, long id) {
				// Result positions are shifted down by one, so position 1 reads courseInfos index
				// 0.
				CourseInfo d = courseInfos.get(position-1);
				
				// Copies the chosen course into a LiveInfo and a CourseProductInfo for
				// MeetActivity; price fills both unitprice and price.
				LiveInfo mLiveInfo= new LiveInfo();
				mLiveInfo.groupid = d.groupid ;
				mLiveInfo.groupname =  d.productname;
				mLiveInfo.memberid = d.user_id;
				mLiveInfo.date_end = d.date_end;
				mLiveInfo.date_start = d.date_start;
				
				CourseProductInfo courseProductInfo = new CourseProductInfo();
				courseProductInfo.courseid = d.courseid;
				courseProductInfo.id=d.product_id;
				courseProductInfo.user_id=d.user_id;
				courseProductInfo.unitprice=d.price;
				courseProductInfo.price=d.price;
				courseProductInfo.groupid=d.groupid;
				courseProductInfo.productname=d.productname;
				courseProductInfo.date_start=d.date_start;
				courseProductInfo.date_end=d.date_end;
				courseProductInfo.type="CHECK";
				// Sends three serializable extras plus the AudioVideo int under the keys
				// MeetActivity reads.
				Intent intent = new Intent(mApplication, MeetActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("LiveInfo", mLiveInfo);
				mBundle.putSerializable("courseProductInfo", courseProductInfo);
				mBundle.putSerializable("courseInfo", d);
				mBundle.putInt("AudioVideo", 273);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		se.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Typing never searches. Only emptying the box acts: it shows the categories again
				// and reloads page 1 with an empty keyword. Any other text just hides the grid.
				if (!StringUtils.isEmpty(SEARCH_KEYWORDS)){
		            if (StringUtils.isEmpty(s.toString())){
		                // This branch also clears the category keyword, so the next emptying takes
		                // the other branch.
		                SEARCH_KEYWORDS = "";
		                layout_classify.setVisibility(View.VISIBLE);
		                CommonValue.SEARCH_KEYWORDS = "";  
		              	mListView.setAdapter(null);
		 	        	mPage = 1;
		 	        	getLive();
		            }else{
		            	layout_classify.setVisibility(View.GONE);
		            }
		        }else{
		        	 // Same reload as above for a box that was filled by typing rather than by a
		        	 // category.
		        	 if(StringUtils.isEmpty(s.toString())){
		        		 	layout_classify.setVisibility(View.VISIBLE);
			                CommonValue.SEARCH_KEYWORDS = "";  
				            mListView.setAdapter(null);
				 	        mPage = 1;
				 	        getLive();
			            }
			        else{
			        	layout_classify.setVisibility(View.GONE);
			        }
		        }  
			}
		});
		
		btn_search_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pull-down repeats the current search from page 1; pull-up asks loadData for the next
		// page.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setAdapter(null);
				mPage = 1;
				getLive();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		// Keyboard search takes the box text as the shared keyword and starts a page-1 search.
		se.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                //修改回车键功能  
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                    //点击搜索按钮要做的事情
                	CommonValue.SEARCH_KEYWORDS = se.getText().toString();
                	mListView.setAdapter(null);
		        	mPage = 1;
		        	getLive();
                    // Returning true consumes the search action; any other action returns false
                    // and is handled by the default behavior.
                    return true;  
                }  
                return false;  
            }  
        });
	}


	private Level2FindAdapter mAdapter;

	/**
	 * Loads page mPage for the shared keyword and replaces the result list with a new adapter.
	 */
	private void getLive() {
		BaseApiClient.dotv_search(mApplication, String.valueOf(mPage), CommonValue.SEARCH_KEYWORDS,
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				
				CourseEntity entity = (CourseEntity) data;
				switch (entity.status) {
				case 1:
					courseInfos = new ArrayList<CourseInfo>();
					// courseInfos becomes entity.data, which may itself be null.
					courseInfos = entity.data;
					mAdapter = new Level2FindAdapter(mApplication, ActivitySearchCourse.this, courseInfos);
					mListView.setAdapter(mAdapter);
					break;
				
				default:
					 // A non-1 status clears the results, so handler treats it the same as no
					 // data.
					 courseInfos = null;
					break;
				}
				Message msg = handler.obtainMessage(10, courseInfos);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String message) {
				// On failure or error courseInfos keeps its earlier value, and handler draws the
				// views from that value.
				Message msg = handler.obtainMessage(10, courseInfos);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				Message msg = handler.obtainMessage(10, courseInfos);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Adds the next page to courseInfos instead of replacing it, then posts message 10 so handler
	 * refreshes mAdapter and ends the pull-up animation.
	 */
	private void loadData() {
		// The page is raised before the request. It drops back when there is no data or no earlier
		// list to append to, when the status is not 1, and when the request fails.
		mPage++;
		// The keyword of the shown first page is sent here, not the box's current text.
		BaseApiClient.dotv_search(mApplication, String.valueOf(mPage), CommonValue.SEARCH_KEYWORDS,
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data != null && courseInfos != null) {
								courseInfos.addAll(entity.data);
							} else {
								mPage--;
							}
							break;

						default:
							mPage--;
							break;
						}
						Message msg = handler.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						Message msg = handler.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message msg = handler.obtainMessage(10, courseInfos);
						handler.sendMessage(msg);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared keyword so a later search screen starts without the old one. mCateList
		// is cleared as well.
		CommonValue.SEARCH_KEYWORDS = "";
		SEARCH_KEYWORDS = "";
		mCateList.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes the screen and clears the shared keyword for a click on btn_back.
		case R.id.btn_back:
			finish();
			CommonValue.SEARCH_KEYWORDS = "";
			System.gc();
			break;

		default:
			break;
		}
		
	}
}
