/*
 * Lets the user pick friends or groups from a list fetched for the logged-in user, then sends each
 * one a chat message that points to a shared item. init reads the name, id and code extras and
 * requests the list; only status 1 builds the adapter. Row taps and the check-all button both
 * write the adapter's static selection map, keyed by list position, and keep friendInfos in step
 * with it. The share button walks friendInfos, builds one FriendInfo per recipient and sends a
 * message whose text is chosen by code. It then finishes every activity registered in
 * mApplication.activities.
 */
package com.dorbedor.niulailetv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.FriendAndGroupAdapter;
import com.dorbedor.niulailetv.entity.FriendEntity;
import com.dorbedor.niulailetv.entity.FriendInfo;
import com.dorbedor.niulailetv.message.ChatActivity;
import com.dorbedor.niulailetv.service.DorbedorService;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendAndGroupActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private HeaderLayout mHeaderLayout;
	private ListView mListView;
	private FriendAndGroupAdapter adapter;
	private Button btn_friend_share;
	private String name;
	private String id;
	private String code;
	private CheckedTextView btn_check_all;
	private DorbedorService.KanBinder mKanService;
	/**
	 * friendInfos holds the rows chosen for sharing. mFriendList is the full server list, and its
	 * indexes match the positions used in the adapter's selection map.
	 */
	private List<FriendInfo> friendInfos=new ArrayList<FriendInfo>();
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_friendandgroup);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags);
		// Registering this activity means it is one of those finished after a successful share.
		mApplication.activities.add(this);

	}

	/**
	 * Runs after initViews because the callback sets the adapter on mListView. name and id go into
	 * the message text, and code picks the template.
	 */
	protected void init() {
		Bundle bundle = getIntent().getExtras();
		name=bundle.getString("name");
		id=bundle.getString("id");
		code=bundle.getString("code");
		BaseApiClient.dolecture_sharing(mApplication,
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						FriendEntity entity = (FriendEntity) data;
						// Any status other than 1 leaves mFriendList empty and sets no adapter, so
						// the list stays blank.
						switch (entity.status) {
						case 1:
							mFriendList = entity.data;
							adapter = new FriendAndGroupAdapter(mFriendList,
									getApplicationContext(), mApplication);
							mListView.setAdapter(adapter);
							break;
						default:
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
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.friend_header);
		mListView = (ListView) findViewById(R.id.friend_list);
		mHeaderLayout.setDefaultTitle("选择好友分享", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		btn_friend_share = (Button) findViewById(R.id.btn_friend_share);
		btn_check_all=(CheckedTextView) findViewById(R.id.btn_check_all);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_friend_share.setOnClickListener(this);
		btn_check_all.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The row's tag is its ViewHolder. The checkbox is toggled first, and its new
				// state is stored at the clicked position so the adapter can read it back.
				FriendAndGroupAdapter.ViewHolder holder = (FriendAndGroupAdapter.ViewHolder) arg1.getTag();
				holder.friend_cb.toggle();
				holder.friend_cb.isChecked();
				FriendAndGroupAdapter.getIsSelected().put(arg2,
						holder.friend_cb.isChecked());
				// A checked row is appended and an unchecked row is removed from friendInfos.
				// Because taps alternate the state, a row is added once per check.
				if (holder.friend_cb.isChecked()) {
					FriendInfo friendInfo = mFriendList.get(arg2);
					friendInfos.add(friendInfo);
				} else {
					FriendInfo friendInfo = mFriendList.get(arg2);
					friendInfos.remove(friendInfo);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_check_all:
			btn_check_all.toggle();  
			btn_check_all.isChecked();
			// friendInfos is cleared first so that rows already picked one by one are not added
			// twice. For example, with 5 rows and 2 already picked, the list ends with exactly 5.
			if (btn_check_all.isChecked()) {
				friendInfos.clear();
				for (int i = 0; i < mFriendList.size(); i++) {
					FriendAndGroupAdapter.getIsSelected().put(i, true);  
					friendInfos.add(mFriendList.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Every row of mFriendList is unmarked and removed from friendInfos.
				for (int i = 0; i < mFriendList.size(); i++) {
					FriendAndGroupAdapter.getIsSelected().put(i, false);  
					friendInfos.remove(mFriendList.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.btn_friend_share:
			// With no selection, only a prompt is shown and nothing is sent.
			if(friendInfos.size()<=0){
				showCustomToast("亲，请先选择群或者好友");
			}else{
			for(int i=0;i<friendInfos.size();i++){
				FriendInfo f=new FriendInfo();
				if(mKanService!=null){
					mKanService.nativeAcceptFriend(StringUtils.toInt(friendInfos.get(i).friendid));
				}
				// An empty guid is handled as a group. The logged-in uid becomes friendid, the
				// row's friendid moves into guid, the row's realname fills the name and groupname
				// fields, and the sender's head image is used. Otherwise the row's own fields are
				// copied.
				if(StringUtils.isEmpty(friendInfos.get(i).guid)){
					f.friendid=mApplication.getLoginUid();
					f.user_name=friendInfos.get(i).realname;
					f.realname=friendInfos.get(i).realname;
					f.user_head="";
					f.guid=friendInfos.get(i).friendid;
					f.groupname=friendInfos.get(i).realname;
					f.img=mApplication.getLoginUserHead();
				}else{
					f.user_name=friendInfos.get(i).user_name;
					f.realname=friendInfos.get(i).realname;
					f.friendid=friendInfos.get(i).friendid;
					f.user_head=friendInfos.get(i).user_head;
					f.guid=friendInfos.get(i).guid;
				}
				f.user_id=mApplication.getLoginUid();
				// Each template joins name, a fixed phrase, a marker after "&" and the id after
				// "|". A code other than these three sends nothing to that recipient.
				if (code.equals("course")) {
					ChatActivity activity = new ChatActivity();
							activity.applicationRefundMessage(
									name
											+ "已经开通啦！大家快来听课哦！"
											+ "点击查看详情&" + "开通了" + "|" + id,
									f, mApplication);

				} else if (code.equals("user")) {
					ChatActivity activity = new ChatActivity();
						activity.applicationRefundMessage(
								name
										+ "点击查看详情！" + "&" + "投顾" + "|"
										+ id, f, mApplication);

				} else if (code.equals("goods")) {
					ChatActivity activity = new ChatActivity();
						activity.applicationRefundMessage(
								"理财产品" + name
										+  "点击查看详情!" + "&" + "理财" + "|"
										+ id, f, mApplication);
				}			
			}
			showCustomToast("分享成功~");
			// Closes every registered activity, this one included.
			for (int i = 0; i < mApplication.activities.size(); i++) {
				mApplication.activities.get(i).finish();
			}
		}
			break;	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	
	

}
