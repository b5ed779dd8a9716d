/*
 * Binds each CourseInfo into a recycled listitem_mycourse row. getView sets every text field and
 * rebinds both buttons on each call, so a recycled row never keeps another course's tag. Listeners
 * are read from the fields at bind time, so for every row to get them the setters must run before
 * the list first draws.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * The user's own courses: name, start date, review state, and 编辑 / 删除 buttons that pass the
 * CourseInfo to the update / delete listeners as the button's tag.
 */
public class SpaceMyCourseListAdapter extends BaseObjectListAdapter {
	/**
	 * Null until set; a button bound while it is null has no click handler.
	 */
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener updateClickListener;

	public SpaceMyCourseListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_mycourse, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.mycourse_name);
			holder.date = (TextView) convertView.findViewById(R.id.mycourse_date);
			holder.status = (TextView) convertView.findViewById(R.id.mycourse_status);
			holder.btn_update = (Button) convertView.findViewById(R.id.mycourse_update);
			holder.btn_delete = (Button) convertView.findViewById(R.id.mycourse_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseInfo d = (CourseInfo) getItem(position);
		holder.name.setText(d.productname);
		holder.date.setText(StringUtils.timestampToDate(d.date_start));
		// Only checkstatus "1" shows 已审核; any other value, null included, shows 待审核, because
		// equals is called on the literal.
		if ("1".equals(d.checkstatus)) {
			holder.status.setText("已审核");
		} else {
			holder.status.setText("待审核");
		}
		// The course goes into each button's tag, so one shared listener can tell which row was
		// tapped.
		holder.btn_update.setTag(d);
		holder.btn_update.setOnClickListener(updateClickListener);
		holder.btn_delete.setTag(d);
		holder.btn_delete.setOnClickListener(deleteClickListener);
		return convertView;
	}

	public void setOnClickListenerDelete(View.OnClickListener listener) {
		deleteClickListener = listener;
	}

	public void setOnClickListenerUpdate(View.OnClickListener listener) {
		updateClickListener = listener;
	}

	class ViewHolder {
		TextView name;
		TextView date;
		TextView status;
		Button btn_update;
		Button btn_delete;
	}
}
