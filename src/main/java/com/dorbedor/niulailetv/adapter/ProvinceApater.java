/*
 * Shows each RegionInfo's name in a listitem_region row, reusing recycled rows through a
 * ViewHolder held in the view's tag.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.niulailetv.entity.RegionInfo;

import java.util.List;

/**
 * Region rows (provinces or cities), one RegionInfo name per row. getItem returns the RegionInfo.
 */
public class ProvinceApater extends BaseObjectListAdapter {

	public ProvinceApater(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView leads to inflation and a view lookup; a recycled row's tag
		// already holds its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_region, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.region_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a RegionInfo; any other Entity fails this cast.
		RegionInfo d = (RegionInfo) getItem(position);
		holder.name.setText(d.name);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
