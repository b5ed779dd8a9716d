/*
 * Base for fragments that supply their own view in mView and load data when shown. The owner
 * fields come from the three-argument constructor or, failing that, from onAttach. onCreateView
 * only returns mView, so subclasses must fill it first. setUserVisibleHint records visibility and
 * calls lazyLoad each time the fragment becomes visible, which may happen before onCreateView has
 * run.
 */
package com.dorbedor.niulailetv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 页面碎片基类：子类在 onCreateView 里填好 mView，显示时调用 lazyLoad
 */
public abstract class BaseFragment extends Fragment {
	protected BaseApplication mApplication;
	protected FragmentActivity mActivity;
	protected Context mContext;
	protected View mView;
	protected boolean isVisible;
	private ProgressDialog mProgressDialog;

	/**
	 * The framework recreates fragments through this constructor, and onAttach then fills the
	 * fields.
	 */
	public BaseFragment() {
	}

	public BaseFragment(BaseApplication application, FragmentActivity activity, Context context) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Values given to the other constructor are kept; only a null mActivity makes all three
		// come from the attached activity.
		if (mActivity == null) {
			mActivity = (FragmentActivity) activity;
			mContext = activity;
			mApplication = (BaseApplication) activity.getApplication();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mView;
	}

	public View findViewById(int id) {
		// Needs mView to be set first; with a null mView this call throws.
		return mView.findViewById(id);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// Runs on every switch to visible, not just the first, so lazyLoad is called again each
		// time the page is shown.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	public abstract void doSearch();

	protected abstract void lazyLoad();

	public void showCustomToast(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}

	protected void initProgressDialog(String message, boolean cancelable) {
		close();
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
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
