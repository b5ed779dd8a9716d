package com.dorbedor.niulailetv.message;

import android.os.Bundle;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.entity.FriendInfo;

/**
 * The chat screen opens only. applicationRefundMessage is also called on instances made with
 * new ChatActivity() that are never started, so it uses nothing but its arguments.
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		TextView title = new TextView(this);
		title.setText("聊天");
		setContentView(title);
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * Sends text from the logged-in user to that friend or group. Nothing is shown for the reply,
	 * since the sender may be no screen at all.
	 */
	public void applicationRefundMessage(String text, FriendInfo to, BaseApplication app) {
		BaseApiClient.dosend_message(app, app.getLoginUid(), app.getLoginApiKey(), to.friendid,
				to.guid, text, new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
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
