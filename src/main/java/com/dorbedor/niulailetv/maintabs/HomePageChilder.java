/*
 * A home-tab fragment that shows an advertisement carousel above a pull-to-refresh list of
 * courses. Courses are split by the server's is_live flag: upcoming courses (level1) go in a
 * nested list inside a header row, and replays (level2) are the main list rows. onCreateView finds
 * the views and wires the listeners, then init asks for the ads and dotv_index builds the two
 * headers and loads page mPage. A pull-down reloads from page 1 through dotv_index, and a pull-up
 * appends the next page through loadData. Request callbacks post message 10 (courses) or 11 (ads)
 * to dataHanlder, which refreshes adapters, reorders headers and chooses between the list and the
 * empty-state views.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseFragment;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.AdvertisementDetail;
import com.dorbedor.niulailetv.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.niulailetv.adapter.HomePageAdapter;
import com.dorbedor.niulailetv.adapter.Level1FindAdapter;
import com.dorbedor.niulailetv.adapter.Level2FindAdapter;
import com.dorbedor.niulailetv.entity.AdvertisementlistEntity;
import com.dorbedor.niulailetv.entity.AdvertisementlistInfo;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.HomePageInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.imagecycleview.ImageCycleView;
import com.dorbedor.niulailetv.meet.MeetActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePageChilder extends BaseFragment implements AdapterView.OnItemClickListener,Level1FindAdapter.Level1FindAdapterCallBack{

	private com.dorbedor.niulailetv.listview.ListView listView_level1;
	private Level1FindAdapter level1FindAdapter;
	private PullToRefreshListView listView_level2;
	/**
	 * Courses whose is_live is "1". dotv_index replaces this list with a new one on success and
	 * builds level1FindAdapter around it, and loadData appends to it in place, so that adapter
	 * sees appended pages after notifyDataSetChanged.
	 */
	private List<CourseInfo> level1=new ArrayList<CourseInfo>();
	/**
	 * All other courses, kept the same way as level1 but shown by level2FindAdapter as the main
	 * list rows.
	 */
	private List<CourseInfo> level2=new ArrayList<CourseInfo>();
	private Level2FindAdapter level2FindAdapter;
	private RelativeLayout layout_remen;
	private View home_head;
	private TextView no_content;
	private RelativeLayout layout_level;
	protected HomePageAdapter mPageAdapter;
	protected List<HomePageInfo> homePageSearchInfos = new ArrayList<HomePageInfo>();
	private ImageCycleView imageCycleView;
	/**
	 * 放置图片数据的集合
	 */
	protected List<ImageView> imageViews;
	/**
	 * Static, so it holds the view found by whichever instance ran initViews last.
	 */
	public static TextView edu_message;//教育计划
	private View layout_frame;//轮播图层
	private View upcomingHeader;	
	protected List<AdvertisementlistInfo> advertisementlistInfosFinancing = new ArrayList<AdvertisementlistInfo>();
	
	protected List<HomePageInfo> homePageInfos = new ArrayList<HomePageInfo>();
	private View layout_no_network;
	private View layout_ask;
	/**
	 * Page number sent to dotv_index; a pull-down resets it to 1 and loadData moves it forward.
	 */
	private int mPage=1;//请求的页码数
	/**
	 * Set true in onCreateView; lazyLoad returns early while it is false or the fragment is not
	 * visible.
	 */
	private boolean isPrepared;
	/**
	 * With this constructor, mActivity and mContext are not assigned here.
	 */
	public HomePageChilder(){}
	@SuppressLint("ValidFragment") 
	public HomePageChilder(BaseApplication kbApplication, FragmentActivity activity, Context context) {
		super(kbApplication, activity, context);
		mActivity = activity;
		mContext = context;
	}
	/**
	 * Does nothing; both lists use their own anonymous listeners, set in initEvents and
	 * dotv_index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only shows the carousel layer when the page becomes visible with ads already loaded;
		// hiding happens only in case 11 of dataHanlder.
		if(isVisibleToUser && advertisementlistInfosFinancing!=null&&advertisementlistInfosFinancing.size()>0){
			layout_frame.setVisibility(View.VISIBLE);		
		}
	}
	/**
	 * 广告图 
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(AdvertisementlistInfo info, int position, View imageView) {
			// The click-count request runs without being awaited; its result is ignored, so
			// navigation happens regardless of whether it succeeds.
			BaseApiClient.doget_click_num(mApplication,mApplication.getLoginApiKey() , mApplication.getLoginUid(),info.remind_id,
					new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CommonEntity entity=(CommonEntity)data;
							switch (entity.status){
							case 1:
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
			if (info.type.equals("1")) {
				Intent intent=new Intent(mApplication,HtmlWebViewProtogenesisApp.class);
					intent.putExtra("ad_string", CommonValue.BASE_URL+info.jump_url);
					startActivity(intent);
			}else if(info.type.equals("5")){
				Intent intent=new Intent(mApplication,AdvertisementDetail.class);
					intent.putExtra("title", info.title);
					intent.putExtra("ad_string", info.jump_url);
					startActivity(intent);
			} else {
				mApplication.IntentImage(info.type,info.jump_id,"");
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler dataHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:	
			   // An empty level1 drops the upcoming-course header, which shifts level2 row
			   // positions down by one in the item click handler. Once a later page brings upcoming
			   // courses, the header goes back above the replay header (the loading row, the two
			   // headers: three in all), so the click offsets match level1 again.
			   ListView lv = listView_level2.getRefreshableView();
			   if(level1!=null&&level1.size()<=0) {
					listView_level2.getRefreshableView().removeHeaderView(upcomingHeader);
				} else if (level1 != null && lv.getHeaderViewsCount() < 3) {
					lv.removeHeaderView(replayHeader);
					lv.addHeaderView(upcomingHeader);
					lv.addHeaderView(replayHeader);
				}
				if(level1FindAdapter!=null){
				level1FindAdapter.notifyDataSetChanged();
				}
				if(level2FindAdapter!=null){
				   level2FindAdapter.notifyDataSetChanged();
				}
				// Ends the pull-to-refresh animation for both pull-down and pull-up, on success
				// and on failure alike.
				listView_level2.onRefreshComplete();
				listView_level1.invalidateViews();
				// When CommonValue.network is 3, an empty result shows layout_ask and keeps
				// no_content hidden; otherwise no_content is the empty-state view and layout_ask
				// stays hidden.
				if (CommonValue.network==3) {
					no_content.setVisibility(View.GONE);
					if(level2== null && level1==null){
						layout_ask.setVisibility(View.GONE);
					}else if(level2.size()<=0 &&level1.size()<=0){
						layout_ask.setVisibility(View.VISIBLE);
					}else{
						layout_ask.setVisibility(View.GONE);
						listView_level2.setVisibility(View.VISIBLE);
					}
				}else{
					layout_ask.setVisibility(View.GONE);
					if(level2== null && level1==null){
						no_content.setVisibility(View.GONE);
					}else if(level2.size()<=0 &&level1.size()<=0){
						no_content.setVisibility(View.VISIBLE);
					}else{
						no_content.setVisibility(View.GONE);
						listView_level2.setVisibility(View.VISIBLE);
					}
				}
				
				break;
			case 11:
				// getImageList posts this on every outcome, so the carousel is shown or hidden
				// from whatever ad list is held at that moment, including one kept from an earlier
				// load.
				if (advertisementlistInfosFinancing!=null&&advertisementlistInfosFinancing.size()>0) {
					layout_frame.setVisibility(View.VISIBLE);
				}else {
					layout_frame.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/**
	 * 获取广告图片 
	 */
	private void getImageList() {
		// On status 1 the held ad list is replaced by entity.data; each ad is passed to
		// IntentImage with "3", and the list is handed to the carousel. Any other status keeps the
		// previous list.
		BaseApiClient.doadvertisementlist(mApplication, "3",new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				AdvertisementlistEntity entity=(AdvertisementlistEntity)data;
				switch (entity.status){
				case 1:
					advertisementlistInfosFinancing = entity.data;
					for (int i = 0; i < advertisementlistInfosFinancing.size(); i++) {
						mApplication.IntentImage(advertisementlistInfosFinancing.get(i).type, advertisementlistInfosFinancing.get(i).jump_id, "3");
					}						
					imageCycleView.setImageResources(advertisementlistInfosFinancing, mAdCycleViewListener, mApplication);
					break;
				}				
				Message message = dataHanlder.obtainMessage(11,advertisementlistInfosFinancing);
				dataHanlder.sendMessage(message);
			}
			
			@Override
			public void onFailure(String message) {
				Message message2 = dataHanlder.obtainMessage(11,advertisementlistInfosFinancing);
				dataHanlder.sendMessage(message2);
			}
			
			@Override
			public void onError(Exception e) {
				Message message2 = dataHanlder.obtainMessage(11,advertisementlistInfosFinancing);
				dataHanlder.sendMessage(message2);				
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run before initEvents and dotv_index, because both use listView_level2,
		// which initViews looks up.
		mView = inflater.inflate(R.layout.activity_home_page_childer, container, false);
		//界面初始化
		initViews();
		initEvents();
		//判断是否符合加载的条件 ，isPrepared=true表示可以加载内容了
		isPrepared = true;
		lazyLoad();

		// init starts the ad request and dotv_index the first course page; their results reach the
		// screen through dataHanlder.
		init();	
		dotv_index();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	/*
	 * 所继承的父类中的方法 ，用在onCreateView中，作用为：控件初始化之后，给控件赋值
	 */
	@Override  
    protected void lazyLoad() {  
        // Past this check nothing further is done.
        if(!isPrepared||!isVisible){  
            return;  
        }  
  
    }
	
	//	抽象类（初始化所继承父类中的控件）
	@Override
	protected void initViews() {
		edu_message=(TextView) findViewById(R.id.edu_message);
		layout_frame=findViewById(R.id.layout_frame);
		no_content=(TextView) findViewById(R.id.no_content);
		layout_ask=findViewById(R.id.layout_ask);
		layout_level=(RelativeLayout) findViewById(R.id.layout_level);
		// listView_level1 is not found here; it lives inside the upcoming header that dotv_index
		// inflates.
		listView_level2=(PullToRefreshListView)findViewById(R.id.listView_level2);
		home_head=findViewById(R.id.home_head);	
		layout_remen=(RelativeLayout) findViewById(R.id.layout_remen);
		imageCycleView =(ImageCycleView)findViewById(R.id.ad_banner);
	}

	@Override
	protected void initEvents() {
		listView_level2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// firstVisibleItem counts the header rows: 1 is the upcoming header, and anything
				// above 1 is the replay header or a course. At 1, home_head appears only when
				// there are upcoming courses; at 2 or more, layout_remen shows instead; at 0 both
				// are hidden.
				if (firstVisibleItem == 1) {
					if(level1!=null&&level1.size()>0){					
						home_head.setVisibility(View.VISIBLE);
					}
					layout_remen.setVisibility(View.GONE);
				} else if (firstVisibleItem > 1) {
					home_head.setVisibility(View.GONE);
					layout_remen.setVisibility(View.VISIBLE);
				} else {
					home_head.setVisibility(View.GONE);
					layout_remen.setVisibility(View.GONE);
				}
			}
		});

		listView_level2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions count the header rows before the course rows: the pull-to-refresh
				// list's own leading entry, the upcoming-course header and the replay header. With
				// level1 non-empty, position 3 maps to level2.get(0); when level1 is empty the
				// first header was removed in case 10, so position 2 maps to level2.get(0). Header
				// positions open nothing.
				if(level1.size()<=0&&level2.size()<=0){
				}else{
				// The chosen course is copied into a LiveInfo and a CourseProductInfo. price fills
				// both unitprice and price, and type is fixed to "CHECK".
				CourseInfo d = null;
				if(level1.size()>0){
					if (position <= 2) {
						return;
					}else{
						d = level2.get(position - 3);
					}
				}else{
					if (position <= 1) {
						return;
					}else{
						d = level2.get(position - 2);
					}					
				}
		
				LiveInfo mLiveInfo=new LiveInfo();
				mLiveInfo.groupid=d.groupid;
				mLiveInfo.groupname=d.productname;
				mLiveInfo.memberid=d.user_id;
				mLiveInfo.date_end=d.date_end;
				mLiveInfo.date_start=d.date_start;
				CourseProductInfo courseProductInfo = new CourseProductInfo();
				courseProductInfo.courseid = d.courseid;
				courseProductInfo.id = d.product_id;
				courseProductInfo.user_id = d.user_id;
				courseProductInfo.unitprice = d.price;
				courseProductInfo.price = d.price;
				courseProductInfo.groupid = d.groupid;
				courseProductInfo.productname = d.productname;
				courseProductInfo.date_start=d.date_start;
				courseProductInfo.date_end=d.date_end;
				courseProductInfo.type="CHECK";
	
			    // MeetActivity gets the two built objects, the CourseInfo itself and an AudioVideo
			    // value of 273, the same extras the upcoming-list click sends.
			    Intent intent=new Intent(mApplication,MeetActivity.class);
			    Bundle mBundle=new Bundle();
			    mBundle.putSerializable("LiveInfo", mLiveInfo);
		        mBundle.putSerializable("courseProductInfo", courseProductInfo);
		        mBundle.putSerializable("courseInfo",d);
			    mBundle.putInt("AudioVideo", 273);
			    intent.putExtras(mBundle);
			    startActivity(intent);

				}
			}
		});
		listView_level2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sets the pull header's last-updated label to the current abbreviated date and
				// time.
				String label = DateUtils.formatDateTime(mApplication,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//清除数据，重新加载
				listView_level2.setAdapter(null);
				listView_level1.setAdapter(null);
				// Resets to page 1 before dotv_index so the reload starts from the first page.
				mPage=1;
				dotv_index();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	//分页获取其他数据
	private void loadData() {
		// The page advances before the request, e.g. mPage 1 asks for page "2"; it steps back when
		// a successful reply carries no data or the request fails, so the next pull-up asks for the
		// same page again.
		mPage = mPage + 1;
		// On status 1 with data, each item is appended to level1 or level2 by is_live. The page
		// steps back on any other status, on null data and on failure.
		BaseApiClient.dotv_index(mApplication, String.valueOf(mPage),mApplication.getLoginUid(),new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				CourseEntity entity=(CourseEntity)data;
				switch (entity.status){
				case 1:
						if (entity.data!=null) {
					       for (int i = 0; i < entity.data.size(); i++) {
								if(entity.data.get(i).is_live.equals("1")){
									level1.add(entity.data.get(i));
							    }else {
							    	level2.add(entity.data.get(i));
							    }
					       }
						}else {
							--mPage;
						}
						break;
				default:
					--mPage;
					break;
				}
				// Both lists now hold the appended items, and the handler's notifyDataSetChanged
				// calls show them.
				Message message = dataHanlder.obtainMessage(10,level1);
				dataHanlder.sendMessage(message);
				Message _MSG = dataHanlder.obtainMessage(10,level2);
				dataHanlder.sendMessage(_MSG);
			}
			@Override
			public void onFailure(String message) {
				--mPage;
				Message m = dataHanlder.obtainMessage(10,level1);
				dataHanlder.sendMessage(m);
				Message _Msg = dataHanlder.obtainMessage(10,level2);
				dataHanlder.sendMessage(_Msg);
			}
			
			@Override
			public void onError(Exception e) {
				--mPage;
				Message message = dataHanlder.obtainMessage(10,level1);
				dataHanlder.sendMessage(message);
				Message _Msg = dataHanlder.obtainMessage(10,level2);
				dataHanlder.sendMessage(_Msg);
			}
		});
		
	}
//	获取行课计划产品列表
	 View replayHeader=null;
	/**
	 * Rebuilds both headers from fresh layouts on every call, so repeated pull-downs never stack
	 * extra headers. The upcoming header is added before the replay header; the item click offsets
	 * and the onScroll positions depend on that order.
	 */
	public void dotv_index(){
	    if (upcomingHeader!=null){
	    	listView_level2.getRefreshableView().removeHeaderView(upcomingHeader);
	    }
	    if(replayHeader!=null){
	    	listView_level2.getRefreshableView().removeHeaderView(replayHeader);
	    }
		// The nested listView_level1 comes from this new header, so every call replaces it and its
		// adapter is set again only when the request succeeds.
		upcomingHeader=View.inflate(mApplication, R.layout.level_iten_head, null);
		ListView lv =listView_level2.getRefreshableView(); 
		listView_level1=(com.dorbedor.niulailetv.listview.ListView) upcomingHeader.findViewById(R.id.listView_level1);
		lv.addHeaderView(upcomingHeader);
		if(replayHeader!=null){
			listView_level2.getRefreshableView().removeHeaderView(replayHeader);	
		}
		replayHeader=View.inflate(mApplication, R.layout.level_iten_head, null);		
		replayHeader.findViewById(R.id.level_view).setBackgroundResource(R.color.tab_text);
		((TextView) replayHeader.findViewById(R.id.level_content)).setText("热门回放");
		listView_level2.getRefreshableView().addHeaderView(replayHeader);
		// The tapped position is used as the index into level1 with no header offset.
		listView_level1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				CourseInfo d = level1.get(position);
				LiveInfo mLiveInfo=new LiveInfo();
				mLiveInfo.groupid=d.groupid;
				mLiveInfo.groupname=d.productname;
				mLiveInfo.memberid=d.user_id;
				mLiveInfo.date_end=d.date_end;
				mLiveInfo.date_start=d.date_start;
				
				CourseProductInfo courseProductInfo = new CourseProductInfo();
				courseProductInfo.courseid = d.courseid;
				courseProductInfo.id = d.product_id;
				courseProductInfo.user_id = d.user_id;
				courseProductInfo.unitprice = d.price;
				courseProductInfo.price = d.price;
				courseProductInfo.groupid = d.groupid;
				courseProductInfo.productname = d.productname;
				courseProductInfo.date_start=d.date_start;
				courseProductInfo.date_end=d.date_end;
				courseProductInfo.type="CHECK";
				
			    Intent intent=new Intent(mApplication,MeetActivity.class);
			    Bundle mBundle=new Bundle();
			    mBundle.putSerializable("courseProductInfo", courseProductInfo);
			    mBundle.putSerializable("LiveInfo", mLiveInfo);
			    mBundle.putSerializable("courseInfo",d);
			    mBundle.putInt("AudioVideo", 273);
			    intent.putExtras(mBundle);
			    startActivity(intent);
			}
		});
		// Asks for the current mPage, which is 1 both at creation and after a pull-down.
		BaseApiClient.dotv_index(mApplication,String.valueOf(mPage),mApplication.getLoginUid(),new BaseApiClient.ClientCallback() {
		@Override
			public void onSuccess(Object data) {
				CourseEntity entity=(CourseEntity)data;
				switch (entity.status){
				case 1:
					// New lists rather than cleared ones, so a reload drops every page loadData
					// appended before; the adapters below are rebuilt around these lists.
					level1 = new ArrayList<CourseInfo>();
					level2 = new ArrayList<CourseInfo>();
					// Null data leaves both lists empty, which leads case 10 to the empty-state
					// views.
					for (int i = 0; entity.data != null && i < entity.data.size(); i++) {
						if(entity.data.get(i).is_live.equals("1")){
							level1.add(entity.data.get(i));
						}else {
							level2.add(entity.data.get(i));
						}					
					}
					//放置热门回访的数据
					level2FindAdapter = new Level2FindAdapter(mApplication,mActivity,level2);
					level2FindAdapter.setTimeShare("1");
					listView_level2.setAdapter(level2FindAdapter);
					//即将开课的数据
					level1FindAdapter = new Level1FindAdapter(mApplication,mActivity,level1);
					level1FindAdapter.setTime("2");
					listView_level1.setAdapter(level1FindAdapter);		

					break;					
				default:
					// The lists a pull-down took away come back.
					listView_level2.setAdapter(level2FindAdapter);
					listView_level1.setAdapter(level1FindAdapter);
					break;
				}
				Message message = dataHanlder.obtainMessage(10,level1);
				dataHanlder.sendMessage(message);
				Message _MSG = dataHanlder.obtainMessage(10,level2);
				dataHanlder.sendMessage(_MSG);
			}

			@Override
			public void onFailure(String message) {
				// Puts back the adapters from the last successful load; on a first load that
				// fails, these are still null.
				listView_level2.setAdapter(level2FindAdapter);
				listView_level1.setAdapter(level1FindAdapter);
				Message m = dataHanlder.obtainMessage(10,level1);
				dataHanlder.sendMessage(m);
				Message _MSG = dataHanlder.obtainMessage(10,level2);
				dataHanlder.sendMessage(_MSG);
			}
			
			@Override
			public void onError(Exception e) {
				listView_level2.setAdapter(level2FindAdapter);
				listView_level1.setAdapter(level1FindAdapter);
				Message message = dataHanlder.obtainMessage(10,level1);
				dataHanlder.sendMessage(message);
				Message _MSG = dataHanlder.obtainMessage(10,level2);
				dataHanlder.sendMessage(_MSG);
			}
		});
	}

	@Override
	protected void init() {		
		getImageList();
		if (advertisementlistInfosFinancing!=null&&advertisementlistInfosFinancing.size()>0) {
			layout_frame.setVisibility(View.VISIBLE);
		}	
	}

	@Override
	public void doSearch() {
	}
	
	@Override
	public void reset(int position,CourseInfo courseInfo) {
		Log.e("reset", position+courseInfo.product_id);
		Toast.makeText(mActivity,position+courseInfo.product_id,Toast.LENGTH_SHORT).show();
	}
}
