/*
 * Shows each LiveCatInfo's cat_name in a listitem_classify cell, reusing recycled cells through a
 * ViewHolder kept in the view's tag.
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
import com.dorbedor.niulailetv.entity.LiveCatInfo;

import java.util.List;

/**
 * Hot-keyword grid: one cell per LiveCatInfo, showing its cat_name.
 */
public class ClassifyListAdpater extends BaseObjectListAdapter {

	public ClassifyListAdpater(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its TextView looked up once; a recycled cell already carries
		// its holder in the tag, so scrolling skips the lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_classify, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.classify_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a LiveCatInfo; any other Entity fails this cast.
		LiveCatInfo d = (LiveCatInfo) getItem(position);
		holder.name.setText(d.cat_name);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
