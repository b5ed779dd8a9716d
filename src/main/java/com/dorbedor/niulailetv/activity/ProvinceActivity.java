/*
 * Lets the user pick a province and then a city. On first display the province list is fetched
 * through BaseApiClient.getProvince, and the adapter is set only when the response status is 1.
 * Tapping a row opens CityActivity with the chosen RegionInfo. When CityActivity returns result
 * code 40001, the province and city it supplies are passed back to this activity's caller with the
 * same code.
 */
package com.dorbedor.niulailetv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.adapter.ProvinceApater;
import com.dorbedor.niulailetv.entity.RegionEntity;
import com.dorbedor.niulailetv.entity.RegionInfo;
import com.dorbedor.niulailetv.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private HeaderLayout mHeaderLayout;
	private List<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
	private ProvinceApater mApater;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_province);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// ORs the translucent-status flag into the existing window flags so other flags are kept.
		params.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags);
	}

	protected void init() {
		mHeaderLayout.setDefaultTitle("选择地区", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		// regionInfos starts empty, so a newly created activity always fetches; the else branch
		// only reuses data already loaded.
		if (regionInfos.size() == 0) {
			BaseApiClient.getProvince(mApplication,
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							RegionEntity d = (RegionEntity) data;
							// The list is replaced before the status is checked, so it holds
							// d.data even when the status is not 1.
							regionInfos = d.data;
							// Status 1 counts as success; any other value shows an error toast and
							// leaves the list without an adapter.
							if (d.status == 1) {
								mApater = new ProvinceApater(mApplication,
										mApplication, regionInfos);
								mListView.setAdapter(mApater);
							} else {
								showCustomToast("获取省份数据失败");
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
		} else {
			mApater = new ProvinceApater(mApplication,
					mApplication, regionInfos);
			mListView.setAdapter(mApater);
		}
	}

	@Override
	protected void initViews() {
		this.mHeaderLayout = (HeaderLayout) findViewById(R.id.province_header);
		this.mListView = (ListView) findViewById(R.id.province_list);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's RegionInfo comes from the adapter by position and travels to
				// CityActivity as a Serializable extra.
				RegionInfo regionInfo = (RegionInfo) mApater.getItem(position);
				Intent intent = new Intent(mApplication, CityActivity.class);
				intent.putExtra("regionInfo", regionInfo);
				startActivityForResult(intent, 40001);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode; any other result is ignored and the picker
		// stays open.
		if (40001 == resultCode) {
			RegionInfo province = (RegionInfo) data.getExtras().getSerializable(
					"province");
			RegionInfo city = (RegionInfo) data.getExtras().getSerializable(
					"city");
			Intent intent = new Intent();
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			setResult(40001, intent);
			finish();
		}
		// Super is called on both paths.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// The header back button closes the picker without setting a result.
			finish();
			break;
		}
	}
}
