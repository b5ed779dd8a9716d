/*
 * Fills listitem_filter1 rows from a list of LiveCatInfo with each category's catname and
 * parentid, and colours the name of the selected category. setSelectedCateId stores the id that
 * getView compares against each row's id. Because every branch sets a colour, a recycled row never
 * keeps an earlier highlight.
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
import com.dorbedor.util.StringUtils;

import java.util.List;

public class LiveCatListAdapter1 extends BaseObjectListAdapter {
	/**
	 * Starts empty, so no row is highlighted until an id is set.
	 */
	private String selectedCateid = "";

	public LiveCatListAdapter1(BaseApplication ba, Context context, List<? extends Entity> datas) {
		super(ba, context, datas);
	}
	
	/**
	 * The highlight applies to rows bound after this call.
	 */
	public void setSelectedCateId(String cateid) {
		selectedCateid = cateid;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_filter1, null);
			holder = new ViewHolder();
			holder.filter_name = (TextView) convertView.findViewById(R.id.filter_name);
			holder.filter_parentid = (TextView) convertView.findViewById(R.id.filter_parentid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveCatInfo d = (LiveCatInfo) this.getItem(index);
		// A row with an empty id always gets the normal colour. Otherwise, for example, with "5"
		// selected, id "5" gets order_detail_name and id "6" gets course_name.
		if(!StringUtils.isEmpty(d.id)){
			if(d.id.equals(selectedCateid)){
				((TextView)convertView.findViewById(R.id.filter_name)).setTextColor(mContext.getResources().getColor(R.color.order_detail_name));
			}else{
				((TextView)convertView.findViewById(R.id.filter_name)).setTextColor(mContext.getResources().getColor(R.color.course_name));
			}
		}else{
			((TextView)convertView.findViewById(R.id.filter_name)).setTextColor(mContext.getResources().getColor(R.color.course_name));
		}
		holder.filter_name.setText(d.catname);
		holder.filter_parentid.setText(d.parentid);
		return convertView;
	}

	class ViewHolder {
		TextView filter_name;
		TextView filter_parentid;
	}
}
