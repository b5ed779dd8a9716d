/*
 * Base screen that tracks connectivity, closes on a rightward swipe and owns one progress dialog.
 * A subclass that calls setHandler before onResume gets the connectivity receiver registered on
 * each resume and unregistered on pause. notifyNetwork writes CommonValue.network and then
 * messages the handler, both on resume and on each connectivity broadcast. Swipe closing stays off
 * until addSwipeFinishLayout is called, and setEnableGesture can suspend it.
 */
package com.dorbedor.niulailetv;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * 界面基类：网络状态通知、右滑关闭、提示和加载框
 */
public abstract class BaseActivity extends FragmentActivity {
	protected BaseApplication mApplication;
	/**
	 * Its null-ness must be the same in onResume and onPause, because each uses it to decide
	 * whether to register or unregister the receiver.
	 */
	private Handler networkHandler;
	private boolean swipeFinish;
	private boolean enableGesture = true;
	private float downX, downY;
	private ProgressDialog mProgressDialog;

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyNetwork();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	/** handler 在网络状态变化时（以及每次回到界面时）收到一条消息，此时 CommonValue.network 已更新 */
	protected void setHandler(Handler handler) {
		networkHandler = handler;
	}

	private void notifyNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, or one that is not connected, gives 3; Wi-Fi gives 1 and any other
		// connected type gives 2.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			CommonValue.network = 3;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			CommonValue.network = 1;
		} else {
			CommonValue.network = 2;
		}
		if (networkHandler != null) {
			// Sent only after the value is stored, so the handler reads the new state; the
			// message's what is 0.
			networkHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (networkHandler != null) {
			registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			notifyNetwork();
		}
	}

	@Override
	protected void onPause() {
		if (networkHandler != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onPause();
	}

	/** 右滑关闭界面 */
	protected void addSwipeFinishLayout() {
		swipeFinish = true;
	}

	protected void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeFinish && enableGesture) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				float dx = ev.getX() - downX;
				// Closes only on a rightward move longer than 100dp that is mostly horizontal: at
				// density 2 that needs dx over 200px, and with dx 300px the vertical drift must
				// stay under 150px. Returning true consumes the UP, so no child view sees it.
				if (dx > mApplication.dip2px(this, 100) && Math.abs(ev.getY() - downY) < dx / 2) {
					finish();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void initProgressDialog(String message, boolean cancelable) {
		// Dismisses any dialog still showing before the reference is replaced, so at most one is
		// visible.
		close();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	protected void showLoadingDialog(String message) {
		initProgressDialog(message, true);
	}

	protected void close() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void dismissLoadingDialog() {
		close();
	}
}
