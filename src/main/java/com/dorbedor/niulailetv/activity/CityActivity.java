/*
 * Fetches the cities of the province passed in the extra and lists them; a tap returns that
 * province and city to the caller and closes the screen. The request starts in onCreate only after
 * the views and listeners exist, and the adapter is set only when a reply with status 1 arrives.
 */
package com.dorbedor.niulailetv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.ProvinceApater;
import com.dorbedor.niulailetv.entity.RegionEntity;
import com.dorbedor.niulailetv.entity.RegionInfo;
import com.dorbedor.niulailetv.view.HeaderLayout;

/**
 * Lists the cities of the province in extra "regionInfo". A tap returns result 40001 with
 * "province" and "city", which ProvinceActivity passes on.
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private HeaderLayout mHeaderLayout;
	private ProvinceApater mApater;
	private RegionInfo province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// The extra must be present, because init reads province.id with no null check.
		province = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
		initViews();
		initEvents();
		init();
	}

	protected void init() {
		// Called after initViews, so the callbacks, which run on the main thread, can set the
		// adapter on mListView.
		BaseApiClient.getCity(mApplication, province.id,
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						RegionEntity d = (RegionEntity) data;
						// Any status other than 1 shows a toast and leaves the list without an
						// adapter.
						if (d.status == 1) {
							mApater = new ProvinceApater(mApplication,
									mApplication, d.data);
							mListView.setAdapter(mApater);
						} else {
							showCustomToast("获取城市数据失败");
						}
					}

					@Override
					public void onFailure(String message) {
						showCustomToast("获取数据失败");
					}

					@Override
					public void onError(Exception e) {
						showCustomToast("网络错误");
					}
				});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.city_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("选择城市", null);
		mListView = (ListView) findViewById(R.id.city_list);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Item clicks can arrive only after the adapter has been set, so mApater is
				// non-null here.
				RegionInfo city = (RegionInfo) mApater.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				// Both extras are the Serializable RegionInfo objects, the province as received
				// and the city as tapped.
				setResult(40001, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
