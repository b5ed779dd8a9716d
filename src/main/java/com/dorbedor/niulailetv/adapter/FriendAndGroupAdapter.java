/*
 * getView reads each row's tick from a static map that callers change through getIsSelected. The
 * map's keys are list indexes that the constructor fills with false, so they line up only with the
 * list this adapter was built with. A row shows realname, or groupname when realname is empty.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.FriendInfo;
import com.dorbedor.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Friends and groups with a tick box each. The ticks live in a static position map that the
 * sharing screen reads and writes; a new adapter clears every tick.
 */
public class FriendAndGroupAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it and it outlives the screen; when two adapters exist, the
	 * newer one's reset is what both see.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private List<FriendInfo> mList;
	private LayoutInflater mInflater;

	public FriendAndGroupAdapter(List<FriendInfo> list, Context context,
			BaseApplication application) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map itself, so a caller's put changes what the next getView call shows.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_friend, null);
			holder = new ViewHolder();
			holder.friend_cb = (CheckBox) convertView.findViewById(R.id.friend_cb);
			holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo d = mList.get(position);
		// A group row may carry only its group name.
		if (!StringUtils.isEmpty(d.realname)) {
			holder.friend_name.setText(d.realname);
		} else {
			holder.friend_name.setText(d.groupname);
		}
		// A position with no entry gives null, and unboxing that null throws, so the map must hold
		// every position of the list.
		holder.friend_cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public class ViewHolder {
		public CheckBox friend_cb;
		public TextView friend_name;
	}
}
