/*
 * Displays a pull-to-refresh list using the order layout. Both init and a pull-down run
 * onFilterData, which detaches the current adapter and shows a loading dialog. detailClickListener
 * opens MeOrderDetailActivity for the OrderListInfo stored in a clicked view's tag.
 */
package com.dorbedor.niulailetv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.OrderListInfo;

public class RefundActivity extends BaseActivity {

	private PullToRefreshListView mOrderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		initViews();
		initEvents();
		init();
	}

	private void onFilterData() {
		// Setting a null adapter empties the list before the reload starts.
		mOrderList.setAdapter(null);
		getlive();
	}

	private void getlive() {
		// Only the loading dialog is shown; no data request is made in this method.
		showLoadingDialog("正在加载,请稍后...");
	}

	/**
	 * Public so row views can use it. Any view it is attached to must carry an OrderListInfo as
	 * its tag, which is sent to the detail screen under "orderInfo".
	 */
	public View.OnClickListener detailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OrderListInfo d = (OrderListInfo) v.getTag();
			Intent intent = new Intent(RefundActivity.this,
					MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", d);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
	}

	@Override
	protected void initEvents() {
		mOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Formats the current time with date and time in abbreviated form for the "last
				// updated" header label.
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				onFilterData();
			}

			// Pulling up does nothing.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	public void init() {
		onFilterData();
	}
}
