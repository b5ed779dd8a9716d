/*
 * Fills listitem_filter rows from a list of LiveCatInfo, putting each category's catname and
 * parentid into two text views. The views are inflated once per row and reused through a
 * ViewHolder kept in the row's tag, and every call rebinds both texts.
 */
package com.dorbedor.niulailetv.adapter;

import android.annotation.SuppressLint;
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

public class LiveCatListAdapter extends BaseObjectListAdapter {
	private String selectedCateid = "";

	public LiveCatListAdapter(BaseApplication ba, Context context, List<? extends Entity> datas) {
		super(ba, context, datas);
	}
	
	public void setSelectedCateId(String cateid) {
		selectedCateid = cateid;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_filter, null);
			holder = new ViewHolder();
			holder.filter_name = (TextView) convertView.findViewById(R.id.filter_name);
			holder.filter_parentid = (TextView) convertView.findViewById(R.id.filter_parentid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list must hold LiveCatInfo items, or this cast throws.
		LiveCatInfo d = (LiveCatInfo) this.getItem(index);
		holder.filter_name.setText(d.catname);
		holder.filter_parentid.setText(d.parentid);
		return convertView;
	}

	/**
	 * The two text views of one row, looked up once at inflation.
	 */
	class ViewHolder {
		TextView filter_name;
		TextView filter_parentid;
	}
}
